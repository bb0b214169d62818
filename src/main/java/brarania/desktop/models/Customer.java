/*
 * Holds a customer record that also carries the id and name of a linked client, an int type, and
 * historical and balance amounts. Both constructors set the identity, contact, client link and
 * type. The two amounts are filled only through their setters and otherwise stay 0.0.
 */
package brarania.desktop.models;

public class Customer {

    public int _id;
    public String _name;
    public String _phone_number;
    public String _address;
    public int _client_id;
    public String _client_name;
    public double _historical;
    public double _balance;
    public int _type;

    public Customer()
    {

    }

    public Customer(int id, String name, String phone_number, String address, int client_id, String client_name, int type)
    {
        this._id = id;
        this._name = name;
        this._phone_number = phone_number;
        this._address = address;
        this._client_id = client_id;
        this._client_name = client_name;
        this._type = type;
    }

    /**
     * Leaves _id at 0; setID can assign it later.
     */
    public Customer(String name, String phone_number, String address, int client_id, String client_name, int type) {

        this._name = name;
        this._phone_number = phone_number;
        this._address = address;
        this._client_id = client_id;
        this._client_name = client_name;
        this._type = type;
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

    /**
     * Spelled setAdress; it writes _address, which getAddress reads back.
     */
    public void setAdress(String address){
        this._address = address;
    }

    public String getClientName(){
        return this._client_name;
    }

    public int getClientId(){
        return this._client_id;
    }

    public void setClientId(int id){
        this._client_id = id;
    }

    public void setClientName(String client_name)
    {
        this._client_name = client_name;
    }

    public double getHistorical() { return _historical; }

    /**
     * The parameter shares the field's name, so this. is needed to reach the field.
     */
    public void setHistorical(double _historical) { this._historical = _historical; }

    public double getBalance() { return _balance; }

    public void setBalance(double _balance) { this._balance = _balance; }

    /**
     * Returns the int _type widened to double, so a stored type 2 comes back as 2.0, while setType
     * still takes an int.
     */
    public double getType() { return this._type; }

    public void setType( int type ) { this._type = type; }

}
