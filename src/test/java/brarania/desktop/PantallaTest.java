package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.License;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.stage.Screen;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.NodeQueryUtils;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Test helper: the program behind the licence gate. Each test gets emptied tables, a licence row
 * that the Configuración screen's clock check accepts, the data of datos(), and then the screens
 * that BraraniaDesktop opens once the gate is passed, in a window that takes the screen (the
 * program maximizes it; with no window manager under Xvfb, that is done here).
 */
public abstract class PantallaTest extends FxRobot {

    protected DatabaseHandler db;
    protected Stage stage;
    private byte[] connectIni;

    @BeforeEach
    void abrirPantallas() throws Exception {
        stage = FxToolkit.registerPrimaryStage();
        WaitForAsyncUtils.asyncFx(this::start).get();
        WaitForAsyncUtils.waitForFxEvents();
    }

    @AfterEach
    void cerrarVentanas() throws Exception {
        FxToolkit.cleanupStages();
        if (connectIni != null) {
            Files.write(Paths.get("connect.ini"), connectIni);
            connectIni = null;
        }
    }

    /** Adds a line to connect.ini, such as an installation's own password, until the test ends. */
    protected void connectIni(String linea) throws IOException {
        if (connectIni == null) {
            connectIni = Files.readAllBytes(Paths.get("connect.ini"));
        }
        Files.write(Paths.get("connect.ini"), (new String(connectIni, StandardCharsets.UTF_8) + linea + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private void start() {
        db = BaseDatos.abrir("clients", "products", "customers", "trans", "trans_lines", "temp_lines",
                "inventoryimport", "exportproducts", "setting", "license");
        db.createLicense(new License("Tienda de Prueba", "LLAVE-PRUEBA", "token"));
        db.execSQL("UPDATE license SET lastrun = '2020-01-01 00:00:00'");
        datos();
        BraraniaDesktop.mostrarPantallas(stage);
        Rectangle2D pantalla = Screen.getPrimary().getVisualBounds();
        stage.setX(0);
        stage.setY(0);
        stage.setWidth(pantalla.getWidth());
        stage.setHeight(pantalla.getHeight());
    }

    /** The rows a test needs before the screens open. */
    protected void datos() {
    }

    /** The client's "Trabajar" button on the Clientes screen, confirmed: its transactions screen opens. */
    protected void trabajarCliente(int cliente) {
        if (nodo("listaClientes") == null) {
            clickOn("Clientes");
        }
        TableView<Cliente> lista = nodo("listaClientes");
        int fila = 0;
        while (lista.getItems().get(fila).getID() != cliente) {
            fila++;
        }
        clickOn(celda("clienteTrabajar", fila).getGraphic());
        clickOn("Sí");
    }

    /** The node of the given fx:id on the screen shown, or null. */
    protected <T extends Node> T nodo(String fxId) {
        return lookup("#" + fxId).tryQuery().<T>map(n -> (T) n).orElse(null);
    }

    /** A table cell by its column's fx:id and its row. */
    protected TableCell<?, ?> celda(String columna, int fila) {
        return lookup(".table-cell").<TableCell<?, ?>>match(c -> c.getTableColumn() != null
                && columna.equals(c.getTableColumn().getId()) && c.getIndex() == fila).query();
    }

    /** Edits a table cell as a user does. */
    protected void editar(String columna, int fila, String texto) {
        doubleClickOn(celda(columna, fila)).write(texto).type(KeyCode.ENTER);
    }

    /**
     * Clicks the given button of the dialog shown, or shown within ten seconds by a job that runs
     * in the background, and returns the dialog's message.
     */
    protected String responder(String boton) {
        try {
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup(".dialog-pane").tryQuery().isPresent()
                    && lookup(boton).match(NodeQueryUtils.isVisible()).tryQuery().isPresent());
        } catch (TimeoutException sinDialogo) {
            // the query below reports it
        }
        DialogPane dialogo = lookup(".dialog-pane").query();
        String mensaje = dialogo.getContentText();
        clickOn(boton);
        return mensaje;
    }

    /**
     * Types the path into the system's (GTK) file dialog that the job opened, and accepts it: the
     * dialog is given the keyboard with xdotool, which the robot cannot do.
     */
    protected void elegirArchivo(Path ruta) throws Exception {
        new ProcessBuilder("sh", "-c", "w=$(timeout 20 xdotool search --sync --onlyvisible --classname '^java$' | tail -1) || exit 1\n"
                + "for i in 1 2 3; do\n"
                + "  xdotool windowfocus --sync $w; sleep 1; xdotool key --window $w ctrl+a; xdotool type --delay 50 \"$0\"; sleep 1\n"
                + "  xdotool key --window $w Return; sleep 1\n"
                + "  xdotool search --onlyvisible --classname '^java$' | grep -qx $w || exit 0\n"
                + "done\nexit 1", ruta.toString()).start().waitFor();
        WaitForAsyncUtils.waitForFxEvents();
    }
}
