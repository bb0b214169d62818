/*
 * JavaFX controller for a screen that lists, adds, edits, filters and deletes consumer records
 * belonging to the client currently selected in DatabaseHandler. initialize first reads the
 * current client with readLine, then cargarConsumidores loads that client's rows into
 * losConsumidores, which is wrapped in a FilteredList driven by the search field and a SortedList
 * tied to the table's column sorting. Cell edits are written straight back to the database; adds
 * and deletes change losConsumidores, arrayConsumidor and the database together. Button cells on
 * each row open a modal work window, run a balance report, or delete after confirmation, and the
 * navigation handlers hand screen switching to ScreensController.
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
import javafx.scene.control.TableColumn.CellDataFeatures;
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

public class ConsumidorScreenController implements Initializable, ControlledScreen {

    /**
     * Set through setScreenParent; every navigation handler uses it, so it must be set before any
     * of them runs.
     */
    ScreensController myController;
    /**
     * Created in initialize and replaced by addTransaction; the edit, delete and balance handlers
     * use whichever instance is current.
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
     * Kept in step with losConsumidores by addTransaction and the delete button;
     * cargarConsumidores replaces it with a fresh list from the database.
     */
    private ArrayList<Customer> arrayConsumidor = new ArrayList();

    /**
     * Source list under the filtered and sorted views, so adding to or removing from it updates
     * the table.
     */
    private ObservableList<Customer> losConsumidores;
    /**
     * Filled by readLine from the database; used as the query key when loading and stamped on each
     * new customer.
     */
    private int varClientId;
    private String varClientName;

    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        db = new DatabaseHandler();
        // The setup button, label, icon and rectangle are shown or hidden together, depending on
        // getProductoConfig.
        if (db.getProductoConfig() == true) {
            btnSetupClient.setVisible(true);
            lblSetupClient.setVisible(true);
            imgSetupClient.setVisible(true);
            rctSetupClient.setVisible(true);
        } else {
            btnSetupClient.setVisible(false);
            lblSetupClient.setVisible(false);
            imgSetupClient.setVisible(false);
            rctSetupClient.setVisible(false);
        }
        // readLine has to run first, because cargarConsumidores queries by varClientId, which
        // would otherwise still hold its default of 0.
        readLine();
        cargarConsumidores();
        // The FilteredList wraps the list instance that cargarConsumidores just created, and the
        // always-true predicate shows every row until something is typed.
        FilteredList<Customer> filteredData = new FilteredList<>(losConsumidores, p -> true);
        filterField.textProperty().addListener((observable, oldValue, newValue) -> {
            // The predicate is replaced on each keystroke and does a case-insensitive substring
            // match on name or phone; for example, typing "55" keeps a customer whose phone is
            // "809-555-0000" even when the name has no "55". Clearing the field brings every row
            // back.
            filteredData.setPredicate(customer -> {
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }
                String lowerCaseFilter = newValue.toLowerCase();

                if (customer.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                } else if (customer.getPhone().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                }
                return false;
            });
        });
        SortedList<Customer> sortedData = new SortedList<>(filteredData);
        // The binding makes header clicks reorder the SortedList view, because the table cannot
        // sort an unmodifiable SortedList in place.
        sortedData.comparatorProperty().bind((ObservableValue<? extends Comparator<? super Customer>>) listaCustomers.comparatorProperty());
        // Replaces the plain list set at the end of cargarConsumidores, so from here on the table
        // shows the filtered and sorted view.
        listaCustomers.setItems(sortedData);
        txtNombre.requestFocus();

    }

    @FXML
    private void addTransaction(ActionEvent event) {
        Boolean save = true;
        // Fields are checked in the order name, phone, address; only the first empty one is
        // reported and focused. A value of only spaces passes.
        if (txtNombre.getText().equals("")) {
            alert("Por favor ingrese el Nombre", true);
            save = false;
            txtNombre.requestFocus();
        } else if (txtTelefono.getText().equals("")) {
            alert("Por favor ingrese el Telefono del consumidor", true);
            save = false;
            txtTelefono.requestFocus();
        } else if (txtDireccion.getText().equals("")) {
            alert("Por favor ingrese la dirección del consumidor", true);
            save = false;
            txtDireccion.requestFocus();
        }
        if (save) {
            // Reads the current client again, so the new customer is linked to whichever client is
            // selected at the moment of saving.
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
            // Type 0 is also the second argument cargarConsumidores passes when loading, so the
            // new record belongs to the set this screen lists.
            cust.setType(0);
            db.Agregar_Customer(cust);
            // The ID is read back from the database after the insert, so the delete button and
            // edit handlers have a key for this row without a reload.
            cust.setID(db.Customers_Ultimo_ID());
            // Adding to the source list makes the row appear at once through the filtered and
            // sorted views.
            losConsumidores.add(cust);
            arrayConsumidor.add(cust);
            txtNombre.clear();
            txtTelefono.clear();
            txtDireccion.clear();
            // Focus returns to the name field only when the action came from txtNombre, such as
            // Enter pressed there; from any other source focus is left where it is.
            String fxid = ((Control) event.getSource()).getId();
            if (fxid.equals("txtNombre")) {
                txtNombre.requestFocus();
            }
        }
    }

    public void cargarConsumidores() {
        // Loads the current client's rows and builds a new observable list from them; the filtered
        // view built in initialize wraps this particular instance.
        arrayConsumidor = db.Obtener_Customers(varClientId, 0);
        losConsumidores = FXCollections.observableArrayList(arrayConsumidor);
        listaCustomers.setEditable(true);

        // PropertyValueFactory finds the value on Customer by the property name "name" through
        // reflection.
        colNombre.setCellValueFactory(new PropertyValueFactory("name"));
        colNombre.setCellFactory(TextFieldTableCell.forTableColumn());
        // Each commit handler writes the new text into the Customer at the edited row of the
        // table's current items, then saves the whole object with Actualizar_Customer.
        colNombre.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> t) {
                        ((Customer) t.getTableView().getItems().get(
                                t.getTablePosition().getRow())).setName(t.getNewValue());
                        db.Actualizar_Customer((Customer) t.getTableView().getItems().get(t.getTablePosition().getRow()));
                    }
                }
        );

        colTelefono.setCellValueFactory(new PropertyValueFactory("phone"));
        colTelefono.setCellFactory(TextFieldTableCell.forTableColumn());
        colTelefono.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> t) {
                        ((Customer) t.getTableView().getItems().get(
                                t.getTablePosition().getRow())).setPhone(t.getNewValue());
                        db.Actualizar_Customer((Customer) t.getTableView().getItems().get(t.getTablePosition().getRow()));
                    }
                }
        );

        colDireccion.setCellValueFactory(new PropertyValueFactory("address"));
        colDireccion.setCellFactory(TextFieldTableCell.forTableColumn());
        colDireccion.setOnEditCommit(
                new EventHandler<CellEditEvent<Customer, String>>() {
                    @Override
                    public void handle(CellEditEvent<Customer, String> t) {
                        ((Customer) t.getTableView().getItems().get(
                                t.getTablePosition().getRow())).setAdress(t.getNewValue());
                        db.Actualizar_Customer((Customer) t.getTableView().getItems().get(t.getTablePosition().getRow()));
                    }
                }
        );

        // The value of each button column is only whether the row has an item. Record appears only
        // as a generic parameter here; the cells cast the row items to Customer themselves.
        colTrabajar.setCellValueFactory(new Callback<CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(CellDataFeatures<Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }

        });

        // Sorting is switched off because every row carries the same value in this column.
        colTrabajar.setSortable(false);
        colTrabajar.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {

            @Override
            public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> p) {
                return new TrabajarButtonCell();
            }

        });
        colBalance.setCellValueFactory(new Callback<CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(CellDataFeatures<Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }

        });

        colBalance.setSortable(false);
        colBalance.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {

            @Override
            public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> p) {
                return new BalanceButtonCell();
            }

        });
        colBorrar.setCellValueFactory(new Callback<CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {

            @Override
            public ObservableValue<Boolean> call(CellDataFeatures<Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }

        });

        colBorrar.setSortable(false);
        colBorrar.setCellFactory(
                new Callback<TableColumn<Record, Boolean>, TableCell<Record, Boolean>>() {

            @Override
            public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> p) {
                return new DeleteButtonCell();
            }
        });
        // The plain list shown here is later replaced by the sorted view in initialize.
        listaCustomers.setItems(losConsumidores);
    }

    private class DeleteButtonCell extends TableCell<Record, Boolean> {

        /**
         * The text "Borrar" labels the per-row delete button.
         */
        final Button cellButton = new Button("Borrar");

        DeleteButtonCell() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {
                    // The clicked row's Customer is found by indexing the table's items with this
                    // cell's index.
                    Customer currentPerson = (Customer) DeleteButtonCell.this.getTableView().getItems().get(DeleteButtonCell.this.getIndex());
                    int indice = DeleteButtonCell.this.getIndex();
                    int pKey = currentPerson.getID();
                    Action response = Dialogs.create()
                            .title("Borrar Registro")
                            .masthead("Borrar customer " + currentPerson.getName())
                            .message("Desea continuar?")
                            .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL)
                            .showConfirm();
                    // Only ACTION_YES deletes; cancelling or closing the dialog leaves the row and
                    // the database as they are.
                    if (response == Dialog.ACTION_YES) {
                        // The row is removed from the source list by object and from
                        // arrayConsumidor by index, and then the database row is deleted by the
                        // key read before the dialog.
                        losConsumidores.remove(currentPerson);
                        arrayConsumidor.remove(indice);
                        db.Borrar_Customer(pKey);
                    }
                }

            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            // super.updateItem must run first so the cell's empty and item state are current;
            // clearing the graphic on empty rows keeps reused cells from showing stale buttons.
            super.updateItem(t, empty);
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }

    }

    private class BalanceButtonCell extends TableCell<Record, Boolean> {

        /**
         * The date is taken once, when the cell is created, so the report uses that day, formatted
         * as year-month-day with dashes, rather than the day of the click.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        final Button cellButton = new Button("Balance");

        BalanceButtonCell() {
            cellButton.setStyle(null);
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent t) {
                    Customer currentPerson = (Customer) BalanceButtonCell.this.getTableView().getItems().get(BalanceButtonCell.this.getIndex());
                    int pKey = currentPerson.getID();
                    // Passes the row's customer ID together with the cell's formatted date to the
                    // balance report.
                    db.Report_Balance_Customer("CC", pKey, 0, "", dateFormat.format(date));
                }
            }
            );

        }
        //Display button if the row is not empty

        @Override
        protected void updateItem(Boolean t, boolean empty
        ) {
            super.updateItem(t, empty);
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
                public void handle(ActionEvent t
                ) {
                    Customer currentCustomer = (Customer) TrabajarButtonCell.this.getTableView().getItems().get(TrabajarButtonCell.this.getIndex());
                    int cID = currentCustomer.getID();
                    try {
                        // Opens the modal work window for this row's customer; an IOException from
                        // loading the FXML is logged and the click has no other effect.
                        trabajarCustomer(currentCustomer);
                    } catch (IOException ex) {
                        Logger.getLogger(ConsumidorScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
            );
        }
        //Display button if the row is not empty

        @Override
        protected void updateItem(Boolean t, boolean empty
        ) {
            super.updateItem(t, empty);
            if (!empty) {
                setGraphic(cellButton);
            } else {
                setGraphic(null);
            }
        }

    }

    /**
     * Reads the selected client's id and name from the database and shows the name in the header
     * label; the add, load, work and setup paths call it first.
     */
    private void readLine() {
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
        lblNombreCliente.setText("Trabajando: " + varClientName);
    }

    @FXML
    private void goToConfiguracionScreen(ActionEvent event) {

        // Switches screens without calling loadScreen, whereas the other navigation handlers load
        // the FXML before switching.
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);

    }

    @FXML
    private void goToTransaccionesScreen(ActionEvent event) {
        // Loading before switching rebuilds the target screen from its FXML, so its controller's
        // initialize runs again and its data is fresh.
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
        // Reloads this same screen, which re-runs initialize and reloads the customer list from
        // the database.
        myController.loadScreen(BraraniaDesktop.screenConsumidorID, BraraniaDesktop.screenConsumidorFile);
        myController.setScreen(BraraniaDesktop.screenConsumidorID);
    }

    @FXML
    private void goToSuplidorScreen(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenSuplidorID, BraraniaDesktop.screenSuplidorFile);
        myController.setScreen(BraraniaDesktop.screenSuplidorID);
    }

    /**
     * tipo true shows an error dialog and false shows a confirm dialog; both carry the title
     * "Error" and only an OK button.
     */
    public void alert(String mensaje, Boolean tipo) {

        if (tipo) {
            // Error alert
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showError();
        } else {
            // Regular alert
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK)
                    .showConfirm();
        }
    }

    /**
     * Loads TrabajarCustomer.fxml from beside this class into a fixed 960 by 680 application-modal
     * window for the given customer.
     */
    public void trabajarCustomer(Customer cust
    ) throws IOException {
        readLine();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("TrabajarCustomer.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 960, 680);
        TrabajarCustomerController controller = fxmlLoader.<TrabajarCustomerController>getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Trabajar Consumidor " + cust.getName() + " del cliente " + varClientName);
        stage.setScene(scene);
        // The controller gets its stage and ids after the scene is set and before the window is
        // shown; show() returns at once, so this table is not reloaded when that window closes.
        controller.initData(stage, cust.getID(), cust.getName(), varClientId, varClientName, 0);

        stage.show();
    }

    /**
     * Opens the client setup form as a fixed-size modal window and blocks in showAndWait until it
     * closes.
     */
    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {
        readLine();
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 523, 312);
        SetupClienteController controller = fxmlLoader.<SetupClienteController>getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente " + varClientName);
        stage.setScene(scene);
        // The close request is consumed and the stage is then closed directly, so the window still
        // closes from its close button.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
            }
        });
        // The stage is handed to the controller so the form can close its own window.
        controller.initData(stage);

        stage.showAndWait();
    }
}
