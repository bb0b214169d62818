/*
 * Drives the inventory-count editor opened by abrirEditor and checks its table, totals, menus and
 * dialogs, along with what it stores in temp_lines, trans, trans_lines, products and files. Each
 * counted line is stored in temp_lines at once; saving moves the count into a trans of type IV
 * with its trans_lines and empties temp_lines, while cancel-and-discard writes no trans. The tests
 * expect product A1 ARROZ at cost 10, B2 HABICHUELA, and an earlier count of 8 for A1 and 4 for
 * B2. linea and texto read the editor's rows and controls, and VisorJasper.textos returns the text
 * of the last report printed.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.TranLine;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NuevoInventarioTest extends ConteoTest {

    /**
     * Returns the row's item, a TranLine, rather than its cells.
     */
    TranLine linea(int fila) {
        return tabla().getItems().get(fila);
    }

    /**
     * The control must be a Label or a TextField; any other kind fails the cast.
     */
    String texto(String fxId) {
        Node n = ed(fxId);
        return n instanceof Label ? ((Label) n).getText() : ((TextField) n).getText();
    }

    @Test
    void registrarLineaYElMismoProductoSeSumaConCostoPonderado() throws Exception {
        abrirEditor();
        // A count of 10 against the earlier 8 gives a difference of 2.
        registrar("A1", "10");
        assertEquals(1, tabla().getItems().size());
        assertEquals(8.0, linea(0).getLastQty());
        assertEquals(2.0, linea(0).getDif());
        // A second entry of 5 at cost 13 joins the same line: quantity 15, cost (10×10 + 5×13) /
        // 15 = 11, difference 15 − 8 = 7, total 15 × 11 = 165.
        clickOn((Node) ed("txtSku")).write("A1").type(KeyCode.ENTER).write("5").type(KeyCode.ENTER)
                .push(KeyCode.CONTROL, KeyCode.A).write("13").type(KeyCode.ENTER);
        assertEquals(1, tabla().getItems().size());
        assertEquals(15.0, linea(0).getQty());
        assertEquals(11.0, linea(0).getProductCost(), 0.001);
        assertEquals(7.0, linea(0).getDif());
        assertEquals("165.00", texto("lblTotal"));
        assertEquals("11.0", valor("SELECT products_cost FROM temp_lines WHERE products_sku = 'A1'"));
    }

    @Test
    void sinCantidadNoSeRegistraLaLinea() throws Exception {
        abrirEditor();
        // Enter after the sku moves on to the quantity; the quantity is left blank, and the next
        // Enters reach the empty-quantity check.
        clickOn((Node) ed("txtSku")).write("A1").type(KeyCode.ENTER).type(KeyCode.ENTER).type(KeyCode.ENTER);
        assertEquals("La cantidad no se puede dejar en blanco", responder("Aceptar"));
        assertEquals(0, tabla().getItems().size());
        assertEquals("0", valor("SELECT count(*) FROM temp_lines"));
    }

    @Test
    void elegirProductoPorNombreOPorSku() {
        abrirEditor();
        clickOn("Opciones").clickOn("Búsqueda por nombre");
        // By name, HABI finds HABICHUELA along with its sku; after switching to SKU search, A
        // finds ARROZ.
        clickOn("Buscar producto").write("HABI").type(KeyCode.ENTER);
        assertEquals("HABICHUELA", texto("txtArticulo"));
        assertEquals("B2", texto("txtSku"));
        clickOn("Opciones").clickOn("Búsqueda por SKU");
        clickOn("Buscar producto").write("A").type(KeyCode.ENTER);
        assertEquals("ARROZ", texto("txtArticulo"));
    }

    @Test
    void crearProductoNuevoParaTodosOSoloParaElCliente() throws Exception {
        abrirEditor();
        // An unknown sku opens the creation dialog with the sku filled in; in this mode the
        // product is created for every client, hence two Z9 rows.
        clickOn((Node) ed("txtSku")).write("Z9").type(KeyCode.ENTER);
        String todos = "Creando producto nuevo a todos clientes";
        assertEquals("Z9", ((TextField) en(todos, "txtSku")).getText());
        clickOn((Node) en(todos, "txtNombre")).write("Sal");
        clickOn((Node) en(todos, "txtCosto")).write("15");
        clickOn((Node) en(todos, "btnSave"));
        assertEquals("SAL", texto("txtArticulo"));
        assertEquals("2", valor("SELECT count(*) FROM products WHERE sku = 'Z9'"));
        clickOn("Opciones").clickOn("Crear productos en todos los clientes");
        clickOn((Node) ed("txtSku")).push(KeyCode.ALT, KeyCode.I).push(KeyCode.ALT, KeyCode.A);
        String uno = "Creando producto nuevo";
        clickOn((Node) en(uno, "txtSku")).write("V1");
        clickOn((Node) en(uno, "txtNombre")).write("Vinagre");
        clickOn((Node) en(uno, "txtCosto")).write("40");
        clickOn((Node) en(uno, "btnSave"));
        assertEquals("VINAGRE", texto("txtArticulo"));
        assertEquals("1", valor("SELECT count(*) FROM products WHERE sku = 'V1'"));
    }

    @Test
    void copiarProductoDeOtroCliente() throws Exception {
        abrirEditor();
        // Alt+O from the table opens the copy from another client: the first entry picks the
        // client, the second the product, and the copy lands under client 1 with sku C3.
        clickOn((Node) tabla()).push(KeyCode.ALT, KeyCode.O);
        write("Vec").type(KeyCode.ENTER).write("ACE").type(KeyCode.ENTER);
        assertEquals("ACEITE", texto("txtArticulo"));
        assertEquals("1", valor("SELECT count(*) FROM products WHERE sku = 'C3' AND client_id = 1"));
    }

    @Test
    void editarNombreCostoYCantidadEnLaTabla() throws Exception {
        abrirEditor();
        registrar("A1", "10");
        // Columns are taken by position: 1 is the name, the second child of 2 is the quantity, and
        // the second child of 5 is the cost. A change in column layout shifts these.
        TableColumn<TranLine, ?> articulo = tabla().getColumns().get(1);
        TableColumn<TranLine, ?> cantidad = tabla().getColumns().get(2).getColumns().get(1);
        TableColumn<TranLine, ?> costo = tabla().getColumns().get(5).getColumns().get(1);
        interact(() -> tabla().edit(0, articulo));
        write("ARROZ BLANCO").type(KeyCode.ENTER);
        interact(() -> tabla().edit(0, costo));
        push(KeyCode.CONTROL, KeyCode.A).write("12").type(KeyCode.ENTER);
        interact(() -> tabla().edit(0, cantidad));
        push(KeyCode.CONTROL, KeyCode.A).write("7").type(KeyCode.ENTER);
        assertEquals("ARROZ BLANCO", valor("SELECT products_name FROM temp_lines"));
        assertEquals("12.0", valor("SELECT products_cost FROM temp_lines"));
        assertEquals("7.0", valor("SELECT qty FROM temp_lines"));
        // 7 at 12 totals 84.
        assertEquals("84.00", texto("lblTotal"));
        assertEquals("7.00", texto("lblCantidad"));
    }

    @Test
    void borrarLineaPreguntaAntes() throws Exception {
        abrirEditor();
        registrar("A1", "10");
        registrar("B2", "2");
        // Deleting asks first, and Sí removes HABICHUELA; a right-click on ARROZ also asks, and No
        // keeps it.
        clickOn("HABICHUELA").type(KeyCode.DELETE);
        clickOn("Sí");
        assertEquals(1, tabla().getItems().size());
        clickOn("ARROZ", MouseButton.SECONDARY);
        clickOn("No");
        assertEquals("1", valor("SELECT count(*) FROM temp_lines"));
        assertEquals("1", texto("lblLineas"));
    }

    @Test
    void buscarEnLaListaSeleccionaLaLinea() {
        abrirEditor();
        registrar("A1", "10");
        registrar("B2", "2");
        // The lower-case arr matches ARROZ and selects its row.
        clickOn((Node) ed("lblSearch")).write("arr").type(KeyCode.ENTER);
        assertEquals("ARROZ", tabla().getSelectionModel().getSelectedItem().getProductName());
    }

    @Test
    void faltantesDelConteoAnteriorSePuedenContar() throws Exception {
        abrirEditor();
        clickOn("Productos faltantes");
        Node ventana = window("Solo productos faltantes 1").getScene().getRoot();
        TableView<TranLine> faltantes = from(ventana).lookup(".table-view").query();
        // With nothing counted yet, both products from the earlier count are listed as missing.
        assertEquals(2, faltantes.getItems().size());
        // Enter in the filter field moves focus to the list's table.
        clickOn(from(ventana).lookup(".text-field").<Node>query()).type(KeyCode.ENTER);
        assertTrue(faltantes.isFocused());
        // Counting 3 of B2 in column 5 removes it from the list and adds it to the editor's table
        // and to temp_lines.
        interact(() -> faltantes.edit(1, faltantes.getColumns().get(5)));
        push(KeyCode.CONTROL, KeyCode.A).write("3").type(KeyCode.ENTER);
        assertEquals("ARROZ", faltantes.getItems().get(0).getProductName());
        assertEquals(1, faltantes.getItems().size());
        assertEquals(1, tabla().getItems().size());
        assertEquals("3.0", valor("SELECT qty FROM temp_lines WHERE products_sku = 'B2'"));
    }

    @Test
    void lineasDeUnConteoSinTerminarSeOfrecenDeNuevo() {
        // A row left from an unfinished count; Sí takes it back in, and 6 at 4 totals 24.
        db.execSQL("INSERT INTO temp_lines (products_id, products_name, products_unit, products_cost, products_sku, qty) VALUES (2, 'HABICHUELA', 'Libra', 4, 'B2', 6)");
        abrirEditor();
        clickOn("Sí");
        assertEquals(1, tabla().getItems().size());
        assertEquals(6.0, linea(0).getQty());
        assertEquals("1", texto("lblLineas"));
        assertEquals("24.00", texto("lblTotal"));
    }

    @Test
    void lineasSobrantesDescartadasQuedanEnUnArchivoDeEntrada() throws Exception {
        // Sixteen leftover rows; the discarded file's name carries the count.
        for (int i = 1; i <= 16; i++) {
            db.execSQL("INSERT INTO temp_lines (products_id, products_name, products_unit, products_cost, products_sku, qty) VALUES (2, 'HABICHUELA', 'Libra', 4, 'B2', " + i + ")");
        }
        abrirEditor();
        // No declines to resume them, and discarding writes them to input/ as file_16_lineas_…,
        // one line per row.
        clickOn("No");
        clickOn("Descartar registros");
        File[] archivo = new File("input").listFiles((d, n) -> n.startsWith("file_16_lineas_"));
        assertEquals(1, archivo.length);
        long lineas = Files.readAllLines(archivo[0].toPath()).size();
        archivo[0].delete();
        assertEquals(16, lineas);
        // After the discard, the quantity column group has three child columns.
        assertEquals(3, tabla().getColumns().get(2).getColumns().size());
    }

    @Test
    void unProductoConApostrofoSeCuentaYSeEdita() throws Exception {
        // The doubled quote in SQL stores PAN D'ORO; counting it and editing its quantity must
        // still update that line.
        db.execSQL("INSERT INTO products (name, _describe, cost, unit, created, modified, active, sku, client_id) VALUES "
                + "('PAN D''ORO', '', 5, 'Unidad', '', '', 1, 'D1', 1)");
        abrirEditor();
        registrar("D1", "2");
        TableColumn<TranLine, ?> cantidad = tabla().getColumns().get(2).getColumns().get(1);
        interact(() -> tabla().edit(0, cantidad));
        push(KeyCode.CONTROL, KeyCode.A).write("3").type(KeyCode.ENTER);
        assertEquals("PAN D'ORO|3", valor("SELECT CONCAT(products_name, '|', qty) FROM temp_lines"));
    }

    @Test
    void guardarConteoNuevoConProximaFechaYRespaldo() throws Exception {
        // With alone set to si, saving also writes a backup file to inv.
        db.setSetting("alone", "si");
        abrirEditor();
        registrar("A1", "10");
        clickOn("Guardar");
        // The saved count becomes trans 2, type IV, for client 1, with 10 at 10 for a mount of
        // 100, and temp_lines is emptied.
        assertEquals("2", valor("SELECT max(_id) FROM trans WHERE type = 'IV' AND clients_id = 1"));
        assertEquals("100.0", valor("SELECT mount FROM trans WHERE _id = 2"));
        assertEquals("10.0", valor("SELECT qty FROM trans_lines WHERE trans_id = 2"));
        assertEquals("0", valor("SELECT count(*) FROM temp_lines"));
        // The client's next count is set 30 days from today.
        assertEquals(LocalDate.now().plusDays(30).toString(), valor("SELECT next FROM clients WHERE _id = 1"));
        // The backup's name starts with inv_, then the client id and trans id; it is deleted once
        // read.
        File[] respaldo = new File("inv").listFiles((d, n) -> n.startsWith("inv_1_2_"));
        assertEquals(1, respaldo.length);
        String contenido = new String(java.nio.file.Files.readAllBytes(respaldo[0].toPath()));
        respaldo[0].delete();
        assertTrue(contenido.contains("DELETE FROM trans_lines where `trans_id` = 2;"));
        assertTrue(contenido.contains("'ARROZ','Libra',10.0,'A1',10.0"));
        assertTrue(contenido.trim().endsWith("successful"));
    }

    @Test
    void cancelarYDescartarNoGuardaNada() throws Exception {
        abrirEditor();
        // The editor window is kept before Cancelar so its closing can be checked afterward.
        javafx.stage.Window editor = tabla().getScene().getWindow();
        registrar("A1", "10");
        clickOn("Cancelar");
        clickOn("Sí");
        clickOn("Descartar registros");
        assertEquals("0", valor("SELECT count(*) FROM temp_lines"));
        // trans keeps only the row it had before.
        assertEquals("1", valor("SELECT count(*) FROM trans"));
        assertFalse(editor.isShowing());
    }

    @Test
    void atajosLimpiarYBuscarProducto() {
        abrirEditor();
        clickOn((Node) ed("txtSku")).write("A1").type(KeyCode.ENTER);
        assertEquals("ARROZ", texto("txtArticulo"));
        push(KeyCode.ALT, KeyCode.I);
        assertEquals("", texto("txtArticulo"));
        assertEquals("1.00", texto("txtCosto"));
        push(KeyCode.ALT, KeyCode.B);
        assertTrue(window("Seleccione un Producto ").isShowing());
        type(KeyCode.ESCAPE);
    }

    @Test
    void menuModoConservadorModoRapidoYTotales() {
        abrirEditor();
        // Conservative mode keeps each entry as its own line, so A1 appears twice. In quick mode,
        // 4 more of A1 add no line, and the quantities total 10 + 1 + 4 = 15.
        clickOn("Opciones").clickOn("Modo conservador (sumar el mismo producto)");
        registrar("A1", "10");
        registrar("A1", "1");
        assertEquals(2, tabla().getItems().size());
        clickOn("Opciones").clickOn("Modo rápido");
        clickOn((Node) ed("txtSku")).write("A1").type(KeyCode.ENTER).write("4").type(KeyCode.ENTER);
        assertEquals(2, tabla().getItems().size());
        assertEquals("15.00", texto("lblCantidad"));
        clickOn("Opciones").clickOn("Ocultar totales");
        assertFalse(ed("splitTotal").isVisible());
    }

    @Test
    void editarNombreEnTodosLosClientesPideClave() throws Exception {
        db.execSQL("INSERT INTO products (name, _describe, cost, unit, created, modified, active, sku, client_id) VALUES ('ARROZ', '', 9, 'Libra', '', '', 1, 'A1', 2)");
        abrirEditor();
        registrar("A1", "10");
        clickOn("Opciones").clickOn("Editar nombre en todos los clientes");
        // The password is printed in the prompt's own text; keeping only its digits gives what
        // must be typed.
        String clave = lookup(n -> n instanceof Label && ((Label) n).getText().startsWith("Ingrese este password"))
                .<Label>query().getText().replaceAll("\\D", "");
        // The dialog's field is told apart from the editor's fields by its scene.
        clickOn(lookup(".text-field").match(n -> ((TextField) n).getScene() != tabla().getScene()).<Node>query()).write(clave);
        clickOn("        Ok         ");
        interact(() -> tabla().edit(0, tabla().getColumns().get(1)));
        write("ARROZ PRECOCIDO").type(KeyCode.ENTER);
        // Both A1 products, under clients 1 and 2, take the new name.
        assertEquals("2", valor("SELECT count(*) FROM products WHERE sku = 'A1' AND name = 'ARROZ PRECOCIDO'"));
    }

    @Test
    void modoSkuMuestraNombreYUnidadDelProducto() {
        // modoSku makes the name cell a TextFlow with the name first and the unit second.
        db.setSetting("modoSku", "1");
        abrirEditor();
        registrar("A1", "10");
        TextFlow celda = (TextFlow) lookup(".table-cell").match(n -> ((TableCell<?, ?>) n).getGraphic() instanceof TextFlow)
                .<TableCell<?, ?>>query().getGraphic();
        assertEquals("ARROZ", ((Text) celda.getChildren().get(0)).getText());
        assertEquals("Libra", ((Text) celda.getChildren().get(1)).getText());
    }

    @Test
    void imprimirConteoSinControlDeInventario() throws Exception {
        // With inventario = 0, the report prints without inventory control; the leftover
        // temp_lines row is offered again and accepted.
        db.execSQL("UPDATE clients SET inventario = 0");
        db.execSQL("INSERT INTO temp_lines (products_id, products_name, products_unit, products_cost, products_sku, qty) VALUES (1, 'ARROZ', 'Libra', 10, 'A1', 3)");
        abrirEditor();
        clickOn("Sí");
        clickOn("Imprimir");
        String informe = VisorJasper.textos();
        assertTrue(informe.contains("Reporte de Inventario\nColmado Prueba\nFecha del inventario: " + LocalDate.now() + "\n"));
        // Report texts come one per line: sku, name, unit, quantity 3, cost 10, total 30.
        assertTrue(informe.contains("\nA1\nARROZ\nLibra\n3.00\n10.00\n30.00\n"));
    }

    @Test
    void imprimirConteoEstrictoConSusOpciones() throws Exception {
        abrirEditor();
        registrar("A1", "10");
        registrar("B2", "2");
        // The SKU column is gated by cliente.pass, which is set here in connect.ini.
        connectIni("cliente.pass=clave-local");
        clickOn("Imprimir");
        clickOn("Imprimir Columna Sku").write("clave-local").clickOn("Habilitar SKU");
        clickOn("Imprimir Reporte");
        String simple = VisorJasper.textos();
        assertTrue(simple.contains("Ordenado por SKU\n"));
        assertTrue(simple.contains("\nA1\nARROZ\nLibra\n10.00\n10.00\n100.00\n"));
        clickOn("Imprimir saldos anterior").clickOn("Imprimir Reporte");
        // With earlier balances, the line shows earlier 8, now 10, difference 2.
        assertTrue(VisorJasper.textos().contains("\nARROZ\nLibra\n8.00\n10.00\n2.00\n"));
        clickOn("Solo Diferencia negativa").clickOn("Imprimir valores en 0").clickOn("Imprimir Reporte");
        String negativos = VisorJasper.textos();
        assertTrue(negativos.contains("Solo diferencia negativa\n"));
        // HABICHUELA's 2 against an earlier 4 gives −2, while ARROZ's positive difference is left
        // out.
        assertTrue(negativos.contains("\nHABICHUELA\nLibra\n4.00\n2.00\n-2.00\n"));
        assertFalse(negativos.contains("ARROZ"));
    }

    @Test
    void exportarAExcel() throws Exception {
        // The workbook in upload/ is named after the client and deleted both before and after the
        // test.
        File xls = new File("upload", "Inv_Colmado Prueba.xls");
        xls.delete();
        abrirEditor();
        registrar("A1", "10");
        clickOn("Exportar a Excel");
        // The notice's only answer opens the file in the system's spreadsheet program, which this
        // machine lacks, so the notice is closed without answering.
        javafx.stage.Window aviso = window("Archivo de Excel Generado");
        // Hiding the notice closes it without choosing its only answer.
        interact(aviso::hide);
        try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(xls))) {
            String hoja = new org.apache.poi.hssf.extractor.ExcelExtractor(libro).getText();
            assertTrue(hoja.contains("Colmado Prueba"));
            assertTrue(hoja.contains("ARROZ"));
        } finally {
            xls.delete();
            new File("reportes", "Report_Inventory_excel.jrprint").delete();
        }
    }

    @Test
    void importarProductosDeUnArchivo(@TempDir Path dir) throws Exception {
        Path sql = dir.resolve("productos.sql");
        // One AZUCAR row with products_id 0 and sku #new, and one ARROZ row of 5 at 13.
        Files.writeString(sql, "INSERT INTO inventoryimport (products_id, products_name, products_unit, products_cost, products_sku, qty, client_id)\n"
                + "VALUES (0, 'AZUCAR', 'Libra', 30, '#new', 5, 1);\n"
                + "INSERT INTO inventoryimport (products_id, products_name, products_unit, products_cost, products_sku, qty, client_id) VALUES (1, 'ARROZ', 'Libra', 13, 'A1', 5, 1);\n");
        abrirEditor();
        registrar("A1", "10");
        clickOn("Importar productos").clickOn("Importar Desde...");
        elegirArchivo(sql);
        clickOn("Importar");
        assertEquals("Los registros fueron importados y se procedera a grabar el inventario !", responder("Aceptar"));
        // Merging 5 at 13 into the counted 10 at 10 gives 15 at (100 + 65) / 15 = 11; AZUCAR is
        // created under client 1, and inventoryimport is emptied after the save.
        assertEquals("15.0", valor("SELECT qty FROM trans_lines WHERE trans_id = 2 AND products_sku = 'A1'"));
        assertEquals("11.0", valor("SELECT products_cost FROM trans_lines WHERE trans_id = 2 AND products_sku = 'A1'"));
        assertEquals("5.0", valor("SELECT qty FROM trans_lines WHERE trans_id = 2 AND products_name = 'AZUCAR'"));
        assertEquals("1", valor("SELECT count(*) FROM products WHERE name = 'AZUCAR' AND client_id = 1"));
        assertEquals("0", valor("SELECT count(*) FROM inventoryimport"));
    }

    @Test
    void exportarProductosParaElEquipo() throws Exception {
        abrirEditor();
        clickOn("Exportar productos");
        clickOn("Crear productos");
        clickOn("Aceptar");
        // exportproducts holds the skus A1 and B2, in sku order.
        assertEquals("A1,B2", valor("SELECT group_concat(sku ORDER BY sku) FROM exportproducts"));
    }

    @Test
    void balanceYDistribucionDesdeElEditor() {
        abrirEditor();
        // Balance prints a report that starts with its title, while distribution opens a window of
        // its own.
        clickOn("Balance general").clickOn("Generar reporte");
        assertTrue(VisorJasper.textos().startsWith("Balance General\n"));
        clickOn("Distribución de saldo").clickOn("Generar reporte");
        assertTrue(window("Distribución de Saldo").isShowing());
    }
}
