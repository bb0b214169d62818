/*
 * Drives the Configuración screen with TestFX and checks what each of its jobs leaves behind: rows
 * in the database, files in the test's temp folder or in the inv, input and working folders, and
 * the windows it opens or keeps closed. datos supplies the clients, products and license values
 * the assertions count on, and abrirConfiguracion opens the screen before every test, so each test
 * starts there with that data. Some tests write backup.ini or files in input/ and inv/, then
 * delete them in finally blocks or loops so that later tests count only their own files.
 * Password-gated jobs go through connect.ini, read by WindowsPrefs.esClave.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Cliente;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableRow;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The Configuración screen's jobs, run from the program's screens behind the licence gate. The
 * file dialogs are the system's (GTK): a path is typed into them with xdotool.
 */
class ConfiguracionScreenTest extends PantallaTest {

    /**
     * JUnit makes a fresh folder for each test, so backups and exports chosen through the file
     * dialogs stay out of the working directory.
     */
    @TempDir
    Path dir;

    /**
     * Products 1 and 3 share sku A1 under client 1, while product 4 has A1 under client 2; this is
     * the layout the duplicate-sku test depends on.
     */
    @Override
    protected void datos() {
        // Farmacia Luis, client 2, is the name the startup-backup test searches for in the file it
        // finds, and Colmado Ana is the one the manual backup looks for.
        db.execSQL("INSERT INTO clients (_id, name, phone, address, created, modified, active) VALUES "
                + "(1, 'Colmado Ana', '809-555-0101', 'Calle 1', '2024-01-01', '2024-01-01', 1), "
                + "(2, 'Farmacia Luis', '809-555-0102', 'Calle 2', '2024-01-01', '2024-01-01', 1)");
        // Five products in all: the export test expects five lines, and the foreign-file import
        // test expects the count to stay at five.
        db.execSQL("INSERT INTO products (_id, name, _describe, cost, unit, created, modified, active, sku, client_id) VALUES "
                + "(1, 'Arroz', 'Arroz selecto', 25.5, 'lb', '2024-01-01', '2024-01-01', 1, 'A1', 1), "
                + "(2, 'Habichuela', 'Roja', 40, 'lb', '2024-01-01', '2024-01-01', 1, 'H2', 1), "
                + "(3, 'Arroz otra vez', 'Repetido', 26, 'lb', '2024-01-01', '2024-01-01', 1, 'A1', 1), "
                + "(4, 'Aceite', 'Galon', 300, 'gl', '2024-01-01', '2024-01-01', 1, 'A1', 2), "
                + "(5, 'Leche', 'Litro', 60, 'lt', '2024-01-01', '2024-01-01', 1, '750100200300', 2)");
        // Sets the values the first test expects on opening: inventory and autogeneration on,
        // prefix PR, number 7, and Juan Perez, who is shown again in the contador dialog.
        db.execSQL("UPDATE license SET inventario = 1, inventarioAuto = 1, inventarioPref = 'PR', inventarioNum = 7, "
                + "contador = 'Juan Perez', telefono = '809-555-0199'");
    }

    @BeforeEach
    void abrirConfiguracion() {
        // The screen is reached by its button label on the main window.
        clickOn("Configuración");
    }

