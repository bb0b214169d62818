/*
 * Drives the customer list of a client, opened through that client's screen: listing, filtering,
 * adding, editing a name in the table, deleting with the customer's transactions, and printing a
 * balance. Three customers are seeded, two of type 0 and one of type 1. Three receivables are also
 * seeded, so Juan Pérez owes 500 − 200 = 300.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Customer;
import brarania.desktop.models.Transaccion;
import java.time.LocalDate;
import javafx.scene.control.Button;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import org.junit.jupiter.api.Test;

class ConsumidorScreenTest extends PantallaTest {

    int cliente;

    @Override
    protected void datos() {
        cliente = BaseDatos.cliente(db, "Colmado Ana");
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Ana", 0));
        db.Agregar_Customer(new Customer("María Gómez", "809-555-0404", "Calle 4", cliente, "Colmado Ana", 0));
        // Type 1 is seeded alongside two type 0 customers, and the list shows only two of the
        // three.
        db.Agregar_Customer(new Customer("Distribuidora Sur", "809-555-0303", "Calle 3", cliente, "Colmado Ana", 1));
        // The customer ids 1 and 2 are Juan Pérez and María Gómez, in order of insertion.
        db.Agregar_Transaccion(cuenta(1, "Juan Pérez", 500, "Fiado de la semana"));
        db.Agregar_Transaccion(cuenta(1, "Juan Pérez", -200, "Abono en efectivo"));
        db.Agregar_Transaccion(cuenta(2, "María Gómez", 80, "Fiado"));
    }

    /** A customer's receivable, as the TrabajarCustomer window records it. */
    static Transaccion cuenta(int consumidor, String nombre, double monto, String comentario) {
        // Receivables have type CC, are dated today and are recorded under client id 1.
        Transaccion trans = BaseDatos.transaccion(1, "CC", LocalDate.now().toString(), monto, comentario);
        trans.setCustomerId(consumidor);
        trans.setCustomerName(nombre);
        return trans;
    }

    /** The row button with the given text of the customer with the given name. */
    static Button boton(PantallaTest prueba, String texto, String nombre) {
        // Looks for a button with this text that sits in a table cell whose row item has the given
        // customer name.
        return prueba.lookup((Button b) -> b.getText().equals(texto) && b.getParent() instanceof TableCell
                && ((Customer) ((TableCell<?, ?>) b.getParent()).getTableRow().getItem()).getName().equals(nombre)).query();
    }

    private TableView<Customer> lista() {
        return nodo("listaCustomers");
    }

    private void consumidores() {
        // The customer list is reached from that client's own screen.
        trabajarCliente(cliente);
        clickOn("#btnConsumidores");
    }

    @Test
    void listaLosConsumidoresYLosFiltra() {
        consumidores();
        assertEquals(2, lista().getItems().size());

        // "0404" only matches María Gómez's phone, so the filter also searches phones.
        clickOn("#filterField").write("0404");
        assertEquals(1, lista().getItems().size());
        assertEquals("María Gómez", lista().getItems().get(0).getName());
    }

    @Test
    void agregarRechazaUnNombreVacio() {
        consumidores();
        // Adding with an empty name shows a message and stores nothing: the three seeded customers
        // remain.
        clickOn("Agregar");
        clickOn("Aceptar");
        assertEquals("3", BaseDatos.valor("SELECT COUNT(*) FROM customers"));

        clickOn("#txtNombre").write("Pedro Díaz");
        clickOn("#txtTelefono").write("809-555-0505");
        clickOn("#txtDireccion").write("Calle 5");
        clickOn("Agregar");

        // A customer added here gets type 0 and is linked to the current client by id and name.
        assertEquals("0|" + cliente + "|Colmado Ana", BaseDatos.valor("SELECT CONCAT(type, '|', clients_id, '|', clients_name) "
                + "FROM customers WHERE name = 'Pedro Díaz'"));
        assertEquals(3, lista().getItems().size());
    }

    @Test
    void editarElNombreEnLaTabla() {
        consumidores();
        doubleClickOn("Juan Pérez");
        // Control+A replaces the cell's text, and Enter commits the edit.
        push(KeyCode.CONTROL, KeyCode.A).write("Juan Pérez Díaz").type(KeyCode.ENTER);

        // Customer id 1 is Juan Pérez.
        assertEquals("Juan Pérez Díaz", BaseDatos.valor("SELECT name FROM customers WHERE _id = 1"));
    }

    @Test
    void borrarUnConsumidorBorraSusTransacciones() {
        consumidores();
        clickOn(boton(this, "Borrar", "María Gómez"));
        clickOn("Sí");

        assertNull(BaseDatos.valor("SELECT _id FROM customers WHERE _id = 2"));
        // María Gómez's receivable of 80 goes with her.
        assertNull(BaseDatos.valor("SELECT _id FROM trans WHERE customer_id = 2"));
        assertEquals(1, lista().getItems().size());
    }

    @Test
    void unConsumidorRecienAgregadoSeBorraSinTocarOtrasTransacciones() {
        // One sale of the client, not tied to any customer. With the three receivables this makes
        // four transactions.
        db.Agregar_Transaccion(BaseDatos.transaccion(cliente, "VT", LocalDate.now().toString(), 1000, "Ventas"));
        consumidores();
        clickOn("#txtNombre").write("Pedro Díaz");
        clickOn("#txtTelefono").write("809-555-0505");
        clickOn("#txtDireccion").write("Calle 5");
        clickOn("Agregar");
        clickOn(boton(this, "Borrar", "Pedro Díaz"));
        clickOn("Sí");

        assertNull(BaseDatos.valor("SELECT _id FROM customers WHERE name = 'Pedro Díaz'"));
        // The new customer had no transactions, so all four stay.
        assertEquals("4", BaseDatos.valor("SELECT COUNT(*) FROM trans"));
    }

    @Test
    void balanceImprimeElEstadoDeCuenta() {
        consumidores();
        clickOn(boton(this, "Balance", "Juan Pérez"));

        String reporte = VisorJasper.textos();
        assertTrue(reporte.contains("Balance de Consumidor\nJuan Pérez"), reporte);
        // The receivable's comment is followed by its amount, with two decimals.
        assertTrue(reporte.contains("Fiado de la semana\n500.00"), reporte);
        // 500 − 200 = 300.00 remains.
        assertTrue(reporte.contains("Saldo final\n300.00"), reporte);
    }
}
