/*
 * Fixture for the product screen tests. datos turns the product setting on and adds two clients,
 * each with its own products; both have a P7 SKU, so the separation between clients can be
 * checked. abrirProductosDeAna sets the current client and the inventory numbering, then walks to
 * Productos. skusActivos reads the active products back as client:SKU strings for the asserts.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Producto;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Products kept per client (the product setting on); the current client, Colmado Ana, numbers its
 * SKUs from P7.
 */
abstract class ProductosDeClienteTest extends PantallaTest {

    /**
     * Each id is read with Clientes_Ultimo_ID right after its own Agregar_Cliente, so the two
     * reads must stay in that order.
     */
    int ana;
    int luis;

    @Override
    protected void datos() {
        db.setProductoConfig(true);
        db.Agregar_Cliente(new Cliente("Colmado Ana", "809-555-0101", "Calle 1"));
        ana = db.Clientes_Ultimo_ID();
        db.Agregar_Cliente(new Cliente("Bodega Luis", "809-555-0202", "Av. Duarte 5"));
        luis = db.Clientes_Ultimo_ID();
        producto(ana, "P7", "Arroz", 25.5);
        producto(ana, "P8", "Habichuelas", 40);
        producto(luis, "P7", "Arroz", 26);
        producto(luis, "B1", "Aceite", 120);
    }

    private void producto(int cliente, String sku, String nombre, double costo) {
        // The anonymous subclass sets the client id in an instance initializer because the
        // constructor takes none; 0 is passed as the constructor's first argument.
        db.Agregar_Producto(new Producto(0, nombre, "", costo, "Libra", sku) {{ setClientId(cliente); }});
    }

    /**
     * Gives Colmado Ana inventory control with SKUs from P7, and opens its products the way the
     * per-client mode leads there: Clientes, its "Trabajar" button, then Productos.
     */
    void abrirProductosDeAna() {
        // Written before the clicks, so the Productos screen finds them when it opens.
        db.setClienteId(ana);
        db.setInventarioConfig(true);
        db.setInventarioAutoConfig(true);
        db.setInventarioPrefConfig("P");
        db.setInventarioNumConfig(7);
        clickOn("Clientes");
        // Takes row 0 of the list to be Colmado Ana.
        clickOn(celda("clienteTrabajar", 0).getGraphic());
        responder("Sí");
        clickOn("Productos");
    }

    protected List<String> skusActivos() {
        // Covers every client, in insertion order by _id; for client 5 with SKU P7 an entry reads
        // 5:P7.
        return db.getProducts(" WHERE active = 1 ORDER BY _id").stream()
                .map(p -> p.getClientId() + ":" + p.getSku()).collect(Collectors.toList());
    }
}
