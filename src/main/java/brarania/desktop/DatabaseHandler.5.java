package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

    ArrayList<Producto> areturn = new ArrayList<Producto>();
    ResultSet cursor = null;

    public void edit_temp_import(TranLine linea, int client_id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String query = "UPDATE temp_lines SET "
                + "products_id = " + String.valueOf(linea.getProductId())
                + ", products_name = '" + linea.getProductName() + "'"
                + ", products_sku = '" + linea.getProductSku() + "'"
                + ", products_unit = '" + linea.getProductUnit() + "', "
                + "products_cost = " + String.valueOf(linea.getProductCost())
                + ", qty = " + String.valueOf(linea.getQty())
                + " where _id = " + String.valueOf(linea.getId()) + " ; ";

        String qproducto = "UPDATE products SET "
                + "MODIFIED = '" + dateFormat.format(date) + "', "
                + "COST = " + Double.toString(linea.getProductCost())
                + ", NAME = '" + linea.getProductName() + "'"
                + ", SKU = '" + linea.getProductSku() + "' "
                + " WHERE _id = " + Integer.toString(linea.getProductId()) + ";";

        execSQL(query);
        execSQL(qproducto);

    }

    public int getIdFromSku(TranLine linea) {
        Date date = new Date();
        int value = 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String query = "SELECT _id FROM temp_lines WHERE products_id = '" + String.valueOf(linea.getProductId()) + "'";
        try {
            ResultSet cursor = execSQL(query);

            if (null != cursor) {
                while (cursor.next()) {
                    value = cursor.getInt("_id");
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return value;
    }

    public int getIdOfSku(int client_id, String sku) {
        int value = 0;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String query = "SELECT _id FROM products WHERE sku = '" + sku + "' and "
                + "client_id = " + client_id;
        try {
            ResultSet cursor = execSQL(query);

            if (null != cursor) {
                while (cursor.next()) {
                    value = cursor.getInt("_id");
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return value;
    }

    public void edit_temp_all(TranLine linea, Boolean editCost, Boolean editName, Boolean editSku, int client_id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println("costo " + editCost + " nombre " + editName + " sku " + editSku);
        String query = "UPDATE temp_lines SET "
                + "products_id = " + String.valueOf(linea.getProductId())
                + ", products_name = '" + linea.getProductName() + "'"
                + ", products_sku = '" + linea.getProductSku() + "'"
                + ", products_unit = '" + linea.getProductUnit() + "', "
                + "products_cost = " + String.valueOf(linea.getProductCost())
                + ", qty = " + String.valueOf(linea.getQty())
                + " where _id = " + String.valueOf(linea.getId()) + " ; ";

        String if_cost = (editCost) ? "1" : "0";
        String qproducto = "UPDATE products SET "
                + "MODIFIED = '" + dateFormat.format(date) + "' "
                + ((editCost) ? ", COST = " + Double.toString(linea.getProductCost()) : " ")
                + ((editName) ? ", NAME = '" + linea.getProductName() + "' " : " ")
                + ((editSku) ? ", SKU = '" + linea.getProductSku() + "' " : " ")
                + " WHERE sku = '" + linea.getOldSku() + "' ;";

        execSQL(query);
        execSQL(qproducto);
        if (linea.changeName()) {
            insertChanges(client_id, 1, linea.getProductSku(), linea.getProductName());
        }

    }

    public void del_temp(int id) {
        String query = "DELETE FROM temp_lines where "
                + "_id = " + String.valueOf(id);

        execSQL(query);

    }

    public int Temp_Ultimo_ID() {

        int dev = 0;

        String countQuery = "SELECT _id as lastID FROM temp_lines ORDER BY lastID DESC LIMIT 1;";

        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()) {
                dev = cursor.getInt("lastID");
            }
        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class
                    .getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }

        return dev;

    }

    public ArrayList<Producto> Obtener_Lista(int mode) {

        ArrayList<Producto> areturn = new ArrayList<Producto>();
        String selectQuery = "SELECT _id, name, unit, cost, sku FROM products"
                + " WHERE active = 1 ORDER BY ";

        if (mode == 0) {
            selectQuery += "sku;";
        } else {
            selectQuery += "name;";
        }
        try {
            if (getProductoConfig()) {
                String id = String.valueOf(getClienteId());
                selectQuery = "SELECT _id, name, unit, cost, sku FROM products"
                        + " WHERE active = 1 AND "
                        + "client_id = " + id + " ORDER BY ";

                if (mode == 0) {
                    selectQuery += "sku;";
                } else {
                    selectQuery += "name;";
                }
            }

            ResultSet cursor = execSQL(selectQuery);

            if (null != cursor) {
                while (cursor.next()) {
                    Producto prod = new Producto();
                    prod.setId(cursor.getInt(cursor.findColumn("_id")));
                    prod.setName(cursor.getString(cursor.findColumn("name")));
                    prod.setUnit(cursor.getString(cursor.findColumn("unit")));
                    prod.setCost(cursor.getDouble(cursor.findColumn("cost")));
                    prod.setSku(cursor.getString(cursor.findColumn("sku")));
                    areturn.add(prod);
                }
            }
            cursor.close();
        } catch (Exception e) {
        }

        return areturn;

    }

    public int getLastInvId(int client_id) {
        int result = 0;
        String query = "SELECT _id from TRANS WHERE type = 'IV' and clients_id = " + client_id + " ORDER BY _id DESC LIMIT 1;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                while (cursor.next()) {
                    result = cursor.getInt(cursor.findColumn("_id"));
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }

        return result;
    }

    private ArrayList<Producto> Obtener_Lista_Inventario_Anterior_real(int trans_id, int client_id, int mode, Label actual, Label total) {

        ArrayList<Producto> areturn = new ArrayList<Producto>();
        int lastID = getInventarioAnterior(client_id, trans_id);
        empty_temp();
        int idTrans = getInventarioAnterior(client_id, trans_id);
        if (trans_id == 0) {
            idTrans = getLastInvId(client_id);
        }
        long startTime = System.nanoTime();
        String query = "select main.products_id, main.products_name, main.products_unit, main.products_cost,"
                + " main.products_sku, main.modified, sum(main.qty) as anterior, ifnull(two.qty,0) as actual,"
                + " products.name as nameProducts, products.unit as unitProducts, products.sku as skuProducts,"
                + " products.cost as costProducts, products.modified as modifiedProducts,"
                + " two.products_cost as costo_actual from trans_lines as main left join ("
                + " select temp_lines.products_id, sum(temp_lines.qty) as qty, temp_lines.products_cost"
                + " from temp_lines group by products_id ) as two on two.products_id = main.products_id"
                + " left join products on main.products_sku = products.sku and products.client_id = " + client_id
                + " where main.trans_id = " + idTrans
                + " group by main.products_id order by ";

        if (!getProductoConfig()) {
            query = "select main.products_id, main.products_name, main.products_unit, main.products_cost,"
                    + " main.products_sku, main.modified, sum(main.qty) as anterior, ifnull(two.qty,0) as actual,"
                    + " products.name as nameProducts, products.unit as unitProducts, products.sku as skuProducts,"
                    + " products.cost as costProducts, products.modified as modifiedProducts,"
                    + " two.products_cost as costo_actual from trans_lines as main left join ("
                    + " select temp_lines.products_id, sum(temp_lines.qty) as qty, temp_lines.products_cost"
                    + " from temp_lines group by products_id ) as two on two.products_id = main.products_id"
                    + " left join products on main.products_sku = products.sku"
                    + " where main.trans_id = " + idTrans
                    + " group by main.products_id order by ";

        }
        if (mode == 0) {
            query += "main.products_sku;";
        } else {
            query += "main.products_name;";
        }

        try {
            ResultSet cursor = execSQL(query);

            if (null != cursor) {
                while (cursor.next()) {
                    Producto prod = new Producto();
                    prod.setId(cursor.getInt(cursor.findColumn("products_id")));
                    prod.setName(cursor.getString(cursor.findColumn("products_name")));
                    prod.setUnit(cursor.getString(cursor.findColumn("products_unit")));
                    prod.setSku(cursor.getString(cursor.findColumn("products_sku")));
                    prod.setAnterior(cursor.getDouble(cursor.findColumn("Anterior")));
                    prod.setActual(cursor.getDouble(cursor.findColumn("Actual")));
                    prod.setCost(cursor.getDouble(cursor.findColumn("products_cost")));
                    if (cursor.getString(cursor.findColumn("costo_actual")) != null) {
                        prod.setCost(cursor.getDouble(cursor.findColumn("costo_actual")));
                    }

                    areturn.add(prod);

                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);

        }
        long estimatedTime_recordset = System.nanoTime() - startTime;
        Double seconds_recordset = (double) estimatedTime_recordset / 1000000000.0;
        System.out.println("tiempo transcurrido en buscar registros inventario anterior " + seconds_recordset + " segundos para " + areturn.size() + " Registros");
        return areturn;

    }

    public ArrayList<Producto> Obtener_Lista_Inventario_Anterior(int trans_id, int client_id, int mode) {

        areturn = new ArrayList<Producto>();
        int lastID = getInventarioAnterior(client_id, trans_id);
        empty_temp();
        long startTime = System.nanoTime();
        int idTrans = getInventarioAnterior(client_id, trans_id);
        System.out.println("transaccion actual " + trans_id);
        System.out.println("cliente " + client_id);
        if (trans_id == 0) {
            idTrans = getLastInvId(client_id);
        }
        String tempQuery = "select main.products_id, main.products_name, main.products_unit, main.products_cost,"
                + " main.products_sku, main.modified, sum(main.qty) as anterior, ifnull(two.qty,0) as actual,"
                + " ifnull(products.name,'') as nameProducts, ifnull(products.unit,'') as unitProducts,"
                + " ifnull(products.sku,'') as skuProducts, ifnull(products.cost,'') as costProducts,"
                + " ifnull(products.modified,'') as modifiedProducts, two.products_cost as costo_actual"
                + " from trans_lines as main left join ( select temp_lines.products_id, temp_lines.products_sku,"
                + " sum(temp_lines.qty) as qty, temp_lines.products_cost from temp_lines group by products_sku )"
                + " as two on two.products_sku = main.products_sku left join products on main.products_sku = products.sku"
                + " and products.client_id = " + client_id
                + " where main.trans_id = " + idTrans
                + " group by main.products_sku order by ";
        if (!getProductoConfig()) {
            tempQuery = "select main.products_id, main.products_name, main.products_unit, main.products_cost,"
                    + " main.products_sku, main.modified, sum(main.qty) as anterior, ifnull(two.qty,0) as actual,"
                    + " ifnull(products.name,'') as nameProducts, ifnull(products.unit,'') as unitProducts,"
                    + " ifnull(products.sku,'') as skuProducts, ifnull(products.cost,'') as costProducts,"
                    + " ifnull(products.modified,'') as modifiedProducts, two.products_cost as costo_actual"
                    + " from trans_lines as main left join ( select temp_lines.products_id, temp_lines.products_sku"
                    + " ,sum(temp_lines.qty) as qty, temp_lines.products_cost from temp_lines group by products_sku )"
                    + " as two on two.products_sku = main.products_sku left join products on main.products_sku = products.sku"
                    + " where main.trans_id = " + idTrans
                    + " group by main.products_sku order by ";

        }
        if (mode == 0) {
            tempQuery += "main.products_sku;";
        } else {
            tempQuery += "main.products_name;";
        }
        String query = tempQuery;
        System.out.println("Esta si es la ultima : " + tempQuery);

        String mainBorder = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff;-fx-border-insets: 0 0 0 0; -fx-border-color: #1f1f1f;  -fx-border-width: 2; ";
        String stylePane = "-fx-background-color: #25CE58; -fx-font: 16px Tahoma; -fx-text-fill: #fff";

        final Stage mystage = new Stage();
        mystage.initStyle(StageStyle.UNDECORATED);
        StackPane sp = new StackPane();
        ProgressIndicator loadingIndicator = new javafx.scene.control.ProgressIndicator();
        mystage.setTitle(" Cargando Lista inventario Anterior ");

        VBox vBox = new VBox();
        HBox indicatorBox = new HBox();
        HBox hBox = new HBox();

        Label label1 = new Label("Cargando Articulo");
        Label actual = new Label("0");
        Label total = new Label("de");
        Label label2 = new Label("0");
        final Label text = new Label("");
        Button crear_producto = new Button("Crear productos");

        loadingIndicator.setPrefWidth(120);
        loadingIndicator.setPrefHeight(120);
        loadingIndicator.setMinSize(120, 120);

        loadingIndicator.setStyle(
                "-fx-base: #ececec;"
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
        loadingIndicator.setProgress(-1f);
        vBox.getChildren().add(indicatorBox);
        vBox.getChildren().add(hBox);

        vBox.setPadding(new Insets(10, 10, 10, 10));

        final BorderPane pane = new BorderPane();
        pane.setStyle(mainBorder);
        pane.getChildren().add(vBox);
        mystage.setScene(new Scene(pane, 350, 220));

        // Walks the cursor left by initPrueba (positioned on the last row) and fills areturn
        Task<Integer> taskProgress = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                int size = 0;
                try {
                    if (cursor != null) {
                        size = cursor.getRow();
                        cursor.first();
                        if (size > 0) {
                            int i = 1;

                            while (cursor.getRow() <= size) {
                                Producto prod = new Producto();
                                Boolean found = true;
                                if ((cursor.getString(cursor.findColumn("nameProducts")).isEmpty()) && (cursor.getString(cursor.findColumn("unitProducts")).isEmpty())) {
                                    found = false;
                                    System.out.println("not found " + found);
                                }
                                if ((cursor.getString(cursor.findColumn("products_name")).equals(cursor.getString(cursor.findColumn("nameProducts"))) && cursor.getString(cursor.findColumn("products_unit")).equals(cursor.getString(cursor.findColumn("unitProducts")))) || !found) {
                                    prod.setName(cursor.getString(cursor.findColumn("products_name")));
                                    prod.setUnit(cursor.getString(cursor.findColumn("products_unit")));
                                    prod.setCost(cursor.getDouble(cursor.findColumn("products_cost")));
                                    prod.setAnterior(cursor.getDouble(cursor.findColumn("Anterior")));
                                    if (cursor.getString(cursor.findColumn("costo_actual")) != null) {
                                        prod.setCost(cursor.getDouble(cursor.findColumn("costo_actual")));
                                    }
                                } else {
                                    prod.setName(cursor.getString(cursor.findColumn("nameProducts")));
                                    prod.setUnit(cursor.getString(cursor.findColumn("unitProducts")));
                                    prod.setCost(cursor.getDouble(cursor.findColumn("costProducts")));
                                    prod.setAnterior(0.0);
                                    System.out.println("distinto " + found);
                                }
                                prod.setActual(cursor.getDouble(cursor.findColumn("Actual")));
                                prod.setId(cursor.getInt(cursor.findColumn("products_id")));
                                prod.setSku(cursor.getString(cursor.findColumn("products_sku")));

                                updateMessage(i + " de " + size);
                                if (i % 10 == 0) {
                                    Thread.sleep(1);
                                }
                                areturn.add(prod);

                                if (cursor.next()) {
                                    i++;
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    cursor.close();

                } catch (Exception e) {
                    Logger.getLogger(BraraniaErrorManager.class
                            .getName()).log(Level.SEVERE, null, e);
                    new BraraniaErrorManager(e);
                }

                return size;
            }
        };

        taskProgress.setOnSucceeded(event -> _lambda$Obtener_Lista_Inventario_Anterior$2(text, startTime, mystage, event));

        Task<Void> initTask = new Task<Void>() {
            @Override
            public Void call() {
                cursor = execSQL(query);

                updateMessage("0 de ");
                return null;
            }
        };

        initTask.setOnSucceeded(e -> {
            text.textProperty().unbind();
            text.textProperty().bind(taskProgress.messageProperty());
            Thread thread = new Thread(taskProgress);
            thread.setDaemon(true);
            thread.start();

            new Thread(taskProgress).start();
        });

        // Runs the query and moves the cursor to the last row to count the records
        Task<Integer> initPrueba = new Task<Integer>() {
            @Override
            public Integer call() throws Exception {
                updateMessage("calculando....");

                cursor = execSQL(query);
                int size = 0;

                try {
                    if ((cursor != null) && cursor.last()) {
                        size = cursor.getRow();
                    }
                } catch (Exception error) {
                    Logger.getLogger(BraraniaErrorManager.class
                            .getName()).log(Level.SEVERE, null, error);
                    new BraraniaErrorManager(error);
                }

                updateMessage("0 de " + size);
                return size;
            }
        };

        initPrueba.setOnSucceeded(event -> _lambda$Obtener_Lista_Inventario_Anterior$4(text, taskProgress, event));

        text.textProperty().bind(initTask.messageProperty());
        Thread inicial = new Thread(initPrueba);
        inicial.setDaemon(true);
        inicial.start();

        mystage.showAndWait();
        System.out.println("len " + areturn.size());

        return areturn;

    }

}
