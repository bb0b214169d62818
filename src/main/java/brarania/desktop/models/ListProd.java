/*
 * Holds a product entry (id, sku, name, description, cost and unit), each with a getter and
 * setter; most accessor names stay lower-case after get or set, such as getdescribe, setcost and
 * getsku.
 */
package brarania.desktop.models;

public class ListProd {
    public int _id;
    public String _sku;
    public String _name;
    public String _describe;
    public double _cost;
    public String _unit;

    public ListProd() { }

    /**
     * Takes sku as the last argument even though _sku is the second field, and each argument still
     * lands in its own field. The no-argument constructor leaves the strings null and the cost at
     * 0.0.
     */
    public ListProd(int id, String name, String describe, double cost, String unit, String sku){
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
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String getdescribe() {
        return this._describe;
    }

    public void setdescribe(String describe) {
        this._describe = describe;
    }

    public double getcost() {
        return this._cost;
    }

    public void setcost(double cost) {
        this._cost = cost;
    }

    public String getunit() {
        return this._unit;
    }

    public void setunit(String unit) {
        this._unit = unit;
    }

    public String getsku() { return this._sku; }

    public void setsku(String sku) { this._sku = sku; }
}
