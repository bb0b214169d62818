/*
 * An immutable pair of name and unit, both fixed at construction and read through getters so a
 * cell can show them together.
 */
package brarania.desktop;

/**
 * What the article column shows in SKU mode: the product name, and beside it its unit.
 */
public class Product2Mix {

    private final String producto;
    private final String unidad;

    public Product2Mix(String producto, String unidad) {
        this.producto = producto;
        this.unidad = unidad;
    }

    public String getProducto() {
        return producto;
    }

    public String getUnidad() {
        return unidad;
    }
}
