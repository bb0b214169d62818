package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.util.Callback;
import javafx.util.converter.DoubleStringConverter;
import javax.swing.Timer;

public class NuevoInventarioController implements Initializable {

    public Timer t;
    DatabaseHandler db;

    boolean inventario = false;
    boolean valCantidad = false;

    int varClientId;
    private String varClientName;
    private Double varTotal = 0d;
    private Double varCantidad = 0d;
    private int varLineas = 0;
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;
    private int inventario_id;
    boolean modoSku = false;
    boolean optimizarSku = true;
    double colCostoWidth = 0;

    @FXML
    Label lblLineas;
    @FXML
    Label lblCantidad;
    @FXML
    Label lblTotal;
    @FXML
    TableView listaInventario;
    @FXML
    TableColumn colArticulo;
    @FXML
    TableColumn colCantidad;
    TableColumn colCantidadAnterior;
    TableColumn colCantidadQty;
    TableColumn colCantidadDiferencia;
    @FXML
    TableColumn colCosto;
    TableColumn colCostAnterior;
    TableColumn colCostQty;
    TableColumn colCostDiferencia;
    @FXML
    TableColumn colTotal;
    @FXML
    TableColumn colAnterior;
    @FXML
    TableColumn colDif;
    @FXML
    TableColumn colCostoAnterior;
    @FXML
    TableColumn colSku;
    @FXML
    TableColumn colCostoDif;
    @FXML
    TextField txtArticulo;
    @FXML
    TextField txtSku;
    @FXML
    TextField txtCantidad;
    @FXML
    CheckMenuItem chkEditNameAll;
    @FXML
    CheckMenuItem chkEditCostAll;

    ArrayList<Producto> listaGeneralProductos;
    ArrayList<Producto> listaGeneralProductosTodos;

    /**
     * Loads this client's temporary lines and adds any SKU not yet cached to the product lists.
     * varClientId and inventario_id must already be set, so readLine runs first.
     * listaGeneralProductos is used without a null check, but listaGeneralProductosTodos is
     * optional.
     */
    private void getLines() {
        arrayLineas = db.Obtener_Lineas_temp(inventario_id, varClientId);
        // The table list is built from arrayLineas, so both hold the same TranLine objects in the
        // same order. The edit handlers rely on this when they use a table row index to index
        // arrayLineas.
        lasLineas = FXCollections.observableArrayList(arrayLineas);
        for (int i = 0; i < arrayLineas.size(); i++) {

            TranLine linea = arrayLineas.get(i);
            int listaPos = searchInLista(linea.getProductSku());
            // Lines from the temporary table become products with id 0 and previous quantity 0.0.
            // The current quantity comes from the database by SKU.
            Producto newPrd = new Producto();
            newPrd.setId(0);
            newPrd.setName(linea.getProductName());
            newPrd.setUnit(linea.getProductUnit());
            newPrd.setSku(linea.getProductSku());
            newPrd.setCost(linea.getProductCost());
            newPrd.setActual(db.getQtySku(linea.getProductSku()));
            newPrd.setAnterior(0.0);
            System.out.println("listapos " + listaPos);
            // A SKU is added only when the search returns -1, so reloading lines does not
            // duplicate cached products. When it is missing from both lists, the same Producto
            // instance goes into both.
            if (listaPos == -1) {
//            guardar la linea en lista general
                listaGeneralProductos.add(newPrd);
            }

            if (listaGeneralProductosTodos != null) {
                int listaGeneralPos = searchInListaGeneral(linea.getProductSku());
                System.out.println("pos in lista general " + listaGeneralPos);
                if (listaGeneralPos == -1) {
                    listaGeneralProductosTodos.add(newPrd);
                }
            }

        }
    }

