/*
 * Covers the inventory-count list screen and the path from it into the count editor and back.
 * datos extends the inherited count setup with an IV transaction for a second client, so each test
 * also shows that the list and deletions touch only the current client's counts. Tests open the
 * list or editor through inherited helpers, act through the UI, and check both the visible list
 * and the trans, trans_lines and temp_lines tables.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Transaccion;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.MouseButton;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import org.junit.jupiter.api.Test;
import org.testfx.matcher.control.LabeledMatchers;

class InventarioScreenTest extends ConteoTest {

    /**
     * Looked up afresh on each call because navigating rebuilds the screen, as botonesDeNavegacion
     * shows by comparing the nodes.
     */
    TableView<Transaccion> lista() {
        return nodo("listaTransaccionesInventario");
    }

    @Override
    protected void datos() {
        super.datos();
        // This count belongs to client 2 and is expected to stay out of client 1's list, which
        // keeps the expected list size at one.
        db.execSQL("INSERT INTO trans (clients_id, clients_name, date_trans, created, modified, type, mount, _describe, can_delete, old_id) VALUES "
                + "(2, 'Colmado Vecino', '2026-11-02', '2026-11-02 10:00:00', '2026-11-02 10:00:00', 'IV', 5, 'del vecino', 1, 0)");
    }

    @Test
    void listaLosConteosDelCliente() {
        abrirLista();
        assertEquals(1, lista().getItems().size());
        assertEquals("noviembre", lista().getItems().get(0).getDescribe());
    }

    @Test
    void nuevoConteoSeGuardaYApareceEnLaLista() {
        abrirEditor();
        assertEquals("Inventario nuevo para Colmado Prueba", ((Stage) tabla().getScene().getWindow()).getTitle());
        registrar("A1", "3");
        clickOn("Guardar");
        // Saving adds a second count next to the seeded noviembre one.
        assertEquals(2, lista().getItems().size());
    }

    @Test
    void cerrarElEditorGuardaLasLineas() {
        abrirEditor();
        Stage editor = (Stage) tabla().getScene().getWindow();
        registrar("A1", "3");
        // The close request goes through the editor's close handling, which here saves the
        // registered line rather than discarding it.
        interact(() -> editor.fireEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSE_REQUEST)));
        assertFalse(editor.isShowing());
        assertEquals(2, lista().getItems().size());
    }

    @Test
    void dobleClicEditaElConteoYGuardaSobreElMismo() throws Exception {
        abrirLista();
        doubleClickOn("noviembre");
        // Opening an existing count titles the editor with its id and loads its two stored lines.
        assertEquals("Editando inventario 1 para Colmado Prueba", ((Stage) tabla().getScene().getWindow()).getTitle());
        assertEquals(2, tabla().getItems().size());
        registrar("A1", "2");
        clickOn("Guardar");
        // Registering 2 more of A1 updates count 1 in place: the list still has one count, the A1
        // quantity reaches 10, the total becomes 112, and the working temp_lines table is emptied.
        assertEquals(1, lista().getItems().size());
        assertEquals("10.0", valor("SELECT qty FROM trans_lines WHERE trans_id = 1 AND products_sku = 'A1'"));
        assertEquals("112.0", valor("SELECT mount FROM trans WHERE _id = 1"));
        assertEquals("0", valor("SELECT count(*) FROM temp_lines"));
    }

    @Test
    void elUltimoConteoSeComparaConElAnterior() {
        // A later December count with 5 of A1 is compared with November, where A1 had 8: last
        // quantity 8 and difference 5 − 8 = −3.
        db.execSQL("INSERT INTO trans (_id, clients_id, clients_name, date_trans, created, modified, type, mount, _describe, can_delete, old_id, ellapsedtime) VALUES "
                + "(3, 1, 'Colmado Prueba', '2026-12-01', '2026-12-01 10:00:00', '2026-12-01 10:00:00', 'IV', 50, 'diciembre', 1, 0, '')");
        db.execSQL("INSERT INTO trans_lines (trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty, created, modified) VALUES "
                + "(3, 1, 'ARROZ', 'Libra', 10, 'A1', 5, '', '')");
        abrirLista();
        doubleClickOn("diciembre");
        assertEquals(8.0, tabla().getItems().get(0).getLastQty());
        assertEquals(-3.0, tabla().getItems().get(0).getDif());
    }

    @Test
    void suprimirPreguntaYClicDerechoBorra() throws Exception {
        abrirLista();
        // Delete asks first and No keeps the count; a right click asks again and Sí removes it
        // with its lines, leaving only client 2's count in trans.
        clickOn("noviembre").type(KeyCode.DELETE);
        clickOn("No");
        assertEquals(1, lista().getItems().size());
        clickOn("noviembre", MouseButton.SECONDARY);
        clickOn("Sí");
        assertEquals(0, lista().getItems().size());
        assertEquals("0", valor("SELECT count(*) FROM trans_lines WHERE trans_id = 1"));
        assertEquals("1", valor("SELECT count(*) FROM trans"));
    }

    @Test
    void botonesDeNavegacion() {
        abrirLista();
        TableView<Transaccion> antes = lista();
        // The Inventario button is matched by its text among buttons, and reloading must build a
        // new list node holding the same single count.
        clickOn(lookup(".button").match(LabeledMatchers.hasText("Inventario")).<Node>query());
        assertNotSame(antes, lista());
        assertEquals(1, lista().getItems().size());
        String[][] destinos = {{"Clientes", "listaClientes"}, {"Productos", "listaProductos"}, {"Consumidores", "listaCustomers"},
            {"Suplidores", "listaCustomers"}, {"Configuración", "chkCustomer"}};
        // Each destination starts from freshly rebuilt main screens and a reopened list, then
        // checks that the target screen's node appears and the inventory list is gone.
        for (String[] destino : destinos) {
            interact(() -> BraraniaDesktop.mostrarPantallas(stage));
            abrirLista();
            clickOn(destino[0]);
            assertNotNull(nodo(destino[1]), destino[0]);
            assertNull(nodo("listaTransaccionesInventario"), destino[0]);
        }
        interact(() -> BraraniaDesktop.mostrarPantallas(stage));
        abrirLista();
        // Configurar cliente opens a separate window titled with the client's name instead of
        // replacing the screen.
        clickOn("Configurar cliente");
        assertTrue(window("Configuración Cliente Colmado Prueba").isShowing());
    }
}
