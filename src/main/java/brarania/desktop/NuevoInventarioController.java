/*
 * Runs a JavaFX window for entering inventory count lines. Products are picked by sku or by name
 * from in-memory product lists, become TranLine rows in an editable table, and are totalled into
 * line, quantity and amount labels. initialize installs settings and key handlers, and initData
 * must then be called with the stage and inventory id, because it loads the product lists, the
 * pending lines and the clock that later handlers use. Each change is passed to db through its
 * *_temp calls and mirrored in two pairs of lists kept in step by sku: arrayLineas/lasLineas for
 * the table, and listaGeneralProductos/listaGeneralProductosTodos for the search dialogs. Side
 * windows built in code cover searching, importing, exporting, printing, missing products, reports
 * and saving, which can also write a backup file of SQL lines.
 */
package brarania.desktop;
import javafx.scene.control.skin.VirtualFlow;
import brarania.desktop.models.Inventario;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;

import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javax.swing.Timer;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;
import javafx.collections.FXCollections;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.util.Callback;
import javafx.util.converter.DoubleStringConverter;
import brarania.desktop.models.Cliente;
import java.io.File;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.WindowEvent;
import brarania.desktop.models.ProductoBak;
import javafx.geometry.Bounds;
import javafx.stage.Modality;
import java.util.Collections;
import javafx.scene.control.RadioButton;
import javafx.stage.StageStyle;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.ParseException;
import java.util.Calendar;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.StackPane;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import com.sun.javafx.scene.control.ContextMenuContent;
import javafx.geometry.Side;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javafx.scene.control.PasswordField;
import javafx.scene.control.Toggle;
import javafx.scene.effect.Bloom;
import javafx.scene.effect.DropShadow;
import java.time.format.DateTimeFormatter;
import javafx.util.StringConverter;
import java.util.function.Predicate;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

@SuppressWarnings({"unchecked", "rawtypes", "deprecation"})
public class NuevoInventarioController implements Initializable {
    // Swing timer that ticks the elapsed-time label once a second. initData creates it only when
    // lClock is set, so the calls on it are guarded: startClock checks lClock first, and
    // saveInventario tests it for null before stopping it.
    public Timer t;

    // Elapsed time as hh:mm:ss text. The clock tick rewrites it every second, initData loads it
    // from a stored inventory, and saveInventario stores it back with the inventory through
    // setEllapsed.
    public String timeString = "";

    private VirtualFlow flow;
    // One-based count of the lines searchInList scanned before it stopped. It is reset to zero at
    // the start of each search, and the row selected afterwards is pos - 1.
    private int pos = 0;

    // products, data, filteredData, sortedData and table hold the product list of the other-client
    // dialog in searchOtroProductos. They are fields and not locals because filterOtroProductos
    // and onOtroProductoSelected reach them from outside that method.
    public ArrayList<Producto> products;
    public ObservableList<Producto> data;
    // The product currently loaded in the entry fields. The search dialogs, the sku popup and the
    // add-product dialogs set it, and addArticulo reads its id and sku when it saves a line and
    // then resets it to the placeholder product.
    private Producto producto = new Producto();
    TableView<Producto> table = new TableView<>();
    FilteredList<Producto> filteredData;
    SortedList<Producto> sortedData;

    public boolean first_time = false;
    public String firstChar = "";
    // Four random digits that initialize builds. Mensaje shows them and turns on editing names in
    // all clients only when they are typed back exactly.
    public String passwordLocal = "";

    // Handler that all db.* calls of this controller go through, except importarProductos and
    // exportarProductos, which make their own local DatabaseHandler. initialize creates it, and
    // the discard button in estasSeguro replaces it with a new instance.
    DatabaseHandler db;

    // Strict-mode flag read from db.getInventarioConfig. It selects declare_elements_strict over
    // declare_elements_normal, decides which entry field gets focus after an entry, and in
    // recalcular decides which extra columns are shown first.
    boolean inventario = false;
    private boolean autogenerar = false;
    // Cleared while an import or export task runs. The import window's close handler consumes
    // close requests while it is false, and the done and error handlers set it back to true.
    private boolean canExit = true;
    private String msg = "";

    // One-shot flag for onFocusChanged. The first time txtSku gains focus, focus is redirected and
    // the flag is cleared, so later focus changes of txtSku are left alone.
    final BooleanProperty firstTime = new SimpleBooleanProperty(true);

    //configuracion
    private Boolean lClock = true;
    // Set from the "alone" setting. When true, saveInventario writes a backup file behind a
    // progress window before it closes. onImportDone clears it, so the save it triggers writes no
    // file.
    private Boolean lBackup = true;

    // valCantidad comes from db.getCantidadConfig; when true, the quantity is entered first and
    // focus then moves to sku or name. The hiding handlers of the add-product dialogs set
    // requestCantidad, and once showAndWait returns it sends focus back to txtCantidad.
    boolean requestCantidad = false, valCantidad = false;

    // Current client id, refreshed by readLine. It scopes nearly every line, product and report
    // call of this class.
    int varClientId;
    private String varClientName;
    // varTotal, varCantidad and varLineas feed lblTotal, lblCantidad and lblLineas. calcularTotal,
    // recalcular and borrarRegistro recompute them, but none of these sets the labels itself, so
    // the callers set the labels afterwards.
    private Double varTotal=0.00;
    private Double varCantidad=0.00;
    private int varLineas = 0;
    private Date date = new Date();

    // Grouped format with two decimals, used for line totals and the quantity and total labels.
    // For example, 1234.5 prints as 1,234.50 with an English locale's symbols.
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00"); 
    // Same grouping with no decimals, used for the line count label; 1234 prints as 1,234.
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    // Pending inventory lines, in table order. lasLineas wraps the same TranLine objects. New
    // lines go in at index 0 of both lists, and several handlers rebuild lasLineas from
    // arrayLineas, so every add must reach both lists.
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;

    // Inventory being edited, loaded in initData when inventario_id is not 0. startClock creates
    // an empty one when it is still null, so that its elapsed text can always be read.
    private Inventario actual;

    // Set from the "sugerir" setting. When true, initData loads db.Obtener_Lista_Todos(0) as the
    // general list, and searchProductos adds a cliente column and checks which client a picked
    // product belongs to.
    private boolean buscarTodos = false;
    // Set from the "modoAnterior" setting. When no suggestion list is used, initData chooses
    // between the previous-inventory list and db.Obtener_Lista_Anterior based on this flag.
    private boolean modoAnterior = false;
    // Quick mode, toggled by chkModo through activarModoRapido. When it is set together with
    // valCantidad, picking a product or pressing Enter calls addArticulo at once instead of moving
    // focus to the cost field.
    private boolean modoRapido = false;
    // Set from the "modoSku" setting. In recalcular it makes the article column show the name and
    // the unit as two styled texts instead of an editable name cell.
    boolean modoSku = false;
    private boolean editarNameTodos = false;
    private boolean editarCostTodos = false;
    // True when searching by sku; initialize sets it from db.getInventarioBuscarConfig()==0, and
    // seekSku, seekName and otherSetting change it later. It picks txtSku or txtArticulo as the
    // focus target and the sort mode used by mostrarProductos.
    boolean optimizarSku = true;
    // Pending choice of the radio group in otherSetting. It is copied into optimizarSku only when
    // the Cambiar button is pressed.
    private boolean activar=false;

    // Length filters of the export window, bound to its two checkboxes. The count label, the
    // export task's SQL condition and onExportDone all read them, so they must be set before the
    // task starts.
    private boolean skuLargo = false;
    private boolean skuCorto = true;

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    // Groups chkName and chkSku in initData, so that only one of the two search radio items can be
    // selected.
    private ToggleGroup grupoMenuBotton = new ToggleGroup(); 

    double colArticuloWidth = 0;
    double colCantidadWidth = 0;
    // recalcular divides colCostoWidth by three to size each of the three cost sub-columns.
    double colCostoWidth = 0;
    double colTotalWidth = 0;

    // When true, saveInventario reloads the lines from db before it saves. onImportDone clears it,
    // so the save it starts keeps the lines the import built in memory.
    boolean load = true;

    @FXML
    SplitPane splitpane;

    @FXML
    Label lblTime;

    @FXML
    Parent root;

    @FXML
    Label lblLineas, lblCantidad, lblTotal;

    @FXML
    DatePicker txtFecha;

    @FXML
    TextArea txtComentario;

    // Main table of TranLine rows. Adds, deletes and edits often replace its items with a new
    // lasLineas, and recalcular sets up its columns.
    @FXML
    TableView listaInventario;

    // Article column. Depending on modoSku, recalcular gives it either a read-only name-and-unit
    // text flow or an editable name cell with a commit handler.
    @FXML
    TableColumn colArticulo;
    // Parent column. recalcular replaces its children with the Anterior, Actual and Diferencia
    // quantity sub-columns it builds at run time.
    @FXML
    TableColumn colCantidad;

    // Built anew by recalcular on every call and set as the children of colCantidad. Only
    // colCantidadQty is editable, and its commit handler is what saves quantity edits.
    TableColumn colCantidadAnterior,colCantidadQty,colCantidadDiferencia;

    // Parent column that recalcular fills with the previous, current and difference cost
    // sub-columns.
    @FXML
    TableColumn colCosto;

    // Cost sub-columns built by recalcular; only colCostQty is editable, and its commit handler
    // saves cost edits.
    TableColumn colCostAnterior,colCostQty,colCostDiferencia;

    @FXML
    TableColumn colTotal;

    // Injected columns that recalcular first shows or hides by inventario and then hides again, so
    // in the end their data appears through the sub-columns of colCantidad and colCosto.
    @FXML
    TableColumn colAnterior, colDif, colCostoAnterior, colSku, colCostoDif;

    // Entry fields for the product being added. Their key handlers come from
    // declare_elements_strict or from declare_elements_normal, depending on inventario.
    @FXML
    TextField txtArticulo, txtSku;
    // Unit choice. declare_elements_new fills its items and maps digit and letter keys to units.
    @FXML
    ChoiceBox cbUnidad;
    // Numeric entry fields. The mode-specific length listeners strip characters other than digits
    // and one point, and cut the text at ten characters.
    @FXML
    TextField txtCosto, txtCantidad;

    @FXML
    Button btnBuscar, btnBuscar1, btnAdd, btnAddTodos, btnProductoAdd, btnSortClear, btnSave;

    // chkAddAll picks addProductosTodos over addProductos. chkConservador merges repeated skus
    // into one line and enables cost and quantity editing in searchProductos. chkEditNameAll sends
    // name edits through the *_all db calls.
    @FXML
    CheckMenuItem chkAddAll, chkConservador, chkTotalInventario,chkEditNameAll;

    @FXML
    CheckBox chkEditSkuAll;

    // chkEditCostAll sends cost edits through the *_all db calls; chkModo drives modoRapido.
    @FXML
    CheckMenuItem chkEditCostAll, chkModo;

    // Radio items for searching by sku or by name. initData selects one of them from optimizarSku,
    // and request_first_time reads chkSku.
    @FXML
    RadioMenuItem chkSku,chkName;

    @FXML
    MenuButton menuButton;

    // Totals panel that hideTotal hides while chkTotalInventario is selected.
    @FXML
    SplitPane splitTotal;

    // Text field for searching the table; Enter runs searchInList and Alt+N opens the product
    // search.
    @FXML
    TextField lblSearch;
    @FXML
    Button  btnFaltantes;

    // Sku suggestion menu shown under txtSku. The strict-mode key handler hides and drops the
    // previous menu on every key, so only one menu is open at a time.
    ContextMenu popup;
    TextField currentParentField;
    ArrayList<Producto> listaGeneralProductos,listaGeneralProductosTodos;

    // System.nanoTime origin of the clock. The tick shows the time from startTime to now, and
    // startClock moves startTime back by the stored elapsed seconds to resume.
    long startTime;

    // Cleared when a search dialog opens and set again when a product is picked. The focus
    // listener of txtArticulo opens a search only while it is true, and prdFaltantes uses it to
    // filter by name or by sku.
    Boolean showName=true;

    // First setup step, run once after FXML injection. It creates db, reads the client, applies
    // settings, sets focus and installs key and mouse handlers. It does not load product lists,
    // lines or the clock; initData does that and must be called next.
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // startClock sets startTime again before it starts the timer, so this value is replaced
        // before any tick reads it.
        startTime = System.nanoTime();
        db = new DatabaseHandler();

        LocalDate dNow = LocalDate.now(); 
        // Loads varClientId and varClientName before any later step reads them.
        readLine();

        // Defaults the inventory date to today. initData overwrites it when an existing inventory
        // is opened.
        txtFecha.setValue(dNow);

        // create a number of random characters
        final String alphabet = "0123456789";
        final Random random = new SecureRandom();
        final int randomLen = 4;

        // Appends four characters, each drawn uniformly from the ten digits in alphabet. For
        // example, draws of 3, 0, 7 and 7 make passwordLocal "3077".
        for (int i = 0; i < randomLen; i++)
        {
           char c = alphabet.charAt(random.nextInt(10));
           passwordLocal = passwordLocal + c;
        }

        chkAddAll.setSelected(true);

        // Merging repeated skus is on by default. Both addArticulo and the import task test this
        // box before merging.
        chkConservador.setSelected(true);

        // The setting is compared to "si" ignoring case. Any other value hides the clock label and
        // keeps initData from creating the timer.
        if(db.getSetting("clock").toLowerCase().equals("si")){
          lClock = true;
        }else{
          lClock = false;
          lblTime.setVisible(false);
        }

        // Only "si", ignoring case, turns the backup file of saveInventario on.
        if(db.getSetting("alone").toLowerCase().equals("si")){
          lBackup = true;
        }else{
          lBackup = false;
        }

        // Each of these three settings turns its mode on only for the exact text "1"; any other
        // value leaves the field at its default of false.
        if(db.getSetting("sugerir").equals("1")){
            buscarTodos = true;
        }

        if(db.getSetting("modoAnterior").equals("1")){
            modoAnterior = true;
        }

        if(db.getSetting("modoSku").equals("1")){
            modoSku = true;
        }

        if (inventario){
        if (db.getInventarioBuscarConfig()==1)  {
            
        } 
        }

        // Shows the starting totals, which are all zero at this point.
        lblLineas.setText(formatoEntero.format(varLineas));
        lblCantidad.setText(formatoDecimal.format(varCantidad));
        lblTotal.setText(formatoDecimal.format(varTotal));

        // inventario is read here, after the block above, so the earlier check of inventario sees
        // only its default value of false.
        inventario = db.getInventarioConfig();
        autogenerar = db.getInventarioAutoConfig();
        valCantidad = db.getCantidadConfig();

        // Sku search unless db.getInventarioBuscarConfig returns a value other than 0.
        optimizarSku = db.getInventarioBuscarConfig()==0;

            // The table is disabled while the handlers are installed and enabled again once they
            // are in place.
            listaInventario.setDisable(true);
            // Puts the entry fields, the unit list and producto in their blank state. The
            // mode-specific method called next then replaces the key handlers of the entry fields.
            declare_elements_new();
            // In both branches, focus goes to txtCantidad when valCantidad is set, and otherwise
            // to txtSku or txtArticulo by inventario and optimizarSku. The same choice runs again
            // just below, so the final focus does not depend on which branch ran.
            if(inventario){
                declare_elements_strict();
                if (valCantidad) {
                          txtCantidad.requestFocus();    
                        }else{
                            if (inventario) {
                                if(optimizarSku){
                                  txtSku.requestFocus(); 
                                }else{
                                  txtArticulo.requestFocus(); 
                                }
                            }else{
                              txtSku.requestFocus();
                            }
                        }
            }else{
                declare_elements_normal();
                if (valCantidad) {
                          txtCantidad.requestFocus();    
                        }else{
                            if (inventario) {
                                if(optimizarSku){
                                  txtSku.requestFocus(); 
                                }else{
                                  txtArticulo.requestFocus(); 
                                }
                            }else{
                              txtSku.requestFocus();
                            }
                        } 
            }

            if (valCantidad) {
              txtCantidad.requestFocus();    
            }else{
                if (inventario) {
                  if(optimizarSku){
                    txtSku.requestFocus(); 
                  }else{
                    txtArticulo.requestFocus(); 
                  }
              }else{
                txtSku.requestFocus();
              }
            }
        
        // In strict mode with name search, txtSku is made focus-traversable so Tab can still reach
        // it.
        if (inventario){
            if (db.getInventarioBuscarConfig()==1)  {
                    txtSku.setFocusTraversable(true);
            }
        }

        listaInventario.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // The combinations are parsed from text on every key press;
                // KeyCodeCombination.valueOf reads the modifier names and the key name from
                // strings such as "ALT+A".
                final KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                final KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                final KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                final KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                final KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                final KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                final KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                final KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                final KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                final KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                final KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                final KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");

                // The Delete event is consumed even when no row is selected, so Delete never
                // reaches other handlers of the table.
                if(event.getCode() == KeyCode.DELETE){
                    TranLine item = (TranLine) listaInventario.getSelectionModel().getSelectedItem(); 
                    event.consume();
                    if (item!=null) {
                        TableView.TableViewSelectionModel selectionModel = listaInventario.getSelectionModel();
                        ObservableList selectedCells = selectionModel.getSelectedCells();
                        // A selected item implies at least one selected cell, so get(0) has a cell
                        // to read. Its row is passed along with the item.
                        TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                        int row = tablePosition.getRow();
                    borrarRegistro(item,row);
                    }
                }else{
                    if(kcAltA.match(event)||kcAltGrA.match(event)||kcAltC.match(event)||kcAltGrC.match(event)){
                        try {
                            if (chkAddAll.isSelected()) {
                                addProductosTodos();
                            } else {
                                addProductos();  
                            }
                        } catch (IOException ex) {
                            Logger.getLogger(NuevoInventarioController.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        event.consume();
                    }else{
                        if(kcAltB.match(event)||kcAltGrB.match(event)){
                            // Mode -1 searches name and sku anywhere in the text, and false keeps
                            // the search on listaGeneralProductos.
                            searchProductos(-1, "",false);
                        }else{
                            if (kcAltI.match(event)||kcAltGrI.match(event)) {
                                borrarControls();
                            }else{
                                if (kcAltO.match(event)||kcAltGrO.match(event)) {
                                     searchOtroProductos(-1);
                                }else{
                                    if (kcAltT.match(event)||kcAltGrT.match(event)) {
                                     searchProductos(-1, "",true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        // A right click on a row asks to delete that line, the same as the Delete key does.
        listaInventario.setOnMouseClicked(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
          if(mouseEvent.getButton().equals(MouseButton.SECONDARY)){
              TranLine item = (TranLine) listaInventario.getSelectionModel().getSelectedItem(); 
              if (item!=null) {
                    TableView.TableViewSelectionModel selectionModel = listaInventario.getSelectionModel();
                    ObservableList selectedCells = selectionModel.getSelectedCells();
                    TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                    int row = tablePosition.getRow();
                    borrarRegistro(item,row);
              }
          }
        }
        });

        listaInventario.setDisable(false);

        // Redirects the first focus of txtSku through onFocusChanged; see firstTime.
        txtSku.focusedProperty().addListener((observable, oldValue, newValue) ->
                onFocusChanged(observable, oldValue, newValue));

        // A left click on an empty name field clears showName and opens the general product
        // search.
        txtArticulo.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    if (txtArticulo.getText().toString().isEmpty()) {
                        showName=false;
                        searchProductos(-1, "", false);
                    }
                }
            }
        });

         // When txtArticulo gains focus while showName is true, txtSku is enabled and the search
         // opens. searchProductos clears showName as soon as it runs, which keeps this listener
         // from opening another dialog until a pick sets showName again.
         txtArticulo.focusedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldPropertyValue, Boolean newPropertyValue)
            {
                if (newPropertyValue && showName) {
                    txtSku.setDisable(false);                     
                    searchProductos(-1, "", false);
                }
            }
        });

