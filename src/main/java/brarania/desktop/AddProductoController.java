/*
 * Drives a JavaFX form that creates one product from a SKU, name, cost, description and unit.
 * initialize fills the unit list, may generate a free SKU from a stored prefix and counter, and
 * wires keys so Enter moves through the fields and finally saves from the unit box. The caller
 * sets the public sku and nombre fields, then calls initData with the window's Stage.
 * agregarProducto validates the form, writes the product through DatabaseHandler, advances the
 * stored counter when the generated SKU was used, and reports back through sku and saved before
 * closing the window.
 */
package brarania.desktop;

import brarania.desktop.models.Inventario;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class AddProductoController  implements Initializable {

    
    /**
     * Set by the caller before initData to prefill the form; after a successful save sku holds the
     * stored SKU and saved becomes true, so the caller can read both once the window closes.
     */
    public String sku = "";
    public String nombre = "";
    public Boolean saved = false;

    private DatabaseHandler db;  
    /**
     * Shared between initialize and agregarProducto: pref and num build the generated SKU in
     * autogen. autogen stays null when generation is off, so the equals test in agregarProducto is
     * then false and the counter is left alone.
     */
    private String pref="";
    private int num=0;
    private String autogen;

    
    /*
    INIT VARIABLES
    */
   
    private boolean inventario;
    private boolean autogenerar;
    private int varClientId;
    private String varClientName;
    private Double varTotal = 0.0;
    private Double varCantidad = 0.0;
    /**
     * Never changed in this class, so cancelProducto closes at once unless something else sets it
     * above zero.
     */
    private int varLineas = 0;
    private Date date = new Date();
    
    private DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,##0.00");
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,##0");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    
    private ArrayList<TranLine> arrayLineas = new ArrayList<>();
    private ObservableList<TranLine> lasLineas;
    private Producto producto = new Producto();
    
    /**
     * Set only by initData; agregarProducto and cancelProducto both call stage.close, so initData
     * must run before either.
     */
    private Stage stage;
    private int inventario_id;
    private Inventario actual;
    
    @FXML
    Parent root;
    
    @FXML
    TextField txtSku;
    
    @FXML
    TextField txtNombre;
  
    @FXML
    TextField txtCosto;
    
    @FXML
    TextField txtDescribe;
     
    @FXML
    ChoiceBox cbUnidad;
 
    @FXML
    Button btnSave;
    
    @FXML
    Button btnCancel;
     
    @Override
    public void initialize(URL url, ResourceBundle rb) {
               
        // Clearing first drops any items declared in the FXML, leaving exactly these eleven units
        // with Unidad selected.
        cbUnidad.getItems().clear();
        cbUnidad.getItems().addAll("Paquete","Libra","Caja","Unidad","Otro","Saco","Sobre","Lata","Galones","Detalle","Faldo");
        cbUnidad.setValue("Unidad");
            
      
        db = new DatabaseHandler();
        
        System.out.println("No Todos");
            
        // SKUs are generated only when both inventory settings are on. The SKU is the prefix
        // joined to the stored number.
        if(db.getInventarioConfig() && db.getInventarioAutoConfig()){
            
            num = db.getInventarioNumConfig();
            pref = db.getInventarioPrefConfig();
            autogen = pref+String.valueOf(num);
            
            txtSku.setText(autogen);
            // Skips numbers already taken. With prefix P and stored number 7, if P7 exists but P8
            // does not, the field shows P8 and 8 is written back as the stored number.
            while(db.existSku(autogen)) {
                num++;
                autogen = pref+String.valueOf(num);
                txtSku.setText(autogen);
            }

            // The SKU field starts locked so the user begins at the name; the name field's focus
            // listener unlocks it again, so a generated SKU can still be overwritten.
            txtSku.setDisable(true);
            txtNombre.requestFocus();
            
            //Settear Numero
            db.setInventarioNumConfig(num);
        }
   
        // Enter or Tab only moves on when the typed SKU is not yet in the database; otherwise an
        // alert appears and focus stays on the SKU.
        txtSku.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
                    if(db.existSku(txtSku.getText().toString())){
                        alert("el SKU ya existe",false);
                        txtSku.requestFocus();
                    }else{
                        txtNombre.requestFocus();
                    }
                    // Consuming the event stops Tab's normal focus traversal, so the focus chosen
                    // above is the one that sticks.
                    keyEvent.consume();   
                }
            }
        });
        txtNombre.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.ENTER) {
                    txtCosto.requestFocus();
                    keyEvent.consume();   
                }
            }
        });
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue)
            {
                if (newPropertyValue)
                { 
                    txtSku.setDisable(false);
                }
            }
        });
        // Focus is requested on the description and then on the unit box, so Enter here ends on
        // the unit box.
        txtCosto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.ENTER) {
                    txtDescribe.requestFocus();
                    cbUnidad.requestFocus();
                    keyEvent.consume();   
                }
            }
        });  
        // Only digits and a single decimal point are accepted in the cost field
        txtCosto
        .lengthProperty()
        .addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Only growth is examined; the setText calls below shorten the text and fire this
                // listener again with a smaller length, which is ignored.
                if((int)newValue > (int)oldValue) {
                    // The character at the old length is the new last character when typing at the
                    // end.
                    char ch = txtCosto.getText().charAt((int)oldValue);
                    boolean borrar=false;
                    int pos = txtCosto.getText().indexOf('.');
                    // borrar is true unless the first dot is the last character. Typing a dot into
                    // 12.5 gives 12.5., whose first dot sits at index 2, and 3 is not 5, so the
                    // new dot is removed; typing a dot into 12 gives 12. and 3 equals 3, so it
                    // stays.
                    if((pos+1)!=(int)newValue) borrar = true;
                    if(!(ch>='0' && ch<='9') && ch!='.') {
                        txtCosto.setText(txtCosto.getText().substring(0,txtCosto.getText().length()-1));
                    }
                    else {
                        if(ch=='.' && borrar) txtCosto.setText(txtCosto.getText().substring(0,txtCosto.getText().length()-1));
                    }
                    NumberTextWatcher.limpiar(txtCosto);
                }
            }
        });
        
        txtDescribe.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.ENTER) {
                    cbUnidad.requestFocus();
                    keyEvent.consume();   
                }
            }
        });
        
        // This filter runs before the box's own key handling, so the arrow keys never change the
        // chosen unit and units change only through the shortcuts below.
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                    if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) {
                        event.consume();                
                }
            }
        });
        
        // Enter saves the whole form from here; a digit or letter key picks a unit, for example 1
        // or L for Libra and 0 or P for Paquete.
        cbUnidad.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode() == KeyCode.ENTER) {
                    try {
                        agregarProducto();
                    } catch (Throwable ex) {
                        Logger.getLogger(AddProductoController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    keyEvent.consume();
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT1 || keyEvent.getCode() == KeyCode.L){
                    cbUnidad.setValue("Libra");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT2 || keyEvent.getCode() == KeyCode.C){
                    cbUnidad.setValue("Caja");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.U){
                    cbUnidad.setValue("Unidad");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT4 || keyEvent.getCode() == KeyCode.O){
                    cbUnidad.setValue("Otro");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.S){
                    cbUnidad.setValue("Saco");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT6 || keyEvent.getCode() == KeyCode.B){
                    cbUnidad.setValue("Sobre");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT7 || keyEvent.getCode() == KeyCode.T){
                    cbUnidad.setValue("Lata");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT8 || keyEvent.getCode() == KeyCode.G){
                    cbUnidad.setValue("Galones");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT9 || keyEvent.getCode() == KeyCode.D){
                    cbUnidad.setValue("Detalle");
                }else
                if(keyEvent.getCode() == KeyCode.DIGIT0 || keyEvent.getCode() == KeyCode.P){
                    cbUnidad.setValue("Paquete");
                }else
                if(keyEvent.getCode() == KeyCode.F || keyEvent.getCode() == KeyCode.F){
                    cbUnidad.setValue("Faldo");
                }
             
            }
        });

    }    
    /**
     * The prefilled SKU replaces any generated one and is cleared when it already exists, so the
     * user must type a new one.
     */
    public void initData(Stage stageRoot) {
            
            stage = stageRoot;
        
            if(!sku.isEmpty()){
                
                txtSku.setText(sku);
                if (db.existSku(sku)) 
                txtSku.setText("");
            }
            
            if(!nombre.isEmpty()){
                
                txtNombre.setText(nombre);
              
            }
           
    }
    
    /*
     *  OTROS METODOS
     */
    
    @FXML
    private void agregarProducto() throws Throwable {
      
        
        // SKU, then name, then cost are checked, so only one problem is reported at a time. The
        // form stays open until the SKU is new and all three are filled.
        if(txtSku.getText().equals("")) {
            alert("Ingrese el SKU del Producto",true);
            txtSku.requestFocus();
        }else
        if(db.existSku(txtSku.getText())) {
            alert("el SKU ya existe",false);
            txtSku.requestFocus();
        }else
        if(txtNombre.getText().equals("")) {
            alert("Ingrese el Nombre del Producto",true);
            txtNombre.requestFocus();
            
        }else
        if(!NumberTextWatcher.esNumero(txtCosto.getText())){
            alert("Ingrese el Costo del Producto",true);
            txtCosto.requestFocus();
        }else
      
        {    
               
        // A fresh handler replaces the one made in initialize.
        db = new DatabaseHandler();
        
        // The counter moves on only when the generated SKU was kept; a typed or prefilled SKU
        // leaves the stored number where initialize put it.
        if(txtSku.getText().toString().equals(autogen)){
      
            //Actualizado Numero
            db.setInventarioNumConfig(num+1);
        
        }
 
        Producto producto = new Producto();
     
        // parseDouble throws NumberFormatException on text it cannot parse; this line runs only
        // after NumberTextWatcher.esNumero has accepted the text.
        Double cost  = Double.parseDouble(txtCosto.getText());
       
        producto.setName(txtNombre.getText());
        producto.setSku(txtSku.getText());
        producto.setDescribe(txtDescribe.getText());
        // The value is never null here because initialize preselects Unidad.
        producto.setUnit(cbUnidad.getValue().toString());
        producto.setCost(cost);
     
        db.Agregar_Producto(producto);
        
        // These assignments come before close so the caller sees the saved SKU and the success
        // flag.
        sku = txtSku.getText();
        saved = true;
        stage.close(); 
        
        }
        
    }
     @FXML
    private void cancelProducto() throws Throwable {
        
        
        // With no lines recorded the window closes without asking; otherwise the user must
        // confirm.
        if (varLineas>0) {
            String msg = "Si abandona la edición de este registro de inventario todas las modificaciones se perderan \nesta seguro de salir ?";
        
        // An inventory id of zero selects the warning about abandoning a new inventory instead of
        // an edited one.
        if (inventario_id==0) {
            msg = "Esta a punto de abandonar la creación de este inventario \n si decide abandonar el inventario \ntodos los registros se borraran";
        }
        
        Action response = Dialogs.create()
            .title("Atención")
            .masthead("Esta seguro de abandonar la edicion de este inventario ?")
            .message(msg)
            .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
            .showConfirm();
            
        // Any answer other than Yes leaves the window open.
        if (response == Dialog.ACTION_YES) {
            stage.close();
        }
        
        } else stage.close();
        
    }
    
    /**
     * tipo true shows an error dialog; false shows a confirm-style dialog with only an OK button,
     * used here for the duplicate SKU message.
     */
    public void alert(String mensaje, Boolean tipo){
       
            if (tipo) {
            Dialogs.create()
            .title("Error")
            .message(mensaje)
            .actions(Dialog.ACTION_OK)
            .showError();
            }else
            Dialogs.create()
            .title("Error")
            .message(mensaje)
            .actions(Dialog.ACTION_OK)
            .showConfirm();
        
    }
}
