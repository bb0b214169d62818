/*
 * Backs a JavaFX settings screen whose controls read and write application settings through
 * DatabaseHandler, in most cases saving a change as soon as a checkbox or radio button fires.
 * initialize first makes sure the stored settings it needs exist, then enforces a clock check
 * against the last recorded run, and only then copies stored values into the controls. Other
 * handlers run data operations: dumps and restores through the MySQL command-line tools, SQL text
 * exports and imports, a remote license revocation, Windows scheduled backup tasks, and a
 * client-filtered product export that fills an exportproducts table on a background thread.
 * Several destructive actions first go through getPassword, which caches its success in the result
 * field for the life of the controller.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer;
import com.sun.security.auth.module.NTSystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import brarania.desktop.models.Cliente;
import brarania.desktop.models.ClientesSync;
import brarania.desktop.models.CustomerSync;
import brarania.desktop.models.License;
import brarania.desktop.models.Producto;
import brarania.desktop.models.ProductoBak;
import brarania.desktop.models.ProductoSync;
import brarania.desktop.models.TransSync;
import brarania.desktop.models.Trans_lineSync;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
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
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.Bloom;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;
import javafx.util.Callback;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class ConfiguracionScreenController implements Initializable, ControlledScreen {

    ScreensController myController;
    /**
     * Most handlers replace this with a fresh DatabaseHandler before use. The popups built by
     * configContable, otherSetting and goToDataCollector keep using whatever instance the field
     * held when they opened, and exportarFile reads the field as well, so initialize must have
     * assigned it before any of those run.
     */
    DatabaseHandler db;
    /**
     * Assigned only by ConfigBackup from backup.ini and then read by that dialog's Save handler.
     * The dump and restore handlers declare their own local WindowsPrefs for connect.ini, which
     * shadows this field and leaves it untouched.
     */
    WindowsPrefs iniFile = null;
    /**
     * Mirrors the stored sugerir setting as initialize reads it; setSugerir writes the setting
     * straight from the checkbox and does not update this field.
     */
    private Boolean lSugerir = false;
    /**
     * SKU length filters shared between the export dialog's checkbox listeners and its two
     * background tasks, which read the values at the moment they run; exportarProductos resets
     * them to short-only each time it opens.
     */
    private boolean skuLargo = false;
    private boolean skuCorto = true;
    /**
     * Set to false when an export task starts and back to true in that task's success or failure
     * handler.
     */
    private boolean canExit = true;

    @FXML
    Button revocarLicencia;
    @FXML
    CheckBox chkCustomer;
    @FXML
    CheckBox chkInventario;
    @FXML
    VBox boxActivar;
    @FXML
    HBox boxAutogen;
    @FXML
    CheckBox chkAutogenerar;
    @FXML
    CheckBox chkCotejamiento;
    @FXML
    CheckBox chkAnterior;
    @FXML
    RadioButton rdSku;
    @FXML
    RadioButton rdNombre;
    @FXML
    Button btnSave;
    @FXML
    TextField txtPref;
    @FXML
    TextField txtNum;
    @FXML
    TextField txtContador;
    @FXML
    TextField txtTelefono;
    @FXML
    Button btnSave2;
    @FXML
    CheckBox chkProducto;
    @FXML
    CheckBox chkCantidad;
    @FXML
    CheckBox chkSugerir;
    @FXML
    Button btnBackup;
    @FXML
    Button btnConfig;
    @FXML
    Button btnDeleteSku;
    @FXML
    Button btnOtherSetting;

    /**
     * Filled by revocarLicencia from the stored license row; its key becomes a path segment of the
     * revocation request.
     */
    License licencia;
    /**
     * Password gate shared by login, showOpenDialog and exportProducts. getPassword sets it to
     * true on a matching password and no code here sets it back to false, so after one success
     * every later gated action skips the prompt until a new controller is created.
     */
    private Boolean result = false;
    /**
     * Holds the path returned by exportarFile after a file export; an empty string means the save
     * dialog was cancelled, which keeps the export dialog open.
     */
    String filename="";

    @Override
    public void setScreenParent(ScreensController screenParent) {
        // Stores the container that owns this screen; every file chooser here takes its owner
        // window from the container's scene.
        myController = screenParent;
    }

    /**
     * Runs once after FXML injection. The order matters: the existence checks and add calls come
     * first so the getters below, including the last-run comparison, find the stored pieces they
     * read.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        Date date = new Date();
        // One Date formatted to second precision is used for both the comparison and the new
        // last-run value, so both calls see the same instant.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        db = new DatabaseHandler();
        if (db.getCustomerConfig()) {
            chkCustomer.setSelected(true);
        } else {
            chkCustomer.setSelected(false);
        }

        // Each add call runs only when its matching exist check returns false, so on later starts
        // this block makes no changes.
        if (!db.existInventarioExtension()) {
            db.addInventarioExtension();
        }
        if (!db.existInventarioBuscarExtension()) {
            db.addInventarioBuscarExtension();
        }
        if (!db.existInventarioAutoExtension()) {
            db.addInventarioAutoExtension();
        }
        if (!db.existInventarioPrefExtension()) {
            db.addInventarioPrefExtension();
        }
        if (!db.existInventarioNumExtension()) {
            db.addInventarioNumExtension();
        }
        if (!db.existContadorExtension()) {
            db.addContadorExtension();
        }
        if (!db.existTelefonoExtension()) {
            db.addTelefonoExtension();
        }
        if (!db.existLastRunExtension()) {
            db.addLastRunExtension();
        }
        if (!db.existProductoCantidadExtension()) {
            db.addProductoCantidadExtension();
        }

        // Read before the clock guard, but only applied to the checkbox after the guard lets
        // execution continue.
        String sugerir = db.getSetting("sugerir");
        // Clock guard: when compareLastRunConfig accepts the current time it is stored as the new
        // last run; otherwise the user gets a message and System.exit ends the process, so none of
        // the controls below are filled.
        if (db.compareLastRunConfig(dateFormat.format(date))) {
            db.setLastRunConfig(dateFormat.format(date));
        } else {

            alert("La fecha/hora es anterior a la ultima registrada \nel sistema abortara la ejecución", false);
            System.exit(0);
        }

        // Only the exact text "1" turns suggestions on; "0", an empty value or any other text
        // leaves them off.
        if (sugerir.equals("1")) {
            lSugerir = true;
        } else {
            lSugerir = false;
        }

        chkSugerir.setSelected(lSugerir);

        // The inventory section and its autogeneration subsection are shown only when their stored
        // flags are on. Search mode 0 selects the SKU radio button and any other number selects
        // the name button, so the pair is always left with exactly one selected.
        if (db.getInventarioConfig()) {
            boxActivar.setVisible(true);
            chkInventario.setSelected(true);
            if (db.getInventarioBuscarConfig() == 0) {
                rdSku.setSelected(true);
                rdNombre.setSelected(false);
            } else {
                rdSku.setSelected(false);
                rdNombre.setSelected(true);
            }
            // Prefix and counter are loaded only when autogeneration is on; with it off the two
            // text fields keep whatever text FXML gave them.
            if (db.getInventarioAutoConfig()) {
                String pref = db.getInventarioPrefConfig();
                int num = db.getInventarioNumConfig();
                chkAutogenerar.setSelected(true);
                boxAutogen.setVisible(true);
                txtPref.setPromptText("Prefijo");
                txtPref.setText(pref);

                txtNum.setPromptText("Número autoincremental");
                txtNum.setText(String.valueOf(num));

            } else {
                boxAutogen.setVisible(false);
            }
        } else {
            boxActivar.setVisible(false);
            chkInventario.setSelected(false);
        }
        if (db.getCantidadConfig()) {
            chkCantidad.setSelected(true);
        } else {
            chkCantidad.setSelected(false);
        }
        // modoSku and modoAnterior are string settings where only "1" counts as checked, the same
        // encoding setCotejamiento and setAnterior write.
        if (db.getSetting("modoSku").equals("1")) {
            chkCotejamiento.setSelected(true);
        } else {
            chkCotejamiento.setSelected(false);
        }

        if (db.getSetting("modoAnterior").equals("1")) {
            chkAnterior.setSelected(true);
        } else {
            chkAnterior.setSelected(false);
        }

        // Accountant name and phone come from the getContadorConfig and getTelefonoConfig values,
        // the ones saveContador writes, not from the separate settings that configContable edits.
        txtContador.setText(db.getContadorConfig());
        txtTelefono.setText(db.getTelefonoConfig());

        if (db.getProductoConfig()) {
            chkProducto.setSelected(true);
        } else {
            chkProducto.setSelected(false);
        }

    }

    @FXML
    private void setCotejamiento() {
        db = new DatabaseHandler();
        // Written the moment the checkbox changes, as "1" or "0"; there is no separate save step
        // for this option.
        db.setSetting("modoSku", chkCotejamiento.isSelected() ? "1" : "0");
    }

    @FXML
    private void setAnterior() {
        db = new DatabaseHandler();
        // Same "1"/"0" encoding as modoSku, read back by initialize.
        db.setSetting("modoAnterior", chkAnterior.isSelected() ? "1" : "0");
    }

    /**
     * Stores the inventory flag first and then refreshes the visible section from storage,
     * repeating the loading steps of initialize so turning the section on shows stored search
     * mode, prefix and counter rather than stale field text.
     */
    @FXML
    private void setInventario() {
        db = new DatabaseHandler();
        db.setInventarioConfig(chkInventario.isSelected());
        if (chkInventario.isSelected()) {
            boxActivar.setVisible(true);
            if (db.getInventarioBuscarConfig() == 0) {
                rdSku.setSelected(true);
                rdNombre.setSelected(false);
            } else {
                rdSku.setSelected(false);
                rdNombre.setSelected(true);
            }
            if (db.getInventarioAutoConfig()) {
                String pref = db.getInventarioPrefConfig();
                int num = db.getInventarioNumConfig();
                chkAutogenerar.setSelected(true);
                boxAutogen.setVisible(true);
                txtPref.setPromptText("Prefijo");
                txtPref.setText(pref);

                txtNum.setPromptText("Número autoincremental");
                txtNum.setText(String.valueOf(num));

            } else {
                boxAutogen.setVisible(false);
            }
        } else {
            boxActivar.setVisible(false);
        }
    }

    /**
     * Stores the flag, then when switched on reloads prefix and counter from storage, which
     * discards any unsaved edits in the two fields.
     */
    @FXML
    private void setAutogenerar() {
        db = new DatabaseHandler();
        db.setInventarioAutoConfig(chkAutogenerar.isSelected());
        if (chkAutogenerar.isSelected()) {
            boxAutogen.setVisible(true);
            String pref = db.getInventarioPrefConfig();
            int num = db.getInventarioNumConfig();
            chkAutogenerar.setSelected(true);
            boxAutogen.setVisible(true);
            txtPref.setPromptText("Prefijo");
            txtPref.setText(pref);

            txtNum.setPromptText("Número autoincremental");
            txtNum.setText(String.valueOf(num));
        } else {
            boxAutogen.setVisible(false);
        }
    }

    /**
     * The radio buttons are deselected by hand rather than through a toggle group; the search mode
     * is stored as 0 for SKU and 1 for name, the values initialize and setInventario test.
     */
    @FXML
    private void setBusquedaSku() {
        rdNombre.setSelected(false);
        db = new DatabaseHandler();
        db.setInventarioBuscarConfig(0);
    }

    @FXML
    private void setBusquedaNombre() {
        rdSku.setSelected(false);
        db = new DatabaseHandler();
        db.setInventarioBuscarConfig(1);
    }

    /**
     * Saves the prefix before parsing the counter, so text that Integer.parseInt rejects, such as
     * an empty field or 12a, throws NumberFormatException after the prefix is already stored and
     * before the confirmation appears.
     */
    @FXML
    private void saveNumerador() {
        db = new DatabaseHandler();
        db.setInventarioPrefConfig(txtPref.getText().toString());
        db.setInventarioNumConfig(Integer.parseInt(txtNum.getText().toString()));

        alert("Auto-Generador de codigos de inventario guardado", false);
    }

    @FXML
    private void saveContador() {
        // Name and phone are written one after the other with no validation, and empty text is
        // stored as it is.
        db = new DatabaseHandler();
        db.setContadorConfig(txtContador.getText().toString());
        db.setTelefonoConfig(txtTelefono.getText().toString()
        );

        alert("Configuración de Contador/Telefono guardado", false);
    }

    /**
     * Shows the password prompt only while result is false; because getPassword blocks in
     * showAndWait, the second test sees the outcome of that prompt. On success the login window
     * opens as a fixed-size application-modal stage, and this method returns without waiting for
     * it to close.
     */
    @FXML
    private void login() throws IOException {
        if (!result) {
            getPassword();
        }
        if (result) {
            Parent root = FXMLLoader.load(getClass().getResource("LoginScreen.fxml"));
            Stage stage = new Stage();
            stage.setResizable(false);
            stage.setTitle("Login en Brarania");
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setScene(new Scene(root, 340, 448));
            stage.show();
        }
    }

    /**
     * Opens the upload login window with the same size and modality as login, but with no password
     * gate in front of it.
     */
    @FXML
    private void loginUpload() throws IOException {

        Parent root = FXMLLoader.load(getClass().getResource("LoginUploadScreen.fxml"));
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle("Login en Brarania");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setScene(new Scene(root, 340, 448));
        stage.show();
    }

    /**
     * Sends the stored license key to the license service with a trailing 0 path segment and reads
     * the first element of the License array in the JSON reply. A token of "0" clears the local
     * license table and, once the dialog is acknowledged with OK, ends the process, matching the
     * dialog's request to restart. Any other token only shows a failure dialog. Malformed JSON, a
     * missing field or an empty array raise JSONException, which is logged and handed to
     * BraraniaErrorManager, while network errors from readUrl propagate to the caller.
     */
    @FXML
    private void revocarLicencia() throws Exception {
        db = new DatabaseHandler();
        licencia = db.getLicenseKey();
        String varLlave = licencia.getKey();
        try {
            JSONObject json = new JSONObject(readUrl("http://app-server.example/secure/licenses/api/" + varLlave + "/0/"));
            JSONArray jsonMainArr = json.getJSONArray("License");

            String token = jsonMainArr.getJSONObject(0).getString("token");
            if (token.equals("0")) {
                db.cleanLicenseTable();
                Action response = Dialogs.create()
                        .title("Licencia Revocada")
                        .masthead("Se ha revocado la licencia")
                        .message("Debes reiniciar la aplicacion para que los cambios surtan efecto.")
                        .actions(Dialog.ACTION_OK)
                        .showConfirm();
                // The process only ends on OK; closing the dialog another way leaves the app
                // running with the license table already cleared.
                if (response == Dialog.ACTION_OK) {
                    System.exit(0);
                }
            } else {
                Dialogs.create()
                        .title("Licencia no Revocada")
                        .masthead("Error revocando la licencia.")
                        .message("Ha ocurrido un error revocando la licencia, intentalo nuevamente.")
                        .actions(Dialog.ACTION_OK)
                        .showConfirm();
            }
        } catch (JSONException e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager myManager = new BraraniaErrorManager(e);
        }

    }

    /**
     * Reads the whole response body into one string in 1024-character chunks, decoding with the
     * platform default charset that InputStreamReader uses without an explicit charset. The
     * finally block closes the reader on both the normal and the exception path; if openStream
     * itself fails, reader is still null and nothing needs closing.
     */
    private static String readUrl(String urlString) throws Exception {
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            while ((read = reader.read(chars)) != -1) {
                buffer.append(chars, 0, read);
            }

            return buffer.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * tipo true shows an error-style dialog and false a confirmation-style one; both carry the
     * title Error and offer only OK, whatever the message says.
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
     * Downloads a fixed SQL file fully into memory, writes it as braraniaDB.sql in the working
     * directory, and then replays it through db.execSQL. Download and write failures propagate as
     * IOException, while failures during the replay are only printed. After a complete replay it
     * asks for a restart and exits on OK.
     */
    public void downloadFile(ActionEvent event) throws FileNotFoundException, IOException {
        db = new DatabaseHandler();
        String fileName = "braraniaDB.sql";
        URL link = new URL("http://app-server.example/sistema/files/FILE_ID-back.sql");
        // The whole body is buffered in a ByteArrayOutputStream before the local file is opened,
        // so the file is only created after the download has finished.
        InputStream in = new BufferedInputStream(link.openStream());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n = 0;
        while (-1 != (n = in.read(buf))) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        byte[] response = out.toByteArray();

        FileOutputStream fos = new FileOutputStream(fileName);
        fos.write(response);
        fos.close();
        StringBuffer fileContents = new StringBuffer();

        try {
            FileReader fr = new FileReader(fileName);
            Scanner sc = new Scanner(fr);
            // Each line is sent to execSQL as its own statement, so the file must hold one
            // complete statement per line; a statement spread over several lines would reach
            // execSQL in pieces.
            while (sc.hasNextLine()) {
                String linea = sc.nextLine();
                db.execSQL(linea);
            }
            fr.close();
            Action respuesta = Dialogs.create()
                    .title("Sincronizacion")
                    .masthead("Se ha sincronizado con app-server.example")
                    .message("Debes reiniciar la aplicacion para que los cambios surtan efecto.")
                    .actions(Dialog.ACTION_OK)
                    .showConfirm();
            if (respuesta == Dialog.ACTION_OK) {
                System.exit(0);
            }
        } catch (FileNotFoundException exception) {
            System.out.println("File " + fileName + " was not found");
        } catch (IOException exception) {
            System.out.println(exception);
        }
    }

    /**
     * Writes a per-user synchronisation script named after the user id, for example user 42 gives
     * 42.sql in the working directory. The script first deletes every row of that user from five
     * tables and then reinserts clients, customers, products, transactions and transaction lines,
     * one INSERT per line, ending with a plain successful line. Text columns go through
     * sqlLiteral, numeric ids and amounts are written bare, and timestamps are wrapped in single
     * quotes without escaping. Write failures only print a message.
     */
    public void generarSync(int userid) {
        db = new DatabaseHandler();
        String extension = ".sql";
        String fileName = String.valueOf(userid) + ".sql";
        ArrayList<ClientesSync> clientes = db.getClients(userid);
        ArrayList<CustomerSync> customers = db.getCustomers(userid);
        ArrayList<TransSync> trans = db.getTrans(userid);
        ArrayList<Trans_lineSync> trans_line = db.getTrans_Lines(userid);
        // The second argument to getProducts is a single space.
        ArrayList<ProductoSync> productos = db.getProducts(userid, " ");
        String cId = String.valueOf(userid);
        // cDel is one string with newline separators, so the five DELETE statements land on five
        // lines; for user 42 the first reads DELETE FROM products WHERE user_id = 42; and the
        // deletes precede all inserts, so replaying the file replaces the user's rows instead of
        // duplicating them.
        String cDel = "DELETE FROM products WHERE user_id = " + cId + ";" + "\n"
                + "DELETE FROM customers WHERE user_id = " + cId + ";" + "\n"
                + "DELETE FROM clients WHERE user_id = " + cId + ";" + "\n"
                + "DELETE FROM trans WHERE user_id = " + cId + ";" + "\n"
                + "DELETE FROM trans_lines WHERE user_id = " + cId + ";";
        // Each header ends with an open parenthesis; the loops below append values in exactly the
        // column order listed, so a column added to a header needs a value appended at the same
        // position in its loop.
        String cHeaderProducts = "INSERT INTO products (user_id, idProduct ,name, description, cost, unit, created, modified, active, sku ) VALUES (";
        String cHeaderCustomer = "INSERT INTO customers (user_id, idCustomer, idClient, client_name, name, phone, address, created, modified, active, type) VALUES (";
        String cHeaderClients = "INSERT INTO clients (user_id, idClient, name, phone, address, created, modified, active ) VALUES (";
        String cHeaderTrans = "INSERT INTO trans (user_id, idTran, idClient, nameClient, date_trans, created, modified, type, mount, description, can_delete, idOld, idCustomer, customer_name ) VALUES (";
        String cHeaderLines = "INSERT INTO trans_lines (user_id, idTrans, idProduct, products_name, products_unit, products_cost, products_sku, gty, created, modified ) VALUES (";
        String Final = "";
        int nerror = 0;
        try {
            FileWriter writer = new FileWriter(fileName);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(cDel);
            bufferedWriter.newLine();
            // Final is rebuilt from its header for every row; for a client whose name is a'b, the
            // name part becomes 'a''b' and the row closes with ); before being written on its own
            // line.
            for (ClientesSync cliente : clientes) {
                Final = cHeaderClients;
                Final = Final + "" + String.valueOf(cliente.get_user_id()) + "";
                Final = Final + "," + String.valueOf(cliente.get_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(cliente.get_name()));
                Final = Final + "," + sqlLiteral(String.valueOf(cliente.get_phone()));
                Final = Final + "," + sqlLiteral(String.valueOf(cliente.get_address()));
                Final = Final + ",'" + cliente.get_created() + "'";
                Final = Final + ",'" + cliente.get_modified() + "'";
                Final = Final + "," + String.valueOf(cliente.get_active()) + ");";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();

            }

            // Customer rows carry both their own id and the owning client id and name, in the
            // order of cHeaderCustomer.
            for (CustomerSync customer : customers) {
                Final = cHeaderCustomer;
                Final = Final + "" + String.valueOf(customer.get_user_id()) + "";
                Final = Final + "," + String.valueOf(customer.get_id()) + "";
                Final = Final + "," + String.valueOf(customer.get_client_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(customer.get_client_name()));
                Final = Final + "," + sqlLiteral(String.valueOf(customer.get_name()));
                Final = Final + "," + sqlLiteral(String.valueOf(customer.get_phone_number()));
                Final = Final + "," + sqlLiteral(String.valueOf(customer.get_address()));
                Final = Final + ",'" + customer.get_created() + "'";
                Final = Final + ",'" + customer.get_modified() + "'";
                Final = Final + "," + String.valueOf(customer.get_active()) + "";
                Final = Final + "," + String.valueOf(customer.get_type()) + ");";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();
            }

            // Product cost and active are written bare, while name, description, unit and sku are
            // escaped literals.
            for (ProductoSync producto : productos) {
                Final = cHeaderProducts;
                Final = Final + "" + String.valueOf(producto.get_user_id()) + "";
                Final = Final + "," + String.valueOf(producto.get_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(producto.get_name()));
                Final = Final + "," + sqlLiteral(String.valueOf(producto.get_describe()));
                Final = Final + "," + String.valueOf(producto.get_cost()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(producto.get_unit()));
                Final = Final + ",'" + producto.get_created() + "'";
                Final = Final + ",'" + producto.get_modified() + "'";
                Final = Final + "," + String.valueOf(producto.get_active()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(producto.get_sku())) + ");";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();
            }
            // In transaction rows the type and the amount are quoted like timestamps, while
            // client, old and customer ids stay bare.
            for (TransSync tran : trans) {
                Final = cHeaderTrans;
                Final = Final + String.valueOf(tran.get_user_id()) + "";
                Final = Final + "," + String.valueOf(tran.get_id()) + "";
                Final = Final + "," + String.valueOf(tran.get_clients_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(tran.get_client_name()));
                Final = Final + ",'" + tran.get_date_trans() + "'";
                Final = Final + ",'" + tran.get_created() + "'";
                Final = Final + ",'" + tran.get_modified() + "'";
                Final = Final + ",'" + tran.get_type() + "'";
                Final = Final + ",'" + String.valueOf(tran.get_mount()) + "'";
                Final = Final + "," + sqlLiteral(String.valueOf(tran.get_describe()));
                Final = Final + "," + String.valueOf(tran.get_can_delete()) + "";
                Final = Final + "," + String.valueOf(tran.get_old_id()) + "";
                Final = Final + "," + String.valueOf(tran.get_customer_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(tran.get_customer_name())) + ");";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();
            }
            // Line rows close with a space before the parenthesis, which still yields one INSERT
            // statement per line.
            for (Trans_lineSync tran_line : trans_line) {
                Final = cHeaderLines;
                Final = Final + String.valueOf(tran_line.get_user_id()) + "";
                Final = Final + "," + String.valueOf(tran_line.get_trans_id()) + "";
                Final = Final + "," + String.valueOf(tran_line.get_product_id()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(tran_line.get_product_name()));
                Final = Final + "," + sqlLiteral(String.valueOf(tran_line.get_product_unit()));
                Final = Final + "," + String.valueOf(tran_line.get_product_cost()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(tran_line.get_product_sku()));
                Final = Final + "," + String.valueOf(tran_line.get_qty()) + "";
                Final = Final + ",'" + tran_line.get_created() + "'";
                Final = Final + ",'" + tran_line.get_modified() + "' );";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();
            }
            // The last line is the bare word successful, which is not an SQL statement.
            bufferedWriter.write("successful");
            bufferedWriter.newLine();
            bufferedWriter.close();
        } catch (IOException ex) {
            System.out.println("Error writing to file '" + fileName + "'");
        }

    }

    /**
     * Restores a chosen SQL dump into the local database, gated by the password prompt and an
     * explicit yes/no warning that current data will be lost. The port comes from the CONFIG
     * section of connect.ini in the working directory, falling back to 3306 when the key is absent
     * or the file cannot be read. The mysql client runs the file as a source command; exit code 0
     * leads to a restart dialog and process exit, any other code shows the error alert.
     */
    @FXML
    private void showOpenDialog(ActionEvent event) throws IOException {

        if (!result) {
            getPassword();
        }
        System.out.println("result " + result);
        if (result) {
            Action response = Dialogs.create().title("Atencion").masthead("Esta accion llevara a perdida de datos").message("Al cargar un respaldo todos los datos actuales se perderan, Seguro desea seguir con la operacion?.").actions(Dialog.ACTION_YES, Dialog.ACTION_NO).showConfirm();
            if (response == Dialog.ACTION_YES) {
                try {
                    FileChooser fileChooser = new FileChooser();
                    FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
                    fileChooser.getExtensionFilters().add(extFilter);
                    File file = fileChooser.showOpenDialog(myController.getScene().getWindow());
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String dbName = "brarania";
                    String dbUser = "root";
                    String dbPass = "DB_PASSWORD";
                    String iniFileLocation = System.getProperty("user.dir") + File.separator + "connect.ini";
                    String port = "3306";
                    try {
                        // This local WindowsPrefs shadows the iniFile field, so reading the port
                        // does not disturb the backup settings held there.
                        WindowsPrefs iniFile = new WindowsPrefs(iniFileLocation);
                        if (iniFile != null) {
                            port = iniFile.getString("CONFIG", "mysql.port", "3306");
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    // Passing an argument array keeps a path containing spaces inside one
                    // argument, and the -e value carries the whole source command including the
                    // path.
                    String[] executeCmd = new String[]{"C:\\xampp\\mysql\\bin\\mysql", "brarania", "-u" + dbUser, "--port=" + port, "-e", " source " + file.getAbsoluteFile().toString()};

                    // waitFor blocks the JavaFX thread until the client exits, so the window does
                    // not respond during a long restore.
                    Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
                    int processComplete = runtimeProcess.waitFor();

                    if (processComplete == 0) {
                        Action response2 = Dialogs.create()
                                .title("Respaldo")
                                .masthead("Respaldo cargado exitosamente")
                                .message("Se ha realizado la carga del respaldo, debes reiniciar la aplicacion para que los cambios surtan efecto.")
                                .actions(Dialog.ACTION_OK)
                                .showConfirm();
                        if (response2 == Dialog.ACTION_OK) {
                            System.exit(0);
                        }
                    } else {
                        fileAlert("Error Creando Archivo \n\n " + file.getAbsoluteFile().toString(), false);
                    }
                    System.out.println("file is " + file.getAbsoluteFile());
                } catch (InterruptedException ex) {
                    Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
    }

    /**
     * Dumps the local database to a user-chosen .sql file with mysqldump, using the same port
     * lookup as showOpenDialog. Unlike the restore, no password prompt guards it, and the result
     * dialog depends only on the process exit code, 0 meaning success.
     */
    @FXML
    private void showSaveDialog(ActionEvent event) throws IOException {

        try {
            FileChooser fileChooser = new FileChooser();
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
            fileChooser.getExtensionFilters().add(extFilter);
            File file = fileChooser.showSaveDialog(myController.getScene().getWindow());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String dbName = "brarania";
            String dbUser = "root";
            String dbPass = "DB_PASSWORD";
            String iniFileLocation = System.getProperty("user.dir") + File.separator + "connect.ini";
            String port = "3306";
            try {
                WindowsPrefs iniFile = new WindowsPrefs(iniFileLocation);
                if (iniFile != null) {
                    port = iniFile.getString("CONFIG", "mysql.port", "3306");
                }
            } catch (IOException ex) {
                Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }

            // mysqldump's -r option names the output file, so the dump is written directly to the
            // chosen path rather than through this process's output stream.
            String executeCmd = "C:\\xampp\\mysql\\bin\\mysqldump -u " + dbUser + " --port=" + port + " " + dbName + " -r \"" + file.getAbsoluteFile().toString() + "\" ";
            System.out.println("dump" + executeCmd);
            Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
            // As in the restore, waitFor holds the JavaFX thread until the dump finishes.
            int processComplete = runtimeProcess.waitFor();

            if (processComplete == 0) {
                fileAlert("Se ha creado el archivo \n\n " + file.getAbsoluteFile().toString(), true);
            } else {
                fileAlert("Error Creando Archivo \n\n " + file.getAbsoluteFile().toString(), false);
            }

            System.out.println("file is " + file.getAbsoluteFile());
        } catch (InterruptedException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @FXML
    private void goToMainScreen(ActionEvent event) {
        // Loads the main screen into the container and then makes it the visible one.
        myController.loadScreen(BraraniaDesktop.screenMainID, BraraniaDesktop.screenMainFile);
        myController.setScreen(BraraniaDesktop.screenMainID);
    }

    @FXML
    private void exportProducts() throws IOException {
        if (!result) {
            getPassword();
        }
        System.out.println("result " + result);
        if (result) {
            String cQuery = "INSERT INTO PRODUCTS( name, _describe, cost, unit, modified, created, active, sku, client_id ) VALUES (";

            FileChooser fileChooser = new FileChooser();
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
            fileChooser.getExtensionFilters().add(extFilter);
            File file = fileChooser.showSaveDialog(myController.getScene().getWindow());

            File myFile = new File("braraNia.sql");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            db = new DatabaseHandler();
            ArrayList<ProductoBak> prod = db.getProducts("");
            FileWriter writer = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bufferedWriter = new BufferedWriter(writer);
            String Final;
            for (ProductoBak producto : prod) {
                Final = cQuery;
                Final = Final + sqlLiteral(String.valueOf(producto.getName()));
                Final = Final + "," + sqlLiteral(String.valueOf(producto.getDescribe()));
                Final = Final + "," + String.valueOf(producto.getCost()) + "";
                Final = Final + "," + sqlLiteral(String.valueOf(producto.getUnit()));
                // dateFormat.format(date) uses the same Date both times, so created and modified
                // are identical in every line of one export.
                Final = Final + ",'" + dateFormat.format(date) + "'";
                Final = Final + ",'" + dateFormat.format(date) + "'";
                Final = Final + "," + String.valueOf(producto.getActive()) + "";
                // With sku AB'1 this part becomes ,@sku'AB''1'@sku, the escaped literal between
                // two markers.
                Final = Final + ",@sku" + sqlLiteral(String.valueOf(producto.getSku())) + "@sku";
                Final = Final + ",@[indroid;insert;client]);";
                bufferedWriter.write(Final);
                bufferedWriter.newLine();
            }
            bufferedWriter.close();
            File f = new File(file.getAbsoluteFile().toString());
            // f points at the same absolute path as the file just written, so the check fails only
            // if the file vanished or is not a regular file.
            if (f.isFile()) {
                fileAlert("Se ha creado el archivo \n\n " + file.getAbsoluteFile().toString(), true);
            } else {
                fileAlert("Error Creando Archivo \n\n " + file.getAbsoluteFile().toString(), false);
            }
        }

    }

    /**
     * tipo true shows an error-style dialog titled Operación Completada and false a
     * confirmation-style dialog titled Error; callers pass true after a successful write and false
     * after a failed one.
     */
    public void fileAlert(String mensaje, Boolean tipo) {
        if (tipo) {
            Dialogs.create()
                    .title("Operación Completada")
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
     * Lets the user pick an .sql file, sets the database handler's client id to 0 and hands the
     * path to JImportFile with a true flag. The constructed object is not kept, so whatever import
     * happens starts from that constructor.
     */
    @FXML
    private void importProducts() throws IOException {
        Boolean choice = false;
        db = new DatabaseHandler();
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
        fileChooser.getExtensionFilters().add(extFilter);
        StringBuffer fileContents = new StringBuffer();
        File file = fileChooser.showOpenDialog(myController.getScene().getWindow());
        String archivo = file.getPath();
        // The client id is set on this fresh handler before JImportFile is created.
        db.setClienteId(0);

        JImportFile importFile = new JImportFile(archivo, true);
    }

    /**
     * Like the other toggle handlers, writes the checkbox state at once; initialize reads it back
     * through getCustomerConfig.
     */
    @FXML
    private void setCustomer() {
        db = new DatabaseHandler();
        db.setCustomerConfig(chkCustomer.isSelected());
    }

    @FXML
    private void setProducto() {
        db = new DatabaseHandler();
        db.setProductoConfig(chkProducto.isSelected());
    }

    @FXML
    private void setCantidad() {
        db = new DatabaseHandler();
        db.setCantidadConfig(chkCantidad.isSelected());
    }

    /**
     * Stores "1" or "0" under sugerir, the encoding initialize tests; lSugerir is not updated.
     */
    @FXML
    private void setSugerir() {
        db = new DatabaseHandler();
        String value = "0";
        if (chkSugerir.isSelected()) {
            value = "1";
        }
        db.setSetting("sugerir", value);
    }

    @FXML
    private void saveBackup() {
        // Opens the scheduled-backup dialog, which blocks here until it closes.
        ConfigBackup();
    }

    /**
     * Opens the uploadFile.fxml window as an application-modal stage of fixed size; an IOException
     * from loading is logged and passed to BraraniaErrorManager.
     */
    @FXML
    private void uploadFile() {
        try {
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("uploadFile.fxml"));
            uploadFileController controller = (uploadFileController) fxmlLoader.getController();
            Scene scene = new Scene((Parent) fxmlLoader.load(), 340, 448);
            Stage stage = new Stage();
            stage.setResizable(false);
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setTitle("Exportar Archivo de distribución de saldo");
            stage.setScene(scene);
            stage.show();

        } catch (IOException e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager myManager = new BraraniaErrorManager(e);
        }

    }

    /**
     * Reads a tab-separated text file chosen from the input folder under the working directory and
     * inserts each line into temp_lines, quoting every field with sqlLiteral. The final dialog
     * reports how many lines were inserted and points the user to the inventory module to use
     * them.
     */
    @FXML
    private void loadInvFile() {
        File theDir = new File("input");

        int regs = 0;
        db = new DatabaseHandler();
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("Text File (*.txt)", "*.txt");
        fileChooser.getExtensionFilters().add(extFilter);
        // The folder path is relative, so it resolves against the process working directory.
        fileChooser.setInitialDirectory(theDir);
        StringBuffer fileContents = new StringBuffer();
        File file = fileChooser.showOpenDialog(myController.getScene().getWindow());
        try {
            FileReader fr = new FileReader(file.getAbsoluteFile().toString());
            Scanner sc = new Scanner(fr);
            while (sc.hasNextLine()) {
                String linea = sc.nextLine();
                // String.split drops trailing empty strings, so a line whose last fields are empty
                // yields fewer than six values and counts as short.
                String[] valores = linea.split("\t");
                // A short line stops the whole import with a message, but the lines before it have
                // already been executed; fields after the sixth are ignored. For example 12,
                // Tornillo, UND, 3.50, ABC123 and 10 separated by tabs give six quoted values in
                // that column order.
                if (valores.length < 6) {
                    alert("El archivo no tiene suficientes campos o no es compatible\nse abortara la importación", false);
                    return;
                }
                // regs counts only lines that reached an insert, so it matches the number shown in
                // the final dialog.
                regs++;
                String query = "INSERT INTO temp_lines(products_id, products_name, products_unit, products_cost, products_sku, qty ) values ( " + sqlLiteral(valores[0]) + "," + sqlLiteral(valores[1]) + "," + sqlLiteral(valores[2]) + "," + sqlLiteral(valores[3]) + "," + sqlLiteral(valores[4]) + "," + sqlLiteral(valores[5]) + ") ;";
                db.execSQL(query);
            }
            fr.close();
            Action respuesta = Dialogs.create()
                    .title("Importación de inventario descartado")
                    .masthead("Se han importado " + String.valueOf(regs) + " registros a la tabla temporal de inventario")
                    .message("para usarlos debe ir al modulo de inventario y \npresionar nuevo, luego hacer click en si.")
                    .actions(Dialog.ACTION_OK)
                    .showConfirm();
            if (respuesta == Dialog.ACTION_OK) {
                return;
            }
        } catch (FileNotFoundException e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager myManager = new BraraniaErrorManager(e);
        } catch (IOException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * Turns any text into a single-quoted SQL string by doubling backslashes and single quotes, so
     * a\b'c becomes 'a\\b''c'. Callers pass String.valueOf of each field, so a null field arrives
     * as the four letters null and is stored as that text.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    /**
     * Builds a modal dialog for two weekly backup schedules, principal and secondary, each with
     * day, hour, minute, AM/PM and a target folder. Current values come from the CONFIG section of
     * backup.ini in the working directory. Saving writes both schedules back to the ini and then
     * replaces two Windows scheduled tasks that run braraniaBackup.exe with argument 1 or 2.
     */
    private void ConfigBackup() {
        ChoiceBox cbDiaPrincipal = new ChoiceBox();
        ChoiceBox cbHoraPrincipal = new ChoiceBox();
        ChoiceBox cbMinPrincipal = new ChoiceBox();
        ChoiceBox cbAmPmPrincipal = new ChoiceBox();

        ChoiceBox cbDiaAnexo = new ChoiceBox();
        ChoiceBox cbHoraAnexo = new ChoiceBox();
        ChoiceBox cbMinAnexo = new ChoiceBox();
        ChoiceBox cbAmPmAnexo = new ChoiceBox();

        Button btnPrincipal = new Button("Ubicacion");
        btnPrincipal.setPrefWidth(280);
        btnPrincipal.setPrefHeight(18);
        btnPrincipal.setStyle("-fx-background-color: #c44748; -fx-text-fill: #fff;");

        Button btnAnexo = new Button("Ubicacion");
        btnAnexo.setPrefWidth(280);
        btnAnexo.setPrefHeight(18);
        btnAnexo.setStyle("-fx-background-color: #c44748; -fx-text-fill: #fff;");

        // These defaults only last until the ini values below overwrite them; the principal minute
        // starts at 05 and the secondary at 00.
        cbDiaPrincipal.getItems().clear();
        cbDiaPrincipal.getItems().addAll("Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo", "Todos");
        cbDiaPrincipal.setValue("Todos");
        cbDiaPrincipal.setPrefWidth(120);
        cbDiaPrincipal.setPrefHeight(16);
        cbDiaPrincipal.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbHoraPrincipal.getItems().clear();
        cbHoraPrincipal.getItems().addAll("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
        cbHoraPrincipal.setValue("01");
        cbHoraPrincipal.setPrefWidth(80);
        cbHoraPrincipal.setPrefHeight(16);
        cbHoraPrincipal.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbMinPrincipal.getItems().clear();
        cbMinPrincipal.getItems().addAll("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55");
        cbMinPrincipal.setValue("05");
        cbMinPrincipal.setPrefWidth(80);
        cbMinPrincipal.setPrefHeight(16);
        cbMinPrincipal.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbAmPmPrincipal.getItems().clear();
        cbAmPmPrincipal.getItems().addAll("AM", "PM");
        cbAmPmPrincipal.setValue("AM");
        cbAmPmPrincipal.setPrefWidth(80);
        cbAmPmPrincipal.setPrefHeight(16);
        cbAmPmPrincipal.setStyle("-fx-background-insets: 0px 2px 2px 0px;");

        cbDiaAnexo.getItems().clear();
        cbDiaAnexo.getItems().addAll("Lunes", "Martes", "Miercoles", "Jueves", "Viernes", "Sabado", "Domingo", "Todos");
        cbDiaAnexo.setValue("Todos");
        cbDiaAnexo.setPrefWidth(120);
        cbDiaAnexo.setPrefHeight(16);
        cbDiaAnexo.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbHoraAnexo.getItems().clear();
        cbHoraAnexo.getItems().addAll("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12");
        cbHoraAnexo.setValue("01");
        cbHoraAnexo.setPrefWidth(80);
        cbHoraAnexo.setPrefHeight(16);
        cbHoraAnexo.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbMinAnexo.getItems().clear();
        cbMinAnexo.getItems().addAll("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55");
        cbMinAnexo.setValue("00");
        cbMinAnexo.setPrefWidth(80);
        cbMinAnexo.setPrefHeight(16);
        cbMinAnexo.setStyle("-fx-background-insets: 0px 2px 2px 0px;");
        cbAmPmAnexo.getItems().clear();
        cbAmPmAnexo.getItems().addAll("AM", "PM");
        cbAmPmAnexo.setValue("AM");
        cbAmPmAnexo.setPrefWidth(80);
        cbAmPmAnexo.setPrefHeight(16);
        cbAmPmAnexo.setStyle("-fx-background-insets: 0px 2px 2px 0px;");

        Stage myStage = new Stage();
        myStage.setTitle("Configurar Respaldos Automaticos ");

        Label lblRespaldoPrincipal = new Label("Respaldo Principal");
        Label lblRespaldoAnexo = new Label("Respaldo Alterno");
        Label lblRespaldoPrincipalDia = new Label("Dia");
        Label lblRespaldoPrincipalHora = new Label("Hora");
        Label lblRespaldoPrincipalMin = new Label("Minuto");
        Label lblRespaldoPrincipalAmPm = new Label("Am/Pm");
        Label lblRespaldoAnexoDia = new Label("Dia");
        Label lblRespaldoAnexoHora = new Label("Hora");
        Label lblRespaldoAnexoMin = new Label("Minuto");
        Label lblRespaldoAnexoAmPm = new Label("Am/Pm");

        VBox vBoxPrincipal = new VBox();
        VBox vBoxAnexo = new VBox();

        HBox hBoxPrincipalLabel = new HBox();
        HBox hBoxPrincipalCombo = new HBox();
        HBox hBoxAnexoLabel = new HBox();
        HBox hBoxAnexoCombo = new HBox();

        String StyleButton = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        String Style = "-fx-text-fill: #fff; ";
        String StyleMain = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        Label lblSeparator = new Label("");

        // backup.ini lives in the working directory, so the dialog and the backup executable must
        // agree on that directory to share settings.
        String iniFileLocation = System.getProperty("user.dir") + File.separator + "backup.ini";
        // The task command is wrapped as double quote, single quote, path, single quote, argument,
        // double quote, so the scheduled task receives the executable path plus its 1 or 2
        // argument as one /TR value.
        String exeFileLocation1 = "\"'" + System.getProperty("user.dir") + File.separator + "braraniaBackup.exe" + "' 1\"";
        String exeFileLocation2 = "\"'" + System.getProperty("user.dir") + File.separator + "braraniaBackup.exe" + "' 2\"";
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // If reading fails, iniFile keeps its earlier value, null on a first call, and the loading
        // block below is skipped.
        try {
            iniFile = new WindowsPrefs(iniFileLocation);
        } catch (IOException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
        lblSeparator.setMinSize(80, 25);
        Button btnSave = new Button("Guardar");
        btnSave.setPadding(new Insets(5, 5, 5, 5));
        btnSave.setStyle(StyleButton);
        btnSave.setMinWidth(80);
        lblRespaldoPrincipalDia.setMinSize(120, 25);
        lblRespaldoPrincipalDia.setStyle(Style);
        lblRespaldoPrincipalDia.setAlignment(Pos.CENTER);
        lblRespaldoPrincipalHora.setMinSize(80, 25);
        lblRespaldoPrincipalHora.setStyle(Style);
        lblRespaldoPrincipalHora.setAlignment(Pos.CENTER);
        lblRespaldoPrincipalMin.setMinSize(80, 25);
        lblRespaldoPrincipalMin.setStyle(Style);
        lblRespaldoPrincipalMin.setAlignment(Pos.CENTER);
        lblRespaldoPrincipalAmPm.setMinSize(80, 25);
        lblRespaldoPrincipalAmPm.setStyle(Style);
        lblRespaldoPrincipalAmPm.setAlignment(Pos.CENTER);
        lblRespaldoPrincipal.setStyle(StyleMain);
        lblRespaldoAnexo.setStyle(StyleMain);
        lblRespaldoAnexoDia.setMinSize(120, 25);
        lblRespaldoAnexoDia.setStyle(Style);
        lblRespaldoAnexoDia.setAlignment(Pos.CENTER);
        lblRespaldoAnexoHora.setMinSize(80, 25);
        lblRespaldoAnexoHora.setStyle(Style);
        lblRespaldoAnexoHora.setAlignment(Pos.CENTER);
        lblRespaldoAnexoMin.setMinSize(80, 25);
        lblRespaldoAnexoMin.setStyle(Style);
        lblRespaldoAnexoMin.setAlignment(Pos.CENTER);
        lblRespaldoAnexoAmPm.setMinSize(80, 25);
        lblRespaldoAnexoAmPm.setStyle(Style);
        lblRespaldoAnexoAmPm.setAlignment(Pos.CENTER);
        lblRespaldoAnexo.setStyle(StyleMain);

        vBoxPrincipal.getChildren().add(lblRespaldoPrincipal);
        hBoxPrincipalLabel.setPadding(new Insets(0, 100, 0, 0));
        hBoxPrincipalLabel.getChildren().add(lblRespaldoPrincipalDia);
        hBoxPrincipalLabel.getChildren().add(lblRespaldoPrincipalHora);
        hBoxPrincipalLabel.getChildren().add(lblRespaldoPrincipalMin);
        hBoxPrincipalLabel.getChildren().add(lblRespaldoPrincipalAmPm);
        hBoxPrincipalCombo.getChildren().add(cbDiaPrincipal);
        hBoxPrincipalCombo.getChildren().add(cbHoraPrincipal);
        hBoxPrincipalCombo.getChildren().add(cbMinPrincipal);
        hBoxPrincipalCombo.getChildren().add(cbAmPmPrincipal);
        hBoxPrincipalCombo.getChildren().add(btnPrincipal);
        vBoxPrincipal.getChildren().add(hBoxPrincipalLabel);
        vBoxPrincipal.getChildren().add(hBoxPrincipalCombo);
        lblRespaldoAnexo.setPadding(new Insets(10, 0, 0, 0));
        vBoxPrincipal.getChildren().add(lblRespaldoAnexo);
        hBoxAnexoLabel.getChildren().add(lblRespaldoAnexoDia);
        hBoxAnexoLabel.getChildren().add(lblRespaldoAnexoHora);
        hBoxAnexoLabel.getChildren().add(lblRespaldoAnexoMin);
        hBoxAnexoLabel.getChildren().add(lblRespaldoAnexoAmPm);
        hBoxAnexoCombo.getChildren().add(cbDiaAnexo);
        hBoxAnexoCombo.getChildren().add(cbHoraAnexo);
        hBoxAnexoCombo.getChildren().add(cbMinAnexo);
        hBoxAnexoCombo.getChildren().add(cbAmPmAnexo);
        hBoxAnexoCombo.getChildren().add(btnAnexo);
        vBoxPrincipal.getChildren().add(hBoxAnexoLabel);
        vBoxPrincipal.getChildren().add(hBoxAnexoCombo);

        // Missing keys load as empty text, except the folders, which default to the accented word
        // Ubicación; the Save handler treats exactly that word as no principal folder chosen.
        if (iniFile != null) {

            String sDiaPrincipal = iniFile.getString("CONFIG", "principal.dia", "");
            String sHoraPrincipal = iniFile.getString("CONFIG", "principal.hora", "");
            String sMinPrincipal = iniFile.getString("CONFIG", "principal.min", "");
            String sAmPmPrincipal = iniFile.getString("CONFIG", "principal.ampm", "");
            String sUbicacionPrincipal = iniFile.getString("CONFIG", "principal.data", "Ubicación");

            String sDiaAnexo = iniFile.getString("CONFIG", "secundario.dia", "");
            String sHoraAnexo = iniFile.getString("CONFIG", "secundario.hora", "");
            String sMinAnexo = iniFile.getString("CONFIG", "secundario.min", "");
            String sAmPmAnexo = iniFile.getString("CONFIG", "secundario.ampm", "");
            String sUbicacionAnexo = iniFile.getString("CONFIG", "secundario.data", "Ubicación");

            cbDiaPrincipal.setValue(sDiaPrincipal);
            cbHoraPrincipal.setValue(sHoraPrincipal);
            cbMinPrincipal.setValue(sMinPrincipal);
            cbAmPmPrincipal.setValue(sAmPmPrincipal);
            // The folder is shown as the button's own text, which is also where the Save handler
            // reads it from.
            btnPrincipal.setText(sUbicacionPrincipal);
            cbDiaAnexo.setValue(sDiaAnexo);
            cbHoraAnexo.setValue(sHoraAnexo);
            cbMinAnexo.setValue(sMinAnexo);
            cbAmPmAnexo.setValue(sAmPmAnexo);
            btnAnexo.setText(sUbicacionAnexo);

        }
        HBox hBoxBtn = new HBox();
        hBoxBtn.setPadding(new Insets(100, 0, 0, 540));
        hBoxBtn.getChildren().add(btnSave);
        vBoxPrincipal.getChildren().add(hBoxBtn);

        // Both folder buttons use a Swing directory chooser and show the chosen absolute path as
        // their text; cancelling leaves the previous text.
        btnPrincipal.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {
                JFileChooser j = new JFileChooser();
                j.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                Integer result = j.showSaveDialog(new JFrame());

                if (result == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = j.getSelectedFile();
                    btnPrincipal.setText(selectedFile.getAbsolutePath());
                }

            }
        });

        btnAnexo.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {
                JFileChooser j = new JFileChooser();
                j.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                Integer result = j.showSaveDialog(new JFrame());

                if (result == JFileChooser.APPROVE_OPTION) {
                    File selectedFile = j.getSelectedFile();
                    btnAnexo.setText(selectedFile.getAbsolutePath());
                }

            }
        });
        // Collects both schedules, saves them to the ini, converts hours to 24-hour form and
        // recreates both scheduled tasks, then closes the dialog.
        btnSave.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {
                try {
                    String diaPrincipal = cbDiaPrincipal.getValue().toString();
                    String horaPrincipal = cbHoraPrincipal.getValue().toString();
                    String minPrincipal = cbMinPrincipal.getValue().toString();
                    String amPmPrincipal = cbAmPmPrincipal.getValue().toString();
                    String dataPrincipal = btnPrincipal.getText().toString();

                    // Without a chosen principal folder every principal field is blanked before
                    // saving; the secondary schedule has no such check.
                    if (dataPrincipal.equals("Ubicación")) {
                        diaPrincipal = "";
                        horaPrincipal = "";
                        minPrincipal = "";
                        amPmPrincipal = "";
                        dataPrincipal = "";
                    }

                    String diaAnexo = cbDiaAnexo.getValue().toString();
                    String horaAnexo = cbHoraAnexo.getValue().toString();
                    String minAnexo = cbMinAnexo.getValue().toString();
                    String amPmAnexo = cbAmPmAnexo.getValue().toString();
                    String dataAnexo = btnAnexo.getText().toString();
                    // The ini is rewritten as two sections: CONFIG with the ten schedule keys and
                    // RESULT with an empty lastrun.
                    Map<String, Map<String, String>> newEntries = new HashMap<String, Map<String, String>>();

                    Map<String, String> config = new HashMap<String, String>();
                    Map<String, String> result = new HashMap<String, String>();

                    config.put("principal.dia", diaPrincipal);
                    config.put("principal.hora", horaPrincipal);
                    config.put("principal.min", minPrincipal);
                    config.put("principal.ampm", amPmPrincipal);
                    config.put("principal.data", dataPrincipal);
                    config.put("secundario.dia", diaAnexo);
                    config.put("secundario.hora", horaAnexo);
                    config.put("secundario.min", minAnexo);
                    config.put("secundario.ampm", amPmAnexo);
                    config.put("secundario.data", dataAnexo);
                    result.put("lastrun", "");

                    newEntries.put("CONFIG", config); //add the section CONFIG
                    newEntries.put("RESULT", result);

                    // The ini is saved before any scheduled task is touched, so it keeps the new
                    // schedule even when a later schtasks call fails.
                    iniFile.save(newEntries);

                    String sUbicacionPrincipal = dataPrincipal;
                    String sUbicacionAnexo = dataAnexo;

                    // convert the 12-hour selection to the 24-hour time schtasks expects
                    if (amPmPrincipal.equals("PM") && !horaPrincipal.equals("12")) {
                        // For example 03 PM becomes 15 and 12 AM becomes 00, while 12 PM and every
                        // other AM hour keep their text; parseInt only drops a leading zero on PM
                        // hours, and 13 to 23 need none.
                        Integer nHora = Integer.parseInt(horaPrincipal);
                        nHora = nHora + 12;
                        horaPrincipal = String.valueOf(nHora);
                    } else if (amPmPrincipal.equals("AM") && horaPrincipal.equals("12")) {
                        horaPrincipal = "00";
                    }
                    if (amPmAnexo.equals("PM") && !horaAnexo.equals("12")) {
                        Integer nHora = Integer.parseInt(horaAnexo);
                        nHora = nHora + 12;
                        horaAnexo = String.valueOf(nHora);
                    } else if (amPmAnexo.equals("AM") && horaAnexo.equals("12")) {
                        horaAnexo = "00";
                    }
                    // horaP and horaA are HH:mm here; the argument lists below append :00 seconds,
                    // so 15 and 05 end as 15:05:00.
                    String horaP = horaPrincipal + ":" + minPrincipal;
                    String horaA = horaAnexo + ":" + minAnexo;
                    String executeCmdPrincipal = "";
                    String executeCmdAnexo = "";
                    String everyPrincipal = "";
                    String everyAnexo = "";

                    if (diaPrincipal.equals("Todos")) {
                        everyPrincipal = "MON,TUE,WED,THU,FRI,SAT,SUN";
                    } else {
                        everyPrincipal = getDia(diaPrincipal);
                    }
                    if (diaAnexo.equals("Todos")) {
                        everyAnexo = "MON,TUE,WED,THU,FRI,SAT,SUN";
                    } else {
                        everyAnexo = getDia(diaAnexo);
                    }
                    String executeCmdDeleteP = "cmd /c schtasks /tn \"brarania principal\" /delete /f ";
                    String executeCmdDeleteA = "cmd /c schtasks /tn \"brarania secundario\" /delete /f ";

                    executeCmdPrincipal = "schtasks /create /tn \"brarania principal\" /tr " + exeFileLocation1 + " /sc weekly /d " + everyPrincipal + " /st " + horaP;
                    executeCmdAnexo = "cmd /c schtasks /create /tn \"brarania secundario\" /tr " + exeFileLocation2 + " /sc weekly /d " + everyAnexo + " /st " + horaA + ":00";

                    // These four argument lists are the commands actually executed: each task is
                    // deleted with /F and then recreated weekly on the chosen days and time, so
                    // saving twice replaces the task instead of creating a second one.
                    // ProcessBuilder passes each list element as one argument.
                    List<String> commandDeletePrincipal = new ArrayList<>();
                    List<String> commandPrincipal = new ArrayList<>();
                    List<String> commandDeleteAnexo = new ArrayList<>();
                    List<String> commandAnexo = new ArrayList<>();

                    commandDeletePrincipal.add("schtasks.exe");
                    commandDeletePrincipal.add("/DELETE");
                    commandDeletePrincipal.add("/TN");
                    commandDeletePrincipal.add("\"brarania principal\"");
                    commandDeletePrincipal.add("/F");

                    commandPrincipal.add("schtasks.exe");
                    commandPrincipal.add("/CREATE");
                    commandPrincipal.add("/TN");
                    commandPrincipal.add("\"brarania principal\"");
                    commandPrincipal.add("/TR");
                    commandPrincipal.add(exeFileLocation1);
                    commandPrincipal.add("/SC");
                    commandPrincipal.add("WEEKLY");

                    commandPrincipal.add("/D");
                    commandPrincipal.add(everyPrincipal);
                    commandPrincipal.add("/ST");

                    commandPrincipal.add(horaP + ":00");

                    commandDeleteAnexo.add("schtasks.exe");
                    commandDeleteAnexo.add("/DELETE");
                    commandDeleteAnexo.add("/TN");
                    commandDeleteAnexo.add("\"brarania secundario\"");
                    commandDeleteAnexo.add("/F");

                    commandAnexo.add("schtasks.exe");
                    commandAnexo.add("/CREATE");
                    commandAnexo.add("/TN");
                    commandAnexo.add("\"brarania secundario\"");
                    commandAnexo.add("/TR");
                    commandAnexo.add(exeFileLocation2);
                    commandAnexo.add("/SC");
                    commandAnexo.add("WEEKLY");

                    commandAnexo.add("/D");
                    commandAnexo.add(everyAnexo);
                    commandAnexo.add("/ST");

                    commandAnexo.add(horaA + ":00");

                    // The four processes run one after another, each awaited before the next
                    // starts; their exit codes are not inspected, so a failed delete, as when the
                    // task does not exist yet, does not stop the create that follows.
                    ProcessBuilder builderDelete1 = new ProcessBuilder(commandDeletePrincipal);
                    Process processDelete1 = builderDelete1.start();
                    processDelete1.waitFor();

                    ProcessBuilder builderPrincipal = new ProcessBuilder(commandPrincipal);
                    Process processPrincipal = builderPrincipal.start();
                    processPrincipal.waitFor();

                    ProcessBuilder builderDelete2 = new ProcessBuilder(commandDeleteAnexo);
                    Process processDelete2 = builderDelete2.start();
                    processDelete2.waitFor();

                    ProcessBuilder builderAnexo = new ProcessBuilder(commandAnexo);
                    Process processAnexo = builderAnexo.start();
                    processAnexo.waitFor();

                } catch (IOException ex) {
                    Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
                // The dialog closes even after an exception, which is only logged.
                myStage.close();
            }

        });

        BorderPane pane = new BorderPane();
        pane.setStyle(StyleMain);
        pane.setTop(vBoxPrincipal);
        myStage.setScene(new Scene(pane, 640, 300));
        myStage.initModality(Modality.APPLICATION_MODAL);
        // showAndWait keeps saveBackup blocked until this dialog closes.
        myStage.showAndWait();

    }

    private String getDia(String dia) {
        String dev = "";
        if (dia.contains("Lunes")) {
            dev = "MON";
        } else if (dia.contains("Martes")) {
            dev = "TUE";
        } else if (dia.contains("Miercoles")) {
            dev = "WED";
        } else if (dia.contains("Jueves")) {
            dev = "THU";
        } else if (dia.contains("Viernes")) {
            dev = "FRI";
        } else if (dia.contains("Sabado")) {
            dev = "SAT";
        } else if (dia.contains("Domingo")) {
            dev = "SUN";
        }
        return dev;
    }

    /**
     * Asks the NTSystem helper for the current Windows user's group IDs and returns true as soon
     * as one equals the fixed SID string, false when none does.
     */
    public static boolean isAdmin() {
        String[] groups = (new NTSystem()).getGroupIDs();
        for (String group : groups) {
            if (group.equals("S-1-5-32-544")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the duplicate-SKU removal across all clients with no password prompt or confirmation,
     * then reports success or failure from the boolean the database call returns.
     */
    @FXML
    private void deleteSku() {
        db = new DatabaseHandler();
        boolean lBorrado = db.BorrarSkuDuplicados();
        if (lBorrado) {
            Dialogs.create()
                    .title("Atencion")
                    .masthead("Se han borrados todos los SKU duplicados")
                    .message("Todos los SKU duplicados de todos los clientes se han borrado")
                    .actions(Dialog.ACTION_YES)
                    .showConfirm();
        } else {
            Dialogs.create()
                    .title("Atencion")
                    .masthead("Ha ocurrido un error")
                    .message("No se han podido borrar los SKU duplicados.")
                    .actions(Dialog.ACTION_YES)
                    .showConfirm();
        }
    }

    /**
     * Opens a modal form for accountant details kept as five separate settings: contador,
     * telefono, direccion, correo and rnc. Saving writes all five settings and closes the form.
     */
    @FXML
    private void configContable() {
        String Style = "-fx-text-fill: #fff; ";
        Label lblContador = new Label("Contador");
        Label lblContadorTelefono = new Label("Telefono");
        Label lblContadorDireccion = new Label("Dirección");
        Label lblContadorCorreo = new Label("Correo");
        Label lblContadorRNC = new Label("RNC/Cedula");

        Button btnSave = new Button("Guardar");
        String StyleButton = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnSave.setPadding(new Insets(5, 5, 5, 5));
        btnSave.setStyle(StyleButton);
        btnSave.setMinWidth(80);
        lblContador.setMinSize(120, 20);
        lblContador.setStyle(Style);
        lblContador.setAlignment(Pos.CENTER_RIGHT);
        lblContadorTelefono.setMinSize(120, 20);
        lblContadorTelefono.setStyle(Style);
        lblContadorTelefono.setAlignment(Pos.CENTER_RIGHT);
        lblContadorDireccion.setMinSize(120, 20);
        lblContadorDireccion.setStyle(Style);
        lblContadorDireccion.setAlignment(Pos.CENTER_RIGHT);
        lblContadorCorreo.setMinSize(120, 20);
        lblContadorCorreo.setStyle(Style);
        lblContadorCorreo.setAlignment(Pos.CENTER_RIGHT);
        lblContadorRNC.setMinSize(120, 20);
        lblContadorRNC.setStyle(Style);
        lblContadorRNC.setAlignment(Pos.CENTER_RIGHT);

        TextField txtContadorNombre = new TextField();
        TextField txtContadorTelefono = new TextField();
        TextField txtContadorDireccion = new TextField();
        TextField txtContadorCorreo = new TextField();
        TextField txtContadorRNC = new TextField();

        txtContadorNombre.setPromptText("Nombre de contador");
        txtContadorTelefono.setPromptText("Telefono");
        txtContadorDireccion.setPromptText("Dirección");
        txtContadorCorreo.setPromptText("Correo Electornico");
        txtContadorRNC.setPromptText("RNC / Cedula");

        txtContadorNombre.setPrefWidth(280);
        txtContadorNombre.setPrefHeight(18);

        VBox vBox = new VBox();
        HBox hBoxLinea1 = new HBox();
        HBox hBoxLinea2 = new HBox();
        HBox hBoxLinea3 = new HBox();
        HBox hBoxLinea4 = new HBox();
        HBox hBoxLinea5 = new HBox();

        hBoxLinea1.getChildren().add(lblContador);
        hBoxLinea1.getChildren().add(txtContadorNombre);
        hBoxLinea2.getChildren().add(lblContadorTelefono);
        hBoxLinea2.getChildren().add(txtContadorTelefono);
        hBoxLinea3.getChildren().add(lblContadorDireccion);
        hBoxLinea3.getChildren().add(txtContadorDireccion);
        hBoxLinea4.getChildren().add(lblContadorCorreo);
        hBoxLinea4.getChildren().add(txtContadorCorreo);
        hBoxLinea5.getChildren().add(lblContadorRNC);
        hBoxLinea5.getChildren().add(txtContadorRNC);

        vBox.getChildren().add(hBoxLinea1);
        vBox.getChildren().add(hBoxLinea2);
        vBox.getChildren().add(hBoxLinea3);
        vBox.getChildren().add(hBoxLinea4);
        vBox.getChildren().add(hBoxLinea5);
        vBox.getChildren().add(btnSave);

        Stage myStage = new Stage();
        myStage.setTitle("Configuración de contador ");

        String StyleMain = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        // Uses the controller's current db field, assigned by initialize or the last handler, both
        // for loading here and in the Save handler below.
        String contador = db.getSetting("contador");
        String telefono = db.getSetting("telefono");
        String direccion = db.getSetting("direccion");
        String correo = db.getSetting("correo");
        String rnc = db.getSetting("rnc");

        // When the stored contador setting is empty, name and phone fall back to getContadorConfig
        // and getTelefonoConfig, the values saveContador writes, so data saved there still shows
        // up; address, email and RNC have no fallback.
        if (contador.isEmpty()) {
            contador = db.getContadorConfig();
            telefono = db.getTelefonoConfig();
        }
        txtContadorNombre.setText(contador);
        txtContadorTelefono.setText(telefono);
        txtContadorDireccion.setText(direccion);
        txtContadorCorreo.setText(correo);
        txtContadorRNC.setText(rnc);
        // Writes all five fields, empty ones included, so a blank field overwrites the stored
        // value.
        btnSave.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                db.setSetting("contador", txtContadorNombre.getText().toString());
                db.setSetting("telefono", txtContadorTelefono.getText().toString());
                db.setSetting("direccion", txtContadorDireccion.getText().toString());
                db.setSetting("correo", txtContadorCorreo.getText().toString());
                db.setSetting("rnc", txtContadorRNC.getText().toString());
                myStage.close();
            }

        });

        BorderPane pane = new BorderPane();
        pane.setStyle(StyleMain);
        pane.setTop(vBox);
        myStage.setScene(new Scene(pane, 320, 300));
        myStage.initModality(Modality.APPLICATION_MODAL);
        myStage.showAndWait();

    }

    /**
     * Opens a modal panel with three checkboxes tied to the clock, init and alone settings plus
     * two maintenance buttons. A setting counts as on only when its text, ignoring case, is si;
     * each checkbox writes si or no as soon as it is toggled.
     */
    @FXML
    private void otherSetting() {

        String Style = "-fx-text-fill: #fff; ";

        CheckBox chkClock = new CheckBox("Activar Reloj en inventario");
        CheckBox chkBackInit = new CheckBox("Respaldo inicial al entrar a brarania");
        CheckBox chkBackAlone = new CheckBox("Respaldo automatico inventario");

        Button btnAnalyze = new Button("Analizar Tablas");
        Button btnRecreate = new Button("Reparar Tablas");

        String StyleButton = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnAnalyze.setPadding(new Insets(5, 5, 5, 5));
        btnAnalyze.setStyle(StyleButton);
        btnAnalyze.setMinWidth(80);

        btnRecreate.setPadding(new Insets(5, 5, 5, 5));
        btnRecreate.setStyle(StyleButton);
        btnRecreate.setMinWidth(80);

        chkClock.setMinSize(120, 20);
        chkClock.setPadding(new Insets(1, 5, 5, 5));
        chkClock.setStyle(Style);
        chkClock.setAlignment(Pos.CENTER_RIGHT);

        chkBackInit.setMinSize(120, 20);
        chkBackInit.setPadding(new Insets(1, 5, 5, 5));
        chkBackInit.setStyle(Style);
        chkBackInit.setAlignment(Pos.CENTER_RIGHT);

        chkBackAlone.setMinSize(120, 20);
        chkBackAlone.setPadding(new Insets(1, 5, 5, 5));
        chkBackAlone.setStyle(Style);
        chkBackAlone.setAlignment(Pos.CENTER_RIGHT);

        VBox vBox = new VBox();
        HBox hBoxLinea1 = new HBox();
        hBoxLinea1.setSpacing(5);

        hBoxLinea1.setPadding(new Insets(50, 50, 5, 5));
        hBoxLinea1.setAlignment(Pos.BOTTOM_CENTER);
        HBox hBoxBoton = new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(btnAnalyze);
        hBoxBoton.getChildren().add(btnRecreate);
        hBoxLinea1.getChildren().add(hBoxBoton);

        vBox.getChildren().add(chkClock);
        vBox.getChildren().add(chkBackInit);
        vBox.getChildren().add(chkBackAlone);
        vBox.getChildren().add(hBoxLinea1);

        Stage myStage = new Stage();
        myStage.setTitle("Configuración de Adicional");

        String StyleMain = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        Boolean lClock = false;
        Boolean lBackInit = false;
        Boolean lBackAlone = false;

        // toLowerCase makes SI and Si count as on as well; any other text, including an empty
        // value, counts as off.
        lClock = db.getSetting("clock").toLowerCase().equals("si");
        lBackInit = db.getSetting("init").toLowerCase().equals("si");
        lBackAlone = db.getSetting("alone").toLowerCase().equals("si");

        chkClock.setSelected(lClock);
        chkBackInit.setSelected(lBackInit);
        chkBackAlone.setSelected(lBackAlone);

        // Shows the text returned by db.Analyze in the result window, which blocks until its Ok
        // button is pressed.
        btnAnalyze.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                String msg = db.Analyze();

                showResult("Base de datos brarania analizada", msg);

            }

        });

        // Calls db.Recreate on eleven tables, one at a time in listing order, and shows no result
        // afterwards; if one call throws, the tables after it are not processed.
        btnRecreate.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                String msg = "";

                db.Recreate("products");
                db.Recreate("clients");
                db.Recreate("customers");
                db.Recreate("license");
                db.Recreate("inventoryimport");
                db.Recreate("exportproducts");
                db.Recreate("setting");
                db.Recreate("config");
                db.Recreate("trans");
                db.Recreate("trans_lines");
                db.Recreate("temp_lines");

            }

        });

        chkClock.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Each toggle is stored at once using the si/no encoding read above.
                Boolean activar = chkClock.isSelected();
                db.setSetting("clock", activar ? "si" : "no");
            }

        });
        chkBackInit.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Boolean activar = chkBackInit.isSelected();
                db.setSetting("init", activar ? "si" : "no");
            }

        });

        chkBackAlone.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                Boolean activar = chkBackAlone.isSelected();
                db.setSetting("alone", activar ? "si" : "no");
            }

        });

        BorderPane pane = new BorderPane();
        pane.setStyle(StyleMain);
        pane.setTop(vBox);
        myStage.setScene(new Scene(pane, 320, 300));
        myStage.initModality(Modality.APPLICATION_MODAL);
        myStage.showAndWait();

    }

    /**
     * Shows a modal utility window with the given title and the message in a monospace Text node,
     * and blocks the caller in showAndWait until it closes. The Ok button gains a drop shadow
     * while hovered, loses it on exit and gets a bloom after a mouse release.
     */
    public void showResult(String header, String msg) {
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle(header);

        String color = "B8B8B8";
        DropShadow shadow = new DropShadow();
        Bloom bloom = new Bloom();
        bloom.setThreshold(0.1);

        Text message = new Text(msg);
        HBox hHeader = new HBox();
        HBox hMsg = new HBox();
        HBox hButton = new HBox();
        Button btnOk = new Button("     Ok      ");
        VBox vBox = new VBox();
        HBox hBoxBoton = new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(btnOk);
        hBoxBoton.setStyle("-fx-background-color: #F40F0F;");

        message.setStyle("-fx-font-family: monospace");
        hHeader.setSpacing(0);
        hHeader.setPadding(new Insets(5, 50, 5, 5));
        hHeader.setStyle("-fx-background-color: #5D0707;");
        hMsg.setSpacing(5);
        hMsg.setPadding(new Insets(5, 45, 5, 5));
        hMsg.getChildren().add(message);
        message.setStyle("-fx-background-color: #" + color + "; -fx-font-family: monospace; -fx-text-fill: #fff;");
        hMsg.setStyle("-fx-background-color: #" + color + ";");
        hButton.setSpacing(5);
        hButton.setPadding(new Insets(50, 50, 5, 5));
        hButton.setStyle("-fx-background-color: #" + color + ";");
        hButton.setAlignment(Pos.BOTTOM_CENTER);

        hButton.getChildren().add(hBoxBoton);

        vBox.getChildren().add(hMsg);
        vBox.getChildren().add(hButton);

        // Pressing Ok closes the stage, which ends showAndWait and returns control to the caller.
        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {

                stage.close();
            }

        });
        btnOk.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                btnOk.setEffect(shadow);
            }
        });
        btnOk.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                btnOk.setEffect(null);
            }
        });
        btnOk.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e) {
                btnOk.setEffect(bloom);
            }
        });
        btnOk.setStyle("-fx-text-fill: #fff; -fx-background-color: #0F86F6; -fx-background-radius: 2;");
        btnOk.setPadding(new Insets(5, 5, 5, 5));
        btnOk.minWidth(120);
        btnOk.prefWidth(120);

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #" + color + "; -fx-font-family: monospace; -fx-text-fill: #fff; ";
        pane.setStyle(Style);
        Scene scene = new Scene(pane, 500, 300);

        stage.setScene(scene);

        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);
        stage.showAndWait();
    }

    /**
     * Shows a modal password prompt and blocks until it closes; callers test result again after
     * this returns.
     */
    private void getPassword() {
        Stage passwordStage = new Stage();
        passwordStage.setResizable(false);
        passwordStage.setTitle("");
        Label lbl1 = new Label("Ingrese password: ");
        PasswordField passwordField = new PasswordField();
        Button btnOk = new Button("Habilitar Opción");
        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The entered text is checked with WindowsPrefs.esClave against admin.pass. Only a
                // match sets result to true; a wrong password closes the prompt with result
                // unchanged, and closing the window any other way has the same effect.
                if (WindowsPrefs.esClave("admin.pass", passwordField.getText())) {

                    result = true;

                }
                passwordStage.close();

            }

        });
        btnOk.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        btnOk.setPadding(new Insets(10, 10, 10, 10));

        VBox vBox = new VBox();
        VBox vBoxBoton = new VBox();
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(lbl1);
        hBox.getChildren().add(passwordField);
        vBox.getChildren().add(hBox);
        vBoxBoton.getChildren().add(btnOk);
        vBox.getChildren().add(vBoxBoton);

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        pane.setStyle(Style);
        Scene scene = new Scene(pane, 400, 150);
        lbl1.setStyle("-fx-text-fill: #fff;");
        passwordStage.setScene(scene);
        passwordStage.initModality(Modality.APPLICATION_MODAL);
        passwordStage.initStyle(StageStyle.UTILITY);
        passwordStage.showAndWait();

    }

    /**
     * Opens a modal picker of all clients in which rows are marked through a checkbox column tied
     * to each Cliente's choice flag. The search field filters by a case-insensitive substring of
     * the name, and the table shows a sorted view of that filtered list.
     */
    @FXML
    private void goToDataCollector() {
        Stage stage = new Stage();
        stage.setTitle("Seleccione Productos de Clientes ");
        BorderPane mainPane = new BorderPane();

        BorderPane clientPane = new BorderPane();

        BorderPane productoPane = new BorderPane();

        final ChoiceBox cbNombres = new ChoiceBox<>();

        Label lblBuscarBarcode = new Label("Busqueda producto ");
        TextField txtBuscar = new TextField();
        Button btnFile = new Button("Exportar");

        // The list is copied into dataClientes below but the Cliente objects are shared, so a
        // choice flag toggled in the table is visible to the Exportar handler.
        ArrayList<Cliente> clientes = db.Obtener_Clientes();

        btnFile.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Collects the ids of every marked client from the full list, including clients
                // hidden by the current filter, and passes them to exportarProductos.
                ArrayList<Integer> myId = new ArrayList<>();
                for (int i = 0; i < clientes.size(); i++) {
                    if (clientes.get(i).getChoice()) {
                        myId.add(clientes.get(i).getID());
                    }
                }
                try {
                    exportarProductos(myId);
                } catch (IOException ex) {
                    Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }

            }

        });
        HBox headerCliente = new HBox();

        Label clienteTxt = new Label("Buscar Cliente");
        final TextField txtCliente = new TextField();

        final TableView tableCliente = new TableView();
        TableColumn<Cliente, String> colClienteNombre = new TableColumn<>("name");
        colClienteNombre.setMinWidth(250);

        colClienteNombre.setCellValueFactory(new PropertyValueFactory<Cliente, String>("name"));

        // The second setCellValueFactory call replaces the first, so the cell value is each
        // Cliente's choice property; CheckCellExport draws its checkbox from the Cliente itself
        // rather than from that value.
        TableColumn colSelect = new TableColumn("Agregar");
        colSelect.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<Disposer.Record, Boolean>, ObservableValue<Boolean>>() {
            public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Disposer.Record, Boolean> cellData) {
                return new SimpleBooleanProperty(cellData.getValue() != null);
            }
        });
        colSelect.setCellFactory(
                new Callback<TableColumn<Disposer.Record, Boolean>, TableCell<Disposer.Record, Boolean>>() {
            @Override
            public TableCell<Disposer.Record, Boolean> call(TableColumn<Disposer.Record, Boolean> column) {
                return new CheckCellExport();
            }
        });
        colSelect.setMinWidth(25);

        colSelect.setCellValueFactory(new PropertyValueFactory<Cliente, Boolean>("choice"));

        tableCliente.getColumns().addAll(colClienteNombre, colSelect);
        txtCliente.setPrefWidth(400);
        headerCliente.setSpacing(5);
        headerCliente.setPadding(new Insets(5, 5, 5, 5));
        headerCliente.getChildren().add(clienteTxt);
        headerCliente.getChildren().add(txtCliente);
        headerCliente.getChildren().add(btnFile);

        tableCliente.getSelectionModel().selectedItemProperty().addListener(
                (observableValue, oldValue, newValue) -> {
                    if (tableCliente.getSelectionModel().getSelectedItem() != null) {

                    }
                }
        );

        ObservableList<Cliente> dataClientes
                = FXCollections.observableArrayList(
                        clientes);
        // The filtered list starts with a predicate that accepts everything; the text listener
        // replaces it on each change of the search field.
        FilteredList<Cliente> filteredCliente = new FilteredList<> (dataClientes, (item) -> true);

        tableCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.ENTER) {
                    // Escape closes the picker; both Enter and Escape are consumed here.
                    Cliente item = (Cliente) tableCliente.getSelectionModel().getSelectedItem();

                    event.consume();
                } else if (event.getCode() == KeyCode.ESCAPE) {
                    stage.close();
                    event.consume();
                }
            }

        });
        tableCliente.setOnMouseClicked
                (new EventHandler<MouseEvent>() {
                    @Override
                    public void handle(MouseEvent mouseEvent) {

                        if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                            if (mouseEvent.getClickCount() == 2) {
                                Cliente item = (Cliente) tableCliente.getSelectionModel().getSelectedItem();

                            }
                        }
                    }

                });

        // Typing TOR matches both Motores and Tornillos, because name and filter are lowercased
        // before indexOf.
        txtCliente.textProperty().addListener((observable, oldValue, newValue) -> {
            filteredCliente.setPredicate(cliente -> {
                // If filter text is empty, display all clients.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }

                // Compare the client name with the filter text.
                String lowerCaseFilter = newValue.toLowerCase();

                if (cliente.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {

                    return true;
                }
                return false; // Does not match.
            }
            );
        }
        );

        txtCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {

                // Enter or Down moves focus to the table and selects the first row only when more
                // than one client matches; Escape closes the picker.
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.DOWN) {
                    if (filteredCliente.size() > 1) {
                        tableCliente.requestFocus();
                        tableCliente.getSelectionModel().clearAndSelect(0);
                    } else if (filteredCliente.size() == 1) {
                        Cliente item = filteredCliente.get(0);
                    }
                    keyEvent.consume();
                } else {
                    if (keyEvent.getCode() == KeyCode.ESCAPE) {
                        stage.close();
                        keyEvent.consume();
                    }
                }
            }
        }

        );

        // Add sorted (and filtered) data to the table.
        SortedList<Cliente> sortedCliente
                = new SortedList<>(filteredCliente);

        // Bind the SortedList comparator to the TableView comparator.
        sortedCliente.comparatorProperty()
                .bind(
                        tableCliente.comparatorProperty());

        // The table receives the sorted view, so the row indexes CheckCellExport uses refer to the
        // sorted, filtered order.
        tableCliente.setItems(
                sortedCliente);
        clientPane.setTop(headerCliente);

        clientPane.setCenter(
                tableCliente);
        mainPane.setCenter(
                clientPane);

        stage
                .setScene(new Scene(mainPane, 640, 480));
        stage
                .initModality(Modality.APPLICATION_MODAL);
        stage
                .show();

        stage
                .setOnShown(new EventHandler<WindowEvent>() {
                    @Override
                    public void handle(WindowEvent event) {
                        event.consume();

                        txtBuscar.requestFocus();
                        System.out.println("size ");
                    }
                });
    }

    /**
     * Table cell that shows a checkbox for each non-empty row and keeps it in step with the row's
     * Cliente. The row object is looked up from the table's items by the cell index, both when
     * drawing and when clicked.
     */
    private class CheckCellExport extends TableCell<Disposer.Record, Boolean> {

        final CheckBox cellButton = new CheckBox("");

        CheckCellExport() {

            cellButton.setStyle(null);

            // A click flips the Cliente's choice flag rather than copying the checkbox state, so
            // the two agree as long as updateItem has drawn the current value.
            cellButton.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {
                    Cliente currentPerson = (Cliente) CheckCellExport.this.getTableView().getItems().get(CheckCellExport.this.getIndex());
                    int nRow = CheckCellExport.this.getIndex();
                    if (currentPerson.getChoice()) {
                        currentPerson.setChoice(false);
                    } else {
                        currentPerson.setChoice(true);
                    }
                }
            }
            );
        }

        @Override
        protected void updateItem(Boolean t, boolean empty) {
            super.updateItem(t, empty);
            if (!empty) {
                int nRow = CheckCellExport.this.getIndex();
                Cliente currentPerson = (Cliente) CheckCellExport.this.getTableView().getItems().get(CheckCellExport.this.getIndex());

                setGraphic(cellButton);
                if (currentPerson.getChoice()) {
                    cellButton.setSelected(true);
                } else {
                    cellButton.setSelected(false);
                }
            } else {
                setGraphic(null);
            }
        }
    }

    /**
     * Opens a modal dialog that copies active products of the given client ids into the
     * exportproducts table, filtered by SKU length. Two checkboxes choose SKUs shorter or longer
     * than eight characters; each change updates skuCorto or skuLargo and refreshes the expected
     * count. One button only fills the table, the other fills it and then writes the rows to an
     * .sql file through exportarFile. Each copy runs as a Task on a daemon thread, with its
     * message bound to the progress label while it runs.
     */
    private void exportarProductos(ArrayList<Integer> ids) throws IOException {
        // This local handler shadows the field for the dialog's listeners and tasks, while
        // exportarFile still reads the field.
        DatabaseHandler db = new DatabaseHandler();
        int myCliente = db.getClienteId();
        String cliente = db.getClienteName();
        // Resetting both flags matches the checkbox defaults set below, chk1 on and chk2 off, so
        // each new dialog starts with short SKUs only.
        skuCorto = true;
        skuLargo = false;
        ArrayList<Cliente> clientes = db.Obtener_Clientes();
        ArrayList<Integer> myId = new ArrayList<>();
        Stage mystage = new Stage();

        mystage.setTitle("Exportando productos");
        Label lblTarget = new Label("Esta seguro que desea crear archivos temporales para exportar ");
        VBox vBox = new VBox();
        CheckBox chk1 = new CheckBox("SKU menores a 8 caracteres");
        CheckBox chk2 = new CheckBox("SKU mayores a 8 caracteres");
        HBox hBoxTarget = new HBox();
        VBox vBoxCheck = new VBox();
        HBox hBoxSource = new HBox();
        VBox vBoxOpt = new VBox();
        HBox hBoxReg = new HBox();

        Label lblReg1 = new Label("Registros : ");
        Label lblReg2 = new Label("0");
        Label lblReg3 = new Label("de");
        Label lblReg4 = new Label("0");
        Button btnDevice = new Button("Exportar a Dispositivo");
        Button btnFile = new Button("Exportar a Archivo");

        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnDevice.setPadding(new Insets(5, 5, 5, 5));
        btnDevice.setStyle(Style);
        btnDevice.setMinWidth(120);
        btnDevice.setPadding(new Insets(10, 10, 10, 10));

        btnFile.setPadding(new Insets(5, 5, 5, 5));
        btnFile.setStyle(Style);
        btnFile.setMinWidth(100);
        btnFile.setPadding(new Insets(10, 10, 10, 10));

        lblTarget.setMinSize(500, 25);
        lblTarget.setStyle("-fx-text-fill: #fff; ");
        chk1.setMinSize(300, 25);
        chk1.setStyle("-fx-text-fill: #fff; ");
        chk1.setSelected(true);
        // Each change updates the shared flag before recounting, so the count reflects both boxes
        // at once.
        chk1.selectedProperty().addListener(new ChangeListener<Boolean>() {

            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                skuCorto = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(ids, skuCorto, skuLargo)));
            }
        }
        );
        chk2.setMinSize(300, 25);
        chk2.setStyle("-fx-text-fill: #fff; ");
        chk2.setSelected(false);
        chk2.selectedProperty().addListener(new ChangeListener<Boolean>() {

            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                skuLargo = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(ids, skuCorto, skuLargo)));
            }
        }
        );

        lblReg1.setMinSize(120, 20);
        lblReg1.setStyle("-fx-text-fill: #fff;");
        lblReg2.setMinSize(80, 20);
        lblReg2.setAlignment(Pos.CENTER_RIGHT);
        lblReg2.setStyle("-fx-text-fill: #fff;");
        lblReg3.setMinSize(30, 20);
        lblReg3.setAlignment(Pos.CENTER);
        lblReg3.setStyle("-fx-text-fill: #fff;");
        lblReg4.setMinSize(80, 20);
        lblReg4.setAlignment(Pos.CENTER_LEFT);
        lblReg4.setStyle("-fx-text-fill: #fff;");

        HBox vBoxBoton = new HBox();
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnDevice);
        vBoxBoton.getChildren().add(btnFile);

        hBoxTarget.setSpacing(5);
        hBoxTarget.setPadding(new Insets(5, 5, 5, 5));
        hBoxTarget.getChildren().add(lblTarget);
        vBoxCheck.setSpacing(5);
        vBoxCheck.setPadding(new Insets(5, 5, 5, 5));
        vBoxCheck.getChildren().add(chk1);
        vBoxCheck.getChildren().add(chk2);
        hBoxSource.setSpacing(5);
        hBoxSource.setPadding(new Insets(5, 5, 5, 5));

        vBoxOpt.setSpacing(5);
        vBoxOpt.setPadding(new Insets(5, 5, 5, 5));
        hBoxReg.setSpacing(5);
        hBoxReg.setPadding(new Insets(5, 5, 5, 5));
        hBoxReg.getChildren().add(lblReg1);
        hBoxReg.getChildren().add(lblReg2);
        hBoxReg.getChildren().add(lblReg3);
        hBoxReg.getChildren().add(lblReg4);
        vBox.getChildren().add(hBoxTarget);
        vBox.getChildren().add(vBoxCheck);

        vBox.getChildren().add(hBoxSource);
        vBox.getChildren().add(vBoxOpt);
        vBox.getChildren().add(hBoxReg);
        vBox.getChildren().add(vBoxBoton);
        // The initial total is computed once with the reset flags; the checkbox listeners keep it
        // current afterwards.
        lblReg4.setText(String.valueOf(db.getTotalProducts(ids, skuCorto, skuLargo)));
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        vBoxBoton.setPadding(new Insets(100, 20, 20, 40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

        // Device export: fills exportproducts and reports the row count, with no file written.
        Task<Void> taskImport = new Task<Void>() {
            @Override
            public Void call() throws InterruptedException {

                ArrayList<Integer> clientes = new ArrayList<Integer>();
                String idClientes = "";
                // Ids 3 and 7 build 3,7, and the trailing comma is cut to give (3,7); the IN list
                // needs at least one id, because an empty list leaves idClientes empty and the
                // query without its parenthesised list.
                for (int i = 0; i < ids.size(); i++) {
                    idClientes = idClientes + ids.get(i) + ",";
                }
                if (!idClientes.isEmpty()) {
                    idClientes = "(" + idClientes.substring(0, idClientes.length() - 1) + ")";
                }

                String finalQuery = "";
                // Both boxes checked selects lengths above or below eight, one box selects one
                // side, and neither adds no length condition; a SKU of exactly eight characters
                // matches none of the three filters.
                if (skuLargo && skuCorto) {
                    finalQuery = finalQuery + "and ( LENGTH( sku ) > 8 OR LENGTH( sku ) < 8 )";
                }
                if (skuLargo && !skuCorto) {
                    finalQuery = finalQuery + " and LENGTH( sku ) > 8 ";
                }

                if (skuCorto && !skuLargo) {
                    finalQuery = finalQuery + " and LENGTH( sku ) < 8 ";
                }

                String mysql = "insert  into `exportproducts` ( _id, name, _describe, cost, unit, created, active, sku, client_id) (SELECT _id, name, _describe, cost, unit, created, active, sku, client_id FROM `products` where client_id in " + idClientes + " " + finalQuery + " and active = 1); ";
                // The table is emptied before each copy, so it only holds the latest selection;
                // updateMessage then posts the row count to the JavaFX thread for the bound label.
                db.execSQL("DELETE FROM exportProducts ;");
                db.execSQL(mysql);
                updateMessage(String.valueOf(db.getExportProducts()));
                return null;
            }
        };

        // Success and failure handlers run on the JavaFX thread; each unbinds the label before
        // setting text, since a bound property cannot be set directly.
        taskImport.setOnSucceeded(e -> {

            lblReg2.textProperty().unbind();
            int regs = db.getTotalProducts(ids, skuCorto, skuLargo);
            lblReg2.setText(String.valueOf(regs));
            alert("Se crearon los registros para exportar !", true);
            canExit = true;
            mystage.close();
        });

        // Failure also closes the dialog, after the error message.
        taskImport.setOnFailed(e -> {
            lblReg2.textProperty().unbind();
            canExit = true;
            alert("Error en la creación de registros", true);
            mystage.close();
        });

        Task<Void> taskImport2 = new Task<Void>() {
            @Override
            public Void call() throws InterruptedException {

                ArrayList<Integer> clientes = new ArrayList<Integer>();
                String idClientes = "";
                for (int i = 0; i < ids.size(); i++) {
                    idClientes = idClientes + ids.get(i) + ",";
                }
                if (!idClientes.isEmpty()) {
                    idClientes = "(" + idClientes.substring(0, idClientes.length() - 1) + ")";
                }

                // Same filter as the device task, built with conditionals: longer only gives and
                // length(sku) > 8, shorter only gives and length(sku) < 8, both give the OR form,
                // and neither gives an empty string.
                String finalQuery = skuLargo ? "and length(sku) > 8" : "";
                finalQuery = (skuLargo && skuCorto) ? "and ( length(sku) > 8 OR length(sku) < 8 )" : finalQuery + (skuCorto ? "and length(sku) < 8" : "");

                String mysql = "insert  into `exportproducts` ( _id, name, _describe, cost, unit, created, active, sku, client_id) (SELECT _id, name, _describe, cost, unit, created, active, sku, client_id FROM `products` where client_id in " + idClientes + " " + finalQuery + " and active = 1); ";
                db.execSQL("DELETE FROM exportProducts ;");
                db.execSQL(mysql);
                updateMessage(String.valueOf(db.getExportProducts()));
                return null;
            }
        };

        // When the save dialog in exportarFile is cancelled, filename is empty, so no message is
        // shown and the export dialog stays open with this button already disabled.
        taskImport2.setOnSucceeded(e -> {

            lblReg2.textProperty().unbind();
            int regs = db.getTotalProducts(ids, skuCorto, skuLargo);
            filename = exportarFile();
            lblReg2.setText(String.valueOf(regs));
            if (!filename.isEmpty()) {
                alert("Se creo el archivo " + filename, true);
                mystage.close();
            }
            canExit = true;

        });

        taskImport2.setOnFailed(e -> {

            lblReg2.textProperty().unbind();
            canExit = true;
            alert("Error en la creación de registros", true);

            mystage.close();
        });
        btnDevice.setOnAction(
                new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // A Task can run only once, so its button is disabled before the thread starts;
                // setDaemon lets the JVM exit without waiting for the copy.
                btnDevice.setDisable(true);
                lblReg2.textProperty().bind(taskImport.messageProperty());
                canExit = false;
                Thread thread = new Thread(taskImport);
                thread.setDaemon(
                        true);
                thread.start();

            }

        });
        btnFile.setOnAction(
                new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // Same start sequence as the device button, bound to the file task instead.
                btnFile.setDisable(true);
                lblReg2.textProperty().bind(taskImport2.messageProperty());
                canExit = false;
                Thread thread = new Thread(taskImport2);
                thread.setDaemon(
                        true);
                thread.start();

            }

        });

        String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        BorderPane pane = new BorderPane();
        pane.setStyle(stylePane);
        pane.getChildren().add(vBox);
        mystage.setScene(
                new Scene(pane, 450, 350));
        // showAndWait blocks the picker's Exportar handler until this dialog closes.
        mystage.showAndWait();

    }

    /**
     * Asks for a target .sql file and writes every row of db.getAllExportProducts as one INSERT
     * line, then returns the absolute path, or an empty string when the dialog is cancelled. All
     * rows share one created timestamp taken before writing. Name and description go through
     * sqlLiteral, while unit, sku and client name are placed between single quotes as they are.
     */
    private String exportarFile()
    {
        String filename = "";
        FileChooser fileChooser = new FileChooser();
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
        fileChooser.getExtensionFilters().add(extFilter);
        File file = fileChooser.showSaveDialog(myController.getScene().getWindow());
        // A cancelled dialog returns before any data is read or any alert is shown.
        if (file == null) {
            return filename;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // Reads through the controller's db field, which sees the rows the export task just copied
        // because both handlers use the same database.
        ArrayList<Producto> prd = db.getAllExportProducts();
        BufferedWriter output = null;
        try {
            output = new BufferedWriter(new FileWriter(file));
            // Values follow this column order: id, name, description, cost, unit, created, sku,
            // client id and client name, each statement on its own line.
            String header = "insert into products ( _id, name, _describe, cost, unit, created, sku, client_id, client_name ) ";
            for (int i = 0; i < prd.size(); i++) {
                output.write(header
                        + " values( "
                        + prd.get(i).getId() + ","
                        + sqlLiteral(String.valueOf(prd.get(i).getName())) + ", "
                        + sqlLiteral(String.valueOf(prd.get(i).getDescribe())) + ","
                        + prd.get(i).getCost() + ",'"
                        + prd.get(i).getUnit() + "','"
                        + dateFormat.format(date) + "','"
                        + prd.get(i).getSku() + "',"
                        + prd.get(i).getClientId() + ",'"
                        + prd.get(i).getClientName() + "') "
                        + "\n");

            }

            output.close();
        } catch (IOException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
        fileAlert("Se ha creado el archivo \n\n " + file.getAbsoluteFile().toString(), true);
        filename = file.getAbsoluteFile().toString();
        return filename;
    }

}
