package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class DatabaseHandler {

    static WindowsPrefs iniFile;
    static String iniFileLocation = "";
    ArrayList<TranLine> listaTemp = new ArrayList<>();
    ArrayList<Producto> areturn = new ArrayList<>();
    ResultSet cursor = null;
    int processComplete = -1;
    String fileName = "";

    public void createBackup() {
        //Creamos la forma
        String mainBorder = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff;"
                + "-fx-border-insets: 0 0 0 0; -fx-border-color: #1f1f1f;  -fx-border-width: 2; ";

        String stylePane = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff";

        Stage mystage = new Stage();
        mystage.initStyle(StageStyle.UNDECORATED);
        StackPane root = new StackPane();
        ProgressIndicator loadingIndicator = new ProgressIndicator();
        mystage.setTitle(" Cargando Lista inventario Anterior ");
        VBox vBox = new VBox();

        HBox indicatorBox = new HBox();
        HBox hBox = new HBox();

        Label label1 = new Label("");
        Label text = new Label("");
        Label fileText = new Label("");
        Button btnOk = new Button("Aceptar");

        btnOk.setMinWidth(100);
        btnOk.setContentDisplay(ContentDisplay.CENTER);

        loadingIndicator.setPrefWidth(120);
        loadingIndicator.setPrefHeight(120);
        loadingIndicator.setMinSize(120, 120);
        loadingIndicator.setStyle("-fx-base: #ececec;"
                + "-fx-background: derive(-fx-base,26.4%);"
                + "-fx-control-inner-background: derive(-fx-base,80%); "
                + "-fx-accent: #FFF;");

        indicatorBox.getChildren().add(loadingIndicator);
        indicatorBox.setAlignment(Pos.CENTER);
        indicatorBox.setMinWidth(350);
        indicatorBox.setPadding(new Insets(10, 50, 10, 50));

        vBox.setSpacing(20);
        hBox.setSpacing(5);
        hBox.setMinWidth(320);
        hBox.setAlignment(Pos.CENTER);
        hBox.setStyle(stylePane);

        label1.setMinWidth(0);
        text.setMinWidth(240);
        label1.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
        text.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
        text.setWrapText(true);

        fileText.setMinHeight(0);
        fileText.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #2169CE;");

        text.setTextAlignment(TextAlignment.CENTER);
        text.setContentDisplay(ContentDisplay.CENTER);
        text.setText("Calculando....");
        hBox.getChildren().add(label1);
        hBox.getChildren().add(text);

        vBox.setSpacing(5);
        loadingIndicator.setProgress(-1.0f);

        HBox hBoxIndicator = new HBox();
        hBoxIndicator.setMinWidth(340);
        hBoxIndicator.getChildren().add(indicatorBox);

        vBox.getChildren().add(hBoxIndicator);
        vBox.getChildren().add(hBox);

        HBox hButton = new HBox();
        hButton.setMinWidth(340);
        hButton.getChildren().add(btnOk);
        hButton.setAlignment(Pos.CENTER);

        VBox.setVgrow(hBoxIndicator, Priority.ALWAYS);
        vBox.getChildren().add(fileText);

        vBox.getChildren().add(hButton);

        btnOk.setDisable(true);
        btnOk.setVisible(false);
        vBox.setPadding(new Insets(10, 10, 10, 10));

        BorderPane pane = new BorderPane();
        pane.setStyle(mainBorder);
        pane.getChildren().add(vBox);
        mystage.setScene(new Scene(pane, 350, 220));

        Task<Integer> taskProgress = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {

                updateMessage("Realizando respaldo....");
                Thread.sleep(1);

                try {

                    String AbsolutePath = System.getProperty("user.dir") + File.separator;

                    SimpleDateFormat filetimeFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                    Date fecha = new Date();

                    String file = "full_" + filetimeFormat.format(fecha) + ".back";

                    File theDir = new File("inv");

                    fileName = AbsolutePath + "inv" + File.separator + file;
                    File nf = new File(fileName);

                    if (!theDir.exists()) {
                        boolean result = false;

                        try {
                            theDir.mkdir();
                            result = true;
                        } catch (SecurityException se) {
                        }
                        if (result) {
                            System.out.println("DIR created");
                        }
                    }

                    String dbName = "brarania";
                    String dbUser = "root";
                    String dbPass = "";
                    String iniFileLocation = System.getProperty("user.dir") + File.separator + "connect.ini";

                    String port = "3306";

                    try {
                        WindowsPrefs iniFile = new WindowsPrefs(iniFileLocation);
                        if (iniFile != null) {
                            port = iniFile.getString("CONFIG", "mysql.port", "3306");
                        }
                    } catch (IOException ex) {
                        Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
                    }

                    String executeCmd = "C:\\xampp\\mysql\\bin\\mysqldump -u " + dbUser + " --port=" + port + " " + dbName + " -r \"" + fileName + "\" ";
                    System.out.println("dump" + executeCmd);

                    Process runtimeProcess = Runtime.getRuntime().exec(executeCmd);
                    processComplete = runtimeProcess.waitFor();

                } catch (IOException ex) {
                    Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
                } catch (InterruptedException ex) {
                    Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
                }

                return 0;
            }
        };

        taskProgress.setOnSucceeded((WorkerStateEvent event) -> {
            String resultado = "Se ha creado el archivo \n\n " + fileName;

            if (processComplete != 0) {
                resultado = "Error Creando Archivo \n\n " + fileName;
            }

            text.textProperty().unbind();
            text.setText(resultado);
            fileText.setText(fileName);
            fileText.setWrapText(true);
            fileText.setMinHeight(40);
            fileText.setMinWidth(340);
            loadingIndicator.setMinHeight(0);
            loadingIndicator.setMinWidth(0);
            hBoxIndicator.setPrefHeight(0);
            hBoxIndicator.setVisible(false);
            btnOk.setDisable(false);
            btnOk.setVisible(true);
            btnOk.setStyle("-fx-background-color:#f1f1f1; -fx-font: 14px System; -fx-text-fill: #2e3743; ");

        });

        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                mystage.close();
            }
        });

        btnOk.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                btnOk.setStyle("-fx-background-color:#c1c1c1; -fx-font: 14px System; -fx-text-fill: #2e3743; ");
            }
        });

        btnOk.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                btnOk.setStyle("-fx-background-color:#f1f1f1; -fx-font: 14px System; -fx-text-fill: #2e3743; ");
            }
        });

        btnOk.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                btnOk.setStyle("-fx-background-color:#1c1c1c; -fx-font: 14px System; -fx-text-fill: #2e3743; ");
            }
        });

        text.textProperty().bind(taskProgress.messageProperty());

        Thread inicial = new Thread(taskProgress);
        inicial.setDaemon(true);
        inicial.start();
        mystage.showAndWait();
    }

    public void fileAlert(String mensaje, Boolean tipo) {

        if (tipo) {
            Dialogs.create()
                    .title("Operación Completada")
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

    public ArrayList<TranLine> ObtenerFaltante(int client_id, int inventario_id, int lastinv) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,##0.00");

        listaTemp = new ArrayList<>();

        String tempQuery = "select *,"
                + "(qty * products_cost) as total, "
                + "qty as anterior, "
                + "0 as costo_anterior, "
                + "0 as diferencia, "
                + "0 as costo_diferencia "
                + "from trans_lines where trans_id = " + lastinv + " "
                + "and products_sku NOT IN (select products_sku from temp_lines)";

        String mainBorder = "-fx-background-color: #E85D5D; -fx-font: 16px Tahoma; -fx-text-fill: #fff;"
                + "-fx-border-insets: 0 0 0 0; -fx-border-color: #1f1f1f;  -fx-border-width: 2; ";

        String stylePane = "-fx-background-color: #E85D5D; -fx-font: 16px Tahoma; -fx-text-fill: #fff";

        Stage mystage = new Stage();
        mystage.initStyle(StageStyle.UNDECORATED);
        StackPane root = new StackPane();
        ProgressIndicator loadingIndicator = new ProgressIndicator();
        mystage.setTitle(" Cargando Lista inventario Anterior ");
        VBox vBox = new VBox();

        HBox indicatorBox = new HBox();
        HBox hBox = new HBox();

        Label label1 = new Label("Cargando Lineas de inventario");
        Label text = new Label("");

        loadingIndicator.setPrefWidth(120);
        loadingIndicator.setPrefHeight(120);
        loadingIndicator.setMinSize(120, 120);
        loadingIndicator.setStyle("-fx-base: #ececec;"
                + "-fx-background: derive(-fx-base,26.4%);"
                + "-fx-control-inner-background: derive(-fx-base,80%); "
                + "-fx-accent: #FFF;");

        indicatorBox.getChildren().add(loadingIndicator);
        indicatorBox.setAlignment(Pos.CENTER);
        indicatorBox.setMinWidth(350);
        indicatorBox.setPadding(new Insets(10, 50, 10, 50));

        vBox.setSpacing(20);
        hBox.setSpacing(5);
        hBox.setMinWidth(320);
        hBox.setAlignment(Pos.CENTER);
        hBox.setStyle(stylePane);

        label1.setMinWidth(140);
        text.setMinWidth(140);
        label1.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
        text.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");

        text.setTextAlignment(TextAlignment.CENTER);
        text.setContentDisplay(ContentDisplay.CENTER);
        text.setText("Calculando....");
        hBox.getChildren().add(label1);
        hBox.getChildren().add(text);

        vBox.setSpacing(5);
        loadingIndicator.setProgress(-1.0f);

        vBox.getChildren().add(indicatorBox);
        vBox.getChildren().add(hBox);
        vBox.setPadding(new Insets(10, 10, 10, 10));

        BorderPane pane = new BorderPane();
        pane.setStyle(mainBorder);
        pane.getChildren().add(vBox);
        mystage.setScene(new Scene(pane, 350, 220));

        // Reads the rows counted by initPrueba (cursor is left on the last row)
        Task<Integer> taskProgress = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {

                int size = 0;

                try {

                    if (cursor != null) {

                        size = cursor.getRow();
                        int i = 1;
                        cursor.first();

                        int file_size = size;

                        if (file_size > 0) {

                            while (cursor.getRow() <= file_size) {

                                TranLine linea = new TranLine();
                                linea.setId(cursor.getInt("_id"));
                                linea.setProductId(cursor.getInt("products_id"));
                                linea.setProductName(cursor.getString("products_name"));
                                linea.setProductOldName(cursor.getString("products_name"));
                                linea.setProductUnit(cursor.getString("products_unit"));
                                linea.setProductCost(cursor.getDouble("products_cost"));
                                linea.setProductSku(cursor.getString("products_sku"));
                                linea.setQty(0);
                                linea.setLastQty(cursor.getDouble("anterior"));
                                linea.setDif(cursor.getDouble("diferencia"));
                                linea.setLastCost(linea.getProductCost());
                                linea.setDifCost(cursor.getDouble("costo_diferencia"));

                                String total = formatoDecimal.format(linea.getQty() * linea.getProductCost());

                                linea.setTotal(String.format("%15s", total));
                                listaTemp.add(linea);

                                updateMessage(i + " de " + file_size);

                                if (i % 10 == 0) {
                                    Thread.sleep(1);
                                }

                                if (!cursor.next()) {
                                    break;
                                }
                                i++;
                            }

                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                    new BraraniaErrorManager(e);
                }

                return size;
            }
        };

        taskProgress.setOnSucceeded((WorkerStateEvent event) -> {
            text.textProperty().unbind();
            mystage.close();
        });

        Task<Integer> initPrueba = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                updateMessage("calculando....");
                cursor = execSQL(tempQuery);

                int size = 0;

                try {

                    if (cursor != null) {

                        if (cursor.last()) {
                            size = cursor.getRow();
                        }
                    }

                } catch (Exception error) {
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, error);
                    new BraraniaErrorManager(error);
                }

                updateMessage("0 de " + size);

                return size;
            }
        };

        initPrueba.setOnSucceeded((WorkerStateEvent event) -> {
            text.textProperty().unbind();
            text.textProperty().bind(taskProgress.messageProperty());
            Thread thread = new Thread(taskProgress);
            thread.setDaemon(true);
            thread.start();
            new Thread(taskProgress).start();
        });

        text.textProperty().bind(initPrueba.messageProperty());
        Thread inicial = new Thread(initPrueba);
        inicial.setDaemon(true);
        inicial.start();
        mystage.showAndWait();

        return listaTemp;
    }

    public enum TipoTran {

        IV, VT, CM, GT, CC, CP, EF, AF, CA, BRUTO
    };

    public void changes() {

        String query
                = "CREATE TABLE IF NOT EXISTS `changes` (\n"
                + "  `_id` int(11) NOT NULL AUTO_INCREMENT,\n"
                + "  `client_id` int(11) NOT NULL,\n"
                + "  `type` int(11) NOT NULL,\n"
                + "  `sku` varchar(20) NOT NULL,\n"
                + "  `name` varchar(500) NOT NULL,\n"
                + "  `created` datetime NOT NULL,\n"
                + "  PRIMARY KEY (`_id`)\n"
                + ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";

        ResultSet cursor = execSQL(query);

        try {

            if (cursor != null) {
                cursor.close();
            }

        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void insertChanges(int client_id, int type, String sku, String name) {

        // Escape quotes and backslashes so the values stay inside their SQL literals
        String safeSku = sku == null ? null : sku.replace("\\", "\\\\").replace("'", "\\'");
        String safeName = name == null ? null : name.replace("\\", "\\\\").replace("'", "\\'");

        String query = "INSERT INTO `brarania`.`changes` "
                + "(`client_id`, `type`, `sku`, `name`, `created`) "
                + "VALUES ('" + client_id + "', '" + type + "', '" + safeSku + "', '" + safeName + "', NOW())";

        ResultSet cursor = execSQL(query);

        try {

            if (cursor != null) {
                cursor.close();
            }

            System.out.println("");
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    private static void bindLabelAndRunTempTask(Label text, Task initPrueba, WorkerStateEvent event) {
        text.textProperty().unbind();
        text.textProperty().bind(initPrueba.messageProperty());
        Thread thread = new Thread(initPrueba);
        thread.setDaemon(true);
        thread.start();
        new Thread(initPrueba).start();
    }

    private static void bindLabelAndRunInventoryTask(Label text, Task taskProgress, WorkerStateEvent event) {
        text.textProperty().unbind();
        text.textProperty().bind(taskProgress.messageProperty());
        Thread thread = new Thread(taskProgress);
        thread.setDaemon(true);
        thread.start();
        new Thread(taskProgress).start();
    }

    private void finishInventoryLoad(Label text, long estimatedTime, Stage mystage, WorkerStateEvent event) {
        System.out.println("finalizado");
        text.textProperty().unbind();

        estimatedTime = System.nanoTime() - estimatedTime;
        Double seconds_recordset = (double) (estimatedTime / 1000000000.0);
        System.out.println("tiempo transcurrido en buscar registros inventario anterior " + seconds_recordset + " segundos para " + areturn.size() + " Registros");

        mystage.close();
    }

    private void finishTempLoad(Label text, long estimatedTime, Stage mystage, WorkerStateEvent event) {
        System.out.println("finalizado");
        text.textProperty().unbind();

        estimatedTime = System.nanoTime() - estimatedTime;
        Double seconds_recordset = (double) (estimatedTime / 1000000000.0);
        System.out.println("tiempo transcurrido en buscar registros inventario anterior " + seconds_recordset + " segundos para " + areturn.size() + " Registros");

        mystage.close();
    }

    private static void bindLabelAndRunPreviousTask(Label text, Task initPrueba, WorkerStateEvent event) {
        text.textProperty().unbind();
        text.textProperty().bind(initPrueba.messageProperty());
        Thread thread = new Thread(initPrueba);
        thread.setDaemon(true);
        thread.start();
        new Thread(initPrueba).start();
    }

    private void finishPreviousList(Label text, long estimatedTime, Stage mystage, WorkerStateEvent event) {
        text.textProperty().unbind();
        estimatedTime = System.nanoTime() - estimatedTime;
        Double seconds_recordset = (double) (estimatedTime / 1000000000.0);
        System.out.println("tiempo transcurrido en buscar registros inventario anterior " + seconds_recordset + " segundos para " + areturn.size() + " Registros");

        mystage.close();
    }
}
