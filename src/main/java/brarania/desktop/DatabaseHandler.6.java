package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.Transaccion;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.concurrent.Task;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class DatabaseHandler {

    ArrayList<Producto> areturn = new ArrayList();

    ResultSet cursor = null;

    public ArrayList<Producto> Obtener_Lista_Anterior(int trans_id, int client_id, int mode) {

        areturn = new ArrayList();

        long startTime_recordset = System.nanoTime();
        int lastinv = getLastInvId(client_id);

        if (trans_id != 0) {
            lastinv = getInventarioAnterior(client_id, trans_id);
        }
        String tempQuery = "SELECT _id, name"
                + ", unit"
                + ", cost, sku"
                + " FROM products WHERE active"
                + " = 1 ORDER BY ";

        String cWhere = "";

        if (!empty_temp()) {

            if (getProductoConfig()) {
                cWhere = " WHERE main.client_id = " + client_id + " and main.active = 1 ";
            }

            if (trans_id == -1) {

                tempQuery = "SELECT _id, name, unit, cost, sku, 0 as anterior"
                        + " FROM products;";

            } else if (trans_id == 0) {

                tempQuery = "select main._id, main.name, main.unit, main.cost, main.sku, ifnull(one.cantidad_anterior,0) as anterior, ifnull(two.qty,0) as actual from products main"
                        + " left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku"
                        + ", trans_lines.products_name"
                        + ", " + "trans.clients_id, round(trans_lines.products_cost,2)"
                        + " as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior"
                        + "\nfrom trans_lines join trans on trans._id = trans_lines.trans_id"
                        + " where trans_lines.trans_id != " + String.valueOf(lastinv)
                        + "\n" + "and trans.clients_id = " + String.valueOf(client_id)
                        + " group by trans_lines.products_sku order by " + "trans_lines.products_sku"
                        + " desc, " + "trans_lines.trans_id desc ) as zero" + "\n"
                        + "group by zero.products_sku ) as one on one.products_sku = main.sku"
                        + " left join"
                        + " ( select temp_lines.products_sku,temp_lines.products_id, sum(temp_lines.qty"
                        + ") as qty"
                        + " from temp_lines"
                        + " group by products_sku"
                        + " ) as two on two.products_sku = main.sku"
                        + " " + cWhere + " ORDER BY ";

            } else if (trans_id > 0) {

                tempQuery = "select main._id, main.name, main.unit, main.cost, main.sku, "
                        + "ifnull(one.cantidad_anterior,0) as anterior, "
                        + "ifnull(two.qty,0) as actual from products as main"
                        + " left join "
                        + "( select * from ("
                        + " select " + "trans._id as trans_id"
                        + ", trans_lines.products_sku, trans_lines.products_name, "
                        + "trans.clients_id, round(trans_lines.products_cost,2)"
                        + " as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior" + "\n"
                        + "from trans_lines join trans on trans._id = trans_lines.trans_id"
                        + " where trans_lines.trans_id = " + String.valueOf(lastinv) + "\n"
                        + "and trans.clients_id = " + String.valueOf(client_id) + " group by trans_lines.products_sku"
                        + " order by " + "trans_lines.products_sku desc, " + "trans_lines.trans_id desc ) as zero" + "\n"
                        + "group by zero.products_sku ) as one on one.products_sku = main.sku"
                        + " left join"
                        + " ( select temp_lines.products_sku,temp_lines.products_id, sum(temp_lines.qty"
                        + ") as qty" + " from temp_lines" + " group by products_sku" + " ) as two on two.products_sku"
                        + " = main.sku " + cWhere + " ORDER BY ";

            }

        } else {

            if (getProductoConfig()) {
                cWhere = " WHERE main.client_id = " + client_id + " and main.active = 1 ";
            }

            if (trans_id == -1) {

                tempQuery = "SELECT _id, name, unit, cost, sku, 0 as anterior FROM products;";

            } else if (trans_id == 0) {

                tempQuery = "select main._id, main.name, main.unit, main.cost, main.sku, ifnull(one.cantidad_anterior,0) as anterior, 0 as actual from products main"
                        + " left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku"
                        + ", trans_lines.products_name"
                        + ", " + "trans.clients_id, round(trans_lines.products_cost,2)"
                        + " as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior"
                        + "\nfrom trans_lines join trans on trans._id = trans_lines.trans_id"
                        + " where trans_lines.trans_id = " + String.valueOf(lastinv)
                        + "\n" + "and trans.clients_id = " + String.valueOf(client_id)
                        + " group by trans_lines.products_sku order by " + "trans_lines.products_sku desc, "
                        + "trans_lines.trans_id desc ) as zero" + "\n"
                        + "group by zero.products_sku ) as one on one.products_sku = main.sku "
                        + cWhere + " ORDER BY ";

            } else if (trans_id > 0) {

                tempQuery = "select main._id, main.name, main.unit, main.cost, main.sku, ifnull(one.cantidad_anterior,0) as anterior, 0"
                        + " as actual from products as main"
                        + " left join "
                        + "( select * from ("
                        + " select " + "trans._id as trans_id" + ", trans_lines.products_sku, trans_lines.products_name, " + "trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior" + "\n" + "from trans_lines join trans on trans._id = trans_lines.trans_id" + " where trans_lines.trans_id = " + String.valueOf(lastinv) + "\n" + "and trans.clients_id = " + String.valueOf(client_id)
                        + " group by trans_lines.products_sku"
                        + " order by " + "trans_lines.products_sku desc, "
                        + "trans_lines.trans_id desc ) as zero" + "\n"
                        + "group by zero.products_sku ) as one on one.products_sku = main.sku "
                        + cWhere + " ORDER BY ";

            }

        }
        String SortOption;
        if (mode == 0) {
            SortOption = "main.sku;";
        } else {
            SortOption = "main.name;";
        }
        tempQuery = tempQuery + SortOption;
        String query = tempQuery;
        System.out.println("query otro " + tempQuery);
        String mainBorder = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff;"
                + "-fx-border-insets: 0 0 0 0; -fx-border-color: #1f1f1f;  -fx-border-width: 2; ";

        String stylePane = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff";

        Stage mystage = new Stage();
        mystage.initStyle(StageStyle.UNDECORATED);

        StackPane contentBox = new StackPane();

        ProgressIndicator loadingIndicator = new ProgressIndicator();

        Scene makeScene;

        mystage.setTitle(" Cargando Lista inventario Anterior ");

        VBox vBox = new VBox();

        HBox indicatorBox = new HBox();
        HBox hBox = new HBox();

        Label label1 = new Label("Cargando Articulo");
        Label label2 = new Label("0");
        Label label3 = new Label("de");
        Label label4 = new Label("0");

        Label text = new Label("");

        Button okButton = new Button("Crear productos");

        loadingIndicator.setPrefWidth(120);
        loadingIndicator.setPrefHeight(120);
        loadingIndicator.setMinSize(120, 120);
        loadingIndicator.setStyle(
                "-fx-base: #ececec;-fx-background: derive(-fx-base,26.4%);-fx-control-inner-background: derive(-fx-base,80%); -fx-accent: #FFF;");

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
        loadingIndicator.setProgress(-1.0);

        vBox.getChildren().add(indicatorBox);
        vBox.getChildren().add(hBox);

        vBox.setPadding(new Insets(10, 10, 10, 10));

        BorderPane pane = new BorderPane();
        pane.setStyle(mainBorder);
        pane.getChildren().add(vBox);

        makeScene = new Scene(pane, 350, 220);

        mystage.setScene(makeScene);

        // Second step: walks the rows counted by the first task and fills areturn
        Task<Integer> taskProgress = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {

                int size = 0;

                try {

                    if (cursor != null) {
                        size = cursor.getRow();

                        cursor.first();

                        int i = 1;

                        while (cursor.getRow() <= size) {

                            Producto prod = new Producto();

                            prod.setId(cursor.getInt("_id"));
                            prod.setName(cursor.getString("name"));
                            prod.setUnit(cursor.getString("unit"));
                            prod.setCost(cursor.getDouble("cost"));
                            prod.setSku(cursor.getString("sku"));
                            prod.setAnterior(cursor.getDouble("Anterior"));
                            prod.setActual(cursor.getDouble("Actual"));

                            areturn.add(prod);

                            updateMessage(i + " de " + size);

                            if (i % 10 == 0) {
                                Thread.sleep(1);
                            }

                            if (!cursor.next()) {
                                break;
                            }
                            i++;

                        }
                    }

                    cursor.close();
                } catch (Exception e) {
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                    BraraniaErrorManager ex = new BraraniaErrorManager(e);
                }

                long estimatedTime_recordset = System.nanoTime() - startTime_recordset;
                Double seconds_recordset = (double) estimatedTime_recordset / (double) 1000000000;

                System.out.println("tiempo transcurrido en buscar todos/todos los registros "
                        + seconds_recordset + " segundos para " + areturn.size() + " Registros");

                return size;

            }
        };

        taskProgress.setOnSucceeded(event -> {
            _lambda$Obtener_Lista_Anterior$5(text, startTime_recordset, mystage, event);
        });

        // First step: runs the query and counts its rows
        Task<Integer> initPrueba = new Task<Integer>() {

            @Override
            public Integer call() throws Exception {
                updateMessage("calculando....");

                cursor = execSQL(query);

                int size = 0;

                try {

                    if (cursor != null) {

                        if (cursor.last()) {
                            size = cursor.getRow();
                        }

                    }

                } catch (Exception error) {
                    Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, error);
                    BraraniaErrorManager ex = new BraraniaErrorManager(error);
                }

                updateMessage("0 de " + size);

                return size;

            }
        };

        initPrueba.setOnSucceeded(event -> {
            _lambda$Obtener_Lista_Anterior$6(text, taskProgress, event);
        });

        text.textProperty().bind(initPrueba.messageProperty());

        Thread inicial = new Thread(initPrueba);
        inicial.setDaemon(true);
        inicial.start();

        mystage.showAndWait();
        return areturn;
    }

    public ArrayList<Producto> Obtener_Lista_Todos(int mode) {

        ArrayList<Producto> areturn = new ArrayList();
        try {
            getClienteId();
            String selectQuery;
            selectQuery = "SELECT products._id"
                    + ", products.name, products."
                    + "unit, products.cost, products."
                    + "sku, products.client_id, "
                    + "clients.name as clientNombre "

                    + "FROM products"

                    + " LEFT JOIN clients ON clients._id"
                    + " = products.client_id  WHERE products.active = 1 "
            + " ORDER BY ";

            if (mode == 0) {
                selectQuery = selectQuery + "sku;";
            } else {
                selectQuery = selectQuery + "name;";
            }

            ResultSet cursor = execSQL(selectQuery);

            if (cursor != null) {

                while (cursor.next()) {

                    Producto prod = new Producto();

                    prod.setId(cursor.getInt("_id"));
                    prod.setName(cursor.getString("name"));
                    prod.setUnit(cursor.getString("unit"));
                    prod.setCost(cursor.getDouble("cost"));
                    prod.setSku(cursor.getString("sku"));
                    prod.setClientId(cursor.getInt("client_id"));
                    prod.setClientName(cursor.getString("clientNombre"));

                    areturn.add(prod);
                }
            }

            cursor.close();

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager ex = new BraraniaErrorManager(e);
            System.out.println("error " + e.toString());
        }
        return areturn;
    }

    public ArrayList<Producto> Obtener_Lista_Cliente(int client_id) {

        ArrayList<Producto> areturn = new ArrayList();
        try {
            getClienteId();
            String selectQuery;
            selectQuery = "SELECT products._id"
                    + ", products.name, products."
                    + "unit, products.cost, products."
                    + "sku, products.client_id, "
                    + "clients.name as clientNombre "

                    + "FROM products"

                    + " LEFT JOIN clients ON clients._id"
                    + " = products.client_id  WHERE products.active = 1 "
                    + " AND products.client_id = " + client_id + " ORDER BY ";

            selectQuery = selectQuery + "name;";

            ResultSet cursor = execSQL(selectQuery);

            if (cursor != null) {

                while (cursor.next()) {

                    Producto prod = new Producto();

                    prod.setId(cursor.getInt("_id"));
                    prod.setName(cursor.getString("name"));
                    prod.setUnit(cursor.getString("unit"));
                    prod.setCost(cursor.getDouble("cost"));
                    prod.setSku(cursor.getString("sku"));
                    prod.setClientId(cursor.getInt("client_id"));
                    prod.setClientName(cursor.getString("clientNombre"));

                    areturn.add(prod);
                }
            }

            cursor.close();

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager ex = new BraraniaErrorManager(e);
            System.out.println("error " + e.toString());
        }
        return areturn;
    }

    // -----------------------------> Agregar_Transaccion
    public void Agregar_Transaccion(Transaccion trans) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        int can_delete = 1;
        int old_id = 0;

        String query;

        query
                = "INSERT INTO trans"
                + "(clients_id"
                + ",clients_name"
                + ",date_trans"
                + ","
                + "created,"
                + "modified,"
                + "type,"
                + "mount,"
                + "_describe"
                + ",can_delete"
                + ",old_id,"
                + "customer_id, "
                + "customer_name, "
                + "fill_dist, add_dist)"
                + " values( ";

        query = query + trans.getClientId() + ",'" + trans.getClientName() + "','" + trans.getDate() + "',";
        query = query + "'" + dateFormat.format(date) + "','" + dateFormat.format(date) + "',";
        query = query + "'" + trans.getType() + "'," + trans.getMount() + ",";
        query = query + "'" + trans.getDescribe() + "',";
        query = query + can_delete + "," + old_id + "," + trans.getCustomerId() + ", '" + trans.getCustomerName() + "'";
        query = query + ", " + ((trans.getFill()) ? 1 : 0) + ", " + ((trans.getAdd()) ? 1 : 0) + " );";
        execSQL(query);
    }
    // -----------------------------> Obtener_Transaccion

    public Transaccion Obtener_Transaccion(int id) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        Transaccion trans = new Transaccion();
        String query;
        query
                = "SELECT * FROM trans WHERE _id"
                + " = " + Integer.toString(id) + ";";

        ResultSet cursor = execSQL(query);

        try {

            if (cursor.next()) {
                trans = new Transaccion(
                        cursor.getInt("_id"),
                        cursor.getInt("clients_id"),
                        cursor.getString("clients_name"),
                        cursor.getString("date_trans"),
                        cursor.getString("type"),
                        cursor.getDouble("mount"),
                        cursor.getString("_describe"),
                        cursor.getInt("can_delete")
                );
            }

            trans.setCustomerId(cursor.getInt("customer_id"));
            trans.setCustomerName(cursor.getString("customer_name"));
            trans.setFill(cursor.getBoolean("fill_dist"));
            trans.setAdd(cursor.getBoolean("add_dist"));

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager ex = new BraraniaErrorManager(e);

        }

        return trans;
    }

    // -----------------------------> Obtener_Transacciones
    public ArrayList<Transaccion> Obtener_Transacciones(String Type, int idClient) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        int diferenciaEnDias = -30;

        long tiempo = (diferenciaEnDias * 24 * 60 * 60 * 1000);
        Calendar hoy = Calendar.getInstance();

        String hasta = null;
        String desde = null;

        ArrayList<Transaccion> transaction_list = new ArrayList<>();

        Calendar calendardate = Calendar.getInstance();

        if (calendardate != null) {
            hasta = dateFormat.format(calendardate.getTime());
            calendardate.add(Calendar.DATE, diferenciaEnDias);
            desde = dateFormat.format(calendardate.getTime());
        }

        try {

            transaction_list.clear();

            String selectQuery
                    = "SELECT "
                    + "_id, "
                    + "clients_id, "
                    + "clients_name, "
                    + "date_trans, "
                    + "created, "
                    + "modified, "
                    + "mount, "
                    + "_describe"
                    + ", customer_id, "
                    + "customer_name"
                    + ", can_delete,"
                    + "fill_dist,"
                    + "ellapsedtime,"
                    + "add_dist"
                    + " FROM "
                    + "trans"
                    + " WHERE type"
                    + " = '" + Type
                    + "' and clients_id"
                    + " = " + String.valueOf(idClient)
                    + " order by _id DESC;";

            ResultSet cursor = execSQL(selectQuery);

            if (cursor != null) {

                while (cursor.next()) {

                    Transaccion trans = new Transaccion();
                    trans.setId(cursor.getInt("_id"));
                    trans.setClientId(cursor.getInt("clients_id"));
                    trans.setClientName(cursor.getString("clients_name"));
                    trans.setDate(cursor.getString("date_trans"));
                    trans.setCreated(cursor.getString("created"));
                    trans.setModified(cursor.getString("modified").substring(0, 10));
                    trans.setMount(cursor.getDouble("mount"));
                    trans.setDescribe(cursor.getString("_describe"));
                    trans.setCanDelete(cursor.getInt("can_delete"));
                    trans.setCustomerId(cursor.getInt("customer_id"));
                    trans.setCustomerName(cursor.getString("customer_name"));
                    trans.setFill(cursor.getBoolean("fill_dist"));
                    trans.setEllapsed(cursor.getString("ellapsedtime"));
                    trans.setAdd(cursor.getBoolean("add_dist"));
                    transaction_list.add(trans);

                }
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            BraraniaErrorManager ex = new BraraniaErrorManager(e);
        }

        return transaction_list;
    }

    // -----------------------------> Reverse_Transaccion
    private void Reverse_Transaccion(Transaccion trans) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();

        int can_delete = 0;
        int old_id = trans.getId();

        String query;

        query
                = "INSERT INTO trans"
                + "( "
                + "clients_id, "
                + "clients_name, "
                + "date_trans, "
                + "created, "
                + "modified, "
                + "type, "
                + "mount, "
                + "_describe, "
                + "can_delete, "
                + "old_id, "
                + "customer_id, "
                + "customer_name"
                + " ) VALUES ( ";
        query = query + String.valueOf(trans.getClientId()) + ",'" + trans.getClientName() + "','" + trans.getDate() + "',";
        query = query + "'" + dateFormat.format(date) + "','" + dateFormat.format(date) + "',";
        query = query + "'" + trans.getType() + "'," + String.valueOf(trans.getMount().doubleValue() * -1.0) + ", ";
        query = query + "'" + "Reversando la " + Str_Tran(trans.getType());
        query = query + " por un monto de " + trans.getMount() + " , efectuada el " + trans.getDate();
        query = query + "', " + String.valueOf(can_delete) + ", " + String.valueOf(old_id) + ", ";
        query = query + String.valueOf(trans.getCustomerId()) + ", '" + trans.getCustomerName() + "' );";
        execSQL(query);

    }

}
