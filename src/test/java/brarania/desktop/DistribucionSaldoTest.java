/*
 * Drives the Distribución de Saldo window from a client's accounts-receivable screen and checks
 * how the day's profit is split among partners and an employee. datos seeds the client with four
 * of today's transactions, two of them marked to feed the distribution, and fills three partner
 * slots in the client's settings. distribucion then opens the window and generates the report, and
 * every test starts from it. The tests cover the computed table, saving edits back to the settings
 * when the window closes, and the printed report with its PDF.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.ItemDist;
import brarania.desktop.models.Transaccion;
import java.io.File;
import java.time.LocalDate;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.Test;

class DistribucionSaldoTest extends PantallaTest {

    /**
     * Taken once when the class loads and shared by the seeded transactions and the expected PDF
     * name, which must carry the same date.
     */
    static final String HOY = LocalDate.now().toString();
    int cliente;

    @Override
    protected void datos() {
        cliente = BaseDatos.cliente(db, "Colmado Ana");
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "EF", HOY, 9750, "Caja"));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "CC", HOY, 150, "Varios"));
        db.Agregar_Transaccion(cuenta("CC", 300, "ana"));
        db.Agregar_Transaccion(cuenta("CP", 200, "Luis"));
        // Each row is name, type and amount: the two socios get a percentage, while the empleado's
        // 1000 is a fixed sum, as the expected 1,000.00 in the first test shows.
        String[][] socios = {{"Ana", "socio", "60"}, {"Luis", "socio", "40"}, {"Pedro", "empleado", "1000"}};
        for (int i = 0; i < socios.length; i++) {
            // Settings are keyed by 1-based slot number, so these fill slots 1 to 3 of the client.
            db.setSetting("socio_" + (i + 1), socios[i][0], cliente);
            db.setSetting("tipo_" + (i + 1), socios[i][1], cliente);
            db.setSetting("participacion_" + (i + 1), socios[i][2], cliente);
        }
        db.setSetting("acumulado_2", "500", cliente);
    }

    /** An account marked "alimenta distribución". */
    private Transaccion cuenta(String tipo, double monto, String comentario) {
        Transaccion trans = BaseDatos.transaccion(cliente, tipo, HOY, monto, comentario);
        trans.setFill(true);
        return trans;
    }

    /** TrabajarCliente's "Distribución de Saldo" for today. */
    private TableView<ItemDist> distribucion() {
        trabajarCliente(cliente);
        clickOn("#btnCuentasCobrar");
        clickOn("#btnDist");
        clickOn("Generar reporte");
        return nodo("listaSocios");
    }

    /**
     * Finds the cell in the named column on the row of the named partner; the null check skips
     * table rows that carry no item.
     */
    private TableCell<ItemDist, ?> celda(String columna, String socio) {
        return lookup((TableCell<ItemDist, ?> c) -> c.getTableColumn().getText().equals(columna)
                && c.getTableRow().getItem() != null && c.getTableRow().getItem().getName().equals(socio)).query();
    }

    @Test
    void elEmpleadoCobraFijoYLosSociosSuPorcientoDelResto() {
        TableView<ItemDist> socios = distribucion();

        // Pedro's fixed 1,000 comes off this 10,000 first, and the remaining 9,000 splits 60/40
        // into 5,400 and 3,600.
        assertEquals("10,000.00 $", ((Label) nodo("lblUtilidad")).getText());
        // Fifteen rows are listed although only three slots are filled.
        assertEquals(15, socios.getItems().size());
        ItemDist ana = socios.getItems().get(0);
        ItemDist luis = socios.getItems().get(1);
        ItemDist pedro = socios.getItems().get(2);
        // Ana's 300 CC account counts as her debt, so her total is 5,400 − 300 = 5,100; Luis's 200
        // CP account is his accumulated amount, giving 3,600 + 200 = 3,800.
        assertEquals("5,400.00|300.0|5,100.00", ana.getUtilidad() + "|" + ana.getDeuda() + "|" + ana.getTotal());
        assertEquals("3,600.00|200.0|3,800.00", luis.getUtilidad() + "|" + luis.getAcumulado() + "|" + luis.getTotal());
        assertEquals("1,000.00|1,000.00", pedro.getUtilidad() + "|" + pedro.getTotal());
        assertEquals(2, ((TableView<?>) nodo("listaDistribuciones")).getItems().size());
    }

    @Test
    void cerrarGuardaLaDistribucionEnLaConfiguracionDelCliente() {
        TableView<ItemDist> socios = distribucion();
        doubleClickOn(celda("Participación", "Ana"));
        push(KeyCode.CONTROL, KeyCode.A).write("50").type(KeyCode.ENTER);
        doubleClickOn(celda("Acumulado", "Pedro"));
        push(KeyCode.CONTROL, KeyCode.A).write("mucho").type(KeyCode.ENTER);
        clickOn("Aceptar");
        clickOn("#txtComentario").write("Cierre de diciembre");
        // With Ana at 50% her share of the 9,000 drops to 4,500, and the non-numeric accumulated
        // amount typed for Pedro is shown as empty.
        assertEquals("4,500.00", socios.getItems().get(0).getUtilidad());
        assertEquals("", socios.getItems().get(2).getAcumulado());

        Window ventana = window("Distribución de Saldo");
        // Firing the close request runs the window's own close handling on the FX thread, which is
        // where the settings checked below get written.
        interact(() -> ventana.fireEvent(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSE_REQUEST)));

        assertFalse(ventana.isShowing());
        assertEquals("50", db.getSetting("participacion_1", cliente));
        // deuda_1 holds Ana's 300 debt taken from the CC account, stored in its double form.
        assertEquals("300.0", db.getSetting("deuda_1", cliente));
        assertEquals("empleado", db.getSetting("tipo_3", cliente));
        assertEquals("", db.getSetting("socio_15", cliente));
        assertEquals("Cierre de diciembre", db.getSetting("dist_coment", cliente));
    }

    @Test
    void imprimirMuestraElReporteYDejaElPdfEnUpload() {
        // The name joins client id, client name and the period start and end, both today here;
        // deleting it first means a non-empty file afterwards must come from this run.
        File pdf = new File("upload", "Dist_" + cliente + "_Colmado Ana_" + HOY + "_" + HOY + ".pdf");
        pdf.delete();
        distribucion();
        clickOn("Guardar e imprimir");
        clickOn("Sí");

        // The expected strings read the report row by row, one cell per line, with empty lines
        // where Pedro has no percentage or debt.
        String reporte = VisorJasper.textos();
        assertTrue(reporte.contains("Distribución de Saldo\nColmado Ana"), reporte);
        assertTrue(reporte.contains("Ana\nsocio\n60.00%\n\n5,400.00 $\n300.00 $\n5,100.00 $"), reporte);
        assertTrue(reporte.contains("Pedro\nempleado\n\n\n1,000.00 $\n\n1,000.00 $"), reporte);
        assertTrue(pdf.length() > 0);
        pdf.delete();
        // The intermediate Jasper print file is removed as well so the test leaves nothing behind
        // in reportes.
        new File("reportes", "Report_DistSaldo.jrprint").delete();
    }
}
