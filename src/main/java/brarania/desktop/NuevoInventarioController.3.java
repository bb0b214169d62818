package brarania.desktop;

import brarania.desktop.models.Inventario;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javax.swing.Timer;

public class NuevoInventarioController implements Initializable {
    public Timer t;
    DatabaseHandler db;
    boolean inventario = false;
    private Boolean lClock = true;
    boolean valCantidad = false;
    int varClientId;
    private Double varTotal = 0.0;
    private Double varCantidad = 0.0;
    private int varLineas = 0;
        DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;
    private Producto producto = new Producto();
    private int inventario_id;
    private Inventario actual;
    private boolean modoRapido = false;
    boolean optimizarSku = true;

    @FXML
    Label lblLineas;
    @FXML
    Label lblCantidad;
    @FXML
    Label lblTotal;
    @FXML
    TableView listaInventario;
    @FXML
    TableColumn colCantidad;
    @FXML
    TextField txtArticulo;
    @FXML
    TextField txtSku;
    @FXML
    ChoiceBox cbUnidad;
    @FXML
    TextField txtCosto;
    @FXML
    TextField txtCantidad;
    @FXML
    CheckMenuItem chkConservador;
    @FXML
    CheckMenuItem chkEditNameAll;
    @FXML
    CheckMenuItem chkEditCostAll;
    ArrayList<Producto> listaGeneralProductos;
    ArrayList<Producto> listaGeneralProductosTodos;
    long startTime;

