/*
 * UI tests for one consumer's account screen, opened through "Trabajar" on the Consumidores
 * screen. The header labels give the number of lines, the history (positive charges), credits,
 * debits and balance. The tests add charges and payments, reverse lines three ways and print the
 * statement. datos() gives Juan Pérez, customer id 1, a 500 charge and a 200 payment.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Customer;
import brarania.desktop.models.CustomerBalance;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import org.junit.jupiter.api.Test;

class TrabajarCustomerTest extends PantallaTest {

    int cliente;

    @Override
    protected void datos() {
        cliente = BaseDatos.cliente(db, "Colmado Ana");
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Ana", 0));
        db.Agregar_Transaccion(ConsumidorScreenTest.cuenta(1, "Juan Pérez", 500, "Fiado de la semana"));
        db.Agregar_Transaccion(ConsumidorScreenTest.cuenta(1, "Juan Pérez", -200, "Abono en efectivo"));
    }

    /** The "Trabajar" button of the customer on the Consumidores screen. */
    private void trabajarJuan() {
        trabajarCliente(cliente);
        clickOn("#btnConsumidores");
        clickOn(ConsumidorScreenTest.boton(this, "Trabajar", "Juan Pérez"));
    }

    private String etiqueta(String fxId) {
        return ((Label) nodo(fxId)).getText();
    }

    private TableView<CustomerBalance> lista() {
        return nodo("listaTransacciones");
    }

    @Test
    void laCuentaMuestraHistoricoCreditosDebitosYBalance() {
        trabajarJuan();

        assertEquals("Balance Consumidor", etiqueta("lblHeader"));
        // With 500 charged and 200 paid: history and credits 500, debits −200, balance 300.
        assertEquals("2", etiqueta("lblLineas"));
        assertEquals("500.00", etiqueta("lblHistorico"));
        assertEquals("500.00", etiqueta("lblCreditos"));
        assertEquals("-200.00", etiqueta("lblDebitos"));
        assertEquals("300.00", etiqueta("lblBalance"));
    }

    @Test
    void agregarUnCargoYUnAbono() {
        trabajarJuan();
        clickOn("#txtMonto").write("100");
        clickOn("#txtComentario").write("Fiado del lunes");
        clickOn("#btnAdd");
        // The amount field still holds the previous text, so Ctrl+A makes −50 replace it instead
        // of appending.
        clickOn("#txtMonto").push(KeyCode.CONTROL, KeyCode.A).write("-50");
        clickOn("#btnAdd");

        // A charge made here is stored as CC under the worked client's id.
        assertEquals("CC|" + cliente + "|Juan Pérez", BaseDatos.valor("SELECT CONCAT(type, '|', clients_id, '|', customer_name) "
                + "FROM trans WHERE _describe = 'Fiado del lunes'"));
        // 300 + 100 − 50 gives 350; history 500 + 100 gives 600; debits −200 − 50 give −250; four
        // rows in all.
        assertEquals("350.00", etiqueta("lblBalance"));
        assertEquals("600.00", etiqueta("lblHistorico"));
        assertEquals("-250.00", etiqueta("lblDebitos"));
        assertEquals(4, lista().getItems().size());
    }

    @Test
    void reversarConElBoton() {
        trabajarJuan();
        // The first "Reversar" button belongs to the 500 charge, id 1. Its reversal leaves the
        // balance at −200, keeps the history at 500 and adds a third line.
        clickOn(lookup((javafx.scene.control.Button b) -> b.getText().equals("Reversar")).queryButton());
        clickOn("Sí");

        // Both the charge and its counter row are no longer reversible, so their can_delete values
        // sum to 0.
        assertEquals("0", BaseDatos.valor("SELECT SUM(can_delete) FROM trans WHERE _describe = 'Fiado de la semana' OR old_id = 1"));
        assertEquals("-200.00", etiqueta("lblBalance"));
        assertEquals("500.00", etiqueta("lblHistorico"));
        assertEquals("3", etiqueta("lblLineas"));
    }

    @Test
    void reversarConSuprimirYConClicDerecho() {
        trabajarJuan();
        // The payment is reversed with Delete and the charge with a right click. Trying both again
        // opens no dialog, because a reversed line cannot be reversed twice.
        clickOn("Abono en efectivo").type(KeyCode.DELETE);
        clickOn("Sí");
        clickOn("Fiado de la semana", MouseButton.SECONDARY);
        clickOn("Sí");
        clickOn("Abono en efectivo").type(KeyCode.DELETE);
        clickOn("Fiado de la semana", MouseButton.SECONDARY);

        assertTrue(lookup(".dialog-pane").tryQuery().isEmpty());
        // 500 − 200 − 500 + 200 sums to 0, and all four rows, the originals and their counter
        // rows, are marked not reversible.
        assertEquals(0.0, Double.valueOf(BaseDatos.valor("SELECT SUM(mount) FROM trans WHERE customer_id = 1")));
        assertEquals("4", BaseDatos.valor("SELECT COUNT(*) FROM trans WHERE customer_id = 1 AND can_delete = 0"));
        assertEquals("0.00", etiqueta("lblBalance"));
    }

    @Test
    void imprimirElEstadoDeCuenta() {
        trabajarJuan();
        clickOn("#btnPrint");

        String reporte = VisorJasper.textos();
        assertTrue(reporte.contains("Balance de Consumidor\nJuan Pérez"), reporte);
        assertTrue(reporte.contains("Abono en efectivo\n-200.00"), reporte);
        assertTrue(reporte.contains("Saldo final\n300.00"), reporte);
    }
}
