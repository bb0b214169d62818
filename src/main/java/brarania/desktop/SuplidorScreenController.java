/*
 * Drives a JavaFX screen that lists, filters, adds, edits and deletes Customer records of type 1
 * for the client that the DatabaseHandler reports as current. During initialize, readLine loads
 * the current client id and name. cargarConsumidores then loads that client's customers into
 * losConsumidores and sets up the editable and button columns. The table finally shows a sorted,
 * filtered view over that list. Every change made through the form, the cell editors or the Borrar
 * button goes both into losConsumidores and into the database. Other buttons switch screens
 * through the ScreensController or open modal windows for working a customer and for client setup.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer.Record;

import brarania.desktop.models.Customer;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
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
import javafx.scene.control.Control;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class SuplidorScreenController implements Initializable, ControlledScreen {

    /**
     * Injected through setScreenParent and used by every goTo navigation handler, so navigation
     * only works after the parent has called setScreenParent.
     */
    ScreensController myController;
    /**
     * Created in initialize and created again in addTransaction; the inner cell classes and edit
     * handlers read this field at event time, so they use whichever instance is current.
     */
    DatabaseHandler db;
    ArrayList<Customer> customers;
    private ObservableList<Customer> losCustomers;
    @FXML
    Button btnTransacciones;
    @FXML
    Button btnInventario;
    @FXML
    Button btnReportes;
    @FXML
    Button btnConsumidores;
    @FXML
    Button btnSuplidores;
    @FXML
    TableView listaCustomers;
    @FXML
    TableColumn colNombre;
    @FXML
    TableColumn colDireccion;
    @FXML
    TableColumn colTelefono;
    @FXML
    TableColumn colBalance;
    @FXML
    TableColumn colTrabajar;
    @FXML
    TableColumn colBorrar;
    @FXML
    TextField txtNombre;
    @FXML
    TextField txtDireccion;
    @FXML
    TextField txtTelefono;
    @FXML
    TextField filterField;
    @FXML
    Text lblNombreCliente;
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
    /**
     * Mirrors the rows loaded by cargarConsumidores; addTransaction appends to it and the delete
     * button removes from it, alongside losConsumidores.
     */
    private ArrayList<Customer> arrayConsumidor = new ArrayList<Customer>();
    /**
     * Backing list for the table; the FilteredList and SortedList built in initialize wrap it, so
     * adding or removing here updates the visible rows directly.
     */
    private ObservableList<Customer> losConsumidores;
    /**
     * Filled only by readLine; cargarConsumidores, addTransaction and trabajarCustomer rely on it
     * being read before use.
     */
    private int varClientId;
    private String varClientName;

    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }

    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        db = new DatabaseHandler();
        
        // The setup button, its label, icon and background rectangle are shown or hidden together
        // according to the database's product configuration flag.
        if (db.getProductoConfig())
        {
            btnSetupClient.setVisible(true);
            lblSetupClient.setVisible(true);
            imgSetupClient.setVisible(true);
            rctSetupClient.setVisible(true);
        }
        else
        {
            btnSetupClient.setVisible(false);
            lblSetupClient.setVisible(false);
            imgSetupClient.setVisible(false);
            rctSetupClient.setVisible(false);
        }

        // Must run before cargarConsumidores, because that method queries customers by
        // varClientId, which readLine fills.
        readLine();
        // This sets the table items to the raw list, but the setItems call at the end of
        // initialize replaces them with the sorted and filtered wrapper, so the order of these two
        // steps matters.
        cargarConsumidores();

        // Starts with a predicate that accepts every row, so the full list shows until the filter
        // field changes.
        FilteredList<Customer> filteredData = new FilteredList<>(losConsumidores, (Customer e) -> true);

        // Each keystroke replaces the predicate rather than stacking filters; the new text alone
        // decides which rows are shown.
        filterField.textProperty().addListener((observable, oldValue, newValue) -> {
            filteredData.setPredicate((Customer person) -> {
                // If filter text is empty, display all persons.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }

                // Compare name and phone of every person with filter text.
                String lowerCaseFilter = newValue.toLowerCase();

                // Match is a case-insensitive substring test, e.g. typing "ANA" lowers to "ana"
                // and keeps a customer named "Mariana"; failing the name, the phone is checked the
                // same way.
                if (person.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; // Filter matches name.
                } else if (person.getPhone().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; // Filter matches phone.
                } else {
                    return false; // Does not match.
                }
            });
        });

        // 3. Wrap the FilteredList in a SortedList. 
        final SortedList<Customer> sortedData = new SortedList<>(filteredData);

        // 4. Bind the SortedList comparator to the TableView comparator.
        sortedData.comparatorProperty().bind((ObservableValue<? extends Comparator<? super Customer>>) listaCustomers.comparatorProperty());

        // 5. Add sorted (and filtered) data to the table.
        listaCustomers.setItems(sortedData);

        // Puts the cursor in the name field so a new customer can be typed straight away.
        txtNombre.requestFocus();
    }

    @FXML
    private void addTransaction(ActionEvent event) {
        // Only the first empty field in the order name, phone, address is reported and focused;
        // the rest are checked on the next attempt.
        Boolean save = true;

        if (txtNombre.getText().equals("")) {
            alert("Por favor ingrese el Nombre", true);
            save = false;
            txtNombre.requestFocus();
        } else if (txtTelefono.getText().equals("")) {
            alert("Por favor ingrese el Telefono del consumidor", true);
            save = false;
            txtTelefono.requestFocus();
        } else if 
           (txtDireccion.getText().equals("")) {
            alert("Por favor ingrese la dirección del consumidor", true);
            save = false;
            txtDireccion.requestFocus();
        }

        if (save) {
            // Rereads the current client just before saving, so the new customer is tied to
            // whatever client the database reports now rather than at screen load.
            readLine();
            String Nombre = txtNombre.getText();
            String Telefono = txtTelefono.getText();
            String Direccion = txtDireccion.getText();
            db = new DatabaseHandler();
            Customer cust = new Customer();

            cust.setClientId(varClientId);
            cust.setClientName(varClientName);
            cust.setName(Nombre);
            cust.setAdress(Direccion);
            cust.setPhone(Telefono);
            // Type 1 matches the type that cargarConsumidores passes to Obtener_Customers, so
            // saved rows reappear on reload of this screen.
            cust.setType(1);

            db.Agregar_Customer(cust);
            // The new row's ID is taken from the database's latest customer ID right after the
            // insert, so the delete and balance buttons can reference it.
            cust.setID(db.Customers_Ultimo_ID());

            // Adding to the backing list makes the row appear at once through the filtered and
            // sorted views, without reloading from the database.
            losConsumidores.add(cust);
            arrayConsumidor.add(cust);

            txtNombre.clear();
            txtTelefono.clear();
            txtDireccion.clear();

            // Focus returns to the name field only when the action came from the control whose
            // fx:id is txtNombre, e.g. pressing Enter in that field.
            String fxid = ((Control) event.getSource()).getId();
            if (fxid.equals("txtNombre")) {
                txtNombre.requestFocus();
            }
        }
    }

    /**
     * Cargar del Arreglo a la Lista.
     */
    public void cargarConsumidores() {
        // Loads only customers of type 1 for the current client id, so readLine must already have
        // run.
        arrayConsumidor = db.Obtener_Customers(varClientId, 1);

        losConsumidores = FXCollections.observableArrayList(arrayConsumidor);
        // Table editing must be on for the TextFieldTableCell factories below to enter edit mode.
        listaCustomers.setEditable(true);

        //Editar el Nombre
        colNombre.setCellValueFactory(new PropertyValueFactory("name"));
        colNombre.setCellFactory(TextFieldTableCell.forTableColumn());
        // On commit, the row is located by its position in the table's items, which are the
        // displayed sorted and filtered rows, the new value is set on that Customer, and the whole
        // record is written back with Actualizar_Customer.
        colNombre.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> editEvent) {
                        ((Customer) editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        ).setName(editEvent.getNewValue());
                        // The property set on the line above is saved immediately; no separate
                        // save action exists for cell edits.
                        db.Actualizar_Customer(editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        );
                    }
                }
        );

        //Editar el Telefono
        colTelefono.setCellValueFactory(new PropertyValueFactory("phone"));
        colTelefono.setCellFactory(TextFieldTableCell.forTableColumn());
        colTelefono.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> editEvent) {
                        ((Customer) editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        ).setPhone(editEvent.getNewValue());
                        db.Actualizar_Customer(editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        );
                    }
                }
        );

        //Editar el Direccion
        colDireccion.setCellValueFactory(new PropertyValueFactory("address"));
        colDireccion.setCellFactory(TextFieldTableCell.forTableColumn());
        colDireccion.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> editEvent) {
                        ((Customer) editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        ).setAdress(editEvent.getNewValue());
                        db.Actualizar_Customer(editEvent.getTableView().getItems().get(
                                editEvent.getTablePosition().getRow())
                        );
                    }
                }
        );

        //Colocar el Boton para Trabajar
        colTrabajar.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {
                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Record, Boolean> features) {
                        // The value is true for any row that holds an item; the cell ignores it
                        // and only uses the empty flag to decide whether to show the button.
                        return new SimpleBooleanProperty(features.getValue() != null);
                    }
                });

        // Button columns are made unsortable because their values carry no order.
        colTrabajar.setSortable(false);
        colTrabajar.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {
                    @Override
                    public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> column) {
                        return new TrabajarButtonCell();
                    }
                });
        //Fin de trabajar

        //Colocar el Boton para Ver El Balance
        colBalance.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {
                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Record, Boolean> features) {
                        return new SimpleBooleanProperty(features.getValue() != null);
                    }
                });

        colBalance.setSortable(false);
        colBalance.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {
                    @Override
                    public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> column) {
                        return new BalanceButtonCell();
                    }
                });
        //Fin de mostrar Balance

        //Colocar el Boton para Borrar
        colBorrar.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {
                    @Override
                    public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Record, Boolean> features) {
                        return new SimpleBooleanProperty(features.getValue() != null);
                    }
                });

        colBorrar.setSortable(false);
        colBorrar.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {
                    @Override
                    public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> column) {
                        return new DeleteButtonCell();
                    }
                });
        //Fin de borrar el boton

        listaCustomers.setItems(losConsumidores);
    }

    //Borrar el Consumidor
    private class DeleteButtonCell extends TableCell<Record, Boolean> {

        /**
         * Each cell owns one button that is reused as the cell moves between rows; the handler
         * reads getIndex at click time to find the current row.
         */
        final Button cellButton = new Button("Borrar");

        DeleteButtonCell() {
            cellButton.setStyle(null);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent actionEvent) {

                    // The clicked row's Customer and ID are captured before the dialog opens, so
                    // the delete acts on the row that was clicked.
                    Customer currentPerson = (Customer) getTableView().getItems().get(getIndex());
                    int preindice = getIndex();
                    int indice = currentPerson.getID();

                    // The confirmation blocks until answered; anything other than Yes, including
                    // Cancel or closing the dialog, leaves the data untouched.
                    Action response = Dialogs.create()
                            .title("Borrar Registro")
                            .masthead("Borrar customer " + currentPerson.getName())
                            .message("Desea continuar?")
                            .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL)
                            .showConfirm();

                    if (response == Dialog.ACTION_YES) {
                        // Removing from the backing list drops the row from the table, then the
                        // parallel array is updated and the record is deleted from the database by
                        // its ID.
                        losConsumidores.remove(currentPerson);
                        arrayConsumidor.remove(preindice);
                        //Enviando el ID de la linea a Borrar
                        db.Borrar_Customer(indice);
                    }
                }
            });
        }

        //Muestra el boton de acuerdo a un criterio
        @Override
        protected void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);
            // Empty rows below the data get no button, so clicks can only reach rows that hold a
            // customer.
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    //Mostrar el balance del consumidor
    private class BalanceButtonCell extends TableCell<Record, Boolean> {

        /**
         * Together with the Date field this gives a four-digit year, two-digit month and two-digit
         * day joined by dashes, for the report call.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * The date is fixed when the cell is created, not when the button is pressed, so every
         * balance report from this cell uses that same moment.
         */
        Date date = new Date();
        final Button cellButton = new Button("Balance");

        BalanceButtonCell() {
            cellButton.setStyle(null);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent actionEvent) {
                    Customer currentPerson = (Customer) getTableView().getItems().get(getIndex());
                    int indice = currentPerson.getID();
                    // Passes the literal arguments "CP", 0 and "" along with the customer ID and
                    // the formatted date; the report itself is produced by DatabaseHandler.
                    db.Report_Balance_Customer("CP", indice, 0, "", dateFormat.format(date));
                }
            });
        }

        //Muestra el boton de acuerdo a un criterio
        @Override
        protected void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }

    }

    private class TrabajarButtonCell extends TableCell<Record, Boolean> {

        final Button cellButton = new Button("Trabajar");

        TrabajarButtonCell() {
            cellButton.setStyle(null);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent actionEvent) {

                    // The row's Customer is read at click time and handed to trabajarCustomer; an
                    // IOException from loading the window's layout is logged instead of being
                    // thrown into the event thread.
                    Customer currentPerson = (Customer) getTableView().getItems().get(getIndex());
                    int indice = currentPerson.getID();
                    try {
                        trabajarCustomer(currentPerson);
                    } catch (IOException ex) {
                        Logger.getLogger(ConsumidorScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            });
        }

        //Muestra el boton de acuerdo a un criterio
        @Override
        protected void updateItem(Boolean item, boolean empty) {
            super.updateItem(item, empty);
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }
    }

    // **Mostrar el Cliente que se trabaja***
    private void readLine() {
        // Client id and name come from the database each call, so any caller sees the latest
        // selection; the label is refreshed to match.
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
        lblNombreCliente.setText("Trabajando: " + varClientName);
    }
