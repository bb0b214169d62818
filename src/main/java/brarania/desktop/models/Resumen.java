/*
 * Holds one dated summary made of the date text and ten doubles: ventas, inventario, gastos, cxc,
 * cxp, efectivo_en_caja, capital, efectivo_en_banco, saldo and margen. Each amount is set through
 * its own setter, and none is computed from the others.
 */
package brarania.desktop.models;

public class Resumen {

    public String _date;
    public double _ventas;
    public double _inventario;
    public double _gastos;
    public double _cxc;
    public double _cxp;
    public double _efectivo_en_caja;
    public double _capital;
    public double _efectivo_en_banco;
    public double _saldo;
    public double _margen;

    /**
     * The only constructor takes the date, so every instance is created with one; all ten amounts
     * start at 0.0 until their setters run.
     */
    public Resumen(String date)
    {
        this._date = date;
    }

    public String get_date() {
        return _date;
    }

    public void set_date(String _date) {
        this._date = _date;
    }

    public double get_ventas() {
        return _ventas;
    }

    public void set_ventas(double _ventas) {
        this._ventas = _ventas;
    }

    public double get_inventario() {
        return _inventario;
    }

    public void set_inventario(double _inventario) {
        this._inventario = _inventario;
    }

    public double get_gastos() {
        return _gastos;
    }

    public void set_gastos(double _gastos) {
        this._gastos = _gastos;
    }

    public double get_cxc() {
        return _cxc;
    }

    public void set_cxc(double _cxc) {
        this._cxc = _cxc;
    }

    public double get_cxp() {
        return _cxp;
    }

    public void set_cxp(double _cxp) {
        this._cxp = _cxp;
    }

    public double get_efectivo_en_caja() {
        return _efectivo_en_caja;
    }

    public void set_efectivo_en_caja(double _efectivo_en_caja) {
        this._efectivo_en_caja = _efectivo_en_caja;
    }

    public double get_capital() {
        return _capital;
    }

    public void set_capital(double _capital) {
        this._capital = _capital;
    }

    public double get_efectivo_en_banco() {
        return _efectivo_en_banco;
    }

    public void set_efectivo_en_banco(double _efectivo_en_banco) {
        this._efectivo_en_banco = _efectivo_en_banco;
    }

    public double get_saldo() {
        return _saldo;
    }

    /**
     * _saldo is stored as passed, not derived from the other amounts.
     */
    public void set_saldo(double _saldo) {
        this._saldo = _saldo;
    }

    public double get_margen() {
        return _margen;
    }

    /**
     * Likewise, _margen is stored as given, with no check of its range or sign.
     */
    public void set_margen(double _margen) {
        this._margen = _margen;
    }
}
