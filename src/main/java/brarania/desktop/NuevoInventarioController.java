package brarania.desktop;
import com.sun.javafx.scene.control.skin.VirtualFlow;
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
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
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

public class NuevoInventarioController implements Initializable {
    public Timer t;

    public String timeString = "";

    private com.sun.javafx.scene.control.skin.VirtualFlow flow;
    private int pos = 0;

    public ArrayList<Producto> products;
    public ObservableList<Producto> data;
    private Producto producto = new Producto();
    TableView<Producto> table = new TableView<>();
    FilteredList<Producto> filteredData;
    SortedList<Producto> sortedData;

    public boolean first_time = false;
    public String firstChar = "";
    public String passwordLocal = "";

    DatabaseHandler db;

    boolean inventario = false;
    private boolean autogenerar = false;
    private boolean canExit = true;
    private String msg = "";

    final BooleanProperty firstTime = new SimpleBooleanProperty(true);

    //configuracion
    private Boolean lClock = true;
    private Boolean lBackup = true;

    boolean requestCantidad = false, valCantidad = false;

    int varClientId;
    private String varClientName;
    private Double varTotal=0.00;
    private Double varCantidad=0.00;
    private int varLineas = 0;
    private Date date = new Date();

    /**
     * Groups digits by three and always shows two decimals, e.g. 1234567.5 becomes "1,234,567.50".
     * The separators follow the default locale.
     */
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00"); 
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;

    private Inventario actual;

    private boolean buscarTodos = false;
    private boolean modoAnterior = false;
    private boolean modoRapido = false;
    boolean modoSku = false;
    private boolean editarNameTodos = false;
    private boolean editarCostTodos = false;
    boolean optimizarSku = true;
    private boolean activar=false;

    private boolean skuLargo = false;
    private boolean skuCorto = true;

    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private ToggleGroup grupoMenuBotton = new ToggleGroup(); 

    double colArticuloWidth = 0;
    double colCantidadWidth = 0;
    double colCostoWidth = 0;
    double colTotalWidth = 0;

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

    @FXML
    TableView listaInventario;

    @FXML
    TableColumn colArticulo;
    @FXML
    TableColumn colCantidad;

    TableColumn colCantidadAnterior,colCantidadQty,colCantidadDiferencia;

    @FXML
    TableColumn colCosto;

    TableColumn colCostAnterior,colCostQty,colCostDiferencia;

    @FXML
    TableColumn colTotal;

    @FXML
    TableColumn colAnterior, colDif, colCostoAnterior, colSku, colCostoDif;

    @FXML
    TextField txtArticulo, txtSku;
    @FXML
    ChoiceBox cbUnidad;
    @FXML
    TextField txtCosto, txtCantidad;

    @FXML
    Button btnBuscar, btnBuscar1, btnAdd, btnAddTodos, btnProductoAdd, btnSortClear, btnSave;

    @FXML
    CheckMenuItem chkAddAll, chkConservador, chkTotalInventario,chkEditNameAll;

    @FXML
    CheckBox chkEditSkuAll;

    @FXML
    CheckMenuItem chkEditCostAll, chkModo;

    @FXML
    RadioMenuItem chkSku,chkName;

    @FXML
    MenuButton menuButton;

    @FXML
    SplitPane splitTotal;

    @FXML
    TextField lblSearch;
    @FXML
    Button  btnFaltantes;

    ContextMenu popup;
    TextField currentParentField;
    ArrayList<Producto> listaGeneralProductos,listaGeneralProductosTodos;

    long startTime;

    Boolean showName=true;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        startTime = System.nanoTime();
        db = new DatabaseHandler();

        LocalDate dNow = LocalDate.now(); 
        readLine();

        txtFecha.setValue(dNow);

        // create a number of random characters
        final String alphabet = "0123456789";
        // Builds four decimal digits from SecureRandom, such as "0427", giving 10,000 possible
        // values. The digits are appended to the existing value, so the field must be empty before
        // this runs.
        final Random random = new SecureRandom();
        final int randomLen = 4;

        for (int i = 0; i < randomLen; i++)
        {
           char c = alphabet.charAt(random.nextInt(10));
           passwordLocal = passwordLocal + c;
        }

        chkAddAll.setSelected(true);

        chkConservador.setSelected(true);

        // The setting is lowercased, so "SI" and "Si" also count as yes. A null setting would
        // throw here. The settings below are compared to "1" with case kept.
        if(db.getSetting("clock").toLowerCase().equals("si")){
          lClock = true;
        }else{
          lClock = false;
          lblTime.setVisible(false);
        }

        if(db.getSetting("alone").toLowerCase().equals("si")){
          lBackup = true;
        }else{
          lBackup = false;
        }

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

        lblLineas.setText(formatoEntero.format(varLineas));
        lblCantidad.setText(formatoDecimal.format(varCantidad));
        lblTotal.setText(formatoDecimal.format(varTotal));

