package brarania.desktop;
import brarania.desktop.models.Inventario;
import brarania.desktop.models.TranLine;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javax.swing.Timer;

/**
 * Controller for creating or updating an inventory (inventario_id 0 means new); saving can also
 * write a replayable backup file of its lines.
 */
public class NuevoInventarioController implements Initializable {
    public javax.swing.Timer t;
    public String timeString = "";
    DatabaseHandler db;
    private Boolean lBackup = true;
    int varClientId;
    private String varClientName;
    private Double varTotal = 0.0;
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;
    private Stage stage;
    private int inventario_id;
    /**
     * When true, saving reloads the lines from the temporary table and ignores any lines already
     * held in arrayLineas.
     */
    boolean load = true;
    @FXML
    DatePicker txtFecha;
    @FXML
    TextArea txtComentario;
    @FXML
    Button btnSave;
    private Boolean result = false;

    @FXML
    private void saveInventario() {
        // Disabled first so a second click cannot save twice while the backup dialog blocks.
        btnSave.setDisable(true);
        if(load)
        arrayLineas = db.Obtener_Lineas_temp(inventario_id,varClientId);
        lasLineas = FXCollections.observableArrayList(arrayLineas);
        calcularTotal();
        Inventario inv = new Inventario();
        inv.setClientId(varClientId);
        inv.setClientName(varClientName);
        inv.setDescribe(txtComentario.getText().toString());
        inv.setType("IV");
        inv.setMount(varTotal);
        int trans_id = 0;
        // Stopped before timeString is copied into inv, so the stored elapsed time stays fixed.
        if (t != null) t.stop();

        //Fecha de inventario
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
        // txtFecha must hold a value; LocalDate.toString gives yyyy-MM-dd, which is the pattern
        // inFormat parses.
        String dateInString = txtFecha.getValue().toString();
        Date date = new Date();
        try {
            date = inFormat.parse(dateInString);
            // Adds 30 days (30 × 86,400,000 ms = 2,592,000,000). If parsing fails, date stays at
            // the current moment, with no 30 days added.
            date.setTime(date.getTime()+2592000000L);
        } catch (ParseException e) { e.printStackTrace(); }
        // The next date is one calendar month from now, not from txtFecha, so it can differ from
        // the 30-day date sent to the client at the end.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 1);
        System.out.println("fecha proxima " + outFormat.format(cal.getTime()));


        inv.setDate(txtFecha.getValue().toString());
        inv.setNext(outFormat.format(cal.getTime()));
        inv.setEllapsed(timeString); 
        if (inventario_id == 0) {
            System.out.println("creando!!!!!");
            // The insert must come before zap_temp clears the temporary lines. The new id is taken
            // as the client's latest inventory.
            db.Agregar_Inventario(inv);
            db.zap_temp();
            trans_id = db.getUltimoInventario(varClientId);
        } else {
            inv.setId(inventario_id);
            System.out.println("actualizando!!!!!");
            // Only the update path attaches arrayLineas to inv.
            inv.setInvLines(arrayLineas);
            db.Actualizar_Inventario(inv);
            trans_id = inventario_id;
            System.out.println("actualizado!!!!!");
        }
        System.out.println("saving!!!!!");
        if (lBackup) {
            // An effectively final copy, so the anonymous Task can read it.
            int finalId = trans_id;

            String mainBorder = "-fx-background-color: #25CE58; "
                    + "-fx-font: 16px Tahoma; -fx-text-fill: #fff;"
                    + "-fx-border-insets: 0 0 0 0; "
                    + "-fx-border-color: #1f1f1f; "
                    + " -fx-border-width: 2; ";
            String stylePane = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff";
            Stage mystage = new Stage();
            mystage.initStyle(StageStyle.UNDECORATED);
            StackPane stackPane = new StackPane();
            ProgressIndicator loadingIndicator = new ProgressIndicator();
            mystage.setTitle(" Cargando Lista inventario Anterior ");
            VBox vBox = new VBox();
            HBox indicatorBox = new HBox();
            HBox hBox = new HBox();
            Label label1 = new Label("");
            Label text = new Label("");
            loadingIndicator.setPrefWidth(120);
            loadingIndicator.setPrefHeight(120);
            loadingIndicator.setMinSize(120, 120);
            loadingIndicator.setStyle("-fx-base: #ececec;"
                    + "-fx-background: derive(-fx-base,26.4%);"
                    + "-fx-control-inner-background: derive(-fx-base,80%);"
                    + " -fx-accent: #FFF;");
            indicatorBox.getChildren().add(loadingIndicator);
            indicatorBox.setAlignment(Pos.CENTER);
            indicatorBox.setMinWidth(350);
            indicatorBox.setPadding(new Insets(10, 50, 10, 50));
            vBox.setSpacing(20);
            hBox.setSpacing(5);
            hBox.setMinWidth(320);
            hBox.setAlignment(Pos.CENTER);
            hBox.setStyle(stylePane);
            label1.setMinWidth(000);
            text.setMinWidth(240);
            label1.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
            text.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
            text.setTextAlignment(TextAlignment.CENTER);
            text.setContentDisplay(ContentDisplay.CENTER);
            text.setText("Calculando....");
            hBox.getChildren().add(label1);
            hBox.getChildren().add(text);
            vBox.setSpacing(5);
            loadingIndicator.setProgress(ProgressIndicator.INDETERMINATE_PROGRESS);
            vBox.getChildren().add(indicatorBox);
            vBox.getChildren().add(hBox);
            vBox.setPadding(new Insets(10, 10, 10, 10));
            BorderPane pane = new BorderPane();
            pane.setStyle(mainBorder);
            pane.getChildren().add(vBox);
            mystage.setScene(new Scene(pane, 350, 220));
            // The backup is inv/inv_<client>_<id>_<yyyy_MM_dd_HH_mm_ss>.back. After three info
            // lines, it holds a DELETE and one INSERT per line, so replaying it rebuilds
            // trans_lines for this transaction.
            Task<Integer> taskProgress = new Task<Integer>() {
                @Override
                public Integer call() throws Exception {
                    System.out.println("se supone que estamos aca en progreso");
                    updateMessage("Realizando respaldo....");
                    Thread.sleep(1);
                    String AbsolutePath = System.getProperty("user.dir") + File.separator;
                    SimpleDateFormat filetimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date fecha = new Date();
                    String file = "inv_" + varClientId + "_" + finalId + "_" + filetimeFormat.format(fecha) + ".back";
                    // This relative path resolves against the working directory, the same user.dir
                    // that fileName is built from.
                    File theDir = new File("inv");
                    String fileName = AbsolutePath + "inv" + File.separator + file;
                    File checkFile = new File(fileName);
                    if (!theDir.exists()) {
                        System.out.println("creating directory: " + theDir.getName());
                        boolean result = false;
                        try {
                            // The return value of mkdir is ignored, so result is true unless a
                            // SecurityException is thrown.
                            theDir.mkdir();
                            result = true;
                        } catch (SecurityException se) {
                        }
                        if (result) {
                            System.out.println("DIR created");
                        }
                    }
                    String cDel = "DELETE FROM trans_lines where `trans_id` = " + finalId + ";";
                    String cLinea1 = "Cliente : " + varClientId + "-" + varClientName;
                    String cLinea2 = "Transaccion : " + finalId;
                    String cLinea3 = "Total : " + varTotal + " lineas : " + arrayLineas.size();
                    String cHeaderLines = "INSERT INTO trans_lines (`trans_id`, `products_id`, `products_name`, `products_unit`, `products_cost`, `products_sku`, `qty`, `created`, `modified`) VALUES (";
                    try {
                        FileWriter writer = new FileWriter(fileName);
                        BufferedWriter bufferedWriter = new BufferedWriter(writer);
                        bufferedWriter.write(cLinea1 + "\r\n");
                        bufferedWriter.write(cLinea2 + "\r\n");
                        bufferedWriter.write(cLinea3 + "\r\n");
                        bufferedWriter.write(cDel + "\r\n");
                        for (TranLine trans_line : arrayLineas) {
                            String Final = cHeaderLines;
                            TranLine tran_line = trans_line;
                            // text values are quoted SQL literals, so single quotes are doubled
                            Final += String.valueOf(finalId);
                            Final += "," + String.valueOf(tran_line.getProductId());
                            Final += ",'" + String.valueOf(tran_line.getProductName()).replace("'", "''") + "'";
                            Final += ",'" + String.valueOf(tran_line.getProductUnit()).replace("'", "''") + "'";
                            // Cost and quantity are written as unquoted numeric literals.
                            Final += "," + String.valueOf(tran_line.getProductCost());
                            Final += ",'" + String.valueOf(tran_line.getProductSku()).replace("'", "''") + "'";
                            Final += "," + String.valueOf(tran_line.getQty());
                            Final += ",'" + tran_line.getCreated() + "'";
                            Final += ",'" + tran_line.getModified() + "' );";
                            bufferedWriter.write(Final);
                            bufferedWriter.newLine();
                        }
                        bufferedWriter.newLine();
                        // This trailer is reached only if every line was written, so a file
                        // without it is incomplete.
                        bufferedWriter.write("successful");
                        bufferedWriter.newLine();
                        bufferedWriter.close();
                    } catch (IOException ex) {
                        // Write errors are only printed. The task still returns 0 and ends as
                        // succeeded.
                        System.out.println("Error writing to file '" + fileName + "'");
                    }
                    return 0;
                }
            };
            taskProgress.setOnSucceeded(event -> _lambda$saveInventario$59(text, taskProgress, mystage, event));
            // updateMessage values reach the label on the FX thread through this binding.
            text.textProperty().bind(taskProgress.messageProperty());
            Thread inicial = new Thread(taskProgress);
            // As a daemon thread, the backup never keeps the JVM alive on exit.
            inicial.setDaemon(true);
            inicial.start();
            // Blocks this handler in a nested event loop until mystage is hidden, so the client
            // update and stage.close run only after the dialog closes.
            mystage.showAndWait();
        }
        // Stores txtFecha plus 30 days, or today on a parse failure, as yyyy-MM-dd.
        db.Actualizar_Cliente_Inventario(varClientId, outFormat.format(date));
        stage.close();
    }

    @FXML
    private void agregarProductos(ActionEvent event) throws IOException {
        addProductos();
    }

    @FXML
    private void agregarProductosTodos(ActionEvent event) throws IOException {
        addProductosTodos();
    }

}
