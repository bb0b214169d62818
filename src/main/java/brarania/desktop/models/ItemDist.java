/*
 * Holds one row of seven text values (name, type, acumulado, prc, utilidad, deuda, total) with
 * getters and setters. Every field starts as an empty string, so a default-constructed item
 * returns "" rather than null until a setter or the full constructor stores something else.
 */
package brarania.desktop.models;

public class ItemDist {

    private String _name = "";
    private String _type = "";
    private String _acumulado = "";
    private String _prc = "";
    private String _utilidad = "";
    private String _deuda = "";
    private String _total = "";

    public ItemDist() {
    }

    /**
     * Stores all seven values as given, in the same order as the fields; numbers arrive already as
     * text, so no formatting or arithmetic happens here.
     */
    public ItemDist(String name, String type, String acumulado, String prc, String utilidad, String deuda, String total){
        this._name = name;
        this._type = type;
        this._acumulado = acumulado;
        this._prc = prc;
        this._utilidad = utilidad;
        this._deuda = deuda;
        this._total = total;
    }

    public String getName(){
        return _name;
    }

    public String getType(){
        return _type;
    }

    public String getAcumulado(){
        return _acumulado;
    }

    public String getPrc(){
        return this._prc;
    }

    public String getUtilidad(){ return _utilidad; }

    public String getDeuda(){ return _deuda; }

    public String getTotal(){return _total;}

    public void setName(String name){
        this._name = name;
    }

    public void setType(String type){
        this._type = type;
    }

    public void setAcumulado(String acumulado){
        this._acumulado = acumulado;
    }

    public void setPrc(String prc){
        this._prc = prc;
    }

    public void setUtilidad(String utilidad){
        this._utilidad = utilidad;
    }

    public void setDeuda(String deuda){
        this._deuda = deuda;
    }

    public void setTotal(String total){
        this._total = total;
    }

}
