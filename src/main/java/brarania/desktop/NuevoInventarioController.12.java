package brarania.desktop;

import com.sun.javafx.scene.control.skin.ContextMenuContent;
import brarania.desktop.models.Producto;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Side;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class NuevoInventarioController implements Initializable{

    /// HANDLER A TABLA DE INVENTARIO
    public ObservableList<Producto> data;
    FilteredList<Producto> filteredData;
    //DATABASE HANDLER
    DatabaseHandler db;
    /// VERIFICAR SI ES VENTA O INVENTARIO
    boolean inventario = false;
    //validacion entre cantidad, precio y articulo
    boolean valCantidad = false;

    /**
     * Holds the product from the most recent successful name or sku lookup. It is replaced on each
     * such lookup.
     */
    private Producto producto = new Producto();
    private int pos = 0;
    /// nos indica si se agrega el producto con precio del catalago o se presiona el enter
    private boolean modoRapido = false;
    /// varible de buscar desde donde llega el optimizar sku
    boolean optimizarSku = true;
    @FXML
    TextField txtArticulo,txtSku;
    @FXML
    ChoiceBox cbUnidad;
    @FXML
    TextField txtCosto,txtCantidad;
    @FXML
    CheckMenuItem chkAddAll;

    //Busqueda del sku por letras
    ContextMenu popup;
    /// lista general de productos
    ArrayList<Producto> listaGeneralProductos;
    
		
    /**
     * Wires the keyboard flow of the entry form. Without valCantidad, Enter moves from article or
     * sku to quantity, then to cost, and Enter on cost adds the line. With valCantidad the order
     * is article, then cost, then quantity, and then back to the article fields. When modoRapido
     * is set, the cost step is skipped and the line is added straight away.
     */
    public void declare_elements_strict() 
    {
        
        //inicializacion de los eventos del txtCantidad
        txtCantidad.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
                
                // Each shortcut is also accepted as CTRL+ALT, because AltGr is reported that way
                // on some keyboard layouts. The combinations are rebuilt on every key press.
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
                
                
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)  || kcAltC.match(keyEvent)  || kcAltGrC.match(keyEvent) )
                {
                    try
                    {
                        if(chkAddAll.isSelected())
                        {
                            addProductosTodos();
                        }
                        else
                        {
                            addProductos();
                        }
                        // The event is consumed only when adding succeeds. After an IOException it
                        // is passed on to the field.
                        keyEvent.consume();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                    
                } //Control + B
                else  if (kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent) )
                {
                    // Here Alt+B passes false. In the article field Alt+B passes true, the same as
                    // Alt+T.
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                } //Control O (otro)
                else  if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent) )
                {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                } //Control T (Todos los Articulos)
                else  if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent) )
                {
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                } //Alt L
                else  if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent))
                {
                    //ABRIMOS EL NUEVO FORMULARIO 
                    searchInList();
                    keyEvent.consume();
                }
                else if(keyEvent.getCode() == KeyCode.ENTER)
                {
                    // With valCantidad set, the quantity is the last field, so Enter goes on to
                    // the next article. In inventory mode, optimizarSku chooses whether that is
                    // the sku or the name field.
                    if (valCantidad)
                    {
                        if(inventario)
                        {
                            if(optimizarSku)
                            {
                                txtSku.requestFocus();
                            }
                            else
                            {
                                txtArticulo.requestFocus();
                            }
                            
                        }
                        else
                        {
                            txtSku.requestFocus();
                        }
                    }else if (modoRapido )
                    {
                        addArticulo();
                    }
                   else
                    {
                        txtCosto.requestFocus();
                    }
                    
                    keyEvent.consume();
                } 
                
                //Control + I (Limpiar campos)
                else  if (kcAltI.match(keyEvent) || kcAltGrI.match(keyEvent))
                {
                    // Clearing does not consume the event, so the key press still reaches the
                    // field.
                    borrarControls();
                } 
		    }
        });
        
        //limitar a x caracteres el texto
        txtCantidad.lengthProperty().addListener(new ChangeListener<Number>() {

            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

                // The check is against 10, so the text reaches its tenth character through the
                // else branch: it stays 10 long and the dialog is shown.
                if (txtCantidad.getText().toString().length() < 10) {

                    if (newValue.intValue() > oldValue.intValue()) {

                        // Only the character at index oldValue is checked, and any rejection drops
                        // the last character, so the filter assumes digits are typed one at a time
                        // at the end of the text.
                        char ch = txtCantidad.getText().charAt(oldValue.intValue());

                        boolean borrar = false;
                        int pos = txtCantidad.getText().indexOf('.');

                        // A typed '.' is kept only when it is the first dot in the text. With "12"
                        // plus '.', indexOf gives 2 and 2+1 equals the new length 3, so it stays.
                        // With "1.2" plus '.', indexOf gives 1, 1+1 is not 4, so the new dot is
                        // removed.
                        if ((pos + 1) != newValue.intValue()) {
                            borrar = true;
                        }

                        if ((ch >= '0' && ch <= '9') || ch == '.') {

                            if (ch == '.' && borrar) {

                                // setText fires this listener again with a shorter length, so the
                                // growth branch is skipped on that call and the trimming does not
                                // repeat.
                                txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));

                            }
                        } else {

                            txtCantidad.getText();

                            // Any character other than a digit or a dot is removed as soon as it
                            // is typed.
                            txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));

                        }

                    }

                } else {
                    // Longer text is cut to its first 10 characters before the warning is shown.
                    txtCantidad.setText(txtCantidad.getText().substring(0, 10));
                    Dialogs.create()
                                            .title("Atención")
                                            .masthead("La cantidad no puede tener mas de 10 digitos")
                                            .message("Divida la cantidad en 2 renglones separados")
                                            .actions(Dialog.ACTION_YES)
                                            .showConfirm();
                }

            }
        });
        
		//inicializacion de los eventos del txtArticulo 
		txtArticulo.setOnKeyPressed(new EventHandler<KeyEvent>() {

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
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)  || kcAltC.match(keyEvent)  || kcAltGrC.match(keyEvent) )
                {
                    try
                    {
                        if(chkAddAll.isSelected())
                        {
                            addProductosTodos();
                        }
                        else
                        {
                            addProductos();
                        }
                        keyEvent.consume();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                    
                } //Control B (Todos los Articulos)
                else  if (kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent) )
                {
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                } //Control O (otro)
                else  if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent) )
                {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                } //Control T (Todos los Articulos)
                else  if (kcAltT.match(keyEvent) || kcAltGrT.match(keyEvent) )
                {
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                }
                //Control + I (Limpiar campos)
                else  if (kcAltI.match(keyEvent) || kcAltGrI.match(keyEvent))
                {
                    borrarControls();
                } 
                //Alt L
                else  if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent))
                {
                    searchInList();
                    keyEvent.consume();
                }
                else if(keyEvent.getCode() == KeyCode.ENTER)
                {
                   // Enter on an empty name opens the product search instead of looking up a name.
                   if (txtArticulo.getText().isEmpty())
                   {
                        searchProductos(-1,"",false);
                   }
                   else
                   {
                        // A known name fills every field from the stored product and replaces
                        // producto.
                        if(db.existNombre(txtArticulo.getText().toString()))
                        {
                            Producto item = db.Obtener_Producto_from_nombre(txtArticulo.getText().toString());
                            if(item != null)
                            {
                                producto = item;
                                txtArticulo.setText(producto.getName());
                                txtSku.setText(producto.getSku());
                                cbUnidad.setValue(capitalize(producto.getUnit()));
                                txtCosto.setText(String.valueOf(producto.getCost()));
                            }
                            // Focus moves on even if the lookup returned null, and producto then
                            // keeps its previous value.
                            if(valCantidad)
                            {
                                if(modoRapido)
                                    addArticulo();
                                else
                                    txtCosto.requestFocus();
                            }
                            else
                            {
                                txtCantidad.requestFocus();
                            }
                         }
                         else
                         {
                             // An unknown name clears the sku first and then opens the add-product
                             // flow, so no earlier sku is carried into it.
                             try {
                                 txtSku.setText("");
                                 if(chkAddAll.isSelected())
                                 {
                                    addProductosTodos();
                                 }
                                 else
                                 {
                                    addProductos();
                                 }
                             } catch (IOException ex) {
                                  Logger.getLogger(NuevoInventarioController.class.getName()).log(Level.SEVERE, null, ex);
                             }
                         }                
                    }
                    
                    keyEvent.consume();
                }
                   
		    }
        });
		
		
		//inicializacion del textbox del  sku
        txtSku.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
               
                
                KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                KeyCombination kcAltL = KeyCodeCombination.valueOf("ALT+L");
                KeyCombination kcAltN = KeyCodeCombination.valueOf("ALT+N");
                KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                KeyCombination kcAltGrL = KeyCodeCombination.valueOf("CTRL+ALT+L");
                KeyCombination kcAltGrN = KeyCodeCombination.valueOf("CTRL+ALT+N");
                KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");
                
                
                String tecla = keyEvent.getText();
                String field = txtSku.getText();
                char character = 0;
                int ascii = 0;
                
                if(tecla != null && !tecla.isEmpty())
                {
                    character = keyEvent.getText().charAt(0);
                    ascii = (int) character;
                }
                
                
                // Any earlier popup is closed on every key press, so at most one suggestion list
                // is open at a time.
                if(popup != null)
                {
                    popup.hide();
                    popup = null;
                }
                
                // KEY_PRESSED arrives before the character is inserted into the field, so the
                // pending text is built here. Printable ASCII from space to '}' is appended, and
                // backspace drops one character. Keys with no text leave ascii at 0 and do not
                // rebuild the popup.
                if( (ascii >= 32 && ascii <= 125) || keyEvent.getCode() == KeyCode.BACK_SPACE)
                {
                    if(keyEvent.getCode() != KeyCode.BACK_SPACE)
                    {
                        field+=tecla.toUpperCase();
                    }
                    else
                    {
                        // Backspace on an empty field leaves the pending text empty instead of
                        // calling substring with -1.
                        int cant = (field.length()>0)?field.length()-1:0;
                        field = field.substring(0,cant);
                    }
                    
                    
                    try
                    {
                        popup = new ContextMenu();
                        popup.setStyle("-fx-font: 11px Tahoma");

                        String text = field;
                        ObservableList<Producto> data =   
                            FXCollections.observableArrayList(listaGeneralProductos);
                        FilteredList<Producto> filteredData = new FilteredList<>(data, p -> true);

                        // Keep only the products whose sku starts with the typed text
                        filteredData.setPredicate(producto -> {
                            String lowerCaseFilter = text.toLowerCase();
                            // Matching is a case-insensitive prefix match on the sku. An empty
                            // pending text matches every product.
                            if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) 
                            { 
                               return true; 
                            } 			
                                    
                            return false; // Does not match.
                        });
                        
                        for(int i =0;i<filteredData.size();i++)
                        {  
                            
                            String tempSku = filteredData.get(i).getSku();  
                            String  tempName = filteredData.get(i).getName();
                            String  tempUnit = filteredData.get(i).getUnit();
                            String tempCost = String.format("%-12s", filteredData.get(i).getCost());
                            tempSku = String.format("%-12s", tempSku);
                            tempName = String.format("%-50s", tempName);
                            tempUnit = String.format("%-15s", tempUnit);
                            // Fixed widths of 12, 50, 15 and 12 line the columns up. The " -> "
                            // separator is what the Enter filter below splits on to recover the
                            // sku, so the two must stay in step.
                            String temp = tempSku+" -> "+tempName+" -- "+tempUnit+"--"+tempCost;

                                    
                            //    Add menu items to context menu
                            //
                            MenuItem item = new MenuItem(temp);
                            popup.getItems().add(item);
                            
                            // After the item at index 15 is added, the loop is forced to end, so
                            // at most 16 suggestions are shown. Forty matches would still give 16
                            // items.
                            if(i > 14)
                            {
                                i=filteredData.size();
                            }
                            
                        }
                        
                        popup.setHeight(15);
                        popup.setMaxHeight(15);

                        // 
                        //    Add listener for when a menu item is selected
                        //
                        popup.setOnAction(popupAction);

                        new MyMenuKeyListener();

                        // 
                        //    Show menu to get selection
                        //
                        popup.show(txtSku, Side.BOTTOM, 0, 0);

                        popup.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

                            public void handle(KeyEvent keyEvent) {
                                System.out.println("KeyCode en el enter "+keyEvent.getCode());
                                // Casting to ContextMenuContent depends on the default JavaFX skin
                                // of ContextMenu, which exists only while the popup is showing.
                                ContextMenuContent cmc = (ContextMenuContent) popup.getSkin().getNode();

                                // if ENTER is pressed
                                if(keyEvent.getCode() == KeyCode.ENTER) {

                                    // Find the focused menu item
                                    MenuItem fmi = findFocusedMenuItem(cmc);

                                    // get the text from the list
                                    String field = "";
                                    // If it exists, select it.
                                    if (fmi != null)
                                    {
                                        // The focused item is fired before its text is read, so
                                        // popupAction runs before the fields below are filled.
                                        fmi.fire();
                                        field = fmi.getText();
                                    }
                                        
                                        // If no item has focus, field stays empty, the split
                                        // yields one empty string, and the code falls back to
                                        // whatever is typed in txtSku.
                                        String cod = "";
                                        String text = field;
                                        // "ABC1" padded to 12 characters and followed by " ->
                                        // name..." splits to "ABC1" plus trailing spaces, and trim
                                        // reduces it to "ABC1".
                                        String [] arrayCod = text.split(" -> ");
                                        cod = arrayCod[0].trim();
                                        if(!cod.isEmpty())
                                        {
                                            txtSku.setText(cod);
                                            
                                        }
                                        else
                                            cod = txtSku.getText();
                                        System.out.println("codigo "+cod);
                                        
                                         // The cached product list is searched first. The database
                                         // is queried, with the sku upper-cased, only when the
                                         // cache has no match.
                                         int posArt = inventarioSearch(cod);
                                        Producto item = new Producto();
                                        if(posArt > -1)
                                        {
                                            System.out.println("encontrado "+posArt);
                                            item = listaGeneralProductos.get(posArt);      
                                        }
                                        else
                                        {
                                            item = db.Obtener_Producto_from_sku(cod.toUpperCase());
                                        }

                                        // If neither lookup finds the product, the popup stays
                                        // open and no field changes.
                                        if(item != null)
                                        {
                                            if(popup != null)
                                            {
                                                popup.hide();
                                                popup = null;
                                            }
                                            producto = item;
                                            txtArticulo.setText(item.getName());
                                            txtSku.setText(producto.getSku());
                                            cbUnidad.setValue(capitalize(producto.getUnit()));
                                            txtCosto.setText(String.valueOf(producto.getCost()));                                     

                                            if(valCantidad)
                                            {
                                                if(modoRapido)
                                                    addArticulo();
                                                else
                                                    txtCosto.requestFocus();
                                            }
                                            else
                                            {
                                                txtCantidad.requestFocus();
                                            }
                                       }
                                }
                            }
                        });
                    }
                    catch(Exception ex)
                    {
                        Logger.getLogger(NuevoInventarioController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                
                // The shortcut checks run after the popup logic, so a key can both rebuild the
                // suggestions and trigger an action.
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)  || kcAltC.match(keyEvent)  || kcAltGrC.match(keyEvent) )
                {
                    try
                    {
                        if(chkAddAll.isSelected())
                        {
                            addProductosTodos();
                        }
                        else
                        {
                            addProductos();
                        }
                        keyEvent.consume();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                } 
                else  if (kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent) )
                {
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                } //Control + Alt + T (Todos los Articulos)
                else  if (kcAltT.match(keyEvent)  || kcAltGrT.match(keyEvent))
                {
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                } //Control O (otro)
                else  if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent) )
                {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                //Control + I (Limpiar campos)
                else  if (kcAltI.match(keyEvent) || kcAltGrI.match(keyEvent))
                {
                    borrarControls();
                } 
                //Alt N
                else  if (kcAltN.match(keyEvent) || kcAltGrN.match(keyEvent))
                {
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                } 
                //Alt L
                else  if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent))
                {
                    searchInList();
                    keyEvent.consume();
                }
                else if(keyEvent.getCode() == KeyCode.ENTER)
                {
                    // Enter on an empty sku opens the product search, as in the name field.
                    if (txtSku.getText().isEmpty())
                    {
                        searchProductos(-1,"",false);
                    }
                    else
                    {
                        // A known sku loads the product and moves focus. An unknown one opens the
                        // add-product flow.
                        if(db.existSku(txtSku.getText().toString().toUpperCase()))
                        {
                            Producto item = db.Obtener_Producto_from_sku(txtSku.getText().toString());
                            if(item != null)
                            {
                                producto = item;
                                txtSku.setText(txtSku.getText().toString().toUpperCase());
                                txtArticulo.setText(producto.getName());
                                txtSku.setText(producto.getSku());
                                cbUnidad.setValue(capitalize(producto.getUnit()));
                                txtCosto.setText(String.valueOf(producto.getCost()));
                            }
                            if(valCantidad)
                            {
                                if(modoRapido)
                                    addArticulo();
                                else
                                    txtCosto.requestFocus();
                            }
                            else
                            {
                                txtCantidad.requestFocus();
                            }
                        }
                        else
                        {
                            try
                            {
                                if(chkAddAll.isSelected())
                                {
                                   addProductosTodos();
                                }
                                else
                                {
                                   addProductos();
                                }
                            }
                            catch (IOException ex)
                            {
                                Logger.getLogger(NuevoInventarioController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }                
                    }
                    
                    keyEvent.consume();
                }
            }
        });
        
        //inicializacion de el txt Costo 
        txtCosto.setOnKeyPressed(new EventHandler<KeyEvent>() {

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
                KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");
                if (kcAltA.match(keyEvent) || kcAltGrA.match(keyEvent)  || kcAltC.match(keyEvent)  || kcAltGrC.match(keyEvent) )
                {
                    try
                    {
                        if(chkAddAll.isSelected())
                        {
                            addProductosTodos();
                        }
                        else
                        {
                            addProductos();
                        }
                        keyEvent.consume();
                    }
                    catch (IOException ex)
                    {
                        ex.printStackTrace();
                    }
                } //Control + Alt + B
                else  if (kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent) )
                {
                    searchProductos(-1,"",false);
                    keyEvent.consume();
                } //Control + Alt + T (Todos los Articulos)
                else  if (kcAltT.match(keyEvent)  || kcAltGrT.match(keyEvent))
                {
                    searchProductos(-1,"",true);
                    keyEvent.consume();
                } //Control O (otro)
                else  if (kcAltO.match(keyEvent) || kcAltGrO.match(keyEvent) )
                {
                    searchOtroProductos(-1);
                    keyEvent.consume();
                }
                //Control + I (Limpiar campos)
                else  if (kcAltI.match(keyEvent) || kcAltGrI.match(keyEvent))
                {
                    borrarControls();
                } 
                //Alt L
                else  if (kcAltL.match(keyEvent) || kcAltGrL.match(keyEvent))
                {
                    searchInList();
                    keyEvent.consume();
                }
                else if(keyEvent.getCode() == KeyCode.ENTER)
                {
                    // The line is added before focus moves, and the next field depends on the same
                    // flags used by the quantity field.
                    addArticulo();

                    if(valCantidad)
                    {
                        txtCantidad.requestFocus();
                    }
                    else if (inventario)
                    {
                        if(optimizarSku)
                        {
                            txtSku.requestFocus();
                        }
                        else
                        {
                            txtArticulo.requestFocus();
                        }
                        
                    }
                    else
                    {
                        txtSku.requestFocus();
                    }

                    keyEvent.consume();
                }
            }
        });
        //limitar a x caracteres el texto
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {

            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

                if (txtCosto.getText().toString().length() < 10) {

                    if (newValue.intValue() > oldValue.intValue()) {

                        // This follows the same rules as the quantity filter: one character
                        // checked at index oldValue, and the last character dropped on rejection.
                        char ch = txtCosto.getText().charAt(oldValue.intValue());

                        boolean borrar = false;
                        int pos = txtCosto.getText().indexOf('.');

                        // As with the quantity, only the first dot survives. "4.5" plus '.' gives
                        // indexOf 1, which does not match the new length 4, so that dot is
                        // dropped.
                        if ((pos + 1) != newValue.intValue()) {
                            borrar = true;
                        }

                        if ((ch >= '0' && ch <= '9') || ch == '.') {

                            if (ch == '.' && borrar) {

                                txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));

                            }
                        } else {

                            txtCosto.getText();

                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));

                        }

                    }

                } else {
                    // Cost text is held to 10 characters in the same way as the quantity, with its
                    // own message.
                    txtCosto.setText(txtCosto.getText().substring(0, 10));
                    Dialogs.create()
                                            .title("Atención")
                                            .masthead("El Costo no puede tener mas de 10 digitos")
                                            .message("Divida el costo en 2 renglones separados")
                                            .actions(Dialog.ACTION_YES)
                                            .showConfirm();
                }

            }
        });
    }//finaliza el metodo 
}
