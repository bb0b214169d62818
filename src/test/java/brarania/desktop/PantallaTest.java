package brarania.desktop;

import brarania.desktop.models.License;
import javafx.scene.Node;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Test helper: the program behind the licence gate. Each test gets emptied tables, a licence row
 * that the Configuración screen's clock check accepts, the data of datos(), and then the screens
 * that BraraniaDesktop opens once the gate is passed.
 */
public abstract class PantallaTest extends FxRobot {

    protected DatabaseHandler db;
    protected Stage stage;

    @BeforeEach
    void abrirPantallas() throws Exception {
        stage = FxToolkit.registerPrimaryStage();
        WaitForAsyncUtils.asyncFx(this::start).get();
        WaitForAsyncUtils.waitForFxEvents();
    }

    @AfterEach
    void cerrarVentanas() throws Exception {
        FxToolkit.cleanupStages();
    }

    private void start() {
        db = BaseDatos.abrir("clients", "products", "customers", "trans", "trans_lines", "temp_lines",
                "inventoryimport", "exportproducts", "setting", "license");
        db.createLicense(new License("Tienda de Prueba", "LLAVE-PRUEBA", "token"));
        db.execSQL("UPDATE license SET lastrun = '2020-01-01 00:00:00'");
        datos();
        BraraniaDesktop.mostrarPantallas(stage);
    }

    /** The rows a test needs before the screens open. */
    protected void datos() {
    }

    /**
     * The client's "Trabajar" button on the Clientes screen: the client is chosen and its
     * transactions screen opens. The window takes the screen, as maximized does where a window
     * manager runs.
     */
    protected void trabajarCliente(int cliente) {
        interact(() -> {
            javafx.geometry.Rectangle2D pantalla = javafx.stage.Screen.getPrimary().getVisualBounds();
            stage.setX(0);
            stage.setY(0);
            stage.setWidth(pantalla.getWidth());
            stage.setHeight(pantalla.getHeight());
            db.setClienteId(cliente);
            ScreensController pantallas = (ScreensController) stage.getScene().getRoot();
            pantallas.loadScreen(BraraniaDesktop.screenTrabajarID, BraraniaDesktop.screenTrabajarFile);
            pantallas.setScreen(BraraniaDesktop.screenTrabajarID);
        });
    }

    /** The node of the given fx:id on the screen shown, or null. */
    protected <T extends Node> T nodo(String fxId) {
        return lookup("#" + fxId).tryQuery().<T>map(n -> (T) n).orElse(null);
    }
}
