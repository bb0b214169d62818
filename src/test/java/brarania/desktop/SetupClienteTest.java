/*
 * Tests the client setup window opened from a client's products screen, building on
 * ProductosDeClienteTest. It checks that the inventory code options are saved per client. It also
 * checks that products exported to a file can be imported into another client, and copied from
 * another client, without repeating a SKU that client already has.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.util.WaitForAsyncUtils;

class SetupClienteTest extends ProductosDeClienteTest {

    @TempDir
    Path carpeta;

    /**
     * The current client is set and inventory configuration turned on before "Configurar cliente"
     * is clicked.
     */
    private void abrirConfiguracionDe(int cliente) {
        abrirProductosDeAna();
        db.setClienteId(cliente);
        db.setInventarioConfig(true);
        clickOn("Configurar cliente");
    }

    @Test
    void guardaLasOpcionesDeInventarioDelClienteActual() {
        abrirConfiguracionDe(ana);
        assertTrue(this.<CheckBox>nodo("chkInventario").isSelected());
        assertEquals("7", this.<TextField>nodo("txtNum").getText());
        clickOn("#rdNombre");
        assertFalse(this.<RadioButton>nodo("rdSku").isSelected());
        // eraseText(1) removes one character before typing, which replaces the current value with
        // "Q" here and with 20 below.
        clickOn("#txtPref").eraseText(1).write("Q");
        clickOn("#txtNum").eraseText(1).write("20");
        clickOn("Guardar");
        assertEquals("Auto-Generador de codigos de inventario guardado", responder("Aceptar"));
        clickOn("#chkAutogenerar");
        assertFalse(nodo("boxAutogen").isVisible());
        clickOn("#chkInventario");
        // Unchecking "Autogenerar" hides the generator box, and unchecking "Inventario" hides the
        // activation box. Both changes are read back below.
        assertFalse(nodo("boxActivar").isVisible());

        assertEquals(1, db.getInventarioBuscarConfig());
        assertEquals("Q", db.getInventarioPrefConfig());
        assertEquals(20, db.getInventarioNumConfig());
        assertFalse(db.getInventarioAutoConfig());
        assertFalse(db.getInventarioConfig());
        // Settings are stored per client, so switching to luis shows his defaults: search mode 0
        // and an empty prefix.
        db.setClienteId(luis);
        assertEquals(0, db.getInventarioBuscarConfig());
        assertEquals("", db.getInventarioPrefConfig());
    }

    @Test
    void exportaLosProductosDeUnClienteYLosImportaEnOtroSinRepetirSusSkus() throws Exception {
        Path archivo = carpeta.resolve("ana.sql");
        connectIni("cliente.pass=clave-local");
        abrirConfiguracionDe(ana);
        clickOn("Exportar productos");
        // The export stays locked until the password added to connect.ini is typed and "Habilitar
        // Opción" is pressed. elegirArchivo then types the path into the native file dialog.
        write("clave-local");
        clickOn("Habilitar Opción");
        elegirArchivo(archivo);
        assertTrue(responder("Aceptar").contains(archivo.toString()));
        List<String> lineas = Files.readAllLines(archivo);
        assertEquals(2, lineas.size());
        assertTrue(lineas.get(1).contains("'HABICHUELAS'") && lineas.get(1).endsWith(",@sku'P8'@sku,@[indroid;insert;client]);"));

        // Ana's setup window is closed before luis's is opened.
        interact(() -> ((Stage) nodo("chkInventario").getScene().getWindow()).close());
        db.setClienteId(luis);
        db.setInventarioConfig(true);
        clickOn("Configurar cliente");
        clickOn("Importar archivo");
        elegirArchivo(archivo);
        clickOn("Importar");
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> lookup("Finalizado!!!").tryQuery().isPresent());
        // After the import, luis keeps his own P7 and B1 and gains only P8, appended last. The P7
        // from Ana's file is skipped.
        assertEquals(List.of(ana + ":P7", ana + ":P8", luis + ":P7", luis + ":B1", luis + ":P8"), skusActivos());
    }

    @Test
    void copiaLosProductosDeOtroClienteSinRepetirSkus() {
        abrirConfiguracionDe(ana);
        clickOn("Copiar de otro cliente");
        clickOn("Importar");
        // Copying from the other client adds only luis's B1 to Ana. The message says some items
        // were ignored because P7 was already there.
        assertTrue(responder("Aceptar").contains("algunos elementos fueron ignorados"));
        assertEquals(List.of(ana + ":P7", ana + ":P8", luis + ":P7", luis + ":B1", ana + ":B1"), skusActivos());
    }
}