        inventario = db.getInventarioConfig();
        autogenerar = db.getInventarioAutoConfig();
        valCantidad = db.getCantidadConfig();

        // optimizarSku is true only when the search config is 0. It decides whether focus starts
        // on the SKU field or the article field.
        optimizarSku = db.getInventarioBuscarConfig()==0;

            // The table stays disabled while the columns and listeners are set up, and is enabled
            // again after the handlers are attached.
            listaInventario.setDisable(true);
            declare_elements_new();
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

            // When several focus requests run, the last one wins. The resulting order is: quantity
            // when valCantidad is set, then SKU or article in inventory mode depending on
            // optimizarSku, otherwise SKU.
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
        
        // With the search config at 1 in inventory mode, the SKU field stays reachable with Tab.
        if (inventario){
            if (db.getInventarioBuscarConfig()==1)  {
                    txtSku.setFocusTraversable(true);
            }
        }

        listaInventario.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                final KeyCombination kcAltA = KeyCodeCombination.valueOf("ALT+A");
                final KeyCombination kcAltB = KeyCodeCombination.valueOf("ALT+B");
                final KeyCombination kcAltI = KeyCodeCombination.valueOf("ALT+I");
                // Each shortcut is accepted both with ALT and with CTRL+ALT, because on Windows
                // AltGr is reported as Ctrl+Alt.
                final KeyCombination kcAltGrI = KeyCodeCombination.valueOf("CTRL+ALT+I");
                final KeyCombination kcAltGrA = KeyCodeCombination.valueOf("CTRL+ALT+A");
                final KeyCombination kcAltGrB = KeyCodeCombination.valueOf("CTRL+ALT+B");
                final KeyCombination kcAltO = KeyCodeCombination.valueOf("ALT+O");
                final KeyCombination kcAltGrO = KeyCodeCombination.valueOf("CTRL+ALT+O");
                final KeyCombination kcAltT = KeyCodeCombination.valueOf("ALT+T");
                final KeyCombination kcAltGrT = KeyCodeCombination.valueOf("CTRL+ALT+T");
                final KeyCombination kcAltC = KeyCodeCombination.valueOf("ALT+C");
                final KeyCombination kcAltGrC = KeyCodeCombination.valueOf("CTRL+ALT+C");

                // DELETE is consumed even when nothing is selected. The row index comes from the
                // first selected cell.
                if(event.getCode() == KeyCode.DELETE){
                    TranLine item = (TranLine) listaInventario.getSelectionModel().getSelectedItem(); 
                    event.consume();
                    if (item!=null) {
                        TableView.TableViewSelectionModel selectionModel = listaInventario.getSelectionModel();
                        ObservableList selectedCells = selectionModel.getSelectedCells();
                        TablePosition tablePosition = (TablePosition) selectedCells.get(0);
                        int row = tablePosition.getRow();
                    borrarRegistro(item,row);
                    }
                }else{
                    // Alt+A and Alt+C both add. The chkAddAll menu item decides between adding all
                    // and adding one.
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

        listaInventario.setOnMouseClicked(new EventHandler<MouseEvent>() {
        @Override
        public void handle(MouseEvent mouseEvent) {
          // A right click removes whatever line is currently selected, the same way DELETE does.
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

        txtSku.focusedProperty().addListener((observable, oldValue, newValue) ->
                _lambda$initialize$34(observable, oldValue, newValue));

        txtArticulo.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    // A primary click on an empty article field clears showName. From then on, the
                    // focus listener below no longer opens the search or re-enables the SKU field.
                    if (txtArticulo.getText().toString().isEmpty()) {
                        showName=false;
                        searchProductos(-1, "", false);
                    }
                }
            }
        });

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

