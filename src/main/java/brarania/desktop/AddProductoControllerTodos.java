/*
 * Runs a JavaFX form that creates a product for every client. On load it reads the database
 * setting "numerador" and proposes a read-only SKU made of "IND" and that counter padded to four
 * digits. Key handlers move focus from name to cost to unit, and Enter on the unit box saves.
 * Saving inserts one product row per client, advances the counter and closes the stage. initData
 * must run after loading so the stage is known. The public sku and nombre fields prefill the form,
 * and sku and saved report the result of a save.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;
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

public class AddProductoControllerTodos implements Initializable {

    /**
     * Prefill value read by initData; after a successful save it holds the SKU that was written.
     */
    public String sku = "";
    public String nombre = "";
    /**
     * Becomes true only at the end of a successful agregarProducto, just before the stage closes.
     */
    public Boolean saved = false;
    private DatabaseHandler db;
    private String pref = "";
    private int num = 0;
    private String autogen;
    private boolean inventario;
    private boolean autogenerar;
    private int varClientId;
    private String varClientName;
    private Double varTotal = 0.00;
    private Double varCantidad = 0.00;
    /**
     * cancelProducto asks for confirmation only when this is above zero.
     */
    private int varLineas = 0;
    private Date date = new Date();
    private DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,##0.00");
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,##0");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private ArrayList<TranLine> arrayLineas = new ArrayList<>();
    private ObservableList<TranLine> lasLineas;
    private Producto producto = new Producto();
    private Stage stage;
    /**
     * When this is zero, cancelProducto shows the message about abandoning the creation of an
     * inventory.
     */
    private int inventario_id;
    private Inventario actual;

    /**
     * Set in initialize to the proposed SKU, e.g. counter 7 gives "IND0007".
     */
    private String nextSku;
    /**
     * Counter value from the "numerador" setting; stays 0 when the setting is empty, giving
     * "IND0000".
     */
    private int temp = 0;
    @FXML
    Parent root;
    @FXML
    TextField txtSku;
    @FXML
    TextField txtNombre;
    @FXML
    TextField txtCosto;
    @FXML TextField txtDescribe;
    @FXML
    ChoiceBox cbUnidad;

    @FXML
    Button btnSave;

    @FXML
    Button btnCancel;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Clears the list first so the unit list is not repeated, then selects "Unidad" as the
        // default.
        cbUnidad.getItems().clear();
        cbUnidad.getItems().addAll("Paquete","Libra","Caja","Unidad","Otro","Saco","Sobre","Lata","Galones","Detalle","Faldo");
        cbUnidad.setValue("Unidad");
        
        db = new DatabaseHandler();

        String value = db.getSetting("numerador");

        // Integer.parseInt throws NumberFormatException if the stored setting is not a whole
        // number, which aborts initialize.
        if (!value.isEmpty()) {
            temp = Integer.parseInt(value);
        }
        System.out.println("valor " + value);
        nextSku = "IND" + String.format("%04d", temp);
        // The generated SKU starts read-only; the focus listener on txtNombre enables it once the
        // name field gets focus.
        txtSku.setDisable(true);
        txtSku.setText(nextSku);
        
        txtNombre.requestFocus();

        txtSku.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Enter or Tab checks the SKU against the database; consuming the event stops
                // Tab's normal focus traversal so focus goes only where this handler sends it.
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
                    if (db.existSku(txtSku.getText().toString())) {                        
                        alert("el SKU ya existe", false);
                        txtSku.requestFocus();
                    } else {
                        txtNombre.requestFocus();
                    }
                    keyEvent.consume();
                }
            }
        });  
        
       

        txtNombre.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    txtCosto.requestFocus();
                    keyEvent.consume();
                }
            }
        });
        
        
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>(){
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0, Boolean oldPropertyValue, Boolean newPropertyValue)
            {
                if (newPropertyValue)
                {
                    txtSku.setDisable(false);
                }
            }
        });              

        txtCosto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                     // Both calls run, and the later one wins, so focus ends on cbUnidad.
                     txtDescribe.requestFocus();
                     cbUnidad.requestFocus();
                    keyEvent.consume();
                }
            }
        });

        // Filters typed cost characters. setText inside this listener shortens the text, which
        // fires the listener again with a smaller length and is skipped by the length check.
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    // Reads the character at the old length, which is the typed character when it
                    // was appended at the end.
                    char ch = txtCosto.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    // Revisa si el caracter es el punto para borrarlo. 
                    int pos = txtCosto.getText().indexOf('.');
                    // A dot is kept only when the first dot is the last character. Example: "12"
                    // plus "." gives pos 2 and length 3, so it stays; "12.5" plus "." gives pos 2
                    // and length 5, so it is removed.
                    if (pos + 1 != newValue.intValue()) {
                        borrar = true;
                    }
                    // Revisa se es un valor entre 0 y 9. 
                    if (!(ch >= 48 && ch <= 57) && !(ch == '.')) {
                        // Drops the last character, the one just typed, when it is neither a digit
                        // nor a dot.
                        txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                    } else // se verifica si es un punto para borrar. 
                    if (ch == '.') {
                        if (borrar == true) {
                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                        }
                    }
                    NumberTextWatcher.limpiar(txtCosto);
                }

            }
        });

        
        txtDescribe.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    cbUnidad.requestFocus();
                    keyEvent.consume();
                }
            }
        });
        
        
        // The filter runs before the ChoiceBox sees the key, so Up and Down never change the
        // selected unit.
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) {
                    event.consume();
                }
            }
        });

        cbUnidad.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                
                // Enter saves; any failure in agregarProducto is only logged and the form stays
                // open.
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    try {
                        agregarProducto();
                    } catch (Throwable ex) {
                        Logger.getLogger(AddProductoControllerTodos.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    keyEvent.consume();
                }else if (keyEvent.getCode() == KeyCode.DIGIT1 || keyEvent.getCode() == KeyCode.L) {
                    cbUnidad.setValue("Libra");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT2 || keyEvent.getCode() == KeyCode.C) { 
                    cbUnidad.setValue("Caja");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.U ) { 
                    cbUnidad.setValue("Unidad");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT4 || keyEvent.getCode() == KeyCode.O) { 
                    cbUnidad.setValue("Otro");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.S) { 
                    cbUnidad.setValue("Saco");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT6 || keyEvent.getCode() == KeyCode.B) { 
                    cbUnidad.setValue("Sobre");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT7 || keyEvent.getCode() == KeyCode.T ) { 
                    cbUnidad.setValue("Lata");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT8 || keyEvent.getCode() == KeyCode.G ) { 
                    cbUnidad.setValue("Galones");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT9 || keyEvent.getCode() == KeyCode.D) { 
                    cbUnidad.setValue("Detalle");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT0 || keyEvent.getCode() == KeyCode.P) { 
                    cbUnidad.setValue("Paquete");
                    } else if (keyEvent.getCode() == KeyCode.F || keyEvent.getCode() == KeyCode.F) { 
                    cbUnidad.setValue("Faldo");
                    }
                
            }
        });
       

    }

    /**
     * Stores the stage that both save and cancel close. A prefilled sku replaces the generated
     * one, but is cleared again if the database already has it.
     */
    public void initData(Stage stageRoot) {
        stage = stageRoot;
        if (!sku.isEmpty()) {
            txtSku.setText(sku);
            if (db.existSku(sku)) {
                txtSku.setText("");
            }
        }
        if (!nombre.isEmpty()) {
            txtNombre.setText(nombre);
        }
    }

    @FXML
    private void agregarProducto() throws Throwable {
        if (txtNombre.getText().equals("")) {
            alert("Ingrese el Nombre del Producto",true);
            txtNombre.requestFocus();
        } else if (!NumberTextWatcher.esNumero(txtCosto.getText())) {
            alert("Ingrese el Costo del Producto",true);
            txtCosto.requestFocus();
        } else {
            // Replaces the handler created in initialize with a new one.
            db = new DatabaseHandler();
            // El producto se agrega a cada cliente
            ArrayList<Cliente> clientes = db.Obtener_Clientes();
            for (int i = 0; i < clientes.size(); i++) {
                int client_id = clientes.get(i).getID();

                Producto producto = new Producto();

                // The cost text has already passed NumberTextWatcher.esNumero before it is parsed.
                Double cost = Double.parseDouble(txtCosto.getText());

                producto.setName(txtNombre.getText());
                producto.setSku(txtSku.getText());
                producto.setDescribe(txtDescribe.getText());
                // cbUnidad always has a value here because initialize sets "Unidad" and the
                // shortcuts only pick other list entries.
                producto.setUnit(cbUnidad.getValue().toString());
                producto.setClientId(client_id);
                producto.setCost(cost);
                db.Agregar_Producto_cliente(producto);
            }
            // Runs after all inserts. Example: temp 7 writes "8", which is read back so temp
            // becomes 8.
            db.setSetting("numerador", "" + (temp + 1));
            String value = db.getSetting("numerador");
            if (!value.isEmpty()) {
                temp = Integer.parseInt(value);
            }
            System.out.println("valor " + value);
           
            // Pads to six digits with no "IND" prefix, unlike the format used in initialize.
            nextSku = String.format("%06d", temp);
            sku = txtSku.getText();
            saved = true;
            stage.close();
        }
    }

    @FXML
    private void cancelProducto() throws Throwable {
        if (varLineas > 0) {
            String msg = "Si abandona la edición de este registro de inventario todas las modificaciones se perderan \nesta seguro de salir ?";
            if (inventario_id == 0) {
                msg = "Esta a punto de abandonar la creación de este inventario \n si decide abandonar el inventario \ntodos los registros se borraran";
            }
            Action response = Dialogs.create().title("Atención").masthead("Esta seguro de abandonar la edicion de este inventario ?").message(msg).actions(Dialog.ACTION_YES, Dialog.ACTION_NO).showConfirm();
            if (response == Dialog.ACTION_YES) {
                stage.close();
            }

        } else {
            stage.close();
        }
    }

    /**
     * When tipo is true it shows an error dialog; when false it shows a confirm dialog with the
     * same title and OK action. Either way the user's answer is discarded.
     */
    public void alert(String mensaje, Boolean tipo) {        
        if (tipo) {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showError();
        } else {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showConfirm();
        }
    }
}
