/*
 * Drives the license screen. On load it checks for a stored license and either styles the window
 * red, stating that it has expired and hiding the trial button, or styles it blue and offers the
 * trial. registroPrueba opens the registration screen and closes this one. activarBrarania sends
 * the typed key to the activation service; when the returned token is not "0", it replaces the
 * stored license, records the returned date as last-run config and exits so the app restarts with
 * the new license.
 */
package brarania.desktop;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import brarania.desktop.models.License;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class LicenciaScreenController implements Initializable {
    @FXML AnchorPane ventana;
    @FXML Pane topPane;
    @FXML Text descripcion;
    @FXML Button probarBrarania;
    @FXML TextField txtLlave;
    @FXML Button closeButton;
    int existe;

    @Override public void initialize(URL url, ResourceBundle rb) {
        // A count above 0 means a license row exists even though this screen is being shown, so it
        // is treated as expired and no trial is offered.
        existe = BraraniaDesktop.db.checkLicenseExists();
       if(existe > 0){
            //No puede probar brarania
            ventana.getStyleClass().removeAll("backgroundBlue");
            topPane.getStyleClass().removeAll("backgroundBlue2");
            ventana.getStyleClass().add("backgroundRed");
            topPane.getStyleClass().add("backgroundRed2");
            descripcion.setText("Al parecer tu licencia ha vencido, contacta al vendedor para renovar tu licencia.");
            probarBrarania.setVisible(false);
        }else{
            //SI puede probar brarania
            ventana.getStyleClass().removeAll("backgroundRed");
            topPane.getStyleClass().removeAll("backgroundRed2");
            ventana.getStyleClass().add("backgroundBlue");
            topPane.getStyleClass().add("backgroundBlue2");
            descripcion.setText("Bienvenido, debes activar una licencia para seguir usando esta version de Brarania.");
            probarBrarania.setVisible(true);
        }
    }
    @FXML private void registroPrueba(ActionEvent event) throws IOException{
        
        Parent root = FXMLLoader.load(getClass().getResource("RegistrarseScreen.fxml"));
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle("Registro para Prueba");
        stage.setScene(new Scene(root, 350, 448));
        stage.show();
        
        // Closes this screen through closeButton's window after the registration stage is already
        // showing.
        cerrarVentana();

    }
    @FXML private void activarBrarania(ActionEvent event) throws Exception {
            String varLlave = txtLlave.getText();
        try {
            // The key goes into the request path. The response must be a JSON object whose License
            // array holds, in its first element, token, name, license and date.
            JSONObject json = new JSONObject(readUrl("http://activation.example/secure/licenses/api/"+varLlave+"/1/"));
            JSONArray jsonMainArr = json.getJSONArray("License");
            String token = jsonMainArr.getJSONObject(0).getString("token");
            // A token of "0" means the key was rejected, and nothing is stored.
            if(token.equals("0")){
                Dialogs.create().title("Error de Activacion").masthead("No se pudo activar Brarania")
                            .message("Lo sentimos ha ocurrido un error tratando de activar esta llave, verifica que tu llave este correctamente escrita y que no esta vencida.")
                            .actions(Dialog.ACTION_OK).showError();
            }else{
                String nombre = jsonMainArr.getJSONObject(0).getString("name");
                String key = jsonMainArr.getJSONObject(0).getString("license");
                String date = jsonMainArr.getJSONObject(0).getString("date");
                // The table is emptied first, so only the new license row remains for
                // checkLicenseExists to count.
                BraraniaDesktop.db.cleanLicenseTable();
                BraraniaDesktop.db.createLicense(new License( nombre,key,token));
                BraraniaDesktop.db.setLastRunConfig(date);
                Action response = Dialogs.create().title("Activacion Exitosa").masthead("En hora buena, has activado tu version de Brarania")
                        .message("Gracias por activar tu version, debes reiniciar la aplicacion para que los cambios surtan efecto.")
                        .actions(Dialog.ACTION_OK).showConfirm();
                // The app exits only on OK. The new license is stored either way, but the dialog
                // states it takes effect only after a restart.
                if (response == Dialog.ACTION_OK) {
                    System.exit(0);
                }



                }

        } catch (JSONException ex) {
        Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
        new BraraniaErrorManager(ex);
        }

    }
/**
 * Reads the whole response in 1024-char chunks into one string, using the platform default
 * charset. The finally block closes the reader even when reading fails.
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
@FXML private void cerrarVentana(){
  // The cast to Stage assumes closeButton is in a scene that is shown in a Stage window.
  Stage stage = (Stage) closeButton.getScene().getWindow();
    stage.close();
}
}
