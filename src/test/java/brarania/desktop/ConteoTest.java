/*
 * Provides the shared setup for the inventory count tests. Two clients are seeded, only the first
 * with inventory on, and products belong to each. One earlier count (type IV) of the first client
 * is also stored. Helpers open the count list or editor and find nodes inside its window.
 * `abrirLista` sets the current client before opening the screen, and every other helper expects
 * the editor or the named window to be open.
 */
package brarania.desktop;

import brarania.desktop.models.TranLine;
import java.sql.ResultSet;
import javafx.scene.Node;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;

/**
 * Test helper for the inventory count jobs: two clients with products, an earlier count of the
 * first one, and the count editor opened from the Inventario screen.
 */
abstract class ConteoTest extends PantallaTest {

    @Override
    protected void datos() {
        // Only client 1 has inventario set. Client 2's product belongs to the other client.
        db.execSQL("INSERT INTO clients (_id, name, phone, address, created, modified, active, inventario) VALUES "
                + "(1, 'Colmado Prueba', '809', 'Calle 1', '', '', 1, 1), (2, 'Colmado Vecino', '809', 'Calle 2', '', '', 1, 0)");
        db.execSQL("UPDATE license SET producto = 1");
        db.execSQL("INSERT INTO products (name, _describe, cost, unit, created, modified, active, sku, client_id) VALUES "
                + "('ARROZ', '', 10, 'Libra', '', '', 1, 'A1', 1), ('HABICHUELA', '', 4, 'Libra', '', '', 1, 'B2', 1), "
                + "('ACEITE', '', 150, 'Unidad', '', '', 1, 'C3', 2)");
        // The stored amount 92 equals the lines below: 8 × 10 + 4 × 3 = 80 + 12. The habichuela
        // line keeps cost 3, while its product now costs 4.
        db.execSQL("INSERT INTO trans (_id, clients_id, clients_name, date_trans, created, modified, type, mount, _describe, can_delete, old_id, ellapsedtime) VALUES "
                + "(1, 1, 'Colmado Prueba', '2026-11-01', '2026-11-01 10:00:00', '2026-11-01 10:00:00', 'IV', 92, 'noviembre', 1, 0, '00:10:00')");
        db.execSQL("INSERT INTO trans_lines (trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty, created, modified) VALUES "
                + "(1, 1, 'ARROZ', 'Libra', 10, 'A1', 8, '', ''), (1, 2, 'HABICHUELA', 'Libra', 3, 'B2', 4, '', '')");
    }

    /** The Inventario screen with the counts of the first client. */
    void abrirLista() {
        // The current client is set before the screen opens, so the list shows client 1's counts.
        db.setClienteId(1);
        clickOn("Inventario");
        clickOn("Mostrar inventarios");
    }

    void abrirEditor() {
        abrirLista();
        clickOn("Nuevo inventario");
    }

    /** A node of the editor window. */
    <T extends Node> T ed(String fxId) {
        // The editor is the window that holds `listaInventario`. The search is limited to that
        // window.
        Node tabla = lookup("#listaInventario").query();
        return from(tabla.getScene().getRoot()).lookup("#" + fxId).query();
    }

    /** A node of the window with the given title. */
    <T extends Node> T en(String ventana, String fxId) {
        return from(window(ventana).getScene().getRoot()).lookup("#" + fxId).query();
    }

    TableView<TranLine> tabla() {
        return ed("listaInventario");
    }

    /** Records a count line the way the keyboard does: SKU, quantity, then the cost shown. */
    void registrar(String sku, String cantidad) {
        // The first Enter takes the SKU, the second the quantity, and the third accepts the cost
        // shown.
        clickOn((Node) ed("txtSku")).write(sku).type(KeyCode.ENTER).write(cantidad).type(KeyCode.ENTER).type(KeyCode.ENTER);
    }

    /** The first column of the first row of a query, or null. */
    String valor(String sql) throws Exception {
        // Goes through this test's handler and passes SQL errors on to the caller.
        ResultSet rs = db.execSQL(sql);
        return rs.next() ? rs.getString(1) : null;
    }
}
