/*
 * Tests the jobs of the Configuración screen that talk to the web server started once for the
 * class: uploading and restoring a backup, uploading distribution PDFs, loading the sync file, and
 * revoking the licence. Each job is started by invoking the controller's handler by name through
 * reflection on the FX thread. The test then drives the login dialog that the handler opens, and
 * waits up to twenty seconds for the job's message. Results are checked in the database, in the
 * files the jobs write, and in the server's folder.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Cliente;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The jobs that call the web services (the stand-in stubs/web.py): backups uploaded and restored,
 * the distribution PDFs uploaded, the sync file loaded, the licence revoked.
 */
class ServiciosWebTest extends PantallaTest {

    @BeforeAll
    static void servidor() throws Exception {
        // Runs once before all tests, so every test talks to the same server.
        ServidorWeb.arrancar();
    }

    @Override
    protected void datos() {
        Cliente cliente = new Cliente();
        cliente.setName("Colmado Ana");
        cliente.setPhone("809-555-0101");
        cliente.setAdress("Calle 1");
        db.Agregar_Cliente(cliente);
    }

    @Test
    void unRespaldoSubidoSeRestauraConSusFilas() throws Exception {
        // A transaction line with its own created and modified times. The sync file written by the
        // upload must carry these times back unchanged.
        db.execSQL("INSERT INTO trans_lines (trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty, created, modified) "
                + "VALUES (4, 2, 'Arroz', 'lb', 25.5, 'A1', 3, '2024-01-01 08:00:00', '2024-01-02 09:00:00')");
        configuracion("loginUpload");
        iniciarSesion("tienda", "clave123");
        esperar("Se ha subido correctamente el archivo");
        clickOn("Aceptar");
        // The sync file that deletes the server's lines writes them again, with their own times
        assertTrue(Files.readAllLines(Paths.get("7_transaction.sql")).contains("INSERT INTO trans_lines (user_id, idTrans, idProduct, products_name, "
                + "products_unit, products_cost, products_sku, gty, created, modified ) VALUES (7,4,2,'Arroz','lb',25.5,'A1',3.0,'2024-01-01 08:00:00','2024-01-02 09:00:00');"));
        // Clients are deleted so that the restore is the only way "Colmado Ana" can come back.
        db.execSQL("DELETE FROM clients");

        clickOn("Restaurar desde la web");
        iniciarSesion("tienda", "clave123");
        esperar("Respaldo cargado exitosamente");
        assertEquals("Colmado Ana", db.Obtener_Clientes().get(0).getName());
        // The dialog is hidden directly, because its button would end the program.
        cerrarDialogo();
    }

    @Test
    void unaClaveEquivocadaSeRechazaEnCadaInicioDeSesion() throws Exception {
        configuracion("login");
        // The login handler first asks for this password and enables the option. Each of the three
        // handlers then rejects a wrong user password.
        clickOn(".password-field").write("ADMIN_PASSWORD");
        clickOn("Habilitar Opción");
        rechazada();
        configuracion("loginUpload");
        rechazada();
        configuracion("uploadFile");
        rechazada();
    }

    @Test
    void lasDistribucionesDeUploadSeSubenYSeBorran() throws Exception {
        File carpeta = new File("upload");
        carpeta.mkdir();
        // The folder is emptied first, so the upload count of 1 covers only the PDF written here.
        // The .xls file is left in place and deleted by the test.
        for (File viejo : carpeta.listFiles()) {
            viejo.delete();
        }
        Path pdf = Paths.get("upload", "Dist_1_Colmado Ana_2024-01-01_2024-01-31.pdf");
        byte[] contenido = "%PDF-1.4 distribucion".getBytes();
        Files.write(pdf, contenido);
        Path excel = Files.write(Paths.get("upload", "Inv_Colmado Ana.xls"), contenido);

        configuracion("uploadFile");
        iniciarSesion("tienda", "clave123");
        esperar("Se han subido correctamente 1 archivos");
        clickOn("Aceptar");
        assertFalse(Files.exists(pdf));
        Files.delete(excel);
        // The server stores the uploaded PDF unchanged in a pdf/7 folder next to its files folder,
        // and the local copy is removed after upload.
        assertArrayEquals(contenido, Files.readAllBytes(ServidorWeb.ARCHIVOS.resolveSibling("pdf/7").resolve(pdf.getFileName())));
    }

    @Test
    void laSincronizacionCargaElArchivoDelServidor() throws Exception {
        Path archivo = ServidorWeb.ARCHIVOS.resolve("FILE_ID-back.sql");
        Files.deleteIfExists(archivo);
        // Called directly with no file on the server, downloadFile throws FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> new ConfiguracionScreenController().downloadFile(null));

        Files.createDirectories(ServidorWeb.ARCHIVOS);
        // The sync file holds a single UPDATE. Seeing the client renamed after the download proves
        // the file was executed against the database.
        Files.write(archivo, "UPDATE clients SET name = 'Colmado Luis'\n".getBytes());
        configuracion("downloadFile");
        esperar("Se ha sincronizado con app-server.example");
        assertEquals("Colmado Luis", db.Obtener_Clientes().get(0).getName());
        cerrarDialogo();
        Files.delete(archivo);
    }

    @Test
    void laRevocacionRechazadaConservaLaLicencia() throws Exception {
        configuracion("revocarLicencia");
        esperar("Error revocando la licencia.");
        clickOn("Aceptar");
        // A failed revocation keeps the licence row, so exactly one remains.
        assertEquals(1, db.checkLicenseExists());
    }

    /** Runs a handler of Configuración's controller, as its buttons do. */
    private void configuracion(String handler) throws Exception {
        // The controller is created fresh, not taken from the loaded screen. Every declared method
        // with the given name is invoked with all-null arguments. If no method matches, nothing
        // runs.
        ConfiguracionScreenController controller = new ConfiguracionScreenController();
        for (Method metodo : ConfiguracionScreenController.class.getDeclaredMethods()) {
            if (metodo.getName().equals(handler)) {
                metodo.setAccessible(true);
                Platform.runLater(() -> {
                    try {
                        metodo.invoke(controller, new Object[metodo.getParameterCount()]);
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                });
            }
        }
        // Waits for the queued handler call to run before the test clicks into the dialog it
        // opens.
        WaitForAsyncUtils.waitForFxEvents();
    }

    private void iniciarSesion(String usuario, String clave) {
        clickOn("#txtUsuario").write(usuario);
        clickOn("#txtClave").write(clave);
        clickOn("Iniciar sesión");
    }

    private void rechazada() throws Exception {
        iniciarSesion("tienda", "otra");
        // Once the error is accepted, "Cerrar" closes the login dialog, so the next handler can
        // open its own.
        esperar("Error al iniciar session");
        clickOn("Aceptar");
        clickOn("Cerrar");
    }

    private void esperar(String texto) throws Exception {
        // If the text never appears, the TimeoutException propagates and fails the test.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> lookup(texto).tryQuery().isPresent());
    }

    /** Closes the dialog shown without its button, which would end the program. */
    private void cerrarDialogo() {
        interact(() -> lookup(".dialog-pane").query().getScene().getWindow().hide());
    }
}
