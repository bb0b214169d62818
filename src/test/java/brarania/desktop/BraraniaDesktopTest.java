/*
 * Starts the application on a database whose tables have all been dropped, and checks that the
 * start rebuilds the schema and shows the licence window. A second test stores a licence whose
 * token cannot be deciphered and checks that the licence gate refuses it.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

class BraraniaDesktopTest extends FxRobot {

    @Test
    void elInicioEnUnaBaseVaciaCreaLasTablasYAbreLaLicencia() throws Exception {
        // No table names are passed: this only ensures the connection and handler exist.
        DatabaseHandler db = BaseDatos.abrir();
        for (String tabla : new String[]{"clients", "products", "license", "config", "customers", "exportproducts",
            "inventoryimport", "temp_lines", "trans", "trans_lines", "setting", "changes"}) {
            // These are the twelve tables counted at the end. Dropping every one makes the start
            // create them all again.
            db.execSQL("DROP TABLE IF EXISTS " + tabla);
        }
        Stage stage = FxToolkit.registerPrimaryStage();
        // `start` must run on the FX thread. `get()` blocks until it has returned.
        WaitForAsyncUtils.asyncFx(() -> {
            new BraraniaDesktop().start(stage);
            return null;
        }).get();
        // Lets the events queued by `start` run, so the licence window's nodes exist before the
        // lookups.
        WaitForAsyncUtils.waitForFxEvents();

        ResultSet tablas = db.execSQL("SELECT COUNT(*) FROM information_schema.TABLES WHERE TABLE_SCHEMA = 'brarania'");
        tablas.next();
        // Twelve: one for each table dropped above.
        assertEquals(12, tablas.getInt(1));
        Text descripcion = lookup("#descripcion").query();
        assertTrue(descripcion.getText().startsWith("Bienvenido"));
        assertTrue(lookup("#probarBrarania").query().isVisible());
        // Closes the stage so the next test does not find this window.
        FxToolkit.cleanupStages();
    }

    @Test
    void unaLicenciaQueNoSeDescifraNoAbreLasPantallas() {
        DatabaseHandler db = BaseDatos.abrir("license");
        // The stored token does not decipher, so the check must report no valid licence.
        db.createLicense(new brarania.desktop.models.License("Tienda", "LLAVE", "token-cifrado"));
        assertFalse(BraraniaDesktop.licenciaVigente());
    }
}
