/*
 * Two UI tests of adding a product. The first opens the add window from the start screen with
 * inventory control on, then checks the suggested SKU, the empty-name dialog, the stored fields
 * and the SKU counter. The second opens the all-clients window directly and checks that the
 * product goes only to clients without that SKU, with numerador advanced by one.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Producto;
import java.util.List;
import java.util.stream.Collectors;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.Test;

class AddProductoTest extends PantallaTest {

    /** Inventory control with SKUs A1, A2, ... for the whole shop; A1 is taken. */
    @Override
    protected void datos() {
        db.setInventarioConfig(true);
        db.setInventarioAutoConfig(true);
        db.setInventarioPrefConfig("A");
        db.setInventarioNumConfig(1);
        // With prefix A, the counter at 1 and A1 already taken, the window is expected to suggest
        // A2.
        db.Agregar_Producto(new Producto(0, "Arroz", "", 25.5, "Libra", "A1"));
    }

    @Test
    void agregaUnProductoDesdeElInicioConElSkuSiguienteYCancelarSoloCierra() {
        clickOn("Agregar producto");
        clickOn("Cancelar");
        // Cancel closes the window without saving, so its SKU field is no longer found.
        assertNull(nodo("txtSku"));

        clickOn("Agregar producto");
        TextField sku = nodo("txtSku");
        assertEquals("A2", sku.getText());
        clickOn("Guardar");
        // Saving with an empty name is refused with this message, and the window stays open.
        assertEquals("Ingrese el Nombre del Producto", responder("Aceptar"));
        clickOn("#txtNombre").write("Leche");
        clickOn("#txtCosto").write("55");
        clickOn("#txtDescribe").write("Caja de 1 litro");
        clickOn("Guardar");

        assertNull(nodo("txtSku"));
        Producto nuevo = db.Obtener_Sku("A2");
        // The name is stored upper-cased, and the unit left untouched becomes "Unidad".
        assertEquals("LECHE", nuevo.getName());
        assertEquals(55.0, nuevo.getCost());
        assertEquals("Caja de 1 litro", nuevo.getDescribe());
        assertEquals("Unidad", nuevo.getUnit());
        // The counter ends at 3, one past the A2 just used.
        assertEquals(3, db.getInventarioNumConfig());
    }

    /**
     * As the inventory editor opens it: the name typed there, then initData. Its numbering is the
     * numerador setting; the SKU counter of the other windows stays.
     */
    @Test
    void paraTodosAgregaElProductoACadaClienteQueNoLoTiene() throws Exception {
        db.Agregar_Cliente(new Cliente("Colmado Ana", "809-555-0101", "Calle 1"));
        db.Agregar_Cliente(new Cliente("Bodega Luis", "809-555-0202", "Av. Duarte 5"));
        int luis = db.Clientes_Ultimo_ID();
        // Luis already holds the product under IND0007, so only Ana should get a new row.
        db.Agregar_Producto_cliente(new Producto(0, "Leche", "", 50, "Unidad", "IND0007") {{ setClientId(luis); }});
        // A numerador of "7" gives the expected SKU IND0007.
        db.setSetting("numerador", "7");

        FXMLLoader cargador = new FXMLLoader(AddProductoControllerTodos.class.getResource("AddProductoTodos.fxml"));
        // Loading and showing run inside interact, on the FX thread; nombre is assigned before
        // initData reads it.
        interact(() -> {
            Parent vista = cargador.load();
            AddProductoControllerTodos controlador = cargador.getController();
            controlador.nombre = "Leche";
            Stage ventana = new Stage();
            controlador.initData(ventana);
            ventana.setScene(new Scene(vista, 517, 497));
            ventana.show();
            return null;
        });
        clickOn("#txtCosto").write("55");
        clickOn("Guardar");

        AddProductoControllerTodos controlador = cargador.getController();
        assertTrue(controlador.saved);
        assertEquals("IND0007", controlador.sku);
        assertNull(nodo("txtSku"));
        List<String> filas = db.getProducts(" WHERE sku = 'IND0007' ORDER BY _id").stream()
                .map(p -> p.getClientId() + ":" + p.getName() + ":" + p.getCost()).collect(Collectors.toList());
        // Ordered by _id: Luis's existing row keeps its cost of 50, and the new row for Ana, added
        // just before Luis, gets 55.
        assertEquals(List.of(luis + ":LECHE:50.0", (luis - 1) + ":LECHE:55.0"), filas);
        assertEquals("8", db.getSetting("numerador"));
        assertEquals(1, db.getInventarioNumConfig());
    }
}
