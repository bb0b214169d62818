/*
 * Holds a product with id, a user id, name, description, cost, unit, modified and created stamps,
 * sku, an active flag and a client id. Its accessors are named after the fields, such as get_id
 * and set_cost. The stamps are plain strings with no parsing.
 */
package brarania.desktop.models;

public class ProductoSync {

    public int _id;
    public int _user_id;
    public String _name;
    public String _describe;
    public double _cost;
    public String _unit;
    public String _modified;
    public String _created;
    public int _active;
    public String _sku;
    public int _client_id;

    public ProductoSync()
    {

    }

    /**
     * The argument order is modified, created, sku, active, while the fields declare active before
     * sku; each value still goes to its own field. _client_id is not a parameter and stays 0 until
     * set_client_id is called.
     */
    public ProductoSync(int id, int user_id, String name, String describe, double cost, String unit, String modified, String created, String sku, int active)
    {
        this._id = id;
        this._user_id = user_id;
        this._name = name;
        this._describe = describe;
        this._cost = cost;
        this._unit = unit;
        this._modified = modified;
        this._created = created;
        this._sku = sku;
        this._active = active;
    }

    public int get_id() { return _id; }

    /**
     * The parameter shadows the field, so this._id is the field being written.
     */
    public void set_id(int _id) { this._id = _id; }

    public int get_user_id() {return _user_id; }

    public void set_user_id(int _user_id) {this._user_id = _user_id; }

    public String get_name() { return _name; }

    public void set_name(String _name) { this._name = _name; }

    public String get_describe() {return _describe; }

    public void set_describe(String _describe) {this._describe = _describe; }

    public double get_cost() {return _cost; }

    public void set_cost(double _cost) {this._cost = _cost; }

    public String get_unit() { return _unit; }

    public void set_unit(String _unit) { this._unit = _unit; }

    public String get_modified() { return _modified;}

    public void set_modified(String _modified) { this._modified = _modified; }

    public String get_created() { return _created;}

    public void set_created(String _created) { this._created = _created; }

    public int get_active() {
        return this._active;
    }

    public void set_active(int active) {
        this._active = active;
    }

    public String get_sku() { return this._sku; }

    public void set_sku(String sku) { this._sku = sku; }

    public int get_client_id() {return this._client_id; }

    public void set_client_id(int id) { this._client_id = id; }

}