        // Only sets the hint text; the search behaviour of lblSearch is installed in initData.
        lblSearch.setPromptText("Buscar");

    }

    // Second setup step, called with the window and the inventory id, which is 0 for a new
    // inventory. It blocks Escape, builds the clock, offers to keep or discard pending lines,
    // loads the general product list and the lines, computes totals and installs the search
    // shortcuts. Handlers installed in initialize rely on the lists and the stage set here.
    public void initData(Stage stageRoot, int id){
        stage = stageRoot; 
        inventario_id = id;

        // modoSku is read again here, so recalcular below uses the current setting.
        if(db.getSetting("modoSku").equals("1")){
            modoSku = true;
        }

        // The event filter runs in the capture phase for the whole window, so consuming Escape
        // here keeps every control in this window from receiving it.
        stage.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent Event) {
                if(Event.getCode().equals(KeyCode.ESCAPE)){
                    Event.consume();
                }
            }
        });

        // Runs on the Swing timer thread every second and hands the label update to the FX thread
        // with Platform.runLater, because JavaFX nodes may only be changed on that thread.
        final ActionListener updateClockAction = new ActionListener() {
          @Override
          public void actionPerformed(java.awt.event.ActionEvent e) {
            Platform.runLater(new Runnable() {
              @Override public void run() {
                long current = System.nanoTime();

                //Computemos el tiempo
                long estimatedTime_recordset = current - startTime;
                // Rounds the nanosecond difference to whole seconds. For example, 3725.4e9 ns
                // gives 3725 s: 3725 / 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 % 60
                // = 5 seconds, shown as 01:02:05.
                long totalSecs = Math.round (estimatedTime_recordset / 1000000000.0);

                long hours = totalSecs / 3600;
                long minutes =  (totalSecs % 3600) / 60;
                long seconds = totalSecs % 60;

                timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                lblTime.setText(timeString);
              }
            });
          }
        };

        // The timer is created here only when the clock setting is on. It does not run until
        // startClock starts it on the first edit, add or delete.
        if (lClock) {
        t = new Timer(1000, updateClockAction);
        }

        // When db.empty_temp() is false, the user chooses. No goes on to estasSeguro, where the
        // lines can still be kept or discarded. Yes keeps them and resets inventario_id to 0, so
        // the kept lines are handled as a new inventory.
        if(!db.empty_temp()){
            Action response = Dialogs.create()
              .title("Atención")
              .masthead("Ya existen lineas de inventario, desea conservar las lineas existentes ?")
              .message("Si Presiona [SI] continuara trabajando el inventario con las lineas actuales\n"
                  + "si presiona en [NO] se comenzara un inventario en blanco.")
              .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
              .showConfirm();

              if (response == Dialog.ACTION_NO) {
                    estasSeguro("Existen " + String.valueOf(db.countTemp()) + " Registros de un inventario previo.");
             } else {
                 inventario_id = 0;
             }

        }

        // actual stays null for a new inventory; startClock copes with that.
        if (inventario_id != 0) {
          actual = db.Obtener_Inventario(inventario_id);
        }

        //Creamos la lista general
        if(buscarTodos){
          // buscarTodos comes first. Otherwise modoAnterior looks up the id of the previous
          // inventory and uses db.Obtener_Lista_Inventario_Anterior only when that id is above 0,
          // falling back to db.Obtener_Lista_Anterior. Without modoAnterior,
          // db.Obtener_Lista_Anterior is used.
          listaGeneralProductos = db.Obtener_Lista_Todos(0);
        }else{
          if(modoAnterior){ //Modo Anterior!
            int lastinv = 0;
            // For a new inventory the client's latest inventory id is used; for an existing one,
            // the inventory before it.
            if (inventario_id == 0) {
                lastinv = db.getLastInvId(varClientId);
              } else {
                lastinv = db.getInventarioAnterior(varClientId, inventario_id);
            }
            
            if(lastinv > 0){
                listaGeneralProductos = db.Obtener_Lista_Inventario_Anterior(inventario_id, varClientId, 0);
            }else{
                listaGeneralProductos = db.Obtener_Lista_Anterior(inventario_id, varClientId, 0);
            }
          }else{
              listaGeneralProductos = db.Obtener_Lista_Anterior(inventario_id, varClientId, 0);

          }
        }

        // Restores the comment, the date and the elapsed time from the stored inventory, then
        // loads its lines and totals.
        if (inventario_id != 0) {
          // LocalDate.parse accepts only ISO text such as yyyy-MM-dd and throws
          // DateTimeParseException for any other form.
          LocalDate dNow = LocalDate.parse(actual.getDate());

          txtComentario.setText(actual.getDescribe());
          txtFecha.setValue(dNow);

            readLine();
            // getLines must run before recalcular, which sets the table items from lasLineas and
            // sums arrayLineas.
            getLines();
            recalcular();

           lblLineas.setText(formatoEntero.format(varLineas));
           lblCantidad.setText(formatoDecimal.format(varCantidad));
           lblTotal.setText(formatoDecimal.format(varTotal));

             // startClock later resumes counting from this same stored text, read again through
             // actual.getEllapsed.
             timeString = actual.getEllapsed();

              // An empty stored time shows zeros; any other text is shown as it is.
              if (actual.getEllapsed().isEmpty()) {
                lblTime.setText("00:00:00");
              } else {
                lblTime.setText(timeString);
              }

        }else{
            // A new inventory still loads pending lines, because the user may have kept lines from
            // an earlier session.
            getLines();
            recalcular();
            lblLineas.setText(formatoEntero.format(varLineas));
            lblCantidad.setText(formatoDecimal.format(varCantidad));
            lblTotal.setText(formatoDecimal.format(varTotal));
        }
        
        System.out.println("Height " + (stage.getHeight()-300) + " Width " + (stage.getWidth()-500));

        inventario = db.getInventarioConfig();
        autogenerar = db.getInventarioAutoConfig();

        // Both radio items join one group, so selecting one deselects the other.
        chkName.setToggleGroup(grupoMenuBotton);
        chkSku.setToggleGroup(grupoMenuBotton);

        System.out.println("optimizarSku" + optimizarSku);
        // The radio items mirror optimizarSku as loaded from the settings.
        if(optimizarSku){
            chkSku.setSelected(true);
            chkName.setSelected(false);
        }else{
            chkSku.setSelected(false);
            chkName.setSelected(true);
        }

        //Atajos se Listas
        lblSearch.setOnKeyPressed(new EventHandler<KeyEvent>() {
          @Override
          public void handle(KeyEvent keyEvent) {
            final KeyCombination kcAltN = KeyCodeCombination.valueOf("ALT+N");
            final KeyCombination kcAltGrN = KeyCodeCombination.valueOf("CTRL+ALT+N");

            // Enter searches the table for the text, and Alt+N, or Ctrl+Alt+N, opens the general
            // product search.
            if (keyEvent.getCode() == KeyCode.ENTER) {
              searchInList();
              keyEvent.consume();
            }else {
              if(kcAltN.match(keyEvent)||kcAltGrN.match(keyEvent)){
                searchProductos(-1, "",false);
                keyEvent.consume();
              }
            }

          }
        });
    }

    // Action of the sku popup items. The item text starts with the sku, padded, before " -> ", so
    // the text up to that separator is trimmed and looked up with db.Obtener_Producto_from_sku;
    // for example "AB12        -> ..." gives "AB12".
    EventHandler<ActionEvent> popupAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            MenuItem src = (MenuItem) e.getTarget();
            String text = src.getText();
            String[] arrayCod = text.split(" -> ");
            String cod = arrayCod[0].trim();

            //El texto es "sku -> descripcion", se toma el Sku
            txtSku.setText(cod);

            Producto item = db.Obtener_Producto_from_sku(txtSku.getText().toString());
            // When the sku is not found, the fields keep what was set above and producto stays
            // unchanged.
            if (item!=null) {
                producto = item;
                txtArticulo.setText(producto.getName());
                txtSku.setText(producto.getSku());
                // capitalize upper-cases the first letter so the value matches the unit items; for
                // example "libra" becomes "Libra".
                cbUnidad.setValue(capitalize(producto.getUnit()));
                txtCosto.setText(String.valueOf(producto.getCost()));
                txtCantidad.requestFocus();  
            }
        }
    };

    // Variant for item texts that start with the name: it takes the first twelve characters after
    // " -> " as the sku and trims them.
    EventHandler<ActionEvent> popupActionName = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            MenuItem src = (MenuItem) e.getTarget();
            String text = src.getText();
            String[] arrayCod = text.split(" -> ");
            // The text after " -> " must be at least twelve characters long, or substring throws
            // StringIndexOutOfBoundsException.
            String cod = arrayCod[1].substring(0, 12).trim();

            //El Sku son los primeros 12 caracteres despues del " -> "
            txtSku.setText(cod);

            Producto item = db.Obtener_Producto_from_sku(txtSku.getText().toString());
            if (item!=null) {
                producto = item;
                txtArticulo.setText(producto.getName());
                txtSku.setText(producto.getSku());
                cbUnidad.setValue(capitalize(producto.getUnit()));
                txtCosto.setText(String.valueOf(producto.getCost()));
                txtCantidad.requestFocus();  
            }
        }
    };

    // Window of this controller, set in initData. cancelInventario and saveInventario close it,
    // and the file chooser and Toast use it as owner.
    private Stage stage; 
    // 0 while a new inventory is being created, otherwise the id being edited. It decides between
    // insert and update in saveInventario and scopes the line reads.
    private int inventario_id;
    // Set by getPassword when the typed password is accepted. It stays true afterwards, so later
    // checks of the sku column box in printInventario do not ask again.
    private Boolean result = false;
    // State of the missing-products dialog in prdFaltantes. products1 and tempProducts1 hold the
    // rows from db.ObtenerFaltante, and data1, filteredData1 and sortedData1 feed its table;
    // filterFaltantesByText works on filteredData1.
    private ArrayList<TranLine> products1;
    private ArrayList<TranLine> tempProducts1;
    private ObservableList<TranLine> data1;
    private FilteredList<TranLine> filteredData1;
    SortedList<TranLine> sortedData1;

    // Moves focus to the sku field or the name field, depending on chkSku, and records that the
    // first focus request was made.
    public void request_first_time() {
        if (chkSku.isSelected()) {
            txtSku.requestFocus();
        }else{
            txtArticulo.requestFocus();
        }

        first_time = true;
    }


    // Loads the pending lines for this inventory and client. It also adds each line's product to
    // listaGeneralProductos, and to listaGeneralProductosTodos when that is loaded, if its sku is
    // not there yet, so the search dialogs find products typed in earlier. It must run after
    // initData has loaded listaGeneralProductos.
    private void getLines() {
        arrayLineas = db.Obtener_Lineas_temp(inventario_id, varClientId);
        // The table list is built from arrayLineas, so both hold the same TranLine objects in the
        // same order. The edit handlers rely on this, since they change the shared TranLine
        // objects.
        lasLineas = FXCollections.observableArrayList(arrayLineas);
        for (int i = 0; i < arrayLineas.size(); i++) {

            TranLine linea = arrayLineas.get(i);
            int listaPos = searchInLista(linea.getProductSku());
            Producto newPrd = new Producto();
            newPrd.setId(0);
            newPrd.setName(linea.getProductName());
            newPrd.setUnit(linea.getProductUnit());
            newPrd.setSku(linea.getProductSku());
            newPrd.setCost(linea.getProductCost());
            // The Actual shown in the search dialogs comes from db.getQtySku for the sku, not from
            // this single line.
            newPrd.setActual(db.getQtySku(linea.getProductSku()));
            newPrd.setAnterior(0.0);
            System.out.println("listapos " + listaPos);
            // When both lists lack the sku, the same Producto object goes into both, so a later
            // setName or setCost through one list shows in the other.
            if (listaPos == -1) {
//            guardar la linea en lista general
                listaGeneralProductos.add(newPrd);
            }

            if (listaGeneralProductosTodos != null) {
                int listaGeneralPos = searchInListaGeneral(linea.getProductSku());
                System.out.println("pos in lista general " + listaGeneralPos);
                if (listaGeneralPos == -1) {
                    listaGeneralProductosTodos.add(newPrd);
                }
            }

        }
    }

    // Rebuilds the column setup of the main table from the current flags, sets lasLineas as its
    // items, and recomputes varLineas, varCantidad and varTotal from arrayLineas. It does not
    // touch the labels; callers set them afterwards.
    private void recalcular() {

        // Shows or hides the extra columns by strict mode; the sub-column setup further down then
        // hides them again.
        if (!inventario) {
            colAnterior.setVisible(false);
            colDif.setVisible(false);
            colCostoAnterior.setVisible(false);
            colCostoDif.setVisible(false);

        } else {
            colAnterior.setVisible(true);
            colDif.setVisible(true);
            colCostoAnterior.setVisible(true);
            colCostoDif.setVisible(true);
        }
        colSku.setVisible(false);

        listaInventario.setEditable(true);
        // Product2Mix pairs the name with the unit, and the cell draws them as two Text nodes in
        // one TextFlow so each can have its own style class. No commit handler is set in this
        // branch, so names cannot be saved from the table in this mode.
        if (modoSku == true) {
            colArticulo.setCellValueFactory((Callback<TableColumn.CellDataFeatures<TranLine, Product2Mix>, ObservableValue<Product2Mix>>) c
                    -> new SimpleObjectProperty<>(new Product2Mix(c.getValue().getProductName(), c.getValue().getProductUnit())));
            colArticulo.getStyleClass().add("list-cell-border");
            colArticulo.getStyleClass().add("list-cell");
            colArticulo.setCellFactory(column -> {
                return new TableCell<TranLine, Product2Mix>() {
                    @Override
                    protected void updateItem(Product2Mix item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused while scrolling, so an empty or null item must clear
                        // both the text and the graphic.
                        if (item == null || empty) {
                            setText(null);
                            setGraphic(null);
                        } else {
                            Text t = new Text(item.getProducto());
                            t.getStyleClass().add("list-cell2");
                            setStyle("-fx-font-weight: bold;");
                            Text t2 = new Text(item.getUnidad());
                            t2.getStyleClass().add("list-cell3");
                            TextFlow flow = new TextFlow(t, t2);
                            flow.setTextAlignment(TextAlignment.LEFT);
                            setText(null);
                            setGraphic(flow);
                        }
                    }

                };
            });

        } else {
            colArticulo.setCellValueFactory(new PropertyValueFactory<>("productName"));
            colArticulo.setCellFactory(TextFieldTableCell.forTableColumn());
            colArticulo.getStyleClass().add("list-cell-border");
            colArticulo.getStyleClass().add("list-cell-bold");
            // Saves a name typed in the table. It updates the line, rebuilds lasLineas from
            // arrayLineas, passes the line to db.edit_temp_all when chkEditNameAll is selected or
            // to db.edit_temp otherwise, and renames the product in both general lists so the
            // searches show the new name.
            colArticulo.setOnEditCommit(
                    new EventHandler<CellEditEvent<TranLine, String>>() {
                @Override
                public void handle(CellEditEvent<TranLine, String> t) {
                    // The row index addresses the table items, whose order can differ from
                    // arrayLineas after a column sort.
                    int index = t.getTablePosition().getRow();
                    System.out.println("index " + index);
                    // Any edit starts the clock if it is not running yet.
                    startClock();
                    TranLine item = t.getTableView().getItems().get(index);
                    item.setProductName(t.getNewValue());
                    // Total and difference are refreshed from the line; for example qty 4 at cost
                    // 2.50 gives 10.00, and qty 4 against a last qty of 6 gives a difference of
                    // -2.
                    item.setTotal(formatoDecimal.format(item.getQty() * item.getProductCost()));
                    item.setDif(item.getQty() - item.getLastQty());
                    // The old list is emptied and a new one is built from arrayLineas. It holds
                    // the same TranLine objects, so the new name set above is kept.
                    lasLineas.removeAll(lasLineas);
                    lasLineas = FXCollections.observableArrayList(arrayLineas);
                    listaInventario.setItems(lasLineas);
                    if (chkEditNameAll.isSelected()) {
                        db.edit_temp_all(item, false, chkEditNameAll.isSelected(), false, varClientId);
                    } else {
                        db.edit_temp(item, varClientId);
                    }

                    // After saving, the old name is set to the new one, so the next edit starts
                    // from this name.
                    item.setProductOldName(item.getProductName());

                    int listaPos = searchInLista(item.getProductSku());
                    if (listaPos != -1) {
                        listaGeneralProductos.get(listaPos).setName(item.getProductName());
                    }
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                        if (listaGeneralPos != -1) {
                            listaGeneralProductosTodos.get(listaGeneralPos).setName(item.getProductName());
                        }
                    }

                    System.out.println("colarticulo");
                    // Focus returns to quantity when valCantidad is set, and otherwise to sku or
                    // name by inventario and optimizarSku.
                    if (valCantidad == true) {
                        txtCantidad.requestFocus();

                    } else {

                        if (inventario == true) {
                            if (optimizarSku == true) {
                                txtSku.requestFocus();
                            } else {
                                txtArticulo.requestFocus();
                            }
                        } else {
                            txtSku.requestFocus();
                        }
                    }
                }
            }
            );

        }

        // New column objects are made on every call and replace the old children through setAll
        // below, so each call must set the value factories, cell factories and handlers again.
        colCantidadAnterior = new TableColumn("Anterior");
        colCantidadQty = new TableColumn("Actual");
        colCantidadDiferencia = new TableColumn("Diferencia");

        colCostAnterior = new TableColumn("Anterior");
        colCostQty = new TableColumn("Actual");
        colCostDiferencia = new TableColumn("Diferencia");

        colArticulo.getStyleClass().add("list-cell");

        colCantidadAnterior.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadAnterior.getStyleClass().add("columnaNoEditable");
        colCantidadAnterior.getStyleClass().add("list-cell");
        colCantidadAnterior.getStyleClass().add("list-cell-border");
        // Each quantity sub-column gets a third of colCantidad's current width; for example a
        // width of 240 gives 80 each.
        colCantidadAnterior.setPrefWidth(colCantidad.getWidth() / 3);
        colCantidadQty.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadQty.getStyleClass().add("list-cell");
        colCantidadQty.getStyleClass().add("list-cell-border");
        colCantidadQty.getStyleClass().add("list-cell-bold");
        colCantidadQty.setPrefWidth(colCantidad.getWidth() / 3);

        colCantidadDiferencia.setStyle("-fx-alignment: TOP-RIGHT;");
        colCantidadDiferencia.getStyleClass().add("list-cell");
        colCantidadDiferencia.setPrefWidth(colCantidad.getWidth() / 3);

        colCostAnterior.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostAnterior.getStyleClass().add("list-cell2");
        colCostAnterior.setPrefWidth(colCostoWidth / 3);
        System.out.println("anterior" + colCostAnterior.getWidth());
        colCostQty.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostQty.getStyleClass().add("list-cell2");
        colCostQty.getStyleClass().add("list-cell-bold");
        colCostDiferencia.getStyleClass().add("list-cell-border");
        colCostQty.setPrefWidth(colCostoWidth / 3);

        colCostDiferencia.setStyle("-fx-alignment: TOP-RIGHT;");
        colCostDiferencia.getStyleClass().add("list-cell2");
        colCostDiferencia.getStyleClass().add("list-cell-border");
        colCostDiferencia.setPrefWidth(colCostoWidth / 3);

        // Cost cells show productCost and parse typed text back with DoubleStringConverter.
        colCostQty.setCellValueFactory(new PropertyValueFactory<>("productCost"));
        colCostQty.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        // Saves a cost typed in the table. It sets the line cost, recomputes every total and
        // difference with calcularTotal, passes the line to db.edit_temp_all when chkEditCostAll
        // is selected or to db.edit_temp otherwise, and copies the new cost and db's quantity for
        // the sku into both general lists.
        colCostQty.setOnEditCommit(
                new EventHandler<CellEditEvent<TranLine, Double>>() {
            @Override
            public void handle(CellEditEvent<TranLine, Double> t) {
                int index = t.getTablePosition().getRow();
                startClock();
                TranLine item = (TranLine) t.getTableView().getItems().get(
                        index);
                item.getProductCost();
                item.setProductCost(t.getNewValue());

                calcularTotal();
                // Hiding and showing a column makes the table draw its cells again with the values
                // that were just changed.
                colTotal.setVisible(false);
                colTotal.setVisible(true);
                colCostDiferencia.setVisible(false);
                colCostDiferencia.setVisible(true);
                // Line count and total are shown again; the quantity label does not change with a
                // cost edit.
                varLineas = arrayLineas.size();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblTotal.setText(formatoDecimal.format(varTotal));
                if (chkEditCostAll.isSelected()) {
                    db.edit_temp_all(item, chkEditCostAll.isSelected(), false, false, varClientId);
                } else {
                    db.edit_temp(item, varClientId);
                }

                int listaPos = searchInLista(item.getProductSku());
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(item.getProductName());
                newPrd.setUnit(item.getProductUnit());
                newPrd.setSku(item.getProductSku());
                newPrd.setCost(item.getProductCost());
                // The Actual stored in the general lists comes from db.getQtySku after the edit,
                // not from this line alone.
                double qtyNuevo = db.getQtySku(item.getProductSku());
                if (listaPos != -1) {
                    listaGeneralProductos.get(listaPos).setActual(qtyNuevo);
                    listaGeneralProductos.get(listaPos).setCost(item.getProductCost());
                }
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                    if (listaGeneralPos != -1) {
                        listaGeneralProductosTodos.get(listaGeneralPos).setActual(qtyNuevo);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(item.getProductCost());
                    }
                }

                if (valCantidad == true) {
                    txtCantidad.requestFocus();

                } else {
                    if (inventario == true) {
                        if (optimizarSku == true) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }

            }
        }
        );

        // PropertyValueFactory reads lastQty, qty and dif from TranLine through its property or
        // getter methods of those names.
        colCantidadAnterior.setCellValueFactory(new PropertyValueFactory<>("lastQty"));
        colCantidadQty.setCellValueFactory(new PropertyValueFactory<>("qty"));
        colCantidadDiferencia.setCellValueFactory(new PropertyValueFactory<>("dif"));
        colDif.setVisible(false);
        colAnterior.setVisible(false);
        // setAll replaces the children from the previous call, so the parent column never gathers
        // duplicates.
        colCantidad.getColumns().setAll(colCantidadAnterior, colCantidadQty, colCantidadDiferencia);

        colCostAnterior.setCellValueFactory(new PropertyValueFactory<>("lastCost"));
        colCostQty.setCellValueFactory(new PropertyValueFactory<>("productCost"));
        colCostDiferencia.setCellValueFactory(new PropertyValueFactory<>("difCost"));
        colCostoDif.setVisible(false);
        colCostoAnterior.setVisible(false);

        colCosto.getColumns().setAll(colCostAnterior, colCostQty, colCostDiferencia);

        // Positive differences are drawn blue-violet, negative ones red and zero black; a null
        // item clears the text.
        colCantidadDiferencia.setCellFactory(new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn param) {

                return new TableCell<TranLine, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setTextFill(Color.BLACK);
                            if (item > 0) {
                                setTextFill(Color.BLUEVIOLET);
                            }
                            if (item < 0) {
                                setTextFill(Color.RED);
                            }
                            if (item != null) {
                                setText(String.valueOf(item));
                            }

                        } else {
                            setText(null);
                        }
                    }
                };

            }
        });
        colCostDiferencia.setCellFactory(new Callback<TableColumn, TableCell>() {
            public TableCell call(TableColumn param) {

                return new TableCell<TranLine, Double>() {
                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null) {
                            setTextFill(Color.BLACK);
                            if (item > 0) {
                                setTextFill(Color.BLUEVIOLET);
                            }
                            if (item < 0) {
                                setTextFill(Color.RED);
                            }

                            setText(String.valueOf(item));
                        } else {
                            setText(null);
                        }
                    }
                };

            }
        });

        // DoubleStringConverter turns the typed text into a Double, gives null for empty text and
        // throws NumberFormatException for text that is not a number.
        colCantidadQty.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        // Saves a quantity typed in the table. It sets qty, recomputes totals and differences,
        // refreshes the three labels, passes the line to db.edit_temp and sets the general lists'
        // Actual to db.getQtySku for the sku.
        colCantidadQty.setOnEditCommit(
                new EventHandler<CellEditEvent<TranLine, Double>>() {
            @Override
            public void handle(CellEditEvent<TranLine, Double> t) {
                int index = t.getTablePosition().getRow();
                TranLine item = (TranLine) t.getTableView().getItems().get(
                        t.getTablePosition().getRow());
                item.getQty();
                startClock();
                item.setQty(t.getNewValue());
                System.out.println("index " + index);

                calcularTotal();
                colTotal.setVisible(false);
                colTotal.setVisible(true);
                colCantidadDiferencia.setVisible(false);
                colCantidadDiferencia.setVisible(true);
                varLineas = arrayLineas.size();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                db.edit_temp(item, varClientId);

                int listaPos = searchInLista(item.getProductSku());
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(item.getProductName());
                newPrd.setUnit(item.getProductUnit());
                newPrd.setSku(item.getProductSku());
                newPrd.setCost(item.getProductCost());
                double qtyNuevo = db.getQtySku(item.getProductSku());
                if (listaPos != -1) {
                    listaGeneralProductos.get(listaPos).setActual(qtyNuevo);
                    listaGeneralProductos.get(listaPos).setCost(item.getProductCost());
                }
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(item.getProductSku());
                    if (listaGeneralPos != -1) {
                        listaGeneralProductosTodos.get(listaGeneralPos).setActual(qtyNuevo);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(item.getProductCost());
                    }
                }

                if (valCantidad == true) {
                    txtCantidad.requestFocus();

                } else {
                    if (inventario == true) {
                        if (optimizarSku == true) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }

            }
        });

        colCantidadQty.setStyle("-fx-alignment: TOP-RIGHT;");
        // Totals are shown as the preformatted text stored in each TranLine.
        colTotal.setCellValueFactory(new PropertyValueFactory<>("total"));
        colTotal.setStyle("-fx-alignment: TOP-RIGHT;");
        listaInventario.setItems(lasLineas);
        varLineas = arrayLineas.size();
        varCantidad = 0d;
        varTotal = 0d;
        // These sums come from arrayLineas, while calcularTotal sums lasLineas; after getLines
        // both hold the same lines. For example, lines of 2 x 3.00 and 5 x 1.50 give a cantidad of
        // 7 and a total of 13.50.
        for (int i = 0; i < arrayLineas.size(); i++) {
            varCantidad += arrayLineas.get(i).getQty();
            varTotal += (arrayLineas.get(i).getQty() * (arrayLineas.get(i).getProductCost()));
        }
    }

    // Refreshes the current client id and name from db; the search dialogs call it again each time
    // before they open.
    private void readLine() {

        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
    }

    // Button handler that adds the entry fields as a line through addArticulo.
    @FXML
    private void agregarArticulo(ActionEvent event) throws IOException {
        addArticulo();
    }


        // Turns the entry fields into an inventory line. In strict mode, a sku already among the
        // lines is merged into that line when quick mode or chkConservador is on. Otherwise, and
        // always in normal mode, a new TranLine is passed to db.add_temp and put first in both
        // line lists. Both paths update the totals, the labels and the general product list, and
        // reset the entry fields.
        private void addArticulo() {
        int product_id = producto.getId();
        boolean save=false;
        boolean changePrecio=false;
        System.nanoTime();
                // An empty quantity stops with an error before any parsing takes place.
                if (txtCantidad.getText().isEmpty()) {
            alert("La cantidad no se puede dejar en blanco", true);
            txtCantidad.requestFocus();
            return;
        }
        String product_name=txtArticulo.getText();
        // The sku is taken from producto, the product last picked or loaded, not from the text in
        // txtSku.
        String product_sku=producto.getSku();
        String product_unit=cbUnidad.getValue().toString();
        // Cost and quantity are parsed with Double.parseDouble, so text that is not a number
        // throws NumberFormatException out of this method.
        Double product_cost=Double.parseDouble(txtCosto.getText());
        Double qty=Double.parseDouble(txtCantidad.getText());
        if (inventario) {
            // Strict mode requires the sku field to be filled, even though the sku saved comes
            // from producto.
            if (txtSku.getText().isEmpty()) {
                alert("No puede dejar en blanco el Articulo", true);
                txtSku.requestFocus();
                return;
            }
            Producto item = new Producto();
            item.setSku(product_sku);
            item.setClientId(varClientId);
            item.setCost(product_cost);
            item.setUnit(product_unit);
            item.setName(product_name);
            item.setActual(qty);
            // A null sku in producto means no product was picked, so nothing is saved.
            if (item.getSku() == null) {
                alert("El articulo no existe", true);
                txtSku.requestFocus();
                save=false;
                return;
            } 
            
            txtArticulo.setText(item.getName());
            cbUnidad.setValue(capitalize(item.getUnit()));
            if (txtCosto.getText().isEmpty())
            txtCosto.setText(String.valueOf(item.getCost()));
            // searchInLinea finds the first line with exactly the same sku; the comparison is
            // case-sensitive.
            int i = searchInLinea(product_sku);
            if (i > -1) {
                    Boolean addToLista = false;
                    // Merging happens only in quick mode or with chkConservador; otherwise a
                    // repeated sku becomes a separate line.
                    if (modoRapido || chkConservador.isSelected())
                        addToLista = true;
                    if (addToLista) {
                        Double QTY = arrayLineas.get(i).getQty();
                        arrayLineas.get(i).getDif();
                        Double lastQty = arrayLineas.get(i).getLastQty();
                        Double lastPrecioAnt = arrayLineas.get(i).getLastCost();
                        Double lastprecio = arrayLineas.get(i).getProductCost();
                        Double newprecio = Double.parseDouble(txtCosto.getText());
                        Double ponderado = newprecio;
                        if (newprecio != lastprecio) {
                            Double newqty = Double.parseDouble(txtCantidad.getText());
                            // The average is only taken while the summed quantity is above 0;
                            // otherwise the new cost is kept as it is. For example, 10 at 2.00
                            // plus 5 at 4.00 gives (20 + 20) / 15 = 2.6667.
                            if (QTY + newqty > 0) {
                                // weighted average of the existing and the new cost
                                ponderado = ((lastprecio * QTY) + (newprecio * newqty)) / (newqty + QTY);
                            } 
                        } 
                        // The merged total uses the averaged cost; with the example above, 15 x
                        // 2.6667 gives 40.00.
                        Double total = (Double.parseDouble(txtCantidad.getText()) + QTY) * ponderado;
                        Double sumar = total;
                        arrayLineas.get(i).setQty(QTY + Double.parseDouble(txtCantidad.getText()));
                        arrayLineas.get(i).setTotal(formatoDecimal.format(total));
                        // The difference is the new summed quantity minus the previous inventory's
                        // quantity; for example 15 against 12 gives 3.
                        arrayLineas.get(i).setDif(QTY + Double.parseDouble(txtCantidad.getText()) - lastQty);
                        if (newprecio != lastprecio) {
                            // The cost difference is measured against the previous inventory's
                            // cost, not against the cost the line had before the merge.
                            arrayLineas.get(i).setDifCost(ponderado - lastPrecioAnt);
                            arrayLineas.get(i).setProductCost(ponderado);
                            changePrecio = true;
                        } 
                        TranLine linea_modificada = arrayLineas.get(i);
                        // The *_all call is used when either all-clients box is checked, and it
                        // receives both flags.
                        if (chkEditCostAll.isSelected() || chkEditNameAll.isSelected()) {
                            db.edit_temp_all(linea_modificada, chkEditCostAll.isSelected(), chkEditNameAll.isSelected(), false, varClientId);
                        } else {
                            db.edit_temp(linea_modificada, varClientId);
                        } 
                        calcularTotal();
                        lblCantidad.setText(formatoDecimal.format(varCantidad));
                        lblTotal.setText(formatoDecimal.format(varTotal));
                        // Only when changePrecio is set are the cost and Actual of this sku
                        // brought up to date in listaGeneralProductos.
                        if (changePrecio) {
                            int articuloPos = searchInLista(item.getSku());
                            if (articuloPos > -1) {
                                double ant = listaGeneralProductos.get(articuloPos).getActual();
                                listaGeneralProductos.get(articuloPos).setCost(item.getCost());
                                listaGeneralProductos.get(articuloPos).setActual(Double.parseDouble(txtCantidad.getText()) + ant);
                            } 
                        } 
                        // Hiding colCantidad while the items are replaced and showing it again
                        // makes its cells draw the merged values.
                        colCantidad.setVisible(false);
                        lasLineas = FXCollections.observableArrayList(arrayLineas);
                        listaInventario.setItems(lasLineas);
                        colCantidad.setVisible(true);
                        save=false;
                        txtSku.clear();
                        txtArticulo.clear();
                        txtCosto.clear();
                        txtCantidad.clear();
                        cbUnidad.setValue("Libra");
                        if (valCantidad) {
                            txtCantidad.requestFocus();
                        } else {
                            if (inventario) {
                                if (optimizarSku) {
                                    txtSku.requestFocus();
                                } else {
                                    txtArticulo.requestFocus();
                                } 
                            } else {
                                txtSku.requestFocus();
                            } 
                        } 
                    // A merge ends here, so none of the new-line code below runs.
                    return;
                } else {
                    // Merging is off, so the repeated sku is saved as a separate line.
                    save=true;
                }
            } else {
                save=true;
            } 
        } else {
            // Normal mode accepts blank fields: a blank name becomes the group placeholder name
            // and a blank sku becomes "#000U", the same values that declare_elements_new puts in
            // producto.
            if (product_name.isEmpty()) {
                product_name = "Grupo de Producto";
            }
            if (product_sku.isEmpty()) {
                product_sku = "#000U";
            }
            save=true;
        }        
        System.out.println("antes de grabar "+product_name);
        // Saves a new line: it builds the TranLine, gives it the previous quantity and cost,
        // passes it to db.add_temp and reads back its id.
        if (save) {
                startClock();
                    TranLine tranline = new TranLine();
                tranline.setProductId(product_id);
                tranline.setProductName(product_name);
                tranline.setProductSku(product_sku);
                tranline.setProductCost(product_cost);
                tranline.setProductUnit(product_unit);
                tranline.setQty(qty);
                // The total text is right-aligned in 15 characters; for example 2.5 x 4 gives ten
                // spaces followed by 10.00.
                tranline.setTotal(String.format("%15s", formatoDecimal.format(qty * product_cost)));
                // Index 0 of the returned list is read as the previous quantity and index 1 as the
                // previous cost; they seed lastQty, lastCost and both differences.
                ArrayList<Double> anterior = db.Obtener_Producto_Ultima_Ocurrencia(product_sku, inventario_id, varClientId);
                System.out.println("anterior anterior" + anterior);
                tranline.setLastQty(anterior.get(0));
                tranline.setDif(qty - anterior.get(0));
                tranline.setLastCost(anterior.get(1));
                tranline.setDifCost(product_cost - anterior.get(1));
                db.add_temp(tranline, chkEditNameAll.isSelected(), chkEditCostAll.isSelected(), varClientId);
                // The new line's id is read back right after add_temp, so later edits and deletes
                // can address this line.
                tranline.setId(db.Temp_Ultimo_ID());
                // Putting the line at index 0 of both lists keeps them in the same order, with the
                // newest line on top.
                lasLineas.add(0, tranline);
                arrayLineas.add(0, tranline);
                varLineas = arrayLineas.size();
                calcularTotal();
                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                // A sku missing from listaGeneralProductos is appended. A known one gets its
                // Actual raised by qty and its cost set to the new cost; for example an Actual of
                // 3 plus qty 2 gives 5.
                int listaPos = searchInLista(product_sku);                
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(product_name);
                newPrd.setUnit(product_unit);
                newPrd.setSku(product_sku);
                newPrd.setCost(product_cost);
                newPrd.setActual(qty);
                newPrd.setAnterior(0.0);
                if (listaPos == -1) {
                    listaGeneralProductos.add(newPrd);
                } else {
                    double ant = listaGeneralProductos.get(listaPos).getActual();
                    System.out.println("qty " + ant + " " + qty);
                    listaGeneralProductos.get(listaPos).setActual(ant + qty);
                    listaGeneralProductos.get(listaPos).setCost(product_cost);
                }
                // For a known sku, listaGeneralProductosTodos only takes the new cost; its Actual
                // is not changed here.
                if (listaGeneralProductosTodos != null) {
                    int listaGeneralPos = searchInListaGeneral(product_sku);
                    System.out.println("pos in lista general " + listaGeneralPos);
                    if (listaGeneralPos == -1) {
                        listaGeneralProductosTodos.add(newPrd);
                    } else {
                        double ant = listaGeneralProductosTodos.get(listaGeneralPos).getActual();
                        System.out.println("qty " + ant + " " + qty);
                        listaGeneralProductosTodos.get(listaGeneralPos).setCost(product_cost);
                    }
                }
                if (valCantidad) {
                    txtCantidad.requestFocus();
                } else {
                    if (inventario) {
                        if (optimizarSku) {
                            txtSku.requestFocus();
                        } else {
                            txtArticulo.requestFocus();
                        }
                    } else {
                        txtSku.requestFocus();
                    }
                }
                tranline.setProductId(product_id);
                tranline.setProductName(product_name);
                tranline.setProductSku(product_sku);
                tranline.setProductCost(product_cost);
                tranline.setProductUnit(product_unit);
                System.out.println("despues de grabar "+product_name);
            // Resets the fields to the placeholder state (unit Libra, prompt #000U, cost 1.00,
            // empty quantity) and puts a fresh placeholder product in producto, matching what
            // declare_elements_new sets up.
            cbUnidad.setValue("Libra");
            txtSku.setPromptText("#000U");
            txtCantidad.setText("");
            txtCosto.setText("1.00");
            producto = new Producto();
            producto.setCost(1.0);
            producto.setStringCost("1.00");
            producto.setUnit("Libra");
            producto.setSku("#000U");
            producto.setName("Grupo de Producto");
            System.out.println("producto " + producto.getName());
            txtArticulo.setText("");
            cbUnidad.setValue("Libra");
            txtSku.setText("");
            txtCantidad.clear();
            txtCosto.setText("1.00");
        }
    }
    
        // Starts the elapsed clock on the first edit when the clock is enabled and not yet
        // running. With no stored time it counts from now; with a stored hh:mm:ss it sets
        // startTime that many seconds in the past, so the display carries on from that value.
        final void startClock() {
        if (lClock) {
            if (t.isRunning() == false) {
                if (actual == null) {
                    actual = new Inventario();
                    actual.setEllapsed("");
                } 
                if (actual.getEllapsed().isEmpty()) {
                    startTime = System.nanoTime();
                } else {
                    // resume from the stored elapsed time (hh:mm:ss)
                    final long ONE_SECOND_IN_MILLIS = 1000000000;
                    // The stored text must have three colon-separated numbers, hours first;
                    // otherwise the parsing throws. The constant above holds the number of
                    // nanoseconds in a second, the unit of System.nanoTime.
                    String[] tiempo = actual.getEllapsed().split(":");
                    Long segundos = Long.parseLong(tiempo[2]);
                    Long Minutos = Long.parseLong(tiempo[1]);
                    Long Horas = Long.parseLong(tiempo[0]);
                    // For example "01:02:05" gives 5 + 2 x 60 + 1 x 3600 = 3725 seconds, so
                    // startTime is set 3725e9 ns before now.
                    Long total = segundos + (Minutos * 60) + ((Horas * 60) * 60);
                    Long nano = System.nanoTime();
                    startTime = nano - (total * ONE_SECOND_IN_MILLIS);
                }
                // Once the timer runs, later calls find it running and do nothing.
                t.start();
            } 
        } 
    }

        // In strict mode only, opens the product search sorted by sku (mode 0) when optimizarSku
        // is set, or by name (mode 1) otherwise.
        @FXML
    private void mostrarProductos(ActionEvent event) throws IOException {
        if (inventario) {
            int buscar = optimizarSku ? 0 : 1;
            searchProductos(buscar, "", false);
        }        
    }

        // Rounds to two decimals by scaling by 100 and rounding half-up; for example
        // 125000.656633201 becomes 12500065.66..., rounds to 12500066 and comes back as 125000.66.
        private double myRounded(double val) {
        double valor = val * 100;
        Long temp = Math.round(valor);
        valor = temp.doubleValue();
        valor = valor / 100;
        return valor;
    }


    // Opens a window that imports the lines db.Obtener_Lineas_Import returns into the current
    // inventory. The Importar button, or a file picked with Importar Desde..., starts taskImport
    // on a worker thread. The task creates products for lines marked "#new" and then merges or
    // adds each line on the FX thread. On success onImportDone refreshes the labels and saves the
    // inventory.
    @FXML
    private void importarProductos() throws IOException
    {
        // This window and its task use a DatabaseHandler of their own, not the db field.
        DatabaseHandler db = new DatabaseHandler();
        int clientId = db.getClienteId();
        /*LOS IMPORTS SE HARAN AGREGANDO PRODUCTOS AL ID DE CLIENTE ACTUAL*/
        String nombre = db.getClienteName();
        ArrayList<Cliente> listaClientes = db.Obtener_Clientes();
        ArrayList<String> lasLineas2 = new ArrayList<>();
        Stage mystage = new Stage();
        mystage.setTitle("Importar Productos ");
        Label lblTarget = new Label("Esta seguro que desea importar registros ");
        VBox vBox = new VBox();
        HBox hBoxTarget = new HBox();
        HBox hBoxSource = new HBox();
        HBox hBoxCheck = new HBox();
        VBox vBoxOpt = new VBox();
        HBox hBoxReg = new HBox();
        Label lblReg1 = new Label("Registros : ");
        Label lblReg2 = new Label("0");
        Label lblReg3 = new Label("de");
        Label lblReg4 = new Label("0");
        Button btnImportar = new Button("Importar Registros");
        Button btnFromFile = new Button("Importar Desde...");
        CheckBox chkTodos = new CheckBox("Crear articulos nuevos en todos los clientes");
        btnImportar.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnImportar.setStyle(Style);
        btnFromFile.setPadding(new Insets(5, 5, 5, 5));
        String Style2 = "-fx-background-color:#98C377; -fx-font: 12px System; -fx-text-fill: #2e3743; ";
        btnFromFile.setStyle(Style2);
        btnImportar.setMinWidth(80);
        btnFromFile.setMinWidth(200);

        lblTarget.setMinSize(500, 25);
        lblTarget.setStyle("-fx-text-fill: #fff; ");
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
        chkTodos.setMinSize(380, 20);
        chkTodos.setAlignment(Pos.CENTER_LEFT);
        chkTodos.setStyle("-fx-text-fill: #fff;");

        HBox vBoxBoton = new HBox();
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        btnImportar.setPadding(new Insets(10, 10, 10, 10));
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnImportar);
        vBoxBoton.getChildren().add(btnFromFile);

        hBoxTarget.setSpacing(5);
        hBoxTarget.setPadding(new Insets(5, 5, 5, 5));
        hBoxTarget.getChildren().add(lblTarget);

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

        hBoxCheck.setSpacing(5);
        hBoxCheck.setPadding(new Insets(5, 5, 5, 5));
        hBoxCheck.getChildren().add(chkTodos);

        vBox.getChildren().add(hBoxTarget);
        vBox.getChildren().add(hBoxSource);
        vBox.getChildren().add(vBoxOpt);
        vBox.getChildren().add(hBoxReg);
        vBox.getChildren().add(hBoxCheck);
        vBox.getChildren().add(vBoxBoton);

        // lblReg4 shows the count db.getImportProducts gives for the client. lblReg2 is bound to
        // the task message, which holds the one-based number of the line being processed.
        lblReg4.setText(String.valueOf(db.getImportProducts(clientId)));
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        vBoxBoton.setPadding(new Insets(100, 20, 20, 40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

        Double numero = myRounded(125000.656633201);

        // While canExit is false, the close request is consumed and the window stays open.
        mystage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                if (canExit == false)
                {
                    event.consume();
                    mystage.show();
                }
            }
        });

        // Turning on product creation in all clients asks for confirmation first, and the box is
        // cleared again unless Yes is chosen.
        chkTodos.selectedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                if (chkTodos.isSelected() == true)
                {
                    Action response = Dialogs.create().title("Atención")
                            .masthead("Importar los articulos nuevos a todos los clientes incrementara el tiempo de importacion")
                            .message("Dependiendo de las capacidades de su equipo, esta opcion podria tardar hasta 30 minutos, esta opcion no es recomendable usarla en equipos antiguos o con bajo nivel de procesamiento\n\nactivar esta opción ?").actions(Dialog.ACTION_YES, Dialog.ACTION_NO).showConfirm();

                    if (response != Dialog.ACTION_YES)
                    {
                        chkTodos.setSelected(false);
                    }
                }

            }
        });

        // Runs off the FX thread. It reads chkTodos and calls db directly, and hands each change
        // to lasLineas and arrayLineas to the FX thread through enHiloFx, which waits for it, so
        // the lines are applied one at a time and in order.
        final Task<Void> taskImport = new Task<Void>()
        {
            @Override
            public Void call() throws InterruptedException
            {
                Boolean nuevo = true;
                ArrayList<TranLine> lineas = db.Obtener_Lineas_Import(inventario_id, clientId);
                ArrayList<Cliente> clientes = db.Obtener_Clientes();
                ArrayList<Integer> idClients = new ArrayList<>();
                // The target clients are all clients when chkTodos is selected, and only the
                // current one otherwise.
                if (chkTodos.isSelected() == true)
                    for (int w = 0; w < clientes.size(); w++)
                    {
                        idClients.add(clientes.get(w).getID());
                    }
                else
                    idClients.add(clientId);
                for (int i = 0; i < lineas.size(); i++)
                {
                    nuevo = true;
                    updateMessage(String.valueOf(i + 1));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    // A line whose sku is "#new" gets a new product in each target client. For the
                    // current client the line then takes that product's sku and id, so it is
                    // stored under a real sku.
                    if (lineas.get(i).getProductSku().equals("#new"))
                    {
                        for (int reg = 0; reg < idClients.size(); reg++)
                        {
                            // With auto sku on, the sku is the client's prefix plus its counter.
                            // The counter is stored as one past the number used and bumped until
                            // db.existSku reports the candidate free. For example, prefix P with
                            // counter 41 tries P41; if P41 exists, P42 is tried, and the counter
                            // is left at 43.
                            if (db.getInventarioAutoConfig() == true)
                            { //Si es que se va autogenerar el sku del inventario
                                int num = db.getInventarioNumConfig(idClients.get(reg));
                                String pref = db.getInventarioPrefConfig(idClients.get(reg));
                                String autogen = pref + String.valueOf(num);
                                db.setInventarioNumConfig(idClients.get(reg), num + 1);
                                while (db.existSku(idClients.get(reg), autogen))
                                {
                                    num = num + 1;
                                    autogen = pref + String.valueOf(num);
                                    db.setInventarioNumConfig(idClients.get(reg), num + 1);
                                }

                                Producto producto = new Producto();
                                producto.setClientId(idClients.get(reg));
                                producto.setName(lineas.get(i).getProductName().toUpperCase());
                                producto.setDescribe("");
                                producto.setUnit(lineas.get(i).getProductUnit());
                                producto.setCost(lineas.get(i).getProductCost());
                                producto.setSku(autogen);
                                db.Agregar_Producto(producto);
                                // Only the current client's product is read back by sku, to get
                                // the id the imported line needs.
                                if (clientId == idClients.get(reg))
                                {
                                    Producto temp = db.Obtener_Producto_from_sku(producto.getSku());
                                    producto.setId(temp.getId());

                                    lineas.get(i).setProductSku(autogen);
                                    lineas.get(i).setProductId(producto.getId());
                                }
                            } else
                            {
                                // Without auto sku, the sku is the number db.getLastIdProduct
                                // returns, written as text.
                                int num = db.getLastIdProduct();
                                String autogen = String.valueOf(num);
                                Producto producto = new Producto();
                                producto.setClientId(idClients.get(reg));
                                producto.setName(lineas.get(i).getProductName().toUpperCase());
                                producto.setDescribe("");
                                producto.setUnit(lineas.get(i).getProductUnit());
                                producto.setCost(lineas.get(i).getProductCost());
                                producto.setSku(autogen);
                                db.Agregar_Producto(producto);
                                if (clientId == idClients.get(reg))
                                {
                                    Producto temp = db.Obtener_Producto_from_sku(producto.getSku());
                                    producto.setId(temp.getId());

                                    lineas.get(i).setProductSku(autogen);
                                    lineas.get(i).setProductId(producto.getId());
                                }
                            }
                        }
                    }

                    // The total text is built as for lines typed in by hand, right-aligned in 15
                    // characters.
                    lineas.get(i).setTotal(String.format("%15s", formatoDecimal.format(lineas.get(i).getQty() * lineas.get(i).getProductCost())));
                    // Imported lines get no previous values: lastQty and lastCost are set to 0, so
                    // the differences equal the imported quantity and cost.
                    if (nuevo == true)
                    { /*Si la lista de lineas anteriores tiene ceros en las lineas anteriores*/
                        ArrayList<Double> anterior = new ArrayList<>();
                        anterior.add(0.0);
                        anterior.add(0.0);
                        lineas.get(i).setLastQty(anterior.get(0));
                        lineas.get(i).setDif(lineas.get(i).getQty() - anterior.get(0));
                        lineas.get(i).setLastCost(anterior.get(1));
                        lineas.get(i).setDifCost(lineas.get(i).getProductCost() - anterior.get(1));
                        final TranLine importada = lineas.get(i);
                        // The shown list is changed on the FX thread; this thread waits for it.
                        enHiloFx(() -> {
                            // searchInTrans returns the first line with the same sku, ignoring
                            // case, or -1.
                            int thisPos = searchInTrans(importada.getProductSku());
                            // With merging on, the imported quantity is added to the existing line
                            // and its cost becomes the quantity-weighted average; for example 4 at
                            // 3.00 plus 6 at 1.00 gives 10 at (12 + 6) / 10 = 1.80.
                            if (thisPos != -1 && chkConservador.isSelected() == true)
                            {
                                TranLine tranline = lasLineas.get(thisPos);
                                Double tempcost = ((lasLineas.get(thisPos).getProductCost() * lasLineas.get(thisPos).getQty()) + ((importada.getQty() * importada.getProductCost()))) / (lasLineas.get(thisPos).getQty() + importada.getQty());
                                // An imported line without a product id takes the id db.getIdOfSku
                                // gives for the existing line's sku.
                                if (importada.getProductId() == 0)
                                {
                                    tranline.setProductId(db.getIdOfSku(clientId, lasLineas.get(thisPos).getProductSku()));
                                    System.out.println("valor " + tranline.getProductId());
                                } else
                                {
                                    tranline.setProductId(importada.getProductId());
                                }
                                tranline.setId(lasLineas.get(thisPos).getId());
                                tranline.setProductCost(tempcost);
                                tranline.setQty(lasLineas.get(thisPos).getQty() + importada.getQty());
                                // The merged line is saved through db.edit_temp_import, and the
                                // copy shown in the table then takes the new quantity, cost and
                                // total.
                                db.edit_temp_import(tranline, clientId);
                                lasLineas.get(thisPos).setProductOldName(tranline.getProductName());
                                lasLineas.get(thisPos).setQty(tranline.getQty());
                                lasLineas.get(thisPos).setProductCost(tranline.getProductCost());
                                lasLineas.get(thisPos).setTotal(tranline.getTotal());
                            } else
                            {
                                // Without a match, or with merging off, the imported line is saved
                                // and put first in both line lists.
                                db.add_temp(importada, false, false, clientId);
                                lasLineas.add(0, importada);
                                arrayLineas.add(0, importada);
                            }
                            // In both branches, the id read back with db.Temp_Ultimo_ID is stored
                            // in the imported line.
                            importada.setId(db.Temp_Ultimo_ID());
                        });
                    }
                }
                return null;
            }
        };

