package brarania.desktop;
import brarania.desktop.models.Producto;
import java.io.IOException;
import java.util.ArrayList;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Controller for the new-inventory screen. Products created from the dialogs here are also added
 * to the in-memory lists this screen keeps.
 */
public class NuevoInventarioController implements Initializable {
    DatabaseHandler db;
    /**
     * Set only after a dialog reports a saved product. It carries that result out of the hiding
     * handler so focus can move to the quantity field once showAndWait returns.
     */
    boolean requestCantidad = false;
    private Producto producto = new Producto();
    private int pos = 0;
    boolean load = true;
    @FXML
    TextField txtArticulo;
    @FXML
    TextField txtSku;
    @FXML
    ChoiceBox cbUnidad;
    @FXML
    TextField txtCosto;
    @FXML
    TextField txtCantidad;
    /**
     * Entries added from the dialogs always get id 0 and actual and anterior set to 0. A product
     * already listed here by SKU is not added again.
     */
    ArrayList<Producto> listaGeneralProductos;
    /**
     * May be null. Every use below checks for null first.
     */
    ArrayList<Producto> listaGeneralProductosTodos;

    /**
     * Builds the new-product form in code and shows it as a modal utility window. The call blocks
     * until the window closes.
     */
    private void newProductos() {
        final Stage inner = new Stage();
        inner.setResizable(false);
        inner.setTitle("");
        final Label etiqueta1 = new Label("Sku");
        Label etiqueta2 = new Label("Nombre");
        Label etiqueta3 = new Label("Costo");
        Label etiqueta4 = new Label("Unidad");
        final Button save = new Button("Guardar");
        final Button cancel = new Button("Cancelar");
        final TextField txtSku = new TextField("");
        final TextField txtNombre = new TextField("");
        final TextField txtCosto = new TextField("");
        final ChoiceBox cbxUnidad = new ChoiceBox();
        Label separador = new Label();
        HBox hBoxBoton = new HBox();
        String sku = "";
        String nombre = "";
        Boolean b = false;
        int num;
        String pref = "";
        num = 0;
        cancel.setOnAction(new EventHandler<ActionEvent>() {
            @Override public void handle(ActionEvent e) {
                inner.close();
            }
        });
        txtSku.setPrefWidth(80);
        cancel.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        cancel.setPadding(new Insets(10,10,10,10));
        save.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        save.setPadding(new Insets(10,10,10,10));
        separador.setPadding(new Insets(30,2,2,2));
        VBox vBox = new VBox();
        hBoxBoton = new HBox();
        hBoxBoton.setAlignment(Pos.BOTTOM_RIGHT);
        hBoxBoton.setSpacing(10);
        HBox hBox = new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));
        hBox.getChildren().add(etiqueta1);
        vBox.setSpacing(2);
        vBox.setPadding(new Insets(80, 20, 25, 20));
        VBox boxSku = new VBox();
        VBox boxNombre = new VBox();
        VBox boxCosto = new VBox();
        VBox boxUnidad = new VBox();
        boxSku.setPadding(new Insets(2,150,2,20));
        boxNombre.setPadding(new Insets(2,10,2,20));
        boxCosto.setPadding(new Insets(2,150,2,20));
        boxUnidad.setPadding(new Insets(2,200,2,20));
        vBox.getChildren().add(etiqueta1);
        boxSku.getChildren().add(txtSku);
        vBox.getChildren().add(boxSku);
        vBox.getChildren().add(etiqueta2);
        boxNombre.getChildren().add(txtNombre);
        vBox.getChildren().add(boxNombre);
        vBox.getChildren().add(etiqueta3);
        boxCosto.getChildren().add(txtCosto);
        vBox.getChildren().add(boxCosto);
        vBox.getChildren().add(etiqueta4);
        boxUnidad.getChildren().add(cbxUnidad);
        vBox.getChildren().add(boxUnidad);
        // The list is cleared before filling so the choices are never duplicated. "Libra" is the
        // default unit.
        cbxUnidad.getItems().clear();
        cbxUnidad.getItems().addAll("Paquete", "Libra", "Caja", "Unidad", "Otro", "Saco",
                "Sobre", "Lata", "Galones", "Detalle", "Faldo");
        cbxUnidad.setValue("Libra");
        // SKU auto-generation runs only when both inventory config flags are true. Otherwise the
        // user types the SKU.
        if (db.getInventarioConfig() && db.getInventarioAutoConfig()) {
                                    num = db.getInventarioNumConfig();
                                    pref = db.getInventarioPrefConfig();
                                    String autogen = pref + String.valueOf(num);
                                    txtSku.setText(autogen);
                                    // Counts up from the configured number until an unused SKU is
                                    // found. Example: prefix "A" and number 7; if "A7" exists,
                                    // "A8" is tried next, and so on. The field always shows the
                                    // last candidate tried.
                                    while(db.existSku(autogen)){
                                        num = num + 1;
                                        autogen = pref + String.valueOf(num);
                                        txtSku.setText(autogen);
                                    }
                                    // Disabled so the generated SKU can't be typed over. The focus
                                    // listener on the name field turns it back on.
                                    txtSku.setDisable(true);
                                    txtNombre.requestFocus();
                                }
        txtSku.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // ENTER and TAB both validate the SKU. The event is consumed so TAB does not also
                // run the default focus traversal. Focus moves on only when the SKU is not already
                // stored.
                if (keyEvent.getCode() == KeyCode.ENTER || keyEvent.getCode() == KeyCode.TAB) {
                    if (db.existSku(txtSku.getText().toString())) {
                        alert("el SKU ya existe",false);
                        txtSku.requestFocus();
                    } else {
                        txtNombre.requestFocus();
                    }
                    keyEvent.consume();
                }
            }
        });
        txtNombre.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    txtCosto.requestFocus();
                    keyEvent.consume();
                }
            }
        });
        // Whenever the name field gains focus, the SKU field is enabled again. This undoes the
        // disable applied after auto-generation.
        txtNombre.focusedProperty().addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(ObservableValue<? extends Boolean> arg0,
                                Boolean oldPropertyValue, Boolean newPropertyValue)
            {
                if (newPropertyValue)
                {
                    txtSku.setDisable(false);
                }
            }
        });
        txtCosto.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    cbxUnidad.requestFocus();
                    keyEvent.consume();
                }
            }
        });
        // Filters typing in the cost field. It reacts only when the text grows, so the setText
        // calls below, which shorten it, don't trigger another check.
        txtCosto.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    // Reads the character at the old length, which is the newly typed one when
                    // typing at the end.
                    char ch = txtCosto.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    int pos = txtCosto.getText().indexOf('.');
                    // borrar is true unless the first dot in the text is its last character, so a
                    // second dot is removed. Example: "12" + "." gives "12.", dot at 2, 2+1 == 3,
                    // kept. "1.5" + "." gives "1.5.", dot at 1, 1+1 != 4, removed.
                    if ((pos + 1) != newValue.intValue()) {
                        borrar = true;
                    }
                    // Anything other than a digit or a dot is dropped by cutting off the last
                    // character.
                    if (!(ch >= '0' && ch <= '9') && !(ch == '.')) {
                        String cadena = txtCosto.getText();
                        txtCosto.setText(txtCosto.getText().substring(0, (txtCosto.getText().length() - 1)));
                    } else if (ch == '.' && borrar) {
                        txtCosto.setText(txtCosto.getText().substring(0, (txtCosto.getText().length() - 1)));
                    }
                }
            }
        });
        // Up and Down are consumed in a filter, before the ChoiceBox handles them. The unit then
        // changes only through the shortcut keys below or the mouse.
        cbUnidad.addEventFilter(KeyEvent.KEY_PRESSED, new EventHandler<KeyEvent>() {
            @Override public void handle(KeyEvent event) {
                if (event.getCode() == KeyCode.UP || event.getCode() == KeyCode.DOWN)
                    event.consume();
            }
        });

        // Keyboard shortcuts for units: each digit or letter selects one fixed unit. ENTER is
        // consumed so it does nothing here.
        cbUnidad.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if (keyEvent.getCode() == KeyCode.ENTER) {
                    keyEvent.consume();
                } else {
                    if (keyEvent.getCode() == KeyCode.DIGIT1 || keyEvent.getCode() == KeyCode.L ) {
                        cbUnidad.setValue("Libra");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT2 || keyEvent.getCode() == KeyCode.C ) {
                        cbUnidad.setValue("Caja");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT3 || keyEvent.getCode() == KeyCode.U ) {
                        cbUnidad.setValue("Unidad");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT4 || keyEvent.getCode() == KeyCode.O ) {
                        cbUnidad.setValue("Otro");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT5 || keyEvent.getCode() == KeyCode.S ) {
                        cbUnidad.setValue("Saco");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT6 || keyEvent.getCode() == KeyCode.B ) {
                        cbUnidad.setValue("Sobre");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT7 || keyEvent.getCode() == KeyCode.T ) {
                        cbUnidad.setValue("Lata");
                    } else if (keyEvent.getCode() == KeyCode.DIGIT8 || keyEvent.getCode() == KeyCode.G ) {
                        cbUnidad.setValue("Galones");
                    }  else if (keyEvent.getCode() == KeyCode.DIGIT9|| keyEvent.getCode() == KeyCode.D ) {
                        cbUnidad.setValue("Detalle");
                    }  else if (keyEvent.getCode() == KeyCode.DIGIT0|| keyEvent.getCode() == KeyCode.P ) {
                        cbUnidad.setValue("Paquete");
                    } else if (keyEvent.getCode() == KeyCode.F|| keyEvent.getCode() == KeyCode.F ) {
                        cbUnidad.setValue("Faldo");
                    }
                }
            }
        });
        // Same filter as the cost field. The SKU accepts only digits and at most one dot, checked
        // one typed character at a time.
        txtSku.lengthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                if (newValue.intValue() > oldValue.intValue()) {
                    char ch = txtSku.getText().charAt(oldValue.intValue());
                    boolean borrar = false;
                    int pos = txtSku.getText().indexOf('.');
                    if ((pos + 1) != newValue.intValue()) {
                        borrar = true;
                    }
                    if (!(ch >= '0' && ch <= '9') && !(ch == '.')) {
                        String cadena = txtSku.getText();
                        txtSku.setText(txtSku.getText().substring(0, (txtSku.getText().length() - 1)));
                    } else if (ch == '.' && borrar) {
                        txtSku.setText(txtSku.getText().substring(0, (txtSku.getText().length() - 1)));
                    }
                }
            }
        });
        vBox.getChildren().add(separador);
        hBoxBoton.getChildren().add(save);
        hBoxBoton.getChildren().add(cancel);
        changeBackgroundOnHoverUsingEvents(save);
        changeBackgroundOnHoverUsingEvents(cancel);
        vBox.getChildren().add(hBoxBoton);
        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
        pane.setStyle(Style);
        Scene scene = new Scene(pane, 517, 497);
        etiqueta1.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta2.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta3.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        etiqueta4.setStyle("-fx-font: 14px System; -fx-text-fill: #fff;");
        txtSku.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtNombre.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtCosto.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        cbxUnidad.setStyle("-fx-font: 16px Tahoma; -fx-background-color: #fff; -fx-border-color: #2c6990; -fx-border-width: 3px; -fx-border-radius: 6; -fx-background-radius:10;");
        txtSku.setPrefWidth(80);
        // Escape key presses that reach the scene are consumed here.
        scene.setOnKeyPressed(new EventHandler<KeyEvent>()
        {
            @Override
            public void handle(final KeyEvent event)
            {
                if (event.getCode().equals(KeyCode.ESCAPE))
                {
                    event.consume();
                }
            }
        });
        scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> _lambda$newProductos$60(event));
        inner.setScene(scene);
        // Modal to the whole application. showAndWait keeps the caller waiting until this window
        // closes.
        inner.initModality(Modality.APPLICATION_MODAL);
        inner.initStyle(StageStyle.UTILITY);
        inner.showAndWait();
    }

    /**
     * Gives the node the standard button style, then switches to the highlight color while the
     * mouse is over it. This replaces any style and any mouse enter or exit handlers set on the
     * node before.
     */
    public void changeBackgroundOnHoverUsingEvents(final Node node) {
        String STANDARD_BUTTON_STYLE = "-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;";
        String HOVERED_BUTTON_STYLE = "-fx-text-fill: #fff; -fx-background-color: #9ACD32; -fx-background-radius: 2;";
        node.setStyle(STANDARD_BUTTON_STYLE);

        node.setOnMouseEntered(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                node.setStyle(HOVERED_BUTTON_STYLE);
            }
        });
        node.setOnMouseExited(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                node.setStyle(STANDARD_BUTTON_STYLE);
            }
        });
    }

    /**
     * Opens the AddProducto form as a modal dialog, pre-filled from the main screen. If the
     * product is saved, its stored values are loaded back into the fields and the lists.
     */
    private void addProductos() throws IOException {
        // Cleared first so a result from an earlier dialog can't move focus.
        requestCantidad = false;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AddProducto.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 517, 497);
        final AddProductoController controller = fxmlLoader.getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Creando producto nuevo");
        stage.setScene(scene);

        if (txtSku.getText().isEmpty()) {
            controller.sku = "";
        }else{
            controller.sku = txtSku.getText();
        }

        // The typed article name is passed only when no SKU was entered. With a SKU, the dialog
        // gets an empty name.
        if (!txtArticulo.getText().isEmpty() && txtSku.getText().isEmpty()) {
            controller.nombre = txtArticulo.getText();
        }else{
            controller.nombre = "";
        }
        // Runs when the dialog hides. The event is consumed and the stage closed explicitly before
        // the result is read.
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
                if (controller.saved) {
                    txtSku.setText(controller.sku);
                    // Reloaded by SKU so the fields show the stored product, not what was typed in
                    // the dialog.
                    producto = db.Obtener_Producto_from_sku(controller.sku);
                    txtArticulo.setText(producto.getName());
                    cbUnidad.setValue(capitalize(producto.getUnit()));
                    txtCosto.setText(String.valueOf(producto.getCost()));
                    txtCantidad.requestFocus();
                    requestCantidad = true;
                    //agregar a lista
                    int listaPos = searchInLista(producto.getSku());
                    // One new object is built. When it goes into both lists, they share the same
                    // instance, so a change made through either list is seen in the other.
                    Producto newPrd = new Producto();
                    newPrd.setId(0);
                    newPrd.setName(producto.getName());
                    newPrd.setUnit(producto.getUnit());
                    newPrd.setSku(producto.getSku());
                    newPrd.setCost(producto.getCost());
                    newPrd.setActual(0);
                    newPrd.setAnterior(0);
                    // si no lo encontró
                    System.out.println("listapos " + listaPos);
                    if (listaPos == -1) {
                        listaGeneralProductos.add(newPrd);
                    }
                    //check lista todos
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(producto.getSku());
                        System.out.println("pos in lista general "  + listaGeneralPos);
                        // A product not yet in the general list is appended. An existing entry
                        // keeps its place, but its actual is reset to 0 and its cost updated.
                        if (listaGeneralPos == -1) {
                            listaGeneralProductosTodos.add(newPrd);
                        } else {
                            listaGeneralProductosTodos.get(listaGeneralPos).setActual(0);
                            listaGeneralProductosTodos.get(listaGeneralPos).setCost(producto.getCost());
                        }
                    }

                } else {
                    txtSku.requestFocus();
                }
            }
        });
        controller.initData(stage);
        stage.showAndWait();
        // Focus is requested again after the dialog has fully closed.
        if (requestCantidad) {
            txtCantidad.requestFocus();
        }
    }

    /**
     * Same flow as addProductos, but uses the AddProductoTodos form, which creates the product for
     * all clients. Bound from FXML.
     */
    @FXML
    private void addProductosTodos() throws IOException {
        requestCantidad = false;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("AddProductoTodos.fxml"));
        Scene scene = new Scene(fxmlLoader.load(), 517, 497);
        final AddProductoControllerTodos controller = fxmlLoader.getController();
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setTitle("Creando producto nuevo a todos clientes");
        stage.setScene(scene);
        System.out.println("Todos");
        if (txtSku.getText().isEmpty()) {
            controller.sku = "";
        }else{
            controller.sku = txtSku.getText();
        }

        // As in addProductos, the name is passed only when the SKU field is empty.
        if (!txtArticulo.getText().isEmpty() && txtSku.getText().isEmpty()) {
            controller.nombre = txtArticulo.getText();
        }else{
            controller.nombre = "";
        }
        // Same handling as in addProductos. Keep the two in step when changing either.
        stage.setOnHiding(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent event) {
                event.consume();
                stage.close();
                if (controller.saved) {
                    System.out.println("sku " + controller.sku);
                    txtSku.setText(controller.sku);
                    producto = db.Obtener_Producto_from_sku(controller.sku);
                    txtArticulo.setText(producto.getName());
                    cbUnidad.setValue(capitalize(producto.getUnit()));
                    txtCosto.setText(String.valueOf(producto.getCost()));
                    txtCantidad.requestFocus();
                    requestCantidad = true;
                    //agregar a lista
                    int listaPos = searchInLista(producto.getSku());
                    Producto newPrd = new Producto();
                    newPrd.setId(0);
                    newPrd.setName(producto.getName());
                    newPrd.setUnit(producto.getUnit());
                    newPrd.setSku(producto.getSku());
                    newPrd.setCost(producto.getCost());
                    newPrd.setActual(0);
                    newPrd.setAnterior(0);
                    // si no lo encontró
                    System.out.println("listapos " + listaPos);
                    if (listaPos == -1) {
                        listaGeneralProductos.add(newPrd);
                    }
                    //check lista todos
                    if (listaGeneralProductosTodos != null) {
                        int listaGeneralPos = searchInListaGeneral(producto.getSku());
                        System.out.println("pos in lista general "  + listaGeneralPos);
                        if (listaGeneralPos == -1) {
                            listaGeneralProductosTodos.add(newPrd);
                        } else {
                            listaGeneralProductosTodos.get(listaGeneralPos).setActual(0);
                            listaGeneralProductosTodos.get(listaGeneralPos).setCost(producto.getCost());
                        }
                    }

                } else {
                    txtSku.requestFocus();
                }
            }
        });
        controller.initData(stage);
        stage.showAndWait();
        if (requestCantidad) {
            txtCantidad.requestFocus();
        }
    }

    /**
     * tipo true shows an error dialog. False shows a confirm dialog. Both are titled "Error" and
     * offer only OK.
     */
    public void alert(String mensaje, Boolean tipo) {
        if (tipo) {
            Dialogs.create()
                    .title("Error")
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
}
