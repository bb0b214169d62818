/*
 * Controller for the product screen: it loads products from DatabaseHandler into an editable,
 * filterable, sortable table, saves new products typed into a row of input fields, and deletes
 * products either by id or by SKU for all clients. initialize runs in a fixed order: readLine and
 * bienvenida fill the client and license labels, cargarProductos builds losProductos and the
 * column factories, and only then is losProductos wrapped in the filtered and sorted views the
 * table shows. Added and deleted products go into losProductos, which the table sees through those
 * views, and into the productos list. Cell edits write the changed Producto back with
 * Actualizar_Producto. When inventory control is on, SKUs must be unique and may be drawn from a
 * prefix plus a stored counter held in num, pref and autogen.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.License;
import brarania.desktop.models.Producto;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.converter.DoubleStringConverter;

import javax.crypto.NoSuchPaddingException;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class ProductosScreenController implements Initializable, ControlledScreen {

    /**
     * Set by setScreenParent; every navigation handler goes through it, so it must be set before
     * any of those buttons is used.
     */
    ScreensController myController;
    /**
     * Replaced by a new DatabaseHandler in readLine, cargarProductos, bienvenida and both save
     * branches, so all later calls use whichever instance was created last.
     */
    DatabaseHandler db;
    /**
     * Read from the database in readLine; printProductos passes it to the report so the report
     * covers the current client.
     */
    private int varClientId;
    private String varClientName;
    @FXML
    Label fechaDeVencimiento;
    @FXML
    TableColumn productoNombre;
    @FXML
    TableColumn productoDescripcion;
    @FXML
    TableColumn productoCosto;
    @FXML
    TableColumn productoUnidad;
    @FXML
    TableColumn productoSKU;
    @FXML
    TableColumn productoBorrar;
    @FXML
    TableColumn productoBorrarTodos;
    
    @FXML
    TextField nombreProducto;
    @FXML
    TextField descripcionProducto;
    @FXML
    TextField costoProducto;
    @FXML
    ChoiceBox unidadProducto;
    @FXML
    TextField skuProducto;
    @FXML
    TextField filterField;
    @FXML
    Pane paneConfigurarCliente;
    @FXML
    Text lblSetupClient;
    @FXML
    Button btnSetupClient;
    @FXML
    ImageView imgSetupClient;
    @FXML
    Rectangle rctSetupClient;
    @FXML
    Text lblNombreCliente;
    
    /**
     * Kept alongside losProductos: saves append to both, and the delete buttons remove from both.
     */
    ArrayList <Producto> productos;
    /**
     * Source list behind the table; it is created in cargarProductos and wrapped in a FilteredList
     * and SortedList in initialize, so changes made here show up in the table.
     */
    private ObservableList<Producto> losProductos;
    /**
     * Its items are the SortedList view, not losProductos, so row indexes from table cells refer
     * to the filtered and sorted order.
     */
    @FXML private TableView listaProductos;

    /**
     * Loaded from the inventory setting in initialize; when true, saving requires a SKU that does
     * not yet exist and the SKU field's Enter key checks for duplicates.
     */
    private boolean inventario = false;
    private boolean autogenerar = false;
    private int num;
    private String pref;
    /**
     * Prefix plus counter, e.g. pref "P" and num 7 give "P7"; it stays null when auto-numbering is
     * off, so the equals test in saveProducto is then false.
     */
    private String autogen;

    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // readLine must run first because it creates db, which the calls below rely on;
        // cargarProductos must run before the filter setup because it creates losProductos.
        readLine();
        bienvenida();

        cargarProductos();

        inventario = db.getInventarioConfig();
        autogenerar = db.getInventarioAutoConfig();
        // Auto-numbering only applies when inventory control and auto-numbering are both on.
        if (db.getInventarioConfig() && db.getInventarioAutoConfig()){
            num = db.getInventarioNumConfig();
            pref = db.getInventarioPrefConfig();
            autogen = pref + String.valueOf(num);
            skuProducto.setText(autogen);
            // Skips counter values already used: with pref "P", num 5 and existing SKUs P5 and P6,
            // the loop stops at P7 and leaves that in the field.
            while (db.existSku(autogen)) {
                num++;
                autogen = pref + String.valueOf(num);
                skuProducto.setText(autogen);
            }
            skuProducto.requestFocus();
        }

        // Enter moves from SKU to name; with inventory control a duplicate SKU shows an alert and
        // keeps focus on the SKU field.
        skuProducto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    if (inventario) {
                        if (db.existSku(skuProducto.getText().toString())) {
                            alert("El SKU ya existe digite otro",false);
                            skuProducto.requestFocus();
                        } else {
                            nombreProducto.requestFocus();
                        } 
                    } else {
                        nombreProducto.requestFocus();
                    }
                    // Consuming Enter stops the key from also reaching other handlers once focus
                    // has moved.
                    keyEvent.consume();
                }
            }
        });

        nombreProducto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    costoProducto.requestFocus();
                    keyEvent.consume();
                }
            }
        });

        // Enter on cost jumps to the unit choice, skipping the description field.
        costoProducto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    unidadProducto.requestFocus();
                    keyEvent.consume();
                }

            }
        });

        descripcionProducto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    unidadProducto.requestFocus();
                    keyEvent.consume();
                }

            }
        });

        // Cleared first so the units are not added a second time if the choice box already has
        // items.
        unidadProducto.getItems().clear();
        unidadProducto.getItems().addAll("Paquete",
                "Libra",
                "Caja",
                "Unidad",
                "Otro",
                "Saco",
                "Sobre",
                "Lata",
                "Galones",
                "Detalle",
                "Faldo");
        unidadProducto.setValue("Libra");

        // Filtering UP and DOWN before they reach the choice box keeps the arrow keys from
        // changing or opening the selection; units are picked with the letter and digit keys below
        // instead.
        unidadProducto.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) {
                    event.consume();
                }
            }
        });
        // Enter on the unit choice saves the product. Digits 0 to 9 and single letters pick a unit
        // directly, e.g. 3 or U chooses "Unidad" and 0 or P chooses "Paquete".
        unidadProducto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    try {
                        saveProducto();
                    } catch (Throwable ex) {
                        // Any failure while saving is logged here, so the key handler never throws
                        // into the UI.
                        Logger.getLogger(AddProductoController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                    keyEvent.consume();

                } else if (keyEvent.getCode() == KeyCode.DIGIT1 || keyEvent.getCode() == KeyCode.L) {
                    unidadProducto.setValue("Libra");
                } else if (keyEvent.getCode() == KeyCode.DIGIT2 || keyEvent.getCode() == KeyCode.C) {
                    unidadProducto.setValue("Caja");
                } else if (keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.U) {
                    unidadProducto.setValue("Unidad");
                } else if (keyEvent.getCode() == KeyCode.DIGIT4 || keyEvent.getCode() == KeyCode.O) {
                    unidadProducto.setValue("Otro");
                } else if (keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.S) {
                    unidadProducto.setValue("Saco");
                } else if (keyEvent.getCode() == KeyCode.DIGIT6 || keyEvent.getCode() == KeyCode.B) {
                    unidadProducto.setValue("Sobre");
                } else if (keyEvent.getCode() == KeyCode.DIGIT7 || keyEvent.getCode() == KeyCode.T) {
                    unidadProducto.setValue("Lata");
                } else if (keyEvent.getCode() == KeyCode.DIGIT8 || keyEvent.getCode() == KeyCode.G) {
                    unidadProducto.setValue("Galones");
                } else if (keyEvent.getCode() == KeyCode.DIGIT9 || keyEvent.getCode() == KeyCode.D) {
                    unidadProducto.setValue("Detalle");
                } else if (keyEvent.getCode() == KeyCode.DIGIT0 || keyEvent.getCode() == KeyCode.P) {
                    unidadProducto.setValue("Paquete");
                } else if (keyEvent.getCode() == KeyCode.F || keyEvent.getCode() == KeyCode.F) {
                    unidadProducto.setValue("Faldo");
                }

            }
        });

        // 1. Wrap the ObservableList in a FilteredList (initially display all data).
        FilteredList<Producto> filteredData = new FilteredList<>(losProductos, p -> true);

        // 2. Set the filter Predicate whenever the filter changes.
        filterField.textProperty().addListener((observable, oldValue, newValue) -> {
            // A new predicate is set on every keystroke, so the table is filtered again as the
            // text changes.
            filteredData.setPredicate(producto -> {
                // If filter text is empty, display all products.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }

                // Compare name and SKU of every product with filter text.
                String lowerCaseFilter = newValue.toLowerCase();

                // Matching is a case-insensitive substring test, e.g. filter "ab" keeps a product
                // named "Cabo" or one with SKU "AB-1".
                if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; // Filter matches name.
                } else if (producto.getSku().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; 
                }
                return false;
            });
        });

        // 3. Wrap the FilteredList in a SortedList.
        SortedList<Producto> sortedData = new SortedList<>(filteredData);

        // 4. Bind the SortedList comparator to the TableView comparator.
        sortedData.comparatorProperty().bind(listaProductos.comparatorProperty());

        // 5. Add sorted (and filtered) data to the table.
        listaProductos.setItems(sortedData);

        costoProducto.lengthProperty().addListener(new ChangeListener<Number>() {

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                // Only growth of the text is checked; the shortening done by the setText calls
                // below fires this listener again with a smaller length and is skipped.
                if (newValue.intValue() > oldValue.intValue()) {

                    // The character at the old length is the first new character, e.g. typing "5"
                    // after "12" reads index 2.
                    char ch = costoProducto.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    int pos = -1;
                    pos = costoProducto.getText().indexOf('.');
                    // borrar is false only when the first '.' is the last character. "12" plus "."
                    // gives "12." with pos 2 and length 3, so it stays; "12.5" plus "." gives
                    // length 5 with pos still 2, so the new dot is removed.
                    if ((pos + 1) != newValue.intValue()) {
                        borrar = true;
                    }
                    // Check if the new character is the number or other's 
                    if (!(ch >= '0' && ch <= '9' || ch == '.')) {
                        // if it's not number then just setText to previous one 
                        costoProducto.setText(costoProducto.getText().substring(0, costoProducto.getText().length() - 1));
                    } else {
                        // A second decimal point is removed
                        if (ch == '.' && borrar) {
                            costoProducto.setText(costoProducto.getText().substring(0, costoProducto.getText().length() - 1));
                        }
                    }
                    // Text inserted elsewhere or several characters at once is cleaned as a whole.
                    NumberTextWatcher.limpiar(costoProducto);
                }
            }
        });

    }
    
    /**
     * Reads the working client's id and name and shows the name on the screen label;
     * goToSetupClientScreen calls it again to refresh them.
     */
    private void readLine() {
        db = new DatabaseHandler();
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
        lblNombreCliente .setText("Trabajando: "+varClientName);
    }
        
    private void cargarProductos() {

        db = new DatabaseHandler();
        productos = new ArrayList<>();

        // The empty list created above is replaced by the list the database returns.
        productos = db.Obtener_Productos();

        losProductos = FXCollections.observableArrayList(productos);

        // Editing must be on for the table as a whole before the text-field cells can commit
        // edits.
        listaProductos.setEditable(true);
        productoSKU.setCellValueFactory(new PropertyValueFactory<Producto, String>("sku"));
        productoSKU.setCellFactory(TextFieldTableCell.forTableColumn());
        
        // Each commit handler finds the edited Producto by its row in the table's current items,
        // sets the one field, then saves the whole object with Actualizar_Producto.
        productoSKU.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Producto, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Producto, String> t) {

                ((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())).setSku(t.getNewValue());
                db.Actualizar_Producto(((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())));

            }
        });
        
        productoDescripcion.setCellValueFactory(new PropertyValueFactory<Producto, String>("describe"));
        productoDescripcion.setCellFactory(TextFieldTableCell.forTableColumn());
        
        productoDescripcion.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Producto, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Producto, String> t) {

                ((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())).setDescribe(t.getNewValue());
                db.Actualizar_Producto(((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())));

            }
        });
        // The description column is set up and editable but hidden from view.
        productoDescripcion.setVisible(false);
        productoCosto.setCellValueFactory(new PropertyValueFactory<Producto, Double>("cost"));
        // DoubleStringConverter turns the typed text into a Double before the commit handler runs.
        productoCosto.setCellFactory(TextFieldTableCell.<Producto, Double>forTableColumn(new DoubleStringConverter()));

        productoCosto.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Producto, Double>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Producto, Double> t) {

                ((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())).setStringCost(String.valueOf(t.getNewValue()));
                db.Actualizar_Producto(((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())));

            }
        });

        productoUnidad.setCellValueFactory(new PropertyValueFactory<Producto, String>("unit"));
        
        // Builds cells that show a ChoiceBox preselected with the row's unit; indexOf returns -1
        // for a unit not in the list.
        Callback<TableColumn<Producto, String>, TableCell<Producto, String>> ratingCellFactory =
        new Callback<TableColumn<Producto, String>, TableCell<Producto, String>>() {

        @Override
        public TableCell<Producto, String> call(TableColumn<Producto, String> param) {
            TableCell<Producto, String> cell = new TableCell<Producto, String>() {

                @Override
                public void updateItem(final String item, boolean empty) {
                    if (item != null) {
                        final ObservableList<String> ratingSample = FXCollections.observableArrayList(
                                "Paquete",
                                "Libra",
                                "Caja",
                                "Unidad",
                                "Otro",
                                "Saco",
                                "Sobre",
                                "Lata",
                                "Galones",
                                "Detalle");
                        ChoiceBox choice = new ChoiceBox(ratingSample);

                        choice.getSelectionModel().select(ratingSample.indexOf(item));

                        setGraphic(choice);
                    }
                }
            };
            return cell;
        }
    };
        
        productoUnidad.setCellFactory(ratingCellFactory);
        // This second setCellFactory replaces the ChoiceBox factory above, so unit cells are
        // edited as plain text.
        productoUnidad.setCellFactory(TextFieldTableCell.forTableColumn());

        productoUnidad.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Producto, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Producto, String> t) {

                ((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())).setUnit(t.getNewValue());
                db.Actualizar_Producto(((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())));
            }
        });
        
        productoNombre.setCellValueFactory(new PropertyValueFactory<Producto, String>("name"));
        productoNombre.setCellFactory(TextFieldTableCell.forTableColumn());

        productoNombre.setOnEditCommit(new EventHandler<TableColumn.CellEditEvent<Producto, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Producto, String> t) {

                ((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())).setName(t.getNewValue());
                db.Actualizar_Producto(((Producto) t.getTableView().getItems().get(t.getTablePosition().getRow())));
            }
        });
            
        // Every non-empty row gets a true value, which only makes updateItem see the row as
        // filled; the button does its own lookup of the product.
        productoBorrar.setCellValueFactory(
        new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        
        // Sorting is turned off because the column holds buttons, not data.
        productoBorrar.setSortable(false);
        
        productoBorrar.setCellFactory(
        new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {

            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new DeleteButtonCell();
            }

        });
    
        productoBorrarTodos.setCellValueFactory(
        new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });
        
        productoBorrarTodos.setSortable(false);
        
        productoBorrarTodos.setCellFactory(
        new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {

            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new DeleteButtonCellTodos();
            }

        });

    }
    
    private class DeleteButtonCellTodos extends TableCell<Disposer.Record, Boolean> {
    final Button cellButton = new Button("Borrar Todos");
 
        DeleteButtonCellTodos(){
 
            cellButton.setStyle(null);
 
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
 
                @Override
                public void handle(ActionEvent t) {
                    // The product comes from the table's current items at this cell's index, which
                    // follows the filtered and sorted order.
                    Producto currentProduct = (Producto) DeleteButtonCellTodos.this.getTableView().getItems().get(DeleteButtonCellTodos.this.getIndex());
                    int preindice = DeleteButtonCellTodos.this.getIndex();
                    currentProduct.getId();
                    String sku = currentProduct.getSku();

                    // Borrar el producto para todos los clientes
                    Action response = Dialogs.create()
                        .title("Borrar Registro")
                        .masthead("Borrar el producto "+currentProduct.getName() + " para todos los clientes")
                        .message("Desea continuar?")
                        .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL)
                        .showConfirm();

                    // Only the Yes answer deletes; Cancel or closing the dialog leaves the table
                    // and database unchanged.
                    if (response == Dialog.ACTION_YES ){
                        losProductos.remove(currentProduct);
                        productos.remove(preindice);
                        // Deletion here is keyed by SKU, unlike DeleteButtonCell, which deletes by
                        // id.
                        db.Borrar_Producto_Todos(sku);
                    }
                }
                
            });
        }
 
        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // Cells are reused as the table scrolls, so the graphic must be set or cleared on
            // every update to keep buttons off empty rows.
            super.updateItem(t, empty);
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
    
    /**
     * Cell showing a "Borrar" button that, after confirmation, removes the row's product from both
     * lists and from the database by its id.
     */
    private class DeleteButtonCell extends TableCell<Disposer.Record, Boolean> {
    final Button cellButton = new Button("Borrar");
 
        DeleteButtonCell(){
 
            cellButton.setStyle(null);
 
            cellButton.setOnAction(new EventHandler<ActionEvent>(){
 
                @Override
                public void handle(ActionEvent t) {
                    Producto currentProduct = (Producto) DeleteButtonCell.this.getTableView().getItems().get(DeleteButtonCell.this.getIndex());
                    int preindice = DeleteButtonCell.this.getIndex();
                    // The id comes from the database row; for products added on this screen it is
                    // set from Productos_Ultimo_ID after the insert.
                    int indice = currentProduct.getId();
                    
                    // Borrar el producto
                    Action response = Dialogs.create()
                        .title("Borrar Registro")
                        .masthead("Borrar el producto "+currentProduct.getName())
                        .message("Desea continuar?")
                        .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL)
                        .showConfirm();

                    if (response == Dialog.ACTION_YES ){
                        losProductos.remove(currentProduct);
                        productos.remove(preindice);
                        // Deletion is keyed by the product id, not by SKU.
                        db.Borrar_Producto(indice);
                    }
                }
                
            });
        }
 
        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            super.updateItem(t, empty);
            if(!empty){
                setGraphic(cellButton);
            }else{
                setGraphic(null);
            }
        }
    }
    
    /**
     * Save button handler; it runs the same validation and save as pressing Enter on the unit
     * choice.
     */
    @FXML
    private void guardarProducto(ActionEvent event) throws IOException {
        saveProducto();
    }

    /**
     * Validates the input row and, when it passes, stores a new product, appends it to both lists
     * and resets the fields for the next entry. Each check shows an alert and focuses the first
     * field that fails, in order: name, SKU (inventory only), numeric cost, then SKU not already
     * in use (inventory only).
     */
    private void saveProducto() {
        // Si existe control de inventario
        if (inventario) {
            if (nombreProducto.getText().equals("")) {
                alert("Ingrese el Nombre del Producto", true);
                nombreProducto.requestFocus();
            } else if (skuProducto.getText().equals("")) {
                alert("Ingrese el SKU del Producto", true);
                skuProducto.requestFocus();
            } else if (!NumberTextWatcher.esNumero(costoProducto.getText())) {
                alert("Ingrese el Costo del Producto", true);
                costoProducto.requestFocus();
            } else if (db.existSku(skuProducto.getText().toString())) {
                alert("El SKU del articulo ya existe",false);
                skuProducto.requestFocus();
            } else {
                db = new DatabaseHandler();
                String sku = skuProducto.getText();
                String nombre = nombreProducto.getText();
                String costo = costoProducto.getText();
                String descripcion = descripcionProducto.getText();
                String unidad = unidadProducto.getValue().toString();

                // Only when the saved SKU is the generated one is the stored counter moved on,
                // e.g. saving "P7" stores 8 and fills the field with "P8" for the next product.
                if (skuProducto.getText().toString().equals(autogen)) {
                    db.setInventarioNumConfig(num + 1);
                    num = db.getInventarioNumConfig();

                    pref = db.getInventarioPrefConfig();
                    autogen = pref + String.valueOf(num);
                    skuProducto.setText(autogen);

                }

                Producto producto = new Producto();
                producto.setSku(sku);
                producto.setName(nombre);
                // costo was checked as a number above, so it is parsed as a Double here.
                producto.setCost(Double.valueOf(costo));
                producto.setDescribe(descripcion);
                producto.setUnit(unidad);
                
                
                // The product is tied to the working client only when the product setting is on;
                // otherwise no client id is set.
                if(db.getProductoConfig()){
                    producto.setClientId(db.getClienteId());
                }
                db.Agregar_Producto(producto);
                // The id is read back right after the insert so the row's delete button can remove
                // this product by id.
                producto.setId(db.Productos_Ultimo_ID());
                losProductos.add(producto);
                productos.add(producto);
                
                // The SKU field is not cleared in this branch, so it keeps the next generated SKU
                // or the last one typed.
                nombreProducto.clear();
                costoProducto.clear();
                descripcionProducto.clear();
                unidadProducto.setValue("Libra");
                skuProducto.requestFocus();
            }
        } else {
            if (nombreProducto.getText().equals("")) {
                alert("Ingrese el Nombre del Producto", true);
                nombreProducto.requestFocus();
            } else if (!NumberTextWatcher.esNumero(costoProducto.getText())) {
                alert("Ingrese el Costo del Producto", true);
                costoProducto.requestFocus();
            } else {
                db = new DatabaseHandler();
                String sku = skuProducto.getText();
                String nombre = nombreProducto.getText();
                String costo = costoProducto.getText();
                String descripcion = descripcionProducto.getText();
                String unidad = unidadProducto.getValue().toString();

                Producto producto = new Producto();
                producto.setSku(sku);
                producto.setName(nombre);
                producto.setCost(Double.valueOf(costo));
                producto.setDescribe(descripcion);
                producto.setUnit(unidad);
                
                db.Agregar_Producto(producto);
                producto.setId(db.Productos_Ultimo_ID());
                losProductos.add(producto);
                productos.add(producto);
                
                // Here the SKU field is cleared along with the others, since there is no generated
                // SKU to keep.
                skuProducto.clear();
                nombreProducto.clear();
                costoProducto.clear();
                descripcionProducto.clear();
                unidadProducto.setValue("Libra");
                skuProducto.requestFocus();
            }
        }
    }

    @FXML
    private void goToClientes(ActionEvent event) {
        // The clients screen is loaded again before being shown.
        myController.loadScreen(BraraniaDesktop.screenClientesID, BraraniaDesktop.screenClientesFile);
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }

    @FXML
    private void goToMainScreen(ActionEvent event) {
        // Returns to the main screen when the product setting is off; otherwise it loads and shows
        // the work screen.
        if (!db.getProductoConfig()){
            myController.setScreen(BraraniaDesktop.screenMainID);
        } else {
            myController.loadScreen(BraraniaDesktop.screenTrabajarID, BraraniaDesktop.screenTrabajarFile);
            myController.setScreen(BraraniaDesktop.screenTrabajarID);
        }
    }
    
    @FXML
    private void cambiarFocus(ActionEvent event) {

        // The action's source fx:id selects the step: each named field must not be empty before
        // focus moves to the next, and any other source sends focus back to the SKU field.
        String fxid = ((Control) event.getSource()).getId();
        switch (fxid) {

            case "skuProducto":
                if (skuProducto.getText().equals("")) {
                    alert("Ingrese el SKU del Producto", true);
                    skuProducto.requestFocus();
                } else {
                    nombreProducto.requestFocus();
                }
                break;

            case "nombreProducto":
                if (nombreProducto.getText().equals("")) {
                    alert("Ingrese el Nombre del Producto", true);
                    nombreProducto.requestFocus();
                } else {
                    costoProducto.requestFocus();
                }
                break;

            case "costoProducto":
                if (costoProducto.getText().equals("")) {
                    alert("Ingrese el Costo del Producto", true);
                    costoProducto.requestFocus();
                } else {
                    descripcionProducto.requestFocus();
                }
                break;
            case "descripcionProducto":
                if (descripcionProducto.getText().equals("")) {
                    alert("Ingrese la Descripcion del Producto", true);
                    descripcionProducto.requestFocus();
                } else {
                    unidadProducto.requestFocus();
                }
                break;
            default:
                skuProducto.requestFocus();
        }
    }
    
    /**
     * Both dialogs are titled "Error" with one OK button; tipo true shows an error dialog, false a
     * confirm-style one.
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

    /**
     * Shows the time left on the license: the stored date is decrypted, cut to its first ten
     * characters, given an end-of-day time and compared with now.
     */
    private void bienvenida() {
        db = new DatabaseHandler();
        License llave = db.getLicenseKey();

        String usuario = llave.getName();
        try {
            MCrypt mcrypt = new MCrypt();

            /*Fecha de vencimiento*/
            boolean existe = db.checkLicenseExists() > 0;
            String encrypted = llave.getDate();
            try {
                String decrypted = new String(mcrypt.decrypt(encrypted));
                // Math.min keeps decrypted text shorter than ten characters whole instead of
                // letting substring throw.
                String decryptedClean = decrypted.substring(0, Math.min(decrypted.length(), 10));
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Adding 23:59:59 counts the license as valid through the whole of its last day.
                String oldTime = decryptedClean + " 23:59:59";
                Date oldDate = null;
                try {
                    oldDate = formatter.parse(oldTime);
                    SimpleDateFormat newFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

                    Date date1 = new Date();
                    // The difference is in milliseconds and is turned into readable text by
                    // getDurationBreakdown.
                    long diff = oldDate.getTime() - date1.getTime();
                    String duration = BraraniaDesktop.getDurationBreakdown(diff);
                    fechaDeVencimiento.setText(duration);

                } catch (ParseException e) {
                    Logger.getLogger(BraraniaErrorManager.class.getName())
                            .log(Level.SEVERE, null, e);
                    BraraniaErrorManager fallo = new BraraniaErrorManager(e);
                }
            } catch (Exception e) {
                // A decrypt failure is logged and reported, and the expiry label keeps its
                // previous text.
                Logger.getLogger(BraraniaErrorManager.class.getName())
                            .log(Level.SEVERE, null, e);
                BraraniaErrorManager fallo = new BraraniaErrorManager(e);
                System.out.println("Error Desencriptando la licencia");
            }
        } catch (NoSuchPaddingException ex) {
            // Only the MCrypt setup is covered by this outer handler; the decrypt and parse
            // failures are caught inside.
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @FXML
    private void goToConfiguracionScreen(ActionEvent event) {
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }

    @FXML
    private void printProductos(ActionEvent event) throws SQLException {
        String search = filterField.getText().toString();
        // The report gets the same text as the table filter, along with the current client id.
        db.Report_Productos(search, varClientId);
    }


    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {
        
        // Refreshes the client name first so the window title shows the current client.
        readLine();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        Scene scene = new Scene((Parent) fxmlLoader.load(), 523, 312);
        final SetupClienteController controller = fxmlLoader.getController();
        final Stage stage = new Stage();
        stage.setResizable(false);
        // Application-modal, so the other windows cannot be used while client setup is open.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente "+varClientName);
        stage.setScene(scene);
        // The close request is consumed and the stage is then closed explicitly.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
            }
        });
        controller.initData(stage);

        // Blocks until the setup window is closed.
        stage.showAndWait();
    }

}
