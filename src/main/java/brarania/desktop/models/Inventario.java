/*
 * Holds one transaction record tied to a client (id, name, date, type, amount, description, delete
 * flag and prior id) plus its list of TranLine lines. Neither constructor creates the line list,
 * so setInvLines must install one before lineas, Add_Inv_Lines or Edit_Inv_Lines run, or they
 * throw NullPointerException. The list is kept by reference. Lines added here also appear in the
 * list the caller passed in, and getInvLines hands back that same list.
 */
package brarania.desktop.models;

import java.util.ArrayList;

public class Inventario {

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
    public ArrayList<TranLine> inv_lines;
    /**
     * _next starts as null, while ellapsed starts as an empty string; the constructor sets
     * neither.
     */
    public String _next;
    public String ellapsed = "";

    /**
     * Takes old_id before can_delete, and leaves _created, _modified, _next and the line list
     * unset.
     */
    public Inventario(int id, int clients_id, String clients_name, String date, String type, double mount, String describe, int old_id, int can_delete){

        this._id = id;
        this._clients_id = clients_id;
        this._clients_name = clients_name;
        this._date = date;
        this._type = type;
        this._mount = mount;
        this._describe = describe;
        this._old_id = old_id;
        this._can_delete = can_delete;
    }

    public Inventario(){

    }

    public int getId(){
        return this._id;
    }

    public void setId(int id){
        this._id = id;
    }

    public int getClientId(){
        return this._clients_id;
    }

    public void setClientId(int id){
        this._clients_id = id;
    }

    public String getClientName(){
        return this._clients_name;
    }

    public void setClientName(String name){
        this._clients_name = name;
    }

    public String getDate(){
        return this._date;
    }

    public void setDate(String date){
        this._date = date;
    }

    public String getCreated(){
        return this._created;
    }

    public void setNext(String next){
        this._next = next;
    }

    public String getNext(){
        return this._next;
    }

    public void setCreated(String created){
        this._created = created;
    }

    public String getModified(){
        return this._modified;
    }

    public void setModified(String modified){
        this._modified = modified;
    }

    public String getType(){
        return this._type;
    }

    public void setType(String type){
        this._type = type;
    }

    public double getMount(){
        return this._mount;
    }

    public void setMount(double mount){
        this._mount = mount;
    }

    public String getDescribe(){
        return this._describe;
    }

    public void setDescribe(String describe){
        this._describe = describe;
    }

    public int getCanDelete(){
        return this._can_delete;
    }

    public void setCanDelete(int can_delete){
        this._can_delete = can_delete;
    }

    public int getOldId(){
        return this._old_id;
    }

    public void setOldId(int old_id){
        this._old_id = old_id;
    }

    public ArrayList<TranLine> getInvLines(){
        return this.inv_lines;
    }

    public void setInvLines(ArrayList<TranLine> lines){
        this.inv_lines = lines;
    }

    public int lineas(){
        return this.inv_lines.size();
    }

    /**
     * Appends a new TranLine built from the arguments to the end of the list, so lines keep the
     * order in which they were added.
     */
    public void Add_Inv_Lines(int id, int trans_id, int products_id, String products_name, String products_unit, double products_cost, String products_sku, double qty){
        TranLine linea = new TranLine(id, trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty);
        this.inv_lines.add(linea);
    }

    /**
     * Replaces the line at index with a new TranLine. The index must lie between 0 and lineas() -
     * 1, or ArrayList.set throws IndexOutOfBoundsException. The local variable named inv_lines
     * shadows the field, which is why the list is reached as this.inv_lines.
     */
    public void Edit_Inv_Lines(int id, int trans_id, int products_id, String products_name, String products_unit, double products_cost, String products_sku, double qty, int index){
        TranLine inv_lines = new TranLine(id, trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty);
        this.inv_lines.set(index, inv_lines);
    }

    public void Del_Inv_Lines(int index){

    }

    public String getEllapsed(){
        return this.ellapsed;
    }

    public void setEllapsed(String ellapsed){
        this.ellapsed = ellapsed;
    }


}
