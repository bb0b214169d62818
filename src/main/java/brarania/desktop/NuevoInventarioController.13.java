package brarania.desktop;

import com.sun.javafx.scene.control.skin.ContextMenuContent;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.Bloom;
import javafx.scene.effect.DropShadow;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class NuevoInventarioController implements Initializable {

    DatabaseHandler db;
    boolean inventario=false;
    boolean valCantidad=false;
    ArrayList<TranLine> arrayLineas= new ArrayList<>();
    ObservableList<TranLine> lasLineas;


    private Stage stage;


    private boolean modoRapido=false;

    private boolean editarCostTodos=false;
     boolean optimizarSku=true;
    private boolean activar=false;


    /**
     * Upper-cases only the first character and leaves the rest as is, so "libra" becomes "Libra".
     * An empty string throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException.
     */
    private String capitalize(String input){
        String cReturn="";
        cReturn=input.substring(0, 1).toUpperCase() + input.substring(1);
        return cReturn;
    }


    /**
     * Asks whether to keep or drop the pending temp records. The count is read once, before the
     * dialog opens, and the discard handler uses that snapshot. showAndWait blocks the caller
     * until either button closes the window.
     */
    public void estasSeguro(String header){
        int reg=db.countTemp();
        // This local stage shadows the stage field, so closing it leaves the main window open.
        Stage stage = new Stage();
        stage.setResizable(false);
        stage.setTitle("");



        DropShadow shadow=new DropShadow();
        Bloom bloom = new Bloom();
        bloom.setThreshold(.1); /* <-- Make it glow fake brightly */

        Label mastHead= new Label(header);
        Label message=new Label("Si Presiona [Descartar Registros] estos registros se perderan y no podran ser recuperados.\nsi presiona en [Usar Registros] se continuara la edición del inventario.");
        HBox hHeader= new HBox();
        HBox hMsg=new HBox();
        HBox hButton=new HBox();
        Button usar=new Button("Usar registros");
        Button descartar= new Button("Descartar registros");
        VBox vBox= new VBox();


        HBox hBoxBoton= new HBox();
        hBoxBoton.setSpacing(40);
        hBoxBoton.getChildren().add(usar);
        hBoxBoton.getChildren().add(descartar);

        hBoxBoton.setStyle("-fx-background-color: #F40F0F;");

        hHeader.setSpacing(5);
        hHeader.setPadding(new Insets(5, 50, 5, 5));
        hHeader.getChildren().add(mastHead);
        mastHead.setStyle("-fx-background-color: #5D0707; -fx-font: 20px Tahoma; -fx-text-fill: #fff;");
        hHeader.setStyle("-fx-background-color: #5D0707;");

        hMsg.setSpacing(5);
        hMsg.setPadding(new Insets(5, 45, 5, 5));
        hMsg.getChildren().add(message);
        message.setStyle("-fx-background-color: #F40F0F; -fx-font: 14px Tahoma; -fx-text-fill: #fff;");
        hMsg.setStyle("-fx-background-color: #F40F0F;");

        hButton.setSpacing(5);
        hButton.setPadding(new Insets(50, 50, 5, 5));
        hButton.setStyle("-fx-background-color: #F40F0F;");
        hButton.setAlignment(Pos.BOTTOM_CENTER);
        hButton.getChildren().add(hBoxBoton);

        vBox.getChildren().add(hHeader);
        vBox.getChildren().add(hMsg);
        vBox.getChildren().add(hButton);

        usar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // "Usar registros" only closes the dialog, so the temp records and totals stay as
                // they were.
                stage.close();

            }
        });
        usar.addEventHandler(MouseEvent.MOUSE_ENTERED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        usar.setEffect(shadow);

                    }
                });

// Removing the shadow when the mouse cursor is off
        usar.addEventHandler(MouseEvent.MOUSE_EXITED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        usar.setEffect(null);



                    }
                });
        usar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                usar.setEffect(bloom);

            }
        });

        descartar.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                db= new DatabaseHandler();
                // flush_inv runs only when more than 15 temp records existed when the dialog
                // opened, meaning 16 or more. With 15 or fewer, the records are only cleared with
                // zap_temp.
                if(reg>15){
                    db.flush_inv();
                }
                db.zap_temp();
                // The totals are zeroed before recalcular, and the labels below are written from
                // these fields after it returns.
                varTotal=0.0;
                varCantidad=0.0;
                varLineas=0;
                recalcular();

                lblLineas.setText(formatoEntero.format(varLineas));
                lblCantidad.setText(formatoDecimal.format(varCantidad));
                lblTotal.setText(formatoDecimal.format(varTotal));
                stage.close();

            }
        });
        descartar.addEventHandler(MouseEvent.MOUSE_ENTERED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        descartar.setEffect(shadow);

                    }
                });

