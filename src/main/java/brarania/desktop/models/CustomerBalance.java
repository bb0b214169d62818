/*
 * Holds one balance entry: an id, a name, the date and type as text, a description, an amount, a
 * linked transaction id and an int delete flag, each with a getter and setter.
 */
package brarania.desktop.models;

public class CustomerBalance {

    public int _id;
    public String _name;
    /**
     * Dates are stored as plain text with no parsing.
     */
    public String _date;
    public String _type;
    public String _describe;
    public double _mount;
    public int _tran_id;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning.
     */
    public int _can_delete;

    public CustomerBalance()
    {

    }

    /**
     * The argument order puts mount before describe, unlike the field order; each value is still
     * stored in its own field.
     */
    public CustomerBalance(int id, String name, String date,  String type, double mount, String describe, int tran_id, int can_delete)
    {
        this._id = id;
        this._name = name;
        this._date = date;
        this._type = type;
        this._describe = describe;
        this._mount = mount;
        this._tran_id = tran_id;
        this._can_delete = can_delete;
    }

    public int getId(){ return this._id; }
    public void setId(int value){ this._id = value; }

    public String getName(){ return this._name; }
    public void setName(String value){ this._name = value; }

    public String getType(){ return this._type; }
    public void setType(String value){ this._type = value; }

    public String getDate(){ return this._date; }
    public void setDate(String value){ this._date = value; }

    public double getMount(){ return this._mount; }
    public void setMount(double value){ this._mount = value; }

    public String getDescribe(){ return this._describe; }
    public void setDescribe(String value){ this._describe = value; }

    public int getCanDelete(){ return this._can_delete; }
    public void setCanDelete(int value){ this._can_delete = value; }

    public int getTranId(){ return this._tran_id; }
    public void setTranId(int value){ this._tran_id = value; }

}
