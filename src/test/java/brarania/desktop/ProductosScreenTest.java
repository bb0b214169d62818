/*
 * Drives the Productos screen as Colmado Ana and checks both the table and the database: listing
 * and filtering, adding under the next SKU, refusing a SKU Ana already has while allowing one only
 * Luis has, editing cells, deleting one product or a SKU for all clients, and printing. Each test
 * starts from abrirProductosDeAna, and nombresEnLaTabla reads the table's current items.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Producto;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import org.junit.jupiter.api.Test;

class ProductosScreenTest extends ProductosDeClienteTest {

    private List<String> nombresEnLaTabla() {
        TableView<Producto> tabla = nodo("listaProductos");
        return tabla.getItems().stream().map(Producto::getName).collect(Collectors.toList());
    }

    @Test
    void listaLosDelClienteYFiltraPorSkuONombre() {
        abrirProductosDeAna();
        // Only Ana's two products are listed, and their names come back upper-case.
        assertEquals(List.of("ARROZ", "HABICHUELAS"), nombresEnLaTabla());
        // p8 matches the SKU P8 whatever the case; eraseText(2) then removes those two characters
        // before rro matches ARROZ by its name.
        clickOn("#filterField").write("p8");
        assertEquals(List.of("HABICHUELAS"), nombresEnLaTabla());
        eraseText(2).write("rro");
        assertEquals(List.of("ARROZ"), nombresEnLaTabla());
    }

    @Test
    void agregaUnProductoDelClienteConElSkuSiguiente() {
        abrirProductosDeAna();
        TextField sku = nodo("skuProducto");
        assertEquals("P9", sku.getText());
        clickOn("#nombreProducto").write("Azucar");
        // The asserts show the typed 3x0.5. saved as 30.5: the x and the second dot are dropped.
        clickOn("#costoProducto").write("3x0.5.");
        clickOn("Guardar producto");

        Producto nuevo = db.Obtener_Sku("P9");
        assertEquals("AZUCAR", nuevo.getName());
        assertEquals(30.5, nuevo.getCost());
        assertEquals(String.valueOf(ana), nuevo.getClientId());
        // Saving P9 moves the stored counter to 10 and the field to P10, the next proposal.
        assertEquals(10, db.getInventarioNumConfig());
        assertEquals("P10", sku.getText());
        assertEquals(3, nombresEnLaTabla().size());
    }

    @Test
    void unSkuRepetidoDelClienteSeRechazaPeroElDeOtroClienteNo() {
        abrirProductosDeAna();
        TextField sku = nodo("skuProducto");
        // Puts the SKU straight into the field on the FX thread, replacing the proposed one.
        interact(() -> sku.setText("P8"));
        clickOn("#nombreProducto").write("Sal");
        clickOn("#costoProducto").write("10");
        clickOn("Guardar producto");
        assertEquals("El SKU del articulo ya existe", responder("Aceptar"));
        // The refused product adds no row to the table.
        assertEquals(2, nombresEnLaTabla().size());

        // B1 belongs only to Luis; the name and cost typed above are still in their fields, so the
        // second save stores SAL for Ana under B1.
        interact(() -> sku.setText("B1"));
        clickOn("Guardar producto");
        assertEquals("SAL", db.Obtener_Sku("B1").getName());
        assertEquals(String.valueOf(ana), db.Obtener_Sku("B1").getClientId());
    }

    @Test
    void editaSkuNombreCostoYUnidadEnLaTabla() {
        abrirProductosDeAna();
        // Each column of row 0 is edited in turn; the product is then found by its new SKU.
        editar("productoSKU", 0, "P70");
        editar("productoNombre", 0, "Arroz Selecto");
        editar("productoCosto", 0, "27.75");
        editar("productoUnidad", 0, "Saco");
        Producto editado = db.Obtener_Sku("P70");
        assertEquals("ARROZ SELECTO", editado.getName());
        assertEquals(27.75, editado.getCost());
        assertEquals("Saco", editado.getUnit());
    }

    @Test
    void borraUnProductoOElSkuParaTodosLosClientes() {
        abrirProductosDeAna();
        // Row 1 is Ana's P8, so its button deactivates only that one product and leaves Luis's P7
        // and B1 active.
        clickOn(celda("productoBorrar", 1).getGraphic());
        responder("Sí");
        assertEquals(List.of(ana + ":P7", luis + ":P7", luis + ":B1"), skusActivos());
        // Row 0's delete-all button on P7 deactivates P7 for both clients; Ana is left with
        // nothing to list.
        clickOn(celda("productoBorrarTodos", 0).getGraphic());
        responder("Sí");
        assertEquals(List.of(luis + ":B1"), skusActivos());
        assertTrue(nombresEnLaTabla().isEmpty());
    }

    @Test
    void imprimeLosProductosDelClienteQueCoinciden() throws Exception {
        abrirProductosDeAna();
        // P matches both of Ana's SKUs; Luis's Aceite and his 26.00 cost for P7 must not appear in
        // the report.
        clickOn("#filterField").write("P");
        clickOn("Imprimir lista");
        // The report's texts, one per line.
        List<String> reporte = List.of(VisorJasper.textos().split("\n"));
        assertTrue(reporte.containsAll(List.of("Lista de Productos", "P7", "ARROZ", "25.50", "P8", "HABICHUELAS")));
        assertFalse(reporte.contains("ACEITE"));
        assertFalse(reporte.contains("26.00"));
    }
}