// JavaFX calls these handlers on the FX thread once the task finishes or fails.
taskImport.setOnSucceeded((WorkerStateEvent evt) -> onImportDone(lblReg2, clientId, db, mystage, evt));
taskImport.setOnFailed((WorkerStateEvent evt) -> onImportError(lblReg2, mystage, evt));
// Disables the button, binds the progress label to the task message, blocks closing through
// canExit and starts the task on its own thread.
btnImportar.setOnAction(new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
        btnImportar.setDisable(true);
        lblReg2.textProperty().bind(taskImport.messageProperty());
        
        canExit = false;
        // this thread runs as a daemon
        Thread thread = new Thread(taskImport);
        thread.setDaemon(true);
        thread.start();
    }
});

// Lets the user pick an .sql file and hands its path to JImportFile2 with a stage of its own. If
// db.getImportProducts then reports lines for the client, the import task starts; the close
// handler of that stage runs the same check.
btnFromFile.setOnAction(new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
        btnFromFile.setDisable(true);
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
        fileChooser.getExtensionFilters().add(extFilter);

        //Show open file dialog
        StringBuffer result = new StringBuffer();
        File file = fileChooser.showOpenDialog(stage.getScene().getWindow());
        // Cancelling the chooser enables the button again and returns without importing.
        if (file == null)
        {
            btnFromFile.setDisable(false);
            return;
        }
        String archivo = file.getPath();
        Stage importStage = new Stage();
        importStage.setAlwaysOnTop(true);
        
        importStage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                if (db.getImportProducts(clientId) > 0)
                {
                    btnImportar.setDisable(true);
                    lblReg2.textProperty().bind(taskImport.messageProperty());
                    canExit = false;
                    Thread thread = new Thread(taskImport);
                    thread.setDaemon(true);
                    thread.start();
                }

            }
        });

        JImportFile2 newImport2 = new JImportFile2(importStage, archivo, false, inventario_id);

        // The count is checked right after JImportFile2 has been constructed with the file.
        if (db.getImportProducts(clientId) > 0)
        {
            btnImportar.setDisable(true);
            lblReg2.textProperty().bind(taskImport.messageProperty());
            canExit = false;
            Thread thread = new Thread(taskImport);
            thread.setDaemon(true);
            thread.start();
        }
    }
});

String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

BorderPane pane = new BorderPane();
    pane.setStyle(stylePane);
    pane.getChildren().add(vBox);

