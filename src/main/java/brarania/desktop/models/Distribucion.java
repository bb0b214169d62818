/*
 * Holds an id, two double amounts (_cc and _cp) and a description, set through the four-argument
 * constructor or the setters; nothing is computed from the two amounts.
 */
package brarania.desktop.models;

public class Distribucion {

    public int _id;
    public double _cc;
    public double _cp;
    public String _describe;

    public Distribucion()
    {

    }

    /**
     * Arguments are stored in the order id, cc, cp, describe.
     */
    public Distribucion(int id, double cc, double cp, String describe)
    {
        this._id = id;
        this._cc = cc;
        this._cp = cp;
        this._describe = describe;
    }

    public int getId(){ return this._id; }
    public void setId( int value ) { this._id = value; }

    public double getCC(){ return this._cc; }
    public void setCC(double value){ this._cc = value; }

    public double getCP(){ return this._cp; }
    public void setCP(double value){ this._cp = value; }

    public String getDescribe(){ return this._describe; }
    public void setDescribe(String value){ this._describe = value; }

}
