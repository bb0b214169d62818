/*
 * Imports a product file into the database for the client currently selected in the database
 * handler. It shows a small window with the target client, the source file, two options and two
 * record counters. Pressing the button runs two background tasks in order. The first reads every
 * line, turns the client and sku markers into SQL commands and collects them. The second starts
 * only after the first succeeds, optionally deletes existing products and runs the collected
 * commands. Both tasks share the comandos list and the isCancelled flag, and they report counts to
 * the labels through their message properties.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class JImportFile {

	DatabaseHandler db = new DatabaseHandler ();
	/**
	 * Set by the counting task when a line lacks the client marker; the failure and cancel
	 * handlers read it to decide whether to show the incompatible-file dialog.
	 */
	Boolean isCancelled = false;
	/**
	 * Read once when the object is built. Fields initialise in declaration order, so varClientId
	 * below is the text of this id, and the constructor shows GENERAL when the id is 0.
	 */
	int client_id = db.getClienteId ();
	String varClientId = String.valueOf (client_id);
	String varClientName = "GENERAL";
	ArrayList<Cliente> clientes = db.Obtener_Clientes ();
	ArrayList<String> mostrarClientes = new ArrayList<> ();
	ArrayList<Integer> mostrarId = new ArrayList<> ();
	String varFileName = "";
	Stage mystage = new Stage ();
	private final Label lblTarget = new Label ( "Cliente Destino: " );
	private final Label lblSource = new Label ( "Cliente Fuente: ");
	/**
	 * Created with the field value GENERAL; the constructor sets the real client name after it
	 * resolves varClientName.
	 */
	private final Label lblClient = new Label ( varClientName );
	/**
	 * Created while varFileName is still empty, so the constructor sets its text again after
	 * storing the file name.
	 */
	private final Label lblFileSource = new Label ( varFileName );
	private final CheckBox chk1 = new CheckBox ( "Borrar productos actuales ?" );
	private final CheckBox chk2 = new CheckBox ( "Cambiar sku por autogenerados ?" );
	private final VBox vBox = new VBox ( );
	private final HBox hBoxTarget = new HBox ( ); // Grupo de Labels Target
	private final HBox hBoxSource = new HBox ( ); // Grupo de Labels Source
	private final HBox hBoxAction = new HBox ( ); // Grupo de Labels Acction
	private final VBox vBoxOpt = new VBox ( ); // opciones
	private final HBox hBoxReg = new HBox ( ); // Grupo de Labels
	private final VBox vBoxBoton = new VBox ( ); // Boton
	private final Label lblReg1 = new Label ( "Registros : " );
	/**
	 * Progress counter, bound to the import task's message while it runs.
	 */
	private final Label lblReg2 = new Label ( "0" );
	private final Label lblReg3 = new Label ( "de" );
	/**
	 * Total counter, bound to the counting task's message while it runs.
	 */
	private final Label lblReg4 = new Label ( "0" );
	private final Label lblAct1 = new Label ( "Acción : " );
	private final Label lblAct2 = new Label ( "" );
	private final Button btnImportar = new Button ( "Importar" );
	private final BorderPane pane = new BorderPane ( );


	/**
	 * Builds the whole window and shows it at once, so creating the object is enough to open the
	 * import dialog.
	 */
	JImportFile (String fileName, Boolean type){

		String btnStyle = "-fx-background-color:#0ea074; "
				+ "-fx-font: 14px System; -fx-text-fill: #2e3743; ";
		String lblStyleFile = "-fx-background-color: #c1c1c1; -fx-border-color: #eee; -fx-border-width: 1px; -fx-border-radius: 2; -fx-background-radius:2; -fx-padding: 2px 2px 2px 2px; -fx-text-fill: #fff;";
		String whiteStyle = "-fx-text-fill: #fff;";
		String stylePane = "-fx-background-color: #1B4058; "
				+ "-fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

		varFileName = fileName;
		varClientName = client_id == 0?"GENERAL":db.getClienteName ();

		System.out.println ( "cliente"+varClientName );
		System.out.println ( "id "+varClientId );

		mystage.setTitle ( "Importando Archivo de Productos !" );


		btnImportar.setPadding ( new Insets(10, 10, 10, 10) );
		btnImportar.setStyle ( btnStyle );
		btnImportar.setMinWidth ( 80 );

		vBoxBoton.setMinWidth ( 450 );
		vBoxBoton.setMinHeight ( 100 );
		vBoxBoton.setSpacing ( 15 );
		vBoxBoton.getChildren ( ).add ( btnImportar );
		vBoxBoton.setPadding ( new Insets(100, 20, 20, 40) );
		vBoxBoton.setAlignment ( Pos.BOTTOM_CENTER );

		btnImportar.setOnAction ( new EventHandler<ActionEvent> ( ) {
			public void handle (final ActionEvent e) {
				// Disabling the button first keeps a second click from starting another pair of
				// tasks.
				btnImportar.setDisable ( true );
				lblAct2.setText ( "Importando....!" );
				performImport ();
			}
		} );


		lblTarget.setMinSize ( 120, 25 );
		lblTarget.setStyle ( whiteStyle );
		lblClient.setMinSize ( 200, 20 );
		lblClient.setStyle ( lblStyleFile );
		lblSource.setMinSize ( 120, 20 );
		lblSource.setStyle ( whiteStyle );
		lblFileSource.setMinSize ( 300, 35 );
		lblFileSource.setStyle ( lblStyleFile );
		hBoxTarget.setSpacing ( 5 );
		hBoxTarget.setPadding ( new Insets(5, 5, 5, 5) );
		hBoxTarget.getChildren ( ).add ( lblTarget);
		hBoxTarget.getChildren ( ).add ( lblClient );
		hBoxSource.setSpacing ( 5 );
		hBoxSource.setPadding ( new Insets(5, 5, 5, 5) );
		hBoxSource.getChildren ( ).add ( lblSource);
		hBoxSource.getChildren ( ).add ( lblFileSource );
		lblFileSource.setText ( varFileName );
		lblClient.setText ( varClientName );
		chk1.setMinSize ( 250, 20 );
		chk1.setStyle ( whiteStyle );
		chk2.setMinSize ( 300, 20 );
		chk2.setStyle ( whiteStyle );

		// The sku replacement option can be ticked only when the database's auto-inventory setting
		// is on.
		if (db.getInventarioAutoConfig ()) {
			chk2.setDisable ( false );
		}else {
			chk2.setDisable ( true );
		}

		vBoxOpt.setSpacing ( 5 );
		vBoxOpt.setPadding ( new Insets(5, 5, 5, 5) ); 
		vBoxOpt.getChildren ( ).add ( chk1 );
		vBoxOpt.getChildren ( ).add ( chk2 );
		lblAct1.setMinSize ( 80, 20 );
		lblAct1.setStyle ( whiteStyle );
		lblAct2.setMinSize ( 200, 20 );
		lblAct2.setStyle ( whiteStyle );
		hBoxAction.setSpacing ( 5 );
		hBoxAction.setPadding ( new Insets(5, 5, 5, 5) );
		hBoxAction.getChildren ( ).add ( lblAct1);
		hBoxAction.getChildren ( ).add ( lblAct2);
		lblReg1.setMinSize ( 120, 20 );
		lblReg1.setStyle ( whiteStyle );
		lblReg2.setMinSize ( 80, 20 );
		lblReg2.setAlignment ( Pos.CENTER_RIGHT );
		lblReg2.setStyle ( whiteStyle );
		lblReg3.setMinSize ( 30, 20 );
		lblReg3.setAlignment ( Pos.CENTER );
		lblReg3.setStyle ( whiteStyle );
		lblReg4.setMinSize ( 80, 20 );
		lblReg4.setAlignment ( Pos.CENTER_LEFT );
		lblReg4.setStyle ( whiteStyle );
		hBoxReg.setSpacing ( 5 );
		hBoxReg.setPadding ( new Insets(50, 20, 20, 20) );
		hBoxReg.getChildren ( ).add ( lblReg1);
		hBoxReg.getChildren ( ).add ( lblReg2 );
		hBoxReg.getChildren ( ).add ( lblReg3 );
		hBoxReg.getChildren ( ).add ( lblReg4 );

		vBox.getChildren ( ).add ( hBoxTarget );
		vBox.getChildren ( ).add ( hBoxSource );
		vBox.getChildren ( ).add ( vBoxOpt );
		vBox.getChildren ( ).add ( hBoxAction );
		vBox.getChildren ( ).add ( hBoxReg );
		vBox.getChildren ( ).add ( vBoxBoton );


		pane.setStyle ( stylePane );
		pane.getChildren ( ).add ( vBox );
		mystage.setScene ( new Scene(pane, 450, 350) );
		mystage.show ();

	}

	private void performImport (){
		String msg = "Importacion exitosa";
		File file = new File(varFileName);
		// Both options are read here on the UI thread before the tasks start, so the counting task
		// works from these values; the import task reads chk1 again itself.
		Boolean lborrar = chk1.isSelected ();
		Boolean lAutogen = chk2.isSelected ();
		ArrayList<String> comandos = new ArrayList<String> ();
		lblAct2.setText ( "Calculando Lineas del Archivo a importar" );

		Task<Void> taskTotal = new Task<Void> (){
			// ----- metodo para contar lineas a importar --------
			public Void call() throws InterruptedException {
				String linea;
				String commandLine;
				try{
					FileReader fr =  new FileReader (file.getAbsoluteFile().toString());
					Scanner sc = new Scanner (fr);
					// aqui iria la instruccion de Borrado si la opcion esta marcada
					if(lborrar && esArchivoValido ( file )) {
						db.execSQL ( "DELETE FROM PRODUCTS WHERE CLIENT_ID = '"+ varClientId + "' ;" );
					}

					int lineas = 0;
					// contar lineas del archivo
					while (sc.hasNextLine()) {
						linea = sc.nextLine();
						if(linea.contains ( "@[indroid;insert;client]" )) {
							// The marker is replaced by the numeric client id. The line is then
							// split on the two @sku markers, so the middle part is the sku value
							// with its quotes.
							commandLine = linea.replace ( "@[indroid;insert;client]", varClientId );
							// For example, the line x,@sku'A1'@sku,y gives the parts x, then 'A1',
							// then ,y. The markers themselves never reach the command.
							String[] separado = commandLine.split ( "@sku", 3 );
							String parteUno = separado[0];
							String parteDos = separado[1];
							String parteTres = separado[2];
							//validar auotgenerar opcion
							
							if (lAutogen) {
								// Obtener prefijo y numero autogenerado
								int num = db.getInventarioNumConfig ( );
								// With prefix P and stored number 12, the candidate is P12 and 13
								// is stored as the next number.
								String pref = db.getInventarioPrefConfig ( );
								String autogen = pref+String.valueOf ( num ); // sku autogenerado
								db.setInventarioNumConfig ( num+1 );
								
								// Recorrer para validar que no exista 
								while (db.existSku ( autogen )) {
									// If P12 already exists, the loop tries P13 and stores 14, and
									// so on until existSku reports a free sku. Each number tried
									// is consumed in the settings.
									num = num+1;
									autogen = pref+String.valueOf ( num ); // sku autogenerado
									db.setInventarioNumConfig ( num+1 );
								}
								
								// reemplazar sku nuevo
								parteDos = "'"+autogen+"'";
								// The generated sku replaces the file's sku, quoted, between the
								// two outer parts.
								commandLine = parteUno+(parteDos)+parteTres;
								comandos.add ( commandLine );
								//fin autogenerado
								
							}else {
								// Si no hay autogenerado entonces verificar si el auto config esta enable
								if (db.getInventarioConfig ()) {
									// si el inventario auto config esta enabled entonces verificar si existe antes de agregar
									parteDos = parteDos.replace ( "'", "" );
									// The quotes are stripped so existSku receives the bare sku,
									// and they are added back when the line is rebuilt. Lines
									// whose sku already exists are dropped and are not counted in
									// the total.
									if(!db.existSku ( parteDos )) {
										// no existe entonces agregar el datos nomas a la cola
										commandLine = parteUno+("'"+parteDos+"'")+parteTres;
										comandos.add ( commandLine );
									}else {
										//no hacer nada y continuar, ojo esta verificacion se debe hacer solo si el config dice que se debe verificar y no permitir duplicados
										System.out.println ( "existe " + parteDos );										
									}
									
								}else {
									// si el auto config no esta enable entonces agregar sin validar
									commandLine = parteUno+(parteDos)+parteTres;
									// The file's sku is kept exactly as written, quotes included.
									comandos.add ( commandLine );
								}
							}	

							// enviar info a labels para indicar para verificar estado
							updateMessage(String.valueOf ( comandos.size () ));

						}else {
							// Any line without the marker rejects the whole file. The collected
							// commands are cleared so nothing is imported.
							System.out.println ( "no fue creado por brarania" );
							isCancelled = true;
							comandos.clear ();
							// Ends the counting task abnormally, so its success handler never
							// starts the import; the failure handler then reads isCancelled.
							Thread.currentThread().stop();
						}
					}
					fr.close();

				} catch (FileNotFoundException e) {
					Logger.getLogger(BraraniaErrorManager.class.getName ()).log(Level.SEVERE, null, e);
					new BraraniaErrorManager ( e );
				} catch(IOException ex) {
					Logger.getLogger(JImportFile.class.getName ()).log(Level.SEVERE, null, ex);
					new BraraniaErrorManager ( ex );
				}

				// Publishes the final number of queued commands, which becomes the total shown in
				// lblReg4.
				updateMessage(String.valueOf ( comandos.size () ));
				return null;

			}

		};

		Task<Void> taskImport = new Task<Void> (){
			// ------- metodo para importar los datos a la base --------

			@Override public Void call() throws InterruptedException {

				// With client id 0 every product is removed, otherwise only this client's rows.
				// This runs before the inserts, even if the counting task already deleted them.
				if(chk1.isSelected()) {
					if (client_id != 0) {
						db.execSQL ( "DELETE FROM PRODUCTS WHERE CLIENT_ID = '"+ varClientId + "' ;" );
					}else {
						db.execSQL ( "DELETE FROM PRODUCTS ;" );						
					}					
				}

				// Commands run in file order, and the message reports how many have run so far,
				// for example 3 after the third.
				for(int i = 0; i< comandos.size (); i++) {
					String commandLine = comandos.get ( i );
					db.execSQL( commandLine );
					updateMessage(String.valueOf(i+1));
				}

				return null;
			}
		};

		// The binding shows the live progress count until the success handler unbinds it and
		// writes the final size.
		lblReg2.textProperty().bind(taskImport.messageProperty());

		taskImport.setOnSucceeded(e -> {
			lblReg2.textProperty().unbind();
			lblReg2.setText ( String.valueOf(comandos.size () ) );
			lblAct2.setText ( "Finalizado!!!" );
		});

		lblReg4.textProperty().bind(taskTotal.messageProperty());

		// Only the counting thread starts now. The import thread is created here but started from
		// the counting task's success handler, so no insert runs before every line has been read.
		Thread thread = new Thread(taskTotal);
		thread.setDaemon(true);
		thread.start();
		Thread thread2 = new Thread(taskImport);
		thread2.setDaemon(true);

		// Unbinding is required before setText, because a bound label's text cannot be set
		// directly.
		taskTotal.setOnSucceeded(e -> {
			lblReg4.textProperty().unbind();
			lblReg4.setText ( String.valueOf(comandos.size () ) );
			lblAct2.setText ( "Importando productos a brarania" );
			thread2.start();

		});

		// Reached when a line lacked the marker or an exception escaped the counting task; the
		// dialog is shown only in the first case.
		taskTotal.setOnFailed(e -> {
			System.out.println("Terminado");
			if(isCancelled) {
				Dialogs.create()
				.title("Error: Archivo incompatible")
				.message("Este archivo no fue generado con la ultima version de brarania desktop")
				.actions(Dialog.ACTION_OK)
				.showError();
			}
			lblAct2.setText ( "Abortado!!!" );
		});

		// Shows the same dialog and status text if the counting task is cancelled.
		taskTotal.setOnCancelled(e -> {
			if(isCancelled) {
				Dialogs.create()
				.title("Error: Archivo incompatible")
				.message("Este archivo no fue generado con la ultima version de brarania desktop")
				.actions(Dialog.ACTION_OK)
				.showError();
			}
			lblAct2.setText ( "Abortado!!!" );
		});

	}

	/**
	 * Returns false at the first line without the client marker. An empty file has no lines to
	 * check, so it returns true.
	 */
	private boolean esArchivoValido (File f) throws IOException {
		try (Scanner s = new Scanner ( f )) {
			while (s.hasNextLine ()) {
				if (!s.nextLine ().contains ( "@[indroid;insert;client]" )) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * tipo selects the dialog: true shows the completion title in an error dialog, false shows the
	 * error title in a confirm dialog.
	 */
	public void fileAlert(String mensaje, Boolean tipo){

		if (tipo ) {
			Dialogs.create()
			.title("Operación Completada")
			.message(mensaje)
			.actions(Dialog.ACTION_OK)
			.showError();
		}else {
			Dialogs.create()
			.title("Error")
			.message(mensaje)
			.actions(Dialog.ACTION_OK)
			.showConfirm();
		}
	}



	/**
	 * Standalone example of binding a label to a task's message and replacing the text when the
	 * task succeeds.
	 */
	public class MessagingDemo {

		public void start(Stage stage) {
			Label label = new Label("message1");
			label.setPrefWidth (300);
			label.setPrefHeight(100);
			label.setText("action done");
			label.setText("calling method.. wait for some time");
			Task<Void> task = new Task<Void>() {
				@Override

				public Void call() throws InterruptedException {
					updateMessage("message2");
					// Publishes 300000 messages, 10 ms apart, then waits seven more seconds before
					// its last message.
					for (int i = 0; i < 300000; i++) {
						updateMessage("message2 " + String.valueOf(i));
						Thread.sleep( 10);
					}
					updateMessage("message3");
					Thread.sleep(7000);
					updateMessage("time consuming method is done with success");
					return null;
				}
			};
			label.textProperty().bind(task.messageProperty());
			task.setOnSucceeded(e -> {
				label.textProperty().unbind();
				label.setText("operation completed successfully");
			});
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			thread.start();
			stage.setScene(new Scene(label));
			stage.show();
		}
	}

}