/* Cambios de paneles*/
    @FXML
    private void goToConfiguracionScreen(ActionEvent event) {
        // Switches to an already registered screen without loading it first, unlike the handlers
        // below that reload their screen before showing it.
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }
    @FXML
    private void goToTransaccionesScreen(ActionEvent event) {
        // Loading before switching builds the screen again, so it shows current data instead of a
        // previously loaded copy.
        myController.loadScreen(BraraniaDesktop.screenTrabajarID, BraraniaDesktop.screenTrabajarFile);
        myController.setScreen(BraraniaDesktop.screenTrabajarID);
    }
    @FXML
    private void goToClientesScreen(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenClientesID, BraraniaDesktop.screenClientesFile);
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }
    @FXML
    private void goToProductos(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenProductosID, BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
    }
    @FXML
    private void goToMainScreen(ActionEvent event) {
        myController.setScreen(BraraniaDesktop.screenMainID);
    }
    @FXML
    private void goToReportesScreen(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenReportesID, BraraniaDesktop.screenReportesFile);
        myController.setScreen(BraraniaDesktop.screenReportesID);
    }
    @FXML
    private void goToInventarioScreen(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenInventarioID, BraraniaDesktop.screenInventarioFile);
        myController.setScreen(BraraniaDesktop.screenInventarioID);
    }
    @FXML
    private void goToConsumidorScreen(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenConsumidorID, BraraniaDesktop.screenConsumidorFile);
        myController.setScreen(BraraniaDesktop.screenConsumidorID);
    }

    /*
     * Alerta en el Programa
     */
    public void alert(String mensaje, Boolean tipo) {
        // A true flag shows an error dialog; false shows a confirm-style dialog with the same
        // title and single OK action.
        if (tipo) {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showError();
        } 
        else 
        {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showConfirm();
        }
    }

    /*
     * Trabajar a un Consumidor
     */
    public void trabajarCustomer(Customer cust) throws IOException {

        // Refreshes the client so the window title and the data passed to the new controller use
        // the current client.
        readLine();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("TrabajarCustomer.fxml"));
        // The window is built at a fixed 960 by 680 size, and stage.setResizable(false) keeps it
        // there.
        Scene scene = new Scene(fxmlLoader.load(), 960, 680);
        final TrabajarCustomerController controller = fxmlLoader.getController();

        final Stage stage = new Stage();

        stage.setResizable(false);
        // Application modality blocks input to the other windows while this one is open;
        // stage.show returns at once, so this method does not wait for it to close.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Trabajar Consumidor " + cust.getName() + " del cliente " + varClientName);
        stage.setScene(scene);

        // The controller gets its stage plus the customer and client identifiers, and the literal
        // 1 matching this screen's customer type, before the window is shown.
        controller.initData(stage, cust.getID(), cust.getName(), varClientId, varClientName, 1);

        stage.show();
    }
    
    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {
        readLine();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        // The setup window is sized at a fixed 523 by 312.
        Scene scene = new Scene(fxmlLoader.load(), 523, 312);
        final SetupClienteController controller = fxmlLoader.getController();

        final Stage stage = new Stage();
        
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente " + varClientName);
        stage.setScene(scene);
        // The default close is consumed and the stage is closed explicitly, so closing always goes
        // through this handler.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
            }
         });

        controller.initData(stage);

        // Unlike trabajarCustomer, this waits until the setup window closes before the handler
        // returns.
        stage.showAndWait();
    }
}
