/*
 * Runs the inventory screen for the client reported by the database handler. It lists that
 * client's inventory records in a table. Double-clicking a record opens it in a maximized modal
 * editor, and the Delete key or a right-click removes it after a yes/no confirmation. The same
 * editor, loaded from the same FXML file, starts new inventories. bienvenida creates the
 * DatabaseHandler in db before anything else reads from it, and after each editor closes the table
 * is rebuilt from the database. arrayInventario and losInventarios are kept as parallel lists
 * indexed by table row, and the navigation buttons hand control to the shared ScreensController.
 */
package brarania.desktop;

import brarania.desktop.helpers.AutoCompleteComboBoxListener;
import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.License;
import brarania.desktop.models.Producto;
import brarania.desktop.models.Transaccion;

import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Rectangle2D;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.crypto.NoSuchPaddingException;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class InventarioScreenController implements Initializable, ControlledScreen {

    /**
     * Set by setScreenParent; every goTo... handler uses it to load and switch screens, so it must
     * be set before any of them runs.
     */
    ScreensController myController;
    /**
     * Replaced with a fresh DatabaseHandler by bienvenida, cargarTransacciones and
     * cargarProductos; readLine, the close handlers and the reloads use whichever instance is
     * current at that moment.
     */
    DatabaseHandler db;
    ArrayList<Producto> productos;
    ArrayList<String> unidades;
    /**
     * Client id and name as reported by db at the last readLine call; the record query, the window
     * titles and the heading all read these copies.
     */
    private int varClientId;
    private String varClientName;
    private ObservableList<Producto> losProductos;

    @FXML
    ComboBox comboProductos;
    @FXML
    ComboBox comboUnidades;
    @FXML
    Label nombreCliente;
    @FXML
    Text lblNombreCliente;
    @FXML
    Label fechaDeVencimiento;
    @FXML
    Pane paneAgregarProducto;
    @FXML
    TableView listaTransaccionesInventario;
    @FXML
    TableColumn colFecha,
            colModif,
            colMonto,
            colDescribe,
            colTiempo;
    @FXML
    Button btnGuardarInventario;
    @FXML
    Label lblTotal, lblTotalMonto;
    @FXML
    DatePicker dateFecha;
    @FXML
    Button btnNuevoInventario;
    @FXML
    TextField txtCantidad,
            txtCosto;
    @FXML
    Button btnAgregar;

    /* Datos para el panel de configurar el Cliente**/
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
     * Parallel to losInventarios: both hold the same records in table-row order, so
     * borrarInventario can remove the same index from each.
     */
    private ArrayList<Transaccion> arrayInventario = new ArrayList<Transaccion>();
    private ObservableList<Transaccion> losInventarios;

    @Override
    public void setScreenParent(ScreensController screenParent) {

        myController = screenParent;

    }

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Must run first, because it creates db, and getProductoConfig and readLine below call
        // through it.
        bienvenida();
        // comprobamos si debemos mostrar el panel de configurar cliente
        if (db.getProductoConfig()) {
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

        // readLine has to come before cargarTransacciones so the query uses the current client id
        // and not the default 0.
        this.readLine();
        cargarTransacciones();
        listaTransaccionesInventario.setVisible(false);
        listaTransaccionesInventario.setVisible(true);
        lblNombreCliente.setText("Lista de Inventarios de: " + varClientName);
        listaTransaccionesInventario.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Delete key removes the selected record, using the same confirmation path as the
                // right-click below.
                if (event.getCode() == KeyCode.DELETE) {
                    final Transaccion item = (Transaccion) listaTransaccionesInventario.getSelectionModel().getSelectedItem();

                    // Consumed even when nothing is selected, so the table does not handle the key
                    // itself.
                    event.consume();
                    if (item != null) {
                        TableView.TableViewSelectionModel selectionModel = listaTransaccionesInventario.getSelectionModel();

                        ObservableList selectedCells = selectionModel.getSelectedCells();

                        // Under the table's default single selection, the first selected cell's
                        // row is the row of item; it is the index removed from both lists.
                        TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                        int row = tablePosition.getRow();

                        borrarInventario(item, row);
                    }

                }
            }
        });
        listaTransaccionesInventario.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent mouseEvent) {
                if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                    int click = mouseEvent.getClickCount();
                    // Only a primary-button double-click opens the editor; the item's database id,
                    // not its row, identifies the record to edit.
                    if (click == 2) {
                        mouseEvent.consume();
                        final Transaccion item = (Transaccion) listaTransaccionesInventario.getSelectionModel().getSelectedItem();
                        int row = listaTransaccionesInventario.getSelectionModel().getSelectedIndex();

                        if (item != null) {
                            int id = item.getId();
                            try {
                                editarInventario(id);
                            } catch (IOException ex) {
                                // An IOException here comes from loading the editor FXML; it is
                                // logged and the screen stays as it was.
                                Logger.getLogger(InventarioScreenController.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {
                            System.out.println("es nulo");
                        }
                    }
                }
                // Any secondary-button click on a selected record asks to delete it; with no
                // selection nothing happens.
                if (mouseEvent.getButton().equals(MouseButton.SECONDARY)) {
                    final Transaccion item = (Transaccion) listaTransaccionesInventario.getSelectionModel().getSelectedItem();
                    if (item != null) {
                        TableView.TableViewSelectionModel selectionModel = listaTransaccionesInventario.getSelectionModel();

                        ObservableList selectedCells = selectionModel.getSelectedCells();

                        TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                        int row = tablePosition.getRow();

                        borrarInventario(item, row);
                    }
                }
            }

        });
    }

    /**
     * Repeats the loading steps of initialize, so the list reflects both the current client and
     * the current database contents.
     */
    @FXML
    private void mostrarInventario(ActionEvent event) {
        this.readLine();
        cargarTransacciones();
        listaTransaccionesInventario.setVisible(false);
        listaTransaccionesInventario.setVisible(true);
        lblNombreCliente.setText("Lista de Inventarios de: " + varClientName);
    }

    /**
     * Opens the editor for a new inventory (id 0), waits for it to close and then reloads the
     * record list.
     */
    @FXML
    private void nuevoInventario(ActionEvent event) throws IOException {
        this.readLine();
        // The editor's controller is a NuevoInventarioController; its fields are sized and
        // initialized directly from here.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("elmio.fxml"));

        // The scene is sized to the primary screen's visual bounds, the usable area excluding
        // items such as taskbars.
        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        Double height = primaryScreenBounds.getHeight();
        Double width = primaryScreenBounds.getWidth();

        System.out.println("Width " + width + " height " + height);

        Scene scene = new Scene((Parent) fxmlLoader.load(), width, height);

        final NuevoInventarioController controller = fxmlLoader.<NuevoInventarioController>getController();

        Stage stage = new Stage();
        stage.setMaximized(true);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Inventario nuevo para " + varClientName);
        stage.setScene(scene);
        // Column widths are set once the window is shown, when the table has been laid out at the
        // maximized size and getWidth gives a real value.
        stage.setOnShown(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                event.consume();
                System.out.println("Height onshown" + (stage.getHeight() - 320) + " Width " + (stage.getWidth() - 500));
                controller.listaInventario.setMinHeight(stage.getHeight() - 350);
                controller.listaInventario.setMinWidth(stage.getHeight() - 500);
                controller.txtComentario.setMinHeight(95d);

                double tableWidth = controller.listaInventario.getWidth();
                controller.colArticuloWidth = tableWidth * .45;
                controller.colCantidadWidth = tableWidth * .20;
                controller.colCostoWidth = tableWidth * .20;
                // For a 1000 px table: article 450, quantity 200, cost 200, and total 1000 - 850 -
                // 25 = 125.
                controller.colTotalWidth = tableWidth - (controller.colArticuloWidth + controller.colCantidadWidth + controller.colCostoWidth) - 25d;

                controller.colArticulo.setPrefWidth(controller.colArticuloWidth);
                controller.colCantidad.setPrefWidth(controller.colCantidadWidth);
                controller.colCosto.setPrefWidth(controller.colCostoWidth);
                controller.colTotal.setPrefWidth(controller.colTotalWidth);
                
                // Each of the three sub-columns gets a third of its parent column, so with a cost
                // width of 200 each is about 66.7.
                controller.colCostAnterior.setPrefWidth(controller.colCostoWidth / 3);
                controller.colCostQty.setPrefWidth(controller.colCostoWidth / 3);
                controller.colCostDiferencia.setPrefWidth(controller.colCostoWidth / 3);
                
                controller.colCantidadAnterior.setPrefWidth(controller.colCantidadWidth / 3);
                controller.colCantidadQty.setPrefWidth(controller.colCantidadWidth / 3);
                controller.colCantidadDiferencia.setPrefWidth(controller.colCantidadWidth / 3);

                // request_first_time is called only while the editor's first_time flag is false.
                if (controller.first_time == false) {
                    controller.request_first_time();
                }
            }
        });
        // Runs before the window appears, so only the stage-height-based minimums can be applied;
        // column widths wait for onShown.
        stage.setOnShowing(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                event.consume();
                System.out.println("Height " + (stage.getHeight() - 300) + " Width " + (stage.getWidth() - 500));
                controller.listaInventario.setMinHeight(stage.getHeight() - 350);
                controller.listaInventario.setMinWidth(stage.getHeight() - 500);
                controller.txtComentario.setMinHeight(95d);

            }
        });

        // The default close is always cancelled: the window closes here only when db.empty_temp
        // reports true, and otherwise closing is left to saveInventarioExit.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                boolean is_empty = db.empty_temp();
                if (is_empty) {
                    stage.close();
                } else {
                    controller.saveInventarioExit();
                }
            }
        });

        // Id 0 asks the editor for a new inventory; editarInventario passes a real record id
        // through the same call.
        controller.initData(stage, 0);
        System.out.println("Height here" + height + " Width " + (stage.getWidth() - 500));
        controller.listaInventario.setMinHeight(height);
        controller.txtComentario.setMinHeight(95d);

        // Blocks until the modal editor closes, so the reload below sees whatever the editor
        // wrote.
        stage.showAndWait();

        // The list is rebuilt from the database rather than patched, keeping both lists aligned
        // with the stored records.
        arrayInventario = db.Obtener_Transacciones("IV", varClientId);
        losInventarios = FXCollections.observableArrayList(arrayInventario);
        listaTransaccionesInventario.setItems(losInventarios);

    }

    /**
     * After a yes answer, deletes the record by id and removes the given row from both in-memory
     * lists; any other answer leaves everything unchanged.
     */
    private void borrarInventario(Transaccion linea, int row) {

        Action response = Dialogs.create()
                .title("Atención")
                .masthead("Esta seguro de borrar registro de inventario ?")
                .message("Todas las lineas de inventario se borraran y no se podran recuperar")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();
        if (response == Dialog.ACTION_YES) {

            // losInventarios is a separate copy built from arrayInventario, so the row must be
            // removed from both to keep the indexes aligned; removing it from losInventarios also
            // updates the table.
            db.Borrar_Inventario(linea.getId());
            arrayInventario.remove(row);
            losInventarios.remove(row);

        }
    }

    /**
     * Opens the same editor for an existing record, waits for it to close, reloads the list and
     * selects the first row.
     */
    private void editarInventario(int id) throws IOException {
        this.readLine();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("elmio.fxml"));
        Rectangle2D primaryScreenBounds = Screen.getPrimary().getVisualBounds();
        Double height = primaryScreenBounds.getHeight();
        Double width = primaryScreenBounds.getWidth();

        System.out.println("Width " + width + " height " + height);

        Scene scene = new Scene((Parent) fxmlLoader.load(), width, height);

        final NuevoInventarioController controller = fxmlLoader.<NuevoInventarioController>getController();
        Stage stage = new Stage();

        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Editando inventario " + String.valueOf(id) + " para " + varClientName);
        stage.setScene(scene);
        stage.setMaximized(true);

        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                boolean is_empty = db.empty_temp();
                if (is_empty) {
                    stage.close();
                } else {
                    controller.saveInventarioExit();
                }

            }
        });

        // With a visual height of 1040, the table is fixed at 1040 - 350 = 690 before the window
        // is shown, and the comment box at 95.
        controller.initData(stage, id);
        System.out.println("Height aqui " + height + " Width " + (stage.getWidth() - 500));
        controller.listaInventario.setMinHeight(height - 350);
        controller.listaInventario.setMaxHeight(height - 350);
        controller.listaInventario.setPrefHeight(height - 350);
        controller.txtComentario.setMinHeight(95d);
        controller.txtComentario.setMaxHeight(95d);

        stage.setOnShown(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                event.consume();
                System.out.println("Height onshown" + (stage.getHeight() - 320) + " Width " + (stage.getWidth() - 500));
                controller.listaInventario.setMinHeight(stage.getHeight() - 350);
                controller.listaInventario.setMinWidth(stage.getHeight() - 500);
                controller.txtComentario.setMinHeight(95d);

                double tableWidth = controller.listaInventario.getWidth();
                controller.colArticuloWidth = tableWidth * .45;
                controller.colCantidadWidth = tableWidth * .20;
                controller.colCostoWidth = tableWidth * .20;
                controller.colTotalWidth = tableWidth - (controller.colArticuloWidth + controller.colCantidadWidth + controller.colCostoWidth) - 25d;

                controller.colArticulo.setPrefWidth(controller.colArticuloWidth);
                controller.colCantidad.setPrefWidth(controller.colCantidadWidth);
                controller.colCosto.setPrefWidth(controller.colCostoWidth);
                controller.colTotal.setPrefWidth(controller.colTotalWidth);
                
                controller.colCostAnterior.setPrefWidth(controller.colCostoWidth / 3);
                controller.colCostQty.setPrefWidth(controller.colCostoWidth / 3);
                controller.colCostDiferencia.setPrefWidth(controller.colCostoWidth / 3);
                
                controller.colCantidadAnterior.setPrefWidth(controller.colCantidadWidth / 3);
                controller.colCantidadQty.setPrefWidth(controller.colCantidadWidth / 3);
                controller.colCantidadDiferencia.setPrefWidth(controller.colCantidadWidth / 3);

                if (controller.first_time == false) {
                    controller.request_first_time();
                }
            }
        });
        stage.setOnShowing(new EventHandler<WindowEvent>() {

            @Override
            public void handle(WindowEvent event) {
                event.consume();
                System.out.println("Height onshowing" + (stage.getHeight() - 300) + " Width " + (stage.getWidth() - 500));
                controller.listaInventario.setMinHeight(stage.getHeight() - 350);
                controller.listaInventario.setMinWidth(stage.getHeight() - 500);
                controller.txtComentario.setMinHeight(95d);

            }
        });

        // Blocks until the editor closes; everything below runs only afterwards.
        stage.showAndWait();

        arrayInventario = db.Obtener_Transacciones("IV", varClientId);
        losInventarios = FXCollections.observableArrayList(arrayInventario);
        listaTransaccionesInventario.setItems(losInventarios);
        // Focusing and selecting row 0 only when the reloaded list has rows.
        if (losInventarios.size() > 0) {
            listaTransaccionesInventario.getSelectionModel().focus(0);
            listaTransaccionesInventario.getSelectionModel().select(0);
        }
    }

    /**
     * Opens a new DatabaseHandler, fetches the client's "IV" transactions and binds the five
     * columns to Transaccion properties.
     */
    private void cargarTransacciones() {
        db = new DatabaseHandler();
        arrayInventario = db.Obtener_Transacciones("IV", varClientId);


        losInventarios = FXCollections.observableArrayList(arrayInventario);

        listaTransaccionesInventario.setEditable(false);
        // PropertyValueFactory finds each value by property name, for example "mountFormatted"
        // through a getMountFormatted getter or a mountFormattedProperty method.
        colFecha.setCellValueFactory(new PropertyValueFactory<Transaccion, String>("date"));
        colModif.setCellValueFactory(new PropertyValueFactory<Transaccion, String>("modified"));
        colMonto.setCellValueFactory(new PropertyValueFactory<Transaccion, String>("mountFormatted"));
        // The amount column is right-aligned, bold and fixed at 150 px, unlike the other columns.
        colMonto.setStyle("-fx-alignment: CENTER-RIGHT; -fx-font: 14px Tahoma; -fx-font-weight: bold;");
        colMonto.setPrefWidth(150);
        colDescribe.setCellValueFactory(new PropertyValueFactory<Transaccion, String>("describe"));
        colTiempo.setCellValueFactory(new PropertyValueFactory<Transaccion, String>("ellapsed"));

        listaTransaccionesInventario.setItems(losInventarios);

    }

    /**
     * Puts the screen back into its idle state before it is left: totals, date picker and save
     * button hidden, the new-inventory button enabled, and the heading reset.
     */
    private void resetearValores() {
        lblTotal.setVisible(false);
        lblTotalMonto.setVisible(false);
        dateFecha.setVisible(false);
        btnNuevoInventario.setDisable(false);
        btnGuardarInventario.setVisible(false);
        lblNombreCliente.setText("Inventario");
    }

    /**
     * Copies the current client id and name from db; it must run after db exists and before
     * anything that uses varClientId or varClientName.
     */
    private void readLine() {
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
    }

    /**
     * Fills the unit combo with four fixed choices and preselects the first, "Libra".
     */
    private void cargarUnidades() {
        unidades = new ArrayList<>();
        unidades.add("Libra");
        unidades.add("Caja");
        unidades.add("Unidad");
        unidades.add("Otro");

        comboUnidades.getItems().clear();
        comboUnidades.getItems().add(unidades.get(0));
        comboUnidades.getItems().add(unidades.get(1));
        comboUnidades.getItems().add(unidades.get(2));
        comboUnidades.getItems().add(unidades.get(3));
        comboUnidades.setValue("Libra");
    }

    /**
     * Fills the product combo with product names only, then attaches AutoCompleteComboBoxListener
     * to the combo.
     */
    private void cargarProductos() {
        db = new DatabaseHandler();
        productos = new ArrayList<>();
        productos = db.Obtener_Productos();
        comboProductos.getItems().clear();
        for (Producto producto : productos) {
            comboProductos.getItems().add(producto.getName());
        }
        new AutoCompleteComboBoxListener<>(comboProductos);
    }

    /**
     * Switches screens without calling loadScreen first, unlike the other navigation handlers.
     */
    @FXML
    private void goToConfiguracionScreen(ActionEvent event) {
        this.resetearValores();
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }

    @FXML
    private void goToProductos(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenProductosID, BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
    }

    @FXML
    private void goToClientesScreen(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenClientesID, BraraniaDesktop.screenClientesFile);
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }

    /**
     * Reloads and shows the inventory screen's own ID and file.
     */
    @FXML
    private void goToTransaccionesScreen(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenInventarioID, BraraniaDesktop.screenInventarioFile);
        myController.setScreen(BraraniaDesktop.screenInventarioID);
    }

    @FXML
    private void goToReportesScreen(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenReportesID, BraraniaDesktop.screenReportesFile);
        myController.setScreen(BraraniaDesktop.screenReportesID);
    }

    @FXML
    private void goToConsumidorScreen(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenConsumidorID, BraraniaDesktop.screenConsumidorFile);
        myController.setScreen(BraraniaDesktop.screenConsumidorID);
    }

    @FXML
    private void goToSuplidorScreen(ActionEvent event) {
        this.resetearValores();
        myController.loadScreen(BraraniaDesktop.screenSuplidorID, BraraniaDesktop.screenSuplidorFile);
        myController.setScreen(BraraniaDesktop.screenSuplidorID);
    }

    /**
     * Creates db and shows the licensed name and the time left on the license, decrypting the
     * stored date with MCrypt.
     */
    private void bienvenida() {
        db = new DatabaseHandler();
        License llave = db.getLicenseKey();
        String nombre = llave.getName();
        try {
            MCrypt mcrypt = new MCrypt();
            db.checkLicenseExists();

            String encrypted = llave.getDate();
            try {
                String decrypted = new String(mcrypt.decrypt(encrypted));
                // Keeps at most the first 10 characters (a yyyy-MM-dd prefix); Math.min stops
                // substring from throwing on shorter text, which then fails to parse instead.
                String decrypted_clean = decrypted.substring(0, Math.min(decrypted.length(), 10));

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The license runs to the last second of its expiry day, because " 23:59:59" is
                // appended before parsing.
                String olddate = decrypted_clean + " 23:59:59";
                Date oldDate = null;
                try {
                    oldDate = formatter.parse(olddate);

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    Date date1 = new Date();

                    // Milliseconds left until expiry, for example 2 hours gives 7,200,000; after
                    // expiry it is negative.
                    long diff = oldDate.getTime() - date1.getTime();
                    String duration = BraraniaDesktop.getDurationBreakdown(diff);
                    fechaDeVencimiento.setText(duration);
                }
                catch (ParseException e) {
                    // A date that does not parse is logged and passed to BraraniaErrorManager, and
                    // the expiry label keeps its previous text.
                    Logger.getLogger(BraraniaErrorManager.class
                            .getName()).log(Level.SEVERE, null, e);
                    new BraraniaErrorManager(e);
                }

            } catch (Exception e) {
                // Any other failure while decrypting or processing the date is handled the same
                // way and also printed to the console.
                Logger.getLogger(BraraniaErrorManager.class
                        .getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
                System.out.println("Error Desencriptando la licencia");
            }

        } catch (NoSuchPaddingException ex) {
            // Reached if creating MCrypt or the license check throws NoSuchPaddingException; only
            // a log entry is written.
            Logger.getLogger(MainScreenController.class
                    .getName()).log(Level.SEVERE, null, ex);
        }
        // The name is set after every path above, so it still appears when the date part fails.
        nombreCliente.setText(nombre);

    }

    /**
     * Validates only that a unit is chosen: a null or empty unit shows an error and returns focus
     * to the unit combo.
     */
    @FXML
    private void agregarProductoInventario(ActionEvent event) {
        String selected = ((Control) event.getSource()).getId();
        if (comboUnidades.getValue() == null || comboUnidades.getValue().equals("")) {
            alert("Ingrese el tipo de Unidad", true);
            comboUnidades.requestFocus();
        } else {
            System.out.println("guardar");
        }
    }

    /**
     * Moves focus along product, quantity, cost and unit as each field is confirmed; an empty
     * field shows an error and keeps the focus there.
     */
    @FXML
    private void cambiarFocus(ActionEvent event) {
        String fxid = ((Control) event.getSource()).getId();
        switch (fxid) {
            case "comboProductos":
                if (comboProductos.getValue() == null || comboProductos.getValue().equals("")) {
                    alert("Ingrese el Producto", true);
                    comboProductos.requestFocus();
                } else {
                    txtCantidad.requestFocus();
                }
                break;
            case "txtCantidad":
                if (txtCantidad.getText().equals("")) {
                    alert("Ingrese la cantidad", true);
                    txtCantidad.requestFocus();
                } else {
                    txtCosto.requestFocus();
                }
                break;
            case "txtCosto":
                if (txtCosto.getText().equals("")) {
                    alert("Ingrese el Costo del Producto", true);
                    txtCosto.requestFocus();
                } else {
                    comboUnidades.requestFocus();
                }
                break;
            // Any other control id is treated like the product combo.
            default:
                if (comboProductos.getValue() == null || comboProductos.getValue().equals("")) {
                    alert("Ingrese el Producto", true);
                    comboProductos.requestFocus();
                } else {
                    txtCantidad.requestFocus();
                }
                break;
        }
    }

    /**
     * tipo true shows an error dialog, and false shows a confirm dialog; both carry the title
     * "Error" and an OK action.
     */
    public void alert(String mensaje, Boolean tipo) {
        if (tipo) {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)

                    .actions(Dialog.ACTION_OK).showError();
        } else {
            Dialogs.create()
                    .title("Error")
                    .message(mensaje)
                    .actions(Dialog.ACTION_OK).showConfirm();
        }
    }

    public void updatePage(String data) {
        System.out.println(data);
    }

    /**
     * Opens the client setup dialog, fixed at 523 x 312 and not resizable, and blocks until it
     * closes.
     */
    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {

        this.readLine();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        Scene scene = new Scene((Parent) fxmlLoader.load(), 523, 312);
        final SetupClienteController controller = fxmlLoader.<SetupClienteController>getController();

        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente " + varClientName);
        stage.setScene(scene);

        // Cancelling the default close and then calling stage.close() makes the close button
        // simply close the dialog.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
            }
        });

        // initData receives the stage before it is shown.
        controller.initData(stage);
        stage.showAndWait();
    }
}
