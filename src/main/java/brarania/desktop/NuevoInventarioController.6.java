package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Producto;
import java.util.ArrayList;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Controller behind the new-inventory form. Besides the FXML fields, it keeps the current client's
 * ID, the product table state shared by the picker's handlers, and the lists the picker appends
 * to.
 */
public class NuevoInventarioController implements Initializable {
    public ArrayList<Producto> products;
    public ObservableList<Producto> data;
    TableView<Producto> table = new TableView<>();
    FilteredList<Producto> filteredData;
    SortedList<Producto> sortedData;
    DatabaseHandler db;
    /**
     * After a product is picked, true sends focus to the cost field and false to the quantity
     * field.
     */
    boolean valCantidad = false;
    /**
     * ID of the client the form works on; imported products are reassigned to it.
     */
    int varClientId;
    private Producto producto = new Producto();
    @FXML
    TableColumn colCosto;
    @FXML
    TableColumn colAnterior;
    @FXML
    TableColumn colSku;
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
    /**
     * On close, the picker appends a copy of the chosen product to these when its SKU is absent;
     * the second list may be null.
     */
    ArrayList<Producto> listaGeneralProductos;
    ArrayList<Producto> listaGeneralProductosTodos;
    Boolean showName = true;

    /**
     * Opens a modal picker in two steps: first a client other than varClientId, then one of that
     * client's products. The chosen product is stored for varClientId, possibly under a generated
     * SKU, and its name, SKU, unit and cost are copied into the form.
     */
    private void searchOtroProductos(int mode_no){
        readLine();
        Stage stage = new Stage();
        stage.setTitle("Seleccione un Producto ");

        BorderPane mainPane = new BorderPane();
        BorderPane clientPane = new BorderPane();
        BorderPane productPane = new BorderPane();

        ChoiceBox cb = new ChoiceBox();
        Label lblTool = new Label("Busqueda producto ");
        TextField txtBuscar = new TextField();
        Button btnBack = new Button("< Regresar");
        //Creamos la lista de Clientes, sin el cliente actual
        ArrayList<Cliente> clientes = db.Obtener_Clientes();
        for(int i=0;i<clientes.size();i++){
            if(clientes.get(i).getID()==varClientId){
                clientes.remove(i);
            }
        }
        HBox headerCliente = new HBox();
        Label clienteTxt = new Label("Buscar Cliente");
        TextField txtCliente = new TextField();
        final TableView tableCliente = new TableView();
        TableColumn<Cliente, String> colClienteNombre = new TableColumn("name");
        colClienteNombre.setMinWidth(250);
        colClienteNombre.setCellValueFactory(new PropertyValueFactory<>("name"));
        tableCliente.getColumns().addAll(colClienteNombre);

        txtCliente.setPrefWidth(400);
        headerCliente.setSpacing(5);
        headerCliente.setPadding(new Insets(5, 5, 5, 5));
        headerCliente.getChildren().add(clienteTxt);
        headerCliente.getChildren().add(txtCliente);
        tableCliente.getSelectionModel().selectedItemProperty().addListener((observableValue, oldValue, newValue) -> {
            if(tableCliente.getSelectionModel().getSelectedItem()!=null){
            }
        });

        ObservableList<Cliente> dataClientes = FXCollections.observableArrayList(clientes);
        FilteredList<Cliente> filteredCliente = new FilteredList<>(dataClientes, p -> true);

        tableCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent event) {

                if(event.getCode()==KeyCode.ENTER) {

                    Cliente item = (Cliente) tableCliente.getSelectionModel().getSelectedItem();
                    // Consumed so Enter goes no further than this table.
                    event.consume();
                    if(item!=null){
                        int clientId = item.getID();
                        products = db.Obtener_Lista_Cliente(clientId);
                        // The product lists are rebuilt for the chosen client, and the sorted view
                        // is bound to the table's comparator so header clicks re-sort. The same
                        // steps repeat in the double-click and search-field handlers.
                        data = FXCollections.observableArrayList(products);
                        filteredData = new FilteredList<>(data, p -> true);
                        sortedData = new SortedList<>(filteredData);
                        sortedData.comparatorProperty().bind(table.comparatorProperty());
                        table.setItems(sortedData);
                        mainPane.setCenter(productPane);
                        txtBuscar.requestFocus();
                    }
                }else if(event.getCode()==KeyCode.ESCAPE){
                    stage.close();
                    event.consume();
                }
            }
        });

        tableCliente.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    if(mouseEvent.getClickCount() == 2){
                        Cliente item = (Cliente) tableCliente.getSelectionModel().getSelectedItem();
                        if(item!=null){
                            int clientId = item.getID();
                            products = db.Obtener_Lista_Cliente(clientId);
                            data = FXCollections.observableArrayList(products);
                            filteredData = new FilteredList<>(data, p -> true);
                            sortedData = new SortedList<>(filteredData);
                            sortedData.comparatorProperty().bind(table.comparatorProperty());
                            table.setItems(sortedData);
                            mainPane.setCenter(productPane);
                            txtBuscar.requestFocus();
                        }
                    }
                }
            }
        });

        txtCliente.textProperty().addListener((observable, oldValue, newValue) ->
                _lambda$searchOtroProductos$45(filteredCliente, observable, oldValue, newValue));

        txtCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Enter and Down both leave the search box for the client list.
                if(keyEvent.getCode()==KeyCode.ENTER || keyEvent.getCode()==KeyCode.DOWN) {

                    // Row 0 is the first row of the sorted view, which follows the table's column
                    // sort. A single match skips the table and opens that client's products at
                    // once.
                    if(filteredCliente.size()>1){
                        tableCliente.requestFocus();
                        tableCliente.getSelectionModel().clearAndSelect(0);
                    }else if(filteredCliente.size()==1){

                        Cliente item = (Cliente) filteredCliente.get(0);
                        if(item!=null){
                            int clientId = item.getID();
                            products = db.Obtener_Lista_Cliente(clientId);
                            data = FXCollections.observableArrayList(products);
                            filteredData = new FilteredList<>(data, p -> true);
                            sortedData = new SortedList<>(filteredData);
                            sortedData.comparatorProperty().bind(table.comparatorProperty());
                            table.setItems(sortedData);
                            mainPane.setCenter(productPane);
                            txtBuscar.requestFocus();
                        }
                    }
                    keyEvent.consume();
                }else if(keyEvent.getCode()==KeyCode.ESCAPE){
                    stage.close();
                    keyEvent.consume();
                }
            }
        });

        SortedList<Cliente> sortedCliente = new SortedList<>(filteredCliente);
        sortedCliente.comparatorProperty().bind(tableCliente.comparatorProperty());
        tableCliente.setItems(sortedCliente);

        /////////Asi termina la configuracion del Cliente TableView

        // Configuramos el productPane
        HBox hBox = new HBox();
        btnBack.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        int mode=-1;

        //Product pane del stage
        this.products = new ArrayList<>();
        this.data = FXCollections.observableArrayList(products);
        txtBuscar.setPrefWidth(400);

        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(btnBack);
        hBox.getChildren().add(lblTool);
        hBox.getChildren().add(txtBuscar);
        // The field is replaced on each call; the handlers below read the field, so they act on
        // this table.
        this.table = new TableView<>();
        TableColumn<Producto, String> colNombre = new TableColumn("name");
        colNombre.setMinWidth(250);
        colNombre.setCellValueFactory(new PropertyValueFactory<>("name"));

        // These locals shadow the @FXML fields colSku and colCosto, so the form's own columns are
        // left untouched.
        TableColumn<Producto, String> colSku = new TableColumn("sku");
        colSku.setMinWidth(100);
        colSku.setCellValueFactory(new PropertyValueFactory<>("sku"));

        TableColumn<Producto, String> colCosto = new TableColumn("cost");
        colCosto.setMinWidth(80);
        colCosto.setCellValueFactory(new PropertyValueFactory<>("cost"));

        TableColumn<Producto, String> colUnidad = new TableColumn("unit");
        colUnidad.setMinWidth(60);
        colUnidad.setCellValueFactory(new PropertyValueFactory<>("unit"));

        TableColumn<Producto, String> colActual = new TableColumn("Anterior");
        colActual.setMinWidth(60);
        colActual.setCellValueFactory(new PropertyValueFactory<>("Anterior"));

        TableColumn<Producto, String> colAnterior = new TableColumn("Actual");
        colAnterior.setMinWidth(60);
        colAnterior.setCellValueFactory(new PropertyValueFactory<>("Actual"));

        this.filteredData = new FilteredList<>(data, p -> true);

        txtBuscar.textProperty().addListener((observable, oldValue, newValue) ->
                _lambda$searchOtroProductos$49(observable, oldValue, newValue));

        txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode()==KeyCode.ENTER || keyEvent.getCode()==KeyCode.DOWN) {

                    // Reads the filteredData field when the key is pressed, so it sees the list
                    // rebuilt after a client was chosen. Several matches move focus to the table's
                    // first row, one match is imported directly, and none only consumes the key.
                    if(filteredData.size()>1){
                        table.requestFocus();
                        table.getSelectionModel().clearAndSelect(0);
                    }else if(filteredData.size()==1){
                        // Exactly one match is imported without visiting the table, by the same
                        // steps as the table's Enter handler.
                        Producto item = (Producto) filteredData.get(0);
                        if(item!=null){
                            producto = item;
                            producto.setClientId(varClientId);
                            Boolean grabar = db.getProductoExist(producto);
                            if(!grabar){
                                grabar = db.Agregar_Producto_cliente(producto);
                                int id = db.Productos_Ultimo_ID();
                                producto.setId(id);
                                txtArticulo.setText(producto.getName());
                                txtSku.setText(producto.getSku());
                                cbUnidad.setValue(capitalize(producto.getUnit()));
                                txtCosto.setText(String.valueOf(producto.getCost()));
                                stage.close();
                                showName = true;
                                if(valCantidad){
                                    txtCosto.requestFocus();

                                }else{
                                    txtCantidad.requestFocus();
                                }

                            }else{
                                if(db.getInventarioAutoConfig()){
                                    int num=db.getInventarioNumConfig();
                                    String pref=db.getInventarioPrefConfig();
                                    String autogen=pref+String.valueOf(num);
                                    db.setInventarioNumConfig(num+1);
                                    while(db.existSku(autogen)){
                                        num++;
                                        autogen=pref+String.valueOf(num);
                                        db.setInventarioNumConfig(num+1);
                                    }
                                    producto.setSku(autogen);
                                    grabar = db.Agregar_Producto_cliente(producto);
                                    int id = db.Productos_Ultimo_ID();
                                    producto.setId(id);
                                    txtArticulo.setText(producto.getName());
                                    txtSku.setText(producto.getSku());
                                    cbUnidad.setValue(capitalize(producto.getUnit()));
                                    txtCosto.setText(String.valueOf(producto.getCost()));
                                    stage.close();
                                    showName = true;
                                    if(valCantidad){
                                        txtCosto.requestFocus();

                                    }else{
                                        txtCantidad.requestFocus();
                                    }
                                }else{
                                    alert("El sku ya existe en el cliente actual no se puede importar",false);
                                }
                            }

                        }
                    }
                    keyEvent.consume();
                }else if(keyEvent.getCode()==KeyCode.ESCAPE){
                    stage.close();
                    keyEvent.consume();
                }
            }
        });

        sortedData = new SortedList<>(filteredData);
        sortedData.comparatorProperty().bind(table.comparatorProperty());
        table.setItems(sortedData);

        table.getColumns().addAll(colNombre, colSku, colCosto, colUnidad);

        table.getSelectionModel().selectedItemProperty().addListener((observableValue, oldValue, newValue) ->
                _lambda$searchOtroProductos$50(observableValue, oldValue, newValue));

        table.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent event) {

                if(event.getCode()==KeyCode.ENTER) {
                    Producto item = (Producto) table.getSelectionModel().getSelectedItem();
                    event.consume();
                    if(item!=null){
                        producto = item;
                        producto.setClientId(varClientId);
                        // producto is the same object as the selected row in the other client's
                        // list. setClientId here, and setSku below, also change that row.
                        Boolean grabar = db.getProductoExist(producto);
                        // When getProductoExist returns false, the product is inserted with its
                        // own SKU. Otherwise it gets a generated SKU, or the import is refused
                        // when auto SKU is off.
                        if(!grabar){
                            grabar = db.Agregar_Producto_cliente(producto);
                            // The ID is read with a separate call after the insert. The pairing
                            // relies on no other insert landing between the two calls.
                            int id = db.Productos_Ultimo_ID();
                            producto.setId(id);
                            txtArticulo.setText(producto.getName());
                            txtSku.setText(producto.getSku());
                            cbUnidad.setValue(capitalize(producto.getUnit()));
                            txtCosto.setText(String.valueOf(producto.getCost()));
                            stage.close();
                            showName = true;
                            // valCantidad picks the next field: cost when true, quantity
                            // otherwise.
                            if(valCantidad){
                                txtCosto.requestFocus();

                            }else{
                                txtCantidad.requestFocus();
                            }

                        }else{
                            if(db.getInventarioAutoConfig()){
                                int num=db.getInventarioNumConfig();
                                String pref=db.getInventarioPrefConfig();
                                // The generated SKU is the prefix followed by the stored number,
                                // so prefix "P" and number 41 give "P41". The counter is saved one
                                // past the candidate before the existence check, so it advances
                                // even when the first candidate is free.
                                String autogen=pref+String.valueOf(num);
                                db.setInventarioNumConfig(num+1);
                                // Each taken candidate moves on by one and is stored one ahead. If
                                // "P41" and "P42" exist, the product gets "P43" and the stored
                                // counter ends at 44.
                                while(db.existSku(autogen)){
                                    num++;
                                    autogen=pref+String.valueOf(num);
                                    db.setInventarioNumConfig(num+1);
                                }
                                producto.setSku(autogen);
                                grabar = db.Agregar_Producto_cliente(producto);
                                int id = db.Productos_Ultimo_ID();
                                producto.setId(id);
                                txtArticulo.setText(producto.getName());
                                txtSku.setText(producto.getSku());
                                cbUnidad.setValue(capitalize(producto.getUnit()));
                                txtCosto.setText(String.valueOf(producto.getCost()));
                                stage.close();
                                showName = true;
                                if(valCantidad){
                                    txtCosto.requestFocus();

                                }else{
                                    txtCantidad.requestFocus();
                                }
                            }else{
                                // With auto SKU off the stage is not closed, so the picker stays
                                // open for another choice.
                                alert("El sku ya existe en el cliente actual no se puede importar",false);
                            }
                        }
                    }
                }else if(event.getCode()==KeyCode.ESCAPE){
                    stage.close();
                    event.consume();
                }
            }
        });

        table.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    if(mouseEvent.getClickCount() == 2){
                        Producto item = (Producto) table.getSelectionModel().getSelectedItem();
                        if(item!=null){
                            producto = item;
                            producto.setClientId(varClientId);
                            Boolean grabar = db.getProductoExist(producto);
                            if(!grabar){
                                grabar = db.Agregar_Producto_cliente(producto);
                                int id = db.Productos_Ultimo_ID();
                                producto.setId(id);
                                txtArticulo.setText(producto.getName());
                                txtSku.setText(producto.getSku());
                                cbUnidad.setValue(capitalize(producto.getUnit()));
                                txtCosto.setText(String.valueOf(producto.getCost()));
                                stage.close();
                                showName = true;
                                if(valCantidad){
                                    txtCosto.requestFocus();

                                }else{
                                    txtCantidad.requestFocus();
                                }

                            }else{
                                if(db.getInventarioAutoConfig()){
                                    int num=db.getInventarioNumConfig();
                                    String pref=db.getInventarioPrefConfig();
                                    String autogen=pref+String.valueOf(num);
                                    db.setInventarioNumConfig(num+1);
                                    while(db.existSku(autogen)){
                                        num++;
                                        autogen=pref+String.valueOf(num);
                                        db.setInventarioNumConfig(num+1);
                                    }
                                    producto.setSku(autogen);
                                    producto.setClientId(varClientId);
                                    grabar = db.Agregar_Producto_cliente(producto);
                                    int id = db.Productos_Ultimo_ID();
                                    producto.setId(id);
                                    txtArticulo.setText(producto.getName());
                                    txtSku.setText(producto.getSku());
                                    cbUnidad.setValue(capitalize(producto.getUnit()));
                                    txtCosto.setText(String.valueOf(producto.getCost()));
                                    stage.close();
                                    showName = true;
                                    if(valCantidad){
                                        txtCosto.requestFocus();

                                    }else{
                                        txtCantidad.requestFocus();
                                    }
                                }else{
                                    alert("El sku ya existe en el cliente actual no se puede importar",false);
                                }
                            }   
                            
                        }
                    }
                }
            }
        });

        // Shows the client list again; the loaded product list stays until another client is
        // chosen.
        btnBack.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                mainPane.setCenter(clientPane);
            }
        });

        clientPane.setTop(headerCliente);
        clientPane.setCenter(tableCliente);

        productPane.setTop(hBox);
        productPane.setCenter(table);

        mainPane.setCenter(clientPane);

        stage.setScene(new Scene(mainPane, 640, 480));
        // initModality must be called before show(); JavaFX throws IllegalStateException once the
        // stage has been shown.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();

        stage.setOnShown(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                txtBuscar.requestFocus();
                System.out.println("size "+listaGeneralProductos);
            }
        });

        // Al cerrar, agregamos el producto elegido a las listas si aun no esta
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
                System.out.println("llamamos a getlines");

                // Runs on every close, Escape included, and uses whatever producto holds at that
                // moment. That is the last pick, or the controller's initial Producto when nothing
                // was picked.
                int listaPos = searchInLista(producto.getSku());
                // The lists get a separate copy with ID 0 and both quantities at 0.0, so later
                // changes to producto do not reach the list entry.
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(producto.getName());
                newPrd.setUnit(producto.getUnit());
                newPrd.setSku(producto.getSku());
                newPrd.setCost(producto.getCost());
                newPrd.setActual(0.0);
                newPrd.setAnterior(0.0);
                System.out.println("listapos "+listaPos);
                // A result of -1 is taken as "SKU not in the list"; only then is the copy added,
                // so picking the same SKU twice adds one entry.
                if(listaPos==-1){
                    listaGeneralProductos.add(newPrd);
                }
                // listaGeneralProductosTodos may be null and is then skipped.
                // listaGeneralProductos has no such check and must be set before the picker
                // closes.
                if(listaGeneralProductosTodos!=null){
                    int listaGeneralPos = searchInListaGeneral(producto.getSku());
                    System.out.println("pos in lista general "+listaGeneralPos);

                    if(listaGeneralPos==-1){
                        listaGeneralProductosTodos.add(newPrd);
                    }
                }
                System.out.println("size "+listaGeneralProductos);
            }
        });
        txtBuscar.requestFocus();
    }
    
}
