/*
 * Holds one client's id, name, phone, address and inventory text as public fields, each with a
 * getter and setter. _next starts as an empty string and choice as false, while the other fields
 * stay null or 0 until a constructor or setter fills them.
 */
package brarania.desktop.models;

public class Cliente {
    public int _id;
    public String _name;
    public String _phone_number;
    public String _address;
    public String _inventory;
    public String _next = "";
    /**
     * Boolean flag with no constructor parameter; only setChoice changes it.
     */
    public boolean choice = false;

    public Cliente()
    {

    }

    public Cliente(int id, String name, String phone_number, String address)
    {
        this._id = id;
        this._name = name;
        this._phone_number = phone_number;
        this._address = address;
    }

    /**
     * Leaves _id at 0 and _inventory null; setID and setInventario can fill them afterwards.
     */
    public Cliente(String name, String phone_number, String address) {
        this._name = name;
        this._phone_number = phone_number;
        this._address = address;
    }

    public int getID(){
        return this._id;
    }

    public void setID(int id){
        this._id = id;
    }

    public String getName(){
        return this._name;
    }

    public void setName(String name){
        this._name = name;
    }

    public String getPhone(){
        return this._phone_number;
    }

    public void setPhone(String phone_number){
        this._phone_number= phone_number;
    }

    public String getAddress(){
        return this._address;
    }

    public void setAdress(String address){
        this._address = address;
    }

    public String getInventario(){
        return this._inventory;
    }

    /**
     * Writes the _inventory field, although the accessor pair is named
     * getInventario/setInventario.
     */
    public void setInventario(String inventario){
        this._inventory = inventario;
    }

    public String getNext(){ return this._next; }

    public void setNext(String next){
        this._next = next;
    }

    public boolean getChoice(){
        return this.choice;
    }

    public void setChoice(boolean choice){
        this.choice = choice;
    }

}
