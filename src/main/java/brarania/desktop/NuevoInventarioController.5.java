package brarania.desktop;
import brarania.desktop.models.ProductoBak;
import brarania.desktop.models.TranLine;
import java.io.IOException;
import java.util.ArrayList;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * FXML Controller class
 *
 */
public class NuevoInventarioController implements Initializable {
    
    /**
     * Searching only happens while this is true; buscarArticulos does nothing otherwise.
     */
    boolean inventario = false;
    
    ArrayList<TranLine> arrayLineas = new ArrayList<TranLine>();
    ObservableList<TranLine> lasLineas;
  
    private Stage stage;
    /**
     * One-based count of the lines walked by the last searchInList call, so the matching table row
     * is pos - 1.
     */
    private int pos=0;
    /**
     * Cleared as soon as the export task starts.
     */
    private boolean canExit = true;
    /**
     * These two flags mirror chk2 and chk1 and choose the SKU-length filter for both the count and
     * the export.
     */
    private boolean skuLargo = false;
    private boolean skuCorto = true;
    
    @FXML
    TableView listaInventario;
        
    @FXML
    TextField lblSearch;
    
    @FXML
    private void exportarProductos() throws IOException{
        
        DatabaseHandler db = new DatabaseHandler();
        // Read once before the dialog opens; the listeners and the background task all use this
        // same id.
        int varClientId = db.getClienteId();
        String varClientName = db.getClienteName();
        
        db.Obtener_Clientes();
        
        ArrayList<Integer>filter = new ArrayList<>();
        
        final Stage mystage = new Stage();
        mystage.setTitle("Exportando productos");
        Label lblTarget = new Label("Esta seguro que desea crear archivos temporales para exportar ");

        VBox vBox = new VBox();
        
        final CheckBox chk1 = new CheckBox("SKU menores a 8 caracteres");
        final CheckBox chk2 = new CheckBox("SKU mayores a 8 caracteres");
        
        HBox hBoxTarget = new HBox();
        VBox vBoxCheck = new VBox();
        HBox hBoxSource = new HBox();
        VBox vBoxOpt = new VBox();
        
        HBox hBoxReg = new HBox();
        Label lblReg1 = new Label ( "Registros : ");
        Label lblReg2 = new Label ( "0");
        Label lblReg3 = new Label ( "de");
        Label lblReg4 = new Label ( "0");
        
        Button btnImportar = new Button("Crear productos");
        btnImportar.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnImportar.setStyle(Style);
        lblTarget.setMinSize(500, 25);
        lblTarget.setStyle("-fx-text-fill: #fff; ");
        
        chk1.setMinSize(300, 25);
        chk1.setStyle("-fx-text-fill: #fff; ");
        chk1.setSelected(true);
        
        // Reset to match the initial checkbox states (chk1 on, chk2 off), so the first count shown
        // agrees with the boxes.
        skuCorto = true;
        skuLargo = false;
        
        // Each toggle recounts right away, using the current value of both flags.
        chk1.selectedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> observable,Boolean oldValue, Boolean newValue){
                ArrayList<Integer>tempClient = new ArrayList<>();
                tempClient.add(varClientId);
                skuCorto = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
         }
        });
        
        chk2.setMinSize(300, 25);
        chk2.setStyle("-fx-text-fill: #fff; ");
        chk2.setSelected(false);
        
        chk2.selectedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> observable,Boolean oldValue, Boolean newValue){
                ArrayList<Integer>tempClient = new ArrayList<>();
                tempClient.add(varClientId);
                skuLargo = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
         }
        });
        
        btnImportar.setMinWidth(80);
        
        lblReg1.setMinSize(120, 20);
        lblReg1.setStyle("-fx-text-fill: #fff;");
        
        lblReg2.setMinSize(80, 20);
        lblReg2.setAlignment(Pos.CENTER_RIGHT);
        lblReg2.setStyle("-fx-text-fill: #fff;");
        
        lblReg3.setMinSize(30, 20);
        lblReg3.setAlignment(Pos.CENTER);
        lblReg3.setStyle("-fx-text-fill: #fff;");
        
        lblReg4.setMinSize(80, 20);
        lblReg4.setAlignment(Pos.CENTER_LEFT);
        lblReg4.setStyle("-fx-text-fill: #fff;");
        
        VBox vBoxBoton = new VBox();
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        
        btnImportar.setPadding(new Insets(10, 10, 10, 10));
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnImportar);
        
        hBoxTarget.setSpacing(5);
        hBoxTarget.setPadding(new Insets(5, 5, 5, 5));
        hBoxTarget.getChildren().add(lblTarget);
        
        vBoxCheck.setSpacing(5);
        vBoxCheck.setPadding(new Insets(5, 5, 5, 5));
        vBoxCheck.getChildren().add(chk1);
        vBoxCheck.getChildren().add(chk2);
        
        hBoxSource.setSpacing(5);
        hBoxSource.setPadding(new Insets(5, 5, 5, 5));
        
        vBoxOpt.setSpacing(5);
        vBoxOpt.setPadding(new Insets(5, 5, 5, 5));
        
        hBoxReg.setSpacing(5);
        hBoxReg.setPadding(new Insets(5, 5, 5, 5));
        hBoxReg.getChildren().add(lblReg1);
        hBoxReg.getChildren().add(lblReg2);
        hBoxReg.getChildren().add(lblReg3);
        hBoxReg.getChildren().add(lblReg4);
        
        vBox.getChildren().add(hBoxTarget);
        vBox.getChildren().add(vBoxCheck);
        vBox.getChildren().add(hBoxSource);
        vBox.getChildren().add(vBoxOpt);
        vBox.getChildren().add(hBoxReg);
        vBox.getChildren().add(vBoxBoton);
        
        // A single-element client list, also handed to the success handler.
        ArrayList<Integer>tempClient = new ArrayList<>();
        tempClient.add(varClientId);
        lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        vBoxBoton.setPadding(new Insets(100, 20, 20, 40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
        
        final Task<Void> taskImport = new Task<Void>() {
            @Override
            public Void call() throws InterruptedException {
                ArrayList<ProductoBak>products = new ArrayList<>();
                String finalQuery = "";
                // A SKU of exactly 8 characters matches none of these filters. With both flags
                // false the fragment stays empty and no length filter applies. It is appended
                // after "active = 1 ", which already ends in a space.
                if (skuLargo && skuCorto) finalQuery += "and ( LENGTH( sku ) > 8 OR LENGTH( sku ) < 8 )";
                if (skuLargo && !skuCorto) finalQuery += " and LENGTH( sku ) > 8 ";
                if (skuCorto && !skuLargo) finalQuery += " and LENGTH( sku ) < 8 ";
                
                if (db.getProductoConfig()){
                    products = db.getProducts(" where Client_id = "+String.valueOf(varClientId)+" and active = 1 "+finalQuery);
                }else{
                    products = db.getProducts(" where active = 1 "+finalQuery);
                }
                
                // This always filters by the current client, whatever getProductoConfig returns.
                // The created column is filled with an empty string.
                String mainQuery = "INSERT INTO exportproducts (_id,name,_describe,cost,unit,sku,created,active,client_id)"+
                        " SELECT _id, name, _describe, cost, unit, sku, '' as created, active,client_id"+
                        " FROM products where client_id = "+String.valueOf(varClientId)+" and active = 1 "+finalQuery+";"; 
                
                // The table is cleared before the insert, so it holds only the rows from this run.
                db.execSQL("DELETE FROM exportProducts ;");
                
                db.execSQL(mainQuery);
                
                // The message reaches lblReg2 through the binding made when the button is pressed.
                updateMessage(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
                return null;
            }
        };
        
        taskImport.setOnSucceeded(event -> _lambda$exportarProductos$38(lblReg2, db, tempClient, mystage, event));
        
        taskImport.setOnFailed(event -> _lambda$exportarProductos$39(lblReg2, mystage, event));
        
        // A JavaFX Task can run only once, so the button is disabled before starting it. The
        // binding is set before the thread starts so no message is missed. The daemon thread does
        // not keep the JVM alive.
        btnImportar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                btnImportar.setDisable(true);
                lblReg2.textProperty().bind(taskImport.messageProperty());
                canExit = false;
                Thread thread = new Thread(taskImport);
                thread.setDaemon(true);
                thread.start();
            }
        });
        
        
        String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        BorderPane pane = new BorderPane();
        pane.setStyle(stylePane);
        pane.getChildren().add(vBox);
        
        mystage.setScene(new Scene(pane,450,350));
        // Blocks until the dialog closes, so this method returns only after the window is
        // dismissed.
        mystage.showAndWait();
    }
    
    @FXML
    private void buscarArticulos(ActionEvent event) throws IOException{
        if (inventario){
            searchInList();
        }
        
    }
    
    /**
     * Passing true shows a confirmation and false shows an error. A null tipo throws on unboxing.
     */
    public void fileAlert(String mensaje,Boolean tipo){
        if (tipo){
            Dialogs.create().title("Operación Completada").message(mensaje).actions(Dialog.ACTION_OK).showConfirm();
        }else{
            Dialogs.create().title("Error").message(mensaje).actions(Dialog.ACTION_OK).showError();
        }
    }
    
    /**
     * Returns the zero-based index of the first line whose SKU equals sku, ignoring case, or -1 if
     * none matches or the list is empty.
     */
    private int searchInTrans (String sku){
        int value=-1;
        Boolean found = false;
        for (TranLine linea : lasLineas){
            value++;
            if (linea.getProductSku().toUpperCase().equals(sku.toUpperCase())){
                found = true;
                break;
            }
        }
        value = found ? value : -1 ;
        return value;
    }
    
    /**
     * Selects and scrolls to the first line whose name or SKU contains the search text, ignoring
     * case. Null names and SKUs are skipped. For example, a match on the third line gives pos = 3
     * and selects row 2.
     */
    private void searchInList(){
        String toastMsg = "some text...";
        int toastMsgTime = 3500;
        int fadeInTime = 500;
        int fadeOutTime = 500;
        final Label lbl = new Label("");
        
        // An empty search skips the lookup and only shows the toast.
        if ( !lblSearch.getText().isEmpty()){
            String search = lblSearch.getText();
            pos = 0;
            Boolean found = false;
            for (TranLine linea: lasLineas){
                pos++;
                if (((linea.getProductName()!=null) && linea.getProductName().toUpperCase().contains(search.toUpperCase())) ||
                            ((linea.getProductSku()!=null) && linea.getProductSku().toUpperCase().contains(search.toUpperCase()))){
                            found = true;
                            break;
                }
            }
            
            // When nothing matched and the walk covered arrayLineas.size() lines, the selection
            // falls back to row 0.
            if ((pos==arrayLineas.size() && !found) || search.isEmpty()){
                pos = 0;
                listaInventario.getSelectionModel().select(pos);
                listaInventario.scrollTo(pos);
            }else{
                listaInventario.getSelectionModel().select(pos-1);
                listaInventario.scrollTo(pos-1);
            }
            
            // The position shown to the user is one-based.
            toastMsg = "Encontrado en posición: "+String.valueOf(pos);
            
            if (pos>0){
                if (pos==0){
                    listaInventario.getSelectionModel().select(pos);
                    listaInventario.scrollTo(pos);
                }else{
                    listaInventario.getSelectionModel().select(pos-1);
                    listaInventario.scrollTo(pos-1);
                }
            }
        }else{
            toastMsg = "Busqueda vacia!";
        }
        
        Bounds bound = lblSearch.getBoundsInParent();
        Double xPos = bound.getMinX();
        Double yPos = bound.getMaxY();
        Toast.makeText(stage, toastMsg, toastMsgTime, fadeInTime, fadeOutTime);
    }

}
