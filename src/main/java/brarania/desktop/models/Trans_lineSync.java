/*
 * Carries one transaction line for syncing: ids of the line, user, transaction and product, the
 * product's name, unit, cost and SKU, the quantity, and created and modified times. Most accessors
 * just read and write public fields. The two timestamp getters fill a missing value with the
 * current local time on first read, so an object that never had them set still yields a timestamp,
 * fixed by whichever getter call comes first. Reading the public fields directly skips that fill
 * and can give null.
 */
package brarania.desktop.models;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Trans_lineSync {

    public int _id;
    public int _user_id;
    public int _trans_id;
    public int _product_id;
    public String _product_name;
    public String _product_unit;
    public double _product_cost;
    public String _product_sku;
    public double _qty;
    public String _created;
    public String _modified;

    public Trans_lineSync(){

    }

    /**
     * Passing null for _created or _modified is allowed; the matching getter then stamps the
     * current time on first read.
     */
    public Trans_lineSync(int _id, int _user_id, int _trans_id, int _product_id, String _product_name, String _product_unit, double _product_cost, String _product_sku, double _qty, String _created, String _modified) {
        this._id = _id;
        this._user_id = _user_id;
        this._trans_id = _trans_id;
        this._product_id = _product_id;
        this._product_name = _product_name;
        this._product_unit = _product_unit;
        this._product_cost = _product_cost;
        this._product_sku = _product_sku;
        this._qty = _qty;
        this._created = _created;
        this._modified = _modified;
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

    public int get_trans_id() {
        return _trans_id;
    }

    public void set_trans_id(int _trans_id) {
        this._trans_id = _trans_id;
    }

    public int get_product_id() {
        return _product_id;
    }

    public void set_product_id(int _product_id) {
        this._product_id = _product_id;
    }

    public String get_product_name() {
        return _product_name;
    }

    public void set_product_name(String _product_name) {
        this._product_name = _product_name;
    }

    public String get_product_unit() {
        return _product_unit;
    }

    public void set_product_unit(String _product_unit) {
        this._product_unit = _product_unit;
    }

    public double get_product_cost() {
        return _product_cost;
    }

    public void set_product_cost(double _product_cost) {
        this._product_cost = _product_cost;
    }

    public String get_product_sku() {
        return _product_sku;
    }

    public void set_product_sku(String _product_sku) {
        this._product_sku = _product_sku;
    }

    public double get_qty() {
        return _qty;
    }

    public void set_qty(double _qty) {
        this._qty = _qty;
    }

    /**
     * The value passed to set_created; only when none was set, the current local time as
     * "yyyy-MM-dd HH:mm:ss", which is then kept.
     */
    public String get_created() {
        if (_created == null) {
            Date hoy = new Date();
            // Builds a new formatter on each call, since SimpleDateFormat keeps mutable state and
            // is not thread-safe. It uses the JVM's default time zone and a 24-hour clock, so five
            // past two in the afternoon formats its time part as 14:05:00.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            _created = dateFormat.format(hoy);
        }

        return _created;
    }

    public void set_created(String _created) {
        this._created = _created;
    }

    /**
     * Like get_created: the value passed to set_modified, or the current time when none was set.
     */
    public String get_modified() {
        // Each getter takes its own Date. If both timestamps are unset, created and modified can
        // differ when the two calls fall on either side of a second boundary.
        if (_modified == null) {
            Date hoy = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            _modified = dateFormat.format(hoy);
        }
        return _modified;
    }

    public void set_modified(String _modified) {
        this._modified = _modified;
    }

}