mystage.setScene(new Scene(pane, 450, 350));

    // showAndWait blocks the caller until this window closes.
    mystage.showAndWait();
}

    
    // Opens a window that fills exportproducts from the client's active products through SQL text
    // passed to db.execSQL, filtered by sku length with two checkboxes. The count label shows how
    // many products match the current filter and is refreshed when a box changes. The task empties
    // exportProducts, runs the INSERT ... SELECT and reports the new count.
    @FXML
    private void exportarProductos() throws IOException{
        
        DatabaseHandler db = new DatabaseHandler();
        // Local copies of the client id and name, read from this window's own DatabaseHandler.
        int varClientId = db.getClienteId();
        String varClientName = db.getClienteName();
        
        db.Obtener_Clientes();
        
        ArrayList<Integer>filter = new ArrayList<>();
        
        final Stage mystage = new Stage();
        mystage.setTitle("Exportando productos");
        Label lblTarget = new Label("Esta seguro que desea crear archivos temporales para exportar ");

        VBox vBox = new VBox();
        
        final CheckBox chk1 = new CheckBox("SKU menores a 8 caracteres");
        final CheckBox chk2 = new CheckBox("SKU mayores a 8 caracteres");
        
        HBox hBoxTarget = new HBox();
        VBox vBoxCheck = new VBox();
        HBox hBoxSource = new HBox();
        VBox vBoxOpt = new VBox();
        
        HBox hBoxReg = new HBox();
        Label lblReg1 = new Label ( "Registros : ");
        Label lblReg2 = new Label ( "0");
        Label lblReg3 = new Label ( "de");
        Label lblReg4 = new Label ( "0");
        
        Button btnImportar = new Button("Crear productos");
        btnImportar.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnImportar.setStyle(Style);
        lblTarget.setMinSize(500, 25);
        lblTarget.setStyle("-fx-text-fill: #fff; ");
        
        chk1.setMinSize(300, 25);
        chk1.setStyle("-fx-text-fill: #fff; ");
        chk1.setSelected(true);
        
        // Short skus are selected and long ones are not, to match the initial state of the two
        // boxes.
        skuCorto = true;
        skuLargo = false;
        
        // Each box change stores its new value in the shared flag and recounts the matching
        // products for the current client.
        chk1.selectedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> observable,Boolean oldValue, Boolean newValue){
                ArrayList<Integer>tempClient = new ArrayList<>();
                tempClient.add(varClientId);
                skuCorto = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
         }
        });
        
        chk2.setMinSize(300, 25);
        chk2.setStyle("-fx-text-fill: #fff; ");
        chk2.setSelected(false);
        
        chk2.selectedProperty().addListener(new ChangeListener<Boolean>(){
            public void changed(ObservableValue<? extends Boolean> observable,Boolean oldValue, Boolean newValue){
                ArrayList<Integer>tempClient = new ArrayList<>();
                tempClient.add(varClientId);
                skuLargo = newValue;
                lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
         }
        });
        
        btnImportar.setMinWidth(80);
        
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
        
        VBox vBoxBoton = new VBox();
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        
        btnImportar.setPadding(new Insets(10, 10, 10, 10));
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnImportar);
        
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
        
        ArrayList<Integer>tempClient = new ArrayList<>();
        tempClient.add(varClientId);
        // Shows the count for the initial filter before any box changes.
        lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        vBoxBoton.setPadding(new Insets(100, 20, 20, 40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
        
        // Runs off the FX thread and reads skuCorto and skuLargo as they stand when it starts.
        final Task<Void> taskImport = new Task<Void>() {
            @Override
            public Void call() throws InterruptedException {
                ArrayList<ProductoBak>products = new ArrayList<>();
                String finalQuery = "";
                // Both boxes keep skus longer or shorter than 8, leaving out exactly 8; long only
                // keeps lengths above 8; short only keeps lengths below 8; with neither box, no
                // condition is added and all active products are taken.
                if (skuLargo && skuCorto) finalQuery += "and ( LENGTH( sku ) > 8 OR LENGTH( sku ) < 8 )";
                if (skuLargo && !skuCorto) finalQuery += " and LENGTH( sku ) > 8 ";
                if (skuCorto && !skuLargo) finalQuery += " and LENGTH( sku ) < 8 ";
                
                if (db.getProductoConfig()){
                    products = db.getProducts(" where Client_id = "+String.valueOf(varClientId)+" and active = 1 "+finalQuery);
                }else{
                    products = db.getProducts(" where active = 1 "+finalQuery);
                }
                
                // Copies the client's active products, with created set to an empty string; the
                // client id enters the text as a number and the length condition is appended as
                // built above.
                String mainQuery = "INSERT INTO exportproducts (_id,name,_describe,cost,unit,sku,created,active,client_id)"+
                        " SELECT _id, name, _describe, cost, unit, sku, '' as created, active,client_id"+
                        " FROM products where client_id = "+String.valueOf(varClientId)+" and active = 1 "+finalQuery+";"; 
                
                // exportProducts is emptied first, so each run leaves only the current selection.
                db.execSQL("DELETE FROM exportProducts ;");
                
                db.execSQL(mainQuery);
                
                // The task message is set to the final count, which the bound label shows.
                updateMessage(String.valueOf(db.getTotalProducts(tempClient, skuCorto, skuLargo)));
                return null;
            }
        };
        
        // The done and error handlers unbind the label, set canExit back to true and close the
        // window.
        taskImport.setOnSucceeded(event -> onExportDone(lblReg2, db, tempClient, mystage, event));
        
        taskImport.setOnFailed(event -> onExportError(lblReg2, mystage, event));
        
        // Disables the button, binds the count label to the task message and starts the task on
        // its own thread.
        btnImportar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                btnImportar.setDisable(true);
                lblReg2.textProperty().bind(taskImport.messageProperty());
                canExit = false;
                Thread thread = new Thread(taskImport);
                thread.setDaemon(true);
                thread.start();
            }
        });
        
        
        String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        BorderPane pane = new BorderPane();
        pane.setStyle(stylePane);
        pane.getChildren().add(vBox);
        
        mystage.setScene(new Scene(pane,450,350));
        mystage.showAndWait();
    }
    
    // In strict mode only, searches the table for the text in lblSearch.
    @FXML
    private void buscarArticulos(ActionEvent event) throws IOException{
        if (inventario){
            searchInList();
        }
        
    }
    
    // tipo true shows a confirm dialog titled Operación Completada; false shows an error dialog.
    public void fileAlert(String mensaje,Boolean tipo){
        if (tipo){
            Dialogs.create().title("Operación Completada").message(mensaje).actions(Dialog.ACTION_OK).showConfirm();
        }else{
            Dialogs.create().title("Error").message(mensaje).actions(Dialog.ACTION_OK).showError();
        }
    }
    
    // Returns the index in lasLineas of the first line whose sku equals the given sku ignoring
    // case, or -1. value is advanced before the test, so it holds the matching index when the loop
    // breaks.
    private int searchInTrans (String sku){
        int value=-1;
        Boolean found = false;
        for (TranLine linea : lasLineas){
            value++;
            if (linea.getProductSku().toUpperCase().equals(sku.toUpperCase())){
                found = true;
                break;
            }
        }
        value = found ? value : -1 ;
        return value;
    }
    
    // Selects and scrolls to the first line whose name or sku contains the search text, ignoring
    // case, and shows a toast with the one-based position. For example, with lines A, B and C and
    // a match on B, pos is 2, row 1 is selected and the toast reads Encontrado en posición: 2.
    private void searchInList(){
        String toastMsg = "some text...";
        int toastMsgTime = 3500;
        int fadeInTime = 500;
        int fadeOutTime = 500;
        final Label lbl = new Label("");
        
        if ( !lblSearch.getText().isEmpty()){
            String search = lblSearch.getText();
            pos = 0;
            Boolean found = false;
            for (TranLine linea: lasLineas){
                pos++;
                if (((linea.getProductName()!=null) && linea.getProductName().toUpperCase().contains(search.toUpperCase())) ||
                            ((linea.getProductSku()!=null) && linea.getProductSku().toUpperCase().contains(search.toUpperCase()))){
                            found = true;
                            break;
                }
            }
            
            // When nothing matched, pos equals the line count, so row 0 is selected and pos is
            // reset to 0 before the toast text is built.
            if ((pos==arrayLineas.size() && !found) || search.isEmpty()){
                pos = 0;
                listaInventario.getSelectionModel().select(pos);
                listaInventario.scrollTo(pos);
            }else{
                listaInventario.getSelectionModel().select(pos-1);
                listaInventario.scrollTo(pos-1);
            }
            
            toastMsg = "Encontrado en posición: "+String.valueOf(pos);
            
            if (pos>0){
                if (pos==0){
                    listaInventario.getSelectionModel().select(pos);
                    listaInventario.scrollTo(pos);
                }else{
                    listaInventario.getSelectionModel().select(pos-1);
                    listaInventario.scrollTo(pos-1);
                }
            }
        }else{
            toastMsg = "Busqueda vacia!";
        }
        
        Bounds bound = lblSearch.getBoundsInParent();
        Double xPos = bound.getMinX();
        Double yPos = bound.getMaxY();
        // The toast is shown over the main stage for 3.5 seconds with half-second fades.
        Toast.makeText(stage, toastMsg, toastMsgTime, fadeInTime, fadeOutTime);
    }


    // Opens a modal dialog for taking a product from another client. The first pane lists the
    // other clients; choosing one loads its products into the second pane. Choosing a product adds
    // it under the current client, or under a new auto sku when db.getProductoExist returns true,
    // and fills the entry fields. When the dialog hides, the chosen product is added to the
    // general lists if it is missing.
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
        // Removes the current client, so only other clients are offered.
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

        // Enter on a client loads that client's products into the shared product fields and
        // switches to the product pane.
        tableCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent event) {

                if(event.getCode()==KeyCode.ENTER) {

                    Cliente item = (Cliente) tableCliente.getSelectionModel().getSelectedItem();
                    event.consume();
                    if(item!=null){
                        int clientId = item.getID();
                        // Fills products, data, filteredData and sortedData, the fields
                        // filterOtroProductos works on, then switches the center to the product
                        // pane with focus in the search box.
                        products = db.Obtener_Lista_Cliente(clientId);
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

        // A double click with the left button opens the selected client, the same as Enter.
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

        // Typing filters the clients by name, ignoring case.
        txtCliente.textProperty().addListener((observable, oldValue, newValue) ->
                filterClientes(filteredCliente, observable, oldValue, newValue));

        txtCliente.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // With several matching clients, focus moves to the table with the first row
                // selected; with exactly one, that client is opened at once; with none, nothing
                // happens.
                if(keyEvent.getCode()==KeyCode.ENTER || keyEvent.getCode()==KeyCode.DOWN) {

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
        // A new TableView is made on every call and kept in the table field, whose comparator the
        // sorted product list is bound to below.
        this.table = new TableView<>();
        TableColumn<Producto, String> colNombre = new TableColumn("name");
        colNombre.setMinWidth(250);
        colNombre.setCellValueFactory(new PropertyValueFactory<>("name"));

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

        // The filter starts out passing everything; filterOtroProductos replaces the predicate as
        // the text changes.
        this.filteredData = new FilteredList<>(data, p -> true);

        txtBuscar.textProperty().addListener((observable, oldValue, newValue) ->
                filterOtroProductos(observable, oldValue, newValue));

        // With one matching product, Enter or Down picks it at once; with several, focus moves to
        // the table with the first row selected.
        txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode()==KeyCode.ENTER || keyEvent.getCode()==KeyCode.DOWN) {

                    if(filteredData.size()>1){
                        table.requestFocus();
                        table.getSelectionModel().clearAndSelect(0);
                    }else if(filteredData.size()==1){
                        Producto item = (Producto) filteredData.get(0);
                        if(item!=null){
                            producto = item;
                            producto.setClientId(varClientId);
                            // When db.getProductoExist returns false, the product is added under
                            // the current client as it is and takes the id db.Productos_Ultimo_ID
                            // returns.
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
                                // Otherwise, with auto sku on, a free sku is built from prefix and
                                // counter as in the import task (the counter is left one past it)
                                // and the product is added under that sku; with auto sku off the
                                // copy is refused with a message.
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
                onOtroProductoSelected(observableValue, oldValue, newValue));

        // Enter in the product table runs the same pick as the single-match case of the search
        // box.
        table.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(final KeyEvent event) {

                if(event.getCode()==KeyCode.ENTER) {
                    Producto item = (Producto) table.getSelectionModel().getSelectedItem();
                    event.consume();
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
                }else if(event.getCode()==KeyCode.ESCAPE){
                    stage.close();
                    event.consume();
                }
            }
        });

        // A double click with the left button runs the same pick as Enter.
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

        // Returns to the client list; the loaded products stay in place until another client is
        // opened.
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
        // Application-modal, so the main window takes no input while this dialog is open.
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

                // Whatever producto holds when the dialog hides is added to listaGeneralProductos
                // if its sku is missing, with Actual and Anterior at 0, and likewise to
                // listaGeneralProductosTodos when that list is loaded.
                int listaPos = searchInLista(producto.getSku());
                Producto newPrd = new Producto();
                newPrd.setId(0);
                newPrd.setName(producto.getName());
                newPrd.setUnit(producto.getUnit());
                newPrd.setSku(producto.getSku());
                newPrd.setCost(producto.getCost());
                newPrd.setActual(0.0);
                newPrd.setAnterior(0.0);
                System.out.println("listapos "+listaPos);
                if(listaPos==-1){
                    listaGeneralProductos.add(newPrd);
                }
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


	private void searchProductos(int mode, String init, boolean todos) {
		readLine();

		ArrayList<Producto> tempProducts;
		String buscarpor = "";

		boolean showCheck = false;
		boolean initCheck = true;
		boolean initCheck2 = false;

		// The box defaults come from the onlyshort and onlylong settings; when a setting is empty,
		// short stays checked and long unchecked.
		if (db.getSetting("onlyshort").isEmpty() == false) {
			if (db.getSetting("onlyshort").toLowerCase().equals("si")) {
				initCheck = true;
			} else {
				initCheck = false;
			}
		}
		if (db.getSetting("onlylong").isEmpty() == false) {
			if (db.getSetting("onlylong").toLowerCase().equals("si")) {
				initCheck2 = true;
			} else {
				initCheck2 = false;
			}
		}

		final Stage stage = new Stage();
		stage.setTitle("Seleccione un Producto ");

		CheckBox solocortos = new CheckBox("Solo SKU menores a 8 caracteres");
		CheckBox sololargos = new CheckBox("Solo SKU mayores a 8 caracteres");
		Label lblTool = new Label("Busqueda por ");
		TextField txtBuscar = new TextField();
		Label busquedareal = new Label("");
		// listaGeneralProductosTodos is loaded only once, the first time an all-products search
		// opens.
		if (todos) {
			if (listaGeneralProductosTodos == null) {
				listaGeneralProductosTodos = db
						.Obtener_Lista_Anterior(inventario_id, varClientId, 0);
			}
			// ArrayList.clone is shallow: the list is new, but the Producto objects are shared.
			// Sorting the clone leaves the field's order alone, while the general list is used
			// directly, so modes 0 and 1 sort listaGeneralProductos itself.
			tempProducts = (ArrayList<Producto>) listaGeneralProductosTodos
					.clone();
		} else {
			tempProducts = listaGeneralProductos;
		}

		busquedareal.textProperty().bind(txtBuscar.textProperty());
		// Cleared so the name field's focus listener does not open another search while this one
		// is up.
		showName = false;

		txtBuscar.setPrefWidth(380);

		if (mode == -1) // todos
		{
			lblTool.setText("");
			showCheck = true;
		} else if (mode == 0) // codigo
		{
			// Sorting uses String.compareTo, so a sku "A10" comes before "A9".
			lblTool.setText("Busqueda por Codigo");
			// orden ascendente

			Collections.sort(tempProducts, (o1, o2)
					-> o1.getSku().compareTo(o2.getSku()));
		} else if (mode == 1) // nombre
		{
			lblTool.setText("Busqueda por Nombre");
			showCheck = true;
			Collections.sort(tempProducts, (o1, o2)
					-> o1.getName().compareTo(o2.getName()));
		}

		// Crear un HBox
		HBox hBox = new HBox();
		VBox vCheck = new VBox();

		hBox.setSpacing(5);
		hBox.setPadding(new Insets(5, 5, 5, 5));
		solocortos.setSelected(true);
		sololargos.setSelected(false);
		vCheck.getChildren().add(solocortos);
		vCheck.getChildren().add(sololargos);
		// agregar los controles al HBox
		hBox.getChildren().add(vCheck);
		hBox.getChildren().add(txtBuscar);
		hBox.getChildren().add(lblTool);

		// The boxes are hidden outside modes -1 and 1, but the stored preferences are applied just
		// after anyway, and the length filter reads the boxes whether they are visible or not.
		if (showCheck == false) {
			solocortos.setSelected(false);
			solocortos.setVisible(false);
			sololargos.setSelected(false);
			sololargos.setVisible(false);
		}
		solocortos.setSelected(initCheck);
		sololargos.setSelected(initCheck2);

		// guardar la preferencia de los checks
		solocortos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						// Each change of the short box stores "si" or "no" under onlyshort; the
						// filter listener added further down reacts to the same change.
						String nuevo = "no";
						if (newValue) {
							nuevo = "si";
						}
						db.setSetting("onlyshort", nuevo);
					}
				});
		sololargos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						String nuevo = "no";
						if (newValue) {
							nuevo = "si";
						}
						db.setSetting("onlylong", nuevo);
					}
				});

		// Crear la table view
		final TableView<Producto> tableSearch = new TableView<>();
		// The table must be editable for the name, cost and quantity columns to accept edits.
		tableSearch.setEditable(true);

		TableColumn<Producto, String> colNombre = new TableColumn<>("name");
		colNombre.setMinWidth(320);
		colNombre.setCellValueFactory(new PropertyValueFactory<>("name"));
		colNombre.setCellFactory(TextFieldTableCell.<Producto> forTableColumn());
		// Renames a product from the search table when the new text is not empty and differs from
		// the name. With no line for the sku, the product goes to db.Actualizar_Producto_SKU, or
		// its _all form when chkEditNameAll is selected; otherwise every line with the sku is
		// renamed and passed to db.edit_temp or its _all form. Both paths upper-case the name and
		// apply it in the general lists.
		colNombre.setOnEditCommit(new EventHandler<CellEditEvent<Producto, String>>() {
			@Override
			public void handle(CellEditEvent<Producto, String> t) {
				int index = t.getTablePosition().getRow();
				Producto linea = t.getTableView().getItems().get(index);

				System.out.println("nombre " + linea.getName() + " valor actual " + linea.getActual() + " costo "
						+ linea.getCost() + " linea " + index);
				if (!t.getNewValue().isEmpty() && !t.getNewValue().equals(linea.getName())) {
					TranLine item = new TranLine();
					int pos = searchInTrans(linea.getSku());

					// No pending line uses this sku, so the product itself is updated.
					if (pos == -1)
					{
						linea.setName(t.getNewValue().toUpperCase());
						linea.setClientId(varClientId);
						if (chkEditNameAll.isSelected())
							db.Actualizar_Producto_SKU_all(linea, false);
						else
							db.Actualizar_Producto_SKU(linea);

						int listaPos = searchInLista( linea.getSku());
						Producto newPrd = new Producto();

						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName().toUpperCase());

						if (listaPos != -1 )
							listaGeneralProductos.get(listaPos).setName(t.getNewValue().toUpperCase());

						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							if (listaGeneralPos != -1 )
								listaGeneralProductosTodos.get(listaGeneralPos).setName(t.getNewValue().toUpperCase());
						}
					}
					else
					{
						// Lines are matched to the product with an exact, case-sensitive sku
						// comparison.
						for (int x = 0; x < lasLineas.size(); x++) {
							if (lasLineas.get(x).getProductSku().equals(linea.getSku())) {
								item = lasLineas.get(x);
								lasLineas.get(x).setProductName(t.getNewValue().toUpperCase());
								if (chkEditNameAll.isSelected())
									db.edit_temp_all( item,false,chkEditNameAll.isSelected(), false,varClientId);
								else
									db.edit_temp(item, varClientId);

							}
						}
						varLineas = arrayLineas.size();
						lblLineas.setText(formatoEntero.format(varLineas));
						lblCantidad.setText(formatoDecimal
								.format(varCantidad));
						lblTotal.setText(formatoDecimal.format(varTotal));
						// --- Editar otros
						int listaPos = searchInLista( linea.getSku());
						Producto newPrd = new Producto();

						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName().toUpperCase());

						if (listaPos != -1 )
							listaGeneralProductos.get(listaPos).setName(t.getNewValue().toUpperCase());

						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							if (listaGeneralPos != -1 )
								listaGeneralProductosTodos.get(listaGeneralPos).setName(t.getNewValue().toUpperCase());
						}
					}
				}
			}
		});

		TableColumn<Producto, String> colSku = new TableColumn<>("sku");
		colSku.setMinWidth(100);
		colSku.setCellValueFactory(new PropertyValueFactory<>("sku"));

		TableColumn<Producto, Double> colCosto = new TableColumn<>("cost");
		colCosto.setMinWidth(80);
		colCosto.setCellValueFactory(new PropertyValueFactory<>("cost"));
		// Cost editing in the search table is offered only with chkConservador.
		if (chkConservador.isSelected()) {
			colCosto.setCellFactory(
					TextFieldTableCell.<Producto, Double> forTableColumn(
							new DoubleStringConverter()));
			colCosto.setEditable(true);
			// Only positive costs are taken. With no line for the sku, the product's cost goes to
			// db; otherwise every line with the sku takes the cost, the totals are recomputed and
			// the general lists take the new cost.
			colCosto.setOnEditCommit(
					new EventHandler<CellEditEvent<Producto, Double>>() {
						@Override
						public void handle(CellEditEvent<Producto, Double> t) {
							int index = t.getTablePosition().getRow();
							Producto linea = t.getTableView().getItems()
									.get(index);

							System.out.println("nombre " + linea.getName()
									+ " valor actual " + linea.getActual()
									+ " costo " + linea.getCost() + " linea "
									+ index);
							if (t.getNewValue() > 0) {
								TranLine item = new TranLine();
								int pos = searchInTrans(linea.getSku());

								if (pos == -1) {
									linea.setCost(t.getNewValue());
									linea.setClientId(varClientId);
									if (chkEditCostAll.isSelected()) {
										db.Actualizar_Producto_SKU_all(linea,true);
									} else {
										db.Actualizar_Producto_SKU(linea);
									}

									int listaPos = searchInLista(
											linea.getSku());
									Producto newPrd = new Producto();

									newPrd.setId(linea.getId());
									newPrd.setName(linea.getName());

									if (listaPos != -1) {
										listaGeneralProductos.get(listaPos)
												.setCost(t.getNewValue());
									}

									if (listaGeneralProductosTodos != null) {
										int listaGeneralPos = searchInListaGeneral(linea.getSku());
										if (listaGeneralPos != -1) {
											listaGeneralProductosTodos.get(listaGeneralPos)
													.setCost(t.getNewValue());
										}
									}
								} else {
									for (int x = 0; x < lasLineas.size(); x++) {
										if (lasLineas.get(x).getProductSku()
												.equals(linea.getSku())) {
											item = lasLineas.get(x);
											lasLineas.get(x)
													.setProductCost(t.getNewValue());
											if (chkEditCostAll.isSelected()) {
												db.edit_temp_all(item,chkEditCostAll.isSelected(),false, false,varClientId);
											} else {
												db.edit_temp(item, varClientId);
											}
										}
									}

									colTotal.setVisible(false);
									colTotal.setVisible(true);
									colCosto.setVisible(false);
									colCosto.setVisible(true);

									calcularTotal();
									varLineas = arrayLineas.size();
									lblLineas.setText(formatoEntero.format(varLineas));
									lblCantidad.setText(formatoDecimal.format(varCantidad));
									lblTotal.setText(formatoDecimal.format(varTotal));

									// --- Editar otros
									int listaPos = searchInLista(linea.getSku());
									Producto newPrd = new Producto();

									newPrd.setId(linea.getId());
									newPrd.setName(linea.getName());
									newPrd.setUnit(linea.getUnit());
									newPrd.setSku(linea.getSku());
									newPrd.setCost(linea.getCost());
									newPrd.setActual(t.getNewValue());
									newPrd.setAnterior(0.0);

									if (listaPos != -1) {
										listaGeneralProductos.get(listaPos).setCost(t.getNewValue());
									}

									if (listaGeneralProductosTodos != null) {
										int listaGeneralPos = searchInListaGeneral(linea.getSku());
										if (listaGeneralPos != -1) {
											listaGeneralProductosTodos.get(listaGeneralPos)
													.setCost(t.getNewValue());
										}
									}
								}
							}
						}
					});
		}
		
		TableColumn<Producto, String> colUnidad = new TableColumn<>("unit");
		colUnidad.setMinWidth(60);
		colUnidad.setCellValueFactory(new PropertyValueFactory<>("unit"));
		

		TableColumn<Producto, String> colActual = new TableColumn<>("Anterior");
		colActual.setMinWidth(60);
		colActual.setCellValueFactory(new PropertyValueFactory<>("Anterior"));
		

		TableColumn<Producto, String> colAnterior = new TableColumn<>("Actual");
		colAnterior.setMinWidth(60);
		colAnterior.setCellValueFactory(new PropertyValueFactory<>("Actual"));
		
		
		// Cantidad shows the product's Actual, the quantity counted so far; with chkConservador it
		// is editable and writes straight into the lines.
		TableColumn colQty = new TableColumn("Cantidad");
		colQty.setMinWidth(60);
		colQty.setCellValueFactory(new PropertyValueFactory<>("Actual"));
		colQty.setStyle("-fx-alignment: TOP-RIGHT;");
		colQty.getStyleClass().add("list-cell");
		colQty.getStyleClass().add("list-cell-border");
		colQty.getStyleClass().add("list-cell-bold");
		colQty.setPrefWidth(80);
		if (chkConservador.isSelected())
		{
			colQty.setCellFactory(TextFieldTableCell.<Producto, Double> forTableColumn(new DoubleStringConverter()));
			colQty.setEditable(true);
			// A positive quantity typed here replaces the quantity of the first line with this sku
			// when merging is on, or becomes a new line at the top, costed at the product cost.
			// Afterwards the general lists' Actual is set to the sum of all lines with the sku;
			// for example lines of 3 and 4 give 7.
			colQty.setOnEditCommit(new EventHandler<CellEditEvent<Producto, Double>>() {
				@Override
				public void handle(CellEditEvent<Producto, Double> t) {
					int index = t.getTablePosition().getRow();
					Producto linea = t.getTableView().getItems().get(index);

					System.out.println("nombre " + linea.getName()+" valor actual "+linea.getActual() + " costo "+linea.getCost()+" linea " + index);
					if(t.getNewValue()> 0)
					{
						TranLine tranline = new TranLine();
						int pos=searchInTrans(linea.getSku());

						// searchInTrans ignores case, so a line whose sku differs only in case is
						// treated as the same product.
						if(pos!=-1 && chkConservador.isSelected())
						{
							tranline.setId(lasLineas.get(pos).getId());
							tranline.setProductId(linea.getId());
							tranline.setProductName(linea.getName());
							tranline.setProductSku(linea.getSku());
							tranline.setProductCost(lasLineas.get(pos).getProductCost());
							tranline.setProductUnit(linea.getUnit());
							tranline.setQty(t.getNewValue());
							tranline.setTotal(String.format("%15s",formatoDecimal.format(t.getNewValue() * linea.getCost())));
							tranline.setLastQty(linea.getAnterior());
							tranline.setDif(t.getNewValue() - linea.getAnterior());
							tranline.setLastCost(linea.getCost());
							// Last cost is set to the product cost itself, so the cost difference
							// is 0.
							tranline.setDifCost(linea.getCost() - linea.getCost());

							db.edit_temp(tranline,varClientId);
							lasLineas.get(pos).setQty(t.getNewValue());
							lasLineas.get(pos).setDif(t.getNewValue() - linea.getAnterior());
							lasLineas.get(pos).setTotal(tranline.getTotal());

							listaInventario.setItems(lasLineas);
							colCantidad.setVisible(false);
							colCantidad.setVisible(true);
							colTotal.setVisible(false);
							colTotal.setVisible(true);
							calcularTotal();
						}else{

							tranline.setProductId(linea.getId());
							tranline.setProductName(linea.getName());
							tranline.setProductSku(linea.getSku());
							tranline.setProductCost(linea.getCost());
							tranline.setProductUnit(linea.getUnit());
							tranline.setQty(t.getNewValue());
							tranline.setTotal(String.format("%15s",formatoDecimal.format(t.getNewValue() * linea.getCost())));
							tranline.setLastQty(linea.getAnterior());
							tranline.setDif(t.getNewValue() - linea.getAnterior());
							tranline.setLastCost(linea.getCost());
							tranline.setDifCost(linea.getCost() - linea.getCost());


							db.add_temp(tranline,chkEditNameAll.isSelected(),chkEditCostAll.isSelected(),varClientId);

							tranline.setId(db.Temp_Ultimo_ID());

							// New lines go first in both lists, as in addArticulo.
							lasLineas.add(0, tranline);
							arrayLineas.add(0, tranline);

							calcularTotal();
						}

						varLineas = arrayLineas.size();
						lblLineas.setText(formatoEntero.format(varLineas));
						lblCantidad.setText(formatoDecimal
								.format(varCantidad));
						lblTotal.setText(formatoDecimal.format(varTotal));
						
						// --- Editar otros
						int listaPos = searchInLista( tranline.getProductSku());
						Producto newPrd = new Producto();
						
						newPrd.setId(linea.getId());
						newPrd.setName(linea.getName());
						newPrd.setUnit(linea.getUnit());
						newPrd.setSku(linea.getSku());
						newPrd.setCost(linea.getCost());
						newPrd.setActual(t.getNewValue());
						newPrd.setAnterior(0.0);
						// ObtenerLineasTotalSku sums qty over all lines of lasLineas with exactly
						// this sku.
						double ant = ObtenerLineasTotalSku(tranline.getProductSku());
						System.out.println("anterior "+ ant);
						if (listaPos == -1 )
							listaGeneralProductos.add(newPrd);
						else
						{
							listaGeneralProductos.get(listaPos).setActual(ant);
							listaGeneralProductos.get(listaPos).setCost(linea.getCost());				
							colActual.setVisible(false);
							colActual.setVisible(true);
							
						}
						
						
						if (listaGeneralProductosTodos != null)
						{
							int listaGeneralPos = searchInListaGeneral( linea.getSku());
							System.out.println("pos in lista general "+listaGeneralPos);
							if (listaGeneralPos == -1 )
								listaGeneralProductosTodos.add(newPrd);
							else
							{
								listaGeneralProductosTodos.get(listaGeneralPos).setActual(ant);
								listaGeneralProductosTodos.get(listaGeneralPos).setCost(linea.getCost());
							}		
						}
					}
					// Focus returns to the search table, so several quantities can be typed in a
					// row.
					tableSearch.requestFocus();
				}
			});
		}
		// The table works on a further shallow copy, so the filter never removes items from the
		// source list.
		ArrayList<Producto> products = (ArrayList<Producto>) tempProducts.clone();
		ObservableList<Producto> data = FXCollections.observableArrayList(products);
		FilteredList<Producto> filteredData = new FilteredList<>(data, p -> true);

		// Rebuilds the filter when the short box changes, using its new value and the current
		// state of the long box.
		solocortos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						filteredData.setPredicate(producto -> {
							Boolean solomenoresde8 = newValue;
							Boolean solomayoresde8 = sololargos.isSelected();

							if (solomenoresde8 && solomayoresde8);
							// both checked: no length filter
							else if (solomenoresde8 && !solomayoresde8) {
								// Short only hides skus of 8 or more characters and long only
								// hides 8 or fewer, so a sku of exactly 8 shows only when both
								// boxes or neither are checked.
								if (producto.getSku().toString().length() >= 8)
									return false;
							} else if (!solomenoresde8 && solomayoresde8) {
								if (producto.getSku().toString().length() <= 8)
									return false;
							}

							// The search text is read from the field when the filter runs, so the
							// box listeners and the text listener agree.
							String buscar = txtBuscar.getText().toString();
							if (buscar == null || buscar.isEmpty()) {
								return true;
							}

							String lowerCaseFilter = buscar.toLowerCase();
							if (mode == -1) // todos
							{
								// Filter matches name or sku.
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;
								} else if (producto.getSku().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;

								}
							} else if (mode == 0) // codigo
							{
								if (producto.getSku().toLowerCase()
										.startsWith(lowerCaseFilter)) {
									return true; // Filter matches sku prefix
								}
							} else if (mode == 1) // nombre
							{
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true; // Filter matches name.
								}
							}

							return false; // Does not match.
						});
					}
				});

		sololargos.selectedProperty()
				.addListener(new ChangeListener<Boolean>() {
					@Override
					public void changed(
							ObservableValue<? extends Boolean> observable,
							Boolean oldValue, Boolean newValue) {
						filteredData.setPredicate(producto -> {
							Boolean solomenoresde8 = solocortos.isSelected();
							Boolean solomayoresde8 = newValue;

							if (solomenoresde8 && solomayoresde8);
							// both checked: no length filter
							else if (solomenoresde8 && !solomayoresde8) {
								if (producto.getSku().toString().length() >= 8)
									return false;
							} else if (!solomenoresde8 && solomayoresde8) {
								if (producto.getSku().toString().length() <= 8)
									return false;
							}

							String buscar = txtBuscar.getText().toString();
							if (buscar == null || buscar.isEmpty()) {
								return true;
							}

							String lowerCaseFilter = buscar.toLowerCase();
							if (mode == -1) // todos
							{
								// Filter matches name or sku.
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;
								} else if (producto.getSku().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true;

								}
							} else if (mode == 0) // codigo
							{
								if (producto.getSku().toLowerCase()
										.startsWith(lowerCaseFilter)) {
									return true; // Filter matches sku prefix
								}
							} else if (mode == 1) // nombre
							{
								if (producto.getName().toLowerCase()
										.indexOf(lowerCaseFilter) != -1) {
									return true; // Filter matches name.
								}
							}

							return false; // Does not match.
						});
					}
				});
		// Rebuilds the filter on every change of the search text: the length boxes first, then the
		// mode's match; empty text shows everything the boxes allow.
		txtBuscar.textProperty()
				.addListener((observable, oldValue, newValue) -> {
					filteredData.setPredicate(producto -> {
						Boolean solomenoresde8 = solocortos.isSelected();
						Boolean solomayoresde8 = sololargos.isSelected();

						if (solomenoresde8 && solomayoresde8);
						// both checked: no length filter
						else if (solomenoresde8 && !solomayoresde8) {
							if (producto.getSku().toString().length() >= 8) {
								return false;
							}
						} else if (!solomenoresde8 && solomayoresde8) {
							if (producto.getSku().toString().length() <= 8) {
								return false;
							}
						}
						// If filter text is empty, display all products.
						if (newValue == null || newValue.isEmpty()) {
							return true;
						}

						String lowerCaseFilter = newValue.toLowerCase();
						if (mode == -1) // todos
						{
							// Filter matches name or sku.
							if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
								return true;
							} else if (producto.getSku().toLowerCase()
									.indexOf(lowerCaseFilter) != -1) {
								return true;

							}
						} else if (mode == 0) // codigo
						{
							// In sku mode the match must start at the first character; for example
							// "ab" matches "AB12" but not "XAB1".
							return producto.getSku().toLowerCase()
									.startsWith(lowerCaseFilter)? true : false; // Filter matches sku prefix
						} else if (mode == 1) // nombre
						{
							if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
								return true; // Filter matches name.
							}
						}

						return false; // Does not match.
					});
				});
		// Enter or Down: with several matches, focus moves to the table with the first row
		// selected; with exactly one match, that product is picked as if Enter were pressed on it
		// in the table.
		txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent keyEvent) {

				if (keyEvent.getCode() == KeyCode.ENTER
						|| keyEvent.getCode() == KeyCode.DOWN) {
					// Go to Table View
					if (filteredData.size() > 1) {
						tableSearch.requestFocus();
						tableSearch.getSelectionModel().clearAndSelect(0);
					}
					else if (filteredData.size() == 1) {
						Producto item = filteredData.get(0);

						if (item != null) {
							producto = item;
							// Without the suggestion list, the product must exist for this client.
							// If db.existSku is false, the user may create it again from the
							// earlier inventory through db.Agregar_Producto_cliente; No closes the
							// dialog without a pick.
							if (!buscarTodos) {
								if (db.existSku(producto.getSku()) == false) {
									System.out
											.println(
													"No existe en la base de datos");

									Action response = Dialogs.create()
											.title("Atención")
											.masthead(
													"No existe un articulo con este sku actualmente en este cliente")
											.message(
													"Desea crearlo a partir de un inventario anterior ?")
											.actions(Dialog.ACTION_YES,
													Dialog.ACTION_NO)
											.showConfirm();
									if (response != Dialog.ACTION_YES) {
										stage.close();
										return;
									}
									producto.setClientId(varClientId);
									Boolean reingresar = db.Agregar_Producto_cliente(
											producto);
									if (reingresar == false) {
										Dialogs.create().title("Atención")
												.masthead(
														"No se pudo agregar este SKU ")
												.message(
														"Reintente nuevamente !")
												.actions(Dialog.ACTION_YES)
												.showConfirm();
									}
								}
								txtArticulo.setText(producto.getName());
								txtSku.setText(producto.getSku());
								cbUnidad.setValue(
										capitalize(producto.getUnit()));
								txtCosto.setText(
										String.valueOf(producto.getCost()));
								stage.close();
								showName = true;
								// With valCantidad, focus goes to cost, or in quick mode the line
								// is added at once; otherwise focus goes to quantity.
								if (valCantidad) {
									if (modoRapido) {
										addArticulo();
									} else {
										txtCosto.requestFocus();
									}
								} else {
									txtCantidad.requestFocus();
								}
							} else {
								// With the suggestion list, products may belong to other clients.
								// One whose client id text equals the current id is used as it is;
								// another is added to this client when db.getProductoExist is
								// false and refused with a message otherwise.
								if (producto.getClientId().equals(
										String.valueOf(varClientId))) {
									txtArticulo.setText(producto.getName());
									txtSku.setText(producto.getSku());
									cbUnidad.setValue(
											capitalize(producto.getUnit()));
									txtCosto.setText(
											String.valueOf(producto.getCost()));
									stage.close();
									showName = true;
									if (valCantidad) {
										if (modoRapido) {
											addArticulo();
										} else {
											txtCosto.requestFocus();
										}
									} else {
										txtCantidad.requestFocus();
									}
								} else {
									producto.setClientId(varClientId);
									Boolean grabar = db
											.getProductoExist(producto);
									if (grabar == false) {
										grabar = db.Agregar_Producto_cliente(
												producto);
										txtArticulo.setText(producto.getName());
										txtSku.setText(producto.getSku());
										cbUnidad.setValue(capitalize(
												producto.getUnit()));
										txtCosto.setText(String
												.valueOf(producto.getCost()));
										stage.close();
										showName = true;
										System.out.println("or here");
										if (valCantidad) {
											if (modoRapido)
												addArticulo();
											else
												txtCosto.requestFocus();
										} else
											txtCantidad.requestFocus();
									} else {
										alert("El sku ya existe en el cliente actual no se puede importar",
												false);
									}
								}
							}
						}
					}
					keyEvent.consume();
				}

				else if (keyEvent.getCode() == KeyCode.ESCAPE) {
					stage.close();
					keyEvent.consume();
				}
			}
		});

		// The first predicate applies only the length boxes and rejects any product while the
		// search text is not empty; the text listener replaces it as soon as the text changes.
		filteredData.setPredicate(producto -> {
			Boolean solomenoresde8 = solocortos.isSelected();
			Boolean solomayoresde8 = sololargos.isSelected();
			if (solomenoresde8 && solomayoresde8);
			// both checked: no length filter
			else if (solomenoresde8 && !solomayoresde8 && producto.getSku()
					.toString().length() >= 8) {
				return false;
			} else if (!solomenoresde8 && solomayoresde8 && producto.getSku()
					.toString().length() <= 8) {
				return false;
			}
			// If filter text is empty, display all products.
			if (txtBuscar.getText().isEmpty()) {
				return true;
			}

			return false;
		});

		SortedList<Producto> sortedData = new SortedList<>(filteredData);
		sortedData.comparatorProperty()
				.bind(table.comparatorProperty());
		tableSearch.setItems(sortedData);
		// With the suggestion list, a cliente column is added so products of different clients can
		// be told apart.
		if (buscarTodos) {
			TableColumn<Producto, String> colCliente = new TableColumn<>(
					"cliente");
			colCliente.setMinWidth(100);
			colCliente.setCellValueFactory(
					new PropertyValueFactory<Producto, String>("cliente"));
			tableSearch.getColumns().addAll(colNombre, colSku, colCosto, colUnidad,colCliente, colAnterior, colActual, colQty);
		}else
			tableSearch.getColumns().addAll(colNombre, colSku, colCosto, colUnidad, colAnterior, colActual, colQty);

		colCantidad.setEditable(true);
		colNombre.setEditable(true);

		// Enter picks the selected product with the same rules as the single-match case of the
		// search box; Escape closes the dialog.
		tableSearch.setOnKeyPressed(new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent event) {

				if(event.getCode()==KeyCode.ENTER)
				{
					Producto item = tableSearch.getSelectionModel()
							.getSelectedItem();
					event.consume();

					if (item != null) {
						producto = item;
						if (!buscarTodos) {
							if (db.existSku(producto.getSku()) == false) {
								System.out
										.println(
												"No existe en la base de datos");

								Action response = Dialogs.create()
										.title("Atención")
										.masthead(
												"No existe un articulo con este sku actualmente en este cliente")
										.message(
												"Desea crearlo a partir de un inventario anterior ?")
										.actions(Dialog.ACTION_YES,
												Dialog.ACTION_NO)
										.showConfirm();
								if (response != Dialog.ACTION_YES) {
									stage.close();
									return;
								}
								producto.setClientId(varClientId);
								Boolean reingresar = db
										.Agregar_Producto_cliente(producto);
								if (reingresar == false) {
									Dialogs.create().title("Atención")
											.masthead(
													"No se pudo agregar este SKU ")
											.message("Reintente nuevamente !")
											.actions(Dialog.ACTION_YES)
											.showConfirm();
								}
							}
							txtArticulo.setText(producto.getName());
							txtSku.setText(producto.getSku());
							cbUnidad.setValue(capitalize(producto.getUnit()));
							txtCosto.setText(String.valueOf(producto.getCost()));
							stage.close();
							showName = true;
							if (valCantidad) {
								if (modoRapido) {
									addArticulo();
								} else {
									txtCosto.requestFocus();
								}
							} else {
								txtCantidad.requestFocus();
							}
						} else {
							if (producto.getClientId().equals(
									String.valueOf(varClientId))) {
								txtArticulo.setText(producto.getName());
								txtSku.setText(producto.getSku());
								cbUnidad.setValue(
										capitalize(producto.getUnit()));
								txtCosto.setText(
										String.valueOf(producto.getCost()));
								stage.close();
								showName = true;
								if (valCantidad) {
									if (modoRapido) {
										addArticulo();
									} else {
										txtCosto.requestFocus();
									}
								} else {
									txtCantidad.requestFocus();
								}
							} else {
								producto.setClientId(varClientId);
								Boolean grabar = db.getProductoExist(producto);
								if (grabar == false) {
									grabar = db.Agregar_Producto_cliente(
											producto);
									txtArticulo.setText(producto.getName());
									txtSku.setText(producto.getSku());
									cbUnidad.setValue(
											capitalize(producto.getUnit()));
									txtCosto.setText(String
											.valueOf(producto.getCost()));
									stage.close();
									showName = true;
									if (valCantidad) {
										if (modoRapido) {
											addArticulo();
										} else {
											txtCosto.requestFocus();
										}
									} else {
										txtCantidad.requestFocus();
									}
								} else {
									alert("El sku ya existe en el cliente actual no se puede importar",
											false);
								}
							}
						}
						showName = true;
					}
				}else if (event.getCode()==KeyCode.ESCAPE)
				{
					stage.close();
					event.consume();
				}

			}

		});

		BorderPane pane = new BorderPane();
		pane.setTop(hBox);
		pane.setCenter(tableSearch);
		stage.setScene(new Scene(pane, 800, 480));
		stage.initModality(Modality.APPLICATION_MODAL);
		txtBuscar.requestFocus();
		stage.show();
		// init is appended after the window shows, which fires the text listener, so the list
		// opens already filtered by it.
		txtBuscar.appendText(init);

	}



    // After confirmation, passes the line's id to db.del_temp, starts the clock, reloads all lines
    // from db into arrayLineas and a new lasLineas, and recomputes the three totals from the
    // reloaded lines.
    private void borrarRegistro(TranLine linea,int row){

        Action response = Dialogs.create()
                .title("Atenci\u00f3n")
                .masthead("Esta seguro de borrar registro")
                .message("?")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();

        if (response == Dialog.ACTION_YES) {

            db.del_temp(linea.getId());

            startClock();

            // The lines are read again from db rather than removed from the lists in memory, so
            // both lists come back in db's order.
            arrayLineas = db.Obtener_Lineas_temp(inventario_id, varClientId);

            lasLineas
                    = FXCollections.observableArrayList(arrayLineas);

            listaInventario.setItems(lasLineas);

            // Hiding and showing the table makes it draw the reloaded items.
            listaInventario.setVisible(false);
            listaInventario.setVisible(true);


            // In strict mode the cost difference column gets a new cell factory that colours
            // values by sign, and is then drawn again.
            if (inventario) {

                colCostDiferencia.setCellFactory(
                        new Callback<TableColumn, TableCell>() {
                            @Override
                            public TableCell call(TableColumn param) {
                                return new TableCell<TranLine, Double>() {

                                    @Override
                                    public void updateItem(Double item, boolean empty) {
                                        super.updateItem(item, empty);

                                        if (!isEmpty()) {
                                            this.setTextFill(Color.BLACK);

                                            if (item > 0) {
                                                this.setTextFill(Color.BLUEVIOLET);
                                            }
                                            if (item < 0) {
                                                this.setTextFill(Color.RED);
                                            }
                                            setText(String.valueOf(item));
                                        }
                                    }
                                };
                            }
                        }
                );
                colCostDiferencia.setVisible(false);
                colCostDiferencia.setVisible(true);

            }

            Double varTotalNew = 0.00;

            Double varCantidadNew = 0.00;

            // For example, remaining lines of 2 x 3.00 and 1 x 4.00 give a cantidad of 3 and a
            // total of 10.00.
            for (int x = 0; x < arrayLineas.size(); x++) {

                TranLine myLine = arrayLineas.get(x);
                varCantidadNew += myLine.getQty();
                varTotalNew += myLine.getQty() * myLine.getProductCost();
            }


            varLineas = arrayLineas.size();
            varCantidad = varCantidadNew;
            varTotal = varTotalNew;

            lblLineas.setText(formatoEntero.format(varLineas));
            lblCantidad.setText(formatoDecimal.format(varCantidad));
            lblTotal.setText(formatoDecimal.format(varTotal));



        }
    }


    // In strict mode, opens a modal window for choosing the report order, filters and options,
    // then calls db.Report_Inventario_Esctricto; in normal mode it calls db.Report_Inventario
    // right away.
    @FXML
    private void printInventario(){

        if(inventario){

            Stage stage = new Stage();

            stage.setResizable(false);
            stage.setTitle("");

            Label lbl1 = new Label("Ordenar Reporte por: ");
            RadioButton rb1 = new RadioButton("Por Sku");
            RadioButton rb2 = new RadioButton("Por Nombre");
            RadioButton rb3 = new RadioButton("Por Orden de Entrada");
            RadioButton rb4 = new RadioButton("Solo Diferencia negativa");
            RadioButton rb5 = new RadioButton("Solo productos faltantes");
            RadioButton rbOrden1 = new RadioButton("Totales mayor a menor");
            RadioButton rbOrden2 = new RadioButton("Totales menor a mayor");
            Label lbl2 = new Label("Force contable: ");
            TextField txt1 = new TextField("");

            ToggleGroup group = new ToggleGroup();

            Label separador = new Label();
            CheckBox chkSaldos = new CheckBox("Imprimir saldos anterior");
            CheckBox chkValores0 = new CheckBox("Imprimir valores en 0");
            CheckBox chkColumnaSku = new CheckBox("Imprimir Columna Sku");

            ToggleGroup group3 = new ToggleGroup();
            CheckBox chkRango = new CheckBox("rango de totales");
            TextField txtDesde = new TextField("");
            TextField txtHasta = new TextField("");
            Label lblRango = new Label("Rango de totales ");
            Label lblDesde = new Label("desde: ");
            Label lblHasta = new Label("hasta: ");

            Button print = new Button("Imprimir Reporte");

            print.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {

                    // Empty fields are passed as 0.00; filled ones are parsed with
                    // Double.parseDouble.
                    String sForce = txt1.getText().toString();
                    Double force = 0.00;
                    String sDesde = txtDesde.getText().toString();
                    Double topeDesde = 0.00;
                    String sHasta = txtHasta.getText().toString();
                    Double topeHasta = 0.00;
                    Boolean bSku = chkColumnaSku.isSelected();
                    Boolean bImprime0 = chkValores0.isSelected();

                    if(!sForce.isEmpty()){
                        force = Double.parseDouble(sForce);
                    }

                    if(!sDesde.isEmpty()){
                        topeDesde = Double.parseDouble(sDesde);
                    }

                    if(!sHasta.isEmpty()){
                        topeHasta = Double.parseDouble(sHasta);
                    }

                    int val;

                    // Report order code passed to db: 0 by sku (the default), 1 by name, 2 in
                    // entry order, 3 negative differences only, 4 missing products only, 5 totals
                    // high to low, 6 totals low to high.
                    val = 0;

                    if(rb2.isSelected()){
                        val=1;
                    }else if(rb3.isSelected()){
                        val=2;
                    }else if(rb4.isSelected()){
                        val=3;
                    }else if(rb5.isSelected()){
                        val=4;
                    }else if(rbOrden1.isSelected()){
                        val=5;
                    }else if(rbOrden2.isSelected()){
                        val=6;
                    }

                    db.Report_Inventario_Esctricto(inventario_id,varClientName,txtFecha.getValue().toString(),val,varClientId,
                            chkSaldos.isSelected(), txtComentario.getText().toString(), force, topeDesde, topeHasta, bSku, bImprime0);
                }
            });

            print.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");

            // One toggle group holds all seven radio buttons, so exactly one order is chosen,
            // starting with Por Sku.
            rb1.setToggleGroup(group);
            rb1.setSelected(true);
            rb2.setToggleGroup(group);
            rb3.setToggleGroup(group);
            rb4.setToggleGroup(group);
            rb5.setToggleGroup(group);
            rbOrden1.setToggleGroup(group);
            rbOrden2.setToggleGroup(group);

            rb1.setPadding(new Insets(2, 25, 2, 25));
            rb2.setPadding(new Insets(2, 25, 2, 25));
            rb3.setPadding(new Insets(2, 25, 2, 25));
            rb4.setPadding(new Insets(2, 25, 2, 25));
            rb5.setPadding(new Insets(2, 25, 2, 25));
            rbOrden1.setPadding(new Insets(2, 25, 2, 25));
            rbOrden2.setPadding(new Insets(2, 25, 2, 25));
            separador.setPadding(new Insets(25, 2, 2, 2));
            print.setPadding(new Insets(10, 10, 10, 10));


            VBox vBox = new VBox();
            VBox vBoxBoton = new VBox();
            vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

            HBox hBox = new HBox();
            hBox.setSpacing(5);
            hBox.setPadding(new Insets(5,5,5,5));
            hBox.getChildren().add(lbl1);

            vBox.getChildren().add(hBox);
            vBox.getChildren().add(rb1);
            vBox.getChildren().add(rb2);
            vBox.getChildren().add(rb3);
            vBox.getChildren().add(rb4);
            vBox.getChildren().add(rb5);
            vBox.getChildren().add(rbOrden1);
            vBox.getChildren().add(rbOrden2);

            HBox hBoxSaldos = new HBox();
            hBoxSaldos.setSpacing(5);
            hBoxSaldos.setPadding(new Insets(5,5,5,5));
            chkSaldos.setSelected(false);
            hBoxSaldos.getChildren().add(chkSaldos);

            vBox.getChildren().add(hBoxSaldos);

            HBox hBoxValores0 = new HBox();
            hBoxValores0.setSpacing(5);
            hBoxValores0.setPadding(new Insets(5,5,5,5));
            chkValores0.setSelected(true);
            hBoxValores0.getChildren().add(chkValores0);

            vBox.getChildren().add(hBoxValores0);

            HBox hBoxSku = new HBox();
            hBoxSku.setSpacing(5);
            hBoxSku.setPadding(new Insets(5,5,5,5));
            chkColumnaSku.setSelected(false);
            hBoxSku.getChildren().add(chkColumnaSku);

            vBox.getChildren().add(hBoxSku);

            HBox hForce = new HBox();
            hForce.setPadding(new Insets(5,5,5,5));
            hForce.getChildren().add(lbl2);
            hForce.getChildren().add(txt1);
            vBox.getChildren().add(hForce);


            // Checking the sku column box asks for the password once; if getPassword leaves result
            // false, the box is unchecked again. After one correct password, result stays true and
            // later checks pass without asking.
            chkColumnaSku.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    System.out.println("value" + newValue);
                    if(newValue) {

                        if(result==false) {
                            getPassword();

                            if (result == false) {
                                chkColumnaSku.setSelected(false);
                            }

                        }
                }
                }


            });


            // Runs when the text grows and looks at the character at the old length, which is the
            // character just typed when typing at the end. Anything other than a digit or '.' is
            // cut off, and so is a '.' that is not the first point. Cutting fires the listener
            // again with a shorter length, which it ignores.
            txt1.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txt1.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        // A point is the first one when indexOf('.') + 1 equals the new length.
                        // For example, '.' typed after "12" gives index 2 and length 3, so it
                        // stays; a second point after "1.5" gives index 1 against length 4, so it
                        // is removed.
                        int pos = txt1.getText().indexOf('.');

                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1));
                                }
                            }
                        } else{
                            String Force = txt1.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1));
                        }
                    }
                }
            });

            chkRango.setPadding(new Insets(2, 25, 2, 25));
            chkRango.setSelected(false);
            vBox.getChildren().add(lblRango);
            HBox hBoxDesde = new HBox();
            hBoxDesde.setSpacing(5);
            hBoxDesde.setPadding(new Insets(5,5,5,5));
            hBoxDesde.getChildren().add(lblDesde);
            hBoxDesde.getChildren().add(txtDesde);
            vBox.getChildren().add(hBoxDesde);

            // Same digit and single-point filter for the lower bound of the total range.
            txtDesde.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txtDesde.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        int pos = txtDesde.getText().indexOf('.');

                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1));
                                }
                            }
                        } else{
                            String Force = txtDesde.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1));
                        }
                    }
                }
            });

            HBox hBoxHasta = new HBox();
            hBoxHasta.setSpacing(5);
            hBoxHasta.setPadding(new Insets(5,5,5,5));
            hBoxHasta.getChildren().add(lblHasta);
            hBoxHasta.getChildren().add(txtHasta);

            vBox.getChildren().add(hBoxHasta);

            // Same digit and single-point filter for the upper bound of the total range.
            txtHasta.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txtHasta.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        int pos = txtHasta.getText().indexOf('.');

                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1));
                                }
                            }
                        } else{
                            String Force = txtHasta.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1));
                        }
                    }
                }
            });

            vBox.getChildren().add(separador);

            vBoxBoton.getChildren().add(print);

            vBox.getChildren().add(vBoxBoton);

            BorderPane pane = new BorderPane();
            pane.setTop(vBox);

            String Style = ("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");

            pane.setStyle(Style);

            Scene scene = new Scene(pane, 340, 560);

            lbl1.setStyle("-fx-text-fill: #fff;");
            lbl2.setStyle("-fx-text-fill: #fff;");
            rb1.setStyle("-fx-text-fill: #fff;");
            rb2.setStyle("-fx-text-fill: #fff;");
            rb3.setStyle("-fx-text-fill: #fff;");
            rb4.setStyle("-fx-text-fill: #fff;");
            rb5.setStyle("-fx-text-fill: #fff;");
            chkSaldos.setStyle("-fx-text-fill: #fff;");
            chkValores0.setStyle("-fx-text-fill: #fff;");
            chkColumnaSku.setStyle("-fx-text-fill: #fff;");
            rbOrden1.setStyle("-fx-text-fill: #fff;");
            rbOrden2.setStyle("-fx-text-fill: #fff;");
            chkRango.setStyle("-fx-text-fill: #fff;");
            lblDesde.setStyle("-fx-text-fill: #fff;");
            lblHasta.setStyle("-fx-text-fill: #fff;");
            lblRango.setStyle("-fx-text-fill: #fff;");

            stage.setScene(scene);
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UTILITY);
            stage.show();

        }else{
            // Normal mode has no options: the report is produced from the inventory id, client
            // name and date.
            db.Report_Inventario(inventario_id,varClientName,txtFecha.getValue().toString());
        }
    }

    // With lines present, asks to confirm leaving. Yes opens estasSeguro, where the pending lines
    // can still be kept or discarded, and then closes the window; with no lines the window closes
    // at once.
    @FXML
    private void cancelInventario() throws Throwable{

        if(varLineas>0){

            String msg = "Si abandona la edici\u00f3n de este registro de inventario todas las modificaciones se perderan \nesta seguro de salir ?";

            // A new inventory gets a message saying its records will be deleted.
            if(inventario_id==0){
                msg = "Esta a punto de abandonar la creaci\u00f3n de este inventario \n si decide abandonar el inventario \ntodos los registros se borraran";
            }

            Action response = Dialogs.create()
                    .title("Atenci\u00f3n")
                    .masthead("Esta seguro de abandonar la edicion de este inventario ?")
                    .message(msg)
                    .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                    .showConfirm();

            if (response == Dialog.ACTION_YES) {

                estasSeguro("Existen "+String.valueOf(db.countTemp())+" Registros en el inventario actual.");
                stage.close();
            }
        }else{
            stage.close();
        }
    }

    public void saveInventarioExit(){
        saveInventario();
    }


    // Saves the inventory. It reloads the lines unless load is false, recomputes totals, stops the
    // clock and builds an Inventario with client, comment, type "IV", amount, date, next date and
    // elapsed time. A new inventory goes to db.Agregar_Inventario, an existing one to
    // db.Actualizar_Inventario with its lines. With lBackup a backup file is written first; then
    // the client's date is updated and the window closes.
    @FXML
    private void saveInventario() {
        // The save button is disabled first, so a second click during the save does nothing.
        btnSave.setDisable(true);
        // Reloading from db replaces whatever lines are in memory; onImportDone clears load to
        // keep the imported ones.
        if(load)
        arrayLineas = db.Obtener_Lineas_temp(inventario_id,varClientId);
        lasLineas = FXCollections.observableArrayList(arrayLineas);
        // calcularTotal fills varTotal, which becomes the inventory amount.
        calcularTotal();
        Inventario inv = new Inventario();
        inv.setClientId(varClientId);
        inv.setClientName(varClientName);
        inv.setDescribe(txtComentario.getText().toString());
        inv.setType("IV");
        inv.setMount(varTotal);
        int trans_id = 0;
        // The clock stops here, so timeString holds the final elapsed time saved below.
        if (t != null) t.stop();

        //Fecha de inventario
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateInString = txtFecha.getValue().toString();
        Date date = new Date();
        try {
            date = inFormat.parse(dateInString);
            // The parsed date is moved ahead by 2592000000 ms, and this date is what
            // db.Actualizar_Cliente_Inventario receives at the end. If parsing fails, date keeps
            // the current time.
            date.setTime(date.getTime()+2592000000L);
        } catch (ParseException e) { e.printStackTrace(); }
        // The next date saved with the inventory is today plus one calendar month, not the
        // inventory date plus a month. Calendar.add clamps the day, so day 31 becomes the last day
        // of a shorter month.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        System.out.println("fecha proxima " + outFormat.format(cal.getTime()));


        inv.setDate(txtFecha.getValue().toString());
        inv.setNext(outFormat.format(cal.getTime()));
        inv.setEllapsed(timeString); 
        // For a new inventory, db.zap_temp is called after the insert and the id is read back with
        // db.getUltimoInventario; an existing inventory keeps its id and sends its lines with the
        // update.
        if (inventario_id == 0) {
            System.out.println("creando!!!!!");
            db.Agregar_Inventario(inv);
            db.zap_temp();
            trans_id = db.getUltimoInventario(varClientId);
        } else {
            inv.setId(inventario_id);
            System.out.println("actualizando!!!!!");
            inv.setInvLines(arrayLineas);
            db.Actualizar_Inventario(inv);
            trans_id = inventario_id;
            System.out.println("actualizado!!!!!");
        }
        System.out.println("saving!!!!!");
        // finalId is a final copy of trans_id, so the task's inner class can use it.
        if (lBackup) {
            int finalId = trans_id;

            String mainBorder = "-fx-background-color: #25CE58; "
                    + "-fx-font: 16px Tahoma; -fx-text-fill: #fff;"
                    + "-fx-border-insets: 0 0 0 0; "
                    + "-fx-border-color: #1f1f1f; "
                    + " -fx-border-width: 2; ";
            String stylePane = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff";
            Stage mystage = new Stage();
            mystage.initStyle(StageStyle.UNDECORATED);
            StackPane stackPane = new StackPane();
            ProgressIndicator loadingIndicator = new ProgressIndicator();
            mystage.setTitle(" Cargando Lista inventario Anterior ");
            VBox vBox = new VBox();
            HBox indicatorBox = new HBox();
            HBox hBox = new HBox();
            Label label1 = new Label("");
            Label text = new Label("");
            loadingIndicator.setPrefWidth(120);
            loadingIndicator.setPrefHeight(120);
            loadingIndicator.setMinSize(120, 120);
            loadingIndicator.setStyle("-fx-base: #ececec;"
                    + "-fx-background: derive(-fx-base,26.4%);"
                    + "-fx-control-inner-background: derive(-fx-base,80%);"
                    + " -fx-accent: #FFF;");
            indicatorBox.getChildren().add(loadingIndicator);
            indicatorBox.setAlignment(Pos.CENTER);
            indicatorBox.setMinWidth(350);
            indicatorBox.setPadding(new Insets(10, 50, 10, 50));
            vBox.setSpacing(20);
            hBox.setSpacing(5);
            hBox.setMinWidth(320);
            hBox.setAlignment(Pos.CENTER);
            hBox.setStyle(stylePane);
            label1.setMinWidth(000);
            text.setMinWidth(240);
            label1.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
            text.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
            text.setTextAlignment(TextAlignment.CENTER);
            text.setContentDisplay(ContentDisplay.CENTER);
            text.setText("Calculando....");
            hBox.getChildren().add(label1);
            hBox.getChildren().add(text);
            vBox.setSpacing(5);
            loadingIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
            vBox.getChildren().add(indicatorBox);
            vBox.getChildren().add(hBox);
            vBox.setPadding(new Insets(10, 10, 10, 10));
            BorderPane pane = new BorderPane();
            pane.setStyle(mainBorder);
            pane.getChildren().add(vBox);
            mystage.setScene(new Scene(pane, 350, 220));
            // Writes the backup file off the FX thread; the modal progress window stays up until
            // the task succeeds.
            Task<Integer> taskProgress = new Task<Integer>() {
                @Override
                public Integer call() throws Exception {
                    System.out.println("se supone que estamos aca en progreso");
                    updateMessage("Realizando respaldo....");
                    Thread.sleep(1);
                    // The file goes into an inv folder under the working directory and is named
                    // inv_<client>_<id>_<timestamp>.back, so each save makes a new file.
                    String AbsolutePath = System.getProperty("user.dir") + File.separator;
                    SimpleDateFormat filetimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date fecha = new Date();
                    String file = "inv_" + varClientId + "_" + finalId + "_" + filetimeFormat.format(fecha) + ".back";
                    File theDir = new File("inv");
                    String fileName = AbsolutePath + "inv" + File.separator + file;
                    File checkFile = new File(fileName);
                    // Creates the inv folder when it does not exist.
                    if (!theDir.exists()) {
                        System.out.println("creating directory: " + theDir.getName());
                        boolean result = false;
                        try {
                            theDir.mkdir();
                            result = true;
                        } catch (SecurityException se) {
                        }
                        if (result) {
                            System.out.println("DIR created");
                        }
                    }
                    // The file holds three header text lines, a DELETE of this transaction's
                    // trans_lines, one INSERT per line, and then the word "successful".
                    String cDel = "DELETE FROM trans_lines where `trans_id` = " + finalId + ";";
                    String cLinea1 = "Cliente : " + varClientId + "-" + varClientName;
                    String cLinea2 = "Transaccion : " + finalId;
                    String cLinea3 = "Total : " + varTotal + " lineas : " + arrayLineas.size();
                    String cHeaderLines = "INSERT INTO trans_lines (`trans_id`, `products_id`, `products_name`, `products_unit`, `products_cost`, `products_sku`, `qty`, `created`, `modified`) VALUES (";
                    try {
                        FileWriter writer = new FileWriter(fileName);
                        BufferedWriter bufferedWriter = new BufferedWriter(writer);
                        bufferedWriter.write(cLinea1 + "\r\n");
                        bufferedWriter.write(cLinea2 + "\r\n");
                        bufferedWriter.write(cLinea3 + "\r\n");
                        bufferedWriter.write(cDel + "\r\n");
                        for (TranLine trans_line : arrayLineas) {
                            String Final = cHeaderLines;
                            TranLine tran_line = trans_line;
                            // text values are quoted SQL literals, so single quotes are doubled
                            Final += String.valueOf(finalId);
                            Final += "," + String.valueOf(tran_line.getProductId());
                            Final += ",'" + String.valueOf(tran_line.getProductName()).replace("'", "''") + "'";
                            Final += ",'" + String.valueOf(tran_line.getProductUnit()).replace("'", "''") + "'";
                            Final += "," + String.valueOf(tran_line.getProductCost());
                            Final += ",'" + String.valueOf(tran_line.getProductSku()).replace("'", "''") + "'";
                            Final += "," + String.valueOf(tran_line.getQty());
                            Final += ",'" + tran_line.getCreated() + "'";
                            Final += ",'" + tran_line.getModified() + "' );";
                            bufferedWriter.write(Final);
                            bufferedWriter.newLine();
                        }
                        bufferedWriter.newLine();
                        bufferedWriter.write("successful");
                        bufferedWriter.newLine();
                        bufferedWriter.close();
                    } catch (IOException ex) {
                        // A write error is only printed; the task still returns 0 and the progress
                        // window closes normally.
                        System.out.println("Error writing to file '" + fileName + "'");
                    }
                    return 0;
                }
            };
            // On success, bindMessageAndClose closes the progress window, which ends the
            // showAndWait below.
            taskProgress.setOnSucceeded(event -> bindMessageAndClose(text, taskProgress, mystage, event));
            text.textProperty().bind(taskProgress.messageProperty());
            Thread inicial = new Thread(taskProgress);
            inicial.setDaemon(true);
            inicial.start();
            // showAndWait blocks here until the task closes the window, so the client update and
            // the close below run only after the file is written.
            mystage.showAndWait();
        }
        // Passes the date computed above to db.Actualizar_Cliente_Inventario for the client.
        db.Actualizar_Cliente_Inventario(varClientId, outFormat.format(date));
        stage.close();
    }

    @FXML
    private void agregarProductos(ActionEvent event) throws IOException {
        addProductos();
    }

    @FXML
    private void agregarProductosTodos(ActionEvent event) throws IOException {
        addProductosTodos();
    }


    // Builds a modal form for a new product with sku, name, cost and unit fields. In strict mode
    // with auto sku on, the first free prefix-plus-counter sku is filled in and the sku field is
    // locked until the name field gains focus.
    private void newProductos() {
        final Stage inner = new Stage();
        inner.setResizable(false);
        inner.setTitle("");
        final Label etiqueta1 = new Label("Sku");
        Label etiqueta2 = new Label("Nombre");
        Label etiqueta3 = new Label("Costo");
        Label etiqueta4 = new Label("Unidad");
        final Button save = new Button("Guardar");
        final Button cancel = new Button("Cancelar");
        final TextField txtSku = new TextField("");
        final TextField txtNombre = new TextField("");
        final TextField txtCosto = new TextField("");
        final ChoiceBox cbxUnidad = new ChoiceBox();
        Label separador = new Label();
        HBox hBoxBoton = new HBox();
        String sku = "";
        String nombre = "";
        Boolean b = false;
        int num;
        String pref = "";
        num = 0;
        cancel.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent e) {
                inner.close();
            }
        });
        txtSku.setPrefWidth(80);
        cancel.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        cancel.setPadding(new Insets(10,10,10,10));
        save.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        save.setPadding(new Insets(10,10,10,10));
        separador.setPadding(new Insets(30,2,2,2));
        VBox vBox = new VBox();
        hBoxBoton = new HBox();
        hBoxBoton.setAlignment(Pos.BOTTOM_RIGHT);
        hBoxBoton.setSpacing(10);
        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));
        hBox.getChildren().add(etiqueta1);
        vBox.setSpacing(2);
        vBox.setPadding(new Insets(80, 20, 25, 20));
        VBox boxSku = new VBox();
        VBox boxNombre = new VBox();
        VBox boxCosto = new VBox();
        VBox boxUnidad = new VBox();
        boxSku.setPadding(new Insets(2,150,2,20));
        boxNombre.setPadding(new Insets(2,10,2,20));
        boxCosto.setPadding(new Insets(2,150,2,20));
        boxUnidad.setPadding(new Insets(2,200,2,20));
        vBox.getChildren().add(etiqueta1);
        boxSku.getChildren().add(txtSku);
        vBox.getChildren().add(boxSku);
        vBox.getChildren().add(etiqueta2);
        boxNombre.getChildren().add(txtNombre);
        vBox.getChildren().add(boxNombre);
        vBox.getChildren().add(etiqueta3);
        boxCosto.getChildren().add(txtCosto);
        vBox.getChildren().add(boxCosto);
        vBox.getChildren().add(etiqueta4);
        boxUnidad.getChildren().add(cbxUnidad);
        vBox.getChildren().add(boxUnidad);
        cbxUnidad.getItems().clear();
        cbxUnidad.getItems().addAll("Paquete", "Libra", "Caja", "Unidad", "Otro", "Saco",
                "Sobre", "Lata", "Galones", "Detalle", "Faldo");
        cbxUnidad.setValue("Libra");
        // Unlike the import task, this loop does not store the counter; it only finds the first
        // free number starting from the stored one. For example, counter 41 with P41 taken shows
        // P42.
        if (db.getInventarioConfig() && db.getInventarioAutoConfig()) {
                                    num = db.getInventarioNumConfig();
                                    pref = db.getInventarioPrefConfig();
                                    String autogen = pref + String.valueOf(num);
                                    txtSku.setText(autogen);
                                    while(db.existSku(autogen)){
                                        num = num + 1;
                                        autogen = pref + String.valueOf(num);
                                        txtSku.setText(autogen);
                                    }
                                    txtSku.setDisable(true);
                                    txtNombre.requestFocus();
                                }
        // Enter or Tab in the sku field checks the sku with db.existSku and keeps focus there when
        // it is already taken.
        txtSku.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
                    if (db.existSku(txtSku.getText().toString())) {
                        alert("el SKU ya existe",false);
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
        // Focusing the name field enables the sku field again.
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                                Boolean oldPropertyValue, Boolean newPropertyValue)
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
                    cbxUnidad.requestFocus();
                    keyEvent.consume();
                }
            }
        });
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    char ch = txtCosto.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    int pos = txtCosto.getText().indexOf('.');
                    if ((pos + 1) != newValue.intValue()) {
                        borrar = true;
                    }
                    if (!(ch >= '0' && ch <= '9') && !(ch == '.')) {
                        txtCosto.setText(txtCosto.getText().substring(0, (txtCosto.getText().length() - 1)));
                    } else if (ch == '.' && borrar) {
                        txtCosto.setText(txtCosto.getText().substring(0, (txtCosto.getText().length() - 1)));
                    }
                    NumberTextWatcher.limpiar(txtCosto);
                }
            }
        });
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN)
                    event.consume();
            }
        });

        cbUnidad.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    keyEvent.consume();
                } else {
                    if (keyEvent.getCode() == KeyCode.DIGIT1 || keyEvent.getCode() == KeyCode.L ) {
                        cbUnidad.setValue("Libra");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT2 || keyEvent.getCode() == KeyCode.C ) {
                        cbUnidad.setValue("Caja");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.U ) {
                        cbUnidad.setValue("Unidad");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT4 || keyEvent.getCode() == KeyCode.O ) {
                        cbUnidad.setValue("Otro");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.S ) {
                        cbUnidad.setValue("Saco");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT6 || keyEvent.getCode() == KeyCode.B ) {
                        cbUnidad.setValue("Sobre");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT7 || keyEvent.getCode() == KeyCode.T ) {
                        cbUnidad.setValue("Lata");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT8 || keyEvent.getCode() == KeyCode.G ) {
                        cbUnidad.setValue("Galones");
                    }  else if (keyEvent.getCode() == KeyCode.DIGIT9|| keyEvent.getCode() == KeyCode.D ) {
                        cbUnidad.setValue("Detalle");
                    }  else if (keyEvent.getCode() == KeyCode.DIGIT0|| keyEvent.getCode() == KeyCode.P ) {
                        cbUnidad.setValue("Paquete");
                    } else if (keyEvent.getCode() == KeyCode.F|| keyEvent.getCode() == KeyCode.F ) {
                        cbUnidad.setValue("Faldo");
                    }
                }
            }
        });
        // The sku field accepts only digits and one point, through the same filter as the cost
        // field.
        txtSku.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    char ch = txtSku.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    int pos = txtSku.getText().indexOf('.');
                    if ((pos + 1) != newValue.intValue()) {
                        borrar = true;
                    }
                    if (!(ch >= '0' && ch <= '9') && !(ch == '.')) {
                        String cadena = txtSku.getText();
                        txtSku.setText(txtSku.getText().substring(0, (txtSku.getText().length() - 1)));
                    } else if (ch == '.' && borrar) {
                        txtSku.setText(txtSku.getText().substring(0, (txtSku.getText().length() - 1)));
                    }
                }
            }
        });
        vBox.getChildren().add(separador);
        hBoxBoton.getChildren().add(save);
        hBoxBoton.getChildren().add(cancel);
        changeBackgroundOnHoverUsingEvents(save);
        changeBackgroundOnHoverUsingEvents(cancel);
        vBox.getChildren().add(hBoxBoton);
        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        pane.setStyle(Style);
        Scene scene = new Scene(pane, 517, 497);
        etiqueta1.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta2.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta3.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta4.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        txtSku.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtNombre.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtCosto.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        cbxUnidad.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtSku.setPrefWidth(80);
        scene.setOnKeyPressed(new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(final KeyEvent event)
            {
                if (event.getCode().equals(KeyCode.ESCAPE))
                {
                    event.consume();
                }
            }
        });
        // Every key pressed in this form is printed by logKeyPressed before other handlers see it.
        scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> logKeyPressed(event));
        inner.setScene(scene);
        inner.initModality(Modality.APPLICATION_MODAL);
        inner.initStyle(StageStyle.UTILITY);
        // showAndWait blocks until the form is closed.
        inner.showAndWait();
    }

    // Sets the standard style, switches to the hover style on mouse enter and back on exit. It
    // replaces any inline style the node had.
    public void changeBackgroundOnHoverUsingEvents(final Node node) {
        String STANDARD_BUTTON_STYLE = "-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;";
        String HOVERED_BUTTON_STYLE = "-fx-text-fill: #fff; -fx-background-color: #9ACD32; -fx-background-radius: 2;";
        node.setStyle(STANDARD_BUTTON_STYLE);

        node.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                node.setStyle(HOVERED_BUTTON_STYLE);
            }
        });
        node.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                node.setStyle(STANDARD_BUTTON_STYLE);
            }
        });
    }

    // Opens AddProducto.fxml modally to create a product, passing the typed sku, or the typed name
    // when no sku was typed. When the controller reports saved, the hiding handler loads the
    // product by sku into the entry fields and the general lists; otherwise focus returns to
    // txtSku.
    private void addProductos() throws IOException {
        requestCantidad = false;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AddProducto.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 517, 497);
        final AddProductoController controller = fxmlLoader.getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Creando producto nuevo");
        stage.setScene(scene);

        if (txtSku.getText().isEmpty()) {
            controller.sku = "";
        }else{
            controller.sku = txtSku.getText();
        }

        // The name is passed only when the sku is empty, so a typed sku and a typed name never
        // both reach the form.
        if (!txtArticulo.getText().isEmpty() && txtSku.getText().isEmpty()) {
            controller.nombre = txtArticulo.getText();
        }else{
            controller.nombre = "";
        }
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
                if (controller.saved) {
                    txtSku.setText(controller.sku);
                    // producto is read back by the saved sku, so it carries the id db gave the new
                    // product.
                    producto = db.Obtener_Producto_from_sku(controller.sku);
                    txtArticulo.setText(producto.getName());
                    cbUnidad.setValue(capitalize(producto.getUnit()));
                    txtCosto.setText(String.valueOf(producto.getCost()));
                    txtCantidad.requestFocus();
                    requestCantidad = true;
                    //agregar a lista
                    int listaPos = searchInLista(producto.getSku());
                    Producto newPrd = new Producto();
                    newPrd.setId(0);
                    newPrd.setName(producto.getName());
                    newPrd.setUnit(producto.getUnit());
                    newPrd.setSku(producto.getSku());
                    newPrd.setCost(producto.getCost());
                    newPrd.setActual(0.0);
                    newPrd.setAnterior(0.0);
                    // si no lo encontró
                    System.out.println("listapos " + listaPos);
                    // A product that is new to the general list is appended with Actual and
                    // Anterior at 0.
                    if (listaPos == -1) {
                        listaGeneralProductos.add(newPrd);
                    }
                    //check lista todos
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(producto.getSku());
                        System.out.println("pos in lista general "  + listaGeneralPos);
                        // A product already in listaGeneralProductosTodos has its Actual reset to
                        // 0 and takes the new cost.
                        if (listaGeneralPos == -1) {
                            listaGeneralProductosTodos.add(newPrd);
                        } else {
                            listaGeneralProductosTodos.get(listaGeneralPos).setActual(0.0);
                            listaGeneralProductosTodos.get(listaGeneralPos).setCost(producto.getCost());
                        }
                    }

                } else {
                    txtSku.requestFocus();
                }
            }
        });
        controller.initData(stage);
        stage.showAndWait();
        // requestCantidad is set by the hiding handler, so focus is moved to quantity again after
        // the modal window has gone.
        if (requestCantidad) {
            txtCantidad.requestFocus();
        }
    }

    // Same flow as addProductos, but with AddProductoTodos.fxml, whose title says the product is
    // created for all clients.
    @FXML
    private void addProductosTodos() throws IOException {
        requestCantidad = false;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AddProductoTodos.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 517, 497);
        final AddProductoControllerTodos controller = fxmlLoader.getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Creando producto nuevo a todos clientes");
        stage.setScene(scene);
        System.out.println("Todos");
        if (txtSku.getText().isEmpty()) {
            controller.sku = "";
        }else{
            controller.sku = txtSku.getText();
        }

        if (!txtArticulo.getText().isEmpty() && txtSku.getText().isEmpty()) {
            controller.nombre = txtArticulo.getText();
        }else{
            controller.nombre = "";
        }
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
                if (controller.saved) {
                    System.out.println("sku " + controller.sku);
                    txtSku.setText(controller.sku);
                    producto = db.Obtener_Producto_from_sku(controller.sku);
                    txtArticulo.setText(producto.getName());
                    cbUnidad.setValue(capitalize(producto.getUnit()));
                    txtCosto.setText(String.valueOf(producto.getCost()));
                    txtCantidad.requestFocus();
                    requestCantidad = true;
                    //agregar a lista
                    int listaPos = searchInLista(producto.getSku());
                    Producto newPrd = new Producto();
                    newPrd.setId(0);
                    newPrd.setName(producto.getName());
                    newPrd.setUnit(producto.getUnit());
                    newPrd.setSku(producto.getSku());
                    newPrd.setCost(producto.getCost());
                    newPrd.setActual(0.0);
                    newPrd.setAnterior(0.0);
                    // si no lo encontró
                    System.out.println("listapos " + listaPos);
                    if (listaPos == -1) {
                        listaGeneralProductos.add(newPrd);
                    }
                    //check lista todos
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(producto.getSku());
                        System.out.println("pos in lista general "  + listaGeneralPos);
                        if (listaGeneralPos == -1) {
                            listaGeneralProductosTodos.add(newPrd);
                        } else {
                            listaGeneralProductosTodos.get(listaGeneralPos).setActual(0.0);
                            listaGeneralProductosTodos.get(listaGeneralPos).setCost(producto.getCost());
                        }
                    }

                } else {
                    txtSku.requestFocus();
                }
            }
        });
        controller.initData(stage);
        stage.showAndWait();
        if (requestCantidad) {
            txtCantidad.requestFocus();
        }
    }

    // tipo true shows an error dialog and false a confirm dialog; both are titled Error.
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


    // Puts the entry area in its blank state: the unit items, a placeholder product in producto
    // (cost 1, unit Libra, sku #000U, group name), cleared fields with cost 1.00, focus set as
    // usual, and key handling for cbUnidad. Each call adds another event filter to cbUnidad.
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
        // Up and Down are consumed, so the arrow keys cannot change the unit.
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN) {
                    event.consume();
                }
            }
        });


        // Enter moves to cost; digit and letter keys pick units directly, for example 2 or C gives
        // Caja, 0 or P gives Paquete and F gives Faldo.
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
    // Installs the normal-mode key handlers on the quantity, name, sku and cost fields. The same
    // Alt and Ctrl+Alt shortcuts work in each field, Enter moves from field to field, and Enter in
    // the cost field adds the line. Quantity and cost take digits and one point, up to ten
    // characters.
    public void declare_elements_normal(){
        txtCantidad.setOnKeyPressed( new EventHandler<KeyEvent>() {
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
                // Alt+A or Alt+C opens the add-product dialog (for all clients when chkAddAll is
                // selected), Alt+B searches the general list, Alt+L searches the table, Alt+O
                // searches other clients and Alt+T searches all products.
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
        // Under ten characters, the usual digit and single-point filter applies. At ten or more,
        // the text is cut to its first ten characters and a dialog asks to split the quantity into
        // two lines, so the tenth character already brings up the dialog.
        txtCantidad.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (txtCantidad.getText().toString().length() < 10) {
                    if (newValue.intValue() > oldValue.intValue()) {
                        char ch = txtCantidad.getText().charAt(oldValue.intValue());
                        boolean borrar=false;
                        int pos  = txtCantidad.getText().indexOf('.');
                        if (pos+1!=newValue.intValue())
                            borrar = true;
                        // Check if it's not a number then remove the last character.
                        if (!(ch >= '0' && ch <= '9' || ch == '.')) {
                            //A continuación borra el último carácter
                            txtCantidad.getText();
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
                // Same shortcuts, plus Alt+N for the general search. Enter moves to cost when
                // valCantidad is set, or adds the line at once in quick mode, and otherwise moves
                // to quantity.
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
                    keyEvent.consume();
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

        // Same shortcuts; Enter adds the line through addArticulo.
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
                    addArticulo();
                    keyEvent.consume();
                }
                else if (kcAltI.match(keyEvent)||kcAltGrI.match(keyEvent) ){
                    borrarControls();
                }
            }
        });
        // Same ten-character limit for the cost, with the digit filter followed by
        // NumberTextWatcher.limpiar on the field.
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (txtCosto.getText().toString().length() < 10) {
                    if (newValue.intValue() > oldValue.intValue()) {
                        char ch = txtCosto.getText().charAt(oldValue.intValue());
                        boolean borrar=false;
                        int pos  = txtCosto.getText().indexOf('.');
                        if (pos+1!=newValue.intValue())
                            borrar = true;
                        // Check if it's not a number then remove the last character.
                        if (!(ch >= '0' && ch <= '9' || ch == '.')) {
                            //A continuación borra el último carácter
                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                        }
                        else if (ch == '.'&&borrar){
                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));
                        }
                        NumberTextWatcher.limpiar(txtCosto);
                    }

                } else {
                    //Event of TextField reached character limit.
                    //Limpila a 10 dígitos
                    txtCosto.setText(txtCosto.getText().substring(0, 10));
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

    
		
    // Installs the strict-mode handlers. They differ from normal mode in product lookup: Enter in
    // the name or sku field loads an existing product, or opens the add-product dialog when none
    // exists, and each key typed in txtSku shows a popup of general-list products whose sku starts
    // with the text.
    public void declare_elements_strict() 
    {
        
        //inicializacion de los eventos del txtCantidad
        txtCantidad.setOnKeyPressed(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent keyEvent) {
                
                // Same shortcut set as in normal mode, read again on each key press.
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
                    
                } //Control + B
                else  if (kcAltB.match(keyEvent) || kcAltGrB.match(keyEvent) )
                {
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
                    // Enter moves on to sku or name when quantity comes first, adds the line in
                    // quick mode, and otherwise moves to cost.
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
                    borrarControls();
                } 
		    }
        });
        
        //limitar a x caracteres el texto
        txtCantidad.lengthProperty().addListener(new ChangeListener<Number>() {

            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {

                if (txtCantidad.getText().toString().length() < 10) {

                    if (newValue.intValue() > oldValue.intValue()) {

                        char ch = txtCantidad.getText().charAt(oldValue.intValue());

                        boolean borrar = false;
                        int pos = txtCantidad.getText().indexOf('.');

                        if ((pos + 1) != newValue.intValue()) {
                            borrar = true;
                        }

                        if ((ch >= '0' && ch <= '9') || ch == '.') {

                            if (ch == '.' && borrar) {

                                txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));

                            }
                        } else {

                            txtCantidad.getText();

                            txtCantidad.setText(txtCantidad.getText().substring(0, txtCantidad.getText().length() - 1));

                        }

                    }

                } else {
                    // The cut keeps the first ten characters, and the dialog asks to split the
                    // quantity across two lines.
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
                    // In the name field, Alt+B opens the all-products search, the same as Alt+T.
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
                   // An empty name opens the search. A name db.existNombre knows is loaded with
                   // db.Obtener_Producto_from_nombre. An unknown name opens the add-product
                   // dialog.
                   if (txtArticulo.getText().isEmpty())
                   {
                        searchProductos(-1,"",false);
                   }
                   else
                   {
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
                             try {
                                 // txtSku is cleared first, so addProductos passes the typed name
                                 // to the new-product form.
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
                
                
                // During KEY_PRESSED the typed character is not in the field yet; the key's text
                // is read here to work out what the field will hold.
                String tecla = keyEvent.getText();
                String field = txtSku.getText();
                char character = 0;
                int ascii = 0;
                
                if(tecla != null && !tecla.isEmpty())
                {
                    character = keyEvent.getText().charAt(0);
                    ascii = (int) character;
                }
                
                
                // The previous popup is hidden and dropped on every key, so at most one popup is
                // open.
                if(popup != null)
                {
                    popup.hide();
                    popup = null;
                }
                
                // Printable ASCII from space (32) to '}' (125), or Backspace, rebuilds the popup.
                // The expected text is the field plus the upper-cased key, or the field minus its
                // last character for Backspace.
                if( (ascii >= 32 && ascii <= 125) || keyEvent.getCode() == KeyCode.BACK_SPACE)
                {
                    if(keyEvent.getCode() != KeyCode.BACK_SPACE)
                    {
                        field+=tecla.toUpperCase();
                    }
                    else
                    {
                        // Backspace on an empty field keeps the expected text empty.
                        int cant = (field.length()>0)?field.length()-1:0;
                        field = field.substring(0,cant);
                    }
                    
                    
                    try
                    {
                        // A new menu is built on every key with the products matching the expected
                        // text.
                        popup = new ContextMenu();
                        popup.setStyle("-fx-font: 11px Tahoma");

                        String text = field;
                        ObservableList<Producto> data =   
                            FXCollections.observableArrayList(listaGeneralProductos);
                        FilteredList<Producto> filteredData = new FilteredList<>(data, p -> true);

                        // Keep only the products whose sku starts with the typed text
                        filteredData.setPredicate(producto -> {
                            // Keeps products whose sku starts with the expected text, ignoring
                            // case; an empty text keeps them all.
                            String lowerCaseFilter = text.toLowerCase();
                            if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) 
                            { 
                               return true; 
                            } 			
                                    
                            return false; // Does not match.
                        });
                        
                        // Each item shows sku, name, unit and cost padded to 12, 50, 15 and 12
                        // characters, with " -> " after the sku, which popupAction splits on.
                        for(int i =0;i<filteredData.size();i++)
                        {  
                            
                            String tempSku = filteredData.get(i).getSku();  
                            String  tempName = filteredData.get(i).getName();
                            String  tempUnit = filteredData.get(i).getUnit();
                            String tempCost = String.format("%-12s", filteredData.get(i).getCost());
                            tempSku = String.format("%-12s", tempSku);
                            tempName = String.format("%-50s", tempName);
                            tempUnit = String.format("%-15s", tempUnit);
                            String temp = tempSku+" -> "+tempName+" -- "+tempUnit+"--"+tempCost;

                                    
                            //    Add menu items to context menu
                            //
                            MenuItem item = new MenuItem(temp);
                            popup.getItems().add(item);
                            
                            // When i passes 14 it is set to the size, which ends the loop; the
                            // item is added before this check, so at most 16 items appear.
                            if(i > 14)
                            {
                                i=filteredData.size();
                            }
                            
                        }
                        
                        // The popup height is set to 15.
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

                        // Enter in the popup fires the focused item, which runs popupAction, then
                        // takes the sku from the item text, or from txtSku when no item is
                        // focused. The sku is looked up in listaGeneralProductos first and through
                        // db otherwise, and on success the product is loaded and the popup closed.
                        popup.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {

                            public void handle(KeyEvent keyEvent) {
                                System.out.println("KeyCode en el enter "+keyEvent.getCode());
                                // The popup's skin node is cast to ContextMenuContent, an internal
                                // JavaFX class, to reach the menu item nodes and find the focused
                                // one.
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
                                        fmi.fire();
                                        field = fmi.getText();
                                    }
                                        
                                        String cod = "";
                                        String text = field;
                                        String [] arrayCod = text.split(" -> ");
                                        // With no focused item the text is empty, cod becomes
                                        // empty, and the sku already in txtSku is used.
                                        cod = arrayCod[0].trim();
                                        if(!cod.isEmpty())
                                        {
                                            txtSku.setText(cod);
                                            
                                        }
                                        else
                                            cod = txtSku.getText();
                                        System.out.println("codigo "+cod);
                                        
                                         // inventarioSearch compares skus exactly, so a case
                                         // difference falls through to the lookup through db.
                                         int posArt = inventarioSearch(cod);
                                        Producto item = new Producto();
                                        if(posArt > -1)
                                        {
                                            System.out.println("encontrado "+posArt);
                                            item = listaGeneralProductos.get(posArt);      
                                        }
                                        else
                                        {
                                            // The db lookup uses the upper-cased sku.
                                            item = db.Obtener_Producto_from_sku(cod.toUpperCase());
                                        }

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
                    // An empty sku opens the search; a sku db.existSku knows, checked in upper
                    // case, is loaded; an unknown sku opens the add-product dialog with that sku.
                    if (txtSku.getText().isEmpty())
                    {
                        searchProductos(-1,"",false);
                    }
                    else
                    {
                        // db.Obtener_Producto_from_sku below gets the sku as typed, while this
                        // check uses the upper-cased text.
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
                    // addArticulo runs first, and focus is then set again by the usual rule.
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

                // Same ten-character limit and digit filter for the cost, followed by
                // NumberTextWatcher.limpiar.
                if (txtCosto.getText().toString().length() < 10) {

                    if (newValue.intValue() > oldValue.intValue()) {

                        char ch = txtCosto.getText().charAt(oldValue.intValue());

                        boolean borrar = false;
                        int pos = txtCosto.getText().indexOf('.');

                        if ((pos + 1) != newValue.intValue()) {
                            borrar = true;
                        }

                        if ((ch >= '0' && ch <= '9') || ch == '.') {

                            if (ch == '.' && borrar) {

                                txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));

                            }
                        } else {


                            txtCosto.setText(txtCosto.getText().substring(0, txtCosto.getText().length() - 1));

                        }
                        NumberTextWatcher.limpiar(txtCosto);

                    }

                } else {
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



    // Upper-cases the first character and keeps the rest, for example "caja" gives "Caja"; an
    // empty string makes substring throw StringIndexOutOfBoundsException.
    private String capitalize(String input){
        String cReturn="";
        cReturn=input.substring(0, 1).toUpperCase() + input.substring(1);
        return cReturn;
    }


    // Modal choice shown with the given header. Usar registros just closes the window. Descartar
    // registros calls db.zap_temp, and db.flush_inv first when more than 15 lines were counted,
    // zeroes the totals, rebuilds the table through recalcular and refreshes the labels.
    public void estasSeguro(String header){
        // The count is taken once when the window opens; the discard button compares this value,
        // not a fresh count.
        int reg=db.countTemp();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle("");



        DropShadow shadow=new DropShadow();
        Bloom bloom = new Bloom();
        bloom.setThreshold(.1); /* <-- Make it glow fake brightly */

        Label mastHead= new Label(header);
        Label message=new Label("Si Presiona [Descartar Registros] estos registros se perderan y no podran ser recuperados.\nsi presiona en [Usar Registros] se continuara la edición del inventario.");
        HBox hHeader= new HBox();
        HBox hMsg=new HBox();
        HBox hButton=new HBox();
        Button usar=new Button("Usar registros");
        Button descartar= new Button("Descartar registros");
        VBox vBox= new VBox();


        HBox hBoxBoton= new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(usar);
        hBoxBoton.getChildren().add(descartar);

        hBoxBoton.setStyle("-fx-background-color: #F40F0F;");

        hHeader.setSpacing(5);
        hHeader.setPadding(new Insets(5, 50, 5, 5));
        hHeader.getChildren().add(mastHead);
        mastHead.setStyle("-fx-background-color: #5D0707; -fx-font: 20px Tahoma; -fx-text-fill: #fff;");
        hHeader.setStyle("-fx-background-color: #5D0707;");

        hMsg.setSpacing(5);
        hMsg.setPadding(new Insets(5, 45, 5, 5));
        hMsg.getChildren().add(message);
        message.setStyle("-fx-background-color: #F40F0F; -fx-font: 14px Tahoma; -fx-text-fill: #fff;");
        hMsg.setStyle("-fx-background-color: #F40F0F;");

        hButton.setSpacing(5);
        hButton.setPadding(new Insets(50, 50, 5, 5));
        hButton.setStyle("-fx-background-color: #F40F0F;");
        hButton.setAlignment(Pos.BOTTOM_CENTER);
        hButton.getChildren().add(hBoxBoton);

        vBox.getChildren().add(hHeader);
        vBox.getChildren().add(hMsg);
        vBox.getChildren().add(hButton);

        usar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                stage.close();

            }
        });
        // Hover adds a drop shadow, leaving removes it, and releasing the mouse sets the bloom
        // effect.
        usar.addEventHandler(MouseEvent.MOUSE_ENTERED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        usar.setEffect(shadow);

                    }
                });

// Removing the shadow when the mouse cursor is off
        usar.addEventHandler(MouseEvent.MOUSE_EXITED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        usar.setEffect(null);



                    }
                });
        usar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                usar.setEffect(bloom);

            }
        });

        descartar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The db field is replaced with a new DatabaseHandler before the discard calls.
                db= new DatabaseHandler();
                if(reg>15){
                    db.flush_inv();
                }
                db.zap_temp();
                varTotal=0.0;
                varCantidad=0.0;
                varLineas=0;
                recalcular();

                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                stage.close();

            }
        });
        descartar.addEventHandler(MouseEvent.MOUSE_ENTERED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        descartar.setEffect(shadow);

                    }
                });

