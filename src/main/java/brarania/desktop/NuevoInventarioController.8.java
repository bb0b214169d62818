package brarania.desktop;
import brarania.desktop.models.TranLine;
import java.text.DecimalFormat;
import java.util.ArrayList;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Callback;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Controller for the inventory entry screen. It keeps running totals of the loaded lines, lets a
 * line be deleted after confirmation, and opens the report options.
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class NuevoInventarioController implements Initializable {
    DatabaseHandler db;

    boolean inventario = false;
    int varClientId;
    private String varClientName;
    private Double varTotal = 0.00;
    private Double varCantidad = 0.00;
    private int varLineas = 0;
    // Always two decimals with thousands grouping, e.g. 1234.5 is shown as "1,234.50".
    // formatoEntero groups the same way with no decimals.
    DecimalFormat formatoDecimal = new DecimalFormat("###,###,###,###,##0.00");
    private DecimalFormat formatoEntero = new DecimalFormat("###,###,###,###,##0");

    ArrayList<TranLine> arrayLineas = new ArrayList<>();
    ObservableList<TranLine> lasLineas;

    private Stage stage;
    private int inventario_id;

    private int pos = 0;
    private String msg ="";
    
    @FXML
    Label lblLineas;

    @FXML
    Label lblCantidad;

    @FXML
    Label lblTotal;

    @FXML
    DatePicker txtFecha;

    @FXML
    TextArea txtComentario;

    @FXML
    TableView listaInventario;

    TableColumn colCostDiferencia;

    private Boolean result = false;


    // Asks for confirmation first. On NO nothing is deleted and the labels keep their current
    // values.
    private void borrarRegistro(TranLine linea,int row){

        Action response = Dialogs.create()
                .title("Atenci\u00f3n")
                .masthead("Esta seguro de borrar registro")
                .message("?")
                .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                .showConfirm();

        if (response == Dialog.ACTION_YES) {

            db.del_temp(linea.getId());

            startClock();

            // Reloads every line for this inventory and client after the delete, so the table and
            // totals come from the stored rows and not the old list.
            arrayLineas = db.Obtener_Lineas_temp(inventario_id, varClientId);

            lasLineas
                    = FXCollections.observableArrayList(arrayLineas);

            listaInventario.setItems(lasLineas);

            // Hiding and showing the table again makes it redraw with the new items.
            listaInventario.setVisible(false);
            listaInventario.setVisible(true);


            if (inventario) {

                // In inventario mode the difference column colours its value: positive is
                // blue-violet, negative is red and zero stays black. The factory is set again on
                // every reload.
                colCostDiferencia.setCellFactory(
                        new Callback<TableColumn, TableCell>() {
                            @Override
                            public TableCell call(TableColumn param) {
                                return new TableCell<TranLine, Double>() {

                                    @Override
                                    public void updateItem(Double item, boolean empty) {
                                        super.updateItem(item, empty);

                                        if (!isEmpty()) {
                                            // Cells are reused, so black is set first. A reused
                                            // cell would otherwise keep the colour of the value it
                                            // showed before.
                                            this.setTextFill(Color.BLACK);

                                            if (item > 0) {
                                                this.setTextFill(Color.BLUEVIOLET);
                                            }
                                            if (item < 0) {
                                                this.setTextFill(Color.RED);
                                            }
                                            setText(String.valueOf(item));
                                        }
                                    }
                                };
                            }
                        }
                );
                // Hiding and showing the column again makes the new cell factory take effect on
                // cells already drawn.
                colCostDiferencia.setVisible(false);
                colCostDiferencia.setVisible(true);

            }

            Double varTotalNew = 0.00;

            Double varCantidadNew = 0.00;

            // Totals are rebuilt from zero over the reloaded lines. Example: qty 2 at cost 3.5
            // plus qty 1 at cost 4 gives cantidad 3.00, total 11.00 and 2 lineas.
            for (int x = 0; x < arrayLineas.size(); x++) {

                TranLine myLine = arrayLineas.get(x);
                varCantidadNew += myLine.getQty();
                varTotalNew += myLine.getQty() * myLine.getProductCost();
            }


            varLineas = arrayLineas.size();
            varCantidad = varCantidadNew;
            varTotal = varTotalNew;

            lblLineas.setText(formatoEntero.format(varLineas));
            lblCantidad.setText(formatoDecimal.format(varCantidad));
            lblTotal.setText(formatoDecimal.format(varTotal));



        }
    }


    @FXML
    private void printInventario(){

        // Only an inventario gets the options window. Otherwise the plain report is printed at
        // once with the id, client name and date.
        if(inventario){

            Stage stage = new Stage();

            stage.setResizable(false);
            stage.setTitle("");

            Label lbl1 = new Label("Ordenar Reporte por: ");
            RadioButton rb1 = new RadioButton("Por Sku");
            RadioButton rb2 = new RadioButton("Por Nombre");
            RadioButton rb3 = new RadioButton("Por Orden de Entrada");
            RadioButton rb4 = new RadioButton("Solo Diferencia negativa");
            RadioButton rb5 = new RadioButton("Solo productos faltantes");
            RadioButton rbOrden1 = new RadioButton("Totales mayor a menor");
            RadioButton rbOrden2 = new RadioButton("Totales menor a mayor");
            Label lbl2 = new Label("Force contable: ");
            TextField txt1 = new TextField("");

            ToggleGroup group = new ToggleGroup();

            Label separador = new Label();
            CheckBox chkSaldos = new CheckBox("Imprimir saldos anterior");
            CheckBox chkValores0 = new CheckBox("Imprimir valores en 0");
            CheckBox chkColumnaSku = new CheckBox("Imprimir Columna Sku");

            ToggleGroup group3 = new ToggleGroup();
            CheckBox chkRango = new CheckBox("rango de totales");
            TextField txtDesde = new TextField("");
            TextField txtHasta = new TextField("");
            Label lblRango = new Label("Rango de totales ");
            Label lblDesde = new Label("desde: ");
            Label lblHasta = new Label("hasta: ");

            Button print = new Button("Imprimir Reporte");

            print.setOnAction(new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent e) {

                    String sForce = txt1.getText().toString();
                    Double force = 0.00;
                    String sDesde = txtDesde.getText().toString();
                    Double topeDesde = 0.00;
                    String sHasta = txtHasta.getText().toString();
                    Double topeHasta = 0.00;
                    Boolean bSku = chkColumnaSku.isSelected();
                    Boolean bImprime0 = chkValores0.isSelected();

                    // An empty field is sent as 0.00. The key listeners below allow only digits
                    // and one decimal point.
                    if(!sForce.isEmpty()){
                        force = Double.parseDouble(sForce);
                    }

                    if(!sDesde.isEmpty()){
                        topeDesde = Double.parseDouble(sDesde);
                    }

                    if(!sHasta.isEmpty()){
                        topeHasta = Double.parseDouble(sHasta);
                    }

                    int val;

                    // Report order code: rb1 (the default) 0, rb2 1, rb3 2, rb4 3, rb5 4, rbOrden1
                    // 5, rbOrden2 6. All seven buttons share one ToggleGroup, so only one of them
                    // can be selected.
                    val = 0;

                    if(rb2.isSelected()){
                        val=1;
                    }else if(rb3.isSelected()){
                        val=2;
                    }else if(rb4.isSelected()){
                        val=3;
                    }else if(rb5.isSelected()){
                        val=4;
                    }else if(rbOrden1.isSelected()){
                        val=5;
                    }else if(rbOrden2.isSelected()){
                        val=6;
                    }

                    // The date is sent as the DatePicker value's toString text.
                    db.Report_Inventario_Esctricto(inventario_id,varClientName,txtFecha.getValue().toString(),val,varClientId,
                            chkSaldos.isSelected(), txtComentario.getText().toString(), force, topeDesde, topeHasta, bSku, bImprime0);
                }
            });

            print.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");

            rb1.setToggleGroup(group);
            rb1.setSelected(true);
            rb2.setToggleGroup(group);
            rb3.setToggleGroup(group);
            rb4.setToggleGroup(group);
            rb5.setToggleGroup(group);
            rbOrden1.setToggleGroup(group);
            rbOrden2.setToggleGroup(group);

            rb1.setPadding(new Insets(2, 25, 2, 25));
            rb2.setPadding(new Insets(2, 25, 2, 25));
            rb3.setPadding(new Insets(2, 25, 2, 25));
            rb4.setPadding(new Insets(2, 25, 2, 25));
            rb5.setPadding(new Insets(2, 25, 2, 25));
            rbOrden1.setPadding(new Insets(2, 25, 2, 25));
            rbOrden2.setPadding(new Insets(2, 25, 2, 25));
            separador.setPadding(new Insets(25, 2, 2, 2));
            print.setPadding(new Insets(10, 10, 10, 10));


            VBox vBox = new VBox();
            VBox vBoxBoton = new VBox();
            vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

            HBox hBox = new HBox();
            hBox.setSpacing(5);
            hBox.setPadding(new Insets(5,5,5,5));
            hBox.getChildren().add(lbl1);

            vBox.getChildren().add(hBox);
            vBox.getChildren().add(rb1);
            vBox.getChildren().add(rb2);
            vBox.getChildren().add(rb3);
            vBox.getChildren().add(rb4);
            vBox.getChildren().add(rb5);
            vBox.getChildren().add(rbOrden1);
            vBox.getChildren().add(rbOrden2);

            HBox hBoxSaldos = new HBox();
            hBoxSaldos.setSpacing(5);
            hBoxSaldos.setPadding(new Insets(5,5,5,5));
            chkSaldos.setSelected(false);
            hBoxSaldos.getChildren().add(chkSaldos);

            vBox.getChildren().add(hBoxSaldos);

            HBox hBoxValores0 = new HBox();
            hBoxValores0.setSpacing(5);
            hBoxValores0.setPadding(new Insets(5,5,5,5));
            chkValores0.setSelected(true);
            hBoxValores0.getChildren().add(chkValores0);

            vBox.getChildren().add(hBoxValores0);

            HBox hBoxSku = new HBox();
            hBoxSku.setSpacing(5);
            hBoxSku.setPadding(new Insets(5,5,5,5));
            chkColumnaSku.setSelected(false);
            hBoxSku.getChildren().add(chkColumnaSku);

            vBox.getChildren().add(hBoxSku);

            HBox hForce = new HBox();
            hForce.setPadding(new Insets(5,5,5,5));
            hForce.getChildren().add(lbl2);
            hForce.getChildren().add(txt1);
            vBox.getChildren().add(hForce);


            // Turning on the Sku column needs getPassword to set result to true. The field keeps
            // its value, so after one success it is not asked again while this controller lives.
            // Unticking the box here calls the listener again with false, which does nothing.
            chkColumnaSku.selectedProperty().addListener(new ChangeListener<Boolean>() {
                @Override
                public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                    System.out.println("value" + newValue);
                    if(newValue) {

                        if(result==false) {
                            getPassword();

                            if (result == false) {
                                chkColumnaSku.setSelected(false);
                            }

                        }
                }
                }


            });


            // Filters typing by length. When the text grows, only the character at the old length
            // is checked, that is, the one added at the end.
            txt1.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txt1.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        // indexOf finds the first point. If it is not the last character, a point
                        // was already there earlier in the text. Example: "12.5" plus "." gives 5
                        // characters with the first point at index 2. Since 3 is not 5, the new
                        // point is removed. "12" plus "." gives 3 == 3, so it is kept.
                        int pos = txt1.getText().indexOf('.');

                        // This check is true for any addition after a first point, but it only
                        // matters when the new character is itself a point.
                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1));
                                }
                            }
                        } else{
                            // Any character that is not a digit or a point is cut off the end. The
                            // setText shortens the text, so the listener runs again with a smaller
                            // length and does nothing.
                            String Force = txt1.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txt1.setText(txt1.getText().substring(0, txt1.getText().length() - 1));
                        }
                    }
                }
            });

            chkRango.setPadding(new Insets(2, 25, 2, 25));
            chkRango.setSelected(false);
            vBox.getChildren().add(lblRango);
            HBox hBoxDesde = new HBox();
            hBoxDesde.setSpacing(5);
            hBoxDesde.setPadding(new Insets(5,5,5,5));
            hBoxDesde.getChildren().add(lblDesde);
            hBoxDesde.getChildren().add(txtDesde);
            vBox.getChildren().add(hBoxDesde);

            // Same digit and single-point filter as txt1, applied to the lower bound of the totals
            // range.
            txtDesde.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txtDesde.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        int pos = txtDesde.getText().indexOf('.');

                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1));
                                }
                            }
                        } else{
                            String Force = txtDesde.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txtDesde.setText(txtDesde.getText().substring(0, txtDesde.getText().length() - 1));
                        }
                    }
                }
            });

            HBox hBoxHasta = new HBox();
            hBoxHasta.setSpacing(5);
            hBoxHasta.setPadding(new Insets(5,5,5,5));
            hBoxHasta.getChildren().add(lblHasta);
            hBoxHasta.getChildren().add(txtHasta);

            vBox.getChildren().add(hBoxHasta);

            // Same digit and single-point filter as txt1, applied to the upper bound of the totals
            // range.
            txtHasta.lengthProperty().addListener( new ChangeListener<Number>() {
                @Override
                public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
                    if(newValue.intValue() > oldValue.intValue()){
                        char ch = txtHasta.getText().charAt(oldValue.intValue());
                        // Check if the new character is the number or other's
                        boolean borrar = false;

                        int pos = txtHasta.getText().indexOf('.');

                        if(pos+1!= newValue.intValue()){
                            borrar = true;
                        }

                        if( (ch >= '0' && ch <= '9') || ch == '.' ){
                            if(ch=='.'){
                                //validar cuantos ya habian
                                if(borrar) {
                                    // a second decimal point is removed again
                                    txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1));
                                }
                            }
                        } else{
                            String Force = txtHasta.getText();
                            //if it not number than can't put into the TextField so i put the last value
                            txtHasta.setText(txtHasta.getText().substring(0, txtHasta.getText().length() - 1));
                        }
                    }
                }
            });

            vBox.getChildren().add(separador);

            vBoxBoton.getChildren().add(print);

            vBox.getChildren().add(vBoxBoton);

            BorderPane pane = new BorderPane();
            pane.setTop(vBox);

            String Style = ("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");

            pane.setStyle(Style);

            Scene scene = new Scene(pane, 340, 560);

            lbl1.setStyle("-fx-text-fill: #fff;");
            lbl2.setStyle("-fx-text-fill: #fff;");
            rb1.setStyle("-fx-text-fill: #fff;");
            rb2.setStyle("-fx-text-fill: #fff;");
            rb3.setStyle("-fx-text-fill: #fff;");
            rb4.setStyle("-fx-text-fill: #fff;");
            rb5.setStyle("-fx-text-fill: #fff;");
            chkSaldos.setStyle("-fx-text-fill: #fff;");
            chkValores0.setStyle("-fx-text-fill: #fff;");
            chkColumnaSku.setStyle("-fx-text-fill: #fff;");
            rbOrden1.setStyle("-fx-text-fill: #fff;");
            rbOrden2.setStyle("-fx-text-fill: #fff;");
            chkRango.setStyle("-fx-text-fill: #fff;");
            lblDesde.setStyle("-fx-text-fill: #fff;");
            lblHasta.setStyle("-fx-text-fill: #fff;");
            lblRango.setStyle("-fx-text-fill: #fff;");

            stage.setScene(scene);
            // Application-modal, so the main window does not take input while the options are
            // open.
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.initStyle(StageStyle.UTILITY);
            stage.show();

        }else{
            db.Report_Inventario(inventario_id,varClientName,txtFecha.getValue().toString());
        }
    }

    @FXML
    private void cancelInventario() throws Throwable{

        // With no lines there is nothing to lose, and the window closes without asking.
        if(varLineas>0){

            String msg = "Si abandona la edici\u00f3n de este registro de inventario todas las modificaciones se perderan \nesta seguro de salir ?";

            // An inventario_id of 0 means the inventory is still being created, so the warning
            // says all its records will be deleted instead of only the changes being lost.
            if(inventario_id==0){
                msg = "Esta a punto de abandonar la creaci\u00f3n de este inventario \n si decide abandonar el inventario \ntodos los registros se borraran";
            }

            Action response = Dialogs.create()
                    .title("Atenci\u00f3n")
                    .masthead("Esta seguro de abandonar la edicion de este inventario ?")
                    .message(msg)
                    .actions(Dialog.ACTION_YES, Dialog.ACTION_NO)
                    .showConfirm();

            if (response == Dialog.ACTION_YES) {

                // estasSeguro runs before the window closes and is given the current count of
                // temporary records in its message.
                estasSeguro("Existen "+String.valueOf(db.countTemp())+" Registros en el inventario actual.");
                stage.close();
            }
        }else{
            stage.close();
        }
    }

    // Public entry point so the save can be triggered from outside this controller.
    public void saveInventarioExit(){
        saveInventario();
    }
}
