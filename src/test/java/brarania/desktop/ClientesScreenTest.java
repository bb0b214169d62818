/*
 * Drives the Clientes screen over three seeded clients: filtering, adding from the start window,
 * rejecting an empty name, editing cells, confirmed deletion, opening a client's transactions, and
 * printing the filtered list. The expected orders follow the insertion order in `datos`.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Cliente;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

class ClientesScreenTest extends PantallaTest {

    @Override
    protected void datos() {
        // Inserted in this order, so the table and `Obtener_Clientes()` list them as Colmado Ana,
        // Bodega Luis, Super Marta.
        for (String[] datos : new String[][]{{"Colmado Ana", "809-555-0101", "Calle 1"},
            {"Bodega Luis", "809-555-0202", "Av. Duarte 5"}, {"Super Marta", "829-555-0303", "Calle Sol 9"}}) {
            db.Agregar_Cliente(new Cliente(datos[0], datos[1], datos[2]));
        }
    }

    private List<String> nombresEnLaTabla() {
        TableView<Cliente> tabla = nodo("listaClientes");
        return tabla.getItems().stream().map(Cliente::getName).collect(Collectors.toList());
    }

    @Test
    void listaYFiltraPorNombreOTelefono() {
        clickOn("Clientes");
        assertEquals(List.of("Colmado Ana", "Bodega Luis", "Super Marta"), nombresEnLaTabla());
        // Upper-case "LUIS" still matches "Bodega Luis", so the filter ignores case.
        clickOn("#filterField").write("LUIS");
        assertEquals(List.of("Bodega Luis"), nombresEnLaTabla());
        // Erases the four letters of "LUIS" and types "829", which only Super Marta's phone
        // contains. The filter therefore also searches phones.
        eraseText(4).write("829");
        assertEquals(List.of("Super Marta"), nombresEnLaTabla());
    }

    @Test
    void agregaUnClienteDesdeLaVentanaDelInicioConEnter() {
        clickOn("Agregar cliente");
        // Each Enter moves on to the next field. The Enter after the address saves the client.
        clickOn("#txtNombreCliente").write("Farmacia Rosa").type(KeyCode.ENTER);
        write("809-555-0404").type(KeyCode.ENTER);
        write("Calle Luna 3").type(KeyCode.ENTER);

        Cliente nuevo = db.Obtener_Cliente(db.Clientes_Ultimo_ID());
        assertEquals("Farmacia Rosa", nuevo.getName());
        assertEquals("809-555-0404", nuevo.getPhone());
        assertEquals("Calle Luna 3", nuevo.getAddress());
        // After saving, the name field is emptied and focused again, ready for the next client.
        TextField nombre = nodo("txtNombreCliente");
        assertTrue(nombre.isFocused());
        assertEquals("", nombre.getText());
        // The add window is closed on the FX thread, because closing a stage off that thread is
        // not allowed.
        interact(() -> ((Stage) nombre.getScene().getWindow()).close());
        clickOn("Clientes");
        assertEquals(List.of("Colmado Ana", "Bodega Luis", "Super Marta", "Farmacia Rosa"), nombresEnLaTabla());
    }

    @Test
    void unNombreVacioSeRechaza() {
        clickOn("Clientes");
        // Enter on an empty name and pressing "Guardar cliente" both raise the same message.
        clickOn("#txtNombreCliente").type(KeyCode.ENTER);
        assertEquals("Por favor ingrese el Nombre del Cliente", responder("Aceptar"));
        clickOn("#txtTelefonoCliente").write("809-555-0505");
        clickOn("#txtDireccionCliente").write("Calle 2");
        clickOn("Guardar cliente");
        assertEquals("Por favor ingrese el Nombre del Cliente", responder("Aceptar"));
        // Neither attempt saved a row: the three seeded clients remain.
        assertEquals(3, db.Obtener_Clientes().size());
    }

    @Test
    void editaNombreYProximaFechaEnLaTabla() {
        clickOn("Clientes");
        editar("clienteNombre", 0, "Colmado Ana Maria");
        editar("clienteNext", 0, "2026-02-01");
        // Row 0 of the table is the first row of `Obtener_Clientes()`, so the edits show up there.
        Cliente editado = db.Obtener_Clientes().get(0);
        assertEquals("Colmado Ana Maria", editado.getName());
        assertEquals("2026-02-01", editado.getNext());
    }

    @Test
    void borraUnClienteSoloAlConfirmar() {
        clickOn("Clientes");
        clickOn(celda("clienteBorrar", 0).getGraphic());
        // Cancelling must leave all three clients in place.
        responder("Cancelar");
        assertEquals(3, db.Obtener_Clientes().size());
        clickOn(celda("clienteBorrar", 0).getGraphic());
        responder("Sí");
        assertEquals(List.of("Bodega Luis", "Super Marta"), nombresEnLaTabla());
        assertEquals(2, db.Obtener_Clientes().size());
    }

    @Test
    void trabajarAbreLasTransaccionesDelCliente() {
        clickOn("Clientes");
        // Row 1 is Bodega Luis. After confirming, the handler's current client must be that
        // client's id.
        clickOn(celda("clienteTrabajar", 1).getGraphic());
        responder("Sí");
        assertEquals(db.Obtener_Clientes().get(1).getID(), db.getClienteId());
        assertTrue(this.<Text>nodo("lblNombreCliente").getText().contains("Bodega Luis"));
        assertNotNull(nodo("listaTransacciones"));
    }

    @Test
    void imprimeLosClientesQueCoincidenConElFiltro() throws Exception {
        clickOn("Clientes");
        clickOn("#filterField").write("Ana");
        clickOn("Imprimir lista");
        // The printed report's texts, one per line, are compared as whole lines.
        List<String> reporte = List.of(VisorJasper.textos().split("\n"));
        assertTrue(reporte.containsAll(List.of("Lista de Clientes", "Colmado Ana", "809-555-0101", "Calle 1")));
        assertFalse(reporte.contains("Bodega Luis"));

        // Erases "Ana" and types "Pedro", which matches nobody. Printing then gives a message
        // instead of a report.
        clickOn("#filterField").eraseText(3).write("Pedro");
        clickOn("Imprimir lista");
        assertTrue(responder("Aceptar").startsWith("No se encontraron registros"));
    }
}
