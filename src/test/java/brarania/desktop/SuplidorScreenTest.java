/*
 * UI tests for the suppliers screen of "Colmado Ana", which lists and adds customers of type 1
 * only. It opens a supplier's balance report or their account, where amounts become CP
 * transactions. datos() seeds one consumer of type 0 and one supplier of type 1, plus a 700
 * purchase on credit from that supplier.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Customer;
import brarania.desktop.models.Transaccion;
import java.time.LocalDate;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import org.junit.jupiter.api.Test;

class SuplidorScreenTest extends PantallaTest {

    int cliente;

    @Override
    protected void datos() {
        cliente = BaseDatos.cliente(db, "Colmado Ana");
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Ana", 0));
        db.Agregar_Customer(new Customer("Distribuidora Sur", "809-555-0303", "Calle 3", cliente, "Colmado Ana", 1));
        Transaccion compra = BaseDatos.transaccion(cliente, "CP", LocalDate.now().toString(), 700, "Compra a crédito");
        // Distribuidora Sur is the second customer inserted, so the purchase points at id 2.
        compra.setCustomerId(2);
        compra.setCustomerName("Distribuidora Sur");
        db.Agregar_Transaccion(compra);
    }

    private void suplidores() {
        trabajarCliente(cliente);
        clickOn("#btnSuplidores");
    }

    @Test
    void listaYAgregaSoloSuplidores() {
        suplidores();
        TableView<Customer> lista = nodo("listaCustomers");
        // Only the supplier is listed; Juan Pérez has type 0 and is left out.
        assertEquals(1, lista.getItems().size());

        clickOn("#txtNombre").write("Ferretería Norte");
        clickOn("#txtTelefono").write("809-555-0606");
        // ENTER in the last field submits the form, so no save button is clicked.
        clickOn("#txtDireccion").write("Calle 6").type(javafx.scene.input.KeyCode.ENTER);

        assertEquals("1", BaseDatos.valor("SELECT type FROM customers WHERE name = 'Ferretería Norte'"));
        assertEquals(2, lista.getItems().size());
    }

    @Test
    void balanceImprimeLasCuentasPorPagar() {
        suplidores();
        clickOn(ConsumidorScreenTest.boton(this, "Balance", "Distribuidora Sur"));

        String reporte = VisorJasper.textos();
        assertTrue(reporte.contains("Balance de Suplidor\nDistribuidora Sur"), reporte);
        assertTrue(reporte.contains("Compra a crédito\n700.00"), reporte);
    }

    @Test
    void trabajarAbreLaCuentaDelSuplidor() {
        suplidores();
        clickOn(ConsumidorScreenTest.boton(this, "Trabajar", "Distribuidora Sur"));
        assertEquals("Balance Suplidor", ((Label) nodo("lblHeader")).getText());

        // A negative amount records a payment to the supplier.
        clickOn("#txtMonto").write("-300");
        clickOn("#btnAdd");

        // The payment is stored as CP with the supplier's id and name taken from the opened
        // account.
        assertEquals("CP|2|Distribuidora Sur", BaseDatos.valor("SELECT CONCAT(type, '|', customer_id, '|', customer_name) "
                + "FROM trans WHERE mount = -300"));
        // 700 owed minus the 300 paid gives 400.
        assertEquals("400.00", ((Label) nodo("lblBalance")).getText());
    }
}
