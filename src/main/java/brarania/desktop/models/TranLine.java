/*
 * Holds one line of a transaction: the product it refers to (id, name, unit, cost, SKU), the
 * quantity, timestamps kept as strings, and figures for a previous quantity and cost and their
 * differences. Besides the current name and SKU it keeps earlier values in _oldName and _old_sku.
 * With them a caller can tell whether the product name changed and recover the SKU the line had
 * before. Fields are public, so setters and direct writes have the same effect, and no setter
 * recomputes the total or difference fields.
 */
package brarania.desktop.models;

public class TranLine {
    public int _id;
    public int _trans_id;
    public int _products_id;
    public String _products_name;
    public String _products_unit;
    public double _products_cost;
    public String _products_sku;
    public double _qty;
    public String _created;
    public String _modified;
    /**
     * Stored as a String while quantity and cost are doubles; nothing in this class derives it
     * from them.
     */
    public String _total;
    public double _lastqty;
    public double _dif;
    public double _lastcost;
    public double _difcost;
    public int _identificador;
    public int _client_id;
    /**
     * Starts empty rather than null, and getOldSku treats empty as no earlier SKU recorded.
     */
    public String _old_sku = "";
    public int _index;
    /**
     * Name as first known: the full constructor sets it, and on a no-arg instance the first
     * setProductName fills it. After that only setProductOldName changes it.
     */
    public String _oldName;

    public TranLine(int id, int trans_id, int products_id, String products_name, String products_unit, double products_cost, String products_sku, double qty){
        this._id = id;
        this._trans_id = trans_id;
        this._products_id = products_id;
        this._products_name = products_name;
        this._oldName = products_name;
        this._products_unit = products_unit;
        this._products_cost = products_cost;
        this._products_sku = products_sku;
        this._qty = qty;
    }

    public TranLine(){

    }

    public int getId(){
       return this._id;
    }

    public void setId(int id){
        this._id = id;
    }

    public int getTransId(){
        return this._trans_id;
    }

    public void setTransId(int trans_id){
        this._trans_id = trans_id;
    }

    public int getProductId(){
        return this._products_id;
    }

    public void setProductId(int products_id){
        this._products_id = products_id;
    }

    public String getProductName(){
        return this._products_name;
    }

    public String getProductOldName(){
        return this._oldName;
    }

    /**
     * Joins SKU and name with a fixed separator string so a caller can split the result back into
     * both parts; a null SKU or name appears as the text null.
     */
    public String getFullProduct(){
        return _products_sku + "-s-s-sborrar-s-s" + this._products_name;
    }

    public void setProductName(String products_name){
        this._products_name = products_name;
        // Only the first name set on a line built with the no-arg constructor becomes the old
        // name. Setting "A" then "B" leaves old name "A" and current name "B", so changeName
        // reports true.
        if (_oldName == null){
            _oldName = products_name;
        }
    }

    public void setProductOldName(String products_name){
        _oldName = products_name;
    }

    public String getProductUnit(){
        return this._products_unit;
    }

    public void setProductUnit(String products_unit){
        this._products_unit = products_unit;
    }

    public double getProductCost(){
        return this._products_cost;
    }

    public void setProductCost(double products_cost){
        this._products_cost = products_cost;
    }

    public String getProductSku(){
        return this._products_sku;
    }

    public void setProductSku(String products_sku) {
        this._products_sku = products_sku;
    }

    public double getQty(){
        return this._qty;
    }

    public void setQty(double qty){
        this._qty = qty;
    }

    public String getCreated(){return this._created;}

    public void setCreated(String created){
        this._created = created;
    }

    public String getModified(){
        return this._modified;
    }

    public void setModified(String modified){
        this._modified = modified;
    }

    public String getTotal(){
        return this._total;
    }

    public void setTotal(String total){
        this._total = total;
    }

    /**
     * Returns the double boxed as a Double, so the result is never null; the same holds for
     * getDif, getLastCost and getDifCost.
     */
    public Double getLastQty(){return _lastqty;}

    public void setLastQty(double total){
        this._lastqty = total;
    }

    public Double getDif(){return _dif;}

    public void setDif(double total){

        this._dif = total;
    }

    public Double getLastCost(){return _lastcost;}

    public void setLastCost(double total){
        this._lastcost = total;
    }

    public Double getDifCost(){return _difcost;}

    public void setDifCost(double total){
        this._difcost = total;
    }

    public int getIdentificador(){return _identificador;}

    public void setIdentificador(int identificador){
        this._identificador = identificador;
    }

    public void setOldSku(String value){
        _old_sku = value;
    }

    public String getOldSku(){
        // Falls back to the current SKU when no old SKU was stored. With SKU "A1" and nothing set
        // it returns "A1"; after setOldSku("B2") it returns "B2" whatever the current SKU is.
        String retornar = _old_sku;
        if (retornar.isEmpty()){
            retornar = _products_sku;
        }
        return retornar;
    }

    public int getIndex(){return _index;}

    public void setIndex(int pos){
        _index = pos;
    }

    /**
     * True when the current name differs from _oldName. equals is called on _oldName, so that
     * field must already be set by the full constructor, setProductName or setProductOldName.
     */
    public boolean changeName(){
        return !_oldName.equals(_products_name);
    }


}
