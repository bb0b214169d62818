/*
 * Drives the reports screen. The user picks a report label in a combo box and a date range. The
 * generate or chart button turns that label into a short key with dataToKey(), rereads the working
 * client from the database with readLine(), and passes client id, key and yyyy-MM-dd dates to
 * DatabaseHandler. Some keys first open a modal window built in code (force value, cover-page
 * checklist, full print set), and that window's button makes the database call. The db handle, the
 * picked customer and the SKU password flag are fields shared by these handlers, and initialize()
 * needs bienvenida() to create db first.
 */
package brarania.desktop;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.Cliente;
import brarania.desktop.models.Customer;
import brarania.desktop.models.Inventario;
import brarania.desktop.models.License;
import brarania.desktop.models.Report;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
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
import javafx.util.StringConverter;

import javax.crypto.NoSuchPaddingException;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * FXML injects the annotated fields before initialize() runs; ControlledScreen lets the
 * ScreensController hand itself in through setScreenParent().
 */
public class ReportesScreenController implements Initializable, ControlledScreen{
    
    /**
     * Set by setScreenParent(); every goTo handler dereferences it, so it must be set before any
     * navigation button is used.
     */
    ScreensController myController;
    /**
     * Created in bienvenida() during initialize() and replaced with a fresh DatabaseHandler at
     * each report or chart request; readLine() and every popup read through whichever instance is
     * current.
     */
    DatabaseHandler db;
    
    @FXML Label nombreCliente;
    /**
     * Receives the time left on the license, as formatted by getDurationBreakdown in bienvenida().
     */
    @FXML Label fechaDeVencimiento;
    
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
    
    /**
     * Raw-typed, so it holds both report labels and Separator nodes; every read goes through
     * getValue().toString() and is compared against the exact label text.
     */
    @FXML
    ComboBox tiposReporte;
    
    @FXML
    DatePicker fechaInicio;
    
    @FXML
    DatePicker fechaFin;
    
    @FXML
    Button btnGraficos;
    
    /**
     * Holds the consumer/supplier picker; it is visible only while one of the two
     * account-statement labels is selected.
     */
    @FXML
    HBox boxCustomer;
    
    @FXML
    Button btnCustomer;
    
    /**
     * Shows the picked customer's name; generarReporte only checks that this text is non-empty,
     * while the id it sends comes from the customer field.
     */
    @FXML
    TextField txtCustomer;
    
    @FXML Pane paneConfigurarCliente;
     
    @FXML Text lblSetupClient;
    
    @FXML Button btnSetupClient;
    
    @FXML ImageView imgSetupClient;
    
    @FXML Rectangle rctSetupClient;
    
    /**
     * Set by readLine() to the working client's name each time the client is reread.
     */
    @FXML Text lblNombreCliente;
    
    
    /**
     * Working client id and name, refreshed by readLine() before each report, chart, picker and
     * setup window.
     */
    int varClientId;
    String varClientName;
    /**
     * Short report key that dataToKey() derives from the combo label; generarReporte and
     * generarGrafico branch on it.
     */
    String varReporteTipo;
    /**
     * Customer or supplier picked in mostrarCustomer(); replaced with an empty Customer on every
     * combo change, so a pick never carries over to another report.
     */
    Customer customer = new Customer();
    /**
     * Last net value returned by get_saldo_neto on the distribution path, then handed to
     * distSaldo().
     */
    Double utilidad_neta = 0.0;
    private Boolean result = false;
    
   
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        // Must run first: it creates db, which getProductoConfig() and readLine() below both read
        // from.
        bienvenida();
        
        //Mostramos el boton configurar Cliente segun la configuracion del producto
        
        if(db.getProductoConfig()){
            // The setup-client button, its label, icon and backing rectangle are shown or hidden
            // together, following the product configuration flag.
            btnSetupClient.setVisible(true);
            lblSetupClient.setVisible(true);
            imgSetupClient.setVisible(true);
            rctSetupClient.setVisible(true);
        }else{
            btnSetupClient.setVisible(false);
            lblSetupClient.setVisible(false);
            imgSetupClient.setVisible(false);
            rctSetupClient.setVisible(false);
        }
        
        // Fills varClientId, varClientName and the 'Trabajando' label before the user picks
        // anything.
        readLine();
        
        //Inicializamos el customer
        customer = new Customer();
        //Por default no se ve boxCustomer
        boxCustomer.setVisible(false);
        
        //Reset combo box cuando se carga la pantalla
        tiposReporte.getItems().clear();
        // Position in this list only sets display order; dataToKey() and the label checks in the
        // handlers match on exact text, so renaming a label here needs the same change in those
        // places.
        tiposReporte.getItems().addAll(
            "Balance General",
            "Reporte de Distribucion de Saldo",
            "Resumen Ejecutivo",
            "Reporte de capital inicial",
            "Portada",
            "Imprimir TODO",
            "Porciento Bruto",
            new Separator(),
            "Reporte de Ventas",
            "Reporte de Gastos",
            "Inventario",
            "Reporte de Cuentas por Cobrar",
            "Reporte de Cuentas por Pagar",
            "Reporte Efectivo en Caja",
            "Reporte de Efectivo en Banco",
            "Reporte de Capital",
            new Separator(),
            "Estado de Cuenta Consumidor",
            "Estado de Cuenta Suplidor"
        );
        
        //Valor del combo
        tiposReporte.setValue("Balance General");
        
        //acciones del cambio de reportes
        tiposReporte.setOnAction(event -> {
                    // Runs on every selection change; the label decides whether the chart button
                    // shows and whether the customer picker appears.
                    String selectedReport = tiposReporte.getValue().toString();

                    

                    //ocultamos el boton de graficos si los reportes son 
                    if( ((selectedReport.equals("Balance General")) 
                        || (selectedReport.equals("Resumen Ejecutivo"))
                        || (selectedReport.equals("Reporte de Distribucion de Saldo")) ))
                    {
                        // Balance, executive summary and balance distribution hide the chart
                        // button; every other label shows it, until the Porciento Bruto check
                        // further down.
                        btnGraficos.setVisible(false);
                    }
                    else
                    {
                        btnGraficos.setVisible(true);
                    }
                    
                    //Si seleccionamos un reporte diferente a consumidores o suplidores dejamos en blanco el campo y ocultamos el boxCustomer
                    customer = new Customer();
                    // Clearing both the field and the customer object keeps generarReporte from
                    // sending the id of a customer picked for a different statement.
                    txtCustomer.setText("");
                    if( (selectedReport.equals("Estado de Cuenta Consumidor")) 
                        || (selectedReport.equals("Estado de Cuenta Suplidor"))
                    ){
                        //Si el seleccionado es estado de cuenta tenemos que mostrar el box para escoger consumidores
                        //Ver que texto coloco en el boton para seleccionar
                        boxCustomer.setVisible(true);
                        // The button text is only a caption; mostrarCustomer decides consumer or
                        // supplier from the combo label itself.
                        if(selectedReport.equals("Estado de Cuenta Consumidor")){
                            btnCustomer.setText("Consumidor");
                        }else{
                            btnCustomer.setText("Suplidor");
                        }
                        
                    }else{
                        boxCustomer.setVisible(false);
                    }

                    System.out.println("reporte " + selectedReport);
                    System.out.println("igual " + selectedReport.equals("Porciento Bruto"));

                    //ocultamos el grafico para calcular porciento bruto
                     if( (selectedReport.equals("Porciento Bruto") ) )
                     {
                         // This check comes after the chart visibility decision above, so for
                         // Porciento Bruto it overrides it; the report button runs it.
                         btnGraficos.setVisible(false);
                     }

        });
        
                
        
