/*
 * Drives the clients screen: it loads clients from DatabaseHandler into an observable list, shows
 * them through a filtered and sorted view in an editable table, and writes each cell edit, insert
 * and delete back to the database. initialize runs bienvenida first, which shows the license
 * holder's name and the time left before the license date, then cargarClientes, which builds the
 * list and column factories before the search filter is wired on top of that list. Two custom cell
 * classes add per-row Borrar and Trabajar buttons, and the remaining handlers switch screens
 * through the shared ScreensController.
 */
package brarania.desktop;

import com.sun.prism.impl.Disposer.Record;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.Cliente;
import brarania.desktop.models.License;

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
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.CellEditEvent;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;
import javafx.util.Callback;

import javax.crypto.NoSuchPaddingException;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class ClientesScreenController implements Initializable, ControlledScreen{
    ScreensController myController;
    /**
     * Replaced by a new DatabaseHandler in bienvenida, cargarClientes and guardarCliente; the
     * edit, delete, work and print handlers use whichever instance was set last.
     */
    DatabaseHandler db;
    @FXML Label nombreCliente;
      @FXML Label fechaDeVencimiento;
    @FXML TableColumn clienteNombre;
    @FXML TableColumn clienteTelefono;
    @FXML TableColumn clienteDireccion;
    @FXML TableColumn clienteBorrar;
    @FXML TableColumn clienteTrabajar;
    @FXML TableColumn clienteInventario;
    @FXML TableColumn clienteNext;
    @FXML TextField txtNombreCliente;
    @FXML TextField txtTelefonoCliente;
    @FXML TextField txtDireccionCliente;
    @FXML TextField filterField;
    
    /**
     * Holds the same Cliente objects as losClientes; inserts and deletes update both lists.
     */
    ArrayList<Cliente> clientes;
    
    
    /**
     * Source list under the FilteredList and SortedList built in initialize, so adding or removing
     * here is what changes the rows the table shows.
     */
    private ObservableList<Cliente> losClientes;
    
    @FXML
    private TableView listaClientes;
    @FXML private ImageView imgProducto;
    @FXML private Label lblProducto;
    @FXML private Button btnProducto;
    @FXML private Rectangle rctProducto;
  
    @Override
    public void setScreenParent(ScreensController screenParent){
        myController = screenParent;
    }
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
       // bienvenida must run first because it assigns db, which the getProductoConfig check below
       // reads; cargarClientes must run before the FilteredList is built because it creates
       // losClientes.
       bienvenida();
       cargarClientes();
       
       // When the product setting returns true the four product controls are hidden; otherwise
       // they are shown.
       if(db.getProductoConfig()){
           btnProducto.setVisible(false);
            lblProducto.setVisible(false);
            imgProducto.setVisible(false);
            rctProducto.setVisible(false);
        }else{
           btnProducto.setVisible(true);
            lblProducto.setVisible(true);
            imgProducto.setVisible(true);
            rctProducto.setVisible(true);
       }
        // 1. Wrap the ObservableList in a FilteredList (initially display all data).
        FilteredList<Cliente> filteredData = new FilteredList<>(losClientes, p -> true);

        // 2. Set the filter Predicate whenever the filter changes.
        filterField.textProperty().addListener((observable, oldValue, newValue) -> {
            // Each new filter text installs a fresh predicate, which FilteredList applies to every
            // client again.
            filteredData.setPredicate(cliente -> {
                // If filter text is empty, display all persons.
                if (newValue == null || newValue.isEmpty()) {
                    return true;
                }

                // Compare name and phone of every client with filter text.
                String lowerCaseFilter = newValue.toLowerCase();

                // Matching is a case-insensitive substring test, name first and then phone; for
                // example filter "55" keeps a client whose phone is "555-1234" even if the name
                // has no digits.
                if (cliente.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; // Filter matches name.
                } 
                else if (cliente.getPhone().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true; // Filter matches phone.
                }
                else {
                    return false; // Does not match.
                }
            });
        });

        // 3. Wrap the FilteredList in a SortedList. 
        SortedList<Cliente> sortedData = new SortedList<>(filteredData);

        // 4. Bind the SortedList comparator to the TableView comparator.
        sortedData.comparatorProperty().bind(listaClientes.comparatorProperty());

        // 5. Add sorted (and filtered) data to the table.
        listaClientes.setItems(sortedData);
    
    }
    /**
     * Builds losClientes from the database and sets up the value and cell factories of every
     * column, including commit handlers that persist each text edit right away.
     */
    private void cargarClientes(){
       db = new DatabaseHandler();
       clientes = new ArrayList<Cliente>();
       clientes = db.Obtener_Clientes();
       
       
      // The ArrayList is copied into a new observable list, so later changes must go to both
      // collections, as guardarCliente and the delete button do.
      losClientes = FXCollections.observableArrayList(clientes);
       
      listaClientes.setEditable(true);
        clienteNombre.setCellValueFactory(new PropertyValueFactory<Cliente,String>("name"));
        clienteNombre.setCellFactory(TextFieldTableCell.forTableColumn());
        // The row index in the edit event refers to the table's sorted and filtered items, not to
        // losClientes; the object found there is the same Cliente, so setting the name on it and
        // then calling Actualizar_Cliente saves the edit.
        clienteNombre.setOnEditCommit(
                new EventHandler<CellEditEvent<Cliente, String>>() {
            @Override
            public void handle(CellEditEvent<Cliente, String> t) {
                ((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setName(t.getNewValue());
                        db.Actualizar_Cliente((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()));
                         
                    }
                }
       );
        // Phone edits follow the same path as name edits: update the Cliente in the displayed row,
        // then save the whole record.
        clienteTelefono.setCellValueFactory(new PropertyValueFactory<Cliente,String>("phone"));
        clienteTelefono.setCellFactory(TextFieldTableCell.forTableColumn());
        clienteTelefono.setOnEditCommit(
                new EventHandler<CellEditEvent<Cliente, String>>() {
            @Override
            public void handle(CellEditEvent<Cliente, String> t) {
                ((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setPhone(t.getNewValue());
                        db.Actualizar_Cliente((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()));
                         
                    }
                }
       );
        
        // The property is read as "address" while the setter called on commit is setAdress.
        clienteDireccion.setCellValueFactory(new PropertyValueFactory<Cliente,String>("address"));
        clienteDireccion.setCellFactory(TextFieldTableCell.forTableColumn());
        clienteDireccion.setOnEditCommit(
                new EventHandler<CellEditEvent<Cliente, String>>() {
            @Override
            public void handle(CellEditEvent<Cliente, String> t) {
                ((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setAdress(t.getNewValue());
                        db.Actualizar_Cliente((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()));
                         
                    }
                }
       );
       
        // Only a value factory is set, so this column uses the default cell and offers no text
        // editor even though the table is editable.
        clienteInventario.setCellValueFactory(new PropertyValueFactory<Cliente,String>("inventario"));
        
         // The "next" column is editable text and is saved the same way as the other text columns.
         clienteNext.setCellValueFactory(new PropertyValueFactory<Cliente,String>("next"));
         clienteNext.setCellFactory(TextFieldTableCell.forTableColumn());
       
         clienteNext.setOnEditCommit(
                new EventHandler<CellEditEvent<Cliente, String>>() {
            @Override
            public void handle(CellEditEvent<Cliente, String> t) {
                ((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow())
                        ).setNext(t.getNewValue());
                        db.Actualizar_Cliente((Cliente) t.getTableView().getItems().get(
                        t.getTablePosition().getRow()));
                         
                    }
                }
       ); 
                
         // The cell value is true for any row holding an item; DeleteButtonCell only uses the
         // empty flag, not this value.
         clienteBorrar.setCellValueFactory(
            new Callback<TableColumn.CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {

                @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Record, Boolean> features) {
                    return new SimpleBooleanProperty(features.getValue() != null);
                }
            
        });
        // A button column has nothing meaningful to sort by, so header sorting is turned off.
        clienteBorrar.setSortable(false);
        clienteBorrar.setCellFactory(new Callback<TableColumn<Record, Boolean>, TableCell<Record,Boolean>>(){
        

          
            @Override
            public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> p) {
                return new DeleteButtonCell();
            
            }
        });
        //Custom Table cell for the Trabajar column
        clienteTrabajar.setCellValueFactory(
            new Callback<TableColumn.CellDataFeatures<Record, Boolean>, ObservableValue<Boolean>>() {

                @Override public ObservableValue<Boolean> call(TableColumn.CellDataFeatures<Record, Boolean> features) {
                    return new SimpleBooleanProperty(features.getValue() != null);
                }
            
        });
        // Sorting is disabled here for the same reason as the Borrar column.
        clienteTrabajar.setSortable(false);
        clienteTrabajar.setCellFactory(new Callback<TableColumn<Record, Boolean>, TableCell<Record,Boolean>>(){
        

          
            @Override
            public TableCell<Record, Boolean> call(TableColumn<Record, Boolean> p) {
                return new WorkButtonCell();
            
            }
        });
    }
    
    
     
    /**
     * Checks name, phone and address in that order; the first empty field gets an error dialog and
     * the focus, and nothing is saved.
     */
    @FXML
    private void guardarCliente(ActionEvent event) throws IOException { //Valida los campos y guarda un nuevo cliente.
         // The id of the control that fired the action decides, after a save, whether focus goes
         // back to the name field.
         final String fxid = ((Control) event.getSource()).getId();
        // Only the exact empty string fails; text made of spaces passes validation.
        if(txtNombreCliente.getText().equals("")){
            alert("Por favor ingrese el Nombre del Cliente", true);
            txtNombreCliente.requestFocus();
        }else{
            if(txtTelefonoCliente.getText().equals("")){
                alert("Por favor ingrese el Telefono del Cliente", true);
                txtTelefonoCliente.requestFocus();
            }else{
                if(txtDireccionCliente.getText().equals("")){
                      alert("Por favor ingrese la Direccion del Cliente", true);
                      txtDireccionCliente.requestFocus();
                }else{
                    db = new DatabaseHandler();
                    //Codigo para insertar un nuevo cliente
                    String nombre = txtNombreCliente.getText();
                    String telefono = txtTelefonoCliente.getText();
                    String direccion = txtDireccionCliente.getText();
                    Cliente cliente = new Cliente();
                    cliente.setName(nombre);
                    cliente.setPhone(telefono);
                    cliente.setAdress(direccion);
                    db.Agregar_Cliente(cliente);
                    // The ID is read from the database right after the insert, so this call must
                    // follow Agregar_Cliente to pick up the new row's ID.
                    cliente.setID(db.Clientes_Ultimo_ID());
                    
                     // Adding to losClientes makes the new client appear in the table through the
                     // filtered and sorted wrappers.
                     losClientes.add(cliente);
               
                    clientes.add(cliente);
             
                    txtNombreCliente.clear();
                    txtTelefonoCliente.clear();
                    txtDireccionCliente.clear();
                     
                   // When the save was triggered from the address field, focus returns to the name
                   // field so the next client can be typed in at once.
                   if(fxid.equals("txtDireccionCliente")){
                        txtNombreCliente.requestFocus();
              
              
                    }
                }
            }
        }
       
    }
    @FXML
    private void goToConfiguracionScreen(ActionEvent event){
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }
    @FXML
    private void goToProductos(ActionEvent event){

        // The products screen is loaded each time before being shown.
        myController.loadScreen(BraraniaDesktop.screenProductosID,BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
        
    }
     @FXML
    private void goToMainScreen(ActionEvent event){
        myController.setScreen(BraraniaDesktop.screenMainID);
    }
    @FXML
    private void cambiarFocus(ActionEvent event){
         final String fxid = ((Control) event.getSource()).getId();
         switch(fxid){
            case "txtNombreCliente":
                if(txtNombreCliente.getText().equals("")){
                    alert("Por favor ingrese el Nombre del Cliente", true);
                    txtNombreCliente.requestFocus();
                }else{
                     txtTelefonoCliente.requestFocus();
                }
            break;
              case "txtTelefonoCliente":
                if(txtTelefonoCliente.getText().equals("")){
                    alert("Por favor ingrese el Telefono del Cliente", true);
                    txtTelefonoCliente.requestFocus();
                }else{
                     txtDireccionCliente.requestFocus();
                }
            break;
            default:
                txtNombreCliente.requestFocus();
            break;
        }
    }
      /**
       * tipo true shows an error dialog and false a confirm dialog; both are titled "Error" and
       * offer only OK.
       */
      public void alert(String mensaje, Boolean tipo){
        if(tipo){
            Dialogs.create()
            .title("Error")
            .message(mensaje)
            .actions(Dialog.ACTION_OK)
            .showError();
        }else{
            Dialogs.create()
            .title("Error")
            .message(mensaje)
            .actions(Dialog.ACTION_OK)
            .showConfirm();
        }
    }
    /**
     * Shows the license name and fills fechaDeVencimiento with the time left until the end of the
     * stored license date.
     */
    private void bienvenida(){
        db = new DatabaseHandler();
        License llave = db.getLicenseKey();
         String nombre = llave.getName();
         try {
               // A NoSuchPaddingException from MCrypt is caught by the outermost handler. Parse
               // errors and any other decryption failure are logged and passed to
               // BraraniaErrorManager by the inner handlers.
               MCrypt mcrypt = new MCrypt();
               db.checkLicenseExists();
        //Fecha encriptada de la licencia
        String encrypted = llave.getDate();
        try {
           
            String decrypted = new String(mcrypt.decrypt(encrypted));
            // Keeps at most the first 10 characters of the decrypted text, the "yyyy-MM-dd" part;
            // Math.min avoids an exception when the text is shorter.
            String decryptedClean = decrypted.substring(0, Math.min(decrypted.length(), 10));
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The date is taken as the last second of that day; for example "2030-01-31" becomes
            // "2030-01-31 23:59:59", parsed with the 24-hour pattern above.
            String oldTime = decryptedClean+" 23:59:59";
            
            Date oldDate = null;
            try {
                oldDate = formatter.parse(oldTime);
    //checking for days difference
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date date1 = new Date();
                // Milliseconds from now to the license end; the value is negative once that moment
                // has passed.
                long diff = oldDate.getTime()- date1.getTime();
                
                String duration = BraraniaDesktop.getDurationBreakdown(diff);
            
                fechaDeVencimiento.setText(duration);
            
               
                
            } catch (ParseException e) {
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
             new BraraniaErrorManager(e);
            System.out.println("Error Desencriptando la licencia");
        }
        
    
        
    } catch (NoSuchPaddingException ex) {
            Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
         // Runs after the try blocks, so the holder's name is shown even when decrypting or
         // parsing the date failed.
         nombreCliente.setText(nombre);
       
    }
    @FXML
    private void printClientes(ActionEvent event) throws SQLException{
         
        // The report gets the current filter text, so it is built with the same search that is
        // typed into the table filter.
        final String search = filterField.getText().toString();
       
        db.Report_Clientes(search);
    
    }
  
    /**
     * Table cell holding a red Borrar button that, after confirmation, removes the row's client
     * from both lists and from the database.
     */
    private class DeleteButtonCell extends TableCell<Record, Boolean> {
        final Button cellButton = new Button("Borrar");

        DeleteButtonCell(){

            final String style = "-fx-text-fill: #fff; -fx-background-color: #fb0a0a; -fx-background-radius: 2;";
            cellButton.setStyle(style);
           
         

            cellButton.setOnAction(new EventHandler<ActionEvent>(){

                @Override
                public void handle(ActionEvent event) {
                    // getIndex is the row's position in the table's sorted and filtered items,
                    // which is why the client is looked up through getTableView rather than
                    // losClientes.
                    Cliente currentPerson = (Cliente) getTableView().getItems().get(getIndex());
                    int indice = currentPerson.getID();
                    //--Alerta de Borrar
                    Action response = Dialogs.create()
                    .title("Borrar Registro")
                    .masthead("Borrar cliente "+ currentPerson.getName())
                    .message("Desea continuar?")
                    .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL).showConfirm();
                    // Cancel or closing the dialog leaves the client untouched; only YES deletes.
                    if(response == Dialog.ACTION_YES){
                     //--Borrar permanentemente de la Base de datos
                     losClientes.remove(currentPerson);
                     clientes.remove(currentPerson);
                 
                
                    // The ID was read before the client was removed from the lists, and it is what
                    // the database delete uses.
                    db.Borrar_Cliente(indice);
                }
                }
                
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            super.updateItem(t, empty);
            // Cells are reused for blank rows past the end of the data, so the button is shown
            // only when the row holds a client.
            if(!empty){
                setGraphic(cellButton);
            }else{
             setGraphic(null);
            }
        }
    }
      /**
       * Table cell holding a green Trabajar button that, after confirmation, selects the row's
       * client and opens the Trabajar screen.
       */
      private class WorkButtonCell extends TableCell<Record, Boolean> {
        final Button cellButton = new Button("Trabajar");

        WorkButtonCell(){
            final String style = "-fx-text-fill: #fff; -fx-background-color: #9acd32; -fx-background-radius: 2;";
            cellButton.setStyle(style);

            cellButton.setOnAction(new EventHandler<ActionEvent>(){

                @Override
                public void handle(ActionEvent event) {
                    Cliente currentPerson = (Cliente) getTableView().getItems().get(getIndex());
                    int indice = currentPerson.getID();
                    Action response = Dialogs.create()
                    .title("Trabajar")
                    .masthead("Trabajar al cliente "+ currentPerson.getName())
                    .message("Desea continuar?")
                    .actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL).showConfirm();
                    if(response == Dialog.ACTION_YES){
                       
                    // The chosen client's ID is stored on db before the Trabajar screen is loaded
                    // and shown.
                    db.setClienteId(indice);
                    
                    
                    //GO To Trabajar Screen
                
                        myController.loadScreen(BraraniaDesktop.screenTrabajarID,BraraniaDesktop.screenTrabajarFile);
                        
                        myController.setScreen(BraraniaDesktop.screenTrabajarID);
                   
                }
         
                }
                
            });
        }

        //Display button if the row is not empty
        @Override
        protected void updateItem(Boolean t, boolean empty) {
            super.updateItem(t, empty);
            // As in DeleteButtonCell, empty rows get no button.
            if(!empty){
                setGraphic(cellButton);
            }else{
             setGraphic(null);
            }
        }
    }
    
}
