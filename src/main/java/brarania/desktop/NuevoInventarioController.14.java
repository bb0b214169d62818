package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.IOException;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;
import javax.swing.Timer;

/**
 * FXML controller for an inventory count. The running lines are kept in lasLineas and arrayLineas,
 * and their totals are shown in lblLineas, lblCantidad and lblTotal.
 */
public class NuevoInventarioController implements Initializable {

    public Timer t;
    public ArrayList<Producto> products;
    TableView<Producto> table = new TableView<>();
    FilteredList<Producto> filteredData;
    DatabaseHandler db;
    int varClientId;
    private Double varCantidad = 0.0, varTotal = 0.0;
    private int varLineas = 0;
    private Date date = new java.util.Date();
    /**
     * Grouped with two decimals, using the default locale's symbols. Under an English locale,
     * 1234567.891 formats as 1,234,567.89.
     */
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");    
    /**
     * No decimals shown. DecimalFormat rounds half-even, so 2.5 shows as 2 and 3.5 as 4.
     */
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");    
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;
    private Stage stage;
    private int inventario_id;
    @FXML Label lblLineas,lblCantidad,lblTotal;
    @FXML TableColumn colAnterior,colSku;
    @FXML CheckMenuItem chkTotalInventario,chkEditNameAll,chkEditCostAll;
    @FXML SplitPane splitTotal;
    ArrayList<Producto> listaGeneralProductos,listaGeneralProductosTodos;
    Boolean showName = true;
    private ArrayList<TranLine> products1,tempProducts1;    
    private ObservableList<TranLine> data1;
    private FilteredList<TranLine> filteredData1;
    SortedList<TranLine> sortedData1;    
    
