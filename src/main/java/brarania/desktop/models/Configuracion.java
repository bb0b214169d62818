/*
 * Stores a set of configuration values in private fields that are reached only through getters and
 * setters, with no checks or conversions. Six values are ints and four are Strings
 * (_inventarioPref, _contador, _telefono, _lastRun). The no-argument constructor leaves the ints
 * at 0 and the Strings null.
 */
package brarania.desktop.models;

public class Configuracion {

    private int _customer;
    private int _inventario;
    private int _inventarioBuscar;
    private int _inventarioAuto;
    /**
     * _inventarioPref is text, while the neighbouring _inventario fields are ints.
     */
    private String _inventarioPref;
    private int _inventarioNum;
    private String _contador;
    private String _telefono;
    private String _lastRun;
    private int _producto;

    public Configuracion()
    {

    }

    /**
     * Assigns each argument to the field in the same position. Because customer, inventario,
     * inventarioBuscar and inventarioAuto are consecutive ints, swapping two of them at a call
     * site still compiles and silently stores the values in the wrong fields.
     */
    public Configuracion(
            int customer,
            int inventario,
            int inventarioBuscar,
            int inventarioAuto,
            String inventarioPref,
            int inventarioNum,
            String contador,
            String telefono,
            String lastrun,
            int producto){
        this._customer = customer;
        this._inventario = inventario;
        this._inventarioBuscar = inventarioBuscar;
        this._inventarioAuto = inventarioAuto;
        this._inventarioPref = inventarioPref;
        this._inventarioNum = inventarioNum;
        this._contador = contador;
        this._telefono = telefono;
        // The parameter is spelled lastrun but feeds _lastRun, whose accessors are getLastRun and
        // setLastRun.
        this._lastRun = lastrun;
        this._producto = producto;
    }

    public int getCustomer() {
        return this._customer;
    }

    public int getInventario() {
        return this._inventario;
    }

    public int getInventarioBuscar() {
        return this._inventarioBuscar;
    }

    public int getInventarioAuto() {
        return this._inventarioAuto;
    }

    public String getInventarioPref() {
        return _inventarioPref;
    }

    public int getInventarioNum() {
        return this._inventarioNum;
    }

    public String getContador() {
        return this._contador;
    }

    public String getTelefono() {
        return this._telefono;
    }

    /**
     * Returns the stored text as is; no date or time parsing is done here.
     */
    public String getLastRun() {return _lastRun;}

    public int getProducto() {return _producto;}

    public void setCustomer(int customer) {
        this._customer = customer;
    }

    public void setInventario(int inventario) {
        this._inventario = inventario;
    }

    public void setInventarioBuscar(int inventarioBuscar) {
        this._inventarioBuscar = inventarioBuscar;
    }

    public void setInventarioAuto(int inventarioAuto) {
        this._inventarioAuto = inventarioAuto;
    }

    public void setInventarioPref(String inventarioPref) {
        this._inventarioPref = inventarioPref;
    }

    public void setInventarioNum(int inventarioNum) {
        this._inventarioNum = inventarioNum;
    }

    public void setContador(String contador) {
        this._contador = contador;
    }

    public void setTelefono(String telefono) {
        this._telefono = telefono;
    }

    public void setLastRun(String lastrun) {this._lastRun = lastrun;}

    public void setProducto(int producto) {this._producto = producto;}
}
