package brarania.desktop;
import brarania.desktop.models.Cliente;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.function.Predicate;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.effect.Bloom;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.Timer;
import javax.swing.event.MenuKeyEvent;
import javax.swing.event.MenuKeyListener;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

@SuppressWarnings ({"deprecation", "unchecked"})
public class NuevoInventarioController implements Initializable {
    public Timer t;

    public ObservableList<Producto> data;
    TableView<Producto> table = new TableView<>();
    FilteredList<Producto> filteredData;
    // Shown in the prompt text and compared exactly against what the user types in Mensaje.
    public String passwordLocal = "";

    DatabaseHandler db;

    boolean inventario = false;
    // Lets onFocusChanged place the initial focus only once.
    final BooleanProperty firstTime = new SimpleBooleanProperty(true);

    private Boolean lBackup = true;

    boolean valCantidad = false;
    private String varClientName;
    private Double varTotal = 0.00;
    private Double varCantidad = 0.00;
    private int varLineas = 0;
    // Always shows two decimals with digit grouping, for example 1234567.5 becomes "1,234,567.50".
    // Separators follow the default locale.
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
    // No decimals, for example 1234 becomes "1,234".
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");

    // Its size is the line count shown in lblLineas after an import.
    ArrayList<TranLine> arrayLineas = new ArrayList();
    ObservableList<TranLine> lasLineas;

    private Producto producto = new Producto();
    private int inventario_id;

    // Reset to true when an export or import task finishes or fails.
    private boolean canExit = true;

    boolean optimizarSku = true;
    // Both sku flags are passed to getTotalProducts after an export.
    private boolean skuLargo = false;
    private boolean skuCorto = true;

    boolean load = true;

    @FXML
    Parent root;

    @FXML
    Label lblLineas;
    @FXML
    Label lblCantidad;
    @FXML
    Label lblTotal;

    @FXML
    DatePicker txtFecha;

    @FXML
    TableColumn colCosto;
    @FXML
    TableColumn colSku;
    @FXML
    TextField txtArticulo;
    @FXML
    TextField txtSku;
    @FXML
    TextField txtCantidad;
    @FXML
    Button btnBuscar;

    @FXML
    CheckMenuItem chkEditNameAll;

    private FilteredList<TranLine> filteredData1;



    // Returns the position in lasLineas of the single line whose sku matches. At least one line
    // must match, because with none get(0) throws. With several matches the chooser window is
    // opened with show(), which does not wait, so 0 is returned before any row is picked.
    private int escogerPos(String sku){
        int devolver = 0;
        ArrayList<TranLine> lineas =  ObtenerLineasSku(sku);
        if (lineas.size() > 1){
            ObservableList<TranLine> data;
            data = FXCollections.observableArrayList(lineas);

            final Stage choiceStage = new Stage();
            choiceStage.setResizable(false);
            choiceStage.setTitle("Escoja la Linea a editar");

            TableView<TranLine> tableChoice = new TableView<TranLine>();
            tableChoice.setEditable(true);

            TableColumn<TranLine, String> colPos = new TableColumn<TranLine, String>("Pos");
            colPos.setMinWidth(60);
            colPos.setCellValueFactory(new PropertyValueFactory<TranLine, String>("index"));

            TableColumn<TranLine, String> colNombre = new TableColumn<TranLine, String>("name");
            colNombre.setMinWidth(320);
            colNombre.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productName"));

            TableColumn<TranLine, String> colSku = new TableColumn<TranLine, String>("sku");
            colSku.setMinWidth(100);
            colSku.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productSku"));

            TableColumn<TranLine, String> colCosto = new TableColumn<TranLine, String>("cost");
            colCosto.setMinWidth(80);
            colCosto.setCellValueFactory(new PropertyValueFactory<TranLine, String>("productCost"));

            TableColumn colQty = new TableColumn("Cantidad");
            colQty.setMinWidth(60);
            colQty.setCellValueFactory(new PropertyValueFactory<TranLine, Double>("Actual"));
            colQty.setStyle("-fx-alignment: TOP-RIGHT;");
            colQty.getStyleClass().add("list-cell");
            colQty.getStyleClass().add("list-cell-border");
            colQty.getStyleClass().add("list-cell-bold");
            colQty.setPrefWidth(80);

            tableChoice.setItems(data);
            tableChoice.getColumns().addAll(colPos, colNombre, colSku, colCosto, colQty);

            StackPane root = new StackPane();
            root.getChildren().add(tableChoice);

            choiceStage.setScene(new Scene(root, 300, 250));
            choiceStage.show();

        } else {
            // The index was just written by ObtenerLineasSku, so it is the line's current position
            // in lasLineas.
            devolver = lineas.get(0).getIndex();
        }
        return devolver;
    }



