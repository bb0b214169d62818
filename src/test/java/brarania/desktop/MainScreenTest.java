/*
 * Checks the main screen's tiles: each button leads to its screen, recognised by a node id only
 * that screen has, with Inicio returning home between them.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MainScreenTest extends PantallaTest {

    @Test
    void cadaBotonLlevaASuPantalla() {
        assertTrue(nodo("botonProducto").isVisible());
        clickOn("Clientes");
        assertNotNull(nodo("listaClientes"));
        clickOn("Inicio");
        clickOn("#botonProducto");
        assertNotNull(nodo("listaProductos"));
        clickOn("Inicio");
        clickOn("Configuración");
        assertNotNull(nodo("chkCustomer"));
        clickOn("Inicio");
        clickOn("Inventario");
        assertNotNull(nodo("listaTransaccionesInventario"));
    }

    @Test
    void conProductosPorClienteSeOcultaElMosaicoDeProductos() {
        // With products kept per client and the licence's last run moved into the past, rebuilding
        // the main screens hides both the product button and its tile.
        db.setProductoConfig(true);
        db.execSQL("UPDATE license SET lastrun = '2020-01-01 00:00:00'");
        interact(() -> BraraniaDesktop.mostrarPantallas(stage));
        assertFalse(nodo("botonProducto").isVisible());
        assertFalse(nodo("rctProducto").isVisible());
    }
}