        lblSearch.setPromptText("Buscar");

    }

    public void initData(Stage stageRoot, int id){
        stage = stageRoot; 
        inventario_id = id;

        // modoSku is read again here in case the setting changed after initialize.
        if(db.getSetting("modoSku").equals("1")){
            modoSku = true;
        }

        stage.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent Event) {
                // An event filter runs before any node handler, so consuming ESCAPE here keeps the
                // key from reaching any control in this stage.
                if(Event.getCode().equals(KeyCode.ESCAPE)){
                    Event.consume();
                }
            }
        });

        final ActionListener updateClockAction = new ActionListener() {
          @Override
          public void actionPerformed(java.awt.event.ActionEvent e) {
            // The Swing Timer fires on the AWT event thread, and JavaFX nodes may only be changed
            // on the FX application thread, so the label update is handed over with
            // Platform.runLater.
            Platform.runLater(new Runnable() {
              @Override public void run() {
                long current = System.nanoTime();

                //Computemos el tiempo
                long estimatedTime_recordset = current - startTime;
                // Elapsed time is counted from startTime, which is set in initialize, so the clock
                // shows time since the controller was loaded. Nanoseconds are rounded to whole
                // seconds. For example, 3,725.6 s becomes 3726, which shows as 01:02:06. Hours do
                // not wrap at 24, so 90000 s shows as 25:00:00.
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

        // t stays null when the clock setting is off, so any use of it must check for null.
        if (lClock) {
        t = new Timer(1000, updateClockAction);
        }

        // When lines are left in the temporary store, the user chooses between keeping them and
        // starting blank. Answering YES sets inventario_id to 0, so the saved inventory passed in
        // is not loaded and work continues on the existing lines.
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

        // actual is only loaded for a nonzero id. The block below that reads actual must stay
        // behind the same check.
        if (inventario_id != 0) {
          actual = db.Obtener_Inventario(inventario_id);
        }

        //Creamos la lista general
        if(buscarTodos){
          listaGeneralProductos = db.Obtener_Lista_Todos(0);
        }else{
          if(modoAnterior){ //Modo Anterior!
            // When an earlier inventory exists (lastinv > 0), the suggestion list comes from that
            // inventory. Otherwise it falls back to the general previous list.
            int lastinv = 0;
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

        if (inventario_id != 0) {
          // The stored date must be in ISO yyyy-MM-dd form, or LocalDate.parse throws
          // DateTimeParseException.
          LocalDate dNow = LocalDate.parse(actual.getDate());

          txtComentario.setText(actual.getDescribe());
          txtFecha.setValue(dNow);

            // Lines are read again after the stored inventory is loaded, so the totals below
            // include its lines.
            readLine();
            getLines();
            recalcular();

           lblLineas.setText(formatoEntero.format(varLineas));
           lblCantidad.setText(formatoDecimal.format(varCantidad));
           lblTotal.setText(formatoDecimal.format(varTotal));

             timeString = actual.getEllapsed();

              // An empty elapsed value shows as 00:00:00, but timeString still holds the empty
              // string. A null value would throw here.
              if (actual.getEllapsed().isEmpty()) {
                lblTime.setText("00:00:00");
              } else {
                lblTime.setText(timeString);
              }

        }else{
            getLines();
            recalcular();
        }
        
        System.out.println("Height " + (stage.getHeight()-300) + " Width " + (stage.getWidth()-500));

        // These configuration values are read again, so they reflect the database at the time
        // initData runs, not at initialize.
        inventario = db.getInventarioConfig();
        autogenerar = db.getInventarioAutoConfig();

        // Putting both radio items in one toggle group makes them mutually exclusive. The group
        // must be assigned before either one is selected.
        chkName.setToggleGroup(grupoMenuBotton);
        chkSku.setToggleGroup(grupoMenuBotton);

        System.out.println("optimizarSku" + optimizarSku);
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

            // Enter runs the search inside the list, and Alt+N or Ctrl+Alt+N opens the product
            // search. Both key events are consumed.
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

    EventHandler<ActionEvent> popupAction = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            MenuItem src = (MenuItem) e.getTarget();
            String text = src.getText();
            String[] arrayCod = text.split(" -> ");
            // The menu text has the form "sku -> descripcion". Without a separator, the whole
            // trimmed text is used as the SKU.
            String cod = arrayCod[0].trim();

            //El texto es "sku -> descripcion", se toma el Sku
            txtSku.setText(cod);

            // If no product matches, the SKU field keeps the text from the menu and the other
            // fields and the focus stay as they were.
            Producto item = db.Obtener_Producto_from_sku(txtSku.getText().toString());
            if (item!=null) {
                producto = item;
                txtArticulo.setText(producto.getName());
                txtSku.setText(producto.getSku());
                // The unit is capitalized before it is set, so the value matches the ChoiceBox
                // entries.
                cbUnidad.setValue(capitalize(producto.getUnit()));
                txtCosto.setText(String.valueOf(producto.getCost()));
                txtCantidad.requestFocus();  
            }
        }
    };

    EventHandler<ActionEvent> popupActionName = new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            MenuItem src = (MenuItem) e.getTarget();
            String text = src.getText();
            String[] arrayCod = text.split(" -> ");
            // The text after " -> " must be at least 12 characters long, or substring throws, and
            // a missing separator makes index 1 throw. The SKU is those first 12 characters,
            // trimmed. For "Leche -> ABC123      Leche entera" the SKU is "ABC123".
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

    private Stage stage; 
    private int inventario_id;
    private Boolean result = false;
    private ArrayList<TranLine> products1;
    private ArrayList<TranLine> tempProducts1;
    private ObservableList<TranLine> data1;
    private FilteredList<TranLine> filteredData1;
    SortedList<TranLine> sortedData1;

    /**
     * Focus follows the chosen search mode: SKU when chkSku is selected, otherwise the article
     * name.
     */
    public void request_first_time() {
        if (chkSku.isSelected()) {
            txtSku.requestFocus();
        }else{
            txtArticulo.requestFocus();
        }

        first_time = true;
    }

}