    /**
     * Sets up the table columns and editors and recomputes varLineas, varCantidad and varTotal
     * from arrayLineas. Those totals are not written to the labels here.
     */
    private void recalcular() {

        if (!inventario) {
            colAnterior.setVisible(false);
            colDif.setVisible(false);
            colCostoAnterior.setVisible(false);
            colCostoDif.setVisible(false);

        } else {
            colAnterior.setVisible(true);
            colDif.setVisible(true);
            colCostoAnterior.setVisible(true);
            colCostoDif.setVisible(true);
        }
        // The SKU column is always hidden, whatever the mode.
        colSku.setVisible(false);

        listaInventario.setEditable(true);
        // In SKU mode the article cell shows the product in bold with its unit next to it. No edit
        // commit handler is attached in this branch.
        if (modoSku == true) {
            colArticulo.setCellValueFactory(new PropertyValueFactory<>("fullProduct"));
            colArticulo.getStyleClass().add("list-cell-border");
            colArticulo.getStyleClass().add("list-cell");
            colArticulo.setCellFactory(column -> {
                return new TableCell<TranLine, Product2Mix>() {
                    @Override
                    protected void updateItem(Product2Mix item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item == null || empty) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            Text t = new Text(item.getProducto());
                            t.getStyleClass().add("list-cell2");
                            setStyle("-fx-font-weight: bold;");
                            Text t2 = new Text(item.getUnitid());
                            t2.getStyleClass().add("list-cell3");
                            TextFlow flow = new TextFlow(t, t2);
                            flow.setTextAlignment(TextAlignment.LEFT);
                            setText(null);
                            setGraphic(flow);
                        }
                    }

                };
            });

        } else {
            colArticulo.setCellValueFactory(new PropertyValueFactory<>("productName"));
            colArticulo.setCellFactory(TextFieldTableCell.forTableColumn());
            colArticulo.getStyleClass().add("list-cell-border");
            colArticulo.getStyleClass().add("list-cell-bold");
            colArticulo.setOnEditCommit(
                    new EventHandler<CellEditEvent<TranLine, String>>() {
                @Override
                public void handle(CellEditEvent<TranLine, String> t) {
                    // The row index addresses both the table items and arrayLineas. This only
                    // holds while both lists have the same order.
                    int index = t.getTablePosition().getRow();
                    System.out.println("index " + index);
                    startClock();
                    TranLine item = (TranLine) t.getTableView().getItems().get(
                            t.getTablePosition().getRow());
                    item.getProductName();
                    item.setProductName(t.getNewValue());
                    // The total is stored as formatted text, e.g. qty 3 and cost 2.5 give "7.50".
                    item.setTotal(formatoDecimal.format(item.getQty() * item.getProductCost()));
                    // The difference is current minus previous quantity, e.g. 8 counted against 10
                    // before gives -2.0.
                    arrayLineas.get(index).setDif(item.getQty() - item.getLastQty());
                    arrayLineas.get(index).setTotal(item.getTotal());
                    // The old list is emptied and a fresh one built from arrayLineas and set on
                    // the table, so the table shows the edited lines.
                    lasLineas.removeAll(lasLineas);
                    lasLineas = FXCollections.observableArrayList(arrayLineas);
                    listaInventario.setItems(lasLineas);
                    // With the "edit all" option the change goes through edit_temp_all. Here the
                    // checkbox state is passed in the second flag; the cost handler passes its own
                    // checkbox in the first flag.
                    if (chkEditNameAll.isSelected()) {
                        db.edit_temp_all(item, false, chkEditNameAll.isSelected(), false, varClientId);
                    } else {
                        db.edit_temp(item, varClientId);
                    }

                    // The committed name is recorded as the old name only after the database
                    // write.
                    lasLineas.get(index).setProductOldName(item.getProductName());

                    // The new name is copied into both cached product lists so later lookups by
                    // SKU show it.
                    int listaPos = searchInLista(item.getProductSku());
                    if (listaPos != -1) {
                        listaGeneralProductos.get(listaPos).setName(item.getProductName());
                    }
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                        if (listaGeneralPos != -1) {
                            listaGeneralProductosTodos.get(listaGeneralPos).setName(item.getProductName());
                        }
                    }

                    System.out.println("colarticulo");
                    // Focus rule shared by all edit handlers: the quantity field when valCantidad
                    // is set. Otherwise the article field only in inventory mode with optimizarSku
                    // off. In every other case the SKU field.
                    if (valCantidad == true) {
                        txtCantidad.requestFocus();

                    } else {

                        if (inventario == true) {
                            if (optimizarSku == true) {
                                txtSku.requestFocus();
                            } else {
                                txtArticulo.requestFocus();
                            }
                        } else {
                            txtSku.requestFocus();
                        }
                    }
                }
            }
            );

        }

        colCantidadAnterior = new TableColumn("Anterior");
        colCantidadQty = new TableColumn("Actual");
        colCantidadDiferencia = new TableColumn("Diferencia");

        colCostAnterior = new TableColumn("Anterior");
        colCostQty = new TableColumn("Actual");
        colCostDiferencia = new TableColumn("Diferencia");

        colArticulo.getStyleClass().add("list-cell");

        colCantidadAnterior.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadAnterior.getStyleClass().add("columnaNoEditable");
        colCantidadAnterior.getStyleClass().add("list-cell");
        colCantidadAnterior.getStyleClass().add("list-cell-border");
        // Each sub-column gets a third of the parent width, e.g. 300 px gives 100 px each.
        colCantidadAnterior.setPrefWidth(colCantidad.getWidth() / 3);
        colCantidadQty.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadQty.getStyleClass().add("list-cell");
        colCantidadQty.getStyleClass().add("list-cell-border");
        colCantidadQty.getStyleClass().add("list-cell-bold");
        colCantidadQty.setPrefWidth(colCantidad.getWidth() / 3);

        colCantidadDiferencia.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadDiferencia.getStyleClass().add("list-cell");
        colCantidadDiferencia.setPrefWidth(colCantidad.getWidth() / 3);

        colCostAnterior.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostAnterior.getStyleClass().add("list-cell2");
        // Cost sub-columns split colCostoWidth rather than the live column width. With the default
        // 0 they start at width 0.
        colCostAnterior.setPrefWidth(colCostoWidth / 3);
        System.out.println("anterior" + colCostAnterior.getWidth());
        colCostQty.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostQty.getStyleClass().add("list-cell2");
        colCostQty.getStyleClass().add("list-cell-bold");
        colCostDiferencia.getStyleClass().add("list-cell-border");
        colCostQty.setPrefWidth(colCostoWidth / 3);

        colCostDiferencia.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostDiferencia.getStyleClass().add("list-cell2");
        colCostDiferencia.getStyleClass().add("list-cell-border");
        colCostDiferencia.setPrefWidth(colCostoWidth / 3);

        colCostQty.setCellValueFactory(new PropertyValueFactory<>("productCost"));
        colCostQty.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        colCostQty.setOnEditCommit(
                new EventHandler<CellEditEvent<TranLine, Double>>() {
            @Override
            public void handle(CellEditEvent<TranLine, Double> t) {
                int index = t.getTablePosition().getRow();
                startClock();
                TranLine item = (TranLine) t.getTableView().getItems().get(
                        index);
                item.getProductCost();
                item.setProductCost(t.getNewValue());

                // calcularTotal must run before the labels are set, since they read varTotal.
                calcularTotal();
                // Hiding and showing the column again makes its cells redraw, so the total and
                // difference columns pick up values changed by this edit.
                colTotal.setVisible(false);
                colTotal.setVisible(true);
                colCostDiferencia.setVisible(false);
                colCostDiferencia.setVisible(true);
                varLineas = arrayLineas.size();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblTotal.setText(formatoDecimal.format(varTotal));
                // The line is saved before getQtySku is read, so the cached lists receive the
                // quantity as stored after the edit.
                if (chkEditCostAll.isSelected()) {
                    db.edit_temp_all(item, chkEditCostAll.isSelected(), false, false, varClientId);
                } else {
                    db.edit_temp(item, varClientId);
                }

                int listaPos = searchInLista(item.getProductSku());
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(item.getProductName());
                newPrd.setUnit(item.getProductUnit());
                newPrd.setSku(item.getProductSku());
                newPrd.setCost(item.getProductCost());
                double qtyNuevo = db.getQtySku(item.getProductSku());
                // Only products already in the caches are updated. A SKU that is not found is left
                // out.
                if (listaPos != -1) {
                    listaGeneralProductos.get(listaPos).setActual(qtyNuevo);
                    listaGeneralProductos.get(listaPos).setCost(item.getProductCost());
                }
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                    if (listaGeneralPos != -1) {
                        listaGeneralProductosTodos.get(listaGeneralPos).setActual(qtyNuevo);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(item.getProductCost());
                    }
                }

                if (valCantidad == true) {
                    txtCantidad.requestFocus();

                } else {
                    if (inventario == true) {
                        if (optimizarSku == true) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }

            }
        }
        );

        colCantidadAnterior.setCellValueFactory(new PropertyValueFactory<>("lastQty"));
        colCantidadQty.setCellValueFactory(new PropertyValueFactory<>("qty"));
        colCantidadDiferencia.setCellValueFactory(new PropertyValueFactory<>("dif"));
        colDif.setVisible(false);
        colAnterior.setVisible(false);
        colCantidad.getColumns().addAll(colCantidadAnterior, colCantidadQty, colCantidadDiferencia);

        colCostAnterior.setCellValueFactory(new PropertyValueFactory<>("lastCost"));
        colCostQty.setCellValueFactory(new PropertyValueFactory<>("productCost"));
        colCostDiferencia.setCellValueFactory(new PropertyValueFactory<>("difCost"));
        colCostoDif.setVisible(false);
        colCostoAnterior.setVisible(false);

        colCosto.getColumns().addAll(colCostAnterior, colCostQty, colCostDiferencia);

        // Difference cells are reset to black before coloring, because cells are reused between
        // rows. Positive values are blue-violet, negative red, zero black.
        colCantidadDiferencia.setCellFactory(new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn param) {

                return new TableCell<TranLine, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setTextFill(Color.BLACK);
                            if (item > 0) {
                                setTextFill(Color.BLUEVIOLET);
                            }
                            if (item < 0) {
                                setTextFill(Color.RED);
                            }
                            if (item != null) {
                                // Shown unformatted through String.valueOf, e.g. -2.0 appears as
                                // "-2.0".
                                setText(String.valueOf(item));
                            }

                        } else {
                            // Empty or null rows clear the text so a reused cell shows nothing.
                            setText(null);
                        }
                    }
                };

            }
        });
        colCostDiferencia.setCellFactory(new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn param) {

                return new TableCell<TranLine, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setTextFill(Color.BLACK);
                            if (item > 0) {
                                setTextFill(Color.BLUEVIOLET);
                            }
                            if (item < 0) {
                                setTextFill(Color.RED);
                            }

                            // Same coloring as the quantity difference. Values are shown
                            // unformatted.
                            setText(String.valueOf(item));
                        } else {
                            setText(null);
                        }
                    }
                };

            }
        });

        colCantidadQty.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        colCantidadQty.setOnEditCommit(
                new EventHandler<CellEditEvent<TranLine, Double>>() {
            @Override
            public void handle(CellEditEvent<TranLine, Double> t) {
                int index = t.getTablePosition().getRow();
                TranLine item = (TranLine) t.getTableView().getItems().get(
                        t.getTablePosition().getRow());
                item.getQty();
                startClock();
                item.setQty(t.getNewValue());
                System.out.println("index " + index);

                // Unlike the cost handler, this one also refreshes the quantity label, since only
                // a quantity edit changes varCantidad.
                calcularTotal();
                colTotal.setVisible(false);
                colTotal.setVisible(true);
                colCantidadDiferencia.setVisible(false);
                colCantidadDiferencia.setVisible(true);
                varLineas = arrayLineas.size();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                // Quantity edits always use edit_temp; there is no "edit all" path for quantity.
                db.edit_temp(item, varClientId);

                int listaPos = searchInLista(item.getProductSku());
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(item.getProductName());
                newPrd.setUnit(item.getProductUnit());
                newPrd.setSku(item.getProductSku());
                newPrd.setCost(item.getProductCost());
                double qtyNuevo = db.getQtySku(item.getProductSku());
                if (listaPos != -1) {
                    listaGeneralProductos.get(listaPos).setActual(qtyNuevo);
                    listaGeneralProductos.get(listaPos).setCost(item.getProductCost());
                }
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                    if (listaGeneralPos != -1) {
                        listaGeneralProductosTodos.get(listaGeneralPos).setActual(qtyNuevo);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(item.getProductCost());
                    }
                }

                if (valCantidad == true) {
                    txtCantidad.requestFocus();

                } else {
                    if (inventario == true) {
                        if (optimizarSku == true) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }

            }
        });

        colCantidadQty.setStyle("-fx-alignment: TOP-RIGHT;");
        colTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
        colTotal.setStyle("-fx-alignment: TOP-RIGHT;");
        listaInventario.setItems(lasLineas);
        varLineas = arrayLineas.size();
        varCantidad = 0d;
        varTotal = 0d;
        // Totals are summed from scratch, e.g. lines (qty 2, cost 5.0) and (qty 3, cost 1.5) give
        // quantity 5 and total 14.5.
        for (int i = 0; i < arrayLineas.size(); i++) {
            varCantidad += arrayLineas.get(i).getQty();
            varTotal += (arrayLineas.get(i).getQty() * (arrayLineas.get(i).getProductCost()));
        }
    }

    /**
     * Sets the client id and name from the database. getLines depends on varClientId, so this must
     * run before it.
     */
    private void readLine() {

        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
    }

    @FXML
    private void agregarArticulo(ActionEvent event) throws IOException {
        addArticulo();
    }

}