    // Collects the lines whose sku equals the argument exactly (case-sensitive). As a side effect
    // it stores each match's position in lasLineas on the line itself, and escogerPos reads that
    // back. Every line's product sku must be non-null.
    private ArrayList<TranLine> ObtenerLineasSku(String sku)
    {
        ArrayList<TranLine> devolver = new ArrayList();
        for (int index=0; index < lasLineas.size(); index++ ) {
            TranLine lineaActual = lasLineas.get(index);
            if (lineaActual.getProductSku().equals(sku)){
                lineaActual.setIndex(index);
                devolver.add(lineaActual);
            }
         }
        return devolver;
    }


    // Adds up qty over all lines with this sku and refreshes their stored index. For example,
    // lines with qty 3.0 and 2.5 give 5.5, and no match gives 0.0.
    private Double ObtenerLineasTotalSku(String sku)
    {
        Double devolver = 0.0;
        for (int index=0; index < lasLineas.size(); index++ ) {
            TranLine lineaActual = lasLineas.get(index);
            if (lineaActual.getProductSku().equals(sku)){
                lineaActual.setIndex(index);
                devolver = devolver + lineaActual.getQty();
            }
        }
        return devolver;
    }

    // Modal password prompt for chkEditNameAll. The box is ticked only when the typed text equals
    // passwordLocal exactly. A wrong entry shows an error and leaves the prompt open, and Escape
    // closes it and unticks the box.
    public void Mensaje(){
        final Stage stage = new Stage();

        stage.setResizable(false);

        stage.setTitle("");
        DropShadow shadow = new DropShadow();
        Bloom bloom = new Bloom();
        bloom.setThreshold(.1);

        Label mastHead = new Label("Esta seguro de activar la opci\u00f3n editar el nombre en todos \nlos clientes ?");
        Label message = new Label("Esta Opci\u00f3n Cambiara el nombre de los articulos que\n se editen en todos los clientes");
        Label ingrese = new Label("Ingrese este password " + passwordLocal + ":");
        final TextField mClave = new TextField("");
        HBox hHeader = new HBox();
        HBox hMsg = new HBox();
        HBox hEdit = new HBox();
        HBox hButton = new HBox();
        Button usar = new Button("        Ok         ");

        mastHead.setTextAlignment(TextAlignment.CENTER);
        message.setTextAlignment(TextAlignment.CENTER);
        hEdit.setAlignment(Pos.CENTER);
        hHeader.setAlignment(Pos.CENTER);
        hMsg.setAlignment(Pos.CENTER);

        VBox vBox = new VBox();
        HBox hBoxBoton = new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(usar);
        hBoxBoton.setStyle("-fx-background-color: #FFcc00;");
        hHeader.setSpacing(5);

        hHeader.setPadding(new Insets(5, 50, 5, 5));
        hHeader.getChildren().add(mastHead);
        mastHead.setStyle("-fx-background-color: #ffcc00; -fx-font: 20px Tahoma; -fx-text-fill: #000;");
        hHeader.setStyle("-fx-background-color: #ffcc00;");


        hMsg.setSpacing(5);
        hMsg.setPadding(new Insets(5, 45, 5, 5));
        hMsg.getChildren().add(message);
        message.setStyle("-fx-background-color: #ffcc00; -fx-font: 14px Tahoma; -fx-text-fill: #000;");
        hMsg.setStyle("-fx-background-color: #ffcc00;");

        hEdit.setSpacing(5);
        hEdit.setPadding(new Insets(5, 45, 5, 5));
        hEdit.getChildren().add(ingrese);
        hEdit.getChildren().add(mClave);
        ingrese.setStyle("-fx-background-color: #ffcc00; -fx-font: 14px Tahoma; -fx-text-fill: #000;");
        hEdit.setStyle("-fx-background-color: #ffcc00;");

        hButton.setSpacing(5);
        hButton.setPadding(new Insets(50, 50, 5, 5));
        hButton.setStyle("-fx-background-color: #ffcc00;");
        hButton.setAlignment(Pos.BOTTOM_CENTER);
        hButton.getChildren().add(hBoxBoton);

        vBox.getChildren().add(hHeader);
        vBox.getChildren().add(hMsg);
        vBox.getChildren().add(hEdit);
        vBox.getChildren().add(hButton);

        usar.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent e) {

                if ( mClave.getText().toString().equals(passwordLocal) == true ) {
                    chkEditNameAll.setSelected(true);
                    stage.close();
                } else {
                    Dialogs.create()
                            .title("Operaci\u00f3n NO Completada")
                            .message("Debe ser introducir " + passwordLocal)
                            .actions(Dialog.ACTION_OK)
                            .showError();
                }
            }
        });


        usar.addEventHandler(MouseEvent.MOUSE_ENTERED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(shadow);
            }
        });

        usar.addEventHandler(MouseEvent.MOUSE_EXITED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(null);
            }
        });

        // Bloom stays on after release until the mouse leaves, when MOUSE_EXITED clears every
        // effect.
        usar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            public void handle(MouseEvent e) {
                usar.setEffect(bloom);
            }
        });


        usar.setStyle("-fx-text-fill: #000; -fx-background-color: #fff; -fx-background-radius: 2;");
        usar.setPadding(new Insets(5, 5, 5, 5));

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #ffcc00; -fx-font: 16px Tahoma; -fx-text-fill: #000; ";
        pane.setStyle(Style);

        Scene scene = new Scene(pane, 640, 250);

        scene.addEventHandler(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent t) {
                if (t.getCode()== KeyCode.ESCAPE) {
                    System.out.println("click on escape");
                    // This is the prompt's own stage, reached through the text field's scene.
                    Stage sb = (Stage) mClave.getScene().getWindow();

                    sb.close();
                    chkEditNameAll.setSelected(false);
                }
            }
        });


        stage.setScene(scene);
        // Modality and style must be set before the stage is first shown, which JavaFX enforces.
        // showAndWait then blocks the caller until the prompt closes.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UNDECORATED);
        // This replaces the empty title set earlier. The stage is undecorated, so no title bar
        // displays it.
        stage.setTitle("Licencia proxima a vencerse");
        stage.showAndWait();
    }

    @FXML
    private void excelInventario() {
        // A date must be picked, otherwise getValue() is null. LocalDate.toString() passes the
        // date in ISO year-month-day form.
        db.Report_Inventario_excel(inventario_id, varClientName, txtFecha.getValue().toString());

    }


    // Keeps faltantes lines whose product name or sku contains the text, ignoring case.
    private void filterFaltantesByText(ObservableValue observable, String oldValue, String newValue) {
        this.filteredData1.setPredicate((Predicate<TranLine>) producto -> {
            // If filter text is empty, display all lines.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare product name and sku with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (producto.getProductName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            } else if (producto.getProductSku().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    private static void logKeyPressed(KeyEvent event){
        System.out.println("Pressed: " + event.getCode());
    }

    private static void bindMessageAndClose(final Label label, Task task, final Stage stage, WorkerStateEvent e) {
        label.textProperty().bind(task.messageProperty());
        stage.close();
    }

    // A product passes only if it first survives the sku length check and then the text check. The
    // length check applies even when the text is empty.
    private static void filterProductosBySku(FilteredList productos, CheckBox menorOcho, CheckBox mayorOcho, int mode, ObservableValue observable, String oldValue, String newValue) {
        productos.setPredicate((Predicate<Producto>) producto -> {
            String lowerCaseFilter = newValue.toLowerCase();
            Boolean solomenoresde8 = menorOcho.isSelected();
            Boolean solomayoresde8 = mayorOcho.isSelected();

            // Solo filtra por longitud si no estan los dos seleccionados
            if (!(solomenoresde8 && solomayoresde8)) {
                // Menores de 8
                if (solomenoresde8 && (!solomayoresde8)) {
                    if (producto.getSku().toString().length() >= 8) {
                        return false; // Does not match.
                    }
                } else {
                    if (!solomenoresde8 && solomayoresde8) {
                        if (producto.getSku().toString().length() <= 8) {
                            return false; // Does not match.
                        }
                    }
                }
            }

            // If filter text is empty, display all products.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // A mode of -1 matches a name substring or a sku prefix, 0 matches a sku prefix only,
            // and 1 matches a name substring only. Any other mode with non-empty text matches
            // nothing.
            if (mode == -1) {
                if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                } else if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) {
                    return true;
                }
            } else if (mode == 0) {
                if (producto.getSku().toLowerCase().startsWith(lowerCaseFilter)) {
                    return true;
                }
            } else if (mode == 1) {
                if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                    return true;
                }
            }
            return false; // Does not match.
        });
    }

    private void onOtroProductoSelected(ObservableValue observableValue, Producto oldValue, Producto newValue) {
        if (table.getSelectionModel().getSelectedItem() != null) {
        }
    }

    // Same idea for the product table, matching a name or sku substring anywhere, ignoring case.
    private void filterOtroProductos(ObservableValue observable, String oldValue, String newValue) {
        filteredData.setPredicate((Predicate<Producto>) producto -> {
            // If filter text is empty, display all products.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare name and sku with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (producto.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            } else if (producto.getSku().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    // Clients are matched on name only.
    private static void filterClientes(FilteredList list, ObservableValue observable, String oldValue, String newValue) {
        list.setPredicate((Predicate<Cliente>) cliente -> {
            // If filter text is empty, display all clients.
            if (newValue == null || newValue.isEmpty()) {
                return true;
            }

            // Compare name with filter text.
            String lowerCaseFilter = newValue.toLowerCase();

            if (cliente.getName().toLowerCase().indexOf(lowerCaseFilter) != -1) {
                return true;
            }
            return false; // Does not match.
        });
    }

    // Unbinding releases the label from the task message so it keeps its last text after the stage
    // closes.
    private void onExportError(Label label, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        canExit = true;
        alert("Error en la creación de registros", true);
        stage.close();
    }

    // The label must be unbound before setText, because JavaFX refuses to set a bound property.
    // canExit is set back to true on both success and error.
    private void onExportDone(Label label, DatabaseHandler handler, ArrayList list, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        int regs = handler.getTotalProducts(list, skuCorto, skuLargo);
        label.setText(String.valueOf(regs));

        alert("Se crearon los registros para exportar !", true);
        canExit = true;
        stage.close();
    }

    private void onImportError(Label label, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();
        canExit = true;
        alert("Error en la creación de registros", true);
        stage.close();
    }

    // The order matters here. Totals are shown from the current lines, the import rows for id are
    // cleared, and only then is the inventory saved.
    private void onImportDone(Label label, int id, DatabaseHandler handler, Stage stage, WorkerStateEvent e) {
        label.textProperty().unbind();

        ArrayList<Integer> tempClient = new ArrayList();
        tempClient.add(id);

        handler.getTotalProducts(tempClient, false, false);

        varLineas = arrayLineas.size();
        lblLineas.setText(formatoEntero.format(varLineas));
        lblCantidad.setText(formatoDecimal.format(varCantidad));
        lblTotal.setText(formatoDecimal.format(varTotal));

        alert("Los registros fueron importados y se procedera a grabar el inventario !", true);
        handler.Zap_Import(id);
        canExit = true;
        stage.close();

        // Graba el inventario
        lBackup = false;
        load = false;
        saveInventario();

    }

    // This acts only on the first focus gain, since firstTime is switched off right away. The
    // target field is chosen by priority: txtCantidad when valCantidad is set, then sku or article
    // according to optimizarSku in inventory mode, otherwise txtSku.
    private void onFocusChanged(ObservableValue observable, Boolean oldValue, Boolean newValue) {
        if (newValue == true && firstTime.get() == true) {
            btnBuscar.requestFocus();
            firstTime.setValue(false);
            if (valCantidad == true) {
                txtCantidad.requestFocus();
            } else if (inventario) {
                if (optimizarSku) {
                    txtSku.requestFocus();
                } else {
                    txtArticulo.requestFocus();
                }
            } else {
                txtSku.requestFocus();
            }
        }
    }

    // Logs menu keys. The last element of the event path must be a JMenuItem, or the cast throws.
    // All three events print the same "Key typed" prefix.
    private class MyMenuKeyListener implements MenuKeyListener {

        public void menuKeyTyped(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }

        public void menuKeyPressed(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }

        public void menuKeyReleased(MenuKeyEvent e) {
            MenuElement[] path = e.getPath();
            JMenuItem item = (JMenuItem) path[path.length - 1];
            System.out.println("Key typed: " + e.getKeyChar() + ", "
                    + MenuKeyEvent.getKeyText(e.getKeyCode()) + " on "
                    + item.getText());
        }
    }
}
