/*
 * Runs the screen where transactions of the client currently being worked on are entered, listed,
 * reversed and flagged for distribution, storing everything through DatabaseHandler. On start-up,
 * initialize shows the license holder and the time left on the license, reads configuration flags
 * and loads the current client with readLine. A type button then calls actionTransacciones, which
 * sets the two-letter type code in varTransaccionType, enables the inputs and reloads the table
 * through cargarTransacciones. addTransaction, the recurring-transaction dialog and the table's
 * cell classes all write through db and then reload the table. The date-range dialog DameFechas
 * feeds both GeneralLedger and Distribution.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.Customer;
import brarania.desktop.models.CustomerBalance;
import brarania.desktop.models.License;
import brarania.desktop.models.Transaccion;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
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
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.DatePicker;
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
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.StringConverter;
import javafx.util.converter.DoubleStringConverter;

import javax.crypto.NoSuchPaddingException;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Plugs into the screen framework as a ControlledScreen, so setScreenParent must run before any
 * goTo method uses myController. Most of its state is the type code, the client id and name, and
 * the chosen counterpart cust, and every save and reload reads these.
 */
public class TrabajarClienteScreenController implements Initializable, ControlledScreen {

    /**
     * Navigation target handed in through setScreenParent, and used by every goTo method except
     * goToSetupClientScreen.
     */
    ScreensController myController;
    /**
     * Replaced with a fresh DatabaseHandler in bienvenida, in initialize and at the start of every
     * cargarTransacciones, so methods that run after a reload use the newest instance.
     */
    DatabaseHandler db;

    /**
     * Running amount kept by ShowMonto as a whole count of cents typed so far, with oldMonto
     * holding the value from before the last digit.
     */
    BigDecimal newMonto = new BigDecimal("0");
    BigDecimal oldMonto = new BigDecimal("0");

    @FXML
    Label nombreCliente;
    @FXML
    Text lblNombreCliente;
    @FXML
    Label fechaDeVencimiento;

    /**
     * Main list of the current client's transactions of the selected type; the cell classes below
     * cast its items to Transaccion, so only Transaccion rows may be placed in it.
     */
    @FXML
    TableView listaTransacciones;
    @FXML
    TableColumn colFecha;
    @FXML
    TableColumn colCliente;
    @FXML
    TableColumn colMonto;
    @FXML
    TableColumn colDescripcion;
    @FXML
    TableColumn colReversar;
    /**
     * The Distribución and Agregar columns start visible only after actionTransacciones picks CC
     * (colDist) or CP (colDist and colAdd).
     */
    @FXML
    TableColumn colDist;
    @FXML
    TableColumn colAdd;
    @FXML
    Label lblTipoTransaccion;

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
    DatePicker txtFecha;
    @FXML
    TextField txtMonto;
    @FXML
    TextField txtComentarios;
    @FXML
    Label lblCustomers;
    @FXML
    TextField txtCustomer;

    @FXML
    Button btnVentas;
    @FXML
    Button btnGastos;
    @FXML
    Button btnCuentasCobrar;
    @FXML
    Button btnCuentasPagar;
    @FXML
    Button btnEfectivoCaja;
    @FXML
    Button btnEfectivoBanco;
    @FXML
    Button btnCapital;
    @FXML
    Button btnGuardar;
    @FXML
    Button btnSelect;

    @FXML
    Label lblProducto;
    @FXML
    Button btnProducto;

    @FXML
    ImageView imgProducto;
    @FXML
    Rectangle rctProducto;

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
    Button btnRecurrente;
    @FXML
    Button btnGeneral;
    @FXML
    Button btnDist;

    /**
     * When the type is CC or CP, addTransaction copies this box into the new transaction's fill
     * flag, and chkAddDist into its add flag for CP only.
     */
    @FXML
    CheckBox chkDistribucion;
    @FXML
    CheckBox chkAddDist;

    /**
     * Refreshed from the database by readLine before saves and dialogs, and set to 0 by
     * resetearValores when leaving the screen.
     */
    private int varClientId;
    private String varClientName;
    /**
     * Two-letter code that both filters which transactions cargarTransacciones loads and is stored
     * on new ones: VT, GT, CC, CP, EF, AF or CA, as set in actionTransacciones.
     */
    private String varTransaccionType;
    /**
     * Counterpart picked in mostrarCustomer; addTransaction reads its id and name for CC and CP
     * and then replaces it with a blank Customer so the next entry starts without one.
     */
    private Customer cust = new Customer();

    ArrayList<Transaccion> transacciones;
    /**
     * Backing list handed to listaTransacciones; rebuilt on every cargarTransacciones, so rows
     * always show what the database returned last.
     */
    private ObservableList<Transaccion> lasTransacciones;

    /**
     * Configuration flag from getCustomerConfig; when true, CC and CP entries show the counterpart
     * selector and cannot be saved without a chosen name.
     */
    private Boolean lCustomer = true;

