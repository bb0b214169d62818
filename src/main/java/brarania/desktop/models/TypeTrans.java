/*
 * Pairs a transaction type string with a client id and name. Values come from the three-argument
 * constructor or the setters and are read back unchanged; a no-arg instance starts with null
 * strings and id 0.
 */
package brarania.desktop.models;

public class TypeTrans {
    private String _type;
    private int _Clients_ID;
    private String _Clients_Name;

    public TypeTrans(String _type, int _Clients_ID, String _Clients_Name) {
        this._type = _type;
        this._Clients_ID = _Clients_ID;
        this._Clients_Name = _Clients_Name;
    }

    public TypeTrans(){

    }

    public String get_type() {
        return _type;
    }

    public void set_type(String _type) {
        this._type = _type;
    }

    public int get_Clients_ID() {
        return _Clients_ID;
    }

    public void set_Clients_ID(int _Clients_ID) {
        this._Clients_ID = _Clients_ID;
    }

    public String get_Clients_Name() {
        return _Clients_Name;
    }

    public void set_Clients_Name(String _Clients_Name) {
        this._Clients_Name = _Clients_Name;
    }

}