        //configuracion de las fechas
        String pattern = "yyyy-MM-dd";

        // Both pickers show and parse yyyy-MM-dd, which matches LocalDate.toString(), so the dates
        // sent to the database look like those on screen. Empty text maps to null, and text that
        // doesn't match the pattern makes LocalDate.parse throw DateTimeParseException.
        fechaInicio.setConverter(new StringConverter<LocalDate>() {
            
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
        
        // Same converter as fechaInicio, built as a separate instance with its own formatter.
        fechaFin.setConverter(new StringConverter<LocalDate>() {
            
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
        
        
        //fecha actual
        LocalDate dNow = LocalDate.now();
        
        //Seleccionar fecha actual
        fechaInicio.setValue(dNow);
        // Both ends default to today, so a report run without touching the pickers sends the same
        // date as start and end.
        fechaFin.setValue(dNow);
        
    }    
    
    @Override
    public void setScreenParent(ScreensController screenParent){
        // Kept for the navigation handlers, which switch screens through it.
        myController = screenParent;
    }
    
    
    @FXML
    private void generarReporte(ActionEvent event) throws SQLException {
        
        
        // A fresh handler for each request; the one built during initialize() is dropped.
        db = new DatabaseHandler();
        
        // Must come before the branch below, because it sets varReporteTipo from the current
        // label.
        dataToKey();
        
        // LocalDate.toString() gives yyyy-MM-dd; a cleared picker returns null, and this line then
        // throws NullPointerException.
        String fechaI = fechaInicio.getValue().toString();
        String fechaF = fechaFin.getValue().toString();
        // Rereads the working client, so a client switched on another screen is the one used here.
        readLine();
        
        
        //Balance General con Force contable
        if(varReporteTipo.equals("BG"))
        {
            // Balance and distribution share one dialog; the last argument picks the path, 0
            // printing the balance and 1 computing the net value and opening the distribution
            // window.
            BalanceGeneralConForceContable(varClientId, fechaI, fechaF, 0);
        }
        //Distribucion de saldo
        else if(varReporteTipo.equals("DS"))
        {
            BalanceGeneralConForceContable(varClientId, fechaI, fechaF, 1);
        }
        //Resumen Ejecutivo
        else if(varReporteTipo.equals("RE"))
        {
            // Resumen Ejecutivo and capital inicial go straight to the database with no extra
            // dialog.
            db.Report_Resumen_Ejecutivo(varClientId, fechaI, fechaF);
        }
        //Capital Inicial
        else if(varReporteTipo.equals("CI"))
        {
            db.Report_Capital_Inicial(varClientId, fechaI, fechaF);
        }
        //Portada
        else if(varReporteTipo.equals("P"))
        {
            Portada(varClientId, fechaI, fechaF);
        }
        //TODO
        else if(varReporteTipo.equals("TODO"))
        {
            TODO(varClientId, fechaI, fechaF);
        }
        else if(varReporteTipo.equals("BRUTO"))
        {
            // Unlike the other report calls, this one also receives the working client's name.
            db.Report_Porciento(varClientId, fechaI, fechaF, varClientName);
        }
        //Estado de cuenta cliente-suplidor
        else if( tiposReporte.getValue().toString().equals("Estado de Cuenta Consumidor") 
                 || tiposReporte.getValue().toString().equals("Estado de Cuenta Suplidor"))
        {
            // Empty text means nothing was picked since the last combo change, because the change
            // handler clears this field.
            if(!txtCustomer.getText().isEmpty())
            {
               // CC for the consumer statement and CP for the supplier one; the id comes from the
               // customer field set in mostrarCustomer().
               String ctype = "CC";
               
               if(tiposReporte.getValue().toString().equals("Estado de Cuenta Suplidor"))
               {
                    ctype = "CP";
               
               }
               
               db.Report_Balance_Customer(ctype, customer.getID(),0,fechaI, fechaF);
            }
            else
            {
                // With tipo false, alert() shows a confirmation-style dialog titled Error rather
                // than an error dialog.
                alert("debe escoger un consumidor",false); 
            }
        }
        else
        {
            // Reached for VT, GT, IV, CC, CP, EF, AF and CA. The two statement labels also map to
            // VT in dataToKey(), which is why they are tested by label before this branch.
            db.Report_General(varClientId, varReporteTipo, fechaI, fechaF);
        }
        
        
        
    }
    
    @FXML
    private void generarGrafico(ActionEvent event) throws SQLException {
        
        // Same preparation as generarReporte, with a fresh handler, the key, the dates and a
        // client reread.
        db = new DatabaseHandler();
        
        dataToKey();
        
        String fechaI = fechaInicio.getValue().toString();
        String fechaF = fechaFin.getValue().toString();
        readLine();
        
        // Every key goes to Chart_General unchanged; both account-statement labels arrive here as
        // VT through the default of dataToKey().
        db.Chart_General(varClientId, varReporteTipo, fechaI, fechaF);
        
    }
    
    
    
    @FXML
    private void goToProductos(ActionEvent event){
        // Loads the screen registered under screenProductosID from its file, then makes it the
        // visible one.
        myController.loadScreen(BraraniaDesktop.screenProductosID, BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
    }
    
    @FXML
    private void goToClientesScreen(ActionEvent event){
        // Loads, then shows, the screen under screenClientesID.
        myController.loadScreen(BraraniaDesktop.screenClientesID, BraraniaDesktop.screenClientesFile);
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }
    
    @FXML
    private void goToTransaccionesScreen(ActionEvent event){
        // Loads, then shows, the screen under screenInventarioID.
        myController.loadScreen(BraraniaDesktop.screenInventarioID, BraraniaDesktop.screenInventarioFile);
        myController.setScreen(BraraniaDesktop.screenInventarioID);
    }
    
    @FXML
    private void goToInventarioScreen(ActionEvent event){
        // Loads, then shows, the screen under screenTrabajarID.
        myController.loadScreen(BraraniaDesktop.screenTrabajarID, BraraniaDesktop.screenTrabajarFile);
        myController.setScreen(BraraniaDesktop.screenTrabajarID);
    }
    @FXML
    private void goToConsumidorScreen(ActionEvent event){
        // Loads, then shows, the screen under screenConsumidorID.
        myController.loadScreen(BraraniaDesktop.screenConsumidorID, BraraniaDesktop.screenConsumidorFile);
        myController.setScreen(BraraniaDesktop.screenConsumidorID);
    }
    @FXML
    private void goToSuplidorScreen(ActionEvent event){
        // Loads, then shows, the screen under screenSuplidorID.
        myController.loadScreen(BraraniaDesktop.screenSuplidorID, BraraniaDesktop.screenSuplidorFile);
        myController.setScreen(BraraniaDesktop.screenSuplidorID);
    }
    @FXML
    private void goToConfiguracionScreen(ActionEvent event){
        // Only switches; unlike the handlers above, it calls no loadScreen first.
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }
    
    
    
    /**
     * Maps the exact combo label to the key used by generarReporte and generarGrafico; a label
     * that differs by even one character falls to the default.
     */
    private void dataToKey() {
        String opcion = tiposReporte.getValue().toString();
        switch(opcion){
            case "Reporte de Ventas":
                varReporteTipo = "VT";
            break;
            case "Reporte de Gastos":
                varReporteTipo = "GT";
            break;
            case "Inventario":
                varReporteTipo = "IV";
            break;
            case "Reporte de Cuentas por Cobrar":
                varReporteTipo = "CC";
            break;
            case "Reporte de Cuentas por Pagar":
                varReporteTipo = "CP";  
            break;
            case "Reporte Efectivo en Caja":
                varReporteTipo = "EF";
            break;
            case "Reporte de Efectivo en Banco":
                varReporteTipo = "AF";
            break;
            case "Reporte de Capital":
                varReporteTipo = "CA";
            break;
            case "Balance General":
                varReporteTipo = "BG";
            break;
            case "Resumen Ejecutivo":
                varReporteTipo = "RE";
            break;
            case "Reporte de Distribucion de Saldo":
                varReporteTipo = "DS";
            break;
            case "Reporte de capital inicial":
                varReporteTipo = "CI";
            break;
            case "Portada":
                varReporteTipo = "P";
            break;
            case "Imprimir TODO":
                varReporteTipo = "TODO";
            break;
            case "Porciento Bruto":
                varReporteTipo = "BRUTO";
            break;
            
            // Catches both account-statement labels and a Separator's toString(); for example
            // 'Estado de Cuenta Suplidor' yields VT, which is why generarReporte tests those
            // labels by text.
            default:
                varReporteTipo = "VT";
            break;    
        }
    }
    
    
    /**
     * Reads client id and name through the current db and updates the header label; db must
     * already exist, which bienvenida() or a report handler provides.
     */
    private void readLine() {
        //Leer de DB el ID del cliente
        varClientId = db.getClienteId();
        varClientName = db.getClienteName();
       
        lblNombreCliente.setText("Trabajando: " + varClientName);
    }
    
    
    /**
     * Fills the license header: nombreCliente gets the license name, and fechaDeVencimiento gets
     * the time until the end of the license's last day.
     */
    private void bienvenida() { //Carga la licencia y muestra el tiempo restante hasta su vencimiento
        db = new DatabaseHandler();
        License llave = db.getLicenseKey();
        // The name is read up front and set after the try blocks, so it shows even when decrypting
        // the date fails.
        String nombre = llave.getName();
            try {
                MCrypt mcrypt = new MCrypt();
                db.checkLicenseExists();
                
                String encrypted = llave.getDate();
                try {
                    // The stored date is decrypted with MCrypt; any failure is printed and leaves
                    // fechaDeVencimiento unchanged.
                    String decrypted = new String(mcrypt.decrypt(encrypted));
                    // Keeps at most the first ten characters, the yyyy-MM-dd part; a shorter text
                    // is kept whole and passed to the parser as is.
                    String decryptedClean = decrypted.substring(0, Math.min(decrypted.length(), 10)); //devuelve hasta la fecha incluyendo el primer espacio
                    
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Appending 23:59:59 makes the license last through the whole of its final
                    // day.
                    String oldTime = decryptedClean + " 23:59:59";
                    Date oldDate = null;
                    try {
                        oldDate = formatter.parse(oldTime);
                        new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date date1 = new Date();
                        // Milliseconds from now to that moment, negative once it has passed; a
                        // license ending tomorrow, checked at noon today, gives just under 36
                        // hours, about 129,599,000 ms.
                        long diff = oldDate.getTime() - date1.getTime();
                        String duration = BraraniaDesktop.getDurationBreakdown(diff);
                        fechaDeVencimiento.setText(duration);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Error Desencriptando la licencia");
                }
            } catch (NoSuchPaddingException ex) {
                // A NoSuchPaddingException raised inside this try is logged and skips the
                // countdown; the name is still set below.
                Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
        nombreCliente.setText(nombre);
    }
    
    
    /**
     * Opens a modal picker listing the working client's consumers or suppliers; choosing a row by
     * Enter or double click stores it in customer and its name in txtCustomer.
     */
    @FXML
    private void mostrarCustomer (ActionEvent event) throws IOException {
        // Refreshes varClientId, which decides whose customers are listed.
        readLine();
        
        Stage stage = new Stage();
        String header = "Consumidor";
        String selectedReport = tiposReporte.getValue().toString();
        // 0 lists consumers and 1 suppliers, chosen from the combo label, not from the button
        // text.
        int type = 0;
        
        if(selectedReport.equals("Estado de Cuenta Suplidor")){
            header = "Suplidor";
            type = 1;
        }
        
        stage.setTitle("Seleccione un " + header);
        
        Label lblTool = new Label();
        
        final TextField txtBuscar = new TextField();
        txtBuscar.setPrefWidth(400);

        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(txtBuscar);
        hBox.getChildren().add(lblTool);
        
        final TableView<Customer> table = new TableView();
        TableColumn<Customer,String> colNombre = new TableColumn("name");
        colNombre.setMinWidth(400);
        colNombre.setCellValueFactory(
                new PropertyValueFactory<>("name"));
        
        TableColumn<Customer,String> colSku = new TableColumn("phone");
        colSku.setMinWidth(120);
        colSku.setCellValueFactory(
                new PropertyValueFactory<>("phone"));
        
        // Loaded once when the picker opens; the filter below narrows this list in memory without
        // querying again.
        ArrayList<Customer> customers = db.Obtener_Customers(varClientId, type);
        ObservableList<Customer> data = FXCollections.observableArrayList(customers);
        
       // Wrap the ObservableList in a FilteredList (initially display all data).
        FilteredList<Customer> filteredData = new FilteredList<>(data, p -> true);

       // Set the filter Predicate whenever the filter changes.
       txtBuscar.textProperty().addListener((observable, oldValue, newValue) -> {
           // Matching is a case-insensitive substring test on name, then on phone; typing '55'
           // keeps a customer whose phone contains 55 even if the name doesn't.
           filteredData.setPredicate(customer -> {
               // If filter text is empty, display all customers.
               if (newValue == null || newValue.isEmpty()) {
                   return true;
               }

               // Compare name and phone of every customer with filter text.
               String lowerCaseFilter = newValue.toLowerCase();

               // Filter matches name or phone.
               if (customer.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                   return true; 
               }
               else if (customer.getPhone().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                   return true; 
               }
               return false; 
           });
       });

       // Wrap the FilteredList in a SortedList.
       SortedList<Customer> sortedData = new SortedList<>(filteredData);

       // Bind the SortedList comparator to the TableView comparator.
       sortedData.comparatorProperty().bind(table.comparatorProperty());

       // Add sorted (and filtered) data to the table.
       table.setItems(sortedData);
        
        
        // Columns read the name and phone properties of Customer through PropertyValueFactory.
        table.getColumns().addAll(colNombre,colSku);
        
        
        table.getSelectionModel().selectedItemProperty().addListener(
                (observable, oldValue, newValue) -> {
                    if(table.getSelectionModel().getSelectedItem() != null){
                    }
                        });
        
        // Enter picks the selected row, and consume() keeps the key from reaching anything else;
        // with no row selected the window stays open.
        table.setOnKeyPressed(new EventHandler<KeyEvent>(){
           @Override
           public void handle(KeyEvent event) {
                if (event.getCode()==KeyCode.ENTER) {
                   Customer item = (Customer) table.getSelectionModel().getSelectedItem();
                   event.consume();
                   if(item != null)
                   {
                       customer = item;
                       txtCustomer.setText(customer.getName());    
                       stage.close();
                   }
                }
            }
        });
        
        // Only a primary-button double click picks; single clicks just select.
        table.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                if(mouseEvent.getButton().equals(MouseButton.PRIMARY)){
                    if(mouseEvent.getClickCount() == 2){
                        Customer item = (Customer) table.getSelectionModel().getSelectedItem();
                        if(item != null)
                        {   
                           
                            customer = item;
                            txtCustomer.setText(customer.getName());
                            stage.close();
                        }
                        
                    }
                }
            }
        }); 

        BorderPane pane = new BorderPane();
        pane.setTop(hBox);
        pane.setCenter(table);
        
        // Opened with show(), not showAndWait(), so mostrarCustomer returns at once and the pick
        // arrives later through the handlers above.
        stage.setScene(new Scene(pane, 640, 480));
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.show();
    }
    
    
    /**
     * tipo true shows an error dialog and false a confirmation dialog; both carry the title Error
     * and a single OK action.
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
     * Opens the balance distribution window modally and blocks until it closes.
     */
    private void distSaldo(Double utilidad) throws IOException {
        
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("DistribucionSaldo.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 1100, 684);
        final DistribucionSaldoController controller = fxmlLoader.getController();

        Stage stage = new Stage();
        stage.setResizable(false);
        
        stage.initModality(Modality.APPLICATION_MODAL);
        
        stage.setTitle("Distribución de Saldo");
        stage.setScene(scene);

        // The controller's net value and the screen's date range are filled in before initData
        // runs.
        controller.utilidad = utilidad;
        controller.desde = fechaInicio.getValue().toString();
        controller.hasta = fechaFin.getValue().toString();
        
        controller.initData(stage, utilidad);
         
        // Closing with the window button is consumed and only goes through when controller.canSave
        // is true and saveReport(false) returns true; otherwise the window stays open. canSave is
        // tested first, so saveReport is not called while it is false.
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();

                if( (controller.canSave == true) && (controller.saveReport(false))){        
                    stage.close();            
                }
            }
        });
        
        
        stage.showAndWait();
    }
    
    
    @FXML
    private void goToSetupClientScreen(ActionEvent event) throws IOException {
        
        readLine();
        
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("SetupCliente.fxml"));
        Scene scene = new Scene(fxmlLoader.load(),523,312);
        final SetupClienteController controller = fxmlLoader.getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Configuración Cliente " + varClientName );
        stage.setScene(scene);
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                // The close request is consumed and the stage closed directly, which ends
                // showAndWait just as a normal close would.
                event.consume();
                stage.close(); 
            }
        });
        controller.initData(stage);
        stage.showAndWait();
    }
    
    /**
     * Shows a small modal dialog for the force value. Its button saves the value as this client's
     * 'force' setting, then either prints the balance in the chosen order (mode 0) or gets the net
     * value and opens the distribution window (mode 1).
     */
    private void BalanceGeneralConForceContable (int varClientId, String fechaI, String fechaF, int mode)
    //mode 0: Balance / mode 1: Distribución de Saldo
    {
        
        String buscar = "";
        // The last value saved for this client pre-fills the text field further down when it is
        // not empty.
        String force = db.getSetting("force", varClientId);
        
        Stage stage = new Stage();

        stage.setTitle("Force Contable");

        //Force contable
        TextField txtForce = new TextField();
        
        //Botón de generar el reporte
        Button btnPrint = new Button("Generar reporte");

         
        // Botones de tipo radio para el orden del reporte
        
        final ToggleGroup group = new ToggleGroup();
        
        
        final Label lbl1 = new Label("Ordenar Reporte por: ");
        final RadioButton rb1 = new RadioButton("Opción #1");
        final RadioButton rb2 = new RadioButton("Opción #2");
        
        
        final HBox hBox1 = new HBox();
        final HBox hBox2 = new HBox();
        
        
        final VBox vBox1 = new VBox();
        
        // Option 1 is preselected, so opt stays 1 unless the second radio is chosen.
        rb1.setToggleGroup(group);
        rb1.setSelected(true);
        
        rb2.setToggleGroup(group);
        
        
        txtForce.setPrefWidth(140);
        
        
        btnPrint.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnPrint.setStyle(Style);
        btnPrint.setMinWidth(80);

        btnPrint.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                
                // Empty text counts as 0.0; any other text goes to Double.parseDouble, which
                // throws NumberFormatException for text such as a lone '.', which the filter lets
                // through.
                String sForce = txtForce.getText().toString();
                
                Double force = 0.0;
                
                if(!sForce.isEmpty()){
                    force = Double.parseDouble(sForce);
                }
                
                // The dialog closes before the database work; the value is stored through
                // String.valueOf, so typing 150 comes back as '150.0' the next time.
                stage.close();
                db.setSetting("force", String.valueOf(force), varClientId);
                
                if(mode == 0)
                {
                    int opt = 1;
                    if(rb2.isSelected())
                    {
                        opt = 2;
                    }
                    // opt is 1 or 2 from the radio pair, together with the force value just saved.
                    db.Report_Balance(varClientId, fechaI, fechaF, force, opt);
                }
                else
                {
                    // Kept in utilidad_neta and handed to distSaldo, which blocks this handler
                    // until the distribution window closes.
                    utilidad_neta = db.get_saldo_neto(varClientId, fechaI, fechaF, force);
                    
                    try {
                        distSaldo(utilidad_neta);
                    } catch (IOException ex) {
                        Logger.getLogger(ReportesScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
                

                
            }
        });

        
        //Force contable: solo se permiten números y un punto decimal
        txtForce.lengthProperty().addListener(new ChangeListener<Number>(){

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
               // Acts only when the text grows, and checks the character at the old length, which
               // is the first added character when typing at the end; a non-digit other than '.'
               // is removed by cutting the last character.
               if(newValue.intValue() > oldValue.intValue()){
                   //Obtenemos el caracter en la posición de el old valor
                   char ch = txtForce.getText().charAt(oldValue.intValue());
                   
                   boolean borrar = false;
                   
                   // indexOf finds the first dot, and if that dot is not the last character the
                   // new dot is a second one and is removed; '12' plus '.' gives pos 2 and length
                   // 3, so it is kept, while '12.5' plus '.' gives pos 2 and length 5, cut back to
                   // '12.5'.
                   int pos = txtForce.getText().indexOf('.');
                   if( (pos + 1) != newValue.intValue()){borrar = true;}
                   
                   // Checkeamos si es número... numeros del 0 al 9 y decimal permitidos
                   if( !(ch >= '0' && ch <= '9') && !(ch == '.') ){
                        String value = txtForce.getText();
                        // Shortening the text fires this listener again with a smaller length,
                        // which the growth test ignores, so the filter does not loop.
                        txtForce.setText(txtForce.getText().substring(0, txtForce.getText().length() - 1)); 
                   }else if(ch == '.' && borrar){
                      txtForce.setText(txtForce.getText().substring(0, txtForce.getText().length() - 1));  
                   } 
               }
            }
        });
        
        
        hBox1.setSpacing(5);
        hBox1.setPadding(new Insets(5, 5, 5, 5));
        hBox1.getChildren().add(txtForce);
        hBox1.getChildren().add(btnPrint);
        
        hBox2.setSpacing(5);
        hBox2.setPadding(new Insets(5, 5, 5, 5));
        hBox2.getChildren().add(lbl1);
        
        vBox1.getChildren().add(rb1);
        vBox1.getChildren().add(rb2);
        hBox2.getChildren().add(vBox1);
 
        lbl1.setStyle("-fx-text-fill: #000;");
        rb1.setStyle("-fx-text-fill: #000;");
        rb2.setStyle("-fx-text-fill: #000;");
       
        // setText fires the filter with an old length of 0, so only the first character of the
        // stored value is checked; '150.0' passes unchanged.
        if(!force.isEmpty()){
            txtForce.setText(force);
        }
        
        
        BorderPane pane = new BorderPane();
        pane.setTop(hBox1);
        pane.setCenter(hBox2);
        
        // Mode 1 has no ordering choice, so the radio row is hidden and the window is made
        // shorter.
        if(mode == 1)
        {
            hBox2.setVisible(false);
            stage.setScene(new Scene(pane, 280, 58));
        }
        else
        {
            stage.setScene(new Scene(pane, 280, 100));
        }
        
        
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);
        stage.show();
        
        
    }
    
    
    /**
     * Builds the cover-page dialog; its button fills a parameter map from the global settings, the
     * working client's record and the checkboxes, then passes it to Making_Portada. The dialog
     * stays open after printing.
     */
    private void Portada (int varClientId, String fechaI, String fechaF) 
    {
        
        String buscar = "";
        // These settings are read without a client id, unlike the force setting, and only once,
        // when the dialog opens.
        String contador = db.getSetting("contador");
        String telefono = db.getSetting("telefono");
        String direccion = db.getSetting("direccion");
        String correo = db.getSetting("correo");
        String rnc = db.getSetting("rnc");
        
        // Loaded once here; every press of the print button reuses this record.
        Cliente cliente = db.Obtener_Cliente(varClientId);
        
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date dateNow = new Date();

        
        Stage stage = new Stage();

        stage.setTitle("Lista de Reportes");

        //Checkbox
        CheckBox chkBalance = new CheckBox("Balance General");
        CheckBox chkDistribucion = new CheckBox("Distribución de saldo");
        CheckBox chkInventario = new CheckBox("Listado de mercancia");
               
        CheckBox chkCapital = new CheckBox("Capital inicial");
        CheckBox chkHistorial = new CheckBox("Historial de transacciones");
        CheckBox chkEconomode = new CheckBox("Escala de grises");
        
        
        //Botón de generar el reporte
        Button btnPrint = new Button("Generar reporte");

        final VBox vBox = new VBox();
        
        btnPrint.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnPrint.setStyle(Style);
        btnPrint.setMinWidth(80);

        btnPrint.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
               
                Report rpt = new Report();
                // The keys are passed as-is to Making_Portada, so renaming one changes what that
                // call receives.
                Map parameters = new HashMap();

                DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                

                Date date = new Date();

                parameters.put("Contador", contador);
                parameters.put("Cedula", rnc);
                parameters.put("Correo", correo);
                parameters.put("Direccion", direccion);
                parameters.put("Telefono", telefono);

                parameters.put("Colmado", cliente.getName());
                parameters.put("colmadoDireccion", cliente.getAddress());
                parameters.put("colmadoTelefono", cliente.getPhone());
                
                // Today's date, not the screen's date range.
                parameters.put("fecha", dateFormat.format(date));
                // The inventory value's yyyy-MM-dd prefix, or empty for a client with no count
                // yet; a shorter text throws StringIndexOutOfBoundsException.
                parameters.put("fechaInventario",cliente.getInventario() == null ? "" : cliente.getInventario().substring(0, 10));
                parameters.put("fechaNext", cliente.getNext()); 
                
                // Each flag is the current checkbox state, passed as a Boolean; econoMode carries
                // the grayscale checkbox.
                parameters.put("tieneBalance",chkBalance.isSelected());
                parameters.put("tieneDistribucion",chkDistribucion.isSelected());
                parameters.put("tieneListado",chkInventario.isSelected());
                parameters.put("tieneCapital",chkCapital.isSelected());
                parameters.put("tieneHistorial",chkHistorial.isSelected());
                
                parameters.put("econoMode",chkEconomode.isSelected());
                

                db.Making_Portada(parameters);
            }
        });
       
        HBox hBox = new HBox();
        
        vBox.getChildren().add(chkBalance);
        vBox.getChildren().add(chkDistribucion);
        vBox.getChildren().add(chkInventario);
        
        vBox.getChildren().add(chkCapital);
        vBox.getChildren().add(chkHistorial);
        vBox.getChildren().add(chkEconomode);
        
        vBox.getChildren().add(btnPrint);
        
        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        
        stage.setScene(new Scene(pane, 180, 200));
        
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);
        stage.show();
        
        
    }
    
      /**
       * Opens the full print dialog: ordering radios, flags, an optional total range and force,
       * and a checklist of reports. Its button clears temp data, calls Report_TODO with
       * everything, then clears temp data again.
       */
      private void TODO (int varClientId, String fechaI, String fechaF) 
    {   
        
        Stage stage = new Stage();
        
        // The inventory matched to the end date is looked up once, when the dialog opens, and
        // stays fixed for every print from it.
        int inventario_id = db.getInventarioFecha(varClientId, fechaF);
       
        stage.setResizable(false);
        stage.setTitle("");
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        
        final Label lbl1 = new Label("Ordenar Reporte por: ");
        final RadioButton rb1 = new RadioButton("Por Sku");
        final RadioButton rb2 = new RadioButton("Por Nombre");
        final RadioButton rb3 = new RadioButton("Por Orden de Entrada");
        final RadioButton rb4 = new RadioButton("Solo Diferencia negativa");
        final RadioButton rb5 = new RadioButton("Solo productos faltantes");
        
        final RadioButton rbOrden1 = new RadioButton("Totales mayor a menor");
        final RadioButton rbOrden2 = new RadioButton("Totales menor a mayor");

        
        final RadioButton rbCuadro1 = new RadioButton("Cuadro #1 (Distribución)");
        final RadioButton rbCuadro2 = new RadioButton("Cuadro #2 (Distribución)");
        
        
        // Force contable
        final Label lbl2 = new Label("Force contable: ");
        // Force field for this print; unlike the balance dialog, nothing pre-fills it.
        final TextField txt1 = new TextField(""); // Aqui se inicializa el campito vacio
        // lbl de titulo de seleccion de distribucion de cuadro
        final Label lbl3 = new Label("Cuadro Distribución");
        
        
        
        final ToggleGroup group = new ToggleGroup();
        
        final ToggleGroup cuadro = new ToggleGroup();
     
        //Linea separadora
        final Label separador = new Label();
        
        //Checkbox
        final CheckBox chkSaldos = new CheckBox("Imprimir saldos anterior");
        
        //Checkbox
        final CheckBox chkValores0 = new CheckBox("Imprimir valores en 0");
        
        //Checkbox
        final CheckBox chkColumnaSku = new CheckBox("Imprimir Columna Sku");
        
        
        final ToggleGroup ToggleGroup = new ToggleGroup();
        
        //Checkbox
        final CheckBox chkRango = new CheckBox("rango de totales");
        
        // Lower and upper bounds of the total range; a blank field becomes 0.0 at print time.
        final TextField txtDesde = new TextField("");
        final TextField txtHasta = new TextField("");
        
        final Label lblRango = new Label("Rango de totales ");
        final Label lblDesde = new Label("desde: ");
        final Label lblHasta = new Label("hasta: ");
        
        final Label lblLista = new Label("Lista de reportes a imprimir");
        
        //Checkbox
        final CheckBox chkPortada = new CheckBox("Portada");
        final CheckBox chkBalance = new CheckBox("Balance General");
        final CheckBox chkDistribucion = new CheckBox("Distribución de saldo");
        final CheckBox chkInventario = new CheckBox("Listado de mercancia");
               
        final CheckBox chkCapital = new CheckBox("Capital inicial");
        final CheckBox chkHistorial = new CheckBox("Historial de transacciones");
        final CheckBox chkEconomode = new CheckBox("Escala de grises");
        
        final DatePicker dpDesde = new DatePicker();
        final DatePicker dpHasta = new DatePicker();
        LocalDate ld = LocalDate.now();
        // These pickers copy the screen's range and are disabled, so they only display it;
        // printing uses the fechaI and fechaF passed in.
        dpDesde.setValue(fechaInicio.getValue());
        dpHasta.setValue(fechaFin.getValue());
        
        dpDesde.setDisable(true);
        dpHasta.setDisable(true);
        
       
        String pattern = "yyyy-MM-dd";

        dpDesde.setConverter(new StringConverter<LocalDate>() {
            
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
        
        dpHasta.setConverter(new StringConverter<LocalDate>() {
            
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
        
            
        //la columna Sku solo se habilita con password
        
        chkColumnaSku.selectedProperty().addListener(new ChangeListener<Boolean>()
       {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                // Checking the SKU column asks for the password unless one was already accepted;
                // getPassword blocks, and if result is still false the box is unchecked again.
                // Unchecking, or checking after a success, asks for nothing.
                if(newValue == true && result == false) {
                    getPassword();
                    if (result == false){
                        chkColumnaSku.setSelected(false);
                    }
                }
            }
        });
        
        
        Button print = new Button("Imprimir Reporte");

        print.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                
                // Force and both range bounds default to 0.0 when blank, so with both range fields
                // empty topeDesde and topeHasta are both 0.0.
                String sForce = txt1.getText().toString();
                Double force=0.0;
               
                String sDesde = txtDesde.getText().toString();
                Double topeDesde=0.0;
              
                String sHasta = txtHasta.getText().toString();
                Double topeHasta=0.0;
                Boolean bSku = chkColumnaSku.isSelected();
                Boolean bImprime0 = chkValores0.isSelected();
                Boolean cuadro1 = true;
                
               
                if(!sForce.isEmpty()){
                    force = Double.parseDouble(sForce);
                }
                
                if(!sDesde.isEmpty()){
                    topeDesde = Double.parseDouble(sDesde);
                }
                
                 if(!sHasta.isEmpty()){
                    topeHasta= Double.parseDouble(sHasta);
                }
                // All seven order radios share one group, so at most one is set: rb1 gives 0, rb2
                // gives 1 and so on up to rbOrden2, which gives 6 for 'Totales menor a mayor'.
                int val = 0;
                
                if(rb2.isSelected()){val = 1;}
                else if(rb3.isSelected()){val = 2;}
                else if(rb4.isSelected()){val = 3;}
                else if(rb5.isSelected()){val = 4;}
                
                else if(rbOrden1.isSelected()){val = 5;}
                else if(rbOrden2.isSelected()){val = 6;}
                
                // cuadro1 is true for Cuadro #1 and false for Cuadro #2.
                if(rbCuadro1.isSelected()){cuadro1 = true;}else{cuadro1 = false;}
                    
                //limpiamos data anterior
                db.zap_temp();
                // zap_temp runs just before and again after Report_TODO, so every print starts and
                // ends with the temp data cleared.
                Inventario prueba = db.Obtener_Inventario(inventario_id);
                
                // The date and description of the inventory fetched above go in alongside its id,
                // the working client name and every checkbox and radio value.
                db.Report_TODO(varClientId, fechaI, fechaF, force, chkPortada.isSelected(), chkBalance.isSelected(), 
                           chkCapital.isSelected() , chkDistribucion.isSelected(), 
                           chkHistorial.isSelected() , chkInventario.isSelected(), 
                           chkEconomode.isSelected(), inventario_id, varClientName, (prueba.getDate()) ,val, chkSaldos.isSelected(), (prueba.getDescribe()), topeDesde, topeHasta, bSku, bImprime0, cuadro1);
                //Borramos data temporal
                db.zap_temp();
              
                
            }       
        });
            
        print.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");

        
        // rb1 is preselected, giving order 0 by default.
        rb1.setToggleGroup(group);
        rb1.setSelected(true);
        rb2.setToggleGroup(group);
        rb3.setToggleGroup(group);
        rb4.setToggleGroup(group);
        rb5.setToggleGroup(group);
        
        // The two total-order radios share the group with the five above, so choosing one clears
        // any SKU, name, entry or difference choice.
        rbOrden1.setToggleGroup(group);
        rbOrden2.setToggleGroup(group);
        
        // The distribution choice has its own group, independent of the order choice.
        rbCuadro1.setToggleGroup(cuadro);
        rbCuadro2.setToggleGroup(cuadro);
        
        rb1.setPadding(new Insets(2, 25, 2, 25));
        rb2.setPadding(new Insets(2, 25, 2, 25));
        rb3.setPadding(new Insets(2, 25, 2, 25));
        rb4.setPadding(new Insets(2, 25, 2, 25));
        rb5.setPadding(new Insets(2, 25, 2, 25));
        
        rbOrden1.setPadding(new Insets(2, 25, 2, 25));        
        rbOrden2.setPadding(new Insets(2, 25, 2, 25));
        
        rbCuadro1.setPadding(new Insets(2, 25, 2, 25));
        rbCuadro2.setPadding(new Insets(2, 25, 2, 25));
        
        separador.setPadding(new Insets(25, 2, 2, 2));
        
        print.setPadding(new Insets(10, 10, 10, 10));

        VBox vBox = new VBox();
        
        VBox vBoxBoton = new VBox();
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
             
        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5, 5, 5, 5));
        hBox.getChildren().add(lbl1);

        vBox.getChildren().add(hBox);
        vBox.getChildren().add(rb1);
        vBox.getChildren().add(rb2);
        vBox.getChildren().add(rb3);
        vBox.getChildren().add(rb4);
        vBox.getChildren().add(rb5);
        
        
        vBox.getChildren().add(rbOrden1);
        vBox.getChildren().add(rbOrden2);
        
        
         // Checkbox Saldos anteriores
        HBox hBoxSaldos = new HBox();
        hBoxSaldos.setSpacing(5);
        hBoxSaldos.setPadding(new Insets(5, 5, 5, 5));
        chkSaldos.setSelected(false);
        hBoxSaldos.getChildren().add(chkSaldos);

        vBox.getChildren().add(hBoxSaldos);
        
         // Checkbox valore en 0
        HBox hBoxValores0 = new HBox();
        hBoxValores0.setSpacing(5);
        hBoxValores0.setPadding(new Insets(5, 5, 5, 5));
        // Printing zero values starts checked, while previous balances start unchecked.
        chkValores0.setSelected(true);
        hBoxValores0.getChildren().add(chkValores0);

        vBox.getChildren().add(hBoxValores0);
        
         // Checkbox Sku
        HBox hBoxSku = new HBox();
        hBoxSku.setSpacing(5);
        hBoxSku.setPadding(new Insets(5, 5, 5, 5));
        
        hBoxSku.getChildren().add(chkColumnaSku);

        vBox.getChildren().add(hBoxSku);
        
        
        
        final HBox hForce = new HBox();
        hForce.setPadding(new Insets(5, 5, 5, 5));
        hForce.getChildren().add(lbl2);
        hForce.getChildren().add(txt1);
        
              
        // Cuadro #1 is preselected, so cuadro1 is true unless #2 is picked.
        final VBox vDist = new VBox();
        vDist.setPadding(new Insets(5, 5, 5, 5));
        rbCuadro1.setSelected(true);
        vDist.getChildren().add(rbCuadro1);
        vDist.getChildren().add(rbCuadro2);
             
        
        //Force contable: solo se permiten números y un punto decimal
        txt1.lengthProperty().addListener(new ChangeListener<Number>(){

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
               // Same numeric filter as the force field of the balance dialog: a non-digit other
               // than '.', or a second dot, is cut from the end.
               if(newValue.intValue() > oldValue.intValue()){
                   //Obtenemos el caracter en la posición de el old valor
                   char ch = txt1.getText().charAt(oldValue.intValue());
                   
                   boolean borrar = false;
                   
                   int pos = txt1.getText().indexOf('.');
                   if( (pos + 1) != newValue.intValue()){borrar = true;}
                   
                   // Checkeamos si es número... numeros del 0 al 9 y decimal permitidos
                   if( !(ch >= '0' && ch <= '9') && !(ch == '.') ){
                        String value = txt1.getText();
                        txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1)); 
                   }else if(ch == '.' && borrar){
                      txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1));  
                   } 
               }
            }
        });
        
        
        
        
        chkRango.setPadding(new Insets(2, 25, 2, 25));
        chkRango.setSelected(false);
       
        
        
        vBox.getChildren().add(lblRango);
        
        //desde
        HBox hBoxDesde = new HBox();
        hBoxDesde.setSpacing(5);
        hBoxDesde.setPadding(new Insets(5, 5, 5, 5));
        hBoxDesde.getChildren().add(lblDesde);
        hBoxDesde.getChildren().add(txtDesde);
        vBox.getChildren().add(hBoxDesde);
        
         //Rango desde: solo se permiten números y un punto decimal
        txtDesde.lengthProperty().addListener(new ChangeListener<Number>(){

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
               // Same numeric filter, applied to the lower total bound.
               if(newValue.intValue() > oldValue.intValue()){
                   //Obtenemos el caracter en la posición de el old valor
                   char ch = txtDesde.getText().charAt(oldValue.intValue());
                   
                   boolean borrar = false;
                   
                   int pos = txtDesde.getText().indexOf('.');
                   if( (pos + 1) != newValue.intValue()){borrar = true;}
                   
                   // Checkeamos si es número... numeros del 0 al 9 y decimal permitidos
                   if( !(ch >= '0' && ch <= '9') && !(ch == '.') ){
                        String value = txtDesde.getText();
                        txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1)); 
                   }else if(ch == '.' && borrar){
                      txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1));  
                   } 
               }
            }
        });
        
        
        
        //hasta
        HBox hBoxHasta = new HBox();
        hBoxHasta.setSpacing(5);
        hBoxHasta.setPadding(new Insets(5, 5, 5, 5));
        hBoxHasta.getChildren().add(lblHasta);
        hBoxHasta.getChildren().add(txtHasta);
        vBox.getChildren().add(hBoxHasta);
        
         //Rango hasta: solo se permiten números y un punto decimal
        txtHasta.lengthProperty().addListener(new ChangeListener<Number>(){

            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
               // Same numeric filter, applied to the upper total bound.
               if(newValue.intValue() > oldValue.intValue()){
                   //Obtenemos el caracter en la posición de el old valor
                   char ch = txtHasta.getText().charAt(oldValue.intValue());
                   
                   boolean borrar = false;
                   
                   int pos = txtHasta.getText().indexOf('.');
                   if( (pos + 1) != newValue.intValue()){borrar = true;}
                   
                   // Checkeamos si es número... numeros del 0 al 9 y decimal permitidos
                   if( !(ch >= '0' && ch <= '9') && !(ch == '.') ){
                        String value = txtHasta.getText();
                        txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1)); 
                   }else if(ch == '.' && borrar){
                      txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1));  
                   } 
               }
            }
        });
        
        
        // linea separadora
        vBox.getChildren().add(separador);
        // Boton de imprimir reporte
        vBoxBoton.getChildren().add(print);
        vBox.getChildren().add(vBoxBoton);
        
        
        BorderPane pane = new BorderPane();
        
        
        // The left column holds the report checklist, dates, force and distribution; the right
        // column holds ordering, flags, range and the print button.
        HBox hBoxMain = new HBox();
        VBox vBoxReports = new VBox();
      
        lblLista.setStyle("-fx-text-fill: #fff; -fx-font: 24 arial;");
        chkPortada.setStyle("-fx-text-fill: #fff;");
        chkBalance.setStyle("-fx-text-fill: #fff;");
        chkDistribucion.setStyle("-fx-text-fill: #fff;");
        chkInventario.setStyle("-fx-text-fill: #fff;");
        
        chkCapital.setStyle("-fx-text-fill: #fff;");
        chkHistorial.setStyle("-fx-text-fill: #fff;");
        chkEconomode.setStyle("-fx-text-fill: #fff;");
        
        //set up box 2
        vBoxReports.setPadding(new Insets(5, 5, 5, 5));
        vBoxReports.getChildren().add(lblLista);
        vBoxReports.getChildren().add(chkPortada);
        vBoxReports.getChildren().add(chkBalance);
        vBoxReports.getChildren().add(chkDistribucion);
        vBoxReports.getChildren().add(chkInventario);
     
        vBoxReports.getChildren().add(chkCapital);
        vBoxReports.getChildren().add(chkHistorial);
        vBoxReports.getChildren().add(chkEconomode);
        
        HBox hDesde = new HBox();
        HBox hHasta = new HBox();
        
        hDesde.setPadding(new Insets(5, 5, 5, 5));
        
        final Label desde = new Label("Desde");
        desde.setStyle("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");
        hDesde.getChildren().add(desde);
        hDesde.getChildren().add(dpDesde);
        
        hHasta.setPadding(new Insets(5, 5, 5, 5));
        final Label hasta = new Label("Hasta");
        hasta.setStyle("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");
        hHasta.getChildren().add(hasta);
        hHasta.getChildren().add(dpHasta);
        
        vBoxReports.getChildren().add(hDesde);
        vBoxReports.getChildren().add(hHasta);
        
        vBoxReports.getChildren().add(hForce);
        vBoxReports.getChildren().add(lbl3);
        vBoxReports.getChildren().add(vDist);
        
        
        hBoxMain.getChildren().add(vBoxReports);
        hBoxMain.getChildren().add(vBox);
        
        pane.setTop(hBoxMain);
        // The dark background comes from Style, which is why every label and control below gets
        // white text.
        pane.setStyle(Style);

        Scene scene = new Scene(pane, 640, 560);
    
        lbl1.setStyle("-fx-text-fill: #fff;");
        lbl2.setStyle("-fx-text-fill: #fff;");
        lbl3.setStyle("-fx-text-fill: #fff;");
        rb1.setStyle("-fx-text-fill: #fff;");
        rb2.setStyle("-fx-text-fill: #fff;");
        rb3.setStyle("-fx-text-fill: #fff;");
        rb4.setStyle("-fx-text-fill: #fff;");
        rb5.setStyle("-fx-text-fill: #fff;");
        
        rbCuadro1.setStyle("-fx-text-fill: #fff;");
        rbCuadro2.setStyle("-fx-text-fill: #fff;");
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
        
        // show() returns at once, and the dialog stays open after printing so it can be run again.
        stage.show();
        
        
    }
      
      
      
      /**
       * Asks for the SKU password in a blocking modal window and sets result to true when
       * WindowsPrefs.esClave accepts the text for 'reportes.pass'; a wrong password or closing the
       * window leaves result as it was.
       */
      private void getPassword()
      {
        Stage passwordStage = new Stage();
        passwordStage.setResizable(false);
        passwordStage.setTitle("");
        
        
        final Label lbl1 = new Label("Ingrese password: ");
        final PasswordField passwordField = new PasswordField();
        
        Button btnOk = new Button("Habilitar SKU");
        btnOk.setOnAction(new EventHandler<ActionEvent>() {
          
            @Override
            public void handle(ActionEvent e) {
                
               
                if(WindowsPrefs.esClave("reportes.pass", passwordField.getText())){
                    result = true;
                }
                 
               // The window closes after any attempt, right or wrong, so after a wrong entry the
               // checkbox has to be ticked again to retry.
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
        // showAndWait blocks, so the SKU listener can read result as soon as this returns.
        passwordStage.showAndWait();
        
      }
      
      
      
}
