package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Customer;
import brarania.desktop.models.Producto;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler {

    /**
     * Shared by every call and must be set before any method runs; when it is null, each call
     * fails inside the try and returns null. A new query on it closes the ResultSet from the
     * previous one, so a cursor must be read to the end before the next execSQL.
     */
    static Statement statement = null;
    ResultSet cursor = null;

    /**
     * Rebuilds config as a single row with client 0 and empty names each time it runs, so the
     * selected client never survives a restart. The code that updates config has no WHERE and the
     * code that reads it takes only the first row, so both depend on there being exactly this one
     * row.
     */
    public void init() {

        // Crear Tabla de configuracion y poner valores por defecto
        String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS config ( client_id integer not null,client_name text not null, customer_id integer not null,customer_name text not null );";
        execSQL(SQL_CREATE_TABLE);
        SQL_CREATE_TABLE = "DELETE FROM config;";
        execSQL(SQL_CREATE_TABLE);
        SQL_CREATE_TABLE = "INSERT INTO config VALUES ( 0, \'\', 0, \'\' ); ";
        execSQL(SQL_CREATE_TABLE);

        // Each extension is added only when its check reports it missing, so init can run again on
        // the same database without adding it twice.
        if (!existProductoInventarioExtension()) {
            addProductoInventarioExtension();
        }

        if (!existProductoInventarioBuscarExtension()) {
            addProductoInventarioBuscarExtension();
        }

        if (!existProductoInventarioAutoExtension()) {
            addProductoInventarioAutoExtension();
        }

        if (!existProductoInventarioPrefExtension()) {
            addProductoInventarioPrefExtension();
        }

        if (!existProductoInventarioNumExtension()) {
            addProductoInventarioNumExtension();
        }

        if (!existProductoClientIdExtension()) {
            addProductoClientIdExtension();
        }

        if (!existProductoExtension()) {
            addProductoExtension();
        }
    }

    /**
     * Routes by prefix: only "select", "SELECT" or any-case "analyze" go to executeQuery, so
     * "Select ..." or a leading space would be run as an update. Returns null for every non-query
     * and on any failure. Errors are printed and logged, never rethrown, so callers must check for
     * null themselves.
     */
    public ResultSet execSQL(String query) {
        ResultSet returnset = null;
        try {
            if (query.startsWith("select") || query.startsWith("SELECT") || query.toLowerCase().startsWith("analyze")) {
                returnset = statement.executeQuery(query);
            } else {
                statement.executeUpdate(query);
            }
        } catch (Exception e) {
            System.out.println(query);
            System.out.println(e);
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return returnset;
    }

    /**
     * Binds params in order to ?1..?n via setObject. Statements that are not selects are closed
     * here; a select's PreparedStatement stays open because closing it would also close the
     * returned ResultSet. Returns null on failure or for non-selects.
     */
    private ResultSet execPrepared(String query, Object... params) {
        ResultSet returnset = null;
        try {
            PreparedStatement prepared = statement.getConnection().prepareStatement(query);
            for (int i = 0; i < params.length; i++) {
                prepared.setObject(i + 1, params[i]);
            }
            if (query.startsWith("select") || query.startsWith("SELECT")) {
                returnset = prepared.executeQuery();
            } else {
                prepared.executeUpdate();
                prepared.close();
            }
        } catch (Exception e) {
            System.out.println(query);
            System.out.println(e);
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return returnset;
    }

    // Database declaration
    public void onCreate() {

        // Table Clientes
        String SQL_CREATE_TABLE = "create table clients ( "
                + "_id integer not null primary key autoincrement,"
                + "name text not null,"
                + "phone text not null,"
                + "address text not null,"
                + "created text not null,"
                + "modified text not null,"
                + "active integer not null);";
        execSQL(SQL_CREATE_TABLE);


        // Table Customers
        SQL_CREATE_TABLE = "create table customers ( "
                + "_id integer not null primary key autoincrement,"
                + "clients_id integer not null,"
                + "clients_name text not null,"
                + "name text not null,"
                + "phone text not null,"
                + "address text not null,"
                + "created text not null,"
                + "modified text not null,"
                + "active integer not null,"
                + "type integer not null);";
        execSQL(SQL_CREATE_TABLE);

        // Table Productos
        SQL_CREATE_TABLE = "CREATE TABLE products ( "
                + "_id integer not null primary key autoincrement,"
                + "name text not null,"
                + "_describe text not null,"
                + "cost real not null,"
                + "unit text not null,"
                + "created text not null,"
                + "modified text not null,"
                + "active integer not null,"
                + "sku text);";
        execSQL(SQL_CREATE_TABLE);

        // Table Transacciones
        SQL_CREATE_TABLE = "CREATE TABLE trans ( "
                + "_id integer null primary key autoincrement,"
                + "clients_id integer not null,"
                + "clients_name text not null,"
                + "date_trans text not null,"
                + "created text not null,"
                + "modified text not null,"
                + "type text not null,"
                + "mount real not null,"
                + "_describe text,"
                + "can_delete integer not null,"
                + "old_id integer not null,"
                + "customer_id integer,"
                + "customer_name text);";
        execSQL(SQL_CREATE_TABLE);

        // Table Transacciones Lineas
        SQL_CREATE_TABLE = "CREATE TABLE trans_lines ( "
                + "_id integer null primary key autoincrement,"
                + "trans_id integer not null, "
                + "products_id integer not null,"
                + "products_name text not null,"
                + "products_unit text not null,"
                + "products_cost real not null,"
                + "products_sku text,"
                + "qty real not null,"
                + "created text not null,"
                + "modified text not null);";
        execSQL(SQL_CREATE_TABLE);

        // Table Productos Temp
        SQL_CREATE_TABLE = "CREATE TABLE temp_lines ( "
                + "_id integer null primary key autoincrement,"
                + "products_id integer not null,"
                + "products_name text not null,"
                + "products_unit text not null,"
                + "products_cost real not null,"
                + "products_sku text,"
                + "qty real not null);";
        execSQL(SQL_CREATE_TABLE);

        // Table Licencias
        SQL_CREATE_TABLE = "create table license ( "
                + "_id integer not null primary key autoincrement,"
                + "name text not null,"
                + "_key text not null,"
                + "created text not null,"
                + "user text );";
        execSQL(SQL_CREATE_TABLE);
    }

    /**
     * Drops every data table and recreates it empty, losing all rows. config is not dropped here.
     */
    public void onUpgrade() {
        // Borrar las tablas viejas si existen
        String SQL_DELETE_TABLE = "DROP TABLE IF EXISTS clients";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS products";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS customers";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS trans";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS trans_lines";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS temp_lines";
        execSQL(SQL_DELETE_TABLE);
        SQL_DELETE_TABLE = "DROP TABLE IF EXISTS license";
        execSQL(SQL_DELETE_TABLE);
        // Crear tabla de nuevo
        onCreate();
    }

    /**
     * An id of 0 means no client; it skips the name lookup and stores an empty name. Any other id
     * stores the name from get_cliente_name so reads of config need no join.
     */
    public void setClienteId(int cliente_id) {

        //Cliente_name
        String name = "";
        if (cliente_id != 0) {
            name = this.get_cliente_name(cliente_id);
        }

        if (cliente_id == 0) {
            execSQL("UPDATE config SET client_id = 0 , client_name = '';");
        } else {
            // No WHERE: this updates every config row, which is the single row created by init.
            execPrepared("UPDATE config SET client_id = ?, client_name = ?;", cliente_id, name);
        }
    }

    /**
     * Returns 0 when config is empty or the query fails, which is the same value as "no client
     * selected".
     */
    public int getClienteId() {
        int return_id = 0;
        String query = "SELECT client_id FROM config;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor.next()) {
                return_id = cursor.getInt("client_id");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return return_id;
    }

    public String getClienteName() {
        String return_name = "";
        String query = "SELECT client_name FROM config;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor.next()) {
                return_name = cursor.getString("client_name");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return return_name;
    }

    /**
     * inv is the modified stamp of the client's newest 'IV' transaction by date_trans, or null
     * when it has none. Returns an empty Cliente when the id does not exist. The id is an int, so
     * concatenating it cannot change the statement.
     */
    public Cliente Obtener_Cliente(int id) {
        String query = "SELECT *,  (select modified from trans where trans.type= 'IV' and trans.clients_id = clients._id  order by trans.date_trans desc limit 1 ) as inv, next  FROM clients WHERE _id = " + Integer.toString(id) + ";";
        ResultSet cursor = null;
        Cliente cliente = new Cliente();
        try {
            cursor = execSQL(query);
            if (cursor != null) {
                while (cursor.next()) {
                    cliente = new Cliente();
                    cliente.setID(cursor.getInt("_id"));
                    cliente.setName(cursor.getString("name"));
                    cliente.setPhone(cursor.getString("phone"));
                    cliente.setAdress(cursor.getString("address"));
                    cliente.setInventario(cursor.getString("inv"));
                    cliente.setNext(cursor.getString("next"));
                }
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return cliente;
    }

    /**
     * Only active clients. A client deactivated by Borrar_Cliente is left out.
     */
    public ArrayList<Cliente> Obtener_Clientes() {
        ArrayList<Cliente> lista = new ArrayList<Cliente>();
        try {
            String query = "SELECT _id, name, phone, address, (select modified from trans where trans.type= 'IV' and trans.clients_id = clients._id  order by trans.date_trans desc limit 1 ) as inv, next  FROM clients WHERE active = 1";
            ResultSet cursor = null;
            cursor = execSQL(query);
            if (cursor != null) {
                while (cursor.next()) {
                    Cliente cliente = new Cliente();
                    cliente.setID(cursor.getInt("_id"));
                    cliente.setName(cursor.getString("name"));
                    cliente.setPhone(cursor.getString("phone"));
                    cliente.setAdress(cursor.getString("address"));
                    cliente.setInventario(cursor.getString("inv"));
                    cliente.setNext(cursor.getString("next"));
                    lista.add(cliente);
                }
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return lista;
    }

    public void Actualizar_Cliente(Cliente cliente) {
        // Fixed-width, zero-padded stamp in local time, so comparing the stored text orders rows
        // by time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        String query = "UPDATE clients SET MODIFIED = ?, NAME = ?, PHONE = ?, ADDRESS = ?, NEXT = ? WHERE _id = ?;";
        execPrepared(query, dateFormat.format(date), cliente.getName(), cliente.getPhone(), cliente.getAddress(), cliente.getNext(), cliente.getID());
    }

    public void Actualizar_Cliente_Inventario(int _clientId, String value) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        String query = "UPDATE clients SET MODIFIED = ?, NEXT = ? WHERE _id = ?;";
        execPrepared(query, dateFormat.format(date), value, _clientId);
    }

    /**
     * Soft delete: the row stays and only active and modified change, so ids and transactions that
     * refer to it stay valid.
     */
    public void Borrar_Cliente(int id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String query = "UPDATE clients" + " SET" + " " + "ACTIVE" + " = 0, " + "MODIFIED" + " = '" + dateFormat.format(date) + "'" + " WHERE" + " "
                + "_id" + " = " + Integer.toString(id) + ";";
        execSQL(query);
    }

    public int Obtener_Cantidad_Clientes() {
        int dev = 0;
        String countQuery = "SELECT COUNT( _id ) as  total FROM clients WHERE active = 1;";
        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()) {
                dev = cursor.getInt("total");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }

    public void Agregar_Cliente(Cliente cliente) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        int active = 1;
        String query = "";
        String name = cliente.getName();
        query = "INSERT INTO CLIENTS ( name, phone, address, active, modified, created) VALUES ( ?, ?, ?, 1, ?, ? );";
        execPrepared(query, cliente.getName(), cliente.getPhone(), cliente.getAddress(), dateFormat.format(date), dateFormat.format(date));
    }

    /**
     * Calls next without a check. On an empty table getInt throws, the error is logged, and 0 is
     * returned. Inactive rows count, so this is the highest _id ever kept.
     */
    public int Clientes_Ultimo_ID() {
        int dev = 0;
        String countQuery = "SELECT _id as  lastID FROM clients ORDER BY lastID DESC LIMIT 1;";
        ResultSet cursor = execSQL(countQuery);
        try {
            cursor.next();
            dev = cursor.getInt("lastID");
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }

    /**
     * Has no active filter, so a soft-deleted product is still returned. A missing id gives a
     * Producto with default fields.
     */
    public Producto Obtener_Producto(int id) {
        ResultSet cursor = execSQL("SELECT * FROM products WHERE _id = " + Integer.toString(id) + ";");
        Producto producto = new Producto();
        try {
            if (cursor.next()) {
                producto.setId(cursor.getInt("_id"));
                producto.setName(cursor.getString("name"));
                producto.setDescribe(cursor.getString("_describe"));
                producto.setCost(cursor.getDouble("cost"));
                producto.setUnit(cursor.getString("unit"));
                producto.setSku(cursor.getString("sku"));
                producto.setClientId(cursor.getInt("client_id"));
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return producto;
    }

    /**
     * When getProductoConfig is true, the list is limited to the client in config. Both lookups
     * run before the main query, so their cursors are finished before the shared statement is
     * reused.
     */
    public ArrayList<Producto> Obtener_Productos() {
        ArrayList<Producto> productos = new ArrayList<Producto>();
        String id = "";
        String selectQuery = "SELECT _id, name, _describe, cost, unit, sku, client_id" + " FROM " + "products" + " WHERE " + "active" + " = 1";
        try {

            if (getProductoConfig()) {
                id = String.valueOf(getClienteId());
                selectQuery += " and " + "client_id" + " = " + id;
            }
            ResultSet cursor = execSQL(selectQuery);
            if (cursor != null) {
                while (cursor.next()) {
                    Producto producto = new Producto();
                    producto.setId(cursor.getInt("_id"));
                    producto.setName(cursor.getString("name"));
                    producto.setDescribe(cursor.getString("_describe"));
                    producto.setCost(cursor.getDouble("cost"));
                    producto.setUnit(cursor.getString("unit"));
                    producto.setSku(cursor.getString("sku"));
                    producto.setClientId(cursor.getInt("client_id"));
                    productos.add(producto);
                }
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }

        return productos;
    }

    /**
     * Not found returns id -1 with empty fields, so callers test getId() == -1. In per-client mode
     * only active rows of the current client match. Otherwise any row with that sku matches,
     * inactive ones included. If several match, the first row returned wins.
     */
    public Producto Obtener_Sku(String SKU) {
        ResultSet cursor;
        if (getProductoConfig()) {
            int client_id = getClienteId();
            cursor = execPrepared("SELECT * FROM products WHERE sku = ? AND active = 1 AND client_id = ? ;", SKU, client_id);
        } else {
            cursor = execPrepared("SELECT * FROM products WHERE sku = ?;", SKU);
        }
        Producto producto = new Producto();
        try {
            if (cursor.next()) {
                producto.setId(cursor.getInt("_id"));
                producto.setName(cursor.getString("name"));
                producto.setDescribe(cursor.getString("_describe"));
                producto.setCost(cursor.getDouble("cost"));
                producto.setUnit(cursor.getString("unit"));
                producto.setSku(cursor.getString("sku"));
                producto.setClientId(cursor.getInt("client_id"));
            } else{
                producto.setId(-1);
                producto.setName("");
                producto.setDescribe("");
                producto.setCost(0.0);
                producto.setUnit("");
                producto.setSku("");
                producto.setClientId(0);
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return producto;
    }

    public void Actualizar_Producto(Producto producto) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date();
        String query = "UPDATE products SET modified = ?, name = ?, _describe = ?, cost = ?, unit = ?, sku = ? WHERE _id = ?;";
        execPrepared(query, dateFormat.format(date), producto.getName(), producto.getDescribe(), producto.getCost(),
                producto.getUnit(), producto.getSku(), producto.getId());
    }

    /**
     * Matches on sku and client_id and never changes sku itself. Every row with that pair is
     * updated, active or not.
     */
    public void Actualizar_Producto_SKU(Producto producto) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date();
        String query = "UPDATE products SET modified = ?, name = ?, _describe = ?, cost = ?, unit = ? WHERE sku = ? and client_id = ?;";

        System.out.println("query" + query);
        execPrepared(query, dateFormat.format(date), producto.getName(), producto.getDescribe(), producto.getCost(),
                producto.getUnit(), producto.getSku(), producto.getClientId());
    }

    /**
     * costo true copies only the cost and false copies only the name. Either way it hits every row
     * with that sku for all clients, inactive ones included.
     */
    public void Actualizar_Producto_SKU_all(Producto producto, boolean costo) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date();
        String query = "UPDATE products SET modified = ?, cost = ? WHERE sku = ? ;";
        Object value = producto.getCost();

        if (!costo) {
            query = "UPDATE products SET modified = ?, name = ? WHERE sku = ? ;";
            value = producto.getName();
        }

        System.out.println("query" + query);
        execPrepared(query, dateFormat.format(date), value, producto.getSku());
    }

    public void Borrar_Producto(int id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String query = "UPDATE products" + " SET" + " " + "active" + " = 0, " + "modified" + " = '" + dateFormat.format(date) + "' WHERE " + "" + "_id" + " = " + Integer.toString(id) + ";";
        execSQL(query);
    }

    /**
     * Deactivates the sku for every client, not just the current one.
     */
    public void Borrar_Producto_Todos(String sku) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String query = "UPDATE products SET active = 0, modified = ? WHERE sku = ?;";
        execPrepared(query, dateFormat.format(date), sku);
    }

    /**
     * In per-client mode only the current client's active products are counted. The id is an int,
     * so it is inserted as a number.
     */
    public int Obtener_Cantidad_Productos() {
        int result = 0;
        String countQuery = "SELECT COUNT( _id ) as total FROM products WHERE active = 1;";
        if (getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());
            countQuery = "SELECT COUNT( _id ) as total FROM products WHERE active = 1 AND client_id = " + client_id + ";";
        }

        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()) {
                result = cursor.getInt("total");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return result;
    }

    /**
     * In per-client mode a product without a client id is given the current config client. The
     * other branch does not write client_id at all.
     */
    public void Agregar_Producto(Producto producto) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = new java.util.Date();
        int active = 1;
        if (getProductoConfig()) {
            if(producto.getClientId() == null) {
                producto.setClientId(getClienteId());
            }
            String query = "INSERT INTO products ( name, _describe, cost, unit, created, modified, sku, active, client_id ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ? ); ";
            execPrepared(query, producto.getName(), producto.getDescribe(), producto.getCost(), producto.getUnit(),
                    dateFormat.format(date), dateFormat.format(date), producto.getSku(), active, producto.getClientId());
        } else {
            String query = "INSERT INTO products ( name, _describe, cost, unit, created, modified, sku, active) values ( ?, ?, ?, ?, ?, ?, ?, ? ); ";
            execPrepared(query, producto.getName(), producto.getDescribe(), producto.getCost(), producto.getUnit(),
                    dateFormat.format(date), dateFormat.format(date), producto.getSku(), active);
        }
    }

    /**
     * In per-client mode this is the highest _id for the current client only. Returns 0 when there
     * is none.
     */
    public int Productos_Ultimo_ID() {
        int dev = 0;
        String countQuery = "SELECT _id as  lastID FROM products ORDER BY lastID DESC LIMIT 1;";
        if (getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());
            countQuery = "SELECT _id as  lastID FROM products WHERE client_id = " + client_id + " ORDER BY lastID DESC LIMIT 1;";
        }
        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()) {
                dev = cursor.getInt("lastID");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }

    /**
     * Returns 0 for an empty table or on error. Inactive rows are included.
     */
    public int Customers_Ultimo_ID() {
        int dev = 0;
        String countQuery = "SELECT _id as  lastID FROM customers ORDER BY lastID DESC LIMIT 1;";
        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()) {
                dev = cursor.getInt("lastID");
            }
        } catch (Exception e) {
            BraraniaErrorManager braraniaErrorManager = new BraraniaErrorManager(e);
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }

    /**
     * Always inserted as active. clients_name is stored as given and is not looked up from
     * clients.
     */
    public void Agregar_Customer(Customer customer) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new java.util.Date();

        int active = 1;
        String query = "INSERT INTO customers ( name, phone, address, created, modified, clients_id, clients_name, active, type ) values ( ?, ?, ?, ?, ?, ?, ?, ?, ? ); ";

        execPrepared(query, customer.getName(), customer.getPhone(), customer.getAddress(), dateFormat.format(date),
                dateFormat.format(date), customer.getClientId(), customer.getClientName(), active, customer.getType());
    }

}
