package brarania.desktop;

import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler  {
    private static String keyE;
    
    
    //Datos Base
    private static final String DB_NAME = "braraNia.db";
    private static final int DB_SCHEME_VERSION = 16;
    
    /**
     * These names must match the table names inside the create strings below. Renaming one without
     * the other breaks queries built from the constants.
     */
    private static final String TB_CLIENTS = "clients";
    private static final String TB_CUSTOMERS = "customers";
    private static final String TB_PRODUCTS = "products";
    private static final String TB_TRANS = "trans";
    private static final String TB_TRANS_LINES = "trans_lines";
    private static final String TEMP_TRANS_LINES = "temp_lines";
    private static final String TB_LICENSE = "license";
    private static final String TB_CONFIG = "config";
    
    private static final String TB_IMPORT_PRODUCTS = "inventoryimport";
    private static final String TB_SETTING = "setting";

    private static final String CN_CLIENTS_ID = "_id";
    private static final String CN_CLIENTS_NAME = "name";
    private static final String CN_CLIENTS_PHONE = "phone";
    private static final String CN_CLIENTS_ADDRESS = "address";
    private static final String CN_CLIENTS_CREATED = "created";
    private static final String CN_CLIENTS_MODIFIED = "modified";
    private static final String CN_CLIENTS_ACTIVE = "active";
    private static final String CN_CLIENTS_CONFIG_INVENTARIO = "inventario";
    private static final String CN_CLIENTS_CONFIG_INVENTARIO_BUSCAR = "inventarioBuscar";
    private static final String CN_CLIENTS_CONFIG_INVENTARIO_AUTO = "inventarioAuto";
    private static final String CN_CLIENTS_CONFIG_INVENTARIO_PREF = "inventarioPref";
    private static final String CN_CLIENTS_CONFIG_INVENTARIO_NUM = "inventarioNum";
    
    private static final String CN_CUSTOMERS_ID = "_id";
    private static final String CN_CUSTOMERS_CLIENTS_ID = "clients_id";
    private static final String CN_CUSTOMERS_CLIENTS_NAME = "clients_name";
    private static final String CN_CUSTOMERS_NAME = "name";
    private static final String CN_CUSTOMERS_PHONE = "phone";
    private static final String CN_CUSTOMERS_ADDRESS = "address";
    private static final String CN_CUSTOMERS_CREATED = "created";
    private static final String CN_CUSTOMERS_MODIFIED = "modified";
    private static final String CN_CUSTOMERS_ACTIVE = "active";
    private static final String CN_CUSTOMERS_TYPE = "type";
    
    public static final String CN_PRODUCTS_ID = "_id";
    public static final String CN_PRODUCTS_NAME = "name";
    public static final String CN_PRODUCTS_DESCRIBE = "_describe";
    public static final String CN_PRODUCTS_COST = "cost";
    public static final String CN_PRODUCTS_UNIT = "unit";
    public static final String CN_PRODUCTS_MODIFIED = "modified";
    public static final String CN_PRODUCTS_CREATED = "created";
    public static final String CN_PRODUCTS_ACTIVE = "active";
    public static final String CN_PRODUCTS_SKU = "sku";
    public static final String CN_PRODUCTS_CLIENT_ID = "client_id";
    
    private static final String CN_TRANS_ID = "_id";
    private static final String CN_TRANS_CLIENTS_ID = "clients_id";
    private static final String CN_TRANS_CLIENTS_NAME = "clients_name";
    private static final String CN_TRANS_DATE = "date_trans";
    private static final String CN_TRANS_CREATED = "created";
    private static final String CN_TRANS_MODIFIED = "modified";
    private static final String CN_TRANS_TYPE = "type";
    private static final String CN_TRANS_MOUNT = "mount";
    private static final String CN_TRANS_DESCRIBE = "_describe";
    private static final String CN_TRANS_CAN_DELETE = "can_delete";
    private static final String CN_TRANS_OLD_ID = "old_id";
    private static final String CN_TRANS_FILL = "fill_dist";
    private static final String CN_TRANS_ELLAPSED = "ellapsedtime";
    
    public static final String CN_TRANS_LINES_ID = "_id";
    public static final String CN_TRANS_LINES_TRANS_ID = "trans_id";
    public static final String CN_TRANS_LINES_PRODUCTS_ID = "products_id";
    public static final String CN_TRANS_LINES_PRODUCTS_NAME = "products_name";
    public static final String CN_TRANS_LINES_PRODUCTS_UNIT = "products_unit";
    public static final String CN_TRANS_LINES_PRODUCTS_COST = "products_cost";
    public static final String CN_TRANS_LINES_PRODUCTS_SKU = "products_sku";
    public static final String CN_TRANS_LINES_QTY = "qty";
    public static final String CN_TRANS_LINES_CREATED = "created";
    public static final String CN_TRANS_LINES_MODIFIED = "modified";
    public static final String CN_TRANS_CUSTOMERS_ID = "customer_id";
    public static final String CN_TRANS_CUSTOMERS_NAME = "customer_name";
    
    private static final String CN_TEMP_ID = "_id";
    private static final String CN_TEMP_PRODUCTS_ID = "products_id";
    private static final String CN_TEMP_PRODUCTS_NAME = "products_name";
    private static final String CN_TEMP_PRODUCTS_UNIT = "products_unit";
    private static final String CN_TEMP_PRODUCTS_COST = "products_cost";
    private static final String CN_TEMP_PRODUCTS_SKU = "products_sku";
    private static final String CN_TEMP_QTY = "qty";
    
    private static final String CN_LICENSE_ID = "_id";
    private static final String CN_LICENSE_NAME = "name";
    private static final String CN_LICENSE_KEY = "_key";
    private static final String CN_LICENSE_DATE = "created";
    private static final String CN_LICENSE_USER = "user";
    private static final String CN_LICENSE_CUSTOMER = "customer";
    private static final String CN_LICENSE_INVENTARIO = "inventario";
    private static final String CN_LICENSE_INVENTARIO_BUSCAR = "inventarioBuscar";
    private static final String CN_LICENSE_INVENTARIO_AUTO = "inventarioAuto";
    private static final String CN_LICENSE_INVENTARIO_PREF = "inventarioPref";
    private static final String CN_LICENSE_INVENTARIO_NUM = "inventarioNum";
    private static final String CN_LICENSE_CONTADOR = "contador";
    private static final String CN_LICENSE_TELEFONO = "telefono";
    private static final String CN_LICENSE_LASTRUN = "lastrun";
    private static final String CN_LICENSE_PRODUCTO = "producto";
    private static final String CN_LICENSE_CANTIDAD = "cantidad";
    
    private static final String CN_CONFIG_CLIENTE_ID = "client_id";
    private static final String CN_CONFIG_CUSTOMER_ID = "customer_id";
    private static final String CN_CONFIG_CLIENTE_NAME = "client_name";
    private static final String CN_CONFIG_CUSTOMER_NAME = "customer_name";
    
    private static final String CN_SETTING_NAME = "name";
    private static final String CN_SETTING_VALUE = "value";
    private static final String CN_SETTING_CLIENT_ID = "client_id";
    
    /**
     * These single-line definitions use lowercase autoincrement and text types, unlike the
     * backtick InnoDB definitions further down. Their column names must stay in step with the CN_
     * constants above.
     */
    private static final String qClients = "create table clients ( _id integer not null primary key autoincrement,name text not null,phone text not null,address text not null,created text not null,modified text not null,active integer not null);";
    private static final String qCustomers = "create table customers ( _id integer not null primary key autoincrement,clients_id integer not null,clients_name text not null,name text not null,phone text not null,address text not null,created text not null,modified text not null,active integer not null,type integer not null);";
    private static final String qProducts = "CREATE TABLE products ( _id integer not null primary key autoincrement,name text not null,_describe text not null,cost real not null,unit text not null,created text not null,modified text not null,active integer not null,sku text);";
    private static final String qTrans = "CREATE TABLE trans ( _id integer null primary key autoincrement,clients_id integer not null,clients_name text not null,date_trans text not null,created text not null,modified text not null,type text not null,mount real not null,_describe text,can_delete integer not null,old_id integer not null,customer_id integer,customer_name text);";
    private static final String qTrans_Lines = "CREATE TABLE trans_lines ( _id integer null primary key autoincrement,trans_id integer not null, products_id integer not null,products_name text not null,products_unit text not null,products_cost real not null,products_sku text,qty real not null,created text not null,modified text not null);";
    private static final String qTemp = "CREATE TABLE temp_lines ( _id integer null primary key autoincrement,products_id integer not null,products_name text not null,products_unit text not null,products_cost real not null,products_sku text,qty real not null);";
    private static final String qLicense = "create table license ( _id integer not null primary key autoincrement,name text not null,_key text not null,created text not null,user text );";
    /**
     * This is the only definition in this group with IF NOT EXISTS, so running it again keeps
     * existing rows. The others fail if the table already exists.
     */
    private static final String qConfig = "CREATE TABLE IF NOT EXISTS config ( client_id integer not null,client_name text not null, customer_id integer not null,customer_name text not null );";
     
    /**
     * These prefixes end with a space and no VALUES clause; callers append the value list. The
     * number and order of appended values must match the listed columns. For example,
     * qExport_trans lists eleven.
     */
    private static final String qExport_clients = "INSERT INTO clients(_id, name, phone, address, created, modified, active) ";
    private static final String qExport_products = "INSERT INTO products(_id, name, _describe, cost, unit, created, modified, active, sku) ";
    private static final String qExport_trans = "INSERT INTO trans(_id, clients_id, clients_name, date_trans, created, modified, type, mount, _describe, can_delete, old_id) ";
    private static final String qExport_trans_lines = "INSERT INTO trans_lines(_id, trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty, created, modified) ";
   

    /**
     * The string ends with an open "VALUES (", so callers must append nine values in the listed
     * column order plus the closing parenthesis.
     */
    public String clientInsert ="INSERT INTO PRODUCTS( name, describe, cost, unit, modified, created, active, sku, client_id ) VALUES (";
    
   

    
    /**
     * Column names here are lowercase, such as inventariobuscar, while the constants use
     * inventarioBuscar. This works because MySQL column names are case-insensitive.
     */
    public String clientsQuery = "CREATE TABLE IF NOT EXISTS `clients` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `phone` varchar(100) COLLATE utf8_bin NOT NULL,\n" +
"  `address` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `created` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `modified` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `active` int(11) NOT NULL,\n" +
"  `inventario` int(1) NOT NULL DEFAULT '0',\n" +
"  `inventariobuscar` int(1) NOT NULL DEFAULT '0',\n" +
"  `inventarioauto` int(1) NOT NULL DEFAULT '0',\n" +
"  `inventariopref` varchar(20) COLLATE utf8_bin DEFAULT NULL,\n" +
"  `inventarionum` int(11) NOT NULL DEFAULT '0',\n" +
"  `inventario2` int(11) NOT NULL DEFAULT '0',\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";    
    
    
    /**
     * cost is double(15,2), so MySQL keeps two decimals on storage. For example, 12.345 is stored
     * as 12.35, and values read back may differ from what was written.
     */
    public String productsQuery = "CREATE TABLE IF NOT EXISTS `products` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `_describe` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `cost` double(15,2) NOT NULL,\n" +
"  `unit` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `created` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `modified` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `active` int(1) NOT NULL,\n" +
"  `sku` varchar(20) COLLATE utf8_bin DEFAULT NULL,\n" +
"   `client_id` int(10) NOT NULL DEFAULT '0',\n"+
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=62880 ;";
      /**
       * Unset license options fall back to these defaults: customer and inventarioNum to 1, the
       * other flags and counters to 0.
       */
      public String licenseQuery = "CREATE TABLE IF NOT EXISTS `license` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `name` text COLLATE utf8_bin NOT NULL,\n" +
"  `_key` text COLLATE utf8_bin NOT NULL,\n" +
"  `created` text COLLATE utf8_bin NOT NULL,\n" +
"  `user` text COLLATE utf8_bin,\n" +
"  `customer` int(1) DEFAULT '1',\n" +
"  `inventario` int(1) DEFAULT '0',\n" +
"  `inventarioBuscar` int(1) DEFAULT '0',\n" +
"  `inventarioAuto` int(1) DEFAULT '0',\n" +
"  `inventarioPref` text COLLATE utf8_bin,\n" +
"  `inventarioNum` int(11) DEFAULT '1',\n" +
"  `contador` text COLLATE utf8_bin,\n" +
"  `telefono` text COLLATE utf8_bin,\n" +
"  `lastrun` text COLLATE utf8_bin,\n" +
"  `producto` int(11) NOT NULL DEFAULT '0',\n" +
"  `cantidad` int(11) NOT NULL DEFAULT '0',\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
       /**
        * config has no primary key, so nothing at the table level prevents several rows. Readers
        * must decide which row applies.
        */
       public String configQuery = "CREATE TABLE IF NOT EXISTS `config` (\n" +
"  `client_id` int(11) NOT NULL,\n" +
"  `client_name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `customer_id` int(11) NOT NULL,\n" +
"  `customer_name` varchar(500) COLLATE utf8_bin NOT NULL\n" +
") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;";  
    
       public String customersQuery = "CREATE TABLE IF NOT EXISTS `customers` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `clients_id` int(11) NOT NULL,\n" +
"  `clients_name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `phone` varchar(100) COLLATE utf8_bin NOT NULL,\n" +
"  `address` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `created` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `modified` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `active` int(11) NOT NULL,\n" +
"  `type` int(11) NOT NULL,\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
      public String exportQuery = "CREATE TABLE IF NOT EXISTS `exportproducts` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `name` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `_describe` varchar(500) COLLATE utf8_bin NOT NULL,\n" +
"  `cost` double(15,2) NOT NULL,\n" +
"  `unit` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `created` varchar(20) COLLATE utf8_bin NOT NULL,\n" +
"  `active` int(1) NOT NULL,\n" +
"  `sku` varchar(20) COLLATE utf8_bin DEFAULT NULL,\n" +
"  `client_id` int(10) NOT NULL DEFAULT '0',\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
      /**
       * inventoryimport and temp_lines have the same layout, which is trans_lines without
       * trans_id, created and modified. Rows can be copied between them column for column.
       */
      public String importQuery = "CREATE TABLE IF NOT EXISTS `inventoryimport` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `products_id` int(11) NOT NULL,\n" +
"  `products_name` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_unit` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_cost` double NOT NULL,\n" +
"  `products_sku` text COLLATE utf8_bin,\n" +
"  `qty` double NOT NULL,\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";   
        public String tempQuery = "CREATE TABLE IF NOT EXISTS `temp_lines` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `products_id` int(11) NOT NULL,\n" +
"  `products_name` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_unit` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_cost` double NOT NULL,\n" +
"  `products_sku` text COLLATE utf8_bin,\n" +
"  `qty` double NOT NULL,\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
            /**
             * customer_id and customer_name are nullable, so transactions without a customer are
             * allowed. Readers must handle null for both.
             */
            public String transQuery = "CREATE TABLE IF NOT EXISTS `trans` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `clients_id` int(11) NOT NULL,\n" +
"  `clients_name` text COLLATE utf8_bin NOT NULL,\n" +
"  `date_trans` text COLLATE utf8_bin NOT NULL,\n" +
"  `created` text COLLATE utf8_bin NOT NULL,\n" +
"  `modified` text COLLATE utf8_bin NOT NULL,\n" +
"  `type` text COLLATE utf8_bin NOT NULL,\n" +
"  `mount` double NOT NULL,\n" +
"  `_describe` text COLLATE utf8_bin,\n" +
"  `can_delete` int(11) NOT NULL,\n" +
"  `old_id` int(11) NOT NULL,\n" +
"  `customer_id` int(11) DEFAULT NULL,\n" +
"  `customer_name` text COLLATE utf8_bin,\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";
              public String linesQuery = "CREATE TABLE IF NOT EXISTS `trans_lines` (\n" +
"  `_id` int(11) NOT NULL AUTO_INCREMENT,\n" +
"  `trans_id` int(11) NOT NULL,\n" +
"  `products_id` int(11) NOT NULL,\n" +
"  `products_name` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_unit` text COLLATE utf8_bin NOT NULL,\n" +
"  `products_cost` double NOT NULL,\n" +
"  `products_sku` text COLLATE utf8_bin,\n" +
"  `qty` double NOT NULL,\n" +
"  `created` text COLLATE utf8_bin NOT NULL,\n" +
"  `modified` text COLLATE utf8_bin NOT NULL,\n" +
"  PRIMARY KEY (`_id`)\n" +
") ENGINE=InnoDB  DEFAULT CHARSET=utf8 COLLATE=utf8_bin AUTO_INCREMENT=1 ;";        
    
  
      // JDBC driver name and database URL
   static Connection connection = null;
   static ResultSet resultSet = null;
   static Statement statement = null;
   static Boolean paginated = false;
   static WindowsPrefs iniFile;
   static final String JDBC_DRIVER = "com.mysql.jdbc.Driver";
   /**
    * connect() rebuilds this URL from the ini port and also resets it on read failure. The value
    * here only stands until connect() has run.
    */
   static String DB_URL = "jdbc:mysql://localhost:3306/brarania";
   
     //  Database credentials
   static String USER = "root";
   /**
    * These are defaults that connect() overwrites from connect.ini. They are used unchanged only
    * when that file cannot be read.
    */
   static String PASS = "";
   static String iniFileLocation = "";
    ArrayList<TranLine> listaTemp = new ArrayList<TranLine>();
    ArrayList<Producto> areturn = new ArrayList<Producto>();
    ResultSet cursor = null;
    int processComplete = -1;
    String fileName = "";
   
    public DatabaseHandler(){
    }
    
    
    /**
     * Writes the static paginated flag shared by every instance. It only changes behaviour on the
     * next connect() call, not on a connection that is already open.
     */
    public DatabaseHandler(Boolean isPag){
        paginated = isPag;
    }
    
    /**
     * Connection, statement and credentials are static, so one connection serves every
     * DatabaseHandler instance. Calling this again replaces the shared connection and statement
     * with new ones.
     */
    public static void connect(){
   Connection conn = null;
    iniFileLocation = (System.getProperty("user.dir") + File.separator + "connect.ini");
     try {
            iniFile = new WindowsPrefs(iniFileLocation);
            if(iniFile != null){
                String port = iniFile.getString("CONFIG","mysql.port", "3306");
                DB_URL = "jdbc:mysql://127.0.0.1:"+port+"/brarania";
                USER = iniFile.getString("CONFIG","mysql.user", "root");
                PASS = iniFile.getString("CONFIG","mysql.pass", ""); 
            }
        } catch (IOException ex) {
            Logger.getLogger(ConfiguracionScreenController.class.getName()).log(Level.SEVERE, null, ex);
            DB_URL = "jdbc:mysql://localhost:3306/brarania";
            USER = "root";
            PASS = "";

        }
      // Any failure here is reported and swallowed. The static connection is assigned only after
      // getConnection succeeds, and the statement only after that. Callers may therefore find
      // connection null, or connection set with statement still null.
      try{
         //STEP 2: Register JDBC driver
         Class.forName("com.mysql.jdbc.Driver");

         //STEP 3: Open  a connection
         System.out.println("Connecting to database...");
         System.out.println("Port "+DB_URL );
         System.out.println("User "+USER );
         // The password is passed only here and is never printed, unlike the URL and user above.
         conn = DriverManager.getConnection(DB_URL, USER, PASS);
         DatabaseHandler.connection = conn;
         DatabaseHandler.statement = DatabaseHandler.connection.createStatement();
         // paginated is static and only set by the DatabaseHandler(Boolean) constructor, so the
         // fetch mode comes from whichever handler was built last before connect() runs. With the
         // MySQL driver, a fetch size of Integer.MIN_VALUE streams rows one at a time. While a
         // streamed result is open, no other statement can run on the shared connection until that
         // result is fully read or closed.
         if(paginated){
         // stream rows one at a time
         DatabaseHandler.statement.setFetchSize(Integer.MIN_VALUE);
         }else{
         DatabaseHandler.statement.setFetchSize(500);
         }
      }catch(Exception e){
         new BraraniaErrorManager(e);
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
          System.out.println("e"+ e.toString());
      } 
    }
    
  
    /**
     * Closes the shared static objects, so it ends the connection for every instance, not just
     * this one. Closing runs from result set to statement to connection. Any exception is reported
     * and stops the remaining closes.
     */
    public void close(){
        try{
           // resultSet is checked for null because queries may not have run. statement and
           // connection are used directly, so calling this before a successful connect() goes to
           // the catch.
           if(DatabaseHandler.resultSet  != null) DatabaseHandler.resultSet.close();
           DatabaseHandler.statement.close();
           DatabaseHandler.connection.close();
        }catch(Exception e){
           new BraraniaErrorManager(e);
           Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
    }
    

}
