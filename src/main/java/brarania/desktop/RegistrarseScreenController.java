/*
 * Drives the registration window: the user gives a name and an email, which activarBrarania sends
 * in the path of an HTTP GET to a registration service. A JSON reply with token "0" shows an
 * error. Any other token replaces the stored license through BraraniaDesktop.db and ends the
 * process once the user confirms. activarVersion opens the license window instead and closes this
 * one, and cambiarFocus walks focus from the name field to the email field.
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
import java.net.URLEncoder;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class RegistrarseScreenController implements Initializable {
	
	@FXML TextField txtNombre ;
	@FXML TextField txtCorreo ;
	/**
	 * Used only to find this window's Stage when closing it.
	 */
	@FXML Button closeButton ; 
	
	@Override
	public void initialize(URL url, ResourceBundle rb) {
	}

	@FXML
	public void cambiarFocus(ActionEvent event){
		// Both the txtNombre case and the default run the same check, so every source gets the
		// same result; a control with a null id makes the String switch throw
		// NullPointerException.
		Control c = (Control) event.getSource();
		String fxid = c.getId();
		switch (fxid) {
		case "txtNombre":
				if(txtNombre.getText().equals("")){
					alert("Por favor ingrese su Nombre",true) ;
					txtNombre.requestFocus() ;	
				}else{
					txtCorreo.requestFocus() ;
				}
			
			break;
		default:
			if(txtNombre.getText().equals("")){
				alert("Por favor ingrese su Nombre",true) ;
				txtNombre.requestFocus() ;	
			}else{
				txtCorreo.requestFocus() ;
			}
		break;
		}
	}	
	
	@FXML
	private void activarVersion(ActionEvent event) throws IOException{
		
		// The FXML is resolved relative to this class's package.
		Parent root = FXMLLoader.load(getClass().getResource("LicenciaScreen.fxml"));
		
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle("Activar Brarania");
        stage.setScene(new Scene(root, 350, 385));
        stage.show();
        
        // This window closes after the license window is shown, so the new window is already open
        // when the old one closes.
        cerrarVentana() ;
            
        
	}

	@FXML
	private void cerrarVentana(){
		// The window is found through closeButton's scene, so the button must be attached to the
		// shown scene.
		Stage stage = (Stage) closeButton.getScene().getWindow();
		stage.close();
	}
	
	@FXML
	private void activarBrarania(ActionEvent event) throws Exception{
		
		// Only the name is required; an empty email is sent as an empty path segment.
		if(txtNombre.getText().equals("")){
			alert("Por favor ingrese su Nombre",true) ;
			txtNombre.requestFocus() ;	
		}else{
			String varNombre = txtNombre.getText() ; 
			String varCorreo = txtCorreo.getText() ; 
			
			try {
				// user input is encoded so it stays inside its own path segment
				String correoParam = URLEncoder.encode(varCorreo, "UTF-8").replace("+", "%20") ;
				String nombreParam = URLEncoder.encode(varNombre, "UTF-8").replace("+", "%20") ;
				// The reply must be an object with a "License" array; only its first element is
				// read.
				JSONObject json = new JSONObject(readUrl("http://registro.example/secure/licenses/registrar/"+correoParam+"/"+nombreParam));
		        JSONArray jsonMainArr = (JSONArray) json.getJSONArray("License");
		        
		        String token = jsonMainArr.getJSONObject(0).getString("token");
		        System.out.println(token);
		        // A token of "0" means registration failed; any other value is taken as success.
		        if (token.equals("0")) {
		        	Dialogs.create()
		            .title("Error de Activacion")
		            .masthead("No se ha completado el registro")
		            .message("Lo sentimos ha ocurrido un error tratando de crear el registro, intenta mas tarde.")
		            .actions(Dialog.ACTION_OK)
		            .showError();
				}else{
		        String nombre   = jsonMainArr.getJSONObject(0).getString("name");
		        String key   = jsonMainArr.getJSONObject(0).getString("license");
		        // Stored license rows are cleared before the new license is written.
		        BraraniaDesktop.db.cleanLicenseTable();
				BraraniaDesktop.db.createLicense(new License(nombre,key,token));
				
		            Action response = Dialogs.create()
		            .title("Activacion Exitosa")
		            .masthead("Felicitaciones Brarania se ha registrado safistactoriamente.")
		            .message("Gracias por activar tu version, debes reiniciar la aplicacion para que los cambios surtan efecto.")
		            .actions(Dialog.ACTION_OK)
		            .showConfirm();
		            
		            // The process ends only when the user presses OK, which the message says is
		            // needed for the new license to take effect.
		            if (response == Dialog.ACTION_OK) {
		            	System.exit(0);
					}
				}			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	/**
	 * Reads the whole response body into one string, 1024 chars at a time, using the platform's
	 * default charset. The reader is closed in finally, even when reading fails.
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
	 * Shows an error dialog when tipo is true and a confirmation dialog otherwise; both are titled
	 * "Error" and offer only OK.
	 */
	public void alert(String mensaje, Boolean tipo){

		if (tipo) {
			Dialogs.create()
			.title("Error")
			.message(mensaje)
			.actions(Dialog.ACTION_OK)
			.showError() ;
		}else{
			Dialogs.create()
			.title("Error")
			.message(mensaje)
			.actions(Dialog.ACTION_OK)
			.showConfirm() ;
		}
	}
}
