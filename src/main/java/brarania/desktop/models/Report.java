/*
 * Holds one report row (type, name, amount, desde/hasta text bounds, an int _reg and a
 * description), each with a getter and setter.
 */
package brarania.desktop.models;

public class Report {

    public String _type;
    public String _name;
    public double _mount;
    public String _desde;
    public String _hasta;
    public int _reg;
    public String _describe;

    public Report()
    {

    }

    /**
     * Takes the amount as a boxed Double that is unboxed into _mount, so passing null throws
     * NullPointerException. _describe is not set here and stays null until setDescribe is called.
     */
    public Report(String type, String name, Double mount, String desde, String hasta, int reg)
    {
        this._type = type;
        this._name = name;
        this._mount = mount;
        this._desde = desde;
        this._hasta = hasta;
        this._reg = reg;
    }

    public String getType(){ return this._type; }
    public void setType(String value){ this._type = value; }

    public double getMount(){ return this._mount; }
    public void setMount(double value){ this._mount = value;}

    /**
     * desde and hasta are kept as text, with no check that one comes before the other.
     */
    public String getDesde(){ return this._desde; }
    public void setDesde(String value){ this._desde = value; }

    public String getHasta(){ return this._hasta; }
    public void setHasta(String value){ this._hasta = value; }

    public int getReg(){ return this._reg; }
    public void setReg(int value){ this._reg = value; }

    public String getDescribe(){ return this._describe; }
    public void setDescribe( String value ){ this._describe = value; }

    public String getName() { return this._name; }
    public void setName( String value ) { this._name = value; }

}