    @FXML
    private void prdFaltantes(){
        int tempinv=-1;
        int toastMsgTime = 3500; //3.5 seconds
        int fadeInTime = 500; //0.5 seconds
        int fadeOutTime = 500;
        Label lblTool = new Label("");
        TextField txtBuscar = new TextField();
        Label busquedareal = new Label("");
        // This local table shadows the field table, and the handlers in this method use the local
        // one.
        TableView<TranLine> table = new TableView<>();
        HBox hBox = new HBox();
        // This local stage shadows the field stage. Escape in the search box closes this window.
        Stage stage = new Stage();
        
        // With no current inventory, the client's last inventory is the reference. Otherwise the
        // reference is the one before inventario_id.
        if(this.inventario_id==0)
            tempinv = db.getLastInvId(this.varClientId);
        else
            tempinv = db.getInventarioAnterior(this.varClientId, this.inventario_id);
        // tempinv is assigned on two paths, so it is not effectively final. This copy lets the
        // edit handler below capture the previous inventory id when it reloads.
        int lastinv=tempinv;
        stage.setTitle("Solo productos faltantes " + tempinv);
        
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));       
        hBox.getChildren().add(txtBuscar);
        hBox.getChildren().add(lblTool);
        txtBuscar.setPrefWidth(400);

        
        // tempProducts1 is a shallow copy, so sorting it by SKU below leaves products1 in its
        // loaded order. Both lists still hold the same TranLine objects.
        products1 = db.ObtenerFaltante(varClientId, inventario_id, lastinv);
        tempProducts1 = (ArrayList<TranLine>) products1.clone();
        
        busquedareal.textProperty().bind(txtBuscar.textProperty());
        // The search predicate reads showName on every keystroke. Setting it to false makes this
        // window match SKU prefixes, as the label says.
        showName =false;
        lblTool.setText("Busqueda por Sku/Nombre");
        Collections.sort(tempProducts1,(o1, o2) -> o1.getProductSku().compareTo(o2.getProductSku()));        
        TableColumn<TranLine, String> colNombre = new TableColumn<>("Nombre");        
        colNombre.setMinWidth(290);
        colNombre.setCellValueFactory(new PropertyValueFactory<>("productName"));
        
        TableColumn<TranLine, String> colSku = new TableColumn<>("Sku");        
        colSku.setMinWidth(100);
        colSku.setCellValueFactory(new PropertyValueFactory<>("ProductSku"));
        
        TableColumn<TranLine, Double> colAnterior = new TableColumn<>("Anterior");
        colAnterior.setMinWidth(80);
        colAnterior.setCellValueFactory(new PropertyValueFactory<>("lastQty"));
        
        
        TableColumn colCosto = new TableColumn("Costo");
        colCosto.setMinWidth(80);
        colCosto.setCellValueFactory(new PropertyValueFactory<>("ProductCost"));
        colCosto.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        
        colCosto.setStyle("-fx-alignment: TOP-RIGHT;");
        colCosto.getStyleClass().add("list-cell");
        colCosto.getStyleClass().add("list-cell-border");
        colCosto.getStyleClass().add("list-cell-bold");
        colCosto.setPrefWidth(80);
        // Changes only the row object and writes nothing to the database. The cost reaches a saved
        // line only when a positive quantity is later committed on the same row, which copies it
        // into the new TranLine.
        colCosto.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<TranLine, Double>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<TranLine, Double> t) {
                int index;
                index = t.getTablePosition().getRow();
                // The row index refers to the table's current items, which are the sorted and
                // filtered view, so the lookup finds the edited row.
                TranLine linea = (TranLine) t.getTableView().getItems().get(index);
                ((TranLine) t.getTableView().getItems().get(index)).setProductCost(t.getNewValue());
                System.out.println("valCosto "+linea.getProductCost());
                }
            }
        );

        
        TableColumn<TranLine, String> colUnidad = new TableColumn<>("Unidad");  
        colUnidad.setMinWidth(60);
        colUnidad.setCellValueFactory(new PropertyValueFactory<>("ProductUnit"));
        
        TableColumn colActual = new TableColumn("Cantidad");        
        colActual.setCellValueFactory(new PropertyValueFactory<>("qty"));
        colActual.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        
        colActual.setStyle("-fx-alignment: TOP-RIGHT;");
        colActual.getStyleClass().add("list-cell");
        colActual.getStyleClass().add("list-cell-border");
        colActual.getStyleClass().add("list-cell-bold");
        colActual.setPrefWidth(80);
        colActual.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<TranLine, Double>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<TranLine, Double> t) {
                    int index;
                    index = t.getTablePosition().getRow();
                    TranLine linea = (TranLine) t.getTableView().getItems().get(index);    
                    System.out.println("nombre "+ linea.getProductName() + " valor actual " +t.getNewValue() + " costo " + linea.getProductCost()  + " linea " + index);
                    // Only a quantity above zero creates a line. Zero or a negative value leaves
                    // the row object and the database unchanged.
                    if(t.getNewValue()>0){
                        
                        System.out.println("data1 "+data1.size());
                        TranLine tranline = new TranLine();
                        tranline.setProductId(linea.getProductId());
                        tranline.setProductName(linea.getProductName());
                        tranline.setProductSku(linea.getProductSku());                        
                        tranline.setProductCost(linea.getProductCost());
                        tranline.setProductUnit(linea.getProductUnit());
                        tranline.setQty(t.getNewValue());                        
                        // The line total is right-aligned to 15 characters. Quantity 3 at cost
                        // 12.5 gives "37.50" after ten spaces. calcularTotal later rewrites this
                        // text without the padding.
                        tranline.setTotal(String.format("%15s",(formatoDecimal.format(t.getNewValue() * linea.getProductCost()))));
                        tranline.setLastQty(linea.getLastQty());
                        // Difference against the previous count: 3 counted against 5 before gives
                        // -2.
                        tranline.setDif(t.getNewValue() - linea.getLastQty());   
                        tranline.setLastCost(linea.getLastCost());
                        tranline.setDifCost(linea.getProductCost() - linea.getLastCost());
                        db.add_temp(tranline,chkEditNameAll.isSelected(),chkEditCostAll.isSelected(),varClientId);
                        // Read right after add_temp so the new line is tagged with the id of the
                        // row just written. The two calls must stay in this order.
                        tranline.setId(db.Temp_Ultimo_ID());
                        // Both lists get the new line at index 0, so they stay in the same order
                        // with the newest first. varLineas is taken from arrayLineas.
                        lasLineas.add(0, tranline); //agregar
                        arrayLineas.add(0, tranline);
                        
                        varLineas = arrayLineas.size();
                        calcularTotal();
                        lblLineas.setText(formatoEntero.format(varLineas));
                        lblCantidad.setText(formatoDecimal.format(varCantidad));
                        lblTotal.setText(formatoDecimal.format(varTotal));                        
                        int listaPos = searchInLista(tranline.getProductSku());
                        Producto newPrd = new Producto();
                        newPrd.setId(linea.getProductId());
                        newPrd.setName(linea.getProductName());
                        newPrd.setUnit(linea.getProductUnit());
                        newPrd.setSku(linea.getProductSku());
                        newPrd.setCost(linea.getProductCost());
                        newPrd.setActual(t.getNewValue());
                        newPrd.setAnterior(0.0);
                        // A SKU not yet in the list is added with anterior 0. A known one gets the
                        // quantity added to its current value, so 4 plus 3 gives 7, and its cost
                        // is replaced by the row's cost.
                        if (listaPos == -1) {
                            listaGeneralProductos.add(newPrd);
                        } else {
                            double ant = listaGeneralProductos.get(listaPos).getActual();
                            System.out.println("qty " + ant + " " + t.getNewValue());
                            listaGeneralProductos.get(listaPos).setActual(ant + t.getNewValue());
                            listaGeneralProductos.get(listaPos).setCost(linea.getProductCost());

                        }    
                        // The full product list may not be loaded, and it is only updated when
                        // present. When both searches miss, the same newPrd instance goes into
                        // both lists.
                        if ( listaGeneralProductosTodos != null) {
                            int listaGeneralPos = searchInListaGeneral(linea.getProductSku());
                            System.out.println("pos in lista general "+listaGeneralPos);
                            if (listaGeneralPos == -1) {
                                listaGeneralProductosTodos.add(newPrd);
                            } else {
                                double ant = listaGeneralProductosTodos.get(listaGeneralPos).getActual();
                                listaGeneralProductosTodos.get(listaGeneralPos).setActual(ant + t.getNewValue());
                                listaGeneralProductosTodos.get(listaGeneralPos).setCost(linea.getProductCost());
                            }
                        }    
                        // Rebuilds the rows from the database after every saved quantity. Rows
                        // come back fresh, so a cost edited on another row without a quantity is
                        // not kept. The new filteredData1 starts with p -> true, so the search
                        // text applies again only when it next changes. The search listener reads
                        // the field, so from then on it filters this new list.
                        products1 = db.ObtenerFaltante(varClientId, inventario_id, lastinv);
                        tempProducts1 = (ArrayList<TranLine>) products1.clone();                        
                        ArrayList<TranLine> products = (ArrayList<TranLine>) tempProducts1.clone();                  
                        data1 = FXCollections.observableArrayList(products);
                        filteredData1 = new FilteredList<>(data1, p -> true);   
                        sortedData1 = new SortedList<>(filteredData1);                        
                        // Binding the new SortedList to the table's comparator keeps the column
                        // sort the user had chosen.
                        sortedData1.comparatorProperty().bind(table.comparatorProperty());                        
                        table.setItems(sortedData1);
                        
                    }
                    
                }
            }
        );
        
        
        products1 = (ArrayList<TranLine>) tempProducts1.clone();        
        data1 = FXCollections.observableArrayList(products1);
        filteredData1 = new FilteredList<>(data1, p -> true);        
         // Case-insensitive prefix match: both the typed text and the field are lowercased before
         // startsWith.
         txtBuscar.textProperty().addListener((observable, oldValue, newValue) -> {
             
            filteredData1.setPredicate(TranLine -> {
                // If filter text is empty, display all lines.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }
                String lowerCaseFilter = newValue.toLowerCase();
                if (showName==true) {
                    if (TranLine.getProductName().toLowerCase().startsWith(lowerCaseFilter)) {
                        return true; // Filter matches product name.
                    } else {
                        return false; // Does not match.
                    }
                } else {
                    if (TranLine.getProductSku().toLowerCase().startsWith(lowerCaseFilter)) {
                        return true; // Filter matches sku.
                    } else {
                        return false; // Does not match.
                    }
                }
            });
        });   
        
        txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent)
            {  
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.DOWN) {
                     if (filteredData.size() > 1){
                        table.requestFocus();
                     }  else if(filteredData.size()==1) {
                    }
                } else if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    stage.close();
                    keyEvent.consume();
                }
            }
        });
        sortedData1 = new SortedList<>(filteredData1);
        sortedData1.comparatorProperty().bind(table.comparatorProperty());        
        table.setItems(sortedData1);
        table.setEditable(true); 
        table.getColumns().addAll(colNombre,colSku,colUnidad,colCosto,colAnterior,colActual);
        
        
        BorderPane pane = new BorderPane();
        pane.setTop(hBox);
        pane.setCenter(table);
        stage.setScene(new Scene(pane, 720, 480));
        // Modality must be set before the stage is first shown. show() returns at once, so this
        // method does not wait for the window.
        stage.initModality(Modality.APPLICATION_MODAL);        
        stage.show();
    }    
    
    @FXML
    private void hideTotal() {
        
        // Checked hides the totals pane; unchecked shows it.
        if(chkTotalInventario.isSelected())
            splitTotal.setVisible(false);
        else
            splitTotal.setVisible(true);
    }
    
    @FXML 
    private void GeneralLedger(){
        String desdeReporte="",hastaReporte="";
        
        ArrayList<String> valores = DameFechas();
        // An empty list means the dialog was closed without the button, so no report runs.
        if(valores.size()>0){
            desdeReporte=valores.get(0);
            hastaReporte=valores.get(1);
            System.out.println("Desde " + desdeReporte + " hasta " + hastaReporte);
            db.Report_Balance(varClientId,desdeReporte,hastaReporte,0.0,0);            
        }
    }
    
    @FXML 
    private void Distribution() throws IOException{
        DistribucionSaldoController controller;
        Double utilidad=0.0;
        String desdeReporte="",hastaReporte="";
        ArrayList<String> valores = DameFechas();
        if(valores.size()>0){
            desdeReporte=valores.get(0);
            hastaReporte=valores.get(1);
            utilidad=db.get_saldo_neto(varClientId,desdeReporte,hastaReporte,0.0);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("DistribucionSaldo.fxml"));
            // load() creates the controller, so getController() only returns it after this call.
            Scene distSaldo = new Scene(fxmlLoader.load(),1100,684);
            controller = fxmlLoader.getController();
            Stage stage = new Stage(); 
            stage.setResizable(false); 
            stage.initModality(Modality.APPLICATION_MODAL);                          
            stage.setTitle("Distribución de Saldo");
            
            stage.setScene(distSaldo);
            // These fields are set before initData runs, so they are already in place when it is
            // called.
            controller.utilidad = utilidad;
            controller.desde = desdeReporte;
            controller.hasta = hastaReporte;
            controller.initData(stage,utilidad);
            
            // Every close request is consumed. The window closes only when canSave is true and
            // saveReport(false) reports success; otherwise it stays open.
            stage.setOnCloseRequest(new EventHandler<javafx.stage.WindowEvent>() {
                public void handle(javafx.stage.WindowEvent event) {
                    event.consume ();            
                    if(controller.canSave){
                        boolean saved = controller.saveReport(false);
                        if(saved){
                            stage.close();
                        }
                    }
                }
            });
            stage.showAndWait();               
        }
    }

 
   /**
    * Shows a modal dialog and blocks until it closes. Returns the from and to dates as two
    * yyyy-MM-dd strings when the button is pressed, or an empty list when the window is closed
    * another way.
    */
   private ArrayList<String> DameFechas(){
       ArrayList<String> valor = new ArrayList<String>();
       String desde="",hasta="";
      
        Stage stage = new Stage();
        stage.setTitle("Rango de tiempo");
        Label lblDesde = new Label("Desde");
        Label lblHasta = new Label("Hasta");
        DatePicker txtDesde = new DatePicker();
        DatePicker txtHasta = new DatePicker();
        Button btnPrint = new Button ("Generar reporte");
        
        txtDesde.setPrefWidth(140); 
        txtHasta.setPrefWidth(140); 
        lblDesde.setPrefWidth(100);
        lblHasta.setPrefWidth(100);
        btnPrint.setPadding(new Insets(5,5,5,5));
        String StyleBtn = "-fx-background-color:#0ea074; " + "-fx-font: 14px System; " + "-fx-text-fill: #2e3743; ";
        btnPrint.setStyle(StyleBtn);
        btnPrint.setMinWidth(80);
        
        final String pattern = "yyyy-MM-dd";
        txtDesde.setConverter(new StringConverter<LocalDate>() {
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        }); 
        txtHasta.setConverter(new StringConverter<LocalDate>() {
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);
            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        }); 
        // Both pickers start on today, so the default range is a single day.
        LocalDate dNow = LocalDate.now();
        txtDesde.setValue(dNow);
        txtHasta.setValue(dNow);
        btnPrint.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {        
                // LocalDate.toString gives ISO yyyy-MM-dd, the same pattern the pickers display,
                // so callers always get one format.
                String tempDesde=txtDesde.getValue().toString();
                String tempHasta=txtHasta.getValue().toString();
                if (!tempDesde.isEmpty()) {
                    valor.add(tempDesde);
                    valor.add(tempHasta);
                }
                stage.close();
            }
        });           
        HBox hBox1 = new HBox();
        HBox hBox2 = new HBox();
        HBox hBox3 = new HBox();
        VBox vBox = new VBox();
        
        hBox1.setSpacing(5);
        hBox1.setPadding(new Insets(5,5,5,5));       
        hBox1.getChildren().add(lblDesde);
        hBox1.getChildren().add(txtDesde);

        hBox2.setSpacing(5);
        hBox2.setPadding(new Insets(5,5,5,5));       
        hBox2.getChildren().add(lblHasta);
        hBox2.getChildren().add(txtHasta);

        hBox3.setPrefWidth(280);        
        hBox3.setAlignment(Pos.CENTER);        
        hBox3.getChildren().add(btnPrint);        
        
        vBox.getChildren().add(hBox1);
        vBox.getChildren().add(hBox2);
        vBox.getChildren().add(hBox3);
         
        BorderPane pane = new BorderPane();
        String Style = "-fx-background-color: #1B4058; " + "-fx-font: 16px Tahoma; " + "-fx-text-fill: #fff; ";
        pane.setStyle(Style);
        lblDesde.setStyle("-fx-text-fill: #fff;");
        lblHasta.setStyle("-fx-text-fill: #fff;");
        pane.setTop(vBox);
        stage.setScene(new Scene(pane, 280, 150));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);        
        stage.showAndWait();
        return valor;
   }  
    
    /**
     * Recomputes the totals from lasLineas alone and rewrites each line's dif, difCost and total.
     * Quantities are summed as plain numbers whatever their unit. Lines of 2 × 10.0 and 1.5 × 4.0
     * give a cantidad of 3.5 and a total of 26.00.
     */
    private void calcularTotal() {
        varCantidad = 0.0;
        varTotal = 0.0;
        for (int index = 0; index < lasLineas.size(); index++) {
                Double totalRenglon,total,varDif,varDifCost,qty,lastQty,cost,lastCost;
                total=0.0;
                totalRenglon = lasLineas.get(index).getQty() * lasLineas.get(index).getProductCost();
                varDif = total;
                varDifCost = total;
                qty=lasLineas.get(index).getQty();
                lastQty = lasLineas.get(index).getLastQty();
                cost = lasLineas.get(index).getProductCost();
                lastCost = lasLineas.get(index).getLastCost();
                lasLineas.get(index).setDif(qty - lastQty );
                lasLineas.get(index).setDifCost(cost - lastCost);
                lasLineas.get(index).setTotal(formatoDecimal.format(totalRenglon));
                varCantidad = varCantidad + qty;
                varTotal = varTotal + totalRenglon;
        }
    }   
    /**
     * Replaces arrayLineas with a new list holding the same TranLine objects as lasLineas, in the
     * same order.
     */
    private void crearArrayLinesFromObservable() {
         arrayLineas = new ArrayList<TranLine>();
         for( int index = 0; index < lasLineas.size(); index++){
            TranLine lineaActual = (TranLine) lasLineas.get(index);
            arrayLineas.add(lineaActual);
          } 
    }

}