// Removing the shadow when the mouse cursor is off
        descartar.addEventHandler(MouseEvent.MOUSE_EXITED,
                new EventHandler<MouseEvent>() {
                    public void handle(MouseEvent e) {

                        descartar.setEffect(null);



                    }
                });
        descartar.addEventHandler(MouseEvent.MOUSE_RELEASED, new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent e){
                descartar.setEffect(bloom);

            }
        });
        usar.setStyle("-fx-text-fill: #000; -fx-background-color: #fff; -fx-background-radius: 2;");
        usar.setPadding(new Insets(5, 5, 5, 5));
        descartar.setStyle("-fx-text-fill: #000; -fx-background-color: #ccc; -fx-background-radius: 2;");

        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #F40F0F;; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        pane.setStyle(Style);

        Scene scene = new Scene(pane, 640, 200);
        stage.setScene(scene);

        // Application-modal, so no other window of the app takes input until the user chooses.
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UTILITY);
        stage.setTitle("Esta seguro de descartar registros ?");
        stage.showAndWait();

    }
    @FXML
   Label lblLineas;
    @FXML
    Label lblCantidad;
    @FXML
    Label lblTotal;

    @FXML
    TextArea txtComentario;

    @FXML
    TableView listaInventario;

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

    @FXML
    CheckMenuItem chkEditNameAll;
    @FXML
    CheckMenuItem chkEditCostAll;
    @FXML
    CheckMenuItem  chkModo;
    ArrayList<Producto> listaGeneralProductos;
    ArrayList<Producto> listaGeneralProductosTodos;

    @FXML
    private void sortClear(){

        // Rebuilds the table's items from arrayLineas. Later changes to arrayLineas reach the
        // table only when this runs again.
        lasLineas = FXCollections.observableArrayList(arrayLineas);
        listaInventario.setItems(lasLineas);
        // With the sort order cleared, the rows show in arrayLineas order rather than the last
        // column sort.
        listaInventario.getSortOrder().clear();

    }

    /**
     * Returns the first focused entry in the context menu's item container, or null when none has
     * focus. Each focused child is cast to MenuItemContainer.
     */
    public MenuItem findFocusedMenuItem(ContextMenuContent  m_cmc)
    {
        VBox items_container = m_cmc.getItemsContainer();
        for (int i = 0; i< items_container.getChildren().size(); ++i)
        {
            Node n = items_container.getChildren().get(i);
            if (n.isFocused())
            {
                ContextMenuContent.MenuItemContainer menu_item_container =
                        (ContextMenuContent.MenuItemContainer) n;
                MenuItem menu_item = menu_item_container.getItem();
                return menu_item;
            }
        }
        return null;
    }


    @FXML
    public void activarModoRapido(){

        if(chkModo.isSelected()){
            modoRapido=true;

        }else{
            modoRapido=false;
        }

    }
    @FXML
    public void activarModoConservador(){
    }

    @FXML
    public void activarEditNameAll(){
        // Only checking the item calls Mensaje; unchecking does nothing.
        if(chkEditNameAll.isSelected()){
            Mensaje();
        }
    }
    @FXML
    public void activarEditSkuAll(){
    }


    @FXML
    public void activarEditCostAll(){

        if(chkEditCostAll.isSelected()){
            editarCostTodos=true;
        }else{
            editarCostTodos=false;
        }


    }


    /**
     * Resets the entry fields to their defaults: unit "Libra", cost "1.00", the rest empty.
     */
    private void borrarControls() {
        cbUnidad.setValue("Libra");
        txtSku.setPromptText("#000U");
        txtCantidad.setText("");
        txtCosto.setText("1.00");
        txtArticulo.setText("");
        cbUnidad.setValue("Libra");
        txtSku.setText("");
        txtCantidad.clear();
        txtCosto.setText("1.00");

        // Focus order: quantity field when valCantidad is set; otherwise, in inventory mode, SKU
        // or name depending on optimizarSku; otherwise SKU.
        if (valCantidad) {
            txtCantidad.requestFocus();
        }else if (inventario){
            if(optimizarSku){
                txtSku.requestFocus();
            }else{
                txtArticulo.requestFocus();
            }
        }else{
            txtSku.requestFocus();
        }



    }

    /**
     * Linear scan for an exact, case-sensitive SKU match. Returns the first matching index, or -1
     * when there is none or the list is empty.
     */
    private int inventarioSearch(String val){
        int retornar=-1;

        for(int i=0;i<listaGeneralProductos.size();i++){


            if(listaGeneralProductos.get(i).getSku().equals(val)){
                retornar=i;
                break;
            }


        }

        return retornar;

    }
    /**
     * Same lookup as inventarioSearch over listaGeneralProductos. A product whose getSku() is null
     * throws NullPointerException here.
     */
    final int searchInLista(String sku){

        int retornar=-1;
        long globalTime = System.nanoTime();

        for(int i=0;i< listaGeneralProductos.size();i++){

            if( listaGeneralProductos.get(i).getSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        return retornar;
    }

    /**
     * Same lookup over listaGeneralProductosTodos rather than listaGeneralProductos.
     */
    final int searchInListaGeneral(String sku){

        int retornar=-1;
        long globalTime = System.nanoTime();

        for(int i=0;i< listaGeneralProductosTodos.size();i++){

            if( listaGeneralProductosTodos.get(i).getSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        return retornar;
    }
    /**
     * Finds the first line with this product SKU, or -1. Every call prints the elapsed search time
     * to standard output.
     */
    private  int  searchInLinea(String sku){
        int retornar=-1;
        long globalTime = System.nanoTime();
        for(int i=0;i< arrayLineas.size();i++){
            if( arrayLineas.get(i).getProductSku().equals(sku)){
                retornar=i;
                break;
            }
        }

        long estimatedTime_recordset = (System.nanoTime()-globalTime);
        // Nanoseconds to seconds, e.g. 2,500,000 ns gives 0.0025 s.
        Double seconds_recordset = estimatedTime_recordset / 1000000000.0;
        System.out.println("tiempo transcurrido en buscar sku "+ round(seconds_recordset, 4)+" segundos ");
        return retornar;
    }

    // Rounds half-up to the given number of decimal places
    public static double round(double value, int places) {
        if (places < 0) {
            throw new IllegalArgumentException();
        }
        // BigDecimal(double) keeps the exact binary value. For example, 2.675 is stored just below
        // 2.675, so round(2.675, 2) gives 2.67.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Running totals behind lblTotal, lblCantidad and lblLineas.
     */
    private Double varTotal= 0.00;
    private Double varCantidad=0.0;
    private int varLineas=0;
    /**
     * Grouped with two decimals: 1234567.5 prints as "1,234,567.50". DecimalFormat rounds
     * HALF_EVEN by default.
     */
    DecimalFormat formatoDecimal = new DecimalFormat( "###,###,###,###,##0.00" );
    /**
     * Whole numbers with grouping: 1234 prints as "1,234".
     */
    private DecimalFormat formatoEntero = new DecimalFormat( "###,###,###,###,##0" );

    /**
     * Set by getPassword.
     */
    private Boolean result=false;


    /**
     * Blocks until the dialog closes. result only ever turns true here; a wrong entry or closing
     * the window leaves it unchanged.
     */
    private void getPassword(){
        Stage passwordStage=new Stage();
        passwordStage.setResizable(false);
        passwordStage.setTitle("");

        Label lbl1=new Label("Ingrese password: ");

        PasswordField passwordField=new PasswordField();

        Button btnOk=new Button("Habilitar SKU");

        btnOk.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                String myPassword="CHANGE_ME_PASSWORD";

                if(myPassword.equals(passwordField.getText())){
                    result=true;
                }
                passwordStage.close();
            }
        });
        btnOk.setStyle("-fx-text-fill: #fff; -fx-background-color: #2c6990; -fx-background-radius: 2;");
        btnOk.setPadding(new Insets(10,10,10,10));
        VBox vBox= new VBox();
        VBox vBoxBoton= new VBox();
        vBoxBoton.setAlignment(Pos.BOTTOM_CENTER);

        HBox hBox= new HBox();
        hBox.setSpacing(5);
        hBox.setPadding(new Insets(5,5,5,5));

        hBox.getChildren().add(lbl1);
        hBox.getChildren().add(passwordField);

        vBox.getChildren().add(hBox);
        vBoxBoton.getChildren().add(btnOk);
        vBox.getChildren().add(vBoxBoton);
        BorderPane pane = new BorderPane();
        pane.setTop(vBox);
        String Style = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";

        pane.setStyle(Style);

        Scene scene = new Scene(pane,400 , 150);

        lbl1.setStyle("-fx-text-fill: #fff;");
        passwordStage.setScene(scene);
        passwordStage.initModality(Modality.APPLICATION_MODAL);
        passwordStage.initStyle(StageStyle.UTILITY);
        passwordStage.showAndWait();
    }

@FXML
private void showContextMenu() {


        // Uses the stage field, which must be set before this runs.
        System.out.println("Height "+((stage.getHeight()) - 300) + " Width "+( (stage.getWidth()) - 500));

        // The table's minimum height follows the window height less 300 px, e.g. 900 gives 600.
        listaInventario.setMinHeight(stage.getHeight() -300);
        txtComentario.setMinHeight(95);

}


/**
 * Lets the user pick SKU or name search. The choice goes into activar and is copied to
 * optimizarSku only when Cambiar is pressed.
 */
@FXML
private void otherSetting() {
    String Style = "-fx-text-fill: #fff; ";
    RadioButton rb1 = new RadioButton("Busqueda por Sku");
    RadioButton rb2 = new RadioButton("Busqueda por Nombre");
    final ToggleGroup group = new ToggleGroup();
    rb1.setUserData("SKU");
    rb2.setUserData("NOMBRE");

    rb1.setToggleGroup(group);
    rb2.setToggleGroup(group);
    // The listener is added before the initial setSelected below, so that preselection also
    // updates activar.
    group.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
        @Override
        public void changed(ObservableValue<? extends Toggle> ov, Toggle old_toggle, Toggle new_toggle) {
            // The group can have no selection, and getUserData would then fail.
            if (group.getSelectedToggle() != null) {
                String cual = group.getSelectedToggle().getUserData().toString();
                if(cual.equals("SKU")){
                    activar=true;
                }else{
                    activar=false;
                }
            }
        }
    });

    Button btnAnalyze = new Button("Cambiar");
    Button btnRecreate = new Button("Cancelar");
    String StyleButton = "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; ";
    btnAnalyze.setPadding(new Insets(5, 5, 5, 5));
    btnAnalyze.setStyle( "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; " );
    btnAnalyze.setMinWidth(80);
    btnRecreate.setPadding(new Insets(5, 5, 5, 5));
    btnRecreate.setStyle( "-fx-background-color:#0ea074; -fx-font: 14px System; -fx-text-fill: #2e3743; " );
    btnRecreate.setMinWidth(80);
    rb1.setMinSize(120, 20);
    rb1.setPadding(new Insets(1, 5, 5, 5));
    rb1.setStyle(Style);
    rb1.setAlignment(Pos.CENTER_RIGHT);


    rb2.setMinSize(120, 20);
    rb2.setPadding(new Insets(1, 5, 5, 5));
    rb2.setStyle(Style);
    rb2.setAlignment(Pos.CENTER_RIGHT);






    VBox vBox = new VBox();
    HBox hBoxLinea1= new HBox();
    hBoxLinea1.setSpacing(5);
    hBoxLinea1.setPadding(new Insets(50, 50, 5, 5));
    hBoxLinea1.setAlignment(Pos.BOTTOM_CENTER);
    HBox hBoxBoton= new HBox();
    hBoxBoton.setSpacing(40);

    hBoxBoton.getChildren().add(btnAnalyze);
    hBoxBoton.getChildren().add(btnRecreate);
    hBoxLinea1.getChildren().add(hBoxBoton);



    vBox.getChildren().add(rb1);
    vBox.getChildren().add(rb2);
    vBox.getChildren().add(hBoxLinea1);

Stage myStage= new Stage();
myStage.setTitle("Configuración Adicional");
String StyleMain = "-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ";
    Boolean lClock= true;
    Boolean lBackInit=false;

    if(optimizarSku){
        lClock=true;
        rb1.setSelected(true);
    }else{

        lBackInit=true;
        rb2.setSelected(true);
    }
    // Seeds the working copy from the current mode, so Cambiar with no change keeps the mode.
    activar=optimizarSku;
    btnAnalyze.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
            optimizarSku=activar;
            myStage.close();

        }
    });

    btnRecreate.setOnAction(new EventHandler<ActionEvent>() {
        @Override
        public void handle(ActionEvent e) {
          // Cancelar closes without copying activar, so optimizarSku stays as it was.
          myStage.close();

        }
    });

BorderPane pane = new BorderPane();
    pane.setStyle("-fx-background-color: #1B4058; -fx-font: 16px Tahoma; -fx-text-fill: #fff; ");

pane.setTop(vBox);
myStage.setScene(new Scene(pane,250,200));
    myStage.initModality(Modality.APPLICATION_MODAL);
    myStage.showAndWait();
}

@FXML
private void seekSku(){
        // Direct menu switch to SKU search. borrarControls then puts focus on the SKU field in
        // inventory mode.
        optimizarSku=true;

}
    @FXML
    private void seekName(){
        // Switches to name search. borrarControls then puts focus on the article field in
        // inventory mode.
        optimizarSku=false;

    }
}
