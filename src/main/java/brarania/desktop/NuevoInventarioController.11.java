package brarania.desktop;
import brarania.desktop.models.Producto;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Controller for the new-item form. Fields are visited by keyboard, and the valCantidad,
 * inventario, optimizarSku and modoRapido flags decide where Enter moves focus and when the
 * article is added.
 */
public class NuevoInventarioController implements Initializable {

    boolean inventario=false;
    boolean valCantidad=false;
    private Producto producto = new Producto();
    private int pos=0;
    private boolean modoRapido=false;
    boolean optimizarSku=true;
    @FXML TextField txtArticulo;
    @FXML TextField txtSku;
    @FXML ChoiceBox cbUnidad;
    @FXML TextField txtCosto;
    @FXML TextField txtCantidad;
    @FXML
    CheckMenuItem chkAddAll;
    Boolean showName=true;

    /**
     * This resets the form and the producto model to defaults. The fields show empty name and SKU,
     * while producto holds the prompt texts, unit Libra and cost 1 until they are replaced.
     */
    public void declare_elements_new(){
        txtArticulo.setPromptText("Grupo de Producto");
        cbUnidad.getItems().clear();
        cbUnidad.getItems().addAll("Paquete", "Libra", "Caja", "Unidad","Otro","Saco","Sobre","Lata","Galones","Detalle","Faldo");
        showName=true;
        cbUnidad.setValue("Libra");
        txtSku.setPromptText("#000U");
        txtCantidad.setText("");
        txtCosto.setText("1.00");
        this.producto.setCost(1);
        this.producto.setStringCost("1.00");
        this.producto.setUnit("Libra");
        this.producto.setSku("#000U");
        this.producto.setName("Grupo de Producto");
        txtArticulo.setText("");
        cbUnidad.setValue("Libra");
        txtSku.setText("");
        txtCantidad.clear();
        txtCosto.setText("1.00");

        // The first focused field follows the same flags as Enter in the quantity field. Quantity
        // comes first when valCantidad is set. In inventory mode, SKU or name comes first
        // depending on optimizarSku. Otherwise SKU comes first.
        if (valCantidad){
            txtCantidad.requestFocus();
        }else if (inventario){
            if (optimizarSku) {
                txtSku.requestFocus();
            }else{

                txtArticulo.requestFocus();
            }
        }
        else{
            txtSku.requestFocus();
        }
        // A filter runs before the ChoiceBox's own key handling. Consuming UP and DOWN here keeps
        // the arrows from changing the selected unit.
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) {
                    event.consume();
                }
            }
        });


        // setOnKeyPressed replaces any earlier handler, so calling this method again does not
        // stack these shortcuts. Digits 1 to 9 and 0 and letter keys pick a unit directly. The
        // digit order does not follow the list order: 0 is Paquete, which is first in the list.
        // Faldo has only the F key.
        cbUnidad.setOnKeyPressed( new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {

                //Cuando esté oprimida "ENTER" en el campo unidades... el texto box de costo reciba el foco
                if( keyEvent.getCode() == KeyCode.ENTER )  {
                    try {
                        txtCosto.requestFocus();
                    } catch (Throwable ex) {
                        Logger.getLogger(AddProductoController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    keyEvent.consume();
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT1) || ( keyEvent.getCode() == KeyCode.L)){
                    cbUnidad.setValue("Libra");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT2) || ( keyEvent.getCode() == KeyCode.C)){
                    cbUnidad.setValue("Caja");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT3) || ( keyEvent.getCode() == KeyCode.U)){
                    cbUnidad.setValue("Unidad");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT4) || ( keyEvent.getCode() == KeyCode.O)){
                    cbUnidad.setValue("Otro");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT5) || ( keyEvent.getCode() == KeyCode.S)){
                    cbUnidad.setValue("Saco");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT6) || ( keyEvent.getCode() == KeyCode.B)){
                    cbUnidad.setValue("Sobre");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT7) || ( keyEvent.getCode() == KeyCode.T)){
                    cbUnidad.setValue("Lata");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT8) || ( keyEvent.getCode() == KeyCode.G)){
                    cbUnidad.setValue("Galones");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT9) || ( keyEvent.getCode() == KeyCode.D)){
                    cbUnidad.setValue("Detalle");
                }
                else if (( keyEvent.getCode() == KeyCode.DIGIT0) || ( keyEvent.getCode() == KeyCode.P)){
                    cbUnidad.setValue("Paquete");
                }
                else if ((( keyEvent.getCode() == KeyCode.F) || ( keyEvent.getCode() == KeyCode.F))  ){
                    cbUnidad.setValue("Faldo");
                }

            }});

    }
    /**
     * This installs the keyboard shortcuts on the quantity, name, SKU and cost fields. Alt+A or
     * Alt+C adds, Alt+B and Alt+T search by product, Alt+L searches the list and Alt+O searches
     * others.
     */
    public void declare_elements_normal(){
        txtCantidad.setOnKeyPressed( new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // The combinations are rebuilt on every key press. Each one has an ALT and a
                // CTRL+ALT form because a combination matches only its exact modifiers, and AltGr
                // arrives as Ctrl+Alt on Windows.
                KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                KeyCombination kcAltL = KeyCodeCombination.valueOf("ALT+L");
                KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                KeyCombination kcAltGrL = KeyCodeCombination.valueOf("CTRL+ALT+L");
                KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");
                // chkAddAll decides whether every product or only the current ones are added.
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)||
                        kcAltC.match(keyEvent) || kcAltGrC.match(keyEvent)
                        ) {
                    try {
                        if (chkAddAll.isSelected())
                            addProductosTodos();
                        else
                            addProductos();
                        // The event is consumed only after the add call returns. On IOException
                        // the trace is printed and the key is not consumed. The return skips every
                        // later branch.
                        keyEvent.consume();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                else if(kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent)){
                    // Alt+B and Alt+T differ only in the last flag passed to searchProductos.
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                }
                else if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent)){
                    searchInList();
                    keyEvent.consume();
                }
                else if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent)) {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                else if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent)){
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                }
                else if( keyEvent.getCode() == KeyCode.ENTER )  {
                    // Enter in quantity leads to SKU or name when quantity is entered first.
                    // Otherwise quick mode adds at once and normal mode goes on to cost.
                    if (valCantidad){
                        if (inventario){
                            if (optimizarSku) {
                                txtSku.requestFocus();
                            }else{
                                txtArticulo.requestFocus();
                            }
                        }
                        else{
                            txtSku.requestFocus();
                        }
                    }
                    else if(modoRapido==true){
                        addArticulo();
                    }else {
                        txtCosto.requestFocus();
                    }

                    keyEvent.consume();
                }
            }
        });
        txtCantidad.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (txtCantidad.getText().toString().length() < 10) {
                    if (newValue.intValue() > oldValue.intValue()) {
                        // This reads the character at the old length, which is the one just typed
                        // when typing at the end. The removals below always drop the last
                        // character of the text.
                        char ch = txtCantidad.getText().charAt(oldValue.intValue());
                        boolean borrar=false;
                        int pos  = txtCantidad.getText().indexOf('.');
                        // A '.' is kept only when the first '.' in the text is the last character,
                        // so only one decimal point survives. For example, "12" plus "." gives
                        // indexOf 2 and length 3, so it is kept. "12.5" plus "." gives indexOf 2
                        // but length 5, so the new dot is removed.
                        if (pos+1!=newValue.intValue())
                            borrar = true;
                        // Check if it's not a number then remove the last character.
                        if (!(ch >= '0' && ch <= '9' || ch == '.')) {
                            //A continuación borra el último carácter
                            txtCantidad.getText();
                            // This setText shortens the text, so the listener fires again with
                            // newValue below oldValue. That second call changes nothing, so there
                            // is no loop.
                            txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));
                        }
                        else if (ch == '.'&&borrar){
                            txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));
                        }
                    }

                } else {
                    //Event of TextField reached character limit.
                    //Limpila a 10 dígitos
                    txtCantidad.setText(txtCantidad.getText().substring(0, 10));
                    // This is reached at 10 or more characters, including right after the tenth is
                    // typed. The text is cut to its first 10 characters, and the digit check above
                    // does not run for them.
                    Dialogs dialogo = Dialogs.create()
                            .title("Atención")
                            .masthead("La cantidad no puede tener mas de 10 digitos")
                            .message("Divida la cantidad en 2 renglones separados")
                            .actions(Dialog.ACTION_YES);
                    dialogo.showConfirm();
                }
            }
        });
        //Controles del panel Nuevo Articulo
        txtArticulo.setOnKeyPressed( new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                KeyCombination kcAltL = KeyCodeCombination.valueOf("ALT+L");
                KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                KeyCombination kcAltGrL = KeyCodeCombination.valueOf("CTRL+ALT+L");
                KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");

                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)||
                        kcAltC.match(keyEvent) || kcAltGrC.match(keyEvent)
                        ) {
                    try {
                        if (chkAddAll.isSelected())
                            addProductosTodos();
                        else
                            addProductos();
                        keyEvent.consume();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                else if(kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent)){
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                }
                else if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent)){
                    searchInList();
                    keyEvent.consume();
                }
                else if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent)) {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                else if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent)){
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                }
                else if( keyEvent.getCode() == KeyCode.ENTER )  {
                    // In the name field Enter moves to the unit box, where Enter then moves to
                    // cost.
                    cbUnidad.requestFocus();
                    keyEvent.consume();
                }else  if (kcAltI.match(keyEvent)||kcAltGrI.match(keyEvent) ){
                    borrarControls();
                }
            }
        });

        //Controles del panel Nuevo Articulo
        txtSku.setOnKeyPressed( new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                KeyCombination kcAltL = KeyCodeCombination.valueOf("ALT+L");
                KeyCombination kcAltGrL = KeyCodeCombination.valueOf("CTRL+ALT+L");
                KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                KeyCombination kcAltN = KeyCodeCombination.valueOf("ALT+N");
                KeyCombination kcAltGrN = KeyCodeCombination.valueOf("CTRL+ALT+N");
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)||
                        kcAltC.match(keyEvent) || kcAltGrC.match(keyEvent)
                        ) {
                    try {
                        if (chkAddAll.isSelected())
                            addProductosTodos();
                        else
                            addProductos();
                        keyEvent.consume();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                else if(kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent)){
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                }
                else if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent)){
                    searchInList();
                    keyEvent.consume();
                }
                else if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent)) {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                else if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent)){
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                }
                else if( keyEvent.getCode() == KeyCode.ENTER )  {
                    // The event is consumed before focus moves so Enter does not act on the field
                    // that receives focus.
                    keyEvent.consume();
                    // Java binds each else to the nearest if. The first else belongs to the
                    // modoRapido test and the second to valCantidad. With valCantidad on, quick
                    // mode adds the article and otherwise Enter moves to cost. With valCantidad
                    // off, Enter moves to quantity.
                    if(valCantidad)
                        if(modoRapido==true){
                            addArticulo();
                        }else
                            txtCosto.requestFocus();
                    else txtCantidad.requestFocus();
                }
                else if (kcAltN.match(keyEvent) || kcAltGrN.match(keyEvent)){
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                }
                else if (kcAltI.match(keyEvent)||kcAltGrI.match(keyEvent) ){
                    borrarControls();
                }
            }
        });

        txtCosto.setOnKeyPressed( new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                KeyCombination kcAltL = KeyCodeCombination.valueOf("ALT+L");
                KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                KeyCombination kcAltGrL = KeyCodeCombination.valueOf("CTRL+ALT+L");
                KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)||
                        kcAltC.match(keyEvent) || kcAltGrC.match(keyEvent)
                        ) {
                    try {
                        if (chkAddAll.isSelected())
                            addProductosTodos();
                        else
                            addProductos();
                        keyEvent.consume();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    return;
                }
                else if(kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent)){
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                }
                else if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent)){
                    searchInList();
                    keyEvent.consume();
                }
                else if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent)) {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                else if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent)){
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                }
                else if( keyEvent.getCode() == KeyCode.ENTER )  {
                    // Enter in the cost field is the last step and always adds the article.
                    addArticulo();
                    keyEvent.consume();
                }
                else if (kcAltI.match(keyEvent)||kcAltGrI.match(keyEvent) ){
                    borrarControls();
                }
            }
        });
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // The digit check applies only while the cost has fewer than 10 characters.
                if (txtCosto.getText().toString().length() < 10) {
                    if (newValue.intValue() > oldValue.intValue()) {
                        char ch = txtCosto.getText().charAt(oldValue.intValue());
                        boolean borrar=false;
                        int pos  = txtCosto.getText().indexOf('.');
                        // Same single-dot rule as the quantity field. "1.5" plus "." has its last
                        // character removed because indexOf is 1 and the length is 4.
                        if (pos+1!=newValue.intValue())
                            borrar = true;
                        // Check if it's not a number then remove the last character.
                        if (!(ch >= '0' && ch <= '9' || ch == '.')) {
                            //A continuación borra el último carácter
                            txtCosto.getText();
                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                        }
                        else if (ch == '.'&&borrar){
                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                        }
                    }

                } else {
                    //Event of TextField reached character limit.
                    //Limpila a 10 dígitos
                    txtCosto.setText(txtCosto.getText().substring(0, 10));
                    // At 10 or more characters the cost is cut to 10 and this notice is shown.
                    Dialogs dialogo = Dialogs.create()
                            .title("Atención")
                            .masthead("El costono puede tener mas de 10 digitos")
                            .message("Divida el costo en 2 renglones separados")
                            .actions(Dialog.ACTION_YES);
                    dialogo.showConfirm();
                }
            }
        });
    }

}
