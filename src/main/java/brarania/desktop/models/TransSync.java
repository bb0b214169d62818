/*
 * Carries one transaction record in the form used for syncing: owner user, client id and name,
 * transaction date, created and modified times as strings, type, amount, description, a delete
 * flag, an earlier id and a customer. It only stores values. The getters and setters read and
 * write the public fields directly, with no checks or conversions, so a record keeps whatever
 * strings and numbers the caller supplies.
 */
package brarania.desktop.models;

public class TransSync {

    public int _id;
    public int _user_id;
    public int _clients_id;
    public String _client_name;
    public String _date_trans;
    public String _modified;
    public String _created;
    public String _type;
    /**
     * Amount as a primitive double, so it is 0.0 on an instance built with the no-arg constructor.
     */
    public double _mount;
    public String _describe;
    /**
     * Kept as an int flag rather than a boolean; it holds whatever value the source supplies.
     */
    public int _can_delete;
    public int _old_id;
    public int _customer_id;
    public String _customer_name;


    public TransSync(){

    }

    /**
     * Fills every field except _customer_id and _customer_name, which stay 0 and null until their
     * setters are called.
     */
    public TransSync(int id, int user_id, int client_id, String name, String date_trans, String modified, String created, String type, double mount, String describe, int can_delete, int old_id) {
        this._id = id;
        this._user_id = user_id;
        this._clients_id = client_id;
        this._client_name = name;
        this._date_trans = date_trans;
        this._modified = modified;
        this._created = created;
        this._type = type;
        this._describe = describe;
        this._mount = mount;
        this._describe = describe;
        this._can_delete = can_delete;
        this._old_id = old_id;
    }


    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int get_user_id() {
        return _user_id;
    }

    public void set_user_id(int _user_id) {
        this._user_id = _user_id;
    }

    public int get_clients_id() {
        return _clients_id;
    }

    public void set_clients_id(int _clients_id) {
        this._clients_id = _clients_id;
    }

    public String get_client_name() {
        return _client_name;
    }

    public void set_client_name(String _client_name) {
        this._client_name = _client_name;
    }

    public String get_date_trans() {
        return _date_trans;
    }

    public void set_date_trans(String _date_trans) {
        this._date_trans = _date_trans;
    }

    public String get_modified() {
        return _modified;
    }

    public void set_modified(String _modified) {
        this._modified = _modified;
    }

    public String get_created() {
        return _created;
    }

    public void set_created(String _created) {
        this._created = _created;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public double get_mount() {
        return _mount;
    }

    public void set_mount(double _mount) {
        this._mount = _mount;
    }

    public String get_describe() {
        return _describe;
    }

    public void set_describe(String _describe) {
        this._describe = _describe;
    }

    public int get_can_delete() {
        return _can_delete;
    }

    public void set_can_delete(int _can_delete) {
        this._can_delete = _can_delete;
    }

    public int get_old_id() {
        return _old_id;
    }

    public void set_old_id(int _old_id) {
        this._old_id = _old_id;
    }

    public int get_customer_id() {
        return _customer_id;
    }

    public void set_customer_id(int _customer_id) {
        this._customer_id = _customer_id;
    }

    public String get_customer_name() {
        return _customer_name;
    }

    public void set_customer_name(String _customer_name) {
        this._customer_name = _customer_name;
    }
}