        /**
         * Records the entered article as an inventory line. In inventory mode, when a line with
         * the same SKU already exists and quick mode or conservative mode is on, it is merged into
         * that line. Otherwise a new temp line is saved and added to the front of the table.
         * Totals, the product lists and the form fields are refreshed either way.
         */
        private void addArticulo() {
        int product_id = producto.getId();
        boolean save=false;
        boolean changePrecio=false;
        System.nanoTime();
                // The quantity must be checked before it is parsed below. A non-numeric cost or
                // quantity still throws NumberFormatException.
                if (txtCantidad.getText().isEmpty()) {
            alert("La cantidad no se puede dejar en blanco", true);
            txtCantidad.requestFocus();
            return;
        }
        String product_name=txtArticulo.getText();
        String product_sku=producto.getSku();
        String product_unit=cbUnidad.getValue().toString();
        Double product_cost=Double.parseDouble(txtCosto.getText());
        Double qty=Double.parseDouble(txtCantidad.getText());
        if (inventario) {
            if (txtSku.getText().isEmpty()) {
                alert("No puede dejar en blanco el Articulo", true);
                txtSku.requestFocus();
                return;
            }
            Producto item = new Producto();
            item.setSku(product_sku);
            item.setClientId(varClientId);
            item.setCost(product_cost);
            item.setUnit(product_unit);
            item.setName(product_name);
            item.setActual(qty);
            // The SKU comes from the selected producto, not from txtSku, so it is null when no
            // product has been picked.
            if (item.getSku() == null) {
                alert("El articulo no existe", true);
                txtSku.requestFocus();
                save=false;
                return;
            } 
            
            txtArticulo.setText(item.getName());
            cbUnidad.setValue(capitalize(item.getUnit()));
            if (txtCosto.getText().isEmpty())
            txtCosto.setText(String.valueOf(item.getCost()));
            int i = searchInLinea(product_sku);
            // A line with this SKU already exists. It is merged only in quick or conservative
            // mode; otherwise save is set and a separate line is added.
            if (i > -1) {
                    Boolean addToLista = false;
                    if (modoRapido || chkConservador.isSelected())
                        addToLista = true;
                    if (addToLista) {
                        Double QTY = arrayLineas.get(i).getQty();
                        arrayLineas.get(i).getDif();
                        Double lastQty = arrayLineas.get(i).getLastQty();
                        Double lastPrecioAnt = arrayLineas.get(i).getLastCost();
                        Double lastprecio = arrayLineas.get(i).getProductCost();
                        Double newprecio = Double.parseDouble(txtCosto.getText());
                        Double ponderado = newprecio;
                        if (newprecio != lastprecio) {
                            Double newqty = Double.parseDouble(txtCantidad.getText());
                            // This guard keeps the division below off a zero or negative combined
                            // quantity; in that case the new cost is used as is. For example, 10
                            // units at 2.00 plus 5 at 3.00 give (20 + 15) / 15 = 2.33.
                            if (QTY + newqty > 0) {
                                // weighted average of the existing and the new cost
                                ponderado = ((lastprecio * QTY) + (newprecio * newqty)) / (newqty + QTY);
                            } 
                        } 
                        // The line total is the combined quantity times the averaged cost, e.g. 15
                        // × 2.33 = 35.00.
                        Double total = (Double.parseDouble(txtCantidad.getText()) + QTY) * ponderado;
                        Double sumar = total;
                        arrayLineas.get(i).setQty(QTY + Double.parseDouble(txtCantidad.getText()));
                        arrayLineas.get(i).setTotal(formatoDecimal.format(total));
                        // The difference is measured against the quantity from the previous
                        // inventory, not against the quantity before this merge.
                        arrayLineas.get(i).setDif(QTY + Double.parseDouble(txtCantidad.getText()) - lastQty);
                        if (newprecio != lastprecio) {
                            arrayLineas.get(i).setDifCost(ponderado - lastPrecioAnt);
                            arrayLineas.get(i).setProductCost(ponderado);
                            changePrecio = true;
                        } 
                        TranLine linea_modificada = arrayLineas.get(i);
                        // The "all" variant also carries the cost and name changes according to
                        // the two menu checks.
                        if (chkEditCostAll.isSelected() || chkEditNameAll.isSelected()) {
                            db.edit_temp_all(linea_modificada, chkEditCostAll.isSelected(), chkEditNameAll.isSelected(), false, varClientId);
                        } else {
                            db.edit_temp(linea_modificada, varClientId);
                        } 
                        calcularTotal();
                        lblCantidad.setText(formatoDecimal.format(varCantidad));
                        lblTotal.setText(formatoDecimal.format(varTotal));
                        if (changePrecio) {
                            int articuloPos = searchInLista(item.getSku());
                            if (articuloPos > -1) {
                                double ant = listaGeneralProductos.get(articuloPos).getActual();
                                listaGeneralProductos.get(articuloPos).setCost(item.getCost());
                                listaGeneralProductos.get(articuloPos).setActual(Double.parseDouble(txtCantidad.getText()) + ant);
                            } 
                        } 
                        // Hiding and showing the column and resetting the items makes the table
                        // redraw the row that was changed in place.
                        colCantidad.setVisible(false);
                        lasLineas = FXCollections.observableArrayList(arrayLineas);
                        listaInventario.setItems(lasLineas);
                        colCantidad.setVisible(true);
                        save=false;
                        txtSku.clear();
                        txtArticulo.clear();
                        txtCosto.clear();
                        txtCantidad.clear();
                        cbUnidad.setValue("Libra");
                        if (valCantidad) {
                            txtCantidad.requestFocus();
                        } else {
                            if (inventario) {
                                if (optimizarSku) {
                                    txtSku.requestFocus();
                                } else {
                                    txtArticulo.requestFocus();
                                } 
                            } else {
                                txtSku.requestFocus();
                            } 
                        } 
                    return;
                } else {
                    save=true;
                }
            } else {
                save=true;
            } 
        } else {
            // Outside inventory mode, a blank name or SKU falls back to the generic product group
            // values.
            if (product_name.isEmpty()) {
                product_name = "Grupo de Producto";
            }
            if (product_sku.isEmpty()) {
                product_sku = "#000U";
            }
            save=true;
        }        
        System.out.println("antes de grabar "+product_name);
        if (save) {
                startClock();
                    TranLine tranline = new TranLine();
                tranline.setProductId(product_id);
                tranline.setProductName(product_name);
                tranline.setProductSku(product_sku);
                tranline.setProductCost(product_cost);
                tranline.setProductUnit(product_unit);
                tranline.setQty(qty);
                // The total is padded to 15 characters so it lines up on the right.
                tranline.setTotal(String.format("%15s", formatoDecimal.format(qty * product_cost)));
                // Index 0 holds the previous quantity and index 1 the previous cost; the list must
                // have at least two entries.
                ArrayList<Double> anterior = db.Obtener_Producto_Ultima_Ocurrencia(product_sku, inventario_id, varClientId);
                System.out.println("anterior anterior" + anterior);
                tranline.setLastQty(anterior.get(0));
                tranline.setDif(qty - anterior.get(0));
                tranline.setLastCost(anterior.get(1));
                tranline.setDifCost(product_cost - anterior.get(1));
                db.add_temp(tranline, chkEditNameAll.isSelected(), chkEditCostAll.isSelected(), varClientId);
                // The id is read back after the insert, so it must follow add_temp.
                tranline.setId(db.Temp_Ultimo_ID());
                // Both lists get the new line at index 0 so the newest entry shows first;
                // lasLineas must already be set.
                lasLineas.add(0, tranline);
                arrayLineas.add(0, tranline);
                varLineas = arrayLineas.size();
                calcularTotal();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                int listaPos = searchInLista(product_sku);                
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(product_name);
                newPrd.setUnit(product_unit);
                newPrd.setSku(product_sku);
                newPrd.setCost(product_cost);
                newPrd.setActual(qty);
                newPrd.setAnterior(0.0);
                // A new SKU is appended. An existing one accumulates the quantity and takes the
                // latest cost.
                if (listaPos == -1) {
                    listaGeneralProductos.add(newPrd);
                } else {
                    double ant = listaGeneralProductos.get(listaPos).getActual();
                    System.out.println("qty " + ant + " " + qty);
                    listaGeneralProductos.get(listaPos).setActual(ant + qty);
                    listaGeneralProductos.get(listaPos).setCost(product_cost);
                }
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(product_sku);
                    System.out.println("pos in lista general " + listaGeneralPos);
                    // In the full product list, only the cost of an existing entry is updated; its
                    // quantity stays as it was.
                    if (listaGeneralPos == -1) {
                        listaGeneralProductosTodos.add(newPrd);
                    } else {
                        double ant = listaGeneralProductosTodos.get(listaGeneralPos).getActual();
                        System.out.println("qty " + ant + " " + qty);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(product_cost);
                    }
                }
                if (valCantidad) {
                    txtCantidad.requestFocus();
                } else {
                    if (inventario) {
                        if (optimizarSku) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }
                tranline.setProductId(product_id);
                tranline.setProductName(product_name);
                tranline.setProductSku(product_sku);
                tranline.setProductCost(product_cost);
                tranline.setProductUnit(product_unit);
                System.out.println("despues de grabar "+product_name);
            // This resets the form to the default unit, cost and prompt for the next entry.
            cbUnidad.setValue("Libra");
            txtSku.setPromptText("#000U");
            txtCantidad.setText("");
            txtCosto.setText("1.00");
            Producto producto = new Producto();
            producto.setCost(1.0);
            producto.setStringCost("1.00");
            producto.setUnit("Libra");
            producto.setSku("#000U");
            producto.setName("Grupo de Producto");
            System.out.println("producto " + producto.getName());
            txtArticulo.setText("");
            cbUnidad.setValue("Libra");
            txtSku.setText("");
            txtCantidad.clear();
            txtCosto.setText("1.00");
        }
    }
    
