/*
 * A mutable record whose public fields also have get_/set_ accessors, so values can be read or
 * written either way. Nothing is checked: the int fields are 0 and the String fields null until
 * set.
 */
package brarania.desktop.models;

/**
 * Plain customer or supplier record used for syncing, in the form of TransSync.
 */
public class CustomerSync {

    public int _id;
    public int _user_id;
    /**
     * _client_id and _client_name are set independently, so nothing here keeps them in step.
     */
    public int _client_id;
    public String _client_name;
    public String _name;
    public String _phone_number;
    public String _address;
    public String _created;
    public String _modified;
    public int _active;
    /**
     * A plain int; no value is checked against a list.
     */
    public int _type;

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

    public int get_client_id() {
        return _client_id;
    }

    public void set_client_id(int _client_id) {
        this._client_id = _client_id;
    }

    public String get_client_name() {
        return _client_name;
    }

    public void set_client_name(String _client_name) {
        this._client_name = _client_name;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_phone_number() {
        return _phone_number;
    }

    public void set_phone_number(String _phone_number) {
        this._phone_number = _phone_number;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public String get_created() {
        return _created;
    }

    public void set_created(String _created) {
        this._created = _created;
    }

    public String get_modified() {
        return _modified;
    }

    public void set_modified(String _modified) {
        this._modified = _modified;
    }

    public int get_active() {
        return _active;
    }

    public void set_active(int _active) {
        this._active = _active;
    }

    public int get_type() {
        return _type;
    }

    public void set_type(int _type) {
        this._type = _type;
    }
}
