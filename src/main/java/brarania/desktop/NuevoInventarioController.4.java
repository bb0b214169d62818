package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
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
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * FXML Controller class
 */
public class NuevoInventarioController implements Initializable
{

    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;
    private Producto producto = new Producto();
    private Stage stage;
    private int inventario_id;
    private int pos = 0;
    private boolean canExit = true;
    @FXML
    CheckMenuItem chkConservador;

    @FXML
    private void importarProductos() throws IOException
    {
        DatabaseHandler db = new DatabaseHandler();
        int clientId = db.getClienteId();
        /*LOS IMPORTS SE HARAN AGREGANDO PRODUCTOS AL ID DE CLIENTE ACTUAL*/
        String nombre = db.getClienteName();
        ArrayList<Cliente> listaClientes = db.Obtener_Clientes();
        ArrayList<String> lasLineas2 = new ArrayList<>();
        Stage mystage = new Stage();
        mystage.setTitle("Importar Productos ");
        Label lblTarget = new Label("Esta seguro que desea importar registros ");
        VBox vBox = new VBox();
        HBox hBoxTarget = new HBox();
        HBox hBoxSource = new HBox();
        HBox hBoxCheck = new HBox();
        VBox vBoxOpt = new VBox();
        HBox hBoxReg = new HBox();
        Label lblReg1 = new Label("Registros : ");
        Label lblReg2 = new Label("0");
        Label lblReg3 = new Label("de");
        Label lblReg4 = new Label("0");
        Button btnImportar = new Button("Importar Registros");
        Button btnFromFile = new Button("Importar Desde...");
        CheckBox chkTodos = new CheckBox("Crear articulos nuevos en todos los clientes");
        btnImportar.setPadding(new Insets(5, 5, 5, 5));
        String Style = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
        btnImportar.setStyle(Style);
        btnFromFile.setPadding(new Insets(5, 5, 5, 5));
        String Style2 = "-fx-background-color:#98C377; -fx-font: 12px System; -fx-text-fill: #2e3743; ";
        btnFromFile.setStyle(Style2);
        btnImportar.setMinWidth(80);
        btnFromFile.setMinWidth(200);

        lblTarget.setMinSize(500, 25);
        lblTarget.setStyle("-fx-text-fill: #fff; ");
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
        chkTodos.setMinSize(380, 20);
        chkTodos.setAlignment(Pos.CENTER_LEFT);
        chkTodos.setStyle("-fx-text-fill: #fff;");

        HBox vBoxBoton = new HBox();
        vBoxBoton.setMinWidth(450);
        vBoxBoton.setMinHeight(100);
        btnImportar.setPadding(new Insets(10, 10, 10, 10));
        vBoxBoton.setSpacing(15);
        vBoxBoton.getChildren().add(btnImportar);
        vBoxBoton.getChildren().add(btnFromFile);

        hBoxTarget.setSpacing(5);
        hBoxTarget.setPadding(new Insets(5, 5, 5, 5));
        hBoxTarget.getChildren().add(lblTarget);

        hBoxSource.setSpacing(5);
        hBoxSource.setPadding(new Insets(5, 5, 5, 5));

        vBoxOpt.setSpacing(5);
        vBoxOpt.setPadding(new Insets(5, 5, 5, 5));

        hBoxReg.setSpacing(5);
        hBoxReg.setPadding(new Insets(5, 5, 5, 5));
        hBoxReg.getChildren().add(lblReg1);
        hBoxReg.getChildren().add(lblReg2);
        hBoxReg.getChildren().add(lblReg3);
        hBoxReg.getChildren().add(lblReg4);

        hBoxCheck.setSpacing(5);
        hBoxCheck.setPadding(new Insets(5, 5, 5, 5));
        hBoxCheck.getChildren().add(chkTodos);

        vBox.getChildren().add(hBoxTarget);
        vBox.getChildren().add(hBoxSource);
        vBox.getChildren().add(vBoxOpt);
        vBox.getChildren().add(hBoxReg);
        vBox.getChildren().add(hBoxCheck);
        vBox.getChildren().add(vBoxBoton);

        // lblReg4 shows the total number of staged rows for the client, the "of N" that lblReg2
        // counts up to.
        lblReg4.setText(String.valueOf(db.getImportProducts(clientId)));
        hBoxReg.setPadding(new Insets(50, 20, 20, 20));
        vBoxBoton.setPadding(new Insets(100, 20, 20, 40));
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

        Double numero = myRounded(125000.656633201);

        mystage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                // While an import runs, canExit is false and the close request is consumed, so the
                // window stays open.
                if (canExit == false)
                {
                    event.consume();
                    mystage.show();
                }
            }
        });

        chkTodos.selectedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue)
            {
                if (chkTodos.isSelected() == true)
                {
                    Action response = Dialogs.create().title("Atención")
                            .masthead("Importar los articulos nuevos a todos los clientes incrementara el tiempo de importacion")
                            .message("Dependiendo de las capacidades de su equipo, esta opcion podria tardar hasta 30 minutos, esta opcion no es recomendable usarla en equipos antiguos o con bajo nivel de procesamiento\n\nactivar esta opción ?").actions(Dialog.ACTION_YES, Dialog.ACTION_NO).showConfirm();

                    // Any answer other than Yes unchecks the option again.
                    if (response != Dialog.ACTION_YES)
                    {
                        chkTodos.setSelected(false);
                    }
                }

            }
        });

        // Runs off the FX thread. It reads the staged import lines for this inventory and client,
        // creates products for lines marked "#new", then merges or prepends each line into the
        // visible list. Progress goes through updateMessage as the 1-based row number, which
        // lblReg2 is bound to.
        final Task<Void> taskImport = new Task<Void>()
        {
            @Override
            public Void call() throws InterruptedException
            {
                Boolean nuevo = true;
                ArrayList<TranLine> lineas = db.Obtener_Lineas_Import(inventario_id, clientId);
                ArrayList<Cliente> clientes = db.Obtener_Clientes();
                ArrayList<Integer> idClients = new ArrayList<>();
                // When chkTodos is checked, new products are created for every client. Otherwise
                // they are created only for the current one.
                if (chkTodos.isSelected() == true)
                    for (int w = 0; w < clientes.size(); w++)
                    {
                        idClients.add(clientes.get(w).getID());
                    }
                else
                    idClients.add(clientId);
                for (int i = 0; i < lineas.size(); i++)
                {
                    nuevo = true;
                    updateMessage(String.valueOf(i + 1));
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    // "#new" marks a line with no product yet; one product is created per target
                    // client.
                    if (lineas.get(i).getProductSku().equals("#new"))
                    {
                        for (int reg = 0; reg < idClients.size(); reg++)
                        {
                            if (db.getInventarioAutoConfig() == true)
                            { //Si es que se va autogenerar el sku del inventario
                                int num = db.getInventarioNumConfig(idClients.get(reg));
                                String pref = db.getInventarioPrefConfig(idClients.get(reg));
                                String autogen = pref + String.valueOf(num);
                                // The counter is stored before the collision loop, so the saved
                                // next number always ends one past the SKU used. Example: prefix
                                // "A", num 7, A7 taken and A8 free gives SKU A8 and a stored
                                // counter of 9.
                                db.setInventarioNumConfig(idClients.get(reg), num + 1);
                                while (db.existSku(idClients.get(reg), autogen))
                                {
                                    num = num + 1;
                                    autogen = pref + String.valueOf(num);
                                    db.setInventarioNumConfig(idClients.get(reg), num + 1);
                                }

                                Producto producto = new Producto();
                                producto.setClientId(idClients.get(reg));
                                producto.setName(lineas.get(i).getProductName().toUpperCase());
                                producto.setDescribe("");
                                producto.setUnit(lineas.get(i).getProductUnit());
                                producto.setCost(lineas.get(i).getProductCost());
                                producto.setSku(autogen);
                                db.Agregar_Producto(producto);
                                // Only the current client's copy writes its id and SKU back into
                                // the line, because the line is staged under clientId.
                                if (clientId == idClients.get(reg))
                                {
                                    Producto temp = db.Obtener_Producto_from_sku(producto.getSku());
                                    producto.setId(temp.getId());

                                    lineas.get(i).setProductSku(autogen);
                                    lineas.get(i).setProductId(producto.getId());
                                }
                            } else
                            {
                                // Without auto-generation, the SKU is the number from
                                // getLastIdProduct written as text.
                                int num = db.getLastIdProduct();
                                String autogen = String.valueOf(num);
                                Producto producto = new Producto();
                                producto.setClientId(idClients.get(reg));
                                producto.setName(lineas.get(i).getProductName().toUpperCase());
                                producto.setDescribe("");
                                producto.setUnit(lineas.get(i).getProductUnit());
                                producto.setCost(lineas.get(i).getProductCost());
                                producto.setSku(autogen);
                                db.Agregar_Producto(producto);
                                if (clientId == idClients.get(reg))
                                {
                                    Producto temp = db.Obtener_Producto_from_sku(producto.getSku());
                                    producto.setId(temp.getId());

                                    lineas.get(i).setProductSku(autogen);
                                    lineas.get(i).setId(producto.getId());
                                }
                            }
                        }
                    }

                    // Total is qty times cost, formatted with grouping and two decimals, then
                    // left-padded to 15 characters. Example: 3 at 1250.5 gives "3,751.50" padded
                    // with spaces, with separators following the default locale.
                    lineas.get(i).setTotal(String.format("%15s", formatoDecimal.format(lineas.get(i).getQty() * lineas.get(i).getProductCost())));
                    if (nuevo == true)
                    { /*Si la lista de lineas anteriores tiene ceros en las lineas anteriores*/
                        // Previous quantity and cost are zero here, so Dif equals the imported qty
                        // and DifCost equals the imported cost.
                        ArrayList<Double> anterior = new ArrayList<>();
                        anterior.add(0.0);
                        anterior.add(0.0);
                        lineas.get(i).setLastQty(anterior.get(0));
                        lineas.get(i).setDif(lineas.get(i).getQty() - anterior.get(0));
                        lineas.get(i).setLastCost(anterior.get(1));
                        lineas.get(i).setDifCost(lineas.get(i).getProductCost() - anterior.get(1));
                        int thisPos = searchInTrans(lineas.get(i).getProductSku());
                        // In conservative mode, a SKU already in the list is merged into that row
                        // with a quantity-weighted cost. Otherwise the line is added as a new row.
                        if (thisPos != -1 && chkConservador.isSelected() == true)
                        {
                            TranLine tranline = lasLineas.get(thisPos);
                            // Computed before tranline's qty is changed, because tranline is the
                            // same object as lasLineas.get(thisPos). Example: existing 10 at 2.00
                            // plus imported 5 at 3.50 gives (20 + 17.5) / 15 = 2.50.
                            Double tempcost = ((lasLineas.get(thisPos).getProductCost() * lasLineas.get(thisPos).getQty()) + ((lineas.get(i).getQty() * lineas.get(i).getProductCost()))) / (lasLineas.get(thisPos).getQty() + lineas.get(i).getQty());
                            // A product id of 0 means the line carries none, so the id is looked
                            // up from the existing row's SKU for this client.
                            if (lineas.get(i).getProductId() == 0)
                            {
                                tranline.setProductId(db.getIdOfSku(clientId, lasLineas.get(thisPos).getProductSku()));
                                System.out.println("valor " + tranline.getProductId());
                            } else
                            {
                                tranline.setProductId(lineas.get(i).getProductId());
                            }
                            tranline.setId(lasLineas.get(thisPos).getId());
                            tranline.setProductCost(tempcost);
                            tranline.setQty(lasLineas.get(thisPos).getQty() + lineas.get(i).getQty());
                            db.edit_temp_import(tranline, clientId);
                            // The setters run on the same object as tranline, so the list row
                            // already holds these values.
                            lasLineas.get(thisPos).setProductOldName(tranline.getProductName());
                            lasLineas.get(thisPos).setQty(tranline.getQty());
                            lasLineas.get(thisPos).setProductCost(tranline.getProductCost());
                            lasLineas.get(thisPos).setTotal(tranline.getTotal());
                        } else
                        {
                            TranLine tranline = new TranLine();
                            db.add_temp(lineas.get(i), false, false, clientId);
                            tranline.setId(db.Temp_Ultimo_ID());
                            // New rows go in at index 0 so the latest import shows first.
                            // lasLineas and arrayLineas are kept in the same order.
                            lasLineas.add(0, lineas.get(i));
                            arrayLineas.add(0, lineas.get(i));
                        }
                        lineas.get(i).setId(db.Temp_Ultimo_ID());
                    }
                }
                return null;
            }
        };