    /**
     * Stores the navigator; the framework calls this after the FXML is loaded, separately from
     * initialize.
     */
    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
    }

    /**
     * Sets the screen to its idle state: license banner, setup-client controls per configuration,
     * type extras hidden, inputs disabled until a type button is pressed, and date and amount
     * input rules installed.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Bienvenida con el nombre de la empresa y la licencia
        bienvenida();

        // bienvenida has already created its own handler; this one is kept for the configuration
        // reads and the later calls.
        db = new DatabaseHandler();

        lCustomer = db.getCustomerConfig();

        // The four setup-client controls are shown or hidden together, depending on the product
        // configuration flag.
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

        // Type-specific controls stay hidden until actionTransacciones decides which ones apply to
        // the chosen type.
        btnRecurrente.setVisible(false);
        chkDistribucion.setVisible(false);
        chkAddDist.setVisible(false);
        btnGeneral.setVisible(false);
        btnDist.setVisible(false);

        // Loads the current client id and name before anything else needs them.
        readLine();

        LocalDate dNow = LocalDate.now();
        txtFecha.setValue(dNow);
        txtCustomer.setVisible(false);
        lblCustomers.setVisible(false);
        btnSelect.setVisible(false);

        // Entry fields stay disabled until a transaction type is chosen; actionTransacciones
        // enables them and resetearValores disables them again.
        txtFecha.setDisable(true);
        txtMonto.setDisable(true);
        txtComentarios.setDisable(true);

        // Default type code, so the code has a valid type even before a type button has been
        // pressed.
        varTransaccionType = "VT";

        final String pattern = "yyyy-MM-dd";
        btnGuardar.setVisible(false);

        txtFecha.setPromptText(pattern.toLowerCase());
        // Makes the date picker show and accept text as yyyy-MM-dd in both directions, matching
        // the ISO text LocalDate.toString produces when a transaction is saved.
        txtFecha.setConverter(new StringConverter<LocalDate>() {
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

            @Override
            public String toString(LocalDate date) {
                // A null date shows as empty text instead of throwing.
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                // Empty text clears the date to null; text not in yyyy-MM-dd form makes
                // LocalDate.parse throw DateTimeParseException.
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        });

        // Reacts only when the text grows, by typing or pasting; deleting characters never calls
        // limpiar, so it cannot undo a user's erase.
        txtMonto.lengthProperty().addListener(new ChangeListener<Number>() {
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    // The whole text is checked, since characters may be typed or pasted anywhere.
                    NumberTextWatcher.limpiar(txtMonto);
                }
            }
        });
    }

    /**
     * Reads the client that the database marks as current; called again before saves and dialogs
     * so they use the latest id and name, not the values from start-up.
     */
    private void readLine() {
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();

        lblNombreCliente.setText("Trabajando: " + varClientName);
    }

    /**
     * Saves one transaction from the entry fields. The amount must be non-empty and not parse to
     * zero; otherwise an error alert shows and focus returns to the amount. If the counterpart
     * feature is off, or the type is neither CC nor CP, the entry saves at once; for CC or CP a
     * counterpart name is required. Non-numeric amount text makes Double.parseDouble throw
     * NumberFormatException.
     */
    @FXML
    private void addTransaction(ActionEvent event) {
        boolean save = false;
        if (!txtMonto.getText().equals("") && (Double.parseDouble(txtMonto.getText()) != 0)) {
            if (!lCustomer) {
                save = true;
            } else if (varTransaccionType != "CC" && (varTransaccionType != "CP")) {
                save = true;
            } else if (txtCustomer.getText().isEmpty()) {
                // Names the missing counterpart: Consumidor for CC, Suplidor for CP. alert with
                // false shows a confirm-style dialog, not an error one.
                String msg = "Consumidor";
                if (varTransaccionType == "CP") {
                    msg = "Suplidor";
                }
                alert("Debe escoger un " + msg, false);
            } else {
                save = true;
            }

            if (save) {
                // Refreshes client id and name so the saved row belongs to whoever is current at
                // save time.
                readLine();
                Double monto = Double.valueOf(txtMonto.getText());
                String descripcion = txtComentarios.getText();

                Transaccion trans = new Transaccion();
                trans.setClientId(varClientId);
                trans.setClientName(varClientName);
                // Stored as ISO text (yyyy-MM-dd) from LocalDate.toString.
                trans.setDate(txtFecha.getValue().toString());
                trans.setType(varTransaccionType);
                trans.setMount(monto);
                trans.setDescribe(descripcion);
                // Only receivables and payables carry a counterpart and the distribution flag;
                // with the counterpart feature off, cust may still be a blank Customer here.
                if (varTransaccionType.equals("CC") || varTransaccionType.equals("CP")) {
                    trans.setFill(chkDistribucion.isSelected());
                    trans.setCustomerId(cust.getID());
                    trans.setCustomerName(cust.getName());
                    if (varTransaccionType.equals("CP")) {
                        // The add-to-distribution flag exists only on payables, so CC rows keep
                        // whatever default Transaccion gives.
                        trans.setAdd(chkAddDist.isSelected());
                    }
                } else {
                    // Other types store an empty customer name rather than leaving it unset.
                    trans.setCustomerName("");
                }

                // After saving: clear the picked counterpart, reload the table so the new row
                // appears, and reset the fields; the amount is cleared and then set to 0.00 text
                // so the input rule sees fresh text.
                db.Agregar_Transaccion(trans);
                cust = new Customer();
                cargarTransacciones();
                txtComentarios.clear();
                txtCustomer.clear();
                txtMonto.clear();
                txtMonto.setText("0.00");
                txtFecha.setValue(LocalDate.now());

                // The source must be a Control with an fx:id; when the save came from Enter in the
                // comments field, focus jumps back to the amount for the next entry.
                String fxid = ((Control) event.getSource()).getId();
                if (fxid.equals("txtComentarios")) {
                    txtMonto.requestFocus();
                }
            }
        } else {
            alert("Por favor ingrese el Monto", true);
            txtMonto.requestFocus();
        }
    }

    /**
     * Switches to the transaction type of the pressed button. It first enables entry and hides
     * every type-specific control, then the switch shows only those the type needs and marks that
     * button active. Example: btnCuentasPagar sets CP and shows the recurring, general and
     * distribution buttons, both check boxes and both extra columns, plus the Suplidor selector
     * when lCustomer is true. The table then reloads for the new type.
     */
    @FXML
    private void actionTransacciones(ActionEvent event) {
        btnGuardar.setVisible(true);
        txtFecha.setDisable(false);
        txtMonto.setDisable(false);
        txtComentarios.setDisable(false);
        txtMonto.requestFocus();
        txtCustomer.setVisible(false);
        lblCustomers.setVisible(false);
        btnSelect.setVisible(false);

        // Refreshes the client so the reload at the end uses the current id.
        readLine();

        String fxid = ((Control) event.getSource()).getId();

        // Reset before the switch, so controls from the previously chosen type never stay visible.
        btnRecurrente.setVisible(false);
        btnGeneral.setVisible(false);
        btnDist.setVisible(false);

        chkDistribucion.setVisible(false);
        colDist.setVisible(false);
        colAdd.setVisible(false);
        chkAddDist.setVisible(false);

        // The case label is the pressed button's fx:id; each case sets the code, the heading text,
        // and which button carries the active style class.
        switch (fxid) {
            case "btnVentas":
                varTransaccionType = "VT";
                lblTipoTransaccion.setText("Ventas");
                // removeAll before add keeps each style class on a button at most once, so
                // repeated clicks do not stack duplicate classes.
                btnVentas.getStyleClass().removeAll("botonTransaccionInactivo");
                btnVentas.getStyleClass().add("botonTransaccionActivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                break;
            case "btnGastos":
                varTransaccionType = "GT";
                lblTipoTransaccion.setText("Gastos");
                btnGastos.getStyleClass().removeAll("botonTransaccionInactivo");
                btnGastos.getStyleClass().add("botonTransaccionActivo");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");

                // Expenses offer only the recurring dialog, not the ledger or distribution
                // buttons.
                btnRecurrente.setVisible(true);
                break;
            case "btnCuentasCobrar":
                varTransaccionType = "CC";
                lblTipoTransaccion.setText("Cuentas por Cobrar");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                // Counterpart widgets appear only when the configuration enables counterparts; the
                // label switches between Consumidor and Suplidor.
                if (lCustomer) {
                    txtCustomer.setVisible(true);
                    lblCustomers.setText("Consumidor");
                    lblCustomers.setVisible(true);
                    btnSelect.setVisible(true);
                }
                // Receivables show the recurring, ledger and distribution buttons, the fill check
                // box and the Distribución column, but not the add box or column.
                btnRecurrente.setVisible(true);
                btnGeneral.setVisible(true);
                btnDist.setVisible(true);
                chkDistribucion.setVisible(true);
                colDist.setVisible(true);

                break;
            case "btnCuentasPagar":
                varTransaccionType = "CP";
                lblTipoTransaccion.setText("Cuentas por Pagar");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                if (lCustomer) {
                    txtCustomer.setVisible(true);
                    lblCustomers.setText("Suplidor");
                    lblCustomers.setVisible(true);
                    btnSelect.setVisible(true);
                }
                // Payables show everything receivables do, plus the add check box and the Agregar
                // column.
                btnRecurrente.setVisible(true);
                btnGeneral.setVisible(true);
                btnDist.setVisible(true);
                chkDistribucion.setVisible(true);
                chkAddDist.setVisible(true);
                colDist.setVisible(true);
                colAdd.setVisible(true);
                break;
            case "btnEfectivoCaja":
                varTransaccionType = "EF";
                lblTipoTransaccion.setText("Efectivo en Caja");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                break;
            case "btnEfectivoBanco":
                // This button stores the AF code with the heading Activos Fijos.
                varTransaccionType = "AF";
                lblTipoTransaccion.setText("Activos Fijos");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionActivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                break;
            case "btnCapital":
                varTransaccionType = "CA";
                lblTipoTransaccion.setText("Capital");
                btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
                btnVentas.getStyleClass().add("botonTransaccionInactivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionInactivo");
                btnCapital.getStyleClass().add("botonTransaccionActivo");
                break;
            // Any other source id falls back to sales, the same state as the VT case.
            default:
                varTransaccionType = "VT";
                lblTipoTransaccion.setText("Ventas");
                btnVentas.getStyleClass().removeAll("botonTransaccionInactivo");
                btnVentas.getStyleClass().add("botonTransaccionActivo");
                btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
                btnGastos.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
                btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
                btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
                btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
                btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
                btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
                btnCapital.getStyleClass().add("botonTransaccionInactivo");
                break;
        }
        cargarTransacciones();
    }

    /**
     * Moves focus when Enter is pressed in a field. An empty amount raises an error alert and
     * keeps focus there; the date moves on to comments; any other source goes back to the amount.
     */
    @FXML
    private void cambiarFocus(ActionEvent event) {
        String fxid = ((Control) event.getSource()).getId();
        switch (fxid) {
            case "txtMonto":
                if (txtMonto.getText().equals("")) {
                    alert("Por favor ingrese el Monto", true);
                    txtMonto.requestFocus();
                } else {
                    txtComentarios.requestFocus();
                }
                break;
            case "txtFecha":
                txtComentarios.requestFocus();
                break;
            default:
                txtMonto.requestFocus();
                break;
        }
    }

    /**
     * Reloads the table for the current type and client. It fetches the rows, wraps them in a new
     * observable list and sets every column factory again. This is safe to repeat because each
     * call replaces the factories instead of adding to them. With varClientId 0, as after
     * resetearValores, the query runs for client 0.
     */
    private void cargarTransacciones() {
        db = new DatabaseHandler();
        ArrayList<Transaccion> transacciones = db.Obtener_Transacciones(varTransaccionType, varClientId);
        lasTransacciones = FXCollections.observableArrayList(transacciones);

        listaTransacciones.setEditable(true);

        colCliente.setCellValueFactory(
                new PropertyValueFactory<Transaccion, String>("clientName"));
        // Shows the formatted amount text that Transaccion supplies, not the raw double; the
        // column is right-aligned and bold.
        colMonto.setCellValueFactory(
                new PropertyValueFactory<Transaccion, Double>("mountFormatted"));
        colMonto.setStyle("-fx-alignment: CENTER-RIGHT; -fx-font: 14px Tahoma; -fx-font-weight: bold;");

        colDescripcion.setCellValueFactory(
                new PropertyValueFactory<Transaccion, String>("describe"));
        colFecha.setCellValueFactory(
                new PropertyValueFactory<Transaccion, String>("date"));

        // BOTON PARA REVERSAR TRANSACCIONES
        colReversar.setPrefWidth(80);
        // Value is true for every non-null row; the cell classes ignore it and read the row's
        // Transaccion by index instead.
        colReversar.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });

        colReversar.setSortable(false);
        colReversar.setStyle("-fx-alignment: TOP-CENTER;");

        // The table asks this factory for a new DeleteButtonCell for each visible cell, and reuses
        // those cells while scrolling.
        Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>> selectCellFactory
                = new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new DeleteButtonCell();
            }
        };

        colReversar.setCellFactory(selectCellFactory);

        // CHECKBOX
        colDist.setPrefWidth(80);
        // Same non-null value trick as the reverse column; CheckButtonCell reads and writes the
        // row's fill flag itself.
        colDist.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });

        colDist.setSortable(false);
        colDist.setStyle("-fx-alignment: TOP-CENTER;");

        Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>> selectCellFactoryCheck
                = new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new CheckButtonCell();
            }
        };

        colDist.setCellFactory(selectCellFactoryCheck);

        // CHECKBOX 2
        colAdd.setPrefWidth(80);
        // Same pattern for the add flag, using CheckButtonCellAdd.
        colAdd.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });

        colAdd.setSortable(false);
        colAdd.setStyle("-fx-alignment: TOP-CENTER;");

        Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>> selectCellFactoryCheck2
                = new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new CheckButtonCellAdd();
            }
        };

        colAdd.setCellFactory(selectCellFactoryCheck2);

        // Items are set last, so every column already has its factories when rows are first drawn.
        listaTransacciones.setItems(lasTransacciones);

    }

    /**
     * Each navigation first calls resetearValores, so coming back to this screen shows no chosen
     * type, no client and disabled inputs.
     */
    @FXML
    private void goToConfiguracionScreen(ActionEvent event) {
        resetearValores();
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }

    @FXML
    private void goToClientesScreen(ActionEvent event) {
        resetearValores();
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }

    /**
     * Opens the client setup form as an application-modal window of 523 by 312 and blocks in
     * showAndWait until it closes. readLine runs first so the title shows the current client name.
     */
    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {

        readLine();

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 523, 312);

        final SetupClienteController controller = fxmlLoader.getController();

        final Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente " + varClientName);
        stage.setScene(scene);

        //EVENT HANDLER
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            // The close request is consumed and the stage closed directly, so no other close
            // handling applies.
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
            }
        });

        // The controller gets its own stage, so it can close itself when done.
        controller.initData(stage);

        // show the dialog
        stage.showAndWait();

    }

    /**
     * Loads the products screen anew before showing it, unlike the configuration, clients and main
     * screens, which are shown without loading.
     */
    @FXML
    private void goToProductos(ActionEvent event) {
        resetearValores();
        myController.loadScreen(BraraniaDesktop.screenProductosID, BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
    }

    @FXML
    private void goToMainScreen(ActionEvent event) {
        resetearValores();
        myController.setScreen(BraraniaDesktop.screenMainID);
    }

    @FXML
    private void goToReportesScreen(ActionEvent event) {
        resetearValores();
        myController.loadScreen(BraraniaDesktop.screenReportesID, BraraniaDesktop.screenReportesFile);
        myController.setScreen(BraraniaDesktop.screenReportesID);
    }

    /**
     * This navigation loads and shows the screen registered under screenTrabajarID.
     */
    @FXML
    private void goToInventarioScreen(ActionEvent event) throws IOException {
        resetearValores();
        myController.loadScreen(BraraniaDesktop.screenTrabajarID, BraraniaDesktop.screenTrabajarFile);
        myController.setScreen(BraraniaDesktop.screenTrabajarID);
    }

    @FXML
    private void goToConsumidorScreen(ActionEvent event) {
        resetearValores();
        myController.loadScreen(BraraniaDesktop.screenConsumidorID, BraraniaDesktop.screenConsumidorFile);
        myController.setScreen(BraraniaDesktop.screenConsumidorID);
    }

    @FXML
    private void goToSuplidorScreen(ActionEvent event) {
        resetearValores();
        myController.loadScreen(BraraniaDesktop.screenSuplidorID, BraraniaDesktop.screenSuplidorFile);
        myController.setScreen(BraraniaDesktop.screenSuplidorID);
    }

    /**
     * Returns the screen to its idle state before leaving: no counterpart, client id 0, neutral
     * headings, inputs disabled and every type button styled inactive. varTransaccionType keeps
     * its last value, so the closing reload asks for that type for client 0.
     */
    private void resetearValores() {
        txtCustomer.setVisible(false);
        lblCustomers.setVisible(false);
        btnSelect.setVisible(false);
        cust = new Customer();

        varClientId = 0;
        lblNombreCliente.setText("Trabajar Cliente");
        lblTipoTransaccion.setText("Selecciona una opción");
        btnGuardar.setVisible(false);
        txtFecha.setDisable(true);
        txtMonto.setDisable(true);
        txtComentarios.setDisable(true);

        btnVentas.getStyleClass().removeAll("botonTransaccionActivo");
        btnVentas.getStyleClass().add("botonTransaccionInactivo");
        btnGastos.getStyleClass().removeAll("botonTransaccionActivo");
        btnGastos.getStyleClass().add("botonTransaccionInactivo");
        btnCuentasCobrar.getStyleClass().removeAll("botonTransaccionActivo");
        btnCuentasCobrar.getStyleClass().add("botonTransaccionInactivo");
        btnCuentasPagar.getStyleClass().removeAll("botonTransaccionActivo");
        btnCuentasPagar.getStyleClass().add("botonTransaccionInactivo");
        btnEfectivoCaja.getStyleClass().removeAll("botonTransaccionActivo");
        btnEfectivoCaja.getStyleClass().add("botonTransaccionInactivo");
        btnEfectivoBanco.getStyleClass().removeAll("botonTransaccionActivo");
        btnEfectivoBanco.getStyleClass().add("botonTransaccionInactivo");
        btnCapital.getStyleClass().removeAll("botonTransaccionActivo");
        btnCapital.getStyleClass().add("botonTransaccionInactivo");

        cargarTransacciones();
    }

    /* BIENVENIDA CON NOMBRE DE EMPRESA Y FECHA DE LICENCIA */
    private void bienvenida() {

        // Own handler, because initialize calls this method before it assigns db itself.
        db = new DatabaseHandler();

        // The license row gives the holder name for the banner and the encrypted expiry date.
        License llave = db.getLicenseKey();
        String nombre = llave.getName();

        // Decrypt the license date
        try {
            // Creating MCrypt may throw NoSuchPaddingException, which the outer catch logs at
            // SEVERE level.
            MCrypt mcrypt = new MCrypt();
            // check that the record exists with the id
            db.checkLicenseExists();
            // Decrypt the license key
            String encrypted = llave.getDate();
            try {
                // Only the first ten characters of the decrypted text are kept, which is the
                // length of a yyyy-MM-dd date; shorter text is kept whole.
                String decrypted = new String(mcrypt.decrypt(encrypted));
                String decryptedClean = decrypted.substring(0, Math.min(decrypted.length(), 10));

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Parsing the date 
                String oldTime = decryptedClean + " 23:59:59";
                Date oldDate = null;
                try {
                    // The license counts as valid through the end of its expiry day, 23:59:59
                    // local time.
                    oldDate = formatter.parse(oldTime);

                    SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                    //DOS FECHAS PARA VERIFICAR sI LA LICENCIA ESTA VENCIDA

                    Date date1 = new Date();
                    // Milliseconds from now to expiry: positive while valid, negative once past.
                    // Example: expiry 26 hours ahead gives 26 × 3,600,000 = 93,600,000 ms, which
                    // getDurationBreakdown turns into the label text.
                    long diff = oldDate.getTime() - date1.getTime();
                    String duration = BraraniaDesktop.getDurationBreakdown(diff);
                    fechaDeVencimiento.setText(duration);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                // A decryption or format failure prints a message and leaves the expiry label as
                // it was, while the banner name is still set below.
                e.printStackTrace();
                System.out.println("Error Desencriptando la licencia");
            }
        } catch (NoSuchPaddingException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The holder name is shown even when the expiry date could not be read.
        nombreCliente.setText(nombre);

    }

    /**
     * Shows a modal message with OK: an error dialog when tipo is true, a confirm-style dialog
     * when false; both use the title Error.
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
     * Asks for confirmation, and only on Yes reverses the row through Borrar_Transaccion by its id
     * and reloads. The dialog text warns that a reversed row cannot be reversed again. The row
     * number is passed in but not used.
     */
    private void borrarRegistro(Transaccion linea, int row) {

        Action response = Dialogs.create()
                .title("Atención")
                .masthead("Esta seguro de reversar registro ?")
                .message("Al reversar la transacción la misma queda anulada \n"
                        + "y no podra ser reversada nuevamente.")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();

        if (response == Dialog.ACTION_YES) {
            db.Borrar_Transaccion(linea.getId());
            cargarTransacciones();
        }
    }

    /**
     * The caller has already toggled the row's fill flag in memory; this method only decides
     * whether to save it, and on Yes persists it and reloads so the table shows the stored value.
     */
    private void editarRegistro(Transaccion linea) {

        Action response = Dialogs.create()
                .title("Atención")
                .masthead("Esta seguro de modificar registro ?")
                .message("Si activa la transacción aparecera en el reporte de distribución "
                        + "si la desactiva no aparecera automaticamente.")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();

        if (response == Dialog.ACTION_YES) {
            db.Editar_Transaccion(linea);
            cargarTransacciones();
        }
    }

    /**
     * Saves the row and reloads with no confirmation; used by the add check box in the main table.
     */
    private void editarRegistro2(Transaccion linea) {

        db.Editar_Transaccion(linea);
        cargarTransacciones();

    }

    /**
     * Opens a modal picker of consumers, or of suppliers when the type is CP (list type 1 instead
     * of 0). Typing filters by name or phone. Enter or a double-click on a row sets cust and the
     * counterpart text field, then closes. show returns at once, so the choice arrives later
     * through these handlers, not when this method returns.
     */
    @FXML
    private void mostrarCustomer(ActionEvent event) throws IOException {
        readLine();

        Stage stage = new Stage();

        String header = "Consumidor";
        int type = 0;
        if (varTransaccionType.equals("CP")) {
            header = "Suplidor";
            type = 1;
        }

        stage.setTitle("Seleccione un " + header);

        Label lblTool = new Label();
        TextField txtBuscar = new TextField();
        txtBuscar.setPrefWidth(400);

        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(txtBuscar);
        hBox.getChildren().add(lblTool);

        //LIST
        TableView<Customer> table = new TableView();

        TableColumn<Customer, String> colNombre = new TableColumn("name");
        colNombre.setMinWidth(400);
        colNombre.setCellValueFactory(
                new PropertyValueFactory<Customer, String>("name"));

        TableColumn<Customer, String> colSku = new TableColumn("phone");
        colSku.setMinWidth(120);
        colSku.setCellValueFactory(
                new PropertyValueFactory<Customer, String>("phone"));

        // The list belongs to the current client and is filtered by the consumer/supplier type
        // chosen above.
        ArrayList<Customer> customers = db.Obtener_Customers(varClientId, type);

        final ObservableList<Customer> data = FXCollections.observableArrayList(customers);

        // Starts with an accept-all predicate, so every row shows until something is typed.
        FilteredList<Customer> filteredData = new FilteredList<>(data, p -> true);

        //TEXTFIELD PARA FILTRAR
        txtBuscar.textProperty().addListener((observable, oldValue, newValue) -> {
            // Each keystroke installs a new predicate. Empty text shows all rows; otherwise a row
            // matches when the lowercased text appears in its name or phone. Example: typing 55
            // keeps rows whose phone contains 55.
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

        // Sorting wraps the filtered view and follows the table's column-header sort, so clicking
        // a header sorts only the matching rows.
        SortedList<Customer> sortedData = new SortedList<>(filteredData);
        sortedData.comparatorProperty().bind(table.comparatorProperty());

        table.setItems(sortedData);
        table.getColumns().addAll(colNombre, colSku);

        // Selection of a liste item
        table.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {

            if (table.getSelectionModel().getSelectedItem() != null) {

            }

        });

        // Action on pressing enter key
        table.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Enter is consumed even with nothing selected, and the window stays open until a
                // row is chosen.
                if (event.getCode() == KeyCode.ENTER) {

                    Customer item = table.getSelectionModel().getSelectedItem();
                    event.consume();

                    if (item != null) {
                        cust = item;
                        txtCustomer.setText(cust.getName());
                        stage.close();
                    }

                }

            }
        });

        // action on double click
        table.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Only a primary-button double-click picks a row; single clicks just select it.
                if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                    if (mouseEvent.getClickCount() == 2) {
                        Customer item = table.getSelectionModel().getSelectedItem();
                        if (item != null) {
                            cust = item;
                            txtCustomer.setText(cust.getName());
                            stage.close();
                        }
                    }
                }
            }
        });

        BorderPane pane = new BorderPane();
        pane.setTop(hBox);
        pane.setCenter(table);

        stage.setScene(new Scene(pane, 640, 480));
        stage.initModality(Modality.APPLICATION_MODAL);

        stage.show();
    }

    /**
     * Opens a modal editor preloaded by getLastTran with previous transactions of the current type
     * for this client. The user can change amounts and descriptions, toggle the fill and add
     * flags, and pick one date. Grabar then saves a new transaction for each row with a positive
     * amount and reloads the main table. The method-local date picker shadows the screen's
     * txtFecha, and Grabar reads the local one.
     */
    @FXML
    private void tranRecurrente(ActionEvent event) {

        String fxid = ((Control) event.getSource()).getId();

        final Stage stage = new Stage();

        String header = "Recurrente";
        int type = 0;
        stage.setTitle("Seleccione un ");

        //FECHA POR DEFAULT
        LocalDate dNow = LocalDate.now();

        // Layout row: search box, the date for all rows saved, and the save button.
        Label lblTool = new Label("Buscar");
        TextField txtBuscar = new TextField();
        final Button btnGrabar = new Button("Grabar");

        DatePicker txtFecha = new DatePicker();

        txtBuscar.setPrefWidth(400);
        txtFecha.setValue(dNow);

        btnGrabar.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnGrabar.setStyle(Style);

        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(lblTool);
        hBox.getChildren().add(txtBuscar);
        hBox.getChildren().add(txtFecha);
        hBox.getChildren().add(btnGrabar);

        //LIST
        TableView<Transaccion> table = new TableView();

        TableColumn<Transaccion, String> colDescribe = new TableColumn("describe");
        colDescribe.setMinWidth(400);
        colDescribe.setCellValueFactory(
                new PropertyValueFactory<Transaccion, String>("describe"));
        // Amount column; its cell factory is replaced further down so the amount becomes editable.
        TableColumn<Transaccion, Double> colMonto = new TableColumn("monto");
        colMonto.setMinWidth(120);
        colMonto.setCellValueFactory(
                new PropertyValueFactory<Transaccion, Double>("mount"));

        // Read-only column showing the value of the anterior property of each row.
        TableColumn<Transaccion, Double> colAnterior = new TableColumn("anterior");
        colAnterior.setMinWidth(120);
        colAnterior.setCellValueFactory(
                new PropertyValueFactory<Transaccion, Double>("anterior"));

        // BOTON CHECKBOX DE ALIMENTA DISTRIBUCION
        // CHECKBOX
        TableColumn colFill = new TableColumn("Distribución");
        // Fill flag column; CheckButtonCellImport changes the flag only in memory, and it is saved
        // with the row by Grabar.
        colFill.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });

        Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>> selectCellFactoryCheck
                = new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new CheckButtonCellImport();
            }
        };

        colFill.setCellFactory(selectCellFactoryCheck);
        colFill.setMinWidth(10);

        // Add flag column; CheckButtonCellImport2 also changes only the in-memory row.
        TableColumn colAdd = new TableColumn("Agregar");
        colAdd.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            @Override
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> p) {
                return new SimpleBooleanProperty(p.getValue() != null);
            }
        });

        Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>> selectCellFactoryCheck2
                = new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> p) {
                return new CheckButtonCellImport2();
            }
        };

        colAdd.setCellFactory(selectCellFactoryCheck2);
        colAdd.setMinWidth(10);

        ArrayList<Transaccion> trans = db.getLastTran(varTransaccionType, varClientId);

        final ObservableList<Transaccion> data = FXCollections.observableArrayList(trans);

        // Search narrows the rows by description only, case-insensitively.
        FilteredList<Transaccion> filteredData = new FilteredList<>(data, p -> true);

        //TEXTFIELD PARA FILTRAR
        txtBuscar.textProperty().addListener((observable, oldValue, newValue) -> {
            filteredData.setPredicate(transaccion -> {
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }
                String lowerCaseFilter = newValue.toLowerCase();
                if (transaccion.getDescribe().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                }
                return false;
            });

        });

        // The table shows this sorted, filtered view, but it holds the same Transaccion objects as
        // data, so edits made in the view reach the rows Grabar saves.
        SortedList<Transaccion> sortedData = new SortedList<>(filteredData);
        sortedData.comparatorProperty().bind(table.comparatorProperty());

        table.setItems(sortedData);
        table.getColumns().addAll(colDescribe, colMonto, colAnterior, colFill, colAdd);

        // Needed for the text-field cells below to enter edit mode.
        table.setEditable(true);

        colAnterior.setStyle("-fx-alignment: TOP-RIGHT;");

        colMonto.setCellValueFactory(
                new PropertyValueFactory<Transaccion, Double>("mount"));
        // Amount cells parse input as a double; text that does not parse gives the converter's
        // exception, not a committed edit.
        colMonto.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        colMonto.setStyle("-fx-alignment: TOP-RIGHT;");
        // Commits the typed amount into the row object at the displayed position; it is stored
        // only when Grabar is pressed.
        colMonto.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<Transaccion, Double>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Transaccion, Double> t) {

                int indice = t.getTablePosition().getRow();

                ((Transaccion) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()))
                        .setMount((Double) t.getNewValue());
            }
        }
        );

        colDescribe.setCellValueFactory(
                new PropertyValueFactory<Transaccion, String>("describe"));
        colDescribe.setCellFactory(TextFieldTableCell.forTableColumn());
        // Same write-back for the description, so recurring entries can be reworded before saving.
        colDescribe.setOnEditCommit(
                new EventHandler<TableColumn.CellEditEvent<Transaccion, String>>() {
            @Override
            public void handle(TableColumn.CellEditEvent<Transaccion, String> t) {
                ((Transaccion) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()))
                        .setDescribe(t.getNewValue());
            }
        }
        );

        // Grabar registros desde el Cliente seleccionado
        btnGrabar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {

                // Walks every loaded row, including rows currently hidden by the search filter,
                // and builds a new transaction with the chosen date and this screen's client and
                // type.
                for (int i = 0; i < data.size(); i++) {
                    Transaccion trans = new Transaccion();
                    trans.setClientId(varClientId);
                    trans.setClientName(varClientName);
                    trans.setDate(txtFecha.getValue().toString());
                    trans.setType(varTransaccionType);
                    trans.setMount(data.get(i).getMount());
                    trans.setDescribe(data.get(i).getDescribe());
                    trans.setFill(data.get(i).getFill());
                    trans.setAdd(data.get(i).getAdd());

                    // A counterpart is copied only when the source row has a positive customer id;
                    // otherwise the name is stored empty.
                    if (data.get(i).getCustomerId() > 0) {
                        trans.setCustomerId(data.get(i).getCustomerId());
                        trans.setCustomerName(data.get(i).getCustomerName());
                    } else {
                        trans.setCustomerName("");
                    }

                    // Only rows with a positive amount are saved
                    if (trans.getMount() > 0) {
                        db.Agregar_Transaccion(trans);
                    }
                }

                // Closes first and then reloads, so the main table shows the rows just saved.
                stage.close();
                cargarTransacciones();
            }
        });

        BorderPane pane = new BorderPane();
        pane.setTop(hBox);
        pane.setCenter(table);

        stage.setScene(new Scene(pane, 810, 500));
        stage.initModality(Modality.APPLICATION_MODAL);

        stage.show();
    }

    /**
     * Asks for a date range and, if one was given, calls Report_Balance for the current client
     * over that range with 0.0 and 0 as the remaining arguments. Closing the range window without
     * pressing its button returns an empty list and nothing is run.
     */
    @FXML
    private void GeneralLedger() {
        ArrayList<String> valores = DameFechas();
        String desdeReporte = "";
        String hastaReporte = "";

        if (valores.size() > 0) {

            desdeReporte = valores.get(0);
            hastaReporte = valores.get(1);

            System.out.println("Desde " + desdeReporte + " hasta " + hastaReporte);

            db.Report_Balance(varClientId, desdeReporte, hastaReporte, 0.0, 0);

        }

    }

    /**
     * Asks for a date range, gets the client's net balance for it from get_saldo_neto, and opens
     * the distribution window of 1100 by 684 modally with that balance and range. The public
     * fields are set before initData, so initData can already read them.
     */
    @FXML
    private void Distribution() throws IOException {

        Double utilidad = 0.0;
        String desdeReporte = "";
        String hastaReporte = "";
        ArrayList<String> valores = DameFechas();

        if (valores.size() > 0) {
            desdeReporte = valores.get(0);
            hastaReporte = valores.get(1);

            utilidad = db.get_saldo_neto(varClientId, desdeReporte, hastaReporte, 0.0);

            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("DistribucionSaldo.fxml"));
            Scene distSaldo = new Scene(fxmlLoader.load(), 1100, 684);

            final DistribucionSaldoController controller = fxmlLoader.getController();

            final Stage stage = new Stage();

            stage.setResizable(false);
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setTitle("Distribución de Saldo");

            stage.setScene(distSaldo);

            controller.utilidad = utilidad;
            controller.desde = desdeReporte;
            controller.hasta = hastaReporte;

            controller.initData(stage, utilidad);

            // The close request is always consumed; the window closes only when the controller
            // reports canSave and saveReport(false) returns true, otherwise it stays open.
            stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
                @Override
                public void handle(WindowEvent event) {
                    event.consume();
                    if (controller.canSave) {
                        if (controller.saveReport(false)) {
                            stage.close();
                        }
                    }
                }
            });

            // show the dialog
            stage.showAndWait();
        }

    }

    /**
     * Shows a small modal range picker and returns the two dates as yyyy-MM-dd text, from first
     * and to second. The list is filled only by the button, so closing the window any other way
     * returns an empty list, and callers check its size. Both pickers start at today.
     */
    private ArrayList<String> DameFechas() {

        ArrayList<String> valor = new ArrayList<>();
        String desde = "";
        String hasta = "";

        final Stage stage = new Stage();

        stage.setTitle("Rango de tiempo");

        Label lblDesde = new Label("Desde");
        Label lblHasta = new Label("Hasta");
        DatePicker txtDesde = new DatePicker();
        DatePicker txtHasta = new DatePicker();
        final Button btnPrint = new Button("Generar reporte");

        txtDesde.setPrefWidth(140);
        txtHasta.setPrefWidth(140);
        lblDesde.setPrefWidth(100);
        lblHasta.setPrefWidth(100);
        btnPrint.setPadding(new Insets(5, 5, 5, 5));

        String StyleBtn = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnPrint.setStyle(StyleBtn);
        btnPrint.setMinWidth(80);

        /* FORMATEO FECHA INGRESO ficha */
        final String pattern = "yyyy-MM-dd";

        // Same yyyy-MM-dd text conversion as the screen's main date picker, applied to both
        // pickers.
        txtDesde.setConverter(new StringConverter<LocalDate>() {
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        });

        txtHasta.setConverter(new StringConverter<LocalDate>() {
            DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(pattern);

            @Override
            public String toString(LocalDate date) {
                if (date != null) {
                    return dateFormatter.format(date);
                } else {
                    return "";
                }
            }

            @Override
            public LocalDate fromString(String string) {
                if (string != null && !string.isEmpty()) {
                    return LocalDate.parse(string, dateFormatter);
                } else {
                    return null;
                }
            }
        });

        //FECHA POR DEFAULT
        LocalDate dNow = LocalDate.now();
        txtDesde.setValue(dNow);
        txtHasta.setValue(dNow);

        //Event handler
        btnPrint.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                String tempDesde = txtDesde.getValue().toString();
                String tempHasta = txtHasta.getValue().toString();

                if (!tempDesde.isEmpty()) {
                    valor.add(tempDesde);
                    valor.add(tempHasta);
                }
                stage.close();
            }
        }
        );

        HBox hBox1 = new HBox();
        HBox hBox2 = new HBox();
        HBox hBox3 = new HBox();
        VBox vBox = new VBox();
        hBox1.setSpacing(5);
        hBox1.setPadding(new Insets(5, 5, 5, 5));
        hBox1.getChildren().add(lblDesde);
        hBox1.getChildren().add(txtDesde);

        hBox2.setSpacing(5);
        hBox2.setPadding(new Insets(5, 5, 5, 5));
        hBox2.getChildren().add(lblHasta);
        hBox2.getChildren().add(txtHasta);

        hBox3.setPrefWidth(280);
        hBox3.setAlignment(Pos.CENTER);
        hBox3.getChildren().add(btnPrint);

        vBox.getChildren().add(hBox1);
        vBox.getChildren().add(hBox2);
        vBox.getChildren().add(hBox3);

        BorderPane pane = new BorderPane();

        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        pane.setStyle(Style);
        lblDesde.setStyle("-fx-text-fill: #fff;");
        lblHasta.setStyle("-fx-text-fill: #fff;");
        pane.setTop(vBox);

        // Utility style gives a plain small window of 280 by 150.
        stage.setScene(new Scene(pane, 280, 150));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);

        // Blocks until the window closes, so valor is complete when it is returned.
        stage.showAndWait();

        return valor;
    }

    /**
     * Appends one typed digit to the running cents value and returns it formatted as money.
     * Example starting from zero: ch 5 gives numero 5 and returns 0.05 with newMonto 5; then ch 3
     * gives numero 53 and returns 0.53. While newMonto is zero, the prefix is empty, so no leading
     * zero is carried.
     */
    private String ShowMonto(String ch) {
        String finalize = "";
        if (newMonto.compareTo(new BigDecimal("0")) != 0) {
            finalize = "" + newMonto;
        }

        oldMonto = newMonto;

        String numero = finalize + String.valueOf(ch);

        System.out.println("numero " + numero + " ch " + ch);

        // Dividing by 100 turns the count of cents into the amount shown to the user.
        BigDecimal numeroText = new BigDecimal(numero).divide(new BigDecimal(100));

        System.out.println("numero Text " + numeroText);

        // The undivided digits are kept, so the next call appends to cents, not to the decimal
        // value.
        newMonto = new BigDecimal(numero);

        String numeroFormateado = new DecimalFormat("###,###,###,###,##0.00").format(numeroText);

        return numeroFormateado;

    }

    /**
     * Formats an amount with grouping and two decimals, for example 1234.5 becomes 1,234.50 with
     * the default locale's separators; zero returns an empty string instead of 0.00.
     */
    private String convertNumero(BigDecimal monto) {
        String retorno = "";
        if (monto.compareTo(new BigDecimal(0)) != 0) {
            retorno = new DecimalFormat("###,###,###,###,##0.00").format(monto);
        }
        return retorno;
    }

    /**
     * Check box cell for the add flag in the main table. Clicking it on a row with canDelete 1
     * flips add and saves at once through editarRegistro2. Cells are reused by the table, so
     * updateItem sets the box state every time.
     */
    private class CheckButtonCellAdd extends TableCell<Disposer.Record, Boolean> {

        final CheckBox cellButton = new CheckBox("Agregar a Distribución");

        CheckButtonCellAdd() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    // The row is looked up by this cell's current index in the table's items,
                    // since the cell's value is only a non-null marker.
                    Transaccion currentPerson

                            = (Transaccion) CheckButtonCellAdd.this.getTableView().getItems()
                                    .get(CheckButtonCellAdd.this.getIndex());

                    int indice = CheckButtonCellAdd.this.getIndex();

                    // Rows with canDelete other than 1 are not changed; updateItem also disables
                    // their box when canDelete is 0.
                    if (currentPerson.getCanDelete() == 1) {

                        if (currentPerson.getAdd()) {
                            currentPerson.setAdd(false);

                        } else {

                            currentPerson.setAdd(true);

                        }

                        editarRegistro2(currentPerson);

                    }
                }

            });

        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {

            super.updateItem(t, empty);

            // Empty cells drop the check box, so reused cells below the last row show nothing.
            if (!empty) {

                int indice = CheckButtonCellAdd.this.getIndex();

                Transaccion currentPerson

                        = (Transaccion) getTableView().getItems().get(getIndex());
                setGraphic(cellButton);

                // Both selection and disabled state are set on every update, so a reused cell
                // never keeps the previous row's state.
                if (currentPerson.getAdd()) {

                    cellButton.setSelected(true);
                } else {

                    cellButton.setSelected(false);
                }

                if (currentPerson.getCanDelete() == 0) {
                    cellButton.setDisable(true);
                } else {
                    cellButton.setDisable(false);
                }

            } else {

                setGraphic(null);
            }
        }
    }

    /**
     * Check box cell for the add flag in the recurring dialog; it flips the flag only on the
     * in-memory row and saves nothing, and Grabar reads the flag later.
     */
    private class CheckButtonCellImport2 extends TableCell<Disposer.Record, Boolean> {

        final CheckBox cellButton = new CheckBox("");

        CheckButtonCellImport2() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    Transaccion currentPerson

                            = (Transaccion) CheckButtonCellImport2.this.getTableView().getItems()
                                    .get(CheckButtonCellImport2.this.getIndex());

                    int indice = CheckButtonCellImport2.this.getIndex();

                    // Same canDelete rule as the main-table cells: only rows with 1 can be
                    // toggled.
                    if (currentPerson.getCanDelete() == 1) {

                        if (currentPerson.getAdd()) {
                            currentPerson.setAdd(false);

                        } else {

                            currentPerson.setAdd(true);

                        }
                    }
                }

            });

        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {

            super.updateItem(t, empty);

            // Same refresh as CheckButtonCellAdd: selection follows add, and the box is disabled
            // when canDelete is 0.
            if (!empty) {

                int indice = CheckButtonCellImport2.this.getIndex();

                Transaccion currentPerson
                        = (Transaccion) getTableView().getItems().get(getIndex());
                setGraphic(cellButton);

                if (currentPerson.getAdd()) {

                    cellButton.setSelected(true);
                } else {

                    cellButton.setSelected(false);
                }

                if (currentPerson.getCanDelete() == 0) {
                    cellButton.setDisable(true);
                } else {
                    cellButton.setDisable(false);
                }

            } else {

                setGraphic(null);
            }
        }
    }

    /**
     * Check box cell for the fill flag in the recurring dialog; changes stay in memory until
     * Grabar copies them with setFill.
     */
    private class CheckButtonCellImport extends TableCell<Disposer.Record, Boolean> {

        final CheckBox cellButton = new CheckBox("");

        CheckButtonCellImport() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    Transaccion currentPerson

                            = (Transaccion) CheckButtonCellImport.this.getTableView().getItems()
                                    .get(CheckButtonCellImport.this.getIndex());

                    int indice = CheckButtonCellImport.this.getIndex();

                    // Flips fill only for rows with canDelete 1.
                    if (currentPerson.getCanDelete() == 1) {

                        if (currentPerson.getFill()) {
                            currentPerson.setFill(false);

                        } else {

                            currentPerson.setFill(true);

                        }
                    }
                }

            });

        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {

            super.updateItem(t, empty);

            // Selection mirrors the row's fill flag each time the cell is reused.
            if (!empty) {

                int indice = CheckButtonCellImport.this.getIndex();

                Transaccion currentPerson = (Transaccion) getTableView().getItems().get(getIndex());
                setGraphic(cellButton);

                if (currentPerson.getFill()) {

                    cellButton.setSelected(true);
                } else {

                    cellButton.setSelected(false);
                }

                if (currentPerson.getCanDelete() == 0) {
                    cellButton.setDisable(true);
                } else {
                    cellButton.setDisable(false);
                }

            } else {

                setGraphic(null);
            }

        }

    }

    /**
     * Check box cell for the fill flag in the main table. It flips the flag in memory and then
     * asks through editarRegistro whether to store it; the database changes only on Yes.
     */
    private class CheckButtonCell extends TableCell<Disposer.Record, Boolean> {

        final CheckBox cellButton = new CheckBox("Alimenta Distribución");

        CheckButtonCell() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    Transaccion currentPerson

                            = (Transaccion) CheckButtonCell.this.getTableView().getItems()
                                    .get(CheckButtonCell.this.getIndex());

                    int indice = CheckButtonCell.this.getIndex();

                    // Non-deletable rows are left alone, matching the disabled box updateItem
                    // shows for canDelete 0.
                    if (currentPerson.getCanDelete() == 1) {

                        if (currentPerson.getFill()) {
                            currentPerson.setFill(false);

                        } else {

                            currentPerson.setFill(true);

                        }

                        editarRegistro(currentPerson);

                    }
                }

            });

        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {

            super.updateItem(t, empty);

            // Selection follows fill, and editing follows canDelete, on every update.
            if (!empty) {

                int indice = CheckButtonCell.this.getIndex();

                Transaccion currentPerson

                        = (Transaccion) getTableView().getItems().get(getIndex());
                setGraphic(cellButton);

                if (currentPerson.getFill()) {

                    cellButton.setSelected(true);
                } else {

                    cellButton.setSelected(false);
                }

                if (currentPerson.getCanDelete() == 0) {
                    cellButton.setDisable(true);
                } else {
                    cellButton.setDisable(false);
                }

            } else {

                setGraphic(null);
            }
        }
    }

    /**
     * Cell with a Reversar button, shown only on rows whose canDelete is 1; pressing it hands the
     * row to borrarRegistro, which confirms before removing it.
     */
    private class DeleteButtonCell extends TableCell<Disposer.Record, Boolean> {

        final Button cellButton = new Button("Reversar");
        CustomerBalance currentPerson = new CustomerBalance();

        DeleteButtonCell() {

            cellButton.setStyle(null);

            cellButton.setOnAction(new EventHandler<ActionEvent>() {

                @Override
                public void handle(ActionEvent t) {

                    Transaccion currentPerson

                            = (Transaccion) DeleteButtonCell.this.getTableView().getItems()
                                    .get(DeleteButtonCell.this.getIndex());

                    int preindice = DeleteButtonCell.this.getIndex();

                    // Rechecked on click, because the button is shown or hidden only in
                    // updateItem.
                    if (currentPerson.getCanDelete() == 1) {
                        borrarRegistro(currentPerson, preindice);
                    }
                }

            });

        }

        @Override

        protected void updateItem(Boolean t, boolean empty) {

            super.updateItem(t, empty);

            if (!empty) {

                int indice = DeleteButtonCell.this.getIndex();

                Transaccion currentPerson

                        = (Transaccion) getTableView().getItems().get(getIndex());

                // Rows that cannot be reversed get no button at all, not a disabled one.
                if (currentPerson.getCanDelete() == 1) {
                    setGraphic(cellButton);
                } else {
                    setGraphic(null);
                }
            } else {

                setGraphic(null);
            }
        }
    }
}
