/*
 * A mutable record whose public fields also have get_/set_ accessors, so values can be read or
 * written either way. The accessors only copy values, and nothing is checked. The int fields are 0
 * and the String fields null until set, so a partly filled record passes those defaults on to
 * whatever reads it.
 */
package brarania.desktop.models;

/**
 * Plain client record used for syncing, in the form of TransSync.
 */
public class ClientesSync {

    public int _id;
    public int _user_id;
    public String _name;
    public String _phone;
    public String _address;
    /**
     * _created and _modified are plain strings; no date format is checked or parsed here.
     */
    public String _created;
    public String _modified;
    /**
     * _active and the _inventario fields other than _inventarioPref are ints, not booleans, and
     * any int is accepted.
     */
    public int _active;
    public int _inventario;
    public int _inventarioBuscar;
    public int _inventarioAuto;
    public String _inventarioPref;
    public int _inventarioNum;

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

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_phone() {
        return _phone;
    }

    public void set_phone(String _phone) {
        this._phone = _phone;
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

    public int get_inventario() {
        return _inventario;
    }

    public void set_inventario(int _inventario) {
        this._inventario = _inventario;
    }

    public int get_inventarioBuscar() {
        return _inventarioBuscar;
    }

    public void set_inventarioBuscar(int _inventarioBuscar) {
        this._inventarioBuscar = _inventarioBuscar;
    }

    public int get_inventarioAuto() {
        return _inventarioAuto;
    }

    public void set_inventarioAuto(int _inventarioAuto) {
        this._inventarioAuto = _inventarioAuto;
    }

    public String get_inventarioPref() {
        return _inventarioPref;
    }

    public void set_inventarioPref(String _inventarioPref) {
        this._inventarioPref = _inventarioPref;
    }

    public int get_inventarioNum() {
        return _inventarioNum;
    }

    public void set_inventarioNum(int _inventarioNum) {
        this._inventarioNum = _inventarioNum;
    }
}