        /**
         * Starts the timer only when the clock is enabled and t is not already running; t must be
         * assigned before this is called.
         */
        final void startClock() {
        if (lClock) {
            if (t.isRunning() == false) {
                if (actual == null) {
                    actual = new Inventario();
                    actual.setEllapsed("");
                } 
                // With no stored elapsed time, timing starts from now.
                if (actual.getEllapsed().isEmpty()) {
                    startTime = System.nanoTime();
                } else {
                    // resume from the stored elapsed time (hh:mm:ss)
                    final long ONE_SECOND_IN_MILLIS = 1000000000;
                    // The stored time must have three colon-separated fields. For "01:02:03" the
                    // total is 3 + 120 + 3600 = 3723 s, and startTime is moved back by 3723e9 ns
                    // so the count continues from there.
                    String[] tiempo = actual.getEllapsed().split(":");
                    Long segundos = Long.parseLong(tiempo[2]);
                    Long Minutos = Long.parseLong(tiempo[1]);
                    Long Horas = Long.parseLong(tiempo[0]);
                    Long total = segundos + (Minutos * 60) + ((Horas * 60) * 60);
                    Long nano = System.nanoTime();
                    startTime = nano - (total * ONE_SECOND_IN_MILLIS);
                }
                t.start();
            } 
        } 
    }

        @FXML
    private void mostrarProductos(ActionEvent event) throws IOException {
        if (inventario) {
            // Mode 0 is passed when optimizarSku is on, otherwise 1.
            int buscar = optimizarSku ? 0 : 1;
            searchProductos(buscar, "", false);
        }        
    }

        /**
         * Rounds half up to two decimals, e.g. 1.006 → 100.6 → 101 → 1.01.
         */
        private double myRounded(double val) {
        double valor = val * 100;
        Long temp = Math.round(valor);
        valor = temp.doubleValue();
        valor = valor / 100;
        return valor;
    }

}
