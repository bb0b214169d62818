/*
 * Logs a user in from a JavaFX login screen and restores that user's backup into the local
 * database. loginAction checks the two fields and sends the credentials to a remote login
 * endpoint, which answers with JSON holding a user id. If the id is not "-1", downloadFile deletes
 * any old archive and hashes the id into HashPassString. It then downloads the matching zip,
 * extracts that user's SQL dump and runs it through the database command-line client. generateHash
 * must finish before downloadFile builds the download URL, because the two share that field.
 */
package brarania.desktop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * FXML controller for the login window; the injected fields are bound by fx:id and are usable only
 * after the FXML loader has filled them.
 */
public class LoginScreenController implements Initializable {
    
    /**
     * Set to a new DatabaseHandler on every downloadFile call; nothing else in this class reads
     * it.
     */
    DatabaseHandler db;

    /**
     * Holds the lowercase hex SHA-1 of the last input passed to generateHash, which downloadFile
     * reads to name the remote zip.
     */
    private String HashPassString;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
        
    }
    
    @FXML Button closeButton;
    
    @FXML
    TextField txtUsuario;
    @FXML
    PasswordField txtClave;
    
    /**
     * Empty checks run first so no request is made without both values; the field that is blank
     * gets the focus back.
     */
    @FXML
    private void loginAction(ActionEvent event) throws Exception {
        
        if (txtUsuario.getText().equals("")) {
            alert("Debe ingresar el nombre de usuario", true);
            txtUsuario.requestFocus();
        } else if (txtClave.getText().equals("")) {
            alert("Debe ingresar la clave", true);
            txtClave.requestFocus();
        } else {
            String varUsuario = txtUsuario.getText();
            String varClave = txtClave.getText();
            
            try {
                // URLEncoder produces form encoding, where a space becomes "+", so "+" is swapped
                // for "%20" to suit a path segment; for example "ana maria" becomes "ana+maria"
                // and then "ana%20maria". A literal plus is already encoded as %2B, so the swap
                // cannot touch it.
                JSONObject json = new JSONObject(readUrl("http://backup-service.example/sistema/api/login/"
                        + URLEncoder.encode(varUsuario, "UTF-8").replace("+", "%20") + "/"
                        + URLEncoder.encode(varClave, "UTF-8").replace("+", "%20")));

                // The response is expected to be an object whose "brarania" array holds at least
                // one element with a string "id"; any other shape throws JSONException.
                JSONArray jsonMainArr = json.getJSONArray("brarania");
                String id = jsonMainArr.getJSONObject(0).getString("id");
                
                // "-1" is the server's way of rejecting the credentials, so only another id goes
                // on to the restore.
                if(id.equals("-1")){
                    Dialogs.create()
                    .title("Error de Inicio de Sesion")
                    .masthead("Error al iniciar session")
                    .message("Lo sentimos ha ocurrido un error conectando con tu usuario. \n Verifica el login y password.")
                    .actions(Dialog.ACTION_OK)
                    .showError();
                }else{
                    
                    
                    downloadFile(id);

                }
            } catch (JSONException e) {
                // Only JSON errors are caught here; network and file errors from readUrl or
                // downloadFile leave the method through its throws clause.
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE,null,e);
                new BraraniaErrorManager(e);
            }
        }
    }
    
    /**
     * Enter-key handler shared by the fields: the source's fx:id picks the branch, so renaming an
     * fx:id in the FXML changes the behavior.
     */
    @FXML
    private void cambiarFocus(ActionEvent event){
         String fxid = ((Control) event.getSource()).getId();
         
        switch (fxid) {
            case "txtUsuario": {
                    if (txtUsuario.getText().equals("")) {
                         alert("Por favor ingrese el Nombre de Usuario",true);
                         txtUsuario.requestFocus();
                    } else {
                        txtClave.requestFocus();  
                    }
                break;
            }
		// Any source other than the username field lands here and sends the user back to the
		// username field.
		default: {
                    alert("Por favor ingrese el Nombre de Usuario",true);
                    txtUsuario.requestFocus();
                break;
		}
	}
        
    }
    
    
    /**
     * Reads the whole response body as text in 1024-char chunks using the platform default
     * charset; the finally block closes the reader even when reading fails.
     */
    private static String readUrl(String urlString) throws Exception {
        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read); 

            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }
    
    /**
     * Runs the full restore in order: delete the old archive, hash the id, download, unzip, read
     * the port and import. Each step depends on the file left by the one before it.
     */
    public void downloadFile(String userID)  throws FileNotFoundException, IOException {
        
        this.db = new DatabaseHandler();
        
        String fileName = "braraniaDB.zip";
        try{
         File file = new File(fileName);
	     // A failed delete is only printed, because the archive is rewritten in full below anyway.
	     if(file.delete()){
	    	System.out.println(file.getName() + " is deleted!");
	     }else{
	    	System.out.println("Delete operation is failed.");
	     }
 
	}catch(Exception e){
 
	    e.printStackTrace();
 
	}
        //SHA-1 of the user id names the backup file on the server
        generateHash(userID);

            //open the stream from URL
            System.out.println(HashPassString);
            // The file name on the server is the hex SHA-1 of the user id, so the id itself never
            // appears in this URL.
            URL link = new URL("http://backup-service.example/sistema/files/"+HashPassString+".zip");
            InputStream in = new BufferedInputStream(link.openStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n = 0;
            // The whole download is buffered in memory before anything is written, so a read
            // failure leaves the old local zip untouched.
            while (-1!=(n=in.read(buf)))
            {
               out.write(buf, 0, n);
            }
            out.close();
            in.close();
            byte[] response = out.toByteArray();
            System.out.println("filename "+fileName);
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(response);
            fos.close();
            
            
            OutputStream sqlFile = new FileOutputStream("brarania.sql");
            
            FileInputStream fin = new FileInputStream(fileName);
            BufferedInputStream bin = new BufferedInputStream(fin);
            ZipInputStream zin = new ZipInputStream(bin);
            ZipEntry ze = null;
            // Scans entries until it finds "<userID>_dump.sql"; for id "7" that is "7_dump.sql".
            // Only that entry is copied into brarania.sql, and the scan stops after it.
            while ((ze = zin.getNextEntry()) != null) { 
                System.out.println(""+ze.getName());
               if (ze.getName().equals(""+userID+"_dump.sql")) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = zin.read(buffer)) != -1) {
                        sqlFile.write(buffer, 0, len);
                    }
                    sqlFile.close();
                    break;
               }else{
                   System.out.println("no contiene el archivo");
               }
            }
            
            // The port comes from key mysql.port in section CONFIG of connect.ini in the working
            // directory, and stays 3306 if the key is missing or the file cannot be read.
            String iniFileLocation = System.getProperty("user.dir")+File.separator+"connect.ini";
            String port = "3306";
            
            try {
            WindowsPrefs iniFile = new WindowsPrefs(iniFileLocation);

                if (iniFile != null) {
                    port = iniFile.getString("CONFIG", "mysql.port","3306");
                }

                    } catch (IOException ex) {
                        Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }
            
            
            String dbName = "brarania";
            String dbUser = "root";
            String dbPass = "changeme";
            File file = new File("brarania.sql");
            System.out.println(""+file.getAbsoluteFile().toString());
            // The dump is loaded through the client's -e "source <path>" option, so the absolute
            // path is required. The array form passes each argument unsplit by a shell.
            String[] executeCmd = new String[]{"C:\\xampp\\mysql\\bin\\mysql", dbName,"-u" + dbUser, "--port="+port, "-e"," source "+file.getAbsoluteFile().toString()};
            try {
                Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
                // Blocks the calling thread, here the UI thread, until the import finishes; exit
                // code 0 is the only success signal.
                int proccessComplete = runtimeProcess.waitFor();

                if(proccessComplete == 0){
                    Action response2 = Dialogs.create().title("Respaldo").masthead("Respaldo cargado exitosamente")
                    .message("Se ha realizado la carga del respaldo, debes reiniciar la aplicacion para que los cambios surtan efecto.")
                    .actions(Dialog.ACTION_OK).showConfirm();
                    // Confirming the dialog ends the whole JVM, because the restored data is only
                    // picked up after a restart.
                    if (response2 == Dialog.ACTION_OK) {
                        System.exit(0);
                    }
                }else{
                    fileAlert("Error Creando Archivo \n\n "+file.getAbsoluteFile().toString(), false);
                }
                System.out.println("file is "+ file.getAbsoluteFile());
            } catch (InterruptedException ex) {
                Logger.getLogger(LoginScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
        
    }
 
    /**
     * true shows an error-styled dialog and false a confirm-styled one; the styles are not matched
     * to the titles.
     */
    public void fileAlert(String mensaje, Boolean tipo){
      
        if(tipo){
            Dialogs.create()
            .title("Operación Completada")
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
     * Hashes the input's bytes in the platform default charset. Signum 1 keeps the BigInteger
     * non-negative, and toString(16) drops leading zeros. If the hex length is odd, one "0" is put
     * in front, so a 39-digit result becomes 40. If hashing throws, the field keeps its previous
     * value.
     */
    public void generateHash(String input){
       
            try {
                MessageDigest messagedigest = MessageDigest.getInstance("SHA-1");
                messagedigest.update(input.getBytes());
                BigInteger hash = new BigInteger(1, messagedigest.digest());
                HashPassString = hash.toString(16);

                if(HashPassString.length() % 2 != 0){
                    HashPassString = "0"+HashPassString;
                }

            } catch (Exception e) {
                System.out.println("GenerateHashFail");
            }
	}
    
    /**
     * Closes the window that owns closeButton, which is the login stage.
     */
    @FXML
    private void cerrarVentana(){
    Stage stage = (Stage) closeButton.getScene().getWindow();
    stage.close();        
    }
    
    /**
     * Both branches are titled "Error"; tipo picks between the error style and the confirm style.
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
     * Opens a separate small utility window with an indeterminate progress indicator and bar;
     * setProgress(-1) turns on the indeterminate animation.
     */
    public void start() {
        Float [] values = {-1f,0f, .6f, 1f};
        Label[] labels = new Label[values.length];
        ProgressBar[] pbs = new ProgressBar[values.length];
        ProgressIndicator[] pins = new ProgressIndicator[values.length];
        HBox[] hbs = new HBox[values.length];

        final Group root = new Group();
        Stage stage = new Stage();
        Scene scene = new Scene(root,300,150);
        scene.getStylesheets().add("progresssample/Style.css");
        stage.setScene(scene);
        stage.setTitle("Progress Controls");
        stage.initStyle(StageStyle.UTILITY);
        ProgressIndicator pin = new ProgressIndicator();
        ProgressBar pb = new ProgressBar();
        pb.setProgress(-1);
        pin.setProgress(-1);

        HBox hb = new HBox();
        hb.setSpacing(5);
        hb.setAlignment(Pos.CENTER);
        hb.getChildren().addAll(pin,pb);

        VBox vb = new VBox();
        vb.setSpacing(5);
        vb.getChildren().addAll(hb);
        // Replacing the root drops the empty Group, so only the VBox with the two progress
        // controls is shown.
        scene.setRoot(vb);
        stage.show();
        
        
        
    }
    
    
}