// Removing the shadow when the mouse cursor is off
        descartar.addEventHandler(MouseEvent.MOUSE_EXITED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        descartar.setEffect(null);



                    }
                });
        descartar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                descartar.setEffect(bloom);

            }
        });
        usar.setStyle("-fx-text-fill: #000; -fx-background-color: #fff; -fx-background-radius: 2;");
        usar.setPadding(new Insets(5, 5, 5, 5));
        descartar.setStyle("-fx-text-fill: #000; -fx-background-color: #ccc; -fx-background-radius: 2;");

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #F40F0F;; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        pane.setStyle(Style);

        Scene scene = new Scene(pane, 640, 200);
        stage.setScene(scene);

        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);
        stage.setTitle("Esta seguro de descartar registros ?");
        stage.showAndWait();

    }

    // Rebuilds lasLineas from arrayLineas and clears the sort order, so the table shows the lines
    // in arrayLineas order again, with lines added here at the top.
    @FXML
    private void sortClear(){

        lasLineas = FXCollections.observableArrayList(arrayLineas);
        listaInventario.setItems(lasLineas);
        listaInventario.getSortOrder().clear();

    }

    // Walks the popup's item nodes and returns the MenuItem of the first focused one, or null when
    // none has focus.
    public MenuItem findFocusedMenuItem(ContextMenuContent  m_cmc)
    {
        VBox items_container = m_cmc.getItemsContainer();
        for (int i = 0; i< items_container.getChildren().size(); ++i)
        {
            Node n = items_container.getChildren().get(i);
            if (n.isFocused())
            {
                ContextMenuContent.MenuItemContainer menu_item_container =
                        (ContextMenuContent.MenuItemContainer) n;
                MenuItem menu_item = menu_item_container.getItem();
                return menu_item;
            }
        }
        return null;
    }


    // Copies the state of chkModo into modoRapido.
    @FXML
    public void activarModoRapido(){

        if(chkModo.isSelected()){
            modoRapido=true;

        }else{
            modoRapido=false;
        }

    }
    @FXML
    public void activarModoConservador(){
    }

    // Turning the box on opens Mensaje, which keeps it on only when the shown code is typed back;
    // Escape in that window turns it off.
    @FXML
    public void activarEditNameAll(){
        if(chkEditNameAll.isSelected()){
            Mensaje();
        }
    }
    @FXML
    public void activarEditSkuAll(){
    }


    // Copies the state of chkEditCostAll into editarCostTodos.
    @FXML
    public void activarEditCostAll(){

        if(chkEditCostAll.isSelected()){
            editarCostTodos=true;
        }else{
            editarCostTodos=false;
        }


    }


    // Resets the entry fields to unit Libra and cost 1.00 and sets focus by the usual rule;
    // producto keeps its value.
    private void borrarControls() {
        cbUnidad.setValue("Libra");
        txtSku.setPromptText("#000U");
        txtCantidad.setText("");
        txtCosto.setText("1.00");
        txtArticulo.setText("");
        cbUnidad.setValue("Libra");
        txtSku.setText("");
        txtCantidad.clear();
        txtCosto.setText("1.00");

        if (valCantidad) {
            txtCantidad.requestFocus();
        }else if (inventario){
            if(optimizarSku){
                txtSku.requestFocus();
            }else{
                txtArticulo.requestFocus();
            }
        }else{
            txtSku.requestFocus();
        }



    }

    // Returns the index of the first product in listaGeneralProductos whose sku equals val exactly
    // (case-sensitive), or -1.
    private int inventarioSearch(String val){
        int retornar=-1;

        for(int i=0;i<listaGeneralProductos.size();i++){


            if(listaGeneralProductos.get(i).getSku().equals(val)){
                retornar=i;
                break;
            }


        }

        return retornar;

    }
    // Same exact-sku search over listaGeneralProductos; the handlers that keep this list in step
    // with the lines use it.
    final int searchInLista(String sku){

        int retornar=-1;
        long globalTime = System.nanoTime();

        for(int i=0;i< listaGeneralProductos.size();i++){

            if( listaGeneralProductos.get(i).getSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        return retornar;
    }

    // Same exact-sku search over listaGeneralProductosTodos; callers must first check that this
    // list is not null.
    final int searchInListaGeneral(String sku){

        int retornar=-1;
        long globalTime = System.nanoTime();

        for(int i=0;i< listaGeneralProductosTodos.size();i++){

            if( listaGeneralProductosTodos.get(i).getSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        return retornar;
    }
    // Returns the index of the first line in arrayLineas with exactly this sku, or -1, and prints
    // how long the scan took, rounded to four decimals.
    private  int  searchInLinea(String sku){
        int retornar=-1;
        long globalTime = System.nanoTime();
        for(int i=0;i< arrayLineas.size();i++){
            if( arrayLineas.get(i).getProductSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        long estimatedTime_recordset = (System.nanoTime()-globalTime);
        Double seconds_recordset = estimatedTime_recordset / 1000000000.0;
        System.out.println("tiempo transcurrido en buscar sku "+ round(seconds_recordset, 4)+" segundos ");
        return retornar;
    }

    // Rounds half-up to the given number of decimal places
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // new BigDecimal(double) keeps the exact binary value, so a value that is not exact in
        // binary may round down; for example 1.005 to 2 places gives 1.0. A negative places throws
        // IllegalArgumentException.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    // Modal password prompt. The button sets result to true when WindowsPrefs.esClave accepts the
    // text for "cliente.pass", and closes the window either way; callers read result after
    // showAndWait returns.
    private void getPassword(){
        Stage passwordStage=new Stage();
        passwordStage.setResizable(false);
        passwordStage.setTitle("");

        Label lbl1=new Label("Ingrese password: ");

        PasswordField passwordField=new PasswordField();

        Button btnOk=new Button("Habilitar SKU");

        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // A wrong password leaves result as it was, so the caller's check sees false and
                // reverts the box.
                if(WindowsPrefs.esClave("cliente.pass", passwordField.getText())){
                    result=true;
                }
                passwordStage.close();
            }
        });
        btnOk.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        btnOk.setPadding(new Insets(10,10,10,10));
        VBox vBox= new VBox();
        VBox vBoxBoton= new VBox();
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

        HBox hBox= new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));

        hBox.getChildren().add(lbl1);
        hBox.getChildren().add(passwordField);

        vBox.getChildren().add(hBox);
        vBoxBoton.getChildren().add(btnOk);
        vBox.getChildren().add(vBoxBoton);
        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        pane.setStyle(Style);

        Scene scene = new Scene(pane,400 , 150);

        lbl1.setStyle("-fx-text-fill: #fff;");
        passwordStage.setScene(scene);
        passwordStage.initModality(Modality.APPLICATION_MODAL);
        passwordStage.initStyle(StageStyle.UTILITY);
        passwordStage.showAndWait();
    }

// Sets the table's minimum height to the window height minus 300, so a window 800 high gives 500,
// and the comment area's minimum height to 95.
@FXML
private void showContextMenu() {


        System.out.println("Height "+((stage.getHeight()) - 300) + " Width "+( (stage.getWidth()) - 500));

        listaInventario.setMinHeight(stage.getHeight() -300);
        txtComentario.setMinHeight(95);

}


// Modal window for choosing search by sku or by name. The radio choice is kept in activar and
// copied to optimizarSku only by Cambiar; Cancelar leaves optimizarSku as it was.
@FXML
private void otherSetting() {
    String Style = "-fx-text-fill: #fff; ";
    RadioButton rb1 = new RadioButton("Busqueda por Sku");
    RadioButton rb2 = new RadioButton("Busqueda por Nombre");
    final ToggleGroup group = new ToggleGroup();
    rb1.setUserData("SKU");
    rb2.setUserData("NOMBRE");

    rb1.setToggleGroup(group);
    rb2.setToggleGroup(group);
    group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
        @Override
        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
            if (group.getSelectedToggle() != null) {
                String cual = group.getSelectedToggle().getUserData().toString();
                if(cual.equals("SKU")){
                    activar=true;
                }else{
                    activar=false;
                }
            }
        }
    });

    Button btnAnalyze = new Button("Cambiar");
    Button btnRecreate = new Button("Cancelar");
    String StyleButton = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
    btnAnalyze.setPadding(new Insets(5, 5, 5, 5));
    btnAnalyze.setStyle( "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; " );
    btnAnalyze.setMinWidth(80);
    btnRecreate.setPadding(new Insets(5, 5, 5, 5));
    btnRecreate.setStyle( "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; " );
    btnRecreate.setMinWidth(80);
    rb1.setMinSize(120, 20);
    rb1.setPadding(new Insets(1, 5, 5, 5));
    rb1.setStyle(Style);
    rb1.setAlignment(Pos.CENTER_RIGHT);


    rb2.setMinSize(120, 20);
    rb2.setPadding(new Insets(1, 5, 5, 5));
    rb2.setStyle(Style);
    rb2.setAlignment(Pos.CENTER_RIGHT);






    VBox vBox = new VBox();
    HBox hBoxLinea1= new HBox();
    hBoxLinea1.setSpacing(5);
    hBoxLinea1.setPadding(new Insets(50, 50, 5, 5));
    hBoxLinea1.setAlignment(Pos.BOTTOM_CENTER);
    HBox hBoxBoton= new HBox();
    hBoxBoton.setSpacing(40);

    hBoxBoton.getChildren().add(btnAnalyze);
    hBoxBoton.getChildren().add(btnRecreate);
    hBoxLinea1.getChildren().add(hBoxBoton);



    vBox.getChildren().add(rb1);
    vBox.getChildren().add(rb2);
    vBox.getChildren().add(hBoxLinea1);

