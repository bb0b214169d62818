/*
 * Drives the main window. On load it shows the licensee name and the time left on the license,
 * optionally runs a database backup, toggles the product controls and shows when the last backup
 * ran. License data comes from the local database through DatabaseHandler and is decrypted with
 * MCrypt; the backup time comes from backup.ini in the working directory. Menu buttons either open
 * a modal window from an FXML file or switch screens through the ScreensController passed to
 * setScreenParent, which must be set before any screen switch.
 */
package brarania.desktop;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.License;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.shape.Rectangle;
import javafx.stage.Modality;
import javafx.stage.Stage;

import javax.crypto.NoSuchPaddingException;

public class MainScreenController implements Initializable, ControlledScreen {
    
    /**
     * Set by setScreenParent; every goTo handler depends on it.
     */
    ScreensController myController;
    
    int resta;
    String vencimiento;
    
    @FXML
    private ListView listaClientes;
    
    @FXML
    private ListView menu;
    
    @FXML
    private Stage stage;    
    @Override
    public void setScreenParent(ScreensController screenParent) {
        myController = screenParent;
        
    }    
    
    final ObservableList<String> listItems = FXCollections.observableArrayList();
    @FXML Label nombreCliente;
    @FXML Button botonProducto;
    @FXML ImageView imgProducto;
    @FXML Label txtProducto;
    @FXML Rectangle rctProducto;
    @FXML Label fechaDeVencimiento;
    @FXML Label ultimoRespaldo;
    @FXML Label texto;
    private DatabaseHandler db;
    MCrypt mcrypt;
    /**
     * Holds the result of checkLicenseExists, refreshed each time bienvenida runs.
     */
    int existe;
    private String decrypted;
    // Create an iniFile object 
    private String iniFileLocation = System.getProperty("user.dir") + File.separator + "backup.ini";
    private WindowsPrefs iniFile = null;
    /**
     * Initializes the controller class.
     */
    @Override
    public void initialize(URL url, ResourceBundle rb) {
        bienvenida();
        db = new DatabaseHandler();
        db.init();
        // A backup is made only when the init setting reads si, in any letter case.
        if (db.getSetting("init").toLowerCase().equals("si")) {
            db.createBackup();
        }
        if (db.getProductoConfig()) {
            botonProducto.setVisible(false);
            imgProducto.setVisible(false);
            txtProducto.setVisible(false);
            rctProducto.setVisible(false);
        } else {
            botonProducto.setVisible(true);
            imgProducto.setVisible(true);
            txtProducto.setVisible(true);
            rctProducto.setVisible(true);
        }
        
        // Open an iniFile object. 
        // Note: We dont strictly have to catch the exception, but we would want to know if the 
        //       file doesnt exist. 
        iniFile = null;
        try {
            iniFile = new WindowsPrefs(iniFileLocation);
        } catch (IOException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (iniFile != null) {
            // Both an absent key and an empty value end up showing "Sin información".
            String lastBackup = iniFile.getString("RESULT", "lastrun", "Sin información");
            if (lastBackup.isEmpty())
                lastBackup = "Sin información";
            
          ultimoRespaldo.setText(lastBackup);
          Locale.getDefault();
          
        }
    }    
    
    /**
     * Reads the license record, decrypts its date and shows the time remaining until the end of
     * that day. Decryption and parse failures are printed and leave the expiry label unchanged.
     * Once the name has been read, it is shown whether or not decryption succeeds.
     */
    private void bienvenida() {
        //inicializar db
            db = new DatabaseHandler();
            db.init();
            License llave = db.getLicenseKey();
            String nombre = llave.getName();
            try {
                mcrypt = new MCrypt();
                existe=db.checkLicenseExists();
                //cargar datos de licencia
                String encrypted = llave.getDate();
                try {
                    decrypted = new String(mcrypt.decrypt(encrypted));  
                    System.out.println("desencriptada " + decrypted);
                    //recortar a la fecha
                    String decryptedClean = decrypted.substring(0, Math.min(decrypted.length(), 10));
                    
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    //data da baixa
                    String oldTime = decryptedClean + " 23:59:59";
                    Date oldDate = null;	    
                    try {
                            oldDate = formatter.parse(oldTime);
                            //data atual
                            SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            java.util.Date date1 = new java.util.Date();
                            
                            // Milliseconds from now to expiry. The value is negative once the
                            // license has lapsed, and it is passed to getDurationBreakdown as is.
                            long diff = oldDate.getTime() - date1.getTime();
                            String duration = BraraniaDesktop.getDurationBreakdown(diff);
                            fechaDeVencimiento.setText(duration);

                    } catch (ParseException e) {
                            e.printStackTrace();
                    }
                }catch(Exception e) {
                        e.printStackTrace();
                        System.out.println("Error Desencriptando la licencia");
                    }
            } catch (NoSuchPaddingException ex) {
                Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
            nombreCliente.setText(nombre);
    }
    
    private void verificarLicencia()
    {
            db = new DatabaseHandler();
            try {
                mcrypt = new MCrypt();
                       
                existe=db.checkLicenseExists();
                if (existe>0)
                {
                    System.out.println("Existe la licencia");
                }
                else
                {
                    System.out.println("No existe la licencia");
                }
            } catch (NoSuchPaddingException ex) {
                Logger.getLogger(MainScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
    }
    
    /**
    * accion del menu agregar clientes
    * @param event
    * @throws IOException 
    */
   @FXML
   private void handleButtonAction(ActionEvent event) throws IOException {
    // Each opening replaces the stage field, so it refers to the most recently opened window.
    // APPLICATION_MODAL blocks input to the other windows while this one is shown.
    Parent root = FXMLLoader.load(getClass().getResource("AgregarCliente.fxml"));
    stage = new Stage();
    stage.setResizable(false);
    stage.setTitle("Agregar Cliente");
    stage.initModality(Modality.APPLICATION_MODAL);
    stage.setScene(new Scene(root, 350, 342));
    stage.show();
   }
   
    /**
    * accion del menu agregar prodcuto
    * @param event
    * @throws IOException 
    */
   @FXML
   private void agregarProductoAction(ActionEvent event) throws IOException {
        // An FXMLLoader instance is used instead of the static load so that the controller it
        // creates can be reached and given the new stage before show.
        FXMLLoader loader = new FXMLLoader(getClass().getResource("AddProducto.fxml"));
        Parent root = loader.load();
        stage = new Stage();
        ((AddProductoController) loader.getController()).initData(stage);
        stage.setResizable(false);
        stage.setTitle("Agregar Producto");
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setScene(new Scene(root, 517, 497));
        stage.show();
   }
   
    /**
    * accion del menu login web
    * @param event
    * @throws IOException 
    */
   @FXML
   private void loginButtonAction(ActionEvent event) throws IOException {
    Parent root = FXMLLoader.load(getClass().getResource("LoginScreen.fxml"));
    stage = new Stage();
    stage.setResizable(false);
    stage.setTitle("Agregar Cliente");
    stage.initModality(Modality.APPLICATION_MODAL);
    stage.setScene(new Scene(root, 350, 385));
    stage.show();
   }
   
   
    @FXML
    private void goToClientes(ActionEvent event) {
        // loadScreen is called on every visit, before setScreen.
        myController.loadScreen(BraraniaDesktop.screenClientesID, BraraniaDesktop.screenClientesFile);
        myController.setScreen(BraraniaDesktop.screenClientesID);
    }

    @FXML
    private void goToProductos(ActionEvent event) {
        myController.loadScreen(BraraniaDesktop.screenProductosID, BraraniaDesktop.screenProductosFile);
        myController.setScreen(BraraniaDesktop.screenProductosID);
    }

    @FXML
    private void goToInventario(ActionEvent event) {
        // Switches without loading, so the inventory screen must already be known to myController.
        myController.setScreen(BraraniaDesktop.screenInventarioID);
    }

    @FXML
    private void goToConfiguracion(ActionEvent event) {
        myController.setScreen(BraraniaDesktop.screenConfiguracionID);
    }
}