    @Test
    void lasOpcionesSeMuestranYSeGuardan() throws Exception {
        // Each control loads its value from the license row that datos set.
        assertTrue(this.<CheckBox>nodo("chkInventario").isSelected());
        assertTrue(nodo("boxAutogen").isVisible());
        assertEquals("PR", this.<TextField>nodo("txtPref").getText());
        assertEquals("7", this.<TextField>nodo("txtNum").getText());
        assertEquals("Juan Perez", this.<TextField>nodo("txtContador").getText());

        // Each id is clicked once, so each option flips from its stored state; chkAutogenerar was
        // on from datos, so this click turns it off.
        for (String id : new String[]{"chkCustomer", "chkSugerir", "chkCantidad", "chkCotejamiento", "chkAnterior", "rdNombre", "chkAutogenerar"}) {
            clickOn("#" + id);
        }
        // Turning chkAutogenerar off is what hides boxAutogen.
        assertFalse(nodo("boxAutogen").isVisible());
        // chkInventario starts checked from datos; unchecking it hides boxActivar and stores
        // inventario = 0.
        clickOn("#chkInventario");
        assertFalse(nodo("boxActivar").isVisible());
        clickOn("#chkProducto");

        // No save button is pressed, so each click must write to the database at once. The
        // expected list follows the SELECT's column order: customer 0, cantidad 1, inventario 0,
        // inventarioBuscar 1, inventarioAuto 0, producto 1.
        ResultSet licencia = db.execSQL("SELECT customer, cantidad, inventario, inventarioBuscar, inventarioAuto, producto FROM license");
        licencia.next();
        assertEquals(Arrays.asList(0, 1, 0, 1, 0, 1), Arrays.asList(licencia.getInt(1), licencia.getInt(2),
                licencia.getInt(3), licencia.getInt(4), licencia.getInt(5), licencia.getInt(6)));
        // These three options are kept in settings rather than in license, each as the string 1.
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(db.getSetting("sugerir"), db.getSetting("modoSku"), db.getSetting("modoAnterior")));
    }

    @Test
    void elAutogeneradorDeSkuGuardaPrefijoYNumero() {
        // escribir selects all before typing, so PR and 7 from datos are replaced rather than
        // added to.
        escribir("txtPref", "INV-");
        escribir("txtNum", "120");
        clickOn("#btnSave");
        clickOn("Aceptar");
        // The confirmation is accepted first, then the stored prefix and number are read back
        // through db.
        assertEquals("INV-", db.getInventarioPrefConfig());
        assertEquals(120, db.getInventarioNumConfig());
    }

    @Test
    void losDatosDelContadorSeGuardan() {
        escribir("txtTelefono", "809-555-0111");
        // btnSave2 saves the phone; the name is not typed here, so it stays Juan Perez from datos.
        clickOn("#btnSave2");
        clickOn("Aceptar");
        assertEquals("809-555-0111", db.getTelefonoConfig());

        clickOn("#btnConfig");
        // The dialog's fields have no ids and are found by their prompt text; the name field shows
        // the stored contador.
        assertEquals("Juan Perez", lookup(n -> n instanceof TextField && "Nombre de contador".equals(((TextField) n).getPromptText()))
                .<TextField>query().getText());
        clickOn(lookup(n -> n instanceof TextField && "RNC / Cedula".equals(((TextField) n).getPromptText())).<TextField>query()).write("001-0000001-1");
        // Guardar is searched only inside the dialog's scene, so the click lands on the dialog's
        // own button.
        clickOn(from(window("Configuración de contador ").getScene().getRoot()).lookup("Guardar").<Node>query());
        assertEquals(Arrays.asList("Juan Perez", "809-555-0111", "001-0000001-1"),
                Arrays.asList(db.getSetting("contador"), db.getSetting("telefono"), db.getSetting("rnc")));
    }

    @Test
    void otrasOpcionesAnalizaYReparaLasTablas() throws Exception {
        clickOn("#btnOtherSetting");
        // Clock is clicked once and ends at si; the automatic-backup option is clicked twice, so
        // alone is written back as no.
        clickOn("Activar Reloj en inventario");
        clickOn("Respaldo automatico inventario");
        clickOn("Respaldo automatico inventario");
        assertEquals(Arrays.asList("si", "no"), Arrays.asList(db.getSetting("clock"), db.getSetting("alone")));

        clickOn("Analizar Tablas");
        // The analysis text is found by its Status header; the whole text is passed as the
        // assertion message so that a failure shows it.
        String analisis = lookup(n -> n instanceof Text && ((Text) n).getText().contains("Status")).<Text>query().getText();
        assertTrue(analisis.contains("brarania.products") && analisis.contains("OK"), analisis);
        // The result window is 300 pixels high; MariaDB's two rows a table push its Ok button below that
        interact(lookup(n -> n instanceof Button && ((Button) n).getText().trim().equals("Ok")).<Button>query()::fire);

        // The table's creation time stands in for proof that the repair rebuilt it.
        String creada = creacion("trans_lines");
        // MariaDB's CREATE_TIME has one-second resolution, so waiting just over a second makes a
        // rebuilt table's time differ from the one saved.
        Thread.sleep(1100);
        clickOn("Reparar Tablas");
        assertFalse(creada.equals(creacion("trans_lines")), "la tabla se reconstruye");
    }

    /**
     * The table name is pasted straight into the SQL, so callers pass fixed names only;
     * fila.next() must find a row, or getString fails.
     */
    private String creacion(String tabla) throws Exception {
        ResultSet fila = db.execSQL("SELECT CREATE_TIME FROM information_schema.TABLES WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = '" + tabla + "'");
        fila.next();
        return fila.getString(1);
    }

    @Test
    void borrarSkuDuplicadosConservaElPrimeroDeCadaCliente() throws Exception {
        // Only product 3 repeats sku A1 within its client; product 4 also has A1 but under client
        // 2, so it stays, leaving ids 1, 2, 4 and 5.
        clickOn("#btnDeleteSku");
        clickOn("Sí");
        assertEquals(Arrays.asList(1, 2, 4, 5), ids("SELECT _id FROM products ORDER BY _id"));
    }

    /**
     * Collects column 1 of each row as an int, in the query's order; an empty result gives an
     * empty list.
     */
    private List<Integer> ids(String query) throws Exception {
        List<Integer> ids = new ArrayList<>();
        ResultSet filas = db.execSQL(query);
        while (filas.next()) {
            ids.add(filas.getInt(1));
        }
        return ids;
    }

    @Test
    void elRespaldoSeRestauraConSusFilas() throws Exception {
        Path respaldo = dir.resolve("respaldo.sql");
        clickOn("Respaldar base de datos");
        // The save dialog is the system's own, and the path is typed into it.
        elegirArchivo(respaldo);
        esperar("Aceptar");
        clickOn("Aceptar");
        // The dump writes rows as SQL values, so a quoted client name shows that data was written.
        assertTrue(new String(Files.readAllBytes(respaldo), StandardCharsets.UTF_8).contains("'Colmado Ana'"));

        // Clients are emptied so that the two found afterward can only come from the restore.
        db.execSQL("DELETE FROM clients");
        clickOn("Cargar respaldo");
        // The typed text must match admin.pass in connect.ini under esClave's rule before the
        // option opens.
        write("ADMIN_PASSWORD");
        clickOn("Habilitar Opción");
        // Sí confirms the restore before the file dialog opens.
        clickOn("Sí");
        elegirArchivo(respaldo);
        esperar("Respaldo cargado exitosamente");
        // The job ends the program once its message is accepted: the message is closed instead.
        Window mensaje = window("Respaldo");
        // A close request stands in for pressing the button, which would end the program, so the
        // client count can still be read.
        interact(() -> mensaje.fireEvent(new WindowEvent(mensaje, WindowEvent.WINDOW_CLOSE_REQUEST)));
        assertEquals(2, db.Obtener_Clientes().size());
    }

    @Test
    void sinLaClaveNoSeCargaElRespaldo() throws Exception {
        clickOn("Cargar respaldo");
        write("otra");
        clickOn("Habilitar Opción");
        // Only the main window remains: after a wrong text, neither the confirmation nor the file
        // dialog opened.
        assertEquals(1, listWindows().size());

        // The password is the installation's, in connect.ini: another one set there, or none, opens nothing
        for (String[] caso : new String[][] {{"admin.pass=clave-local", "ADMIN_PASSWORD"}, {"admin.pass=", ""}}) {
            // First case: a different password is set, so the usual text fails. Second: the stored
            // value is empty, and esClave refuses an empty stored value even when the typed text
            // is empty too.
            connectIni(caso[0]);
            clickOn("Cargar respaldo");
            write(caso[1]);
            clickOn("Habilitar Opción");
            assertEquals(1, listWindows().size(), caso[0]);
        }
    }

    @Test
    void elRespaldoAlEntrarQuedaEnInv() throws Exception {
        // File.list returns null when inv doesn't exist, which counts as no earlier files.
        List<String> antes = Arrays.asList(new File("inv").list() == null ? new String[0] : new File("inv").list());
        clickOn("#btnOtherSetting");
        clickOn("Respaldo inicial al entrar a brarania");
        // The options window is closed directly so that Inicio on the main screen can be clicked.
        interact(() -> ((javafx.stage.Stage) window("Configuración de Adicional")).close());
        clickOn("Inicio");
        esperar("Aceptar");
        clickOn("Aceptar");
        List<String> nuevos = new ArrayList<>();
        // Only files missing from the earlier list count; each is deleted so inv is left as it
        // was, and its name gets " con datos" when it holds client 2's row.
        for (File archivo : new File("inv").listFiles()) {
            if (!antes.contains(archivo.getName())) {
                nuevos.add(archivo.getName() + (new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8).contains("'Farmacia Luis'") ? " con datos" : ""));
                Files.delete(archivo.toPath());
            }
        }
        assertEquals(1, nuevos.size());
        // Exactly one new file, named full_….back and holding data.
        assertTrue(nuevos.get(0).startsWith("full_") && nuevos.get(0).endsWith(".back con datos"), nuevos.toString());
    }

    @Test
    void laPantallaPrincipalMuestraElUltimoRespaldo() throws Exception {
        // backup.ini is read from the working directory; the test writes it and deletes it in
        // finally.
        Path ini = Paths.get("backup.ini");
        Files.write(ini, "[RESULT]\r\nlastrun=2024-05-01 08:00\r\n".getBytes(StandardCharsets.UTF_8));
        try {
            clickOn("Inicio");
            // The label shows RESULT's lastrun exactly as written.
            assertEquals("2024-05-01 08:00", this.<Label>nodo("ultimoRespaldo").getText());
        } finally {
            Files.delete(ini);
        }
    }

    @Test
    void losRespaldosProgramadosSeRegistran() throws Exception {
        Path ini = Paths.get("backup.ini");
        // principal starts on Monday at 02:30 PM, secundario on every day at 12:00 AM, and both
        // target the temp folder.
        Files.write(ini, ("[CONFIG]\r\nprincipal.dia=Lunes\r\nprincipal.hora=02\r\nprincipal.min=30\r\nprincipal.ampm=PM\r\nprincipal.data=" + dir
                + "\r\nsecundario.dia=Todos\r\nsecundario.hora=12\r\nsecundario.min=00\r\nsecundario.ampm=AM\r\nsecundario.data=" + dir
                + "\r\n[RESULT]\r\nlastrun=2024-05-01 08:00\r\n").getBytes(StandardCharsets.UTF_8));
        try {
            clickOn("#btnBackup");
            // Changes principal's day from Lunes to Viernes.
            clickOn("Lunes").clickOn("Viernes");
            clickOn(from(window("Configurar Respaldos Automaticos ").getScene().getRoot()).lookup("Guardar").<Node>query());
            WindowsPrefs guardado = new WindowsPrefs(ini.toString());
            // Hour, AM/PM and folder are kept as read, while RESULT's lastrun comes back empty
            // after the save.
            assertEquals(Arrays.asList("Viernes", "02", "PM", dir.toString(), ""), Arrays.asList(guardado.getString("CONFIG", "principal.dia", null),
                    guardado.getString("CONFIG", "principal.hora", null), guardado.getString("CONFIG", "principal.ampm", null),
                    guardado.getString("CONFIG", "principal.data", null), guardado.getString("RESULT", "lastrun", null)));
        } finally {
            Files.delete(ini);
        }
        // Scheduled tasks are read from ~/.schtasks, one tab-separated line each: task name,
        // quoted program path with argument 1 or 2, period, days and start time.
        String programa = "'" + System.getProperty("user.dir") + File.separator + "braraniaBackup.exe' ";
        List<String> tareas = Files.readAllLines(Paths.get(System.getenv("HOME"), ".schtasks"));
        assertTrue(tareas.contains("brarania principal\t" + programa + "1\tWEEKLY\tFRI\t14:30:00"), tareas.toString());
        assertTrue(tareas.contains("brarania secundario\t" + programa + "2\tWEEKLY\tMON,TUE,WED,THU,FRI,SAT,SUN\t00:00:00"), tareas.toString());
    }

    @Test
    void losProductosSeExportanYSeImportan() throws Exception {
        Path archivo = dir.resolve("productos.sql");
        // A name with an apostrophe goes through the export and must still import back.
        db.execSQL("UPDATE products SET name = 'Pan D''Oro' WHERE _id = 2");
        clickOn("Exportar productos");
        write("ADMIN_PASSWORD");
        clickOn("Habilitar Opción");
        elegirArchivo(archivo);
        esperar("Aceptar");
        clickOn("Aceptar");
        List<String> lineas = Files.readAllLines(archivo);
        // One line per product, five from datos.
        assertEquals(5, lineas.size());
        // Each line holds the values, the sku between @sku marks and a bracketed client marker at
        // the end.
        assertTrue(lineas.get(0).contains("'Arroz','Arroz selecto',25.5,'lb'") && lineas.get(0).endsWith(",@sku'A1'@sku,@[indroid;insert;client]);"), lineas.get(0));

        db.execSQL("DELETE FROM products");
        clickOn("Importar productos");
        elegirArchivo(archivo);
        clickOn("Importar");
        esperar("Finalizado!!!");
        // Every product imported from the file lands with client_id 0.
        assertEquals(5, db.getProducts(" WHERE client_id = 0").size());
    }

    @Test
    void unArchivoQueNoEsDeBraraniaNoSeImporta() throws Exception {
        // A plain insert with none of the export's markers.
        Path archivo = Files.write(dir.resolve("ajeno.sql"), "INSERT INTO products (name) VALUES ('x');\n".getBytes(StandardCharsets.UTF_8));
        db.execSQL("UPDATE products SET client_id = 0");
        clickOn("Importar productos");
        elegirArchivo(archivo);
        clickOn("Borrar productos actuales ?");
        clickOn("Importar");
        esperar("Aceptar");
        clickOn("Aceptar");
        // Delete-current was checked, yet the count is still 5, so rejecting the file neither
        // removed nor added products.
        assertEquals(5, db.getProducts("").size());
    }

    @Test
    void elInventarioDelColectorPasaALaTablaTemporal() throws Exception {
        // Fields per line are id, name, unit, cost, sku and quantity; quantities 3 and 1.5 sum to
        // 4.5, and the highest cost is 40.
        assertTrue(cargarDelColector("1\tArroz\tlb\t25.5\tA1\t3\n2\tHabichuela\tlb\t40\tH2\t1.5\n",
                "Se han importado 2 registros a la tabla temporal de inventario"));
        ResultSet fila = db.execSQL("SELECT COUNT(*), SUM(qty), MAX(products_cost) FROM temp_lines");
        fila.next();
        assertEquals(Arrays.asList(2.0, 4.5, 40.0), Arrays.asList(fila.getDouble(1), fila.getDouble(2), fila.getDouble(3)));
    }

    @Test
    void unArchivoDelColectorSinTodosLosCamposSeRechaza() throws Exception {
        // Three fields per line are too few, so nothing reaches temp_lines.
        assertTrue(cargarDelColector("1\tArroz\t3\n", "El archivo no tiene suficientes campos o no es compatible\nse abortara la importación"));
        assertEquals(0, db.countTemp());
    }

    /** Loads a handheld count file from input/ and accepts the job's message; tells whether it was the one given. */
    private boolean cargarDelColector(String contenido, String mensaje) throws Exception {
        // The file is written in the input folder under the working directory and deleted in
        // finally whether or not the job succeeds.
        Path archivo = Files.write(Paths.get("input", "prueba_colector.txt"), contenido.getBytes(StandardCharsets.UTF_8));
        try {
            clickOn("Cargar inventario del colector");
            elegirArchivo(archivo.toAbsolutePath());
            esperar("Aceptar");
            // The message is checked before Aceptar closes it, and the result is returned so the
            // assertion stays in the test.
            boolean visto = lookup(mensaje).tryQuery().isPresent();
            clickOn("Aceptar");
            return visto;
        } finally {
            Files.delete(archivo);
        }
    }

    @Test
    void losProductosDeLosClientesElegidosVanAlColectorDeDatos() throws Exception {
        Path archivo = dir.resolve("colector.sql");
        clickOn("Exportar al colector de datos");
        // Finds Colmado Ana's row by its item, so only that client's check box is ticked.
        TableRow<?> fila = lookup(n -> n instanceof TableRow && ((TableRow<?>) n).getItem() instanceof Cliente
                && ((Cliente) ((TableRow<?>) n).getItem()).getName().equals("Colmado Ana")).query();
        clickOn(from(fila).lookup(".check-box").<CheckBox>query());
        clickOn("Exportar");
        // Its file dialog opens once the rows are made: the button is pressed without waiting on it.
        Button aArchivo = lookup("Exportar a Archivo").query();
        // runLater keeps the fire from blocking the test thread, so elegirArchivo can type into
        // the dialog when it appears.
        Platform.runLater(aArchivo::fire);
        elegirArchivo(archivo);
        esperar("Aceptar");
        clickOn("Aceptar");
        // A second message follows the first, and it is waited for and accepted in turn.
        esperar("Aceptar");
        clickOn("Aceptar");
        // Only client 1's three products reach exportproducts.
        assertEquals(Arrays.asList(1, 2, 3), ids("SELECT _id FROM exportproducts ORDER BY _id"));
        List<String> lineas = Files.readAllLines(archivo);
        assertEquals(3, lineas.size());
        // Names are uppercased in the file, and each line ends with the sku, the client id and the
        // client name.
        assertTrue(lineas.stream().anyMatch(l -> l.contains("values( 1,'ARROZ', 'Arroz selecto',25.5,'lb','") && l.endsWith("','A1',1,'Colmado Ana') ")), lineas.toString());
    }

    @Test
    void laRevisionDelRelojNoAceptaUnaHoraAnterior() {
        String ahora = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // A lastrun far in the future makes the current time earlier than it, so the check fails.
        db.execSQL("UPDATE license SET lastrun = '2999-01-01 00:00:00'");
        assertFalse(db.compareLastRunConfig(ahora));
        // The set leaves the later stored value in place instead of moving it back.
        db.setLastRunConfig(ahora);
        assertEquals("2999-01-01 00:00:00", db.getLastRunConfig());
        // With no stored lastrun, the check also fails.
        db.execSQL("UPDATE license SET lastrun = NULL");
        assertFalse(db.compareLastRunConfig(ahora));
    }

    /** Waits for the text to show, as a job's message or window does once its work is done. */
    private void esperar(String texto) throws Exception {
        // Polls for up to 20 seconds for a visible labeled control or Text node whose text matches
        // exactly.
        WaitForAsyncUtils.waitFor(20, TimeUnit.SECONDS, () -> lookup(n -> n.isVisible() && (n instanceof Labeled && texto.equals(((Labeled) n).getText())
                || n instanceof Text && texto.equals(((Text) n).getText()))).tryQuery().isPresent());
    }

    private void escribir(String fxId, String texto) {
        // Ctrl+A before typing replaces the field's text instead of adding to it.
        clickOn("#" + fxId).push(KeyCode.CONTROL, KeyCode.A).write(texto);
    }
}
