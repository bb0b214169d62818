/*
 * Holds one transaction as used by the desktop screens: client and customer, date, created and
 * modified strings, type, amount, description, a delete flag and an earlier id. It also has extra
 * fields _anterior, _fill, ellapsed and _add that callers set and read for their own use.
 * Accessors read and write the public fields. getMountFormatted is the only derived value, turning
 * the amount into text with grouping and two decimals.
 */
package brarania.desktop.models;

import java.text.DecimalFormat;

public class Transaccion {
    public int _id;
    public int _clients_id;
    public String _clients_name;
    public String _date;
    public String _created;
    public String _modified;
    public String _type;
    public double _mount;
    public String _describe;
    public int _can_delete;
    public int _old_id;
    public int _customer_id;
    public String _customer_name;
    /**
     * Boxed Double that stays null until setAnterior is called, so any caller that unboxes it must
     * check for null first.
     */
    public Double _anterior;
    /**
     * Boxed but initialised to false, so getFill and getAdd return false until a setter changes
     * them.
     */
    public Boolean _fill = false;
    public String ellapsed = "";
    public Boolean _add = false;

    public Transaccion(){

    }

    /**
     * Fields not among the parameters, such as the customer fields and _anterior, keep their
     * defaults. _mount is unboxed from the Double argument, so a null amount throws
     * NullPointerException.
     */
    public Transaccion(int _id, int _clients_id, String _clients_name, String _date, String _type, Double _mount, String _describe, int _can_delete){
        this._id = _id;
        this._clients_id = _clients_id;
        this._clients_name = _clients_name;
        this._date = _date;
        this._created = _created;
        this._modified = _modified;
        this._type = _type;
        this._mount = _mount;
        this._describe = _describe;
        this._can_delete = _can_delete;
        this._old_id = _old_id;
    }

    public int getId(){
        return this._id;
    }

    public void setId(int _id){
        this._id = _id;
    }

    public int getClientId(){
        return this._clients_id;
    }

    public void setClientId(int _clients_id){
        this._clients_id = _clients_id;
    }

    public String getClientName(){
        return this._clients_name;
    }

    public void setClientName(String _clients_name){
        this._clients_name = _clients_name;
    }

    public String getDate(){
        return this._date;
    }

    public void setDate(String _date){
        this._date = _date;
    }

    public String getCreated(){
        return this._created;
    }

    public void setCreated(String _created){
        this._created = _created;
    }

    public String getModified(){
        return this._modified;
    }

    public void setModified(String _modified){
        this._modified = _modified;
    }

    public String getType(){
        return this._type;
    }

    public void setType(String _type){
        this._type = _type;
    }

    /**
     * Boxes the primitive amount, so the result is never null.
     */
    public Double getMount(){
        return this._mount;
    }

    /**
     * Unboxes into the primitive field; a null argument throws NullPointerException.
     */
    public void setMount(Double _mount){
        this._mount = _mount;
    }

    public String getDescribe(){
        return this._describe;
    }

    public void setDescribe(String _describe){
        this._describe = _describe;
    }

    public int getCanDelete(){
        return this._can_delete;
    }

    public void setCanDelete(int _can_delete){
        this._can_delete = _can_delete;
    }

    public int getOldId(){
        return this._old_id;
    }

    public void setOldId(int _old_id){
        this._old_id = _old_id;
    }

    public int getCustomerId(){
        return this._customer_id;
    }

    public void setCustomerId(int _customer_id){
        this._customer_id = _customer_id;
    }

    public String getCustomerName(){
        return this._customer_name;
    }

    public void setCustomerName(String _customer_name){
        this._customer_name = _customer_name;
    }

    public Double getAnterior(){
        return this._anterior;
    }

    public void setAnterior(Double _value){
        this._anterior = _value;
    }

    public boolean getFill(){
        return this._fill;
    }

    public void setFill(boolean value){
         this._fill = value;
    }

    public String getEllapsed(){return this.ellapsed;}

    public void setEllapsed(String _ellapsed){
        this.ellapsed = _ellapsed;
    }

    public boolean getAdd(){return this._add;}

    public void setAdd(boolean value){
        this._add = value;
    }

    public String getMountFormatted(){

        // The pattern groups by thousands and always shows two decimals, using the default
        // locale's symbols and HALF_EVEN rounding. With comma grouping and a dot decimal,
        // 1234567.5 gives "1,234,567.50" and 0 gives "0.00".
        return new DecimalFormat("###,###,##0.00").format(this._mount);
    }

}
