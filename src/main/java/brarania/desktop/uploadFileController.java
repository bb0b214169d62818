/*
 * Logs a user in against a remote web service, then uploads every PDF with a suitable name from
 * the "upload" folder under the working directory. loginAction checks both fields and calls the
 * login endpoint through readUrl, with the URL-encoded user and password in the path. It takes the
 * id from the first element of the "brarania" array, where "-1" means the login was rejected. Any
 * other id starts generarSync, which parses the file names and uploads the files one at a time
 * through uploadFile. That uses the stored id and stops at the first failure. Each successful
 * upload deletes its local file; when all succeed, a count is shown and the window closes.
 */
package brarania.desktop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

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
import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class uploadFileController implements Initializable {
    
    DatabaseHandler db;
    private String HashPassString;
    String AbsolutePath = System.getProperty("user.dir") + File.separator;
    public String file = AbsolutePath + "Dist" + ".pdf";
    
    @FXML Button closeButton;
    @FXML TextField txtUsuario;
    @FXML PasswordField txtClave;

    /**
     * User id from the login reply; it is part of every upload URL and stays null until a login
     * succeeds.
     */
    String id;

    @Override
    public void initialize(URL url, ResourceBundle rb) {



    }
    
    /**
     * An empty user name is checked before an empty password, so only the first missing field is
     * reported. A JSONException from a malformed reply or a missing key is logged and handed to
     * BraraniaErrorManager. Other exceptions, such as I/O errors from readUrl, propagate out of
     * the handler.
     */
    @FXML
    private void loginAction(ActionEvent event) throws Exception 
    {
      if (txtUsuario.getText().equals(""))
      {
        alert("Debe ingresar el nombre de usuario",true);
        txtUsuario.requestFocus();   
      }
      else
      {
        if (txtClave.getText().equals(""))
        {
          alert("Debe ingresar la clave",true);
          txtClave.requestFocus();   
        }
        else
        {
          String varUsuario = txtUsuario.getText();
          String varClave = txtClave.getText();

          try 
          {
            // Both values are encoded as UTF-8 so they cannot break the path; a "/" in the
            // password becomes "%2F".
            JSONObject json = new JSONObject(readUrl("http://uploads.example/sistema/api/login/" + URLEncoder.encode(varUsuario, "UTF-8") + "/" + URLEncoder.encode(varClave, "UTF-8")));
            JSONArray jsonMainArr = json.getJSONArray("brarania");
            
            // getString throws JSONException when "id" is missing, and that lands in the catch
            // below.
            id = jsonMainArr.getJSONObject(0).getString("id");

            System.out.println(id);

            if (id.equals("-1"))
            {
              (Dialogs.create().title("Error de Inicio de Sesion")
                .masthead("Error al iniciar session")
                .message("Lo sentimos ha ocurrido un error conectando con tu usuario. \n Verifica el login y password.")
                .actions(Dialog.ACTION_OK))
                .showError();
            }
            else
            {
              // Integer.valueOf throws NumberFormatException for an id that is not numeric, and
              // this block does not catch it.
              generarSync(Integer.valueOf(id));              
            }
          } 
          catch (JSONException e) 
          {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager iError = new BraraniaErrorManager(e);
          }
        }
      }

    }
    
    @FXML
    private void cambiarFocus(ActionEvent event)
    {
      String fxid;
    
      fxid = ((Control) event.getSource()).getId();

      switch (fxid)
      {
          case "txtUsuario":
            if (txtUsuario.getText().equals(""))
            {
              alert("Por favor ingrese el Nombre de Usuario",true);
              txtUsuario.requestFocus();
            }
            else
            {
              txtClave.requestFocus();
            }
            break;     
          default:
            alert("Por favor ingrese el Nombre de Usuario",true);
            txtUsuario.requestFocus();
            break;

      }
    }  
    
    /**
     * Reads the whole response into a string in 1024-character chunks, decoded with the platform
     * default charset. The finally block closes the reader even when reading fails, and failures
     * propagate to the caller.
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
     * Posts the file as a multipart part named "file". The URL is built from the login id, the
     * client id, the URL-encoded client name and the two range parts. Success is recognised only
     * when the body contains "has been uploaded"; the local file is then deleted and true is
     * returned. BasicResponseHandler throws for status codes of 300 or above, so those go to the
     * ClientProtocolException branch and yield false.
     */
    private Boolean uploadFile(String filename, String idCliente, String nameCliente, String desde, String hasta) {
          HttpClient httpClient = new DefaultHttpClient();
          db = new DatabaseHandler();
          Boolean lreturn=false;
          HttpPost httpPost = new HttpPost("http://uploads.example/sistema/api/upload/" + id + "/pdf/" + idCliente + "/" + URLEncoder.encode(nameCliente) + "/" + desde + "/" + hasta);
            try 
            {
              FileBody bin = new FileBody(new File(filename));

              // add the file here
              MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();

              multipartEntity.addPart("file", bin);

              HttpEntity entity = multipartEntity.build();

              httpPost.setEntity(entity);

              ResponseHandler<String> responseHandler = new BasicResponseHandler();

              String responseBody = httpClient.execute(httpPost, responseHandler);

              if (responseBody.contains("has been uploaded")) {

                  /* 1- Borrar el archivo del directorio */

                  File file = new File(filename);

                  file.delete();
                  lreturn = true;

              } 
              else 
              {
                  // Any other reply shows an error and closes the window, so the caller stops
                  // uploading.
                  alert("Ha ocurrido un error subiendo el archivo",true);
                  cerrarVentana();
              }
            } 
            catch (UnsupportedEncodingException e) 
            {
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                BraraniaErrorManager iError = new BraraniaErrorManager(e);
            } 
            catch (ClientProtocolException eClient) 
            {
                System.out.println(eClient.getMessage() + " error Client protocol");
            } 
            catch (IOException eIO) 
            {
                System.out.println(eIO.getMessage() + " error IO");
            } 
            finally 
            {
              // The connection manager is shut down on every path so the client releases its
              // connections.
              httpClient.getConnectionManager().shutdown();
            }
            
            return lreturn;
      
    }
    
    @FXML
    private void cerrarVentana()
    {
      //get reference to the button's stage         
      Stage stage = (Stage) closeButton.getScene().getWindow();
      //close it
      stage.close();
      
    }
    
    /**
     * When tipo is true an error dialog is shown; when false, a confirm dialog with only an OK
     * action is shown, which is how the success message is displayed.
     */
    public void alert(String mensaje, Boolean tipo) 
    {
      if (tipo)
      {
        Action action = Dialogs.create()
               .title("Error")
               .message(mensaje)
              .actions(Dialog.ACTION_OK)
              .showError();        
      }
      else
      {
        Action action = Dialogs.create()
               .title("Error")
               .message(mensaje)
               .actions(Dialog.ACTION_OK)
               .showConfirm();
      }
    }        

    /**
     * Reads the working directory's "upload" folder. If that folder does not exist, listFiles
     * returns null and reading its length throws NullPointerException. Uploads use the id field,
     * set by loginAction, rather than userid.
     */
    public void generarSync(int userid)
    {
      db = new DatabaseHandler();
      String AbsolutePath = System.getProperty("user.dir") + File.separator + "upload" + File.separator;
      Boolean uploaded = false;
      int count = 0;

      File folder = new File(AbsolutePath);
      File[] listOfFiles = folder.listFiles(); 
      
      int size = listOfFiles.length;
      
      System.out.println("size " + size);
      
      // Has one row per directory entry; rows for entries that are skipped stay null and are
      // passed over in the second loop.
      String[][] filelist = new String[size][5];
      
      /* 1- recibir todos los archivos del directorio */
      for (File file : listOfFiles) {
          if (file.isFile()) 
          {
              String filename = file.getName();
              String id;
              String cliente;
              String desde;
              String hasta;

              // A name needs at least five underscore-separated parts. "rep_7_client_from_to.pdf"
              // gives client id 7, name "client", desde "from" and hasta "to". The first part is
              // ignored, and ".pdf" is removed only from the fifth part.
              String[] temp = filename.split("_");
              if (temp.length < 5)
              {
                continue;
              }

              // This local id hides the login id field; its value becomes the idCliente argument
              // of uploadFile.
              id = temp[1];
              cliente = temp[2];

              desde = temp[3];
              hasta = temp[4].replace(".pdf", "");

              filelist[count][0] = AbsolutePath + filename;
              filelist[count][1] = id;
              filelist[count][2] = cliente;
              filelist[count][3] = desde;
              filelist[count][4] = hasta;

              count++;

          }
      }
      
      // Uploads follow the directory-listing order. The first failed upload returns at once, so no
      // success message appears and the later files stay on disk.
      for (String[] file: filelist)
      {
        // rows left empty by entries that are not files
        if (file[0] == null)
        {
          continue;
        }
        uploaded = uploadFile(file[0], file[1], file[2], file[3], file[4]);
        if (!uploaded)
        {
          return;
        }
      }
      

      // This line is reached only when every parsed file has uploaded, so count equals the number
      // of files sent.
      alert("Se han subido correctamente " + String.valueOf(count) + " archivos",false);
      cerrarVentana();
    }
}