taskImport.setOnSucceeded((WorkerStateEvent evt) -> _lambda$importarProductos$36(lblReg2, clientId, db, mystage, evt));
taskImport.setOnFailed((WorkerStateEvent evt) -> _lambda$importarProductos$37(lblReg2, mystage, evt));
btnImportar.setOnAction(new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
        // The button is disabled and canExit cleared before the thread starts. This keeps a second
        // click from starting the task again and blocks closing mid-import.
        btnImportar.setDisable(true);
        lblReg2.textProperty().bind(taskImport.messageProperty());
        
        canExit = false;
        // this thread runs as a daemon
        Thread thread = new Thread(taskImport);
        // As a daemon, an unfinished import does not keep the JVM alive after the application
        // exits.
        thread.setDaemon(true);
        thread.start();
    }
});

btnFromFile.setOnAction(new EventHandler<ActionEvent>() {
    public void handle(ActionEvent e) {
        btnFromFile.setDisable(true);
        FileChooser fileChooser = new FileChooser();

        //Set extension filter
        FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SQL files (*.sql)", "*.sql");
        fileChooser.getExtensionFilters().add(extFilter);

        //Show open file dialog
        StringBuffer result = new StringBuffer();
        File file = fileChooser.showOpenDialog(stage.getScene().getWindow());
        // A null file means the chooser was cancelled, so the button is re-enabled and nothing is
        // imported.
        if (file == null)
        {
            btnFromFile.setDisable(false);
            return;
        }
        String archivo = file.getPath();
        Stage importStage = new Stage();
        importStage.setAlwaysOnTop(true);
        
        importStage.setOnCloseRequest(new EventHandler<WindowEvent>()
        {
            @Override
            public void handle(WindowEvent event)
            {
                // Closing the file window starts the import only when rows are staged for this
                // client.
                if (db.getImportProducts(clientId) > 0)
                {
                    btnImportar.setDisable(true);
                    lblReg2.textProperty().bind(taskImport.messageProperty());
                    canExit = false;
                    Thread thread = new Thread(taskImport);
                    thread.setDaemon(true);
                    thread.start();
                }

            }
        });

        JImportFile2 newImport2 = new JImportFile2(importStage, archivo, false, inventario_id);

        // Rows may already be staged at this point; if so, the import starts without waiting for
        // the window to close.
        if (db.getImportProducts(clientId) > 0)
        {
            btnImportar.setDisable(true);
            lblReg2.textProperty().bind(taskImport.messageProperty());
            canExit = false;
            Thread thread = new Thread(taskImport);
            thread.setDaemon(true);
            thread.start();
        }
    }
});

String stylePane = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

BorderPane pane = new BorderPane();
    pane.setStyle(stylePane);
    pane.getChildren().add(vBox);

mystage.setScene(new Scene(pane, 450, 350));

    // showAndWait blocks the caller until this window is closed.
    mystage.showAndWait();
}

}
