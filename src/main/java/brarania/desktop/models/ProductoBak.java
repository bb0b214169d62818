/*
 * Holds a product with id, sku, name, description, cost and unit, plus an int active flag and an
 * int client id. Unlike Producto, it stores and returns the name exactly as given.
 */
package brarania.desktop.models;

public class ProductoBak {
    public int _id;
    public String _sku;
    public String _name;
    public String _describe;
    public double _cost;
    public String _unit;
    public int _active;
    public int _client_id;

    public ProductoBak() { }

    /**
     * Sets every field except _client_id, which stays 0 until setClientId is called; sku again
     * comes after unit in the argument list.
     */
    public ProductoBak(int id, String name, String describe, double cost, String unit, String sku, int active){
        this._id = id;
        this._sku = sku;
        this._name = name;
        this._describe = describe;
        this._cost = cost;
        this._unit = unit;
        this._active = active;
    }

    public int getId() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getDescribe() {
        return this._describe;
    }

    public void setDescribe(String describe) {
        this._describe = describe;
    }

    public double getCost() {
        return this._cost;
    }

    public void setCost(double cost) {
        this._cost = cost;
    }

    public String getUnit() {
        return this._unit;
    }

    public void setUnit(String unit) {
        this._unit = unit;
    }

    public String getSku() { return this._sku; }

    public void setSku(String sku) { this._sku = sku; }

    public int getActive() {
        return this._active;
    }

    public void setActive(int active) {
        this._active = active;
    }

    /**
     * The client id is an int here, stored with no conversion to text.
     */
    public void setClientId(int id) { this._client_id = id;}

    public int getClientId() { return this._client_id;}
}
