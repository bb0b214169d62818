/*
 * UI tests for the screen where one client's transactions are worked by type. Each type button
 * lists that type's rows and shows its own buttons. Through it the tests add rows, which need an
 * amount and, for accounts, a customer. They also reverse a row, mark distribution flags, repeat
 * the last recurrent expenses and print the general balance. datos() seeds sales, cash and capital
 * dated today, expenses on two past dates, and a 700 credit purchase from supplier id 2.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Customer;
import brarania.desktop.models.Transaccion;
import java.time.LocalDate;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import org.junit.jupiter.api.Test;

class TrabajarClienteScreenTest extends PantallaTest {

    static final String HOY = LocalDate.now().toString();
    int cliente;

    @Override
    protected void datos() {
        cliente = BaseDatos.cliente(db, "Colmado Ana");
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Ana", 0));
        db.Agregar_Customer(new Customer("Distribuidora Sur", "809-555-0303", "Calle 3", cliente, "Colmado Ana", 1));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "VT", HOY, 1000, "Ventas de la semana"));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "EF", HOY, 600, "Caja"));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "CA", HOY, 500, "Capital inicial"));
        // Two expenses share the latest date and one is older, so the recurrent dialog later
        // offers exactly the two from 2024-01-31.
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "GT", "2024-01-31", 300, "Luz"));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "GT", "2024-01-31", 100, "Agua"));
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "GT", "2023-12-31", 900, "Renta"));
        Transaccion compra = BaseDatos.transaccion(cliente, "CP", HOY, 700, "Compra a crédito");
        compra.setCustomerId(2);
        compra.setCustomerName("Distribuidora Sur");
        db.Agregar_Transaccion(compra);
    }

    private TableView<Transaccion> lista() {
        return nodo("listaTransacciones");
    }

    @Test
    void unTipoMuestraSusTransaccionesYSusBotones() {
        trabajarCliente(cliente);
        clickOn("#btnGastos");

        assertEquals("Gastos", ((Label) nodo("lblTipoTransaccion")).getText());
        // Gastos lists all three expenses, whatever their date.
        assertEquals(3, lista().getItems().size());
        assertTrue(nodo("btnGastos").getStyleClass().contains("botonTransaccionActivo"));
        assertTrue(nodo("btnRecurrente").isVisible());
        assertFalse(nodo("btnDist").isVisible());
    }

    @Test
    void registrarUnaVentaPideElMontoYLaGuarda() {
        trabajarCliente(cliente);
        clickOn("#btnVentas");
        // Saving with an empty amount only shows a warning, which is accepted before the amount is
        // typed.
        clickOn("#btnGuardar");
        clickOn("Aceptar");

        clickOn("#txtMonto").write("250.50");
        clickOn("#txtComentarios").write("Venta de la tarde").type(KeyCode.ENTER);

        // CONCAT prints 250.5 without a trailing zero, and clients_name is filled from the client
        // being worked.
        assertEquals("250.5|Colmado Ana", BaseDatos.valor("SELECT CONCAT(mount, '|', clients_name) FROM trans "
                + "WHERE type = 'VT' AND _describe = 'Venta de la tarde' AND clients_id = " + cliente));
        assertEquals(2, lista().getItems().size());
    }

    @Test
    void unaCuentaPorCobrarPideUnConsumidor() {
        trabajarCliente(cliente);
        clickOn("#btnCuentasCobrar");
        clickOn("#txtMonto").write("400");
        clickOn("#btnGuardar");
        clickOn("Aceptar");
        // After the warning no CC row exists, because an account receivable is not saved without a
        // consumer.
        assertNull(BaseDatos.valor("SELECT _id FROM trans WHERE type = 'CC'"));

        clickOn("#btnSelect");
        TableView<Customer> consumidores = from(window("Seleccione un Consumidor").getScene().getRoot()).lookup(".table-view").query();
        // The selection dialog lists consumers only, so the supplier is not among them.
        assertEquals(1, consumidores.getItems().size());
        doubleClickOn("Juan Pérez");
        assertEquals("Juan Pérez", ((TextField) nodo("txtCustomer")).getText());
        clickOn("#chkDistribucion");
        clickOn("#btnGuardar");

        // chkDistribucion sets fill_dist to 1 and leaves add_dist at 0.
        assertEquals("1|Juan Pérez|1|0", BaseDatos.valor("SELECT CONCAT(customer_id, '|', customer_name, '|', fill_dist, '|', add_dist) "
                + "FROM trans WHERE type = 'CC'"));
    }

    @Test
    void unaCuentaPorPagarLlevaSuSuplidorYSeAgregaADistribucion() {
        trabajarCliente(cliente);
        clickOn("#btnCuentasPagar");
        clickOn("#txtMonto").write("150");
        clickOn("#btnSelect");
        doubleClickOn("Distribuidora Sur");
        // For an account payable, chkAddDist sets add_dist instead, as the assert below shows
        // (fill_dist 0, add_dist 1).
        clickOn("#chkAddDist");
        clickOn("#btnGuardar");

        assertEquals("2|0|1", BaseDatos.valor("SELECT CONCAT(customer_id, '|', fill_dist, '|', add_dist) FROM trans "
                + "WHERE type = 'CP' AND mount = 150"));
    }

    @Test
    void reversarUnaVentaLaAnulaConSuContraria() {
        trabajarCliente(cliente);
        clickOn("#btnVentas");
        // The seeded sale, id 1, is the only row of this type, so the first button in the list is
        // its reverse button.
        clickOn(from(lista()).lookup(".button").queryButton());
        clickOn("Sí");

        // The original becomes not reversible, a counter row of -1000 pointing to it through
        // old_id is added, and the list shows both without any reverse button.
        assertEquals("0", BaseDatos.valor("SELECT can_delete FROM trans WHERE _describe = 'Ventas de la semana'"));
        assertEquals(-1000.0, Double.valueOf(BaseDatos.valor("SELECT mount FROM trans WHERE old_id = 1")));
        assertEquals(2, lista().getItems().size());
        assertTrue(from(lista()).lookup(".button").queryAll().isEmpty());
    }

    @Test
    void marcarAlimentaYAgregarADistribucion() {
        trabajarCliente(cliente);
        clickOn("#btnCuentasPagar");
        // Ticking "Alimenta Distribución" asks for confirmation, while "Agregar a Distribución"
        // below saves without a dialog.
        clickOn(from(lista()).lookup((CheckBox c) -> c.getText().equals("Alimenta Distribución")).queryAs(CheckBox.class));
        clickOn("Sí");
        clickOn(from(lista()).lookup((CheckBox c) -> c.getText().equals("Agregar a Distribución")).queryAs(CheckBox.class));

        assertEquals("1|1", BaseDatos.valor("SELECT CONCAT(fill_dist, '|', add_dist) FROM trans WHERE type = 'CP'"));
    }

    @Test
    void lasRecurrentesRepitenElUltimoPeriodoConLosMontosNuevos() {
        trabajarCliente(cliente);
        clickOn("#btnGastos");
        clickOn("#btnRecurrente");
        TableView<Transaccion> anteriores = from(window("Seleccione un ").getScene().getRoot()).lookup(".table-view").query();
        assertEquals(2, anteriores.getItems().size());

        // Double-clicking the "monto" cell of the Luz row starts editing; Ctrl+A then makes 350
        // replace the current value.
        doubleClickOn(from(anteriores).lookup((TableCell<Transaccion, ?> c) -> c.getTableColumn().getText().equals("monto")
                && c.getTableRow().getItem() != null && c.getTableRow().getItem().getDescribe().equals("Luz")).queryAs(TableCell.class));
        push(KeyCode.CONTROL, KeyCode.A).write("350").type(KeyCode.ENTER);
        clickOn("Grabar");

        // Only one expense is stored today. Agua keeps the zero amount that getLastTran starts
        // with (see TransaccionesTest), so only Luz with its new 350 is saved.
        assertEquals("1", BaseDatos.valor("SELECT COUNT(*) FROM trans WHERE type = 'GT' AND date_trans = '" + HOY + "'"));
        assertEquals("Luz|350", BaseDatos.valor("SELECT CONCAT(_describe, '|', mount) FROM trans WHERE type = 'GT' AND date_trans = '" + HOY + "'"));
    }

    @Test
    void elBalanceGeneralMuestraLosSaldosDelPeriodo() {
        trabajarCliente(cliente);
        clickOn("#btnCuentasCobrar");
        clickOn("#btnGeneral");
        clickOn("Generar reporte");

        // The seeded figures give: current assets 600 from cash, liabilities plus capital 700 +
        // 500 = 1200, and net profit 600 − 1200 = −600.
        String reporte = VisorJasper.textos();
        assertTrue(reporte.contains("Balance General\nColmado Ana"), reporte);
        assertTrue(reporte.contains("Activos corrientes\n$ 600.00"), reporte);
        assertTrue(reporte.contains("Total pasivo y capital\n$ 1,200.00"), reporte);
        assertTrue(reporte.contains("Utilidad neta\n$ -600.00"), reporte);
    }
}
