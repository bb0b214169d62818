package brarania.desktop;

/**
 * What the article column shows in SKU mode: the product name, and beside it its unit.
 */
public class Product2Mix {

    private final String producto;
    private final String unitid;

    public Product2Mix(String producto, String unitid) {
        this.producto = producto;
        this.unitid = unitid;
    }

    public String getProducto() {
        return producto;
    }

    public String getUnitid() {
        return unitid;
    }
}
