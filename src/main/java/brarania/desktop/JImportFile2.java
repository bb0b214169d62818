/*
 * Shows a small window that imports a text file of SQL statements into the local database through
 * DatabaseHandler, then reports whether the current client ended up with imported products. The
 * constructor builds the layout and blocks in showAndWait until the window closes. Clicking
 * Importar runs performImport, which chains two background Tasks: the first reads every line of
 * the file into a shared list, and only when it succeeds does the second join those lines into
 * statements and execute them. Progress labels are bound to each task's message, and the outcome
 * is left in estado for the caller to read through getResult once the constructor has returned.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class JImportFile2 {
    DatabaseHandler db = new DatabaseHandler();
    Boolean isCancelled = false;

    /**
     * Field initializers run before the constructor body, so db is already built here and the
     * client id, client list and name lookups all come from the database at construction time.
     */
    int client_id = db.getClienteId();
    String varClientId = String.valueOf(client_id);
    String varClientName = "GENERAL";
    ArrayList<Cliente> clientes = db.Obtener_Clientes();
    ArrayList<String> mostrarClientes = new ArrayList<>();
    ArrayList<Integer> mostrarId = new ArrayList<>();
    String varFileName = "";
    Stage mystage;
    int inventario_id;
    private DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");

    private final Label lblClient = new Label(varClientName);
    private final Label lblFileSource = new Label(varFileName);
    private final VBox vBox = new VBox();
    private final HBox hBoxTarget = new HBox();  
    private final HBox hBoxSource = new HBox();  
    private final HBox hBoxAction = new HBox();  
    private final VBox vBoxOpt = new VBox();
    private final HBox hBoxReg = new HBox();
    private final VBox vBoxBoton = new VBox();
    private final Label lblReg1 = new Label("Registros : ");  
    private final Label lblReg2 = new Label("0");  
    private final Label lblReg3 = new Label("de");  
    private final Label lblReg4 = new Label("0");

    private final Label lblAct1 = new Label("Acción : ");
    private final Label lblAct2 = new Label("");
    
    private final Button btnImportar = new Button("Importar");
    
    private final BorderPane pane = new BorderPane();
    /**
     * Stays -1 until a task handler finishes, and becomes 1 when the database reports imported
     * products for the client or 0 when it reports none or the read is aborted.
     */
    public int estado = -1;

    public int getResult(){
        return this.estado;
    }

    JImportFile2(Stage stage, String fileName, Boolean type, int inventario) {
        mystage = stage;
        this.inventario_id = inventario;

        String btnStyle = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        String lblStyleFile = "-fx-background-color: #c1c1c1; -fx-border-color: #eee; -fx-border-width: 1px; -fx-border-radius: 2; -fx-background-radius:2; -fx-padding: 2px 2px 2px 2px; -fx-text-fill: #fff;";
        String whiteStyle = "-fx-text-fill: #fff;";
        String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        varFileName = fileName;
        // A client id of 0 shows the fixed label GENERAL, and any other id asks the database for
        // the client's name.
        varClientName = (client_id == 0)?"GENERAL":db.getClienteName();
        System.out.println("cliente"+varClientName);
        System.out.println("id "+varClientId);
        mystage.setTitle("Importando Archivo de Productos !");
        btnImportar.setPadding(new Insets(10, 10, 10, 10));
        btnImportar.setStyle(btnStyle);
        btnImportar.setMinWidth(80);
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnImportar);
        vBoxBoton.setPadding(new Insets(100,20,20,40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
        
        btnImportar.setOnAction(new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent e) {
                // Disabling the button keeps a second click from starting another pair of tasks
                // over the same file while the first import is still running.
                btnImportar.setDisable(true);
                lblAct2.setText("Importando....!");
                performImport();
            }
        });
        lblClient.setMinSize(200, 20);
        lblClient.setStyle(lblStyleFile);

        lblFileSource.setMinSize(300, 35);
        lblFileSource.setStyle(lblStyleFile);

        hBoxTarget.setSpacing(5);
        hBoxTarget.setPadding(new Insets(5, 5, 5, 5));
        hBoxTarget.getChildren().add(lblClient);
        
        hBoxSource.setSpacing(5);
        hBoxSource.setPadding(new Insets(5, 5, 5, 5));
        hBoxSource.getChildren().add(lblFileSource);
        
        lblFileSource.setText(varFileName);
        lblClient.setText(varClientName);
        
        vBoxOpt.setSpacing(5);
        vBoxOpt.setPadding(new Insets(5, 5, 5, 5));

        lblAct1.setMinSize(80, 20);
        lblAct1.setStyle(whiteStyle);
        
        lblAct2.setMinSize(200, 20);
        lblAct2.setStyle(whiteStyle);
        
        hBoxAction.setSpacing(5);
        hBoxAction.setPadding(new Insets(5, 5, 5, 5));
        hBoxAction.getChildren().add(lblAct1);
        hBoxAction.getChildren().add(lblAct2);
        
        lblReg1.setMinSize(120, 20);
        lblReg1.setStyle(whiteStyle);
        
        lblReg2.setMinSize(80, 20);
        lblReg2.setAlignment(Pos.CENTER_RIGHT);
        lblReg2.setStyle(whiteStyle);
        
        lblReg3.setMinSize(30, 20);
        lblReg3.setAlignment(Pos.CENTER);
        lblReg3.setStyle(whiteStyle);
        
        lblReg4.setMinSize(80, 20);
        lblReg4.setAlignment(Pos.CENTER_LEFT);
        lblReg4.setStyle(whiteStyle);
        
        hBoxReg.setSpacing(5);
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        hBoxReg.getChildren().add(lblReg1);
        hBoxReg.getChildren().add(lblReg2);
        hBoxReg.getChildren().add(lblReg3);
        hBoxReg.getChildren().add(lblReg4);
  
        vBox.getChildren().add(hBoxTarget);
        vBox.getChildren().add(hBoxSource);
        vBox.getChildren().add(vBoxOpt);
        vBox.getChildren().add(hBoxAction);
        vBox.getChildren().add(hBoxReg);
        vBox.getChildren().add(vBoxBoton);
        pane.setStyle(stylePane);
        pane.getChildren().add(vBox);

        mystage.setScene(new Scene(pane, 450,350));
    
        // showAndWait blocks until one of the task handlers closes the stage, so estado is final
        // by the time the constructor returns.
        mystage.showAndWait();

    }

    private void  performImport() {
        String msg ="Importacion exitosa";
        File file = new File(varFileName);
        // Shared by both tasks: taskTotal fills it on its own thread, and taskImport only reads it
        // after taskTotal has succeeded, because th2 is started from that success handler.
        ArrayList<String> comandos = new ArrayList<>();
        lblAct2.setText("Calculando Lineas del Archivo a importar");
        //Task to read the file and count its lines
        final Task<Void> taskTotal = new Task<Void>(){
            @Override
            public Void call() throws InterruptedException {
                try {
                    FileReader fr = new FileReader(file.getAbsoluteFile().toString());
                    Scanner sc = new Scanner(fr);

                    int lineas = 0;
                    while (sc.hasNextLine()) {
                        String linea = sc.nextLine();
                        comandos.add(linea);
                        // updateMessage coalesces updates onto the FX thread, so lblReg4 may skip
                        // intermediate counts while reading, and the final count is set after
                        // unbinding.
                        updateMessage(String.valueOf(comandos.size())); 
                    }
                    fr.close();
                } catch (FileNotFoundException ex) {
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
                    new BraraniaErrorManager(ex);
                } catch (IOException ex) {
                    Logger.getLogger(JImportFile2.class.getName()).log(Level.SEVERE, null, ex);
                    new BraraniaErrorManager(ex);
                }
                updateMessage(String.valueOf(comandos.size())); 
                return null;
            }

        };
        final Task<Void> taskImport = new Task<Void>(){
            @Override
            public Void call() throws InterruptedException {
                String commandLine = "";
                // Lines are concatenated with a space until the text ends with ';', so "INSERT
                // INTO t" followed by "VALUES (1);" runs as one statement "INSERT INTO t VALUES
                // (1);". Text after the last ';' is accumulated but never passed to execSQL.
                for (int i = 0; i < comandos.size(); i++) {
                    commandLine += comandos.get(i);
                    if (commandLine.endsWith(";")){
                        db.execSQL(commandLine);                        
                        commandLine = "";
                    }else{
                        commandLine+=" ";
                    }
                    // Reports i+1, so the label shows the number of lines consumed, counted from
                    // 1.
                    updateMessage(String.valueOf(i+1)); 
                }


                return null;
            }

        };
        lblReg2.textProperty().bind(taskImport.messageProperty());

        // The label must be unbound before setText, because a bound property cannot be set
        // directly. The client id is parsed back from its string copy to ask for the product
        // count.
        taskImport.setOnSucceeded((WorkerStateEvent e) -> {
            lblReg2.textProperty().unbind();
            lblReg2.setText(String.valueOf(comandos.size()));
            lblAct2.setText("Finalizado!!!");
            if(db.getImportProducts(Integer.valueOf(varClientId)) > 0){
                estado = 1;
            }else{
                estado = 0;
            }
            mystage.close();
        });
        lblReg4.textProperty().bind(taskTotal.messageProperty());
        Thread th = new Thread(taskTotal);
        th.setDaemon(true);
        th.start();

        // Created here but started only in taskTotal's success handler, so the import never begins
        // before all lines are loaded.
        final Thread th2 = new Thread(taskImport);
        th2.setDaemon(true);

        taskTotal.setOnSucceeded((WorkerStateEvent e) -> {
            lblReg4.textProperty().unbind();
            lblReg4.setText(String.valueOf(comandos.size()));
            lblAct2.setText("Importando productos a brarania");
            th2.start();
        });
        // Runs if call throws something other than the caught file exceptions. It shows the
        // incompatible-file error, marks the result 0 and closes the window, so taskImport never
        // starts.
        taskTotal.setOnFailed((WorkerStateEvent e) -> {
                System.out.println("Terminado");
                if( isCancelled = true){
                    Dialogs.create().title("Error: Archivo incompatible")
                        .message("Este archivo no fue generado con la ultima version de brarania desktop")
                        .actions(Dialog.ACTION_OK).showError();
                }
                lblAct2.setText("Abortado!!!");
                estado = 0;
                mystage.close();
        });
        // Same outcome as the failure path, for a cancelled read.
        taskTotal.setOnCancelled((WorkerStateEvent e) -> {
                
            if( isCancelled = true){
            Dialogs.create().title("Error: Archivo incompatible")
                    .message("Este archivo no fue generado con la ultima version de brarania desktop")
                    .actions(Dialog.ACTION_OK).showError();
            }
            lblAct2.setText("Abortado!!!");
            estado = 0;
            mystage.close();
        });
    }

    /**
     * Binds a label to a task's message while the task counts through 300000 steps with a 10 ms
     * sleep each, then waits 7 seconds. On success it unbinds the label and sets a completion
     * text.
     */
    public class MessagingDemo {
     public void start(final Stage stage) {
      final Label label = new Label("message1");
      label.setPrefWidth(300);
      label.setPrefHeight(100);
      label.setText("action done");
      label.setText("calling method.. wait for some time");
      final Task<Void> task = new Task<Void>() {
       @Override public Void call() throws InterruptedException {
        updateMessage("message2");
        for (int i = 0; i < 300000; i++) {
         updateMessage("message2 " + String.valueOf(i));
         Thread.sleep(10);
        }
        updateMessage("message3");
        Thread.sleep(7000);
        updateMessage("time consuming method is done with success");
        return null;
       }
      };
      label.textProperty().bind(task.messageProperty());
      task.setOnSucceeded((WorkerStateEvent e) -> {
       label.textProperty().unbind();
       label.setText("operation completed successfully");
      });
      final Thread th = new Thread(task);
      th.setDaemon(true);
      th.start();
      stage.setScene(new Scene(label));
      stage.show();
     }
    }


/**
 * Shows msg in a dialog with only an OK action, and the type flag selects both the title and the
 * kind of dialog.
 */
public void fileAlert(String msg, Boolean type){
    if(type){
        Dialogs.create().title("Operación Completada").message(msg).actions(Dialog.ACTION_OK).showError();
    }else{
         Dialogs.create().title("Error").message(msg).actions(Dialog.ACTION_OK).showConfirm();
    }
}



}
