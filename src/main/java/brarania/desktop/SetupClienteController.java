/*
 * Drives the client setup screen. It loads and saves the inventary options (enabled, search by sku
 * or name, sku auto-generation with prefix and counter) through DatabaseHandler, and exports the
 * current client's products to a .sql file once a password is accepted. It also copies products
 * from another client into the current one on a background Task. Call initData with the owning
 * Stage before exportProducts or importProducts, since their file choosers use its window. The
 * fields canExit and msg are shared between the import window, its task and the task's completion
 * handlers.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.ProductoBak;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class SetupClienteController implements Initializable {

  /**
   * Owning stage passed in through initData; exportProducts and importProducts dereference it, so
   * it must be set first.
   */
  private Stage stage;
  ScreensController myController;
  DatabaseHandler db;
  boolean lborrar = false;
  boolean lAutogen = false;
  public Boolean refrescar = false;
  /**
   * Becomes false while an import task runs; the import window's close-request handler reads it to
   * refuse closing.
   */
  Boolean canExit = true;
  /**
   * Text shown when the local import succeeds; the import task swaps it for a duplicate notice
   * when it skips any product, and it keeps that value for later imports on this controller.
   */
  String msg = "Importacion exitosa";

  @FXML CheckBox chkInventario;
  @FXML VBox boxActivar;
  @FXML HBox boxAutogen;
  @FXML CheckBox chkAutogenerar;
  @FXML RadioButton rdSku;
  @FXML RadioButton rdNombre;
  @FXML Button btnSave;
  @FXML TextField txtPref, txtNum;
  /**
   * Password gate for export: getPassword sets it to true on a correct entry, and it is never set
   * back to false, so later exports skip the prompt.
   */
  private Boolean result = false;


  public void setScreenParent(ScreensController screenParent){
        myController = screenParent;
  }

  @Override
  public void initialize(URL url, ResourceBundle rb) {

    // Reads the stored inventary settings into the controls; when inventary is off, the search and
    // auto-generation settings are neither read nor shown.
    db = new DatabaseHandler();
    //Setup inicial de opción "Productos" en app
    if(db.getInventarioConfig()){
      boxActivar.setVisible(true);
      chkInventario.setSelected(true);
      //Metodo de búsqueda, sku por defecto.
      if(db.getInventarioBuscarConfig()==0){
        rdSku.setSelected(true);
        rdNombre.setSelected(false);
      }else{
        rdSku.setSelected(false);
        rdNombre.setSelected(true);
      }

      // With auto-generation on, the stored prefix and next counter are shown, e.g. prefix "P" and
      // counter 12 fill the two fields with "P" and "12".
      if(db.getInventarioAutoConfig()){
        String pref = db.getInventarioPrefConfig();
        int num = db.getInventarioNumConfig();
        chkAutogenerar.setSelected(true);
        boxAutogen.setVisible(true);
        txtPref.setPromptText("Prefijo");
        txtPref.setText(pref);
        txtNum.setPromptText("Número autoincremental");
        txtNum.setText(String.valueOf(num));
      }else{
        boxAutogen.setVisible(false);
      }

    }else{
      boxActivar.setVisible(false);
      chkInventario.setSelected(false);
    }

  }

  /**
   * Stores the stage that later becomes the owner window of the export and import file choosers.
   */
  public void initData(final Stage stageRoot){
    stage = stageRoot;
  }

  @FXML
  private void setInventario(){
    db = new DatabaseHandler();
    // The checkbox value is persisted at once, before the UI is refreshed, so the screen reflects
    // the value just saved.
    db.setInventarioConfig(chkInventario.isSelected());
    if(chkInventario.isSelected()){
      boxActivar.setVisible(true);
      rdSku.setDisable(false);
      rdNombre.setDisable(false);
      //Metodo de búsqueda, sku por defecto.
      if(db.getInventarioBuscarConfig()==0){
        rdSku.setSelected(true);
        rdNombre.setSelected(false);
      }else{
        rdSku.setSelected(false);
        rdNombre.setSelected(true);
      }
      if(db.getInventarioAutoConfig()){
        String pref = db.getInventarioPrefConfig();
        int num = db.getInventarioNumConfig();
        chkAutogenerar.setSelected(true);
        boxAutogen.setVisible(true);
        txtPref.setPromptText("Prefijo");
        txtPref.setText(pref);
        txtNum.setPromptText("Número autoincremental");
        txtNum.setText(String.valueOf(num));
      }else{
        boxAutogen.setVisible(false);
      }

    }else{
      boxActivar.setVisible(false);
      // Turning inventary off disables both search radio buttons but leaves the stored search
      // method as it was.
      rdSku.setDisable(true);
      rdNombre.setDisable(true);
    }
  }

  @FXML
  private void setAutogenerar(){
    db = new DatabaseHandler();
    // Saves the auto-generation flag immediately; when on, the box is filled from the stored
    // prefix and counter, not from whatever was typed earlier.
    db.setInventarioAutoConfig(chkAutogenerar.isSelected());
    if(chkAutogenerar.isSelected()){
      boxAutogen.setVisible(true);
      String pref = db.getInventarioPrefConfig();
      int num = db.getInventarioNumConfig();
      chkAutogenerar.setSelected(true);
      boxAutogen.setVisible(true);
      txtPref.setPromptText("Prefijo");
      txtPref.setText(pref);
      txtNum.setPromptText("Número autoincremental");
      txtNum.setText(String.valueOf(num));
    }else{
      boxAutogen.setVisible(false);
    }
  }

  @FXML
  private void setBusquedaSku(){
    // The other radio button is cleared by hand so only one search method is selected, then 0 is
    // stored as the sku method.
    rdNombre.setSelected(false);
    db = new DatabaseHandler();
    db.setInventarioBuscarConfig(0);
  }

  @FXML
  private void setBusquedaNombre(){
    // Mirrors setBusquedaSku: clears the sku option and stores 1 for search by name.
    rdSku.setSelected(false);
    db = new DatabaseHandler();
    db.setInventarioBuscarConfig(1);
  }

  @FXML
  private void saveNumerador(){
    // Writes the prefix and counter typed in the auto-generator box; nothing is validated beyond
    // the integer parse.
    db = new DatabaseHandler();
    String pref = txtPref.getText().toString();
    if(pref.isEmpty()){
      db.setInventarioPrefConfig("");
    }else{
      db.setInventarioPrefConfig(txtPref.getText().toString());
    }
    // Integer.parseInt throws NumberFormatException for empty or non-numeric text, so nothing
    // reaches the alert and the counter is not saved, while the prefix was already stored.
    db.setInventarioNumConfig(Integer.parseInt(txtNum.getText().toString()));
    alert("Auto-Generador de codigos de inventario guardado", false);
  }

  @FXML
  private void exportProducts() throws IOException {

    // Opens the modal password window only until one entry succeeds; getPassword blocks until it
    // closes, so result is final by the next check.
    if(!result){
      getPassword();
    }

    if(result){

      // Uses the db created in initialize or by an earlier handler to read the current client id
      // for the product filter.
      String varClientId = String.valueOf(db.getClienteId());
      String cQuery = "INSERT INTO PRODUCTS( name, _describe, cost, unit, modified, created, active, sku, client_id ) VALUES (";
      final FileChooser fileChooser = new FileChooser();
      final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
      fileChooser.getExtensionFilters().add(extFilter);
      // A cancelled save dialog returns null, so the export stops without writing anything.
      File file = fileChooser.showSaveDialog(stage.getScene().getWindow());
      if(file == null){
        return;
      }
      File exportfile = new File("braraNia.sql");
      // One timestamp is taken per export, so every line gets the same modified and created value.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Date date = new Date();

      //Obtencion de Informacion.
      db = new DatabaseHandler();
      // getProducts receives a raw where clause, here limited to the current client's rows.
      ArrayList<ProductoBak> prod = db.getProducts(" where client_id = "+varClientId+" ");

      FileWriter writer = null;
      // FileWriter truncates any existing file at the chosen path before the lines are written.
      writer = new FileWriter(file.getAbsoluteFile());
      BufferedWriter bufferedWriter = new BufferedWriter(writer);

      // Escritura de informacion de producto a archivo.
      for(ProductoBak productos:prod) {
          String Final = cQuery;
          ProductoBak producto = productos;
          Final = Final + "'"+escapeSql(producto.getName())+"'";
          Final = Final + ",'"+escapeSql(producto.getDescribe())+"'";
          Final = Final + "," +String.valueOf(producto.getCost()) ;
          Final = Final + ",'"+escapeSql(producto.getUnit())+"'";
          Final = Final + ",'"+dateFormat.format(date)+"'";
          Final = Final + ",'"+dateFormat.format(date)+"'";
          // Each line is one INSERT whose text values pass through escapeSql, while cost and
          // active are written bare as numbers.
          Final = Final + "," +String.valueOf(producto.getActive()) ;
          // The sku is wrapped in @sku markers, and the client id is written as the token
          // @[brarania;insert;client] rather than varClientId. Exported lines therefore carry no
          // client id and are not plain SQL until those markers are replaced.
          Final = Final + ",@sku'"+escapeSql(producto.getSku())+"'@sku";
          // A literal placeholder token is written where the client id column value belongs.
          Final = Final + ",@[indroid;insert;client]);";
          bufferedWriter.write(Final);
          bufferedWriter.newLine();
      }

      // Closing the BufferedWriter flushes the buffered lines and closes the underlying
      // FileWriter.
      bufferedWriter.close();

      File f = new File(file.getAbsoluteFile().toString());
      // Success is judged only by the path existing as a regular file after writing.
      if(f.isFile()){
          fileAlert("Se ha creado el archivo \n\n "+file.getAbsoluteFile().toString(), true);
      }else{
          fileAlert("Error Creando Archivo \n\n "+file.getAbsoluteFile().toString(), false);
      }
    }


  }

  @FXML
  private void importProducts() throws IOException {

    // Only .sql files are offered; a cancelled dialog returns null and the method ends.
    final FileChooser fileChooser = new FileChooser();
    final FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
    fileChooser.getExtensionFilters().add(extFilter);
    StringBuffer sb = new StringBuffer();
    File file = fileChooser.showOpenDialog(stage.getScene().getWindow());
    if(file == null){
      return;
    }
    String archivo = file.getPath();

    // The chosen path and false go to JImportFile; this method does nothing more after
    // constructing it.
    JImportFile jimport = new JImportFile(archivo, false);
  }

  public void alert(String mensaje, Boolean tipo){
    // A true tipo shows an error-styled dialog and false a confirmation-styled one, both with the
    // same title and a single OK action.
    if(tipo){
      Dialogs.create().title("Error").message(mensaje).actions(Dialog.ACTION_OK).showError();
    }else{
      Dialogs.create().title("Error").message(mensaje).actions(Dialog.ACTION_OK).showConfirm();
    }
  }

  public void fileAlert(String mensaje, Boolean tipo){
    // Same choice of dialog as alert, with a different title on the true branch.
    if(tipo){
      Dialogs.create().title("Operación Completada").message(mensaje).actions(Dialog.ACTION_OK).showError();
    }else{
      Dialogs.create().title("Error").message(mensaje).actions(Dialog.ACTION_OK).showConfirm();
    }
  }

  //Duplica las comillas simples para usar el texto dentro de un literal SQL
  private static String escapeSql(String text){
    // A null stays null, and when concatenated between quotes it becomes the text 'null', e.g. for
    // a product with no unit.
    return text == null ? null : text.replace("'", "''");
  }

  @FXML
  private void importLocal() throws IOException {

    // This local handler shadows the db field; the listener, task and completion handlers below
    // all use this instance.
    DatabaseHandler db = new DatabaseHandler();
    int varClientId = db.getClienteId();
    String varClientName = db.getClienteName();
    ArrayList<Cliente> clientes = db.Obtener_Clientes();
    ArrayList<String> mostrarClientes = new ArrayList<String>();
    ArrayList<Integer> mostrarId = new ArrayList<Integer>();

    Stage mystage = new Stage();
    mystage.setTitle("Seleccione un Producto ");
    Label lblTarget = new Label("Cliente Destino: ");
    Label lblSource = new Label("Cliente Fuente: ");
    CheckBox chk1 = new CheckBox("Borrar productos actuales ?");
    CheckBox chk2 = new CheckBox("Cambiar sku por autogenerados ?");
    Label lblClient = new Label(varClientName);
    ChoiceBox cbSource = new ChoiceBox();
    VBox vBox = new VBox();
    HBox hBoxTarget = new HBox();
    HBox hBoxSource = new HBox();
    VBox vBoxOpt = new VBox();
    HBox hBoxReg = new HBox();
    Label lblReg1 = new Label("Registros : ");
    Label lblReg2 = new Label("0");
    Label lblReg3 = new Label("de");
    Label lblReg4 = new Label("0");
    Button btnImportar = new Button("Importar");
    btnImportar.setPadding( new Insets(5, 5, 5, 5) );
    String Style    = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";

    btnImportar.setStyle(Style);

    //Configuracion de widget´s
    lblTarget.setMinSize(120, 25);
    lblTarget.setStyle("-fx-text-fill: #fff; ");
    lblClient.setMinSize(200, 20);
    lblClient.setStyle("-fx-background-color: #c1c1c1; -fx-border-color: #eee; -fx-border-width: 1px; -fx-border-radius: 2; -fx-background-radius:2; -fx-padding: 2px 2px 2px 2px; -fx-text-fill: #fff;");
    lblSource.setMinSize(120, 20);
    lblSource.setStyle("-fx-text-fill: #fff;");
    cbSource.setMinSize(200, 35);
    cbSource.setStyle("-fx-background-color: #c1c1c1; -fx-border-color: #eee; -fx-border-width: 1px; -fx-border-radius: 2; -fx-background-radius:2; -fx-padding: 2px 2px 2px 2px; -fx-text-fill: #fff;");
    btnImportar.setMinWidth(80);
    lblReg1.setMinSize(120, 20);
    lblReg1.setStyle("-fx-text-fill: #fff;");
    lblReg2.setMinSize(80, 20);
    lblReg2.setAlignment(Pos.CENTER_RIGHT);
    lblReg2.setStyle("-fx-text-fill: #fff;");
    lblReg3.setMinSize(30, 20);
    lblReg3.setAlignment(Pos.CENTER);
    lblReg3.setStyle("-fx-text-fill: #fff;");
    lblReg4.setMinSize(80, 20);
    lblReg4.setAlignment(Pos.CENTER_LEFT);
    lblReg4.setStyle("-fx-text-fill: #fff;");
    chk1.setMinSize(250, 20);
    chk1.setStyle("-fx-text-fill: #fff;");
    chk2.setMinSize(300, 20);
    chk2.setStyle("-fx-text-fill: #fff;");

    // The sku-replacement option is only offered when auto-generation is enabled in the stored
    // settings.
    if(db.getInventarioAutoConfig()){
      chk2.setDisable(false);
    }else{
      chk2.setDisable(true);
    }

    VBox vBoxBoton = new VBox();
    vBoxBoton.setMinWidth(450);
    vBoxBoton.setMinHeight(100);
    btnImportar.setPadding( new Insets(10, 10, 10, 10) );
    vBoxBoton.setSpacing(15);
    vBoxBoton.getChildren().add(btnImportar);

    // Builds two parallel lists, names for the choice box and ids at the same positions, skipping
    // the current client so it can never be its own source.
    for (int i = 0; i < clientes.size(); i++) {
      //Exclusion del cliente actual del origen para importar
      if(clientes.get(i).getID()!=varClientId){
        mostrarClientes.add((String)clientes.get(i).getName());
        mostrarId.add((int)clientes.get(i).getID());
      }
    }

    // With no other client there is nothing to import from, so no window is opened.
    if(mostrarClientes.size()==0){
      return;
    }

    // The first other client is preselected and its product count shown as the total; lblReg2
    // stays at 0 until an import runs.
    cbSource.setValue(mostrarClientes.get(0));

    ArrayList<Integer> tempClient = new ArrayList<Integer>();
    tempClient.add(mostrarId.get(0));
    lblReg4.setText(String.valueOf(db.getTotalProducts(tempClient, false, false)));
    cbSource.getItems().clear();
    cbSource.getItems().addAll(mostrarClientes);


    hBoxTarget.setSpacing(5);
    hBoxTarget.setPadding( new Insets(5, 5, 5, 5) );
    hBoxTarget.getChildren().add(lblTarget);
    hBoxTarget.getChildren().add(lblClient);

    hBoxSource.setSpacing(5);
    hBoxSource.setPadding( new Insets(5, 5, 5, 5) );
    hBoxSource.getChildren().add(lblSource);
    hBoxSource.getChildren().add(cbSource);

    vBoxOpt.setSpacing(5);
    vBoxOpt.setPadding( new Insets(5, 5, 5, 5) );
    vBoxOpt.getChildren().add(chk1);
    vBoxOpt.getChildren().add(chk2);

    hBoxReg.setSpacing(5);
    hBoxReg.setPadding( new Insets(5, 5, 5, 5) );
    hBoxReg.getChildren().add(lblReg1);
    hBoxReg.getChildren().add(lblReg2);
    hBoxReg.getChildren().add(lblReg3);
    hBoxReg.getChildren().add(lblReg4);

    //Adicion de widget's
    vBox.getChildren().add(hBoxTarget);
    vBox.getChildren().add(hBoxSource);
    vBox.getChildren().add(vBoxOpt);
    vBox.getChildren().add(hBoxReg);

    vBox.getChildren().add(vBoxBoton);

    //Alignmento de widget´s
    hBoxReg.setPadding( new Insets(50, 20, 20, 20) );
    vBoxBoton.setPadding( new Insets(100, 20, 20, 40) );
    vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

    // Each change of source recounts that client's products by index into mostrarId and disables
    // Importar when the source has none.
    cbSource.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>() {
        @Override
        public void changed(ObservableValue<? extends Number> observableValue, Number posAnt, Number posAct) {
            Integer pos = (Integer) posAct;
            ArrayList<Integer> tempClient = new ArrayList<Integer>();
            tempClient.add(mostrarId.get(pos));
            int regs = db.getTotalProducts(tempClient, false, false);
            lblReg4.setText(String.valueOf(regs));
            if(regs>0){
              btnImportar.setDisable(false);
            }else{
              btnImportar.setDisable(true);
            }
        }
    });

    //Do not allow the window to be closed while the import is running
    mystage.setOnCloseRequest(new EventHandler<WindowEvent>() {
        @Override
        public void handle(WindowEvent event) {
          // While canExit is false the close event is consumed and the stage shown again, so the
          // window stays open until the task ends.
          if(!canExit) {
            event.consume();
            mystage.show();
          }
        }
    });

    // Runs on a background thread started by btnImportar, reading the checkboxes and selected
    // source as they are at that moment.
    Task<Void> taskImport = new Task<Void>() {
      @Override
      public Void call() throws InterruptedException {

        ArrayList<String> mostrarClientes = new ArrayList<String>();

        //Si selecciona borrar productos del cliente actual
        if(chk1.isSelected()){
          // Deletes the current client's products before reading the source, so the copied rows
          // are added to an emptied list.
          db.execSQL("DELETE FROM PRODUCTS WHERE CLIENT_ID = '"+varClientId+"' ;");
        }
        int pos = cbSource.getSelectionModel().getSelectedIndex();
        // The choice box index maps to the client id through mostrarId, built in the same order as
        // the names.
        int idImport = (int) mostrarId.get(pos);

         //Obtencion de Informacion.
        ArrayList<ProductoBak> productos = db.getProducts(" where Client_id = "+String.valueOf(idImport));

        String mainQuery = "INSERT INTO PRODUCTS( name, _describe, cost, unit, modified, created, active, sku, client_id ) VALUES (";

        for (int i = 0; i < productos.size(); i++) {
          String Final = mainQuery;
          // A new timestamp is taken per product, so modified and created can differ between rows
          // of one import.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          Date date = new Date();
          ProductoBak producto = productos.get(i);

          //Autogenerar los nuevos codigos de Inventario
          if(chk2.isSelected()){
            //Obtencion de configuracion de autogenerado
            int num = db.getInventarioNumConfig();
            String pref = db.getInventarioPrefConfig();
            // Example: prefix "P" and stored counter 7 give "P7" and store 8; if "P7" exists, the
            // loop tries "P8" and stores 9, stopping at the first unused sku.
            String autogen = pref+String.valueOf(num);
            db.setInventarioNumConfig(num+1);

            while(db.existSku(autogen)){//Verifica que el id generado no exista en DB.
              num++;
              autogen = pref+String.valueOf(num);
              db.setInventarioNumConfig(num+1);
            }

            // The generated sku replaces the source sku only in this copied object before the
            // INSERT text is built.
            producto.setSku(autogen);
          }

            Final = Final + "'"+escapeSql(producto.getName())+"'";
            Final = Final + ",'"+escapeSql(producto.getDescribe())+"'";
            Final = Final + "," +String.valueOf(producto.getCost()) ;
            Final = Final + ",'"+escapeSql(producto.getUnit())+"'";
            Final = Final + ",'"+dateFormat.format(date)+"'";
            Final = Final + ",'"+dateFormat.format(date)+"'";
            Final = Final + "," +String.valueOf(producto.getActive()) ;
            Final = Final + ",'"+escapeSql(producto.getSku())+"'";
            // The current client id is appended as a plain number, so the rows land in the
            // destination client.
            Final = Final + "," + varClientId + ");";
            // Rows whose sku already exists are skipped rather than inserted, and the final
            // message reports that some were ignored.
            if(!db.existSku(producto.getSku())){
              db.execSQL(Final);
            }else{
              msg = "Opereación culminada (algunos elementos fueron ignorados por estar repetidos.)";
            }

            // The message carries the count processed so far; lblReg2 is bound to it, so the
            // window shows progress such as 3 of 10.
            updateMessage(String.valueOf(i+1)); //Actualiza valor
        }

        return null;
      }
    };

    // Runs on the JavaFX thread after call returns; lblReg2 must be unbound before setText, since
    // a bound property cannot be set.
    taskImport.setOnSucceeded(e ->
    {
      lblReg2.textProperty().unbind();
      int pos = cbSource.getSelectionModel().getSelectedIndex();
      ArrayList<Integer> tempClientSource = new ArrayList<Integer>();
      tempClientSource.add(mostrarId.get(pos));
      // Both counters are set to the source client's product count, not to the number of rows
      // inserted.
      int regs = db.getTotalProducts(tempClientSource, false, false);
      lblReg4.setText(String.valueOf(regs));
      lblReg2.setText(String.valueOf(regs));
      alert(msg, true);
      canExit = true;
      mystage.close();
      // Refreshes the counter field on the main screen, since auto-generation may have advanced
      // it.
      int num = db.getInventarioNumConfig();
      txtNum.setText(String.valueOf(num));
    });

    // On failure the progress label is released and closing is allowed again before the window is
    // closed.
    taskImport.setOnFailed(e -> {
      lblReg2.textProperty().unbind();
      alert("Error en la importación", true);
      canExit = true;
      mystage.close();
    });

    btnImportar.setOnAction(
      new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          // Disabling the button keeps this Task from being started twice, as a Task can run only
          // once.
          btnImportar.setDisable(true);
          lblReg2.textProperty().bind(taskImport.messageProperty());
          canExit = false;
          Thread thread = new Thread(taskImport);
          // A daemon thread does not keep the JVM alive if the application exits during an import.
          thread.setDaemon(true);
          thread.start();
        }
      }
    );

    String stylePane    = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
    BorderPane pane = new BorderPane();
    pane.setStyle(stylePane);
    pane.getChildren().add(vBox);
    mystage.setScene(new Scene(pane, 450, 350));
    // showAndWait blocks importLocal until this window closes.
    mystage.showAndWait();
  }

  /**
   * Builds a modal password prompt whose only effect is to set result when the entry is accepted.
   */
  @SuppressWarnings("unchecked")
  private void getPassword(){

    Stage passwordStage = new Stage();
    passwordStage.setResizable(false);
    passwordStage.setTitle("");
    Label lbl1 = new Label("Ingrese password: ");
    PasswordField passwordField = new PasswordField();

    Button btnOk = new Button("Habilitar Opción");
    btnOk.setOnAction(
      new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            // WindowsPrefs.esClave compares the entry against the value kept under the key
            // cliente.pass; a rejected entry leaves result unchanged.
            if(WindowsPrefs.esClave("cliente.pass", passwordField.getText())){
              result = true;
            }
            // The window closes after any attempt, so a wrong password gives no retry until the
            // next export.
            passwordStage.close();
        }
      }
    );

    //Style del boton
    btnOk.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
    btnOk.setPadding( new Insets(10, 10, 10, 10) );

    VBox vBox = new VBox();
    VBox vBoxBoton = new VBox();
    vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);
    HBox hBox = new HBox();
    hBox.setSpacing(5);
    hBox.setPadding( new Insets(5, 5, 5, 5) );
    hBox.getChildren().add(lbl1);
    hBox.getChildren().add(passwordField);
    vBox.getChildren().add(hBox);
    vBoxBoton.getChildren().add(btnOk);
    vBox.getChildren().add(vBoxBoton);

    BorderPane pane = new BorderPane();
    pane.setTop(vBox);

    //Color de fondo del borderpane
    String Style    = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

    pane.setStyle(Style);
    Scene scene = new Scene( pane, 400, 150 );

    lbl1.setStyle("-fx-text-fill: #fff;");

    passwordStage.setScene(scene);
    // Application-modal, so the main screen cannot be used until the prompt closes, and
    // showAndWait returns only then.
    passwordStage.initModality(Modality.APPLICATION_MODAL);
    passwordStage.initStyle(StageStyle.UTILITY);
    passwordStage.showAndWait();
  }

}