Stage myStage= new Stage();
myStage.setTitle("Configuración Adicional");
String StyleMain = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
    Boolean lClock= true;
    Boolean lBackInit=false;

    if(optimizarSku){
        lClock=true;
        rb1.setSelected(true);
    }else{

        lBackInit=true;
        rb2.setSelected(true);
    }
    // activar starts from the current setting, so pressing Cambiar without touching the radios
    // keeps it.
    activar=optimizarSku;
    btnAnalyze.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            optimizarSku=activar;
            myStage.close();

        }
    });

    btnRecreate.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          myStage.close();

        }
    });

BorderPane pane = new BorderPane();
    pane.setStyle("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");

pane.setTop(vBox);
myStage.setScene(new Scene(pane,250,200));
    myStage.initModality(Modality.APPLICATION_MODAL);
    myStage.showAndWait();
}

// Switches to sku search for later focus and search choices.
@FXML
private void seekSku(){
        optimizarSku=true;

}
    // Switches to name search for later focus and search choices.
    @FXML
    private void seekName(){
        optimizarSku=false;

    }
    
    
    // Shows the products db.ObtenerFaltante returns for this client, this inventory and the
    // previous one, in a modal table sorted by sku. Typing a positive Cantidad adds that product
    // as a new line, updates the totals and general lists, and reloads the list from db.
    @FXML
    private void prdFaltantes(){
        int tempinv=-1;
        int toastMsgTime = 3500; //3.5 seconds
        int fadeInTime = 500; //0.5 seconds
        int fadeOutTime = 500;
        Label lblTool = new Label("");
        TextField txtBuscar = new TextField();
        Label busquedareal = new Label("");
        TableView<TranLine> table = new TableView<>();
        HBox hBox = new HBox();
        Stage stage = new Stage();
        
        // The previous inventory is the client's latest one for a new inventory, or the one before
        // inventario_id otherwise.
        if(this.inventario_id==0)
            tempinv = db.getLastInvId(this.varClientId);
        else
            tempinv = db.getInventarioAnterior(this.varClientId, this.inventario_id);
        int lastinv=tempinv;
        stage.setTitle("Solo productos faltantes " + tempinv);
        
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));       
        hBox.getChildren().add(txtBuscar);
        hBox.getChildren().add(lblTool);
        txtBuscar.setPrefWidth(400);

        
        products1 = db.ObtenerFaltante(varClientId, inventario_id, lastinv);
        tempProducts1 = (ArrayList<TranLine>) products1.clone();
        
        busquedareal.textProperty().bind(txtBuscar.textProperty());
        showName =false;
        lblTool.setText("Busqueda por Sku/Nombre");
        // Sorted by sku with String order, so "A10" comes before "A9".
        Collections.sort(tempProducts1,(o1, o2) -> o1.getProductSku().compareTo(o2.getProductSku()));        
        TableColumn<TranLine, String> colNombre = new TableColumn<>("Nombre");        
        colNombre.setMinWidth(290);
        colNombre.setCellValueFactory(new PropertyValueFactory<>("productName"));
        
        TableColumn<TranLine, String> colSku = new TableColumn<>("Sku");        
        colSku.setMinWidth(100);
        colSku.setCellValueFactory(new PropertyValueFactory<>("ProductSku"));
        
        TableColumn<TranLine, Double> colAnterior = new TableColumn<>("Anterior");
        colAnterior.setMinWidth(80);
        colAnterior.setCellValueFactory(new PropertyValueFactory<>("lastQty"));
        
        
        TableColumn colCosto = new TableColumn("Costo");
        colCosto.setMinWidth(80);
        colCosto.setCellValueFactory(new PropertyValueFactory<>("ProductCost"));
        colCosto.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        
        colCosto.setStyle("-fx-alignment: TOP-RIGHT;");
        colCosto.getStyleClass().add("list-cell");
        colCosto.getStyleClass().add("list-cell-border");
        colCosto.getStyleClass().add("list-cell-bold");
        colCosto.setPrefWidth(80);
        // A cost typed here only changes the row; the quantity handler below uses it when it
        // builds the line.
        colCosto.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<TranLine, Double>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<TranLine, Double> t) {
                int index;
                index = t.getTablePosition().getRow();
                TranLine linea = (TranLine) t.getTableView().getItems().get(index);
                ((TranLine) t.getTableView().getItems().get(index)).setProductCost(t.getNewValue());
                System.out.println("valCosto "+linea.getProductCost());
                }
            }
        );

        
        TableColumn<TranLine, String> colUnidad = new TableColumn<>("Unidad");  
        colUnidad.setMinWidth(60);
        colUnidad.setCellValueFactory(new PropertyValueFactory<>("ProductUnit"));
        
        TableColumn colActual = new TableColumn("Cantidad");        
        colActual.setCellValueFactory(new PropertyValueFactory<>("qty"));
        colActual.setCellFactory(TextFieldTableCell.forTableColumn(new DoubleStringConverter()));
        
        colActual.setStyle("-fx-alignment: TOP-RIGHT;");
        colActual.getStyleClass().add("list-cell");
        colActual.getStyleClass().add("list-cell-border");
        colActual.getStyleClass().add("list-cell-bold");
        colActual.setPrefWidth(80);
        colActual.setOnEditCommit(
            new EventHandler<TableColumn.CellEditEvent<TranLine, Double>>() {
                @Override
                public void handle(TableColumn.CellEditEvent<TranLine, Double> t) {
                    int index;
                    index = t.getTablePosition().getRow();
                    TranLine linea = (TranLine) t.getTableView().getItems().get(index);    
                    System.out.println("nombre "+ linea.getProductName() + " valor actual " +t.getNewValue() + " costo " + linea.getProductCost()  + " linea " + index);
                    // Only a positive quantity adds a line; zero or negative input leaves
                    // everything unchanged.
                    if(t.getNewValue()>0){
                        
                        System.out.println("data1 "+data1.size());
                        TranLine tranline = new TranLine();
                        tranline.setProductId(linea.getProductId());
                        tranline.setProductName(linea.getProductName());
                        tranline.setProductSku(linea.getProductSku());                        
                        tranline.setProductCost(linea.getProductCost());
                        tranline.setProductUnit(linea.getProductUnit());
                        tranline.setQty(t.getNewValue());                        
                        tranline.setTotal(String.format("%15s",(formatoDecimal.format(t.getNewValue() * linea.getProductCost()))));
                        tranline.setLastQty(linea.getLastQty());
                        tranline.setDif(t.getNewValue() - linea.getLastQty());   
                        tranline.setLastCost(linea.getLastCost());
                        tranline.setDifCost(linea.getProductCost() - linea.getLastCost());
                        // The line is saved with the row's previous quantity and cost, so its
                        // differences are measured against the previous inventory.
                        db.add_temp(tranline,chkEditNameAll.isSelected(),chkEditCostAll.isSelected(),varClientId);
                        tranline.setId(db.Temp_Ultimo_ID());
                        lasLineas.add(0, tranline); //agregar
                        arrayLineas.add(0, tranline);
                        
                        varLineas = arrayLineas.size();
                        calcularTotal();
                        lblLineas.setText(formatoEntero.format(varLineas));
                        lblCantidad.setText(formatoDecimal.format(varCantidad));
                        lblTotal.setText(formatoDecimal.format(varTotal));                        
                        int listaPos = searchInLista(tranline.getProductSku());
                        Producto newPrd = new Producto();
                        newPrd.setId(linea.getProductId());
                        newPrd.setName(linea.getProductName());
                        newPrd.setUnit(linea.getProductUnit());
                        newPrd.setSku(linea.getProductSku());
                        newPrd.setCost(linea.getProductCost());
                        newPrd.setActual(t.getNewValue());
                        newPrd.setAnterior(0.0);
                        // A known sku gets its Actual raised by the quantity; for example 3 plus 2
                        // gives 5.
                        if (listaPos == -1) {
                            listaGeneralProductos.add(newPrd);
                        } else {
                            double ant = listaGeneralProductos.get(listaPos).getActual();
                            System.out.println("qty " + ant + " " + t.getNewValue());
                            listaGeneralProductos.get(listaPos).setActual(ant + t.getNewValue());
                            listaGeneralProductos.get(listaPos).setCost(linea.getProductCost());

                        }    
                        if ( listaGeneralProductosTodos != null) {
                            int listaGeneralPos = searchInListaGeneral(linea.getProductSku());
                            System.out.println("pos in lista general "+listaGeneralPos);
                            if (listaGeneralPos == -1) {
                                listaGeneralProductosTodos.add(newPrd);
                            } else {
                                double ant = listaGeneralProductosTodos.get(listaGeneralPos).getActual();
                                listaGeneralProductosTodos.get(listaGeneralPos).setActual(ant + t.getNewValue());
                                listaGeneralProductosTodos.get(listaGeneralPos).setCost(linea.getProductCost());
                            }
                        }    
                        // The list is read again from db and a new filtered and sorted list is set
                        // on the table.
                        products1 = db.ObtenerFaltante(varClientId, inventario_id, lastinv);
                        tempProducts1 = (ArrayList<TranLine>) products1.clone();                        
                        ArrayList<TranLine> products = (ArrayList<TranLine>) tempProducts1.clone();                  
                        data1 = FXCollections.observableArrayList(products);
                        filteredData1 = new FilteredList<>(data1, p -> true);   
                        sortedData1 = new SortedList<>(filteredData1);                        
                        sortedData1.comparatorProperty().bind(table.comparatorProperty());                        
                        table.setItems(sortedData1);
                        
                    }
                    
                }
            }
        );
        
        
        products1 = (ArrayList<TranLine>) tempProducts1.clone();        
        data1 = FXCollections.observableArrayList(products1);
        filteredData1 = new FilteredList<>(data1, p -> true);        
         // Matches the start of the name when showName is true and the start of the sku otherwise;
         // showName is false when this dialog opens.
         txtBuscar.textProperty().addListener((observable, oldValue, newValue) -> {
             
            filteredData1.setPredicate(TranLine -> {
                // If filter text is empty, display all lines.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }
                String lowerCaseFilter = newValue.toLowerCase();
                if (showName==true) {
                    if (TranLine.getProductName().toLowerCase().startsWith(lowerCaseFilter)) {
                        return true; // Filter matches product name.
                    } else {
                        return false; // Does not match.
                    }
                } else {
                    if (TranLine.getProductSku().toLowerCase().startsWith(lowerCaseFilter)) {
                        return true; // Filter matches sku.
                    } else {
                        return false; // Does not match.
                    }
                }
            });
        });   
        
        txtBuscar.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent)
            {  
                // With several matching rows, focus moves to the table; Escape closes the dialog.
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.DOWN) {
                     if (filteredData1.size() > 1){
                        table.requestFocus();
                     }  else if(filteredData1.size()==1) {
                    }
                } else if (keyEvent.getCode() == KeyCode.ESCAPE) {
                    stage.close();
                    keyEvent.consume();
                }
            }
        });
        sortedData1 = new SortedList<>(filteredData1);
        sortedData1.comparatorProperty().bind(table.comparatorProperty());        
        table.setItems(sortedData1);
        table.setEditable(true); 
        table.getColumns().addAll(colNombre,colSku,colUnidad,colCosto,colAnterior,colActual);
        
        
        BorderPane pane = new BorderPane();
        pane.setTop(hBox);
        pane.setCenter(table);
        stage.setScene(new Scene(pane, 720, 480));
        stage.initModality(Modality.APPLICATION_MODAL);        
        stage.show();
    }    
    
    // Hides the totals panel while chkTotalInventario is selected and shows it otherwise.
    @FXML
    private void hideTotal() {
        
        if(chkTotalInventario.isSelected())
            splitTotal.setVisible(false);
        else
            splitTotal.setVisible(true);
    }
    
    // Asks for a date range with DameFechas and, when one was chosen, passes it to
    // db.Report_Balance for the current client.
    @FXML 
    private void GeneralLedger(){
        String desdeReporte="",hastaReporte="";
        
        ArrayList<String> valores = DameFechas();
        if(valores.size()>0){
            desdeReporte=valores.get(0);
            hastaReporte=valores.get(1);
            System.out.println("Desde " + desdeReporte + " hasta " + hastaReporte);
            db.Report_Balance(varClientId,desdeReporte,hastaReporte,0.0,0);            
        }
    }
    
    // Asks for a date range, gets the net balance from db.get_saldo_neto and opens
    // DistribucionSaldo.fxml with it. The window's close request is consumed, and the window only
    // closes when the controller allows saving and saveReport(false) returns true.
    @FXML 
    private void Distribution() throws IOException{
        DistribucionSaldoController controller;
        Double utilidad=0.0;
        String desdeReporte="",hastaReporte="";
        ArrayList<String> valores = DameFechas();
        if(valores.size()>0){
            desdeReporte=valores.get(0);
            hastaReporte=valores.get(1);
            utilidad=db.get_saldo_neto(varClientId,desdeReporte,hastaReporte,0.0);
            FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("DistribucionSaldo.fxml"));
            Scene distSaldo = new Scene(fxmlLoader.load(),1100,684);
            controller = fxmlLoader.getController();
            Stage stage = new Stage(); 
            stage.setResizable(false); 
            stage.initModality(Modality.APPLICATION_MODAL);                          
            stage.setTitle("Distribución de Saldo");
            
            stage.setScene(distSaldo);
            controller.utilidad = utilidad;
            controller.desde = desdeReporte;
            controller.hasta = hastaReporte;
            controller.initData(stage,utilidad);
            
            stage.setOnCloseRequest(new EventHandler<javafx.stage.WindowEvent>() {
                public void handle(javafx.stage.WindowEvent event) {
                    event.consume ();            
                    if(controller.canSave){
                        boolean saved = controller.saveReport(false);
                        if(saved){
                            stage.close();
                        }
                    }
                }
            });
            stage.showAndWait();               
        }
    }

 
   // Modal range picker that returns the start and end as yyyy-MM-dd text, or an empty list when
   // the window is closed without pressing the button. Both pickers start at today.
   private ArrayList<String> DameFechas(){
       ArrayList<String> valor = new ArrayList<String>();
       String desde="",hasta="";
      
        Stage stage = new Stage();
        stage.setTitle("Rango de tiempo");
        Label lblDesde = new Label("Desde");
        Label lblHasta = new Label("Hasta");
        DatePicker txtDesde = new DatePicker();
        DatePicker txtHasta = new DatePicker();
        Button btnPrint = new Button ("Generar reporte");
        
        txtDesde.setPrefWidth(140); 
        txtHasta.setPrefWidth(140); 
        lblDesde.setPrefWidth(100);
        lblHasta.setPrefWidth(100);
        btnPrint.setPadding(new Insets(5,5,5,5));
        String StyleBtn = "-fx-background-color:#0ea074; " + "-fx-font: 14px System; " + "-fx-text-fill: #2e3743; ";
        btnPrint.setStyle(StyleBtn);
        btnPrint.setMinWidth(80);
        
        final String pattern = "yyyy-MM-dd";
        // Both pickers read and write yyyy-MM-dd. Empty text gives null, and text in any other
        // form makes LocalDate.parse throw DateTimeParseException.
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
        LocalDate dNow = LocalDate.now();
        txtDesde.setValue(dNow);
        txtHasta.setValue(dNow);
        // LocalDate.toString gives ISO yyyy-MM-dd text, which is what the report calls receive.
        btnPrint.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent e) {        
                String tempDesde=txtDesde.getValue().toString();
                String tempHasta=txtHasta.getValue().toString();
                if (!tempDesde.isEmpty()) {
                    valor.add(tempDesde);
                    valor.add(tempHasta);
                }
                stage.close();
            }
        });           
        HBox hBox1 = new HBox();
        HBox hBox2 = new HBox();
        HBox hBox3 = new HBox();
        VBox vBox = new VBox();
        
        hBox1.setSpacing(5);
        hBox1.setPadding(new Insets(5,5,5,5));       
        hBox1.getChildren().add(lblDesde);
        hBox1.getChildren().add(txtDesde);

        hBox2.setSpacing(5);
        hBox2.setPadding(new Insets(5,5,5,5));       
        hBox2.getChildren().add(lblHasta);
        hBox2.getChildren().add(txtHasta);

        hBox3.setPrefWidth(280);        
        hBox3.setAlignment(Pos.CENTER);        
        hBox3.getChildren().add(btnPrint);        
        
        vBox.getChildren().add(hBox1);
        vBox.getChildren().add(hBox2);
        vBox.getChildren().add(hBox3);
         
        BorderPane pane = new BorderPane();
        String Style = "-fx-background-color: #1B4058; " + "-fx-font: 16px Tahoma; " + "-fx-text-fill: #fff; ";
        pane.setStyle(Style);
        lblDesde.setStyle("-fx-text-fill: #fff;");
        lblHasta.setStyle("-fx-text-fill: #fff;");
        pane.setTop(vBox);
        stage.setScene(new Scene(pane, 280, 150));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);        
        stage.showAndWait();
        return valor;
   }  
    
    // Recomputes every line in lasLineas: difference = qty - lastQty, cost difference = cost -
    // lastCost, total text = qty x cost. It also sums quantities and totals into varCantidad and
    // varTotal. For example, qty 5, lastQty 8, cost 2.00 and lastCost 1.50 give a difference of
    // -3, a cost difference of 0.50 and a total of 10.00. varLineas is left to the callers.
    private void calcularTotal() {
        varCantidad = 0.0;
        varTotal = 0.0;
        for (int index = 0; index < lasLineas.size(); index++) {
                Double totalRenglon,total,varDif,varDifCost,qty,lastQty,cost,lastCost;
                total=0.0;
                totalRenglon = lasLineas.get(index).getQty() * lasLineas.get(index).getProductCost();
                varDif = total;
                varDifCost = total;
                qty=lasLineas.get(index).getQty();
                lastQty = lasLineas.get(index).getLastQty();
                cost = lasLineas.get(index).getProductCost();
                lastCost = lasLineas.get(index).getLastCost();
                lasLineas.get(index).setDif(qty - lastQty );
                lasLineas.get(index).setDifCost(cost - lastCost);
                lasLineas.get(index).setTotal(formatoDecimal.format(totalRenglon));
                varCantidad = varCantidad + qty;
                varTotal = varTotal + totalRenglon;
        }
    }   
    // Makes arrayLineas a new list holding the same TranLine objects as lasLineas, in the same
    // order.
    private void crearArrayLinesFromObservable() {
         arrayLineas = new ArrayList<TranLine>();
         for( int index = 0; index < lasLineas.size(); index++){
            TranLine lineaActual = (TranLine) lasLineas.get(index);
            arrayLineas.add(lineaActual);
          } 
    }




    // With a single line for the sku, returns its index in lasLineas. With several, it only shows
    // a table of them and returns 0 at once, because the window is shown without waiting. With
    // none, lineas.get(0) throws IndexOutOfBoundsException.
    private int escogerPos(String sku){
        int devolver = 0;
        ArrayList<TranLine> lineas =  ObtenerLineasSku(sku);
        if (lineas.size() > 1){
            ObservableList<TranLine> data;
            data = FXCollections.observableArrayList(lineas);

            final Stage choiceStage = new Stage();
            choiceStage.setResizable(false);
            choiceStage.setTitle("Escoja la Linea a editar");

            TableView<TranLine> tableChoice = new TableView<TranLine>();
            tableChoice.setEditable(true);

            TableColumn<TranLine, String> colPos = new TableColumn<TranLine, String>("Pos");
            colPos.setMinWidth(60);
            colPos.setCellValueFactory(new PropertyValueFactory<TranLine, String>("index"));

            TableColumn<TranLine, String> colNombre = new TableColumn<TranLine, String>("name");
            colNombre.setMinWidth(320);
            colNombre.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productName"));

            TableColumn<TranLine, String> colSku = new TableColumn<TranLine, String>("sku");
            colSku.setMinWidth(100);
            colSku.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productSku"));

            TableColumn<TranLine, String> colCosto = new TableColumn<TranLine, String>("cost");
            colCosto.setMinWidth(80);
            colCosto.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productCost"));

            TableColumn colQty = new TableColumn("Cantidad");
            colQty.setMinWidth(60);
            colQty.setCellValueFactory(new PropertyValueFactory<TranLine, Double>("Actual"));
            colQty.setStyle("-fx-alignment: TOP-RIGHT;");
            colQty.getStyleClass().add("list-cell");
            colQty.getStyleClass().add("list-cell-border");
            colQty.getStyleClass().add("list-cell-bold");
            colQty.setPrefWidth(80);

            tableChoice.setItems(data);
            tableChoice.getColumns().addAll(colPos, colNombre, colSku, colCosto, colQty);

            StackPane root = new StackPane();
            root.getChildren().add(tableChoice);

            choiceStage.setScene(new Scene(root, 300, 250));
            choiceStage.show();

        } else {
            devolver = lineas.get(0).getIndex();
        }
        return devolver;
    }



    // Returns every line of lasLineas with exactly this sku, storing each line's position in it
    // through setIndex.
    private ArrayList<TranLine> ObtenerLineasSku(String sku)
    {
        ArrayList<TranLine> devolver = new ArrayList();
        for (int index=0; index < lasLineas.size(); index++ ) {
            TranLine lineaActual = lasLineas.get(index);
            if (lineaActual.getProductSku().equals(sku)){
                lineaActual.setIndex(index);
                devolver.add(lineaActual);
            }
         }
        return devolver;
    }


    // Sums qty over the lines of lasLineas with exactly this sku, for example lines of 3 and 4
    // give 7, and stores each match's position through setIndex.
    private Double ObtenerLineasTotalSku(String sku)
    {
        Double devolver = 0.0;
        for (int index=0; index < lasLineas.size(); index++ ) {
            TranLine lineaActual = lasLineas.get(index);
            if (lineaActual.getProductSku().equals(sku)){
                lineaActual.setIndex(index);
                devolver = devolver + lineaActual.getQty();
            }
        }
        return devolver;
    }

    // Modal confirmation for editing names in all clients. It shows passwordLocal, and Ok selects
    // chkEditNameAll only when that exact text is typed; a wrong entry shows an error and keeps
    // the window open, and Escape closes it and clears the box.
    public void Mensaje(){
        final Stage stage = new Stage();

        stage.setResizable(false);

        stage.setTitle("");
        DropShadow shadow = new DropShadow();
        Bloom bloom = new Bloom();
        bloom.setThreshold(.1);

        Label mastHead = new Label("Esta seguro de activar la opci\u00f3n editar el nombre en todos \nlos clientes ?");
        Label message = new Label("Esta Opci\u00f3n Cambiara el nombre de los articulos que\n se editen en todos los clientes");
        Label ingrese = new Label("Ingrese este password " + passwordLocal + ":");
        final TextField mClave = new TextField("");
        HBox hHeader = new HBox();
        HBox hMsg = new HBox();
        HBox hEdit = new HBox();
        HBox hButton = new HBox();
        Button usar = new Button("        Ok         ");

        mastHead.setTextAlignment(TextAlignment.CENTER);
        message.setTextAlignment(TextAlignment.CENTER);
        hEdit.setAlignment(Pos.CENTER);
        hHeader.setAlignment(Pos.CENTER);
        hMsg.setAlignment(Pos.CENTER);

        VBox vBox = new VBox();
        HBox hBoxBoton = new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(usar);
        hBoxBoton.setStyle("-fx-background-color: #FFcc00;");
        hHeader.setSpacing(5);

        hHeader.setPadding(new Insets(5, 50, 5, 5));
        hHeader.getChildren().add(mastHead);
        mastHead.setStyle("-fx-background-color: #ffcc00; -fx-font: 20px Tahoma; -fx-text-fill: #000;");
        hHeader.setStyle("-fx-background-color: #ffcc00;");


        hMsg.setSpacing(5);
        hMsg.setPadding(new Insets(5, 45, 5, 5));
        hMsg.getChildren().add(message);
        message.setStyle("-fx-background-color: #ffcc00; -fx-font: 14px Tahoma; -fx-text-fill: #000;");
        hMsg.setStyle("-fx-background-color: #ffcc00;");

        hEdit.setSpacing(5);
        hEdit.setPadding(new Insets(5, 45, 5, 5));
        hEdit.getChildren().add(ingrese);
        hEdit.getChildren().add(mClave);
        ingrese.setStyle("-fx-background-color: #ffcc00; -fx-font: 14px Tahoma; -fx-text-fill: #000;");
        hEdit.setStyle("-fx-background-color: #ffcc00;");

        hButton.setSpacing(5);
        hButton.setPadding(new Insets(50, 50, 5, 5));
        hButton.setStyle("-fx-background-color: #ffcc00;");
        hButton.setAlignment(Pos.BOTTOM_CENTER);
        hButton.getChildren().add(hBoxBoton);

        vBox.getChildren().add(hHeader);
        vBox.getChildren().add(hMsg);
        vBox.getChildren().add(hEdit);
        vBox.getChildren().add(hButton);

        usar.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent e) {

                // The comparison is exact, with no trimming, so spaces around the digits fail.
                if ( mClave.getText().toString().equals(passwordLocal) == true ) {
                    chkEditNameAll.setSelected(true);
                    stage.close();
                } else {
                    Dialogs.create()
                            .title("Operaci\u00f3n NO Completada")
                            .message("Debe ser introducir " + passwordLocal)
                            .actions(Dialog.ACTION_OK)
                            .showError();
                }
            }
        });


        usar.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(shadow);
            }
        });

        usar.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(null);
            }
        });

        usar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(bloom);
            }
        });


        usar.setStyle("-fx-text-fill: #000; -fx-background-color: #fff; -fx-background-radius: 2;");
        usar.setPadding(new Insets(5, 5, 5, 5));

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #ffcc00; -fx-font: 16px Tahoma; -fx-text-fill: #000; ";
        pane.setStyle(Style);

        Scene scene = new Scene(pane, 640, 250);

        // Escape closes this undecorated window through the scene of the text field and unchecks
        // chkEditNameAll.
        scene.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode()== KeyCode.ESCAPE) {
                    System.out.println("click on escape");
                    Stage sb = (Stage) mClave.getScene().getWindow();

                    sb.close();
                    chkEditNameAll.setSelected(false);
                }
            }
        });


        stage.setScene(scene);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UNDECORATED);
        stage.setTitle("Licencia proxima a vencerse");
        stage.showAndWait();
    }

    // Passes the inventory id, client name and date to db.Report_Inventario_excel.
    @FXML
    private void excelInventario() {
        db.Report_Inventario_excel(inventario_id, varClientName, txtFecha.getValue().toString());

    }


    // Sets the missing-products filter to lines whose name or sku contains the text, ignoring
    // case; empty text shows all lines.
    private void filterFaltantesByText(ObservableValue observable, String oldValue, String newValue) {
        this.filteredData1.setPredicate((Predicate<TranLine>) producto -> {
            // If filter text is empty, display all lines.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare product name and sku with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (producto.getProductName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            } else if (producto.getProductSku().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    // Prints the code of each pressed key; newProductos installs it as an event filter.
    private static void logKeyPressed(KeyEvent event){
        System.out.println("Pressed: " + event.getCode());
    }

    // Runs the action on the FX thread and waits for it to finish, passing on any runtime error.
    private static void enHiloFx(Runnable accion) throws InterruptedException {
        // The latch is counted down in finally, so the waiting thread is released even when the
        // action throws. The error is kept in a one-slot array because a lambda can only write
        // through a final reference, and is rethrown on the calling thread. This must not be
        // called on the FX thread itself: the queued action would wait behind the blocked call,
        // and await would never return.
        CountDownLatch hecho = new CountDownLatch(1);
        RuntimeException[] error = new RuntimeException[1];
        Platform.runLater(() -> {
            try { accion.run(); } catch (RuntimeException ex) { error[0] = ex; } finally { hecho.countDown(); }
        });
        hecho.await();
        if (error[0] != null) throw error[0];
    }

    // Runs when the backup task succeeds: keeps the label bound to the task message and closes the
    // progress window, which lets showAndWait in saveInventario return.
    private static void bindMessageAndClose(final Label label, Task task, final Stage stage, WorkerStateEvent e) {
        label.textProperty().bind(task.messageProperty());
        stage.close();
    }

    // Filter for the product search: the length boxes come first (short hides 8 or more
    // characters, long hides 8 or fewer, both or neither set no limit), then empty text passes
    // everything. Mode -1 matches a name substring or a sku prefix, 0 a sku prefix and 1 a name
    // substring, all ignoring case.
    private static void filterProductosBySku(FilteredList productos, CheckBox menorOcho, CheckBox mayorOcho, int mode, ObservableValue observable, String oldValue, String newValue) {
        productos.setPredicate((Predicate<Producto>) producto -> {
            String lowerCaseFilter = newValue.toLowerCase();
            Boolean solomenoresde8 = menorOcho.isSelected();
            Boolean solomayoresde8 = mayorOcho.isSelected();

            // Solo filtra por longitud si no estan los dos seleccionados
            if (!(solomenoresde8 && solomayoresde8)) {
                // Menores de 8
                if (solomenoresde8 && (!solomayoresde8)) {
                    if (producto.getSku().toString().length() >= 8) {
                        return false; // Does not match.
                    }
                } else {
                    if (!solomenoresde8 && solomayoresde8) {
                        if (producto.getSku().toString().length() <= 8) {
                            return false; // Does not match.
                        }
                    }
                }
            }

            // If filter text is empty, display all products.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            if (mode == -1) {
                if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                } else if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) {
                    return true;
                }
            } else if (mode == 0) {
                if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) {
                    return true;
                }
            } else if (mode == 1) {
                if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                }
            }
            return false; // Does not match.
        });
    }

    private void onOtroProductoSelected(ObservableValue observableValue, Producto oldValue, Producto newValue) {
        if (table.getSelectionModel().getSelectedItem() != null) {
        }
    }

    // Sets the other-client product filter to products whose name or sku contains the text,
    // ignoring case; empty text shows all of them.
    private void filterOtroProductos(ObservableValue observable, String oldValue, String newValue) {
        filteredData.setPredicate((Predicate<Producto>) producto -> {
            // If filter text is empty, display all products.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare name and sku with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            } else if (producto.getSku().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    // Keeps the clients whose name contains the text, ignoring case; empty text shows all clients.
    private static void filterClientes(FilteredList list, ObservableValue observable, String oldValue, String newValue) {
        list.setPredicate((Predicate<Cliente>) cliente -> {
            // If filter text is empty, display all clients.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare name with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (cliente.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    // Runs on the FX thread if the export task throws: unbinds the label, allows closing again,
    // shows an error and closes the window.
    private void onExportError(Label label, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        canExit = true;
        alert("Error en la creación de registros", true);
        stage.close();
    }

    // Runs on the FX thread after the export: unbinds the label, shows the count for the current
    // length filters, reports success and closes the window.
    private void onExportDone(Label label, DatabaseHandler handler, ArrayList list, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        int regs = handler.getTotalProducts(list, skuCorto, skuLargo);
        label.setText(String.valueOf(regs));

        alert("Se crearon los registros para exportar !", true);
        canExit = true;
        stage.close();
    }

    // Runs on the FX thread if the import task throws: unbinds the label, allows closing again,
    // shows an error and closes the window.
    private void onImportError(Label label, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        canExit = true;
        alert("Error en la creación de registros", true);
        stage.close();
    }

    // Runs on the FX thread after the import. It unbinds the progress label, refreshes the labels,
    // calls db.Zap_Import for the client, allows closing and saves the inventory. lBackup and load
    // are cleared first, so no backup file is written and the lines the import built in memory are
    // the ones saved.
    private void onImportDone(Label label, int id, DatabaseHandler handler, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();

        ArrayList<Integer> tempClient = new ArrayList();
        tempClient.add(id);

        handler.getTotalProducts(tempClient, false, false);

        varLineas = arrayLineas.size();
        lblLineas.setText(formatoEntero.format(varLineas));
        lblCantidad.setText(formatoDecimal.format(varCantidad));
        lblTotal.setText(formatoDecimal.format(varTotal));

        alert("Los registros fueron importados y se procedera a grabar el inventario !", true);
        handler.Zap_Import(id);
        canExit = true;
        stage.close();

        // Graba el inventario
        lBackup = false;
        // load stays false afterwards, so later saves in this window also keep the lines in
        // memory.
        load = false;
        saveInventario();

    }

    // On the first focus of txtSku only, focus passes through btnBuscar and then goes to quantity,
    // sku or name by valCantidad, inventario and optimizarSku; later focus changes are ignored.
    private void onFocusChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue == true && firstTime.get() == true) {
            btnBuscar.requestFocus();
            firstTime.setValue(false);
            if (valCantidad == true) {
                txtCantidad.requestFocus();
            } else if (inventario) {
                if (optimizarSku) {
                    txtSku.requestFocus();
                } else {
                    txtArticulo.requestFocus();
                }
            } else {
                txtSku.requestFocus();
            }
        }
    }

    // Swing MenuKeyListener that prints the key and the text of the last item on the menu path for
    // typed, pressed and released keys.
    private class MyMenuKeyListener implements MenuKeyListener {

        public void menuKeyTyped(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }

        public void menuKeyPressed(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }

        public void menuKeyReleased(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }
    }
}
