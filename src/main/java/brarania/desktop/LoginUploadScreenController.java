/*
 * JavaFX controller for a login dialog that checks the typed user and password against a remote
 * login service, then exports that user's local data and uploads it. loginAction validates the
 * fields, fetches the login response through readUrl and reads an id from it; "-1" shows an error,
 * and any other value goes to generarSync. generarSync writes two SQL files, runs mysqldump into
 * one of them, zips both, and hands the zip to uploadFile. uploadFile posts the zip as multipart
 * data and closes the window through cerrarVentana, and alert serves every step for user messages.
 */
package brarania.desktop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import brarania.desktop.models.ClientesSync;
import brarania.desktop.models.CustomerSync;
import brarania.desktop.models.TransSync;
import brarania.desktop.models.Trans_lineSync;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class LoginUploadScreenController implements Initializable {
    /**
     * Created anew each time generarSync runs; db supplies the client, customer, transaction and
     * line rows written to the export.
     */
    DatabaseHandler db,dbProducts,dbTranLine;
	private String HashPassString;
	/**
	 * cerrarVentana uses this button's scene to find the Stage it closes.
	 */
	@FXML Button closeButton;
	@FXML TextField txtUsuario;
	@FXML PasswordField txtClave;

    @Override
    public void initialize(URL url, ResourceBundle rb) {
    }    
    
    @FXML
    private void loginAction(ActionEvent event) throws Exception {
        // The user field is checked before the password; each empty field gets its own alert and
        // focus, and no request is made until both hold text.
        if (txtUsuario.getText().equals("")){
            alert("Debe ingresar el nombre de usuario",true);
        txtUsuario.requestFocus();
        }
        else if (txtClave.getText().equals("")){
        alert("Debe ingresar la clave",true);
        txtClave.requestFocus();
        }
        else{
            String var_UserName = txtUsuario.getText();
            String var_Password = txtClave.getText();
            try {
                // Each credential is encoded as its own path segment, so a "/" or space stays
                // inside it: "a b/c" is sent as "a%20b%2Fc".
                JSONObject json = new JSONObject(readUrl("http://sync-service.example/sistema/api/login/"+encodePathSegment(var_UserName)+"/"+encodePathSegment(var_Password)));
                // json array.   
                JSONArray jsonMainArr = json.getJSONArray("brarania");
                // The response must hold a "brarania" array whose first object carries a string
                // "id". A missing key or an empty array raises JSONException, which the catch
                // below handles.
                String id = jsonMainArr.getJSONObject(0).getString("id");
                if (id.equals("-1")){
                        Dialogs.create()
                        .title("Error de Inicio de Sesion")
                        .masthead("Error al iniciar session")
                        .message("Lo sentimos ha ocurrido un error conectando con tu usuario. \n Verifica el login y password.")
                        .actions(Dialog.ACTION_OK)
                        .showError();  
                        }else{
                // Integer.valueOf throws NumberFormatException for a non-numeric id; that
                // exception and any network error from readUrl leave this handler uncaught.
                generarSync(Integer.valueOf(id));
                        }
            } catch (JSONException e) {
                    // JSON errors are logged and then passed to BraraniaErrorManager.
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                    new BraraniaErrorManager(e);
            }  
        }
    }
    
    @FXML
    private void cambiarFocus(ActionEvent event)
    {
        // The switch is keyed on the fx:id of the control that fired the action. Enter in a filled
        // user field moves focus to the password. Enter from any other source, the password field
        // included, shows the username prompt and returns focus to the user field.
        String fxid = ((Control)event.getSource()).getId();
        switch(fxid) {
            case "txtUsuario":
                if (txtUsuario.getText().equals(""))
                {
                    alert("Por favor ingrese el Nombre de Usuario", true);
                    txtUsuario.requestFocus();
                }
                else {
                    txtClave.requestFocus();
                }
                break;
            default:
                alert("Por favor ingrese el Nombre de Usuario", true);
                txtUsuario.requestFocus();
        }
    }
    
    private static String encodePathSegment(String value) throws UnsupportedEncodingException {
        // URLEncoder does form encoding, which turns spaces into "+". A literal "+" is already
        // encoded as "%2B", so this replace only touches encoded spaces: "x y+z" becomes
        // "x%20y%2Bz".
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    /**
     * Reads the whole response body in 1024-char chunks using the platform default charset. If
     * openStream throws, reader is still null and the finally block skips the close.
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
	 * The directory and the name are joined with no separator, so _pathToFile must end with one or
	 * be empty. generarSync passes "", which resolves the zip against the working directory.
	 */
	private void uploadFile(final String _pathToFile, final String name) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost("http://sync-service.example/sistema/api/upload");
        FileBody bin;
       
        // For File parameter
        try {
        	bin = new FileBody(new File(_pathToFile+name));
        	
        	MultipartEntityBuilder multipartEntity =
        		    MultipartEntityBuilder.create();
        	// The zip is sent as the multipart part named "file".
        	multipartEntity.addPart("file", bin);
        	
            HttpEntity entity = multipartEntity.build();
            httpPost.setEntity(entity);
            
            // getting response.
            ResponseHandler<String> responseHandler=new BasicResponseHandler();
            // BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
            // any status of 300 or above, so those responses land in the catch below.
            String responseBody = httpClient.execute(httpPost, responseHandler);
                
            // Success is judged only by the reply text containing "has been uploaded". Both
            // branches close the window after the alert.
            if (responseBody.contains("has been uploaded")) {
				alert("Se ha subido correctamente el archivo", false);
				cerrarVentana();
            } else {
				alert("Ha ocurrido un error subiendo el archivo", true);
				cerrarVentana();
            }
            
        } catch (UnsupportedEncodingException e) {
        	Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        	new BraraniaErrorManager(e);
        }catch (ClientProtocolException eClient) {
                // On protocol or IO errors the user is alerted but the window stays open, unlike
                // the two response branches above.
                System.out.println(eClient.getMessage() + " error Client protocol"); 
                alert("Ha ocurrido un error subiendo el archivo", true);
        } catch (IOException eIO) {
            System.out.println(eIO.getMessage() + " error IO");
            alert("Ha ocurrido un error subiendo el archivo", true);
        } finally {
                // Shutting the connection manager down in finally releases connections on every
                // path, including failures.
                httpClient.getConnectionManager().shutdown();
        }
	}
    
	@FXML
	private void cerrarVentana()
	{
		Stage stage = (Stage) closeButton.getScene().getWindow();
		stage.close();
	}
	
	/**
	 * When tipo is true an error dialog is shown; when it is false a confirmation-style dialog is
	 * shown.
	 */
	public void alert(String mensaje, Boolean tipo)
	{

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

	// Escapes a value for use inside a quoted SQL string literal
	private static String sqlText(Object value) {
		// Backslashes are doubled and single quotes are doubled, so O'Brien\x becomes O''Brien\\x.
		// The two replacements never create each other's character, so their order does not change
		// the result. A null value becomes the text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Every file is relative to the working directory and named by user id. For userid 42 they are
	 * 42_transaction.sql, 42_dump.sql and 42.zip.
	 */
	public void generarSync(int userid)
	{
		db = new DatabaseHandler();
		dbProducts = new DatabaseHandler(true);
		dbTranLine = new DatabaseHandler(true);
		String fileNameA, fileNameB, fileResult;
		final String extension = ".sql";
		fileNameA = String.valueOf(userid) + "_transaction" + extension;
		fileNameB = String.valueOf(userid) + "_dump" + extension;
		fileResult = String.valueOf(userid) + "" + ".zip";
		ArrayList<ClientesSync> clientes = db.getClients(userid);
		ArrayList<CustomerSync> customers = db.getCustomers(userid);
		ArrayList<TransSync> trans = db.getTrans(userid);
		ArrayList<Trans_lineSync> trans_line = db.getTrans_Lines(userid);
		
		String cId = String.valueOf(userid);
		// The transaction script opens with a delete on each of the four tables for this user,
		// followed by the INSERTs. Run top to bottom, it leaves those tables holding only the rows
		// written below for that user.
		String cDelTransaction = "DELETE FROM customers WHERE user_id = " + cId + ";" + "\n" +
								"DELETE FROM clients WHERE user_id = " + cId + ";" + "\n" +
								"DELETE FROM trans WHERE user_id = " + cId + ";" + "\n" +
								"DELETE FROM trans_lines WHERE user_id = " + cId + ";";
		String cDelProducts = "DELETE FROM products WHERE user_id = " + cId + ";";
		
		String cHeaderProducts = "INSERT INTO products (user_id, idProduct ,name, description, cost, unit, created, modified, active, sku, idClient ) VALUES (";
		String cHeaderCustomer = "INSERT INTO customers (user_id, idCustomer, idClient, client_name, name, phone, address, created, modified, active, type) VALUES (";
		String cHeaderClients = "INSERT INTO clients (user_id, idClient, name, phone, address, created, modified, active, inventario, inventarioBuscar, inventarioAuto, inventarioPref, inventarioNum ) VALUES (";
		String cHeaderTrans = "INSERT INTO trans (user_id, idTran, idClient, nameClient, date_trans, created, modified, type, mount, description, can_delete, idOld, idCustomer, customer_name ) VALUES (";
		String cHeaderLines = "INSERT INTO trans_lines (user_id, idTrans, idProduct, products_name, products_unit, products_cost, products_sku, gty, created, modified ) VALUES (";
				
		int nerror = 0;
		
		try {
		    // fileNameB receives the products delete and fileNameA receives the transaction
		    // script. Each FileWriter truncates any file left from an earlier run.
		    FileWriter writerProducts = new FileWriter(fileNameB);
		    FileWriter writerTransaction = new FileWriter(fileNameA);
		    BufferedWriter bufferedWriterProducts = new BufferedWriter(writerProducts);
		    BufferedWriter bufferedWriterTransaction = new BufferedWriter(writerTransaction);
		    
		    bufferedWriterProducts.write(cDelProducts);
		    bufferedWriterProducts.newLine();
		    bufferedWriterTransaction.write(cDelTransaction);
		    bufferedWriterTransaction.newLine();
		    
            // Each row becomes one INSERT on its own line. Text columns are single-quoted and
            // passed through sqlText, while numeric and flag columns are written bare with
            // String.valueOf.
            for (ClientesSync cliente : clientes) {
                String Final = cHeaderClients;
                Final = Final + "" + String.valueOf(cliente.get_user_id()) + "";
                Final = Final + "," + String.valueOf(cliente.get_id()) + "";
                Final = Final + ",'" + sqlText(cliente.get_name()) + "'";
                Final = Final + ",'" + sqlText(cliente.get_phone()) + "'";
                Final = Final + ",'" + sqlText(cliente.get_address()) + "'";
                Final = Final + ",'" + sqlText(cliente.get_created()) + "'";
                Final = Final + ",'" + sqlText(cliente.get_modified()) + "'";
                Final = Final + "," + String.valueOf(cliente.get_active()) + "";
                Final = Final + "," + String.valueOf(cliente.get_inventario()) + "";
                Final = Final + "," + String.valueOf(cliente.get_inventarioBuscar()) + "";
                Final = Final + "," + String.valueOf(cliente.get_inventarioAuto()) + "";
                // A null inventarioPref is written as '' rather than the 'null' text sqlText would
                // produce.
                String val = (cliente.get_inventarioPref() == null) ? "" : cliente.get_inventarioPref();
                Final = Final + ",'" + sqlText(val) + "'";
                Final = Final + "," + String.valueOf(cliente.get_inventarioNum()) + ");";
                bufferedWriterTransaction.write(Final);
                bufferedWriterTransaction.newLine();
            }
            		    
            for (CustomerSync customer : customers) {
                String Final = cHeaderCustomer;
                Final = Final + "" + String.valueOf(customer.get_user_id()) + "";
                Final = Final + "," + String.valueOf(customer.get_id()) + "";
                Final = Final + "," + String.valueOf(customer.get_client_id()) + "";
                Final = Final + ",'" + sqlText(customer.get_client_name()) + "'";
                Final = Final + ",'" + sqlText(customer.get_name()) + "'";
                Final = Final + ",'" + sqlText(customer.get_phone_number()) + "'";
                Final = Final + ",'" + sqlText(customer.get_address()) + "'";
                Final = Final + ",'" + sqlText(customer.get_created()) + "'";
                Final = Final + ",'" + sqlText(customer.get_modified()) + "'";
                Final = Final + "," + String.valueOf(customer.get_active()) + "";
                Final = Final + "," + String.valueOf(customer.get_type()) + ");";
                bufferedWriterTransaction.write(Final);
                bufferedWriterTransaction.newLine();
            }
            		    
            for (TransSync tran : trans) {
                String Final = cHeaderTrans;
                Final = Final + String.valueOf(tran.get_user_id());
                Final = Final + "," + String.valueOf(tran.get_id());
                Final = Final + "," + String.valueOf(tran.get_clients_id());
                Final = Final + ",'" + sqlText(tran.get_client_name()) + "'";
                Final = Final + ",'" + sqlText(tran.get_date_trans()) + "'";
                Final = Final + ",'" + sqlText(tran.get_created()) + "'";
                Final = Final + ",'" + sqlText(tran.get_modified()) + "'";
                Final = Final + ",'" + sqlText(tran.get_type()) + "'";
                Final = Final + ",'" + String.valueOf(tran.get_mount()) + "'";
                Final = Final + ",'" + sqlText(tran.get_describe()) + "'";
                Final = Final + "," + String.valueOf(tran.get_can_delete()) ;
                Final = Final + "," + String.valueOf(tran.get_old_id()) ;
                Final = Final + "," + String.valueOf(tran.get_customer_id() );
                Final = Final + ",'" + sqlText(tran.get_customer_name()) + "');";
                bufferedWriterTransaction.write(Final);
                bufferedWriterTransaction.newLine();
            }		    
            for (Trans_lineSync tran_line : trans_line) {
                String Final = cHeaderLines;
                Final = Final + String.valueOf(tran_line.get_user_id());
                Final = Final + "," + String.valueOf(tran_line.get_trans_id());
                Final = Final + "," + String.valueOf(tran_line.get_product_id());
                Final = Final + ",'" + sqlText(tran_line.get_product_name()) + "'";
                Final = Final + ",'" + sqlText(tran_line.get_product_unit()) + "'";
                Final = Final + "," + String.valueOf(tran_line.get_product_cost());
                Final = Final + ",'" + sqlText(tran_line.get_product_sku()) + "'";
                Final = Final + "," + String.valueOf(tran_line.get_qty());
                Final = Final + ",'" + sqlText(tran_line.get_created()) + "'";
                Final = Final + ",'" + sqlText(tran_line.get_modified()) + "');";
                bufferedWriterTransaction.write(Final);
                bufferedWriterTransaction.newLine();
            }
            // Both files end with a bare "successful" line after their statements. Closing the
            // buffered writers flushes them, and that must happen before the files are read for
            // zipping.
            bufferedWriterTransaction.write("successful");
            bufferedWriterTransaction.newLine();
            
            bufferedWriterProducts.write("successful");
            bufferedWriterProducts.newLine();
            
            bufferedWriterProducts.close();
            bufferedWriterTransaction.close();

            // step1: dump the database with mysqldump
            try {
                // construct file name
                File file = new File(cId + "_dump.sql");
                // The port defaults to 3306 and is replaced by mysql.port under section CONFIG in
                // connect.ini, which is read from the working directory.
                String dbName     = "brarania";
                String dbUser   = "root";
                String dbPass   = "<db-password>";
                String iniFileLocation = System.getProperty("user.dir") + File.separator + "connect.ini";
                String port = "3306";

                // Open an iniFile object. 
                // Note: We dont strictly have to catch the exception, but we would want to know if the 
                //       file doesnt exist. 
                WindowsPrefs iniFile = null;
                try {
                    // If connect.ini cannot be read, the IOException is logged and the default
                    // port is kept.
                    iniFile = new WindowsPrefs(iniFileLocation);
                    
                    if (iniFile != null) {
                        port = iniFile.getString("CONFIG", "mysql.port", "3306");
                    }
                } catch (IOException ex) {
                    Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                }
                
                // The -r option makes mysqldump write its output into cId + "_dump.sql". That is
                // the same name as fileNameB, so the _dump.sql entry zipped below holds the
                // mysqldump output.
                String executeCmd = "C:\\xampp\\mysql\\bin\\mysqldump -u " + dbUser + " --port=" + port + " " + dbName + " -r \"" + file.getAbsoluteFile().toString() + "\" ";
                System.out.println("dump" + executeCmd);
                Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
                // mysqldump reads no input, so its stdin is closed at once. The error stream and
                // then the output stream are read to the end and echoed before waitFor is called.
                runtimeProcess.getOutputStream().close();
                BufferedReader errReader = new BufferedReader(new InputStreamReader(runtimeProcess.getErrorStream()));
                String procLine;
                while ((procLine = errReader.readLine()) != null) {
                    System.out.println(procLine);
                }
                errReader.close();
                BufferedReader outReader = new BufferedReader(new InputStreamReader(runtimeProcess.getInputStream()));
                while ((procLine = outReader.readLine()) != null) {
                    System.out.println(procLine);
                }
                outReader.close();
                // A non-zero exit code stops here with an alert, before any zipping or upload. An
                // InterruptedException is only logged, and the code goes on to zip.
                if (runtimeProcess.waitFor() != 0) {
                    alert("Ha ocurrido un error generando el respaldo de la base de datos", true);
                    return;
                }
                System.out.println("file is " + file.getAbsoluteFile());
            } catch (InterruptedException ex) {
                Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // step2: zip both files
            String inputFileA = fileNameA;
            String inputFileB = fileNameB;
            // The zip gets two entries named after the files, transaction first and dump second,
            // each copied in 2048-byte chunks.
            FileInputStream in = new FileInputStream(inputFileA);
            FileOutputStream out = new FileOutputStream(fileResult);
            System.out.println("archivo is " + inputFileB);

            byte[] b = new byte[2048];// buffer size       
            ZipOutputStream zipOut = new ZipOutputStream(out);

            //First entry
            ZipEntry entry = new ZipEntry(inputFileA);
            zipOut.putNextEntry(entry);
            int len =0;
            while((len=in.read(b)) != -1) {
                  zipOut.write(b, 0, len);
             }  
            zipOut.closeEntry();
            in.close();
            in = new FileInputStream(inputFileB);

            //Second entry
            entry = new ZipEntry(inputFileB);
            zipOut.putNextEntry(entry);
            len=0;
            while((len=in.read(b)) != -1) {
                zipOut.write(b, 0, len);
            }  
            zipOut.closeEntry();
            in.close();
            // Closing the ZipOutputStream writes the archive's central directory, which must be
            // done before the zip is uploaded. uploadFile with an empty directory then resolves
            // "<userid>.zip" against the working directory.
            zipOut.close();

            // step3: upload the zip
			uploadFile("", fileResult);	    
	
		}catch(IOException ex) {
			// Any IOException from writing the scripts, starting mysqldump or zipping ends here
			// with only a console message, and no upload takes place.
			System.out.println("Error writing to file '" + fileResult + "'");
		}
	}
    
}
