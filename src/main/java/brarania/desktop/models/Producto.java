/*
 * Holds a product with id, sku, name, description, cost and unit, plus a client id kept as text, a
 * client name, and two amounts, _anterior and _actual, that start at 0. setName upper-cases the
 * name when it is written, and getName does so again when it is read.
 */
package brarania.desktop.models;

public class Producto {
    public int _id;
    public String _sku;
    public String _name;
    public String _describe;
    public double _cost;
    public String _unit;
    public String _client_id;
    public String _cliente;
    public double _anterior = 0;
    public double _actual = 0;

    public Producto() { }

    public Producto(int id, String name, String describe, double cost, String unit, String sku){
        this._id = id;
        this._sku = sku;
        this._name = name;
        this._describe = describe;
        this._cost = cost;
        this._unit = unit;
    }

    public int getId() {
        return this._id;
    }

    public void setId(int id) {
        this._id = id;
    }

    public String getName() {
        // Upper-cases on every read, so a name set in mixed case through the constructor, such as
        // "pan", comes back as "PAN"; a null name throws NullPointerException here.
        return this._name.toUpperCase();
    }

    public void setName(String name) {
        this._name = name.toUpperCase();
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

    /**
     * Parses the text with Double.valueOf, so "12.50" stores 12.5. Text that is not a number
     * throws NumberFormatException and leaves the cost unchanged.
     */
    public void setStringCost(String cost) {
        Double _cost = Double.valueOf(cost);
        this._cost = _cost;
    }

    public String getUnit() {
        return this._unit;
    }

    public void setUnit(String unit) {
        this._unit = unit;
    }

    public String getSku() { return this._sku; }

    public void setSku(String sku) { this._sku = sku; }

    public String getClientId() { return this._client_id; }

    /**
     * Converts the int to its decimal text, so 7 is stored as "7", which getClientId then returns.
     */
    public void setClientId(int id) { this._client_id = String.valueOf(id); }

    public String getClientName() {
        return this._cliente;
    }

    public void setClientName(String client_name) {
        this._cliente = client_name;
    }

    /**
     * Reads the same _cliente field as getClientName; setCliente and setClientName both write it.
     */
    public String getCliente() { return this._cliente; }

    public void setCliente(String cliente) { this._cliente = cliente; }

    public Double getAnterior(){
        return this._anterior;
    }

    /**
     * Takes a boxed Double that is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setAnterior(Double anterior){
        this._anterior = anterior;
    }

    public Double getActual(){
        return this._actual;
    }

    public void setActual(Double actual){
        this._actual = actual;
    }
}
