/*
 * Starts the whole application against a store with no licence, lets it show the licence window,
 * and checks that both a refused key activation and a refused trial registration leave no licence
 * stored.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/** The licence window the start opens without a licence: the licence server (stubs/web.py) refuses. */
class LicenciaScreenTest extends FxRobot {

    private DatabaseHandler db;

    @BeforeAll
    static void servidor() throws Exception {
        ServidorWeb.arrancar();
    }

    @BeforeEach
    void abrir() throws Exception {
        // The handle is kept so the licence table can be checked after each refusal.
        db = BaseDatos.abrir("license");
        Stage stage = FxToolkit.registerPrimaryStage();
        // start must run on the FX thread; get() waits until it has returned, and waitForFxEvents
        // lets the first window finish showing.
        WaitForAsyncUtils.asyncFx(() -> {
            new BraraniaDesktop().start(stage);
            return null;
        }).get();
        WaitForAsyncUtils.waitForFxEvents();
    }

    @AfterEach
    void cerrar() throws Exception {
        FxToolkit.cleanupStages();
    }

    @Test
    void unaLlaveRechazadaNoGuardaLicencia() throws Exception {
        clickOn("#txtLlave").write("ABCD-1234");
        clickOn("Activar");
        rechazo("No se pudo activar Brarania");
    }

    @Test
    void unRegistroRechazadoNoGuardaLicencia() throws Exception {
        clickOn("#probarBrarania");
        clickOn("#txtNombre").write("Colmado Ana");
        clickOn("#txtCorreo").write("ana@correo.example");
        clickOn("Registrarse");
        rechazo("No se ha completado el registro");
    }

    private void rechazo(String mensaje) throws Exception {
        // The server's answer arrives asynchronously, so the test polls up to 10 seconds for the
        // message before dismissing it and checking that no licence exists.
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup(mensaje).tryQuery().isPresent());
        clickOn("Aceptar");
        assertEquals(0, db.checkLicenseExists());
    }
}
