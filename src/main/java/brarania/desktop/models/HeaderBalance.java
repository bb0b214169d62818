/*
 * Holds an id, a name and four amounts (_saldo_ini, _saldo_fin, _creditos and _debitos), each with
 * a getter and setter, and performs no arithmetic on them.
 */
package brarania.desktop.models;

public class HeaderBalance {

    public int _id;
    public String _name;
    public double _saldo_ini;
    public double _saldo_fin;
    public double _creditos;
    public double _debitos;

    public HeaderBalance()
    {

    }

    /**
     * _saldo_fin is stored as passed and is not recomputed from _saldo_ini, _creditos and
     * _debitos, so the four values agree only if the caller supplied numbers that agree.
     */
    public HeaderBalance(int id, String name, double saldo_ini, double saldo_fin, double creditos, double debitos)
    {
        this._id = id;
        this._name = name;
        this._saldo_ini = saldo_ini;
        this._saldo_fin = saldo_fin;
        this._creditos = creditos;
        this._debitos = debitos;
    }

    public int getId(){ return this._id; }
    public void setId( int value ) { this._id = value; }

    public String getName(){ return this._name; }
    public void setName( String value ) { this._name = value; }

    public double getSaldoIni(){ return this._saldo_ini; }
    public void setSaldoIni(double value){ this._saldo_ini = value; }

    public double getSaldoFin(){ return this._saldo_fin; }
    public void setSaldoFin(double value){ this._saldo_fin = value; }

    public double getCreditos(){ return this._creditos; }
    public void setCreditos(double value){ this._creditos = value; }

    public double getDebitos(){ return this._debitos; }
    public void setDebitos(double value){ this._debitos = value; }

}
