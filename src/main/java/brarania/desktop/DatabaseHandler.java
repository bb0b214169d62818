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
import brarania.desktop.models.Cliente;
import brarania.desktop.models.Customer;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import brarania.desktop.models.CustomerBalance;
import brarania.desktop.models.Inventario;
import java.text.ParseException;
import java.sql.SQLException;
import java.text.DecimalFormat;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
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
import brarania.desktop.models.Transaccion;
import java.util.Calendar;
import brarania.desktop.models.ClientesSync;
import brarania.desktop.models.Configuracion;
import brarania.desktop.models.CustomerSync;
import brarania.desktop.models.License;
import brarania.desktop.models.ProductoSync;
import brarania.desktop.models.TransSync;
import brarania.desktop.models.Trans_lineSync;
import java.util.HashMap;
import java.util.Map;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;
import brarania.desktop.models.HeaderBalance;
import brarania.desktop.models.Report;
import java.io.FileNotFoundException;
import brarania.desktop.models.ProductoBak;
import brarania.desktop.models.Resumen;
import net.sf.jasperreports.engine.JasperExportManager;
import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;
import java.awt.Desktop;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsExporterConfiguration;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;
import net.sf.jasperreports.engine.JRException;
import java.io.BufferedWriter;
import java.io.FileWriter;
import brarania.desktop.models.Distribucion;
import org.apache.commons.lang3.StringUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Priority;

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
         // Register the JDBC driver
         Class.forName(JDBC_DRIVER);

         // Open a connection
         System.out.println("Connecting to database...");
         System.out.println("Port "+DB_URL );
         System.out.println("User "+USER );
         // The password is passed only here and is never printed, unlike the URL and user above.
         conn = DriverManager.getConnection(DB_URL, USER, PASS);
         DatabaseHandler.connection = conn;
         // Scrollable, as the callers' last() and first() need with this driver; streaming (below)
         // needs a forward-only statement.
         DatabaseHandler.statement = paginated ? DatabaseHandler.connection.createStatement()
                 : DatabaseHandler.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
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


    // Escapes a value for use inside a quoted SQL string literal
    private static String escapeSqlText(Object value) {
        // Backslashes are doubled and single quotes are doubled, so "it's" becomes "it''s" and
        // "a\b" becomes "a\\b". A null value becomes the text "null", not SQL NULL.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }


    //************** Functions to Customers
    public Customer Obtener_Customer(int id){
        // If no row matches, the Customer comes back empty, with only its defaults set.
        String query = "SELECT * FROM customers WHERE _id = " + Integer.toString(id) + ";";
        // Customers are matched against trans rows of type 'CC'. Suppliers (type 1) are matched
        // against 'CP'.
        String ctype = "CC";
        ResultSet cursor = execSQL(query);    
        Customer customer = new Customer();
        if (cursor != null) { //validacion en caso de que no haya resultado
            try {
                    if (cursor.next()) {
                        customer.setID(cursor.getInt("_id")); // y llenamos el objeto
                        customer.setName(cursor.getString("name"));
                        customer.setPhone(cursor.getString("phone"));
                        customer.setAdress(cursor.getString("address"));
                        customer.setClientId(cursor.getInt("clients_id"));
                        customer.setClientName(cursor.getString("clients_name"));
                        customer.setType(cursor.getInt("type"));
                        
                        //NOW is necesary get the balance
                        if (cursor.getInt("type")==1){ctype="CP";} //type 1 is a supplier
                        // historico adds only positive amounts, while balance adds every amount.
                        // For example, amounts 100, 50 and -30 give historico 150 and balance 120.
                        String query_totales = "select sum(case when mount > 0 then mount end) as historico, sum( mount ) as balance from trans where customer_id = " + String.valueOf(customer.getID()) + " and " +
                                "type" + " = '"+ ctype +"' " +
                                        " group by " + "customer_id" + ";";

                    ResultSet cursor2;
                    cursor2 = execSQL(query_totales);
                    // Because of the GROUP BY, a customer with no matching trans rows yields no
                    // row at all, so both totals are set to zero here.
                    if (cursor2.next()){
                        customer.setHistorical(cursor2.getDouble("historico"));
                        customer.setBalance(cursor2.getDouble("balance"));
                        } else {
                        customer.setHistorical(0.0);
                        customer.setBalance(0.0);
                        }
                    } // end if of main customer
            } catch (Exception e) {
                new BraraniaErrorManager(e);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            }
        }

        return customer;
    }
    
        public ArrayList<Customer> Obtener_Customers(int client_id, int type){
        ArrayList<Customer> customers = new ArrayList<Customer>();   
        Customer customer = new Customer();
        String ctype = "CC";
        try {
            // Only active customers of the given client and type are listed.
            String query = "SELECT " +
                                "_id, name, phone, address, clients_id, clients_name, type" +
                          " FROM customers" +
                          " WHERE active = 1" + " AND clients_id = " + String.valueOf(client_id) +
                          " AND " + "type" + " = " + String.valueOf(type) + ";";
                ResultSet cursor = execSQL(query);
            // looping through all rows and adding to list
            if (cursor != null) {
                while (cursor.next()) {
                    customer = new Customer();
                    customer.setID(cursor.getInt("_id"));
                    customer.setName(cursor.getString("name"));
                    customer.setPhone(cursor.getString("phone"));
                    customer.setAdress(cursor.getString("address"));
                    customer.setClientId(cursor.getInt("clients_id"));
                    customer.setClientName(cursor.getString("clients_name"));
                    customer.setType(cursor.getInt("type"));
                    customers.add(customer);
                }
            }
        } catch (Exception e) {
            new BraraniaErrorManager(e);
            java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        
        //one query per customer to get the balance
        if (type == 1) {ctype = "CP";} //type 1 is a supplier
        // Every customer in the list uses the same ctype, since they all share the requested type.
        for (int i = 0 ; i < customers.size() ; i++) {
            ResultSet cursor2;
            String query_totales = "select sum(case when mount > 0 then mount end) as historico, sum( mount ) as balance from trans where customer_id = " + String.valueOf(customers.get(i).getID()) + " and " +
                                "type" + " = '"+ ctype +"' group by " + "customer_id" + ";";
                    cursor2 = execSQL(query_totales);
                    try {
                        if (cursor2.next()){
                            customers.get(i).setHistorical(cursor2.getDouble("historico"));
                            customers.get(i).setBalance(cursor2.getDouble("balance"));
                            } else {
                            customer.setHistorical(0.0);
                            customer.setBalance(0.0);
                            }
                    } catch (Exception e) {
                        new BraraniaErrorManager(e);
                        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                    }
        }// end of for loop
        return customers;
 
    }
    
    // Updating single customer
    public void Actualizar_Customer(Customer customer) {
  
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();       
        // The MODIFIED stamp comes from this machine's clock, not the database's. Only name, phone
        // and address are changed.
        String query = "UPDATE customers SET MODIFIED = '" + dateFormat.format(date) + "'," // modified
                + " NAME = '" + escapeSqlText(customer.getName()) + "',"
                + " PHONE = '" + escapeSqlText(customer.getPhone()) + "',"
                + " ADDRESS = '" + escapeSqlText(customer.getAddress()) + "'" 
                + " WHERE " 
                + "_id = " + Integer.toString(customer.getID() ) + ";";
        execSQL(query);
    }
    
    //Delete an customer, the erase customer delete too transactions...
    public void Borrar_Customer (int id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Customer rows are removed before that customer's trans rows.
        String query = "delete  from customers WHERE _id = " + Integer.toString(id) + ";";
        execSQL(query);
        //now delete the transactions
 
        query = "delete  from trans WHERE customer_id = " + Integer.toString(id) + ";";
        execSQL(query);

    }
    
    public int Obtener_Cantidad_Customers(int client_id) {
        int dev = 0;
        // Counts active customers of all types for the client.
        String countQuery = "SELECT  COUNT( _id ) as total FROM customers WHERE active = 1" + " and clients_id = " + String.valueOf(client_id) + " ;";
        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()){
            dev = cursor.getInt("total");
            }
        } catch (Exception e) {
                new BraraniaErrorManager(e);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }    
    
    public ArrayList<CustomerBalance> Obtener_Balance_Customer (int customer_id) {
    ArrayList<CustomerBalance> return_customers = new ArrayList<CustomerBalance>();  
    // Parsing with a date-only pattern reads only the leading "yyyy-MM-dd", so formatting again
    // drops any time part. "2021-03-04 10:00:00" becomes "2021-03-04".
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formatofinal = new SimpleDateFormat("yyyy-MM-dd");
    CustomerBalance customer = new CustomerBalance();
    String cfecha = "";

    String query_trans = "SELECT customer_id, customer_name, date_trans, mount, _describe, type, _id, can_delete" + 
                        " FROM trans" +
                        " WHERE customer_id = "+ String.valueOf(customer_id) +
                                                " ;";
    ResultSet cursor = execSQL(query_trans);
    try {
        if (cursor != null) {
            while (cursor.next()) {
                // If date_trans cannot be parsed, the row keeps the current date.
                Date fechatran = new Date();
                cfecha = cursor.getString("date_trans");
                try {
                    fechatran = dateFormat.parse(cfecha);
                } catch (ParseException ex) {
                new BraraniaErrorManager(ex);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
                }

                try {
                customer= new CustomerBalance(cursor.getInt("customer_id"), //id del cliente
                        cursor.getString("customer_name"), //nombre del cliente
                        formatofinal.format(fechatran),
                        "",  //agregado por
                        cursor.getDouble("mount"), //mount
                        cursor.getString("_describe"), //description
                        cursor.getInt("_id"), //id del registro
                        cursor.getInt("can_delete"));
                        // Amounts of zero or below are labelled "Abono". Positive amounts are
                        // labelled by the trans type: "cc" in any case means receivable, and
                        // anything else means payable.
                        if (customer.getMount() > 0){
                            if (cursor.getString("type").equalsIgnoreCase("cc")){ 
                            customer.setType("Cuenta por Cobrar"); } else
                                {customer.setType("Cuenta por Pagar");}
                        } else {
                            customer.setType("Abono");
                        }
                } catch (Exception e) {
                    new BraraniaErrorManager(e);
                    java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                }
                return_customers.add(customer);
            }
        }
    } catch (Exception ex) {
    java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
    new BraraniaErrorManager(ex);
    }

    return return_customers;
    }

    
    //For manage Inventario
    /// ---------------------- Implementation of Inventory more specific for Desktop
    public boolean Agregar_Inventario(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        boolean result = false;
        int lastid = 0;

        Date date = new Date();
        int can_delete = 1;
        int old_id = 0;
        // A new header always starts with can_delete 1 and old_id 0. Both timestamps come from the
        // same clock reading.
        String queryHead = "INSERT INTO trans(clients_id,clients_name" +
                       ",date_trans,created,modified" + 
                       ",type,mount,_describe,can_delete" +
                       ",old_id,ellapsedtime)" +
                       " VALUES ( " + inv.getClientId() + ",'" + escapeSqlText(inv.getClientName()) + "','" + escapeSqlText(inv.getDate()) + "','" + dateFormat.format(date) + "','" + dateFormat.format(date) +
                       "','"+ escapeSqlText(inv.getType())+"'," + inv.getMount() + ",'" + escapeSqlText(inv.getDescribe()) + "'," + can_delete +
                       "," + old_id + ",'" + escapeSqlText(inv.getEllapsed()) + "' );";
        execSQL(queryHead);
        //get the last row id
        String query_lastrow = "SELECT _ID from trans order by _ID DESC limit 1";
        ResultSet cursor = execSQL(query_lastrow);
        try {// move to next row
                cursor.next();
                lastid = Integer.parseInt( cursor.getString("_id"));
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE,null,e);
        new BraraniaErrorManager(e);
        }
        // The id must be set before temp_to_tran, which writes inv.getId() as the trans_id of
        // every copied line.
        inv.setId(lastid);
        inv.setCreated(dateFormat.format(date));
        inv.setModified(dateFormat.format(date));
        //now add the temporal lines
        temp_to_tran(inv);
        //put inicial result 
        if (lastid > 0){result = true; }
        
    return result;
    }

        
    // Updating an inventory and replacing its lines with the temporal ones
    public void Actualizar_Inventario(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date date = new Date();
        // mount is the sum of cost times qty over the object's own lines. For example, 4 × 3.5 + 1
        // × 10 = 24.0. The lines stored below come from temp_lines instead, so both must hold the
        // same lines for mount to match.
        Double total = 0.0;
        // get total of inventory
        for (int i = 0 ; i < inv.getInvLines().size(); i++) {
            total += inv.getInvLines().get(i).getProductCost() * inv.getInvLines().get(i).getQty();
        }
        String query = "UPDATE trans SET modified = '" + dateFormat.format(date) + "', date_trans" + 
                                        " = '" + escapeSqlText(inv.getDate()) + "', mount = " + String.valueOf(total) + ",  _describe ='" + escapeSqlText(inv.getDescribe()) + "', " + 
                                        "ellapsedtime = '" + escapeSqlText(inv.getEllapsed()) + "' " +
                                        "WHERE _id = " + String.valueOf(inv.getId()) + ";";
        execSQL(query);
        // Old lines are deleted before the temporal ones are copied in. Reversing these steps
        // would leave both sets under the same trans_id.
        Zap_Tran(inv.getId());
        //Now we add the new lines
        temp_to_tran(inv);
        // temp_lines is cleared only after its rows have been copied, so the edit buffer is empty
        // for the next inventory.
        zap_temp();
    }
    
    public void Zap_Tran(int id) {
        //just to zap the transaction lines, used it to eliminate all lines to be update the inventory
        String query = "DELETE FROM trans_lines WHERE trans_id = " + String.valueOf(id) + ";";
        execSQL(query);
    }

    // borrar inventario ;
    public void Borrar_Inventario(int id){
        //first delete every line
        Zap_Tran(id);
        //borramos el registro de transacciones
        String queryHead = "DELETE FROM trans WHERE " +
                        "_id = " + String.valueOf(id) + ";";
        execSQL(queryHead);
    }

    //------
    public Inventario Obtener_Inventario(int id){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
    
        String queryHead = "SELECT * FROM trans" +
                            " WHERE _id = " + Integer.toString(id) + ";";
        
        // If no header matches, an empty Inventario is returned and temp_lines is left untouched.
        Inventario Inv = new Inventario();
        ResultSet cursor = execSQL(queryHead);
       try {
            // move to next row
            
            if (cursor.next()) {
                Inv.setId(cursor.getInt("_id"));
                Inv.setClientId(cursor.getInt("clients_id"));
                Inv.setClientName(cursor.getString("clients_name"));
                Inv.setDate(cursor.getString("date_trans"));
                Inv.setType(cursor.getString("type"));
                Inv.setMount(cursor.getDouble("mount"));
                Inv.setDescribe(cursor.getString("_describe"));
                Inv.setCanDelete(cursor.getInt("can_delete"));
                Inv.setOldId(cursor.getInt("old_id"));
                Inv.setEllapsed(cursor.getString("ellapsedtime"));
                //get the lines.
                ArrayList<TranLine> lineas = getLineasInv(id);
                Inv.setInvLines(lineas);
                // temp_lines is cleared and then refilled, so afterwards it holds only this
                // inventory's lines, ready for editing and for Actualizar_Inventario.
                zap_temp();
                tran_to_temp(Inv);
            }//end if
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
        return Inv;
    }
    
    private ArrayList<TranLine> getLineasInv(int id){
        String queryLine = "SELECT * FROM trans_lines WHERE " + 
                        "trans_id = " + Integer.toString(id) + ";";
        ArrayList<TranLine> lineas = new ArrayList<TranLine>();
        ResultSet cursor = execSQL(queryLine);
         try {
            // move to next row
            while (cursor.next()) {
                // Column order must match the TranLine constructor: ids, product fields, cost,
                // sku, then qty.
                TranLine linea = new TranLine(cursor.getInt("_id"),cursor.getInt("trans_id"),
                                            cursor.getInt("products_id"),cursor.getString("products_name"),
                                            cursor.getString("products_unit"),cursor.getDouble("products_cost"),
                                            cursor.getString("products_sku"), cursor.getDouble("qty"));
                //add line to List
                lineas.add(linea);
            }
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
    return lineas;
    }
    
    public void temp_to_tran(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every row in temp_lines is copied, whatever inventory it was loaded from. created and
        // modified use the database's now(), not the local clock.
        String queryLine = "insert into trans_lines(" +
						"`trans_id`," +
						"`products_id`, " +
						"`products_name`, " +
						"`products_unit`, " +
						"`products_cost`, " +
						"`products_sku`," +
						"`qty`, " +
						"`created`, " +
						"`modified`) "+
					" select " + inv.getId() + " as id, temp_lines.products_id, " +
						"temp_lines.products_name, temp_lines.products_unit, " +
						"temp_lines.products_cost, temp_lines.products_sku, temp_lines.qty, " +
						"now(), now() " +
						"from temp_lines ";
        execSQL(queryLine);
    }//end temp_to_tran
    
    /**
     * Lines are read from trans_lines by id rather than from the object's list, so the saved lines
     * are what reach temp_lines.
     */
    public void tran_to_temp(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<TranLine> lineas = inv.getInvLines();
        String id = String.valueOf(inv.getId());
        inv.setInvLines(lineas);
        
        // The column order here must match the INSERT column list below.
        String trans = "trans_lines.products_id, trans_lines.products_name, " 
						+ "trans_lines.products_unit, " +
						"trans_lines.products_cost, trans_lines.products_sku, "
						+ "trans_lines.qty";
        //now insert al transaction lines on the temp_table
        String queryLine = "INSERT INTO temp_lines(" +
                        "products_id," + 
                        "products_name," + 
                        "products_unit," + 
                        "products_cost," +
                        "products_sku,qty" + 
                        ")  SELECT " + trans + " from "
                        + "trans_lines where trans_lines." 
                        + "trans_id = " + id + " ;";
        execSQL(queryLine);
    }
    
    /**
     * Returns true when temp_lines has no rows. It also returns true if the query fails.
     */
    public boolean empty_temp() {
        String query = "SELECT _id FROM temp_lines;";
        boolean result = true;
        ResultSet cursor = execSQL(query);
         try {
            if (cursor.next()) { //has rows, not empty
            result = false;
            }
        } catch (Exception e) {
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
    return result;
    }
     
    public void zap_temp(){
        String query = "DELETE FROM temp_lines;";
        execSQL(query);
    }

    //quantity and cost of the product on the previous transaction line of the client
    //0 is Quantity, 1 is Price.
    private ArrayList<Double> getAnterior(String sku, int trans_id, int client_id){
    ArrayList<Double> aReturn = new ArrayList<Double>();
    // Index 0 holds quantity and index 1 holds cost. Both stay 0.0 when no earlier line exists.
    aReturn.add(0.0); aReturn.add(0.0);
    // A trans_id of 0 means a header not yet saved, so any saved line counts. Otherwise only lines
    // of transactions with a smaller id are considered.
    String id_anterior_statement = 
        trans_id == 0 ? " trans_lines.trans_id != 0 "
        : " trans_lines.trans_id < " + String.valueOf(trans_id) + " ";
        
        // The sku is compared against products_sku. Ordering by trans_id descending with limit 1
        // picks the most recent earlier line for this client.
        String query = "SELECT QTY, products_cost" + 
                                " FROM trans_lines" +
                                " join trans on trans._id" +
                                " = trans_lines.trans_id" +
                                " where trans_lines.products_sku = '" + escapeSqlText(sku) + "'" +
                                " and " + id_anterior_statement + " and trans.clients_id" + 
                                " = " + String.valueOf(client_id) + " order by " 
        + "trans_lines.trans_id desc limit 1 ;";

        ResultSet cursor = execSQL(query);
        
        try {
        if (cursor != null) {   
            // At most one row arrives because of the limit, so the loop sets each value once.
            while (cursor.next()) {
                aReturn.set(0, cursor.getDouble("qty"));
                aReturn.set(1, cursor.getDouble("products_cost"));
            }
        }
        } catch (Exception e) {
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }

    return aReturn;
    }

	
	public ArrayList<TranLine> Obtener_Lineas_temp(int trans_id, int client_id){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DecimalFormat formatoDecimal=new DecimalFormat("###,###,###,##0.00");
		
		listaTemp = new ArrayList<>();
		
		int lastinv = this.getLastInvId(client_id);
		
		if(trans_id == lastinv){
			lastinv = this.getInventarioAnterior(client_id, trans_id);
		}
		
		long startTime = System.nanoTime();
		
		String tempQuery = "";
		if(trans_id==-1){
			tempQuery = "SELECT *, 0 as anterior, 0 as diferencia, 0 as costo_anterior, 0 as costo_diferencia FROM temp_lines as main";
		}else{
			if(trans_id == 0){
				tempQuery = "select main._id, main.products_id, main.products_name, main.products_unit, main.products_cost, main.products_sku, main.qty, ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior, round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia, round(main.qty * main.products_cost,2) as total,\n" +
					   "two.name as new_name, two.cost as new_cost, two.unit as new_unit from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name, trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior\n" +
					   "from trans_lines join trans on trans._id = trans_lines.trans_id where trans_lines.trans_id = " + lastinv + "\n" +
					   "and trans.clients_id = " + client_id + " group by trans_lines.products_sku order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n" +
					   "group by zero.products_sku ) as one on one.products_sku = main.products_sku left join (select * from products where products.client_id = '"+client_id+"' group by products.sku) as two on two.sku = main.products_sku";	
			}else if(trans_id > 0){
				tempQuery = "select main._id, main.products_id, main.products_name, main.products_unit, main.products_cost, main.products_sku, main.qty, ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior, round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia, round(main.qty * main.products_cost,2) as total,\n" +
					   "two.name as new_name, two.cost as new_cost, two.unit as new_unit from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name, trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior\n" +
					   "from trans_lines join trans on trans._id = trans_lines.trans_id where trans_lines.trans_id = " + lastinv + "\n" +
					   "and trans.clients_id = " + client_id + " group by trans_lines.products_sku order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n" +
					   "group by zero.products_sku ) as one on one.products_sku = main.products_sku left join (select * from products where products.client_id = '"+client_id+"' group by products.sku) as two on two.sku = main.products_sku";				
			}
			
		}
		String query = tempQuery + " order by main._id DESC;";
		
		System.out.println("Query con order " + query);
		System.out.println("Lastinv " + lastinv);
		
		String mainBorder = "-fx-background-color: #E85D5D; -fx-font: 16px Tahoma; -fx-text-fill: #fff;-fx-border-insets: 0 0 0 0; -fx-border-color: #1f1f1f;  -fx-border-width: 2; ";
		
    	String stylePane = "-fx-background-color: #E85D5D; -fx-font: 16px Tahoma; -fx-text-fill: #fff";
			
		   Stage mystage = new Stage();
		   mystage.initStyle(StageStyle.UNDECORATED);

	       StackPane mainPane = new StackPane();
	       ProgressIndicator prIndi = new ProgressIndicator();
	       mystage.setTitle(" Cargando Lista inventario Anterior ");
	    	
	    	VBox vBox 				= new VBox();
	    	HBox indiBox 			= new HBox();
	    	HBox hbox 				= new HBox(); 
	    	Label carga 			= new Label("Cargando Lineas de inventario");
	    	Label labelCantidad 	= new Label("0");
	    	Label labelDe 			= new Label("de");
	    	Label labelTotal 		= new Label("0");
	    	Label progreso			= new Label("");
	    	Button actualizarButton = new Button("Crear productos");
	    	
	    	prIndi.setPrefWidth(120);
			prIndi.setPrefHeight(120);
			prIndi.setMinSize(120, 120);
	    	prIndi.setStyle("-fx-base: #ececec;-fx-background: derive(-fx-base,26.4%);-fx-control-inner-background: derive(-fx-base,80%); -fx-accent: #FFF;");
	    	indiBox.getChildren().add(prIndi);
	    	indiBox.setAlignment(Pos.CENTER);
	    	indiBox.setMinWidth(350);
	    	indiBox.setPadding(new Insets(10, 50, 10, 50));
	    	
	    	
	    	
	    	vBox.setSpacing(20);
	    	hbox.setSpacing(5);
	    	hbox.setMinWidth(320);
	    	hbox.setAlignment(Pos.CENTER);
	    	
	    	hbox.setStyle(stylePane);
	    	carga.setMinWidth(140);
	    	
	    	
	    	progreso.setMinWidth(140);
	    	carga.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
	    	progreso.setStyle("-fx-font: 16px Tahoma; -fx-text-fill: #fff;");
	    	progreso.setTextAlignment(TextAlignment.CENTER);
	    	progreso.setContentDisplay(ContentDisplay.CENTER);
	    	progreso.setText("Calculando....");

	    	hbox.getChildren().add(carga);
	    	hbox.getChildren().add(progreso);
	    	
	    	vBox.setSpacing(5);
			
	    	prIndi.setProgress(-1);
	    	vBox.getChildren().add(indiBox);
	    	vBox.getChildren().add(hbox);
			vBox.setPadding(new Insets(10, 10, 10, 10));
			
			
			BorderPane pane = new BorderPane();
			pane.setStyle(mainBorder);
			pane.getChildren().add(vBox);
			Scene myDialog = new Scene(pane, 350, 220);
			mystage.setScene(myDialog);
			System.out.println("123");
			
			// Reads the rows of the cursor opened by initPrueba into listaTemp
		    Task<Integer> taskProgress = new Task<Integer>(){
		    	
		    	protected Integer call() throws Exception{  
		    		int size = 0;
		    		
		    	   try {
		    		   System.out.println("cursor " + cursor);
					    if(cursor!=null){
					    	size = cursor.getRow();
					    	
					   	 	System.out.println("size " + size);
					   	 	cursor.first();
						    if (size>0){
						    	int i = 1;
						    	while(cursor.getRow()<=size){
						    		 
						    		TranLine linea = new TranLine();
									linea.setId(cursor.getInt("_id"));
									linea.setProductId(cursor.getInt("products_id"));
									linea.setProductName(cursor.getString("products_name"));
									linea.setProductOldName(cursor.getString("products_name"));
									
									linea.setProductUnit(cursor.getString("products_unit"));
									linea.setProductCost(cursor.getDouble("products_cost"));
									linea.setProductSku(cursor.getString("products_sku"));
								    linea.setQty(cursor.getDouble("qty"));
								    linea.setLastQty(cursor.getDouble("anterior"));
									linea.setDif(cursor.getDouble("diferencia"));
									if( cursor.getDouble("costo_anterior")>0 ){
										linea.setLastCost(cursor.getDouble("costo_anterior"));
									}else{
										linea.setLastCost(linea.getProductCost());
									}
									
									linea.setDifCost(cursor.getDouble("costo_diferencia"));
									
									String total = formatoDecimal.format(linea.getQty() * linea.getProductCost());
									
									linea.setTotal(String.format("%15s", total));
									
									listaTemp.add(linea);
						    		updateMessage(i + " de " + size);
							        if ((i % 10) == 0){
							           Thread.sleep(1);
							        }
							        if(!cursor.next()){
							        	break;
							        }else{
							        	i++;
							        }
							        
					    		}
						    }
								    	
						}
					    cursor.close();
					    
				} catch (Exception ex) {
					Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
					new BraraniaErrorManager(ex);
				}
		    		return size;
		    	}
		    	
		    };
		    
		    taskProgress.setOnSucceeded((WorkerStateEvent t) -> finishTempLoad(progreso, startTime, mystage, t));
		    
		    // Runs the query and counts its rows
		    Task<Integer> initPrueba = new Task<Integer>(){
		    	protected Integer call() throws Exception{  
		    		updateMessage("calculando....");
		    		cursor = execSQL(query);
		    		int size = 0;
		    		try{
		    			if(cursor != null && cursor.last()) {
		    				 size = cursor.getRow();
		    			}
		    			
		    		}catch(Exception error){
		    			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, error);
		    			new BraraniaErrorManager(error);
		    		}
		    		
		    		updateMessage("0 de " + size);
		    		return size;
		    	}
		    };
		    
		    initPrueba.setOnSucceeded((WorkerStateEvent t) -> bindLabelAndRunTempTask(progreso, taskProgress, t));
		    
		    progreso.textProperty().bind(initPrueba.messageProperty());
		    
		    Thread inicial = new Thread(initPrueba);
	        inicial.setDaemon(true);
	        inicial.start();
		   
	    	mystage.showAndWait();

		return listaTemp;
	}
	
	
	public ArrayList<TranLine> Obtener_Lineas_Import(int trans_id, int client_id){
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		DecimalFormat formatoDecimal=new DecimalFormat("###,###,###,##0.00");
		
		ArrayList<TranLine> lista = new ArrayList<TranLine>();
		
		long startTime = System.nanoTime();
		
		String selectQuery = "";
		if(trans_id==-1){
			selectQuery = "SELECT *, 0 as anterior, 0 as diferencia, 0 as costo_anterior, 0 as costo_diferencia "
					+ "FROM inventoryimport where client_id = " + client_id + ";";
		}else{
			if(trans_id == 0){
				selectQuery = "select main.*, (main.qty-ifnull(main.anterior,0)) as diferencia, (main.products_cost-ifnull(main.costo_anterior,0)) as costo_diferencia" + 
						" from (select *, (select qty from trans_lines " + 
						" join trans on trans._id = trans_lines.trans_id " + 
						" where trans_lines.products_sku = temp_lines.products_sku" + 
						" and trans_lines.trans_id != " + trans_id + 
						" and trans.clients_id = " + client_id + " " + 
						"order by trans_lines.trans_id desc limit 1) as anterior, " +						 
						"(select products_cost from trans_lines join trans on trans._id = trans_lines.trans_id" + 
						" where trans_lines.products_sku = temp_lines.products_sku" +  
						" and trans_lines.trans_id != " + trans_id + " and trans.clients_id = " + client_id + " " + 
						"order by trans_lines.trans_id desc limit 1) as costo_anterior" +					 
						" from "+ "inventoryimport" +" ) as main" +
						" where main.client_id = " + client_id;
			}else if(trans_id > 0){
				selectQuery = "select main.*, (main.qty-ifnull(main.anterior,0)) as diferencia, (main.products_cost-ifnull(main.costo_anterior,0)) as costo_diferencia" + 
						" from (select *, (select qty from trans_lines " + 
						" join trans on trans._id = trans_lines.trans_id " + 
						" where trans_lines.products_sku = temp_lines.products_sku" + 
						" and trans_lines.trans_id < " + trans_id + 
						" and trans.clients_id = " + client_id + " " + 
						"order by trans_lines.trans_id desc limit 1) as anterior, " +						 
						"(select products_cost from trans_lines join trans on trans._id = trans_lines.trans_id" + 
						" where trans_lines.products_sku = temp_lines.products_sku" +  
						" and trans_lines.trans_id < " + trans_id + " and trans.clients_id = " + client_id + " " + 
						"order by trans_lines.trans_id desc limit 1) as costo_anterior" +					 
						" from "+ "inventoryimport" +" ) as main" +
						" where main.client_id = " + client_id;
			}
		}
		
		ResultSet prueba = execSQL("SELECT * from inventoryimport where client_id = " + client_id);
		try {
			if(prueba != null){
			    while(prueba.next()){
			    	TranLine linea = new TranLine();
			    	linea.setId(prueba.getInt("products_id"));
					linea.setProductId(prueba.getInt("products_id"));
					linea.setProductName(prueba.getString("products_name"));
					linea.setProductOldName(prueba.getString("products_name"));
					
					linea.setProductUnit(prueba.getString("products_unit"));
					linea.setProductCost(prueba.getDouble("products_cost"));
					linea.setProductSku(prueba.getString("products_sku"));
				    linea.setQty(prueba.getDouble("qty"));
				    linea.setIdentificador(prueba.getInt("_id"));
				    String total = formatoDecimal.format(linea.getQty() * linea.getProductCost());
					linea.setTotal(String.format("%15s", total));
					lista.add(linea);
			    }
				prueba.close();
			}
	    }catch (SQLException ex) {
			Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
			new BraraniaErrorManager(ex);
		}
		
		
		for(int i=0; i < lista.size(); i++){
			ArrayList<Double> ant = getAnterior(lista.get(i).getProductSku(), trans_id, client_id);
			lista.get(i).setLastQty(ant.get(0));
			lista.get(i).setDif(lista.get(i).getQty() - ant.get(0));
			lista.get(i).setLastCost(ant.get(1));
			lista.get(i).setDifCost(lista.get(i).getProductCost() - ant.get(1));
		}

		return lista;
	}
	
	public TranLine get_temp(int id){
		
		TranLine line = new TranLine();
		ResultSet cursor;
		String selectQuery = "SELECT * FROM temp_lines WHERE " + "_id" + " = " + String.valueOf(id) + " ;";
		try {
			cursor = execSQL(selectQuery);
			
			if(cursor!=null && cursor.next()){
				line.setId(cursor.getInt("_id"));
				line.setProductId(cursor.getInt("products_id"));
				line.setProductName(cursor.getString("products_name"));
				line.setProductOldName(cursor.getString("products_name"));
						
				line.setProductUnit(cursor.getString("products_unit"));
			    line.setProductCost(cursor.getDouble("products_cost"));
			    line.setProductSku(cursor.getString("products_sku"));
				line.setQty(cursor.getDouble("qty"));
			}
		} catch (Exception e) {
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
		} 
		
		return line;
	}
	
	public void add_temp(TranLine linea, boolean nameAll, boolean costAll, int client_id){
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long startTime = System.nanoTime();
		
		String query = "INSERT INTO temp_lines (products_id, products_name, products_unit, products_cost, products_sku, qty) " + 
				" VALUES ('" + linea.getProductId() + "', " + 
				"'" + escapeSqlText(linea.getProductName()) + "', " + 
				"'" + escapeSqlText(linea.getProductUnit()) + "', " + 
				"" + String.valueOf(linea.getProductCost()) + ", " + 
				"'" + escapeSqlText(linea.getProductSku()) + "', " +
				"" + String.valueOf(linea.getQty()) + "); ";
				
		
		String qproducto = "select * from products where 1=1";
		if(this.getInventarioConfig()){
			if(this.getProductoConfig()){
				qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + escapeSqlText(linea.getProductName())+ "', " +
						" UNIT = '" + escapeSqlText(linea.getProductUnit()) + "' " +
						" WHERE sku = '" + escapeSqlText(linea.getProductSku()) + "' and client_id = " + client_id + " ;";
				if(nameAll || costAll){
					qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +
							(costAll ? ", COST = " + Double.toString(linea.getProductCost()) : " ") + 
							(nameAll ?", NAME = '" + escapeSqlText(linea.getProductName()) + "' " : " ") + 
							", UNIT = '" + escapeSqlText(linea.getProductUnit()) + "' " +
							" WHERE sku = '" + escapeSqlText(linea.getProductSku()) + "' ;";
				}
			}else{
				qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + escapeSqlText(linea.getProductName())+ "', " +
						" UNIT = '" + escapeSqlText(linea.getProductUnit()) + "' " +
						" WHERE sku = '" + escapeSqlText(linea.getProductSku()) + "' ;";
			}
			
		}
		execSQL(query);
		
		execSQL(qproducto);
		long estimatedTime_recordset = System.nanoTime() - startTime;
		Double totalTime = estimatedTime_recordset / 1000000000.0;
	}
	
	public void edit_temp(TranLine linea, int client_id){
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		String query = "UPDATE temp_lines SET products_id = " + String.valueOf(linea.getProductId()) + ", " +
				"products_name" + " = '" + escapeSqlText(linea.getProductName()) + "', " +
				"products_sku" + " = '" + escapeSqlText(linea.getProductSku()) + "', " +
				"products_unit" + " = '" + escapeSqlText(linea.getProductUnit()) + "', " +
				"products_cost" + " = " + String.valueOf(linea.getProductCost()) + ", " +
				"qty" + " = " + String.valueOf(linea.getQty()) + " where " + 
				"_id" + " = " + String.valueOf(linea.getId()) + " ; ";
		String qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + escapeSqlText(linea.getProductName())+ "', SKU = '" + escapeSqlText(linea.getProductSku()) + "' "  +
				" WHERE _id = " + Integer.toString(linea.getProductId()) + ";";
		
		execSQL(query);
		execSQL(qproducto);
		if(linea.changeName()){
			insertChanges(client_id, 0, linea.getProductSku(), linea.getProductName());
		}
	}


    public void edit_temp_import(TranLine linea, int client_id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String query = "UPDATE temp_lines SET "
                + "products_id = " + String.valueOf(linea.getProductId())
                + ", products_name = '" + escapeSqlText(linea.getProductName()) + "'"
                + ", products_sku = '" + escapeSqlText(linea.getProductSku()) + "'"
                + ", products_unit = '" + escapeSqlText(linea.getProductUnit()) + "', "
                + "products_cost = " + String.valueOf(linea.getProductCost())
                + ", qty = " + String.valueOf(linea.getQty())
                + " where _id = " + String.valueOf(linea.getId()) + " ; ";

        String qproducto = "UPDATE products SET "
                + "MODIFIED = '" + dateFormat.format(date) + "', "
                + "COST = " + Double.toString(linea.getProductCost())
                + ", NAME = '" + escapeSqlText(linea.getProductName()) + "'"
                + ", SKU = '" + escapeSqlText(linea.getProductSku()) + "' "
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
                + ", products_name = '" + escapeSqlText(linea.getProductName()) + "'"
                + ", products_sku = '" + escapeSqlText(linea.getProductSku()) + "'"
                + ", products_unit = '" + escapeSqlText(linea.getProductUnit()) + "', "
                + "products_cost = " + String.valueOf(linea.getProductCost())
                + ", qty = " + String.valueOf(linea.getQty())
                + " where _id = " + String.valueOf(linea.getId()) + " ; ";

        String if_cost = (editCost) ? "1" : "0";
        String qproducto = "UPDATE products SET "
                + "MODIFIED = '" + dateFormat.format(date) + "' "
                + ((editCost) ? ", COST = " + Double.toString(linea.getProductCost()) : " ")
                + ((editName) ? ", NAME = '" + escapeSqlText(linea.getProductName()) + "' " : " ")
                + ((editSku) ? ", SKU = '" + escapeSqlText(linea.getProductSku()) + "' " : " ")
                + " WHERE sku = '" + escapeSqlText(linea.getOldSku()) + "' ;";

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

        taskProgress.setOnSucceeded(event -> finishInventoryLoad(text, startTime, mystage, event));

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

        initPrueba.setOnSucceeded(event -> bindLabelAndRunInventoryTask(text, taskProgress, event));

        text.textProperty().bind(initTask.messageProperty());
        Thread inicial = new Thread(initPrueba);
        inicial.setDaemon(true);
        inicial.start();

        mystage.showAndWait();
        System.out.println("len " + areturn.size());

        return areturn;

    }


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

                tempQuery = "SELECT _id, name, unit, cost, sku, 0 as anterior, 0 as actual"
                        + " FROM products main ORDER BY ";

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

                tempQuery = "SELECT _id, name, unit, cost, sku, 0 as anterior, 0 as actual FROM products main ORDER BY ";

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
            finishPreviousList(text, startTime_recordset, mystage, event);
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
            bindLabelAndRunPreviousTask(text, taskProgress, event);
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

        query = query + trans.getClientId() + ",'" + escapeSqlText(trans.getClientName()) + "','" + escapeSqlText(trans.getDate()) + "',";
        query = query + "'" + dateFormat.format(date) + "','" + dateFormat.format(date) + "',";
        query = query + "'" + escapeSqlText(trans.getType()) + "'," + trans.getMount() + ",";
        query = query + "'" + escapeSqlText(trans.getDescribe()) + "',";
        query = query + can_delete + "," + old_id + "," + trans.getCustomerId() + ", '" + escapeSqlText(trans.getCustomerName()) + "'";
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
        query = query + String.valueOf(trans.getClientId()) + ",'" + escapeSqlText(trans.getClientName()) + "','" + trans.getDate() + "',";
        query = query + "'" + dateFormat.format(date) + "','" + dateFormat.format(date) + "',";
        query = query + "'" + trans.getType() + "'," + String.valueOf(trans.getMount().doubleValue() * -1.0) + ", ";
        query = query + "'" + "Reversando la " + Str_Tran(trans.getType());
        query = query + " por un monto de " + trans.getMount() + " , efectuada el " + trans.getDate();
        query = query + "', " + String.valueOf(can_delete) + ", " + String.valueOf(old_id) + ", ";
        query = query + String.valueOf(trans.getCustomerId()) + ", '" + escapeSqlText(trans.getCustomerName()) + "' );";
        execSQL(query);

    }

    
    public static enum TipoTran {
        IV, VT, CM, GT, CC, CP, EF, AF, CA, BRUTO
    };
    
    public void Borrar_Transaccion(int id) {
        Transaccion trans = Obtener_Transaccion(id);
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String query = "UPDATE trans SET CAN_DELETE = 0, " +
                "MODIFIED = '" + dateFormat.format(date) + "', " +
                "fill_dist = 0 " +
                "WHERE _id = " + Integer.toString(id) + ";";
        this.execSQL(query);
        this.Reverse_Transaccion(trans);
    }
    
    public void Editar_Transaccion(Transaccion linea) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String query = "UPDATE trans SET " +
                "MODIFIED = '" + dateFormat.format(date) + "', " +
                "fill_dist = " + (linea.getFill()? "1":"0") + ", " +
                "add_dist = " + (linea.getAdd()? "1":"0") + " " +
                "WHERE _id = " + Integer.toString(linea.getId()) + ";";
        this.execSQL(query);
    }
    
    public String Str_Tran(String type) {
        String retorno = "Desconocida";
        TipoTran currentTran;
        try {
            currentTran = TipoTran.valueOf(type.toUpperCase());
        } catch (IllegalArgumentException e) {
            return retorno;
        }
        switch (currentTran) {
            case VT:
                retorno = "Venta";
                break;
            case CM:
                retorno = "Compra";
                break;
            case GT:
                retorno = "Gasto";
                break;
            case CC:
                retorno = "Cuenta por cobrar";
                break;
            case CP:
                retorno = "Cuenta por pagar";
                break;
            case EF:
                retorno = "Efectivo en caja";
                break;
            case AF:
                retorno = "Activo Fijo";
                break;
            case CA:
                retorno = "Capital";
                break;
            case BRUTO:
                retorno = "Porciento Bruto";
                break;
        }
        return retorno;
    }
    
    public int Transacciones_Ultimo_ID() {
        int dev = 0;
        String countQuery = "SELECT _id as lastID FROM trans ORDER BY lastID DESC LIMIT 1;";
        ResultSet cursor = this.execSQL(countQuery);
        try {
            if (cursor.next()) {
                dev = cursor.getInt("lastID");
            }
        } 
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return dev;
    }
    
    public void createLicense(License license) {
        String queryInsert = "INSERT INTO license ( name, _key, created ) " +
                     "VALUES ( '" + license.getName() + 
                    "', '" + license.getKey() + 
                    "', '" + license.getDate() + "' );";
        String queryUpdate = "UPDATE license SET " + 
                "_key" + " = '" + license.getKey() + "', " +
                "name" + "= '" + license.getName() + "', " +
                "created" + " = '" + license.getDate() + "'" +
                " ;";
        if(this.isLicenseExist() > 0) execSQL(queryUpdate);
        else execSQL(queryInsert);
    }
    
    public License getLicenseKey() {
        String query = "SELECT * FROM license where ifnull(_key, '') != '';";
        License license = new License();
        ResultSet cursor = this.execSQL(query);
        try {
            if (cursor!=null && cursor.next()) {
                license = new License(cursor.getInt("_id"),
                            cursor.getString("name"), 
                            cursor.getString("_key"), 
                            cursor.getString("created"));
            }
        } 
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return license;
    }
    
    public int checkLicenseExists() {
        String countQuery = "SELECT COUNT( _id ) as registros FROM license where ifnull(_key, '') != '' ;";
        int result = 0;
        ResultSet cursor = this.execSQL(countQuery);
        try {
            if (cursor.next()) result = cursor.getInt("registros");
        } 
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        // return count
        return result;
    }
    
    public int isLicenseExist() {
        String countQuery = "SELECT COUNT( _id ) as registros FROM license ;";
        int result = 0;
        ResultSet cursor = this.execSQL(countQuery);
        try {
            cursor.next();
            result = cursor.getInt("registros");
        } 
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        // return count
        return result;
    }
    
    public void saveusername(String username) {
        String query = "UPDATE license SET " + 
                "user" + " = '" + username + "' " +
                ";";
        execSQL(query);
    }
    
    public void cleanLicenseTable() {
        String query = "UPDATE license SET " + 
                "_key = '', " +
                "name= '', " +
                "created = ''  " +
                ";";
        execSQL(query);
    }
    
    public Configuracion getConfig() {
        String query = "SELECT * FROM license;";
        Configuracion config = new Configuracion();
        ResultSet cursor = this.execSQL(query);
        try {
            if (cursor==null || !cursor.next()) return config;
            config.setCustomer(cursor.getInt("customer"));
            config.setInventario(cursor.getInt("inventario"));
            config.setInventarioBuscar(cursor.getInt("inventarioBuscar"));
            config.setInventarioAuto(cursor.getInt("inventarioAuto"));
            config.setInventarioPref(cursor.getString("inventarioPref"));
            config.setInventarioNum(cursor.getInt("inventarioNum"));
            config.setContador(cursor.getString("contador"));
            config.setTelefono(cursor.getString("telefono"));
            config.setLastRun(cursor.getString("lastrun"));
            config.setProducto(cursor.getInt("producto"));
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return config;
    }
    
    public void setConfig(Configuracion config) {
        String query = "UPDATE license SET ";
        query = query + "customer= "+String.valueOf(config.getCustomer())+", ";
        query = query + "inventario= "+String.valueOf(config.getInventario())+", ";
        query = query + "inventarioBuscar= "+String.valueOf(config.getInventarioBuscar())+", ";
        query = query + "inventarioAuto= "+String.valueOf(config.getInventarioAuto())+",";
        query = query + "inventarioPref= '"+config.getInventarioPref()+"', ";
        query = query + "inventarioNum= "+String.valueOf(config.getInventarioNum())+", ";
        query = query + "contador= '"+config.getContador()+"', ";
        query = query + "telefono= '"+config.getTelefono()+"', ";
        query = query + "lastrun= '"+config.getLastRun()+"', ";
        query = query + "producto= "+config.getProducto()+";";
        this.execSQL(query);
    }
        
    public ResultSet getProductsSet(int user_id, String complex) {
        String selectQuery =  "SELECT * FROM products" + complex +" ;";
        ResultSet returnSet = this.execSQL(selectQuery);
        return returnSet;
    }
    
    public ArrayList<ProductoSync> getProducts(int user_id, String complex) {
        ArrayList<ProductoSync> prod = new ArrayList<>();
        String selectQuery =  "SELECT * FROM products"+ complex +" ;";
        ResultSet cursor = this.execSQL(selectQuery);
        if(cursor != null) {
            try {
                while(cursor.next()) {
                    ProductoSync producto = new ProductoSync();
                    producto.set_id(cursor.getInt("_id"));
                    producto.set_user_id(user_id);
                    producto.set_name(cursor.getString("name"));
                    producto.set_describe(cursor.getString("_describe"));
                    producto.set_cost(cursor.getDouble("cost"));
                    producto.set_unit(cursor.getString("unit"));
                    producto.set_created(cursor.getString("created"));
                    producto.set_modified(cursor.getString("modified"));
                    producto.set_active(cursor.getInt("active"));
                    producto.set_sku(cursor.getString("sku"));
                    producto.set_client_id(cursor.getInt("client_id"));
                    prod.add(producto);
                } 
            }
            catch(Exception e) {
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return prod;
    }
    
    public ArrayList<ClientesSync> getClients(int _user_id) {
        ArrayList<ClientesSync> clients = new ArrayList<>();
        String selectQuery =  "SELECT * FROM clients ;";
        ResultSet cursor = this.execSQL(selectQuery);
        try {
            if (cursor!=null) {
                while(cursor.next()) {
                    ClientesSync cliente = new ClientesSync();
                    cliente.set_id(cursor.getInt("_id"));
                    cliente.set_user_id(_user_id);
                    cliente.set_name(cursor.getString("name"));
                    cliente.set_phone(cursor.getString("phone"));
                    cliente.set_address(cursor.getString("address"));
                    cliente.set_created(cursor.getString("created"));
                    cliente.set_modified(cursor.getString("modified"));
                    cliente.set_active(cursor.getInt("active"));
                    cliente.set_inventario(cursor.getInt("inventario"));
                    cliente.set_inventarioBuscar(cursor.getInt("inventarioBuscar"));
                    cliente.set_inventarioAuto(cursor.getInt("inventarioAuto"));
                    cliente.set_inventarioPref(cursor.getString("inventarioPref"));
                    cliente.set_inventarioNum(cursor.getInt("inventarioNum"));
                    clients.add(cliente);
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return clients;
    }
    
    public ArrayList<CustomerSync> getCustomers(int _user_id) {
        ArrayList<CustomerSync> customers = new ArrayList<>();
        String selectQuery =  "SELECT * FROM customers ;";
        ResultSet cursor = this.execSQL(selectQuery);
        try {
            if (cursor!=null) {
                while(cursor.next()) {
                    CustomerSync customer = new CustomerSync();
                    customer.set_id(cursor.getInt("_id"));
                    customer.set_user_id(_user_id);
                    customer.set_client_id(cursor.getInt("clients_id"));
                    customer.set_client_name(cursor.getString("clients_name"));
                    customer.set_name(cursor.getString("name"));
                    customer.set_phone_number(cursor.getString("phone"));
                    customer.set_address(cursor.getString("address"));
                    customer.set_created(cursor.getString("created"));
                    customer.set_modified(cursor.getString("modified"));
                    customer.set_active(cursor.getInt("active"));
                    customer.set_type(cursor.getInt("type"));
                    customers.add(customer);
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return customers;
    }
    
    public ArrayList<TransSync> getTrans(int _user_id) {
        ArrayList<TransSync> trans = new ArrayList<>();
        String selectQuery =  "SELECT * FROM trans ;";
        try {
            ResultSet cursor = this.execSQL(selectQuery);
            if (cursor != null) {
                while(cursor.next()) {
                    TransSync tran = new TransSync();
                    tran.set_id(cursor.getInt("_id"));
                    tran.set_user_id(_user_id);
                    tran.set_clients_id(cursor.getInt("clients_id"));
                    tran.set_client_name(cursor.getString("clients_name"));
                    tran.set_date_trans(cursor.getString("date_trans"));
                    tran.set_created(cursor.getString("created"));
                    tran.set_modified(cursor.getString("modified"));
                    tran.set_type(cursor.getString("type"));
                    tran.set_mount(cursor.getDouble("mount"));
                    tran.set_describe(cursor.getString("_describe"));
                    tran.set_can_delete(cursor.getInt("can_delete"));
                    tran.set_old_id(cursor.getInt("old_id"));
                    tran.set_customer_id(cursor.getInt("customer_id"));
                    tran.set_customer_name(cursor.getString("customer_name"));
                    trans.add(tran);
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return trans;
    }
    
    public ArrayList<Trans_lineSync> getTrans_Lines(int _user_id) {
        ArrayList<Trans_lineSync> lineas = new ArrayList<>();
        String selectQuery =  "SELECT * FROM trans_lines ;";
        ResultSet cursor = this.execSQL(selectQuery);
        try {
            if (cursor!=null) {
                while(cursor.next()) {
                    Trans_lineSync linea = new Trans_lineSync();
                    linea.set_id(cursor.getInt("_id"));
                    linea.set_user_id(_user_id);
                    linea.set_trans_id(cursor.getInt("trans_id"));
                    linea.set_product_id(cursor.getInt("products_id"));
                    linea.set_product_name(cursor.getString("products_name"));
                    linea.set_product_unit(cursor.getString("products_unit"));
                    linea.set_product_cost(cursor.getDouble("products_cost"));
                    linea.set_product_sku(cursor.getString("products_sku"));
                    linea.set_qty(cursor.getDouble("qty"));
                    linea.set_created(cursor.getString("created"));
                    linea.set_modified(cursor.getString("modified"));
                    lineas.add(linea);
                }
            }
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return lineas;
    }
    
    public ResultSet getTrans_LinesSet(int _user_id) {
        String selectQuery =  "SELECT * FROM trans_lines ;";
        ResultSet cursor = this.execSQL(selectQuery);
        ResultSet lineas = null;
        try {
            if (cursor!=null) lineas = cursor;
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return lineas;
    }
            
    
    public void Report_General(int client_id, String type, String desde, String hasta) throws SQLException {
        Map parameters = new HashMap();
        String name_report = "";
        String tipo_reporte = "";
        String contador = this.getContadorConfig();
        String telefono = this.getTelefonoConfig();
        Date fecha = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TipoTran currentTran = TipoTran.valueOf(type.toUpperCase());
        String Describe = "Total";
        switch(currentTran) {
            case VT:
                name_report = "Reporte de Ventas";
                tipo_reporte = "Ventas";
                Describe = "Total Ventas";
                break;
            case CM:
                name_report = "Reporte de Compras";
                tipo_reporte = "Compras";
                Describe = "Total Compras";
                break;
            case GT:
                name_report = "Reporte de Gastos";
                tipo_reporte = "Gastos";
                Describe = "Total Gastos";
                break;
            case CC:
                name_report = "Reporte de Cuentas por Cobrar";
                tipo_reporte = "Cuentas Por Cobrar";
                Describe = "Total Cuentas por cobrar";
                break;
            case CP:
                name_report = "Reporte de Cuentas por Pagar";
                tipo_reporte = "Cuentas Por Pagar";
                Describe = "Total Cuentas por Pagar";
                break;
            case EF:
                name_report = "Reporte de Efectivo";
                tipo_reporte = "Efectivo en Caja";
                Describe = "Total Efectivo y Banco";
                break;
            case AF:
                name_report = "Reporte de Activos Fijos";
                tipo_reporte = "Efectivo en Banco";
                Describe = "Total Activo Fijo";
                break;
            case CA:
                name_report = "Reporte de Capital";
                tipo_reporte = "Capital";
                Describe = "Capital";
                break;
            case IV:
                name_report = "Reporte de Inventario";
                tipo_reporte = "Inventarios";
                Describe = "Inventarios";
                break;
        }
        String query;
        query = "SELECT clients_id, UPPER( clients_name) AS CLIENTS_NAME, " +
                "_id, type, " + "created, " +
                "date_trans, " + "SUM(mount) as MOUNT, " +
                "'" + Describe + "' as " + "_describe" + ", " +
                "modified, " + "can_delete, " +
                "old_id, " + "customer_id, " +
                "customer_name " + "FROM " +
                "trans " + "WHERE " +
                "type" + " = '" + type + "' and " +
                "clients_id" + " = " + String.valueOf(client_id) + " and "
                + "( " + "date_trans" + " between $P{Desde} and CONCAT($P{Hasta}, ' 3') ) " +
                "GROUP BY " + "date_trans" + " " +
                "ORDER BY " + "date_trans" + " ;";
        
        parameters.put("Titulo", name_report);
        parameters.put("Desde", desde);
        parameters.put("Hasta", hasta);
        parameters.put("Tipo", tipo_reporte);
        parameters.put("Fecha_Hora", dateFormat.format(fecha));
        parameters.put("Contador", contador);
        parameters.put("Telefono", telefono);
        
        boolean encontrado;
        try (PreparedStatement check = connection.prepareStatement(
                query.replace("$P{Desde}", "?").replace("$P{Hasta}", "?"))) {
            check.setString(1, desde);
            check.setString(2, hasta);
            try (ResultSet cursor = check.executeQuery()) {
                encontrado = cursor.next();
            }
        }
        if(encontrado) Making_Report(query, parameters);
        else alert("No se encontraron registros para estas fechas. \n\nDesde: " + desde + " \nHasta: " + hasta, true);
    }
    
    public Boolean getCustomerConfig() {
        Boolean config = false;
        String query = "SELECT customer from license;";
        ResultSet recordSet = this.execSQL(query);
        try {
            int val = 0;
            if (recordSet.next()) {
                val = recordSet.getInt("customer");
            }
            if(val == 1) {
                config = true;
            }
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return config;
    }
    
    public void setCustomerConfig(Boolean usar) {
        int valor = 0;
        if (usar) {
            valor = 1;
        }  
        String query = "update license set customer = " + String.valueOf(valor) + ";";
        this.execSQL(query);
    }
    
    private void Making_Report(String query, Map parameters) {
        try {
            String AbsolutePath = System.getProperty("user.dir") + File.separator;
            JasperDesign jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator + "report_gen.jrxml");
            
            for (Object key : parameters.keySet()) {
                if (!jd.getParametersMap().containsKey(key)) {
                    JRDesignParameter param = new JRDesignParameter();
                    param.setName((String) key);
                    param.setValueClass(String.class);
                    jd.addParameter(param);
                }
            }
            
            String queryven = "Select * from trans where type = 'CC'; ";
            JRDesignQuery newquery = new JRDesignQuery();
            newquery.setText(query);
            
            jd.setQuery(newquery);
            JasperReport jr = JasperCompileManager.compileReport(jd);
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
            JasperViewer jv = new JasperViewer(jprint, false);
            jv.setTitle("Reporte de Ventas");
            jv.setVisible(true);
        }
        catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
    }


   public void Chart_General(int client_id, String type, String desde, String hasta) throws SQLException {
      Map parameters = new HashMap();

      String name_report = "";
      String tipo_reporte = "";
      Date fecha = new Date();
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


      String query;
       query = "SELECT clients_id, UPPER( clients_name) AS CLIENTS_NAME, _id,"+
         " type, created, date_trans, SUM(mount) as MOUNT, _describe, modified, can_delete, old_id, customer_id, customer_name"+
         " FROM trans WHERE type = '" + type + "'" +
         " and "+"clients_id" +" = " + String.valueOf(client_id) +
         " and ( "+"date_trans"+" between '" + desde + "' and '" + hasta + " 3'"+
         " ) GROUP BY "+"date_trans"+" ORDER BY "+"date_trans"+" ;";

      TipoTran currentTran = TipoTran.valueOf(type.toUpperCase());
      switch (currentTran) {
         case VT:
            name_report = "Reporte de Ventas";
            tipo_reporte = "Ventas";
            break;
         case CM:
            name_report = "Reporte de Compras";
            tipo_reporte = "Compras";
            break;
         case GT:
            name_report = "Reporte de Gastos";
            tipo_reporte = "Gastos";
            break;
         case CC:
            name_report = "Reporte de Cuentas por Cobrar";
            tipo_reporte = "Cuentas Por Cobrar";
            break;
         case CP:
            name_report = "Reporte de Cuentas por Pagar";
            tipo_reporte = "Cuentas Por Pagar";
            break;
         case EF:
            name_report = "Reporte de Efectivo";
            tipo_reporte = "Efectivo en Caja";
            break;
         case AF:
            name_report = "Reporte de Activo Fijo";
            tipo_reporte = "Efectivo en Banco";
            break;
         case CA:
            name_report = "Reporte de Capital";
            tipo_reporte = "Capital";
            break;
         case IV:
            name_report = "Reporte de Inventario";
            tipo_reporte = "Inventarios";
            break;
        
         default:
            break;

      }// fin del switch


      parameters.put("Titulo", name_report);
      parameters.put("Desde", desde);
      parameters.put("Hasta", hasta);
      parameters.put("Tipo", tipo_reporte);
      parameters.put("Fecha_Hora",dateFormat.format(fecha));



      ResultSet cursor = execSQL(query);
      if (cursor.next()) {
         try {
            Making_Chart(query, parameters);
         } catch (Exception e) {
             e.getMessage();
         }
      } else {
         alert("No se encontraron registros para estas fechas. \n\nDesde: " + desde + " \nHasta: " + hasta, true);
      }


   }

   private void Making_Chart(String query, Map parameters) throws FileNotFoundException {

      File LogFile = new File("test.log");


      try {
         // Getting current active directory
         String AbsolutePath = System.getProperty("user.dir") + File.separator;


         // Compiling and running jrxml using Jasper API
         JasperDesign jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator + "chart_gen.jrxml");
         JRDesignQuery newquery = new JRDesignQuery();
         newquery.setText(query);
         jd.setQuery(newquery);
         JasperReport jr = JasperCompileManager.compileReport(jd);
         
         // Calling jasper viewer to view/print reports
         JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
         JasperViewer jv = new JasperViewer(jprint, false);
         jv.setTitle("Reporte de Ventas");
         jv.setVisible(true);
         

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);

         alert("Error Compilando Reporte", false);
      }

   }

   private void Making_Chart_Bruto(String query, Map parameters) throws FileNotFoundException {

      File LogFile = new File("test.log");


      try {
         // Getting current active directory
         String AbsolutePath = System.getProperty("user.dir") + File.separator;
         // Compiling and running jrxml using Jasper API
         JasperDesign jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator + "chart_bruto.jrxml");
         JRDesignQuery newquery = new JRDesignQuery();
         newquery.setText(query);
         jd.setQuery(newquery);
         JasperReport jr = JasperCompileManager.compileReport(jd);


         // Calling jasper viewer to view/print reports
         JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
         JasperViewer jv = new JasperViewer(jprint, false);
         jv.setTitle("Reporte de Ventas");
         jv.setVisible(true);
  

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);

         alert("Error Compilando Reporte", false);
      }


   }




   // obtener los saldos iniciales , debito , credito , y saldo final

   private HeaderBalance getini(int customer_id, String desde, String hasta) {

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      HeaderBalance balance = new HeaderBalance(); // acumulado de todo

      String query_saldoant = "select sum(case when mount > 0 then mount end) as historico,"
         +" sum( mount ) as balance, "+"customer_name" +" from trans"
         +" where " + "customer_id" + " = " + String.valueOf(customer_id)
         +" and " + "date_trans" + " < '" + desde + "'"
         +" "
         +" group by " + "customer_id" + ";";



      ResultSet cursor = execSQL(query_saldoant);

      balance.setId(customer_id);

      try {

         if (cursor.next()) {
            balance.setName(cursor.getString("historico"));
            balance.setSaldoIni(cursor.getDouble("balance")); // balance
            balance.setCreditos(0.0);
            balance.setDebitos(0.0);
            balance.setSaldoFin(0.00);
         }
         else
         { // no tiene balance anterior

            balance.setName("");
            balance.setSaldoIni(0.0);
            balance.setCreditos(0.0);
            balance.setDebitos(0.0);
            balance.setSaldoFin(0.00);


         }



         String query_totales = "select sum(case when mount > 0 then mount end) as debito,"
            +"sum(case when mount < 0 then mount end) as credito, " +"customer_name" +" "
            +"from trans where " +"customer_id" +" = "
            + String.valueOf(customer_id) + " and ( "
            + "date_trans"
            + " between '" + desde + "' and '" + hasta + " 3' ) "
            + " "
            + " group by " + "customer_id" + ";";


         cursor = execSQL(query_totales); // select sum de los debitos y creditos


         if (cursor.next()) { //si encontro
            balance.setName(cursor.getString("customer_name"));
            balance.setCreditos(cursor.getDouble("debito"));

            balance.setDebitos(cursor.getDouble("credito") * -1); //credito en realidad es negativo en el debito por ende se reconvierte
            balance.setSaldoFin(balance.getSaldoIni() + cursor.getDouble("debito") + cursor.getDouble("credito"));


         }



      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }

      return balance;


   }


   //toca hacer el reporte

   public void Report_Balance_Customer(
     String type,
     int customer_id, int type_reg,
     String desde, String hasta) {

      //type_reg
      //0 todos
      //1 Cargos
      //2 Abonos

      String custom = "1=1";
      Map parameters = new HashMap();
      Report xreport = new Report();
      DecimalFormat f = new DecimalFormat("###,###,###,##0.00");
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date date = new Date();
      String scope = "todos";
      String ctype = "Cuentas por Cobrar";
      String titulo = "Balance de Consumidor";

      if (type_reg == 1) {
         custom = "mount > 0 ";
         
      }
      else if (type_reg == 2) {
         custom = "mount < 0 ";
      }

      String query = "SELECT _id, type, created, date_trans, mount, _describe, "+
         "clients_id" + ", " + "clients_name" + "," +
         "modified, created, can_delete, old_id, customer_id, customer_name " +
                     "FROM trans WHERE type = '" + type + "' "+
         " and ( "+ "date_trans"+" between '"+desde + "' and '"+hasta + " 3' ) and " +
                     "customer_id" +" = " + customer_id + " and " + custom+" " +
                     "ORDER BY "+"date_trans" +" ;";

     
      // obtener los saldos iniciales , debito y credito
      HeaderBalance getini = getini(customer_id, desde, hasta);

      if (type.equals("CP")) {
         ctype = "Cuentas por pagar";
         titulo = "Balance de Suplidor";
      }

      if (type_reg == 0) {
         scope = "todos";
      }
      else if(type_reg ==1){
          scope =ctype;
      }
      else {
         scope = "Abonos";
      }

      parameters.put("Scope", scope);
      parameters.put("Tipo", ctype);
      parameters.put("Titulo", titulo);
      parameters.put("Desde", desde);
      parameters.put("Hasta", hasta);
      parameters.put("Fecha_Hora", dateFormat.format(date));

      parameters.put("Saldo_Inicial", getini.getSaldoIni());
      parameters.put("Saldo_Final", getini.getSaldoFin());
      parameters.put("Customer", "");
      try {


         ResultSet cursor = execSQL(query);

         if(cursor.next()){
            Making_Customer_Report(query, parameters);
         }else{
              alert("No se encontraron registros para estas fechas. \n\nDesde: " + desde + " \nHasta: " + hasta, true);
         }

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }
   }

   private void Making_Customer_Report(String query, Map parameters) {

     try {
         // Getting current active directory
         String AbsolutePath = System.getProperty("user.dir") + File.separator;
         // Compiling and running jrxml using Jasper API
         JasperDesign jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator
                                                         + "Report_Customer.jrxml");
         JRDesignQuery newquery = new JRDesignQuery();
         newquery.setText(query);
         jd.setQuery(newquery);
         JasperReport jr = JasperCompileManager.compileReport(jd);
         // Calling jasper viewer to view/print reports
         JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
         JasperViewer jv = new JasperViewer(jprint, false);
         jv.setTitle("Reporte de Ventas");
         jv.setVisible(true);


      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);

         
      }

   }

   public Report Obtener_Tipo(
      int id_cliente,
      String type,
      boolean ultimo,
      String desde,
      String hasta) {

      String name = Str_Tran(type);
      Report rpt = new Report(type, name, 0.0, desde, hasta, 0);
      String query = new String();
      if (ultimo == true) {

          query = "SELECT type,  SUM(mount) as mount, 1 as REG "+
                  " FROM trans WHERE type = '" + type + "' and "+
                       "clients_id" +" = " + String.valueOf(id_cliente) +
                       " and ( "+"date_trans"+" between '" + desde + "' and '" + hasta + " 3' ) " +
                       "GROUP BY " + "date_trans" + "  ORDER BY "+"date_trans"+
                       " DESC LIMIT 1 ;";


      } else if (type.equals("CP") == false) {

           query = "SELECT type, SUM( mount) as mount, COUNT( mount ) as REG "+
                   " FROM trans WHERE type = '" + type + "' and "+"clients_id" +" = "+String.valueOf(id_cliente)+""+
                   " and ( "+"date_trans"+" between '"+desde + "' and '"+hasta + " 3' ) group by "+"type" +" ;";

      } else {

           query = "SELECT type, SUM( mount) as mount, COUNT( mount ) as REG "+
                   " FROM trans WHERE type = '" + type + "' and "+"clients_id" +" = "+String.valueOf(id_cliente)+""+
                   " and ( "+"date_trans"+" between '"+desde + "' and '"+hasta + " 3' ) group by "+"type" +" ;";


      }



      try {
         ResultSet cursor = execSQL(query);
         if (cursor.next()) {
            rpt.setMount(cursor.getDouble("mount"));
            rpt.setReg(cursor.getInt("REG"));

         }

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }

      return rpt;
   }

   public Double Obtener_CXP_Hide(
           int id_cliente,
           String desde,
           String hasta) {
   
      String type = "CP";
      String name = Str_Tran(type);
      Report rpt = new Report(type, name, 0.0, desde, hasta, 0);
      String query = new String();

      query = "SELECT "+"type"+", SUM( mount) as mount, COUNT( mount ) as REG "+
              " FROM trans WHERE "+"type"+" = '" + type + "'"+
              " and "+"clients_id" +" = " + String.valueOf(id_cliente) +
              " and add_dist = 1 "+
              " and ( "+"date_trans"+" between '" + desde + "' and '" + hasta + " 3' )" +
              " group by "+"type" +" ;";

      try {
         ResultSet cursor = execSQL(query);
         if (cursor.next()) {
            rpt.setMount(cursor.getDouble("mount"));
            rpt.setReg(cursor.getInt("REG"));

         }

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }

      return rpt.getMount();
   }

   public int Obtener_Registros(
      int id_cliente,
      String type,
      String desde,
      String hasta) {

      String name = Str_Tran(type);

      String query = new String();
      int result = 0;

      query = "SELECT type, COUNT( _id ) as REG "+
              " FROM trans WHERE type = '" + type + "'"+
              " and "+"clients_id"+" = "+String.valueOf(id_cliente)+
              " and ( "+"date_trans"+" between '"+desde + "' and '"+hasta + " 3' )"+
              " and "+"can_delete"+" = 1 ;";

      try {
         ResultSet cursor = execSQL(query);
         if (cursor.next()) {
          result =  cursor.getInt("REG");
         }

      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }

      return result;
   }

   private String get_cliente_name(int id) {
      String result = "";
      String query = "SELECT name FROM clients WHERE _id = " + String.valueOf(id);

      try {
         ResultSet cursor = execSQL(query);
         if (cursor.next()) {
            result = cursor.getString("name");
         }
      } catch (Exception e) {
         Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
         new BraraniaErrorManager(e);
      }

      return result;
   }



    public Double get_saldo_neto(
          int id_cliente,
          String desde,
          String hasta, double force) {
       Double retornar = 0.0;
       double total_activos = 0.00;
       double total_pasivos = 0.00;
       Report report = new Report();


       // sumar todos los activos
       report = Obtener_Tipo(id_cliente, "IV", false, desde, hasta);

       total_activos += report.getMount();

       report = Obtener_Tipo(id_cliente, "EF", false, desde, hasta);
       System.out.println("ef "+report);
       total_activos += report.getMount();

       report = Obtener_Tipo(id_cliente, "CC", false, desde, hasta);
       total_activos += report.getMount();

       report = Obtener_Tipo(id_cliente, "AF", false, desde, hasta);
       total_activos += report.getMount();
       total_activos = total_activos - force;



       //sumar todos los pasivos
       report = Obtener_Tipo(id_cliente, "CA", true, desde, hasta);
       total_pasivos += report.getMount();

       report = Obtener_Tipo(id_cliente, "CP", false, desde, hasta);
       total_pasivos += report.getMount();

       // obtener el valor total de ventas
       report = Obtener_Tipo(id_cliente, "VT", false, desde, hasta);
       Double ventas = report.getMount();

       // obtener el valor total de gastos
       report = Obtener_Tipo(id_cliente, "GT", false, desde, hasta);
       Double gastos = report.getMount();

       // hallar utilidad bruta
      Double utilidad_neta = (total_activos - total_pasivos) + gastos;

      utilidad_neta = (total_activos - total_pasivos);

      retornar = (utilidad_neta);



       return retornar;
    }


    public Double get_porciento_bruto(
            int id_cliente,
            String desde,
            String hasta){

       Double retornar = 0.0;
       double total_activos = 0.00;
       double total_pasivos = 0.00;
       Report report = new Report();


       // sumar todos los activos
       report = Obtener_Tipo(id_cliente, "IV", true, desde, hasta);
       total_activos += report.getMount();
       report = Obtener_Tipo(id_cliente, "EF", false, desde, hasta);
       total_activos += report.getMount();
       report = Obtener_Tipo(id_cliente, "CC", false, desde, hasta);
       total_activos += report.getMount();
       report = Obtener_Tipo(id_cliente, "AF", false, desde, hasta);
       total_activos += report.getMount();


       //sumar todos los pasivos
       report = Obtener_Tipo(id_cliente, "CP", false, desde, hasta);
       total_pasivos += report.getMount();
       report = Obtener_Tipo(id_cliente, "CA", false, desde, hasta);
       total_pasivos += report.getMount();

       // obtener el valor total de ventas
       report = Obtener_Tipo(id_cliente, "VT", false, desde, hasta);
       Double ventas = report.getMount();

       // obtener el valor total de gastos
       report = Obtener_Tipo(id_cliente, "GT", false, desde, hasta);
       Double gastos = report.getMount();

       // hallar utilidad bruta
      Double utilidad_bruta = (total_activos - total_pasivos) + gastos;
       // hallar el % bruto

      Double porciento_bruto = (utilidad_bruta / ventas) * 100;

      retornar = porciento_bruto;
      return retornar;
    }

    public String get_mes_name(String date){
       String retornar = "";
       String year = date.substring(2, 4);
        int mes = Integer.valueOf(date.substring(5, 7));
        switch (mes) {
           case 1 : retornar = "Enero-"+year;
           break;
           case 2 : retornar = "Febrero-"+year;
           break;
           case 3 : retornar = "Marzo-"+year;
           break;
           case 4 : retornar = "Abril-"+year;
           break;
           case 5 : retornar = "Mayo-"+year;
           break;
           case 6 : retornar = "Junio-"+year;
           break;
           case 7 : retornar = "Julio-"+year;
           break;
           case 8 : retornar = "Agosto-"+year;
           break;
           case  9: retornar ="Septiembre-"+year;
           break;
           case  10: retornar ="Octubre-"+year;
           break;
           case  11: retornar ="Noviembre-"+year;
           break;
           case  12: retornar ="Diciembre-"+year;
           break;
        }
       return retornar;
    }
   
   private void borrarTable(){
        String temporal_reporte = "DROP TABLE IF EXISTS `porciento_bruto` ;";
        execSQL(temporal_reporte);
   }
   
   private void createTable(){
        String temporal_reporte = "CREATE TABLE `porciento_bruto` ("+
          "  `mes` CHAR(20) COLLATE latin1_swedish_ci DEFAULT NULL,\n"+
          "  `prc` DOUBLE(8,3) DEFAULT NULL"+
          ")ENGINE=InnoDB;";

        execSQL(temporal_reporte);
   }
   
   private void insertarMes(String name, Double monto){
        String insert = "INSERT INTO porciento_bruto(  mes, prc ) VALUES ( '" + name + "'," + monto + ");";
        execSQL(insert);
   }
   

    public void Report_Porciento(int id_cliente, String desde, String hasta, String cliente_name) {
        // The inner select collapses rows per day and the outer one per month, so each row is one
        // month: inicio is its first day and final its last day via LAST_DAY, so a February row
        // ends on the 28th or 29th.
        String query_principal = "select * from (select cast(date_trans as char) as dia,"
                + "CAST(DATE_FORMAT(date_trans ,'%Y-%m-01') as CHAR) as inicio,"
                + "CAST(DATE_FORMAT(LAST_DAY(CAST(DATE_FORMAT(date_trans ,'%Y-%m-01') as DATE)),'%Y-%m-%d') as CHAR) final "
                + "from trans where clients_id = ?" + " and ( " + "date_trans" + " between ? and ? ) " + " group by date_trans) as y group by y.inicio";

        // Runs before any insertarMes call below, and the report later reads porciento_bruto, so
        // each run starts from a freshly created table.
        this.borrarTable();
        this.createTable();

        System.out.println("query" + query_principal);

        try {
            
            PreparedStatement stmt = connection.prepareStatement(query_principal);
            stmt.setInt(1, id_cliente);
            stmt.setString(2, desde);
            stmt.setString(3, hasta + " 3");
            ResultSet cursor = stmt.executeQuery();

            // meses, inicio, finaliza and monto are parallel lists: index y in each refers to the
            // same month, in cursor order.
            Map mes;
            mes = new HashMap<String, Date>();
            ArrayList<String> meses = new ArrayList();
            ArrayList<String> inicio = new ArrayList();
            ArrayList<String> finaliza = new ArrayList();
            ArrayList<Double> monto = new ArrayList();
            String temp_init, temp_end;
            while (cursor.next()) {
                temp_init = cursor.getString("inicio");
                temp_end = cursor.getString("final");
                String name = get_mes_name(temp_init);
                meses.add(name);
                inicio.add(temp_init);
                finaliza.add(temp_end);
                System.out.println("Mes" + name);
            }

            Double temp_monto;
            // The per-month queries run only after the month cursor is fully read.
            for (int y = 0; y < meses.size(); y++) {
                temp_monto = get_porciento_bruto(id_cliente, inicio.get(y), finaliza.get(y));

                // NaN or infinite percentages are stored as zero
                if (Double.isFinite(temp_monto)) {
                    monto.add(temp_monto);
                } else {
                    monto.add(0.0);
                }

            }

            for (int w = 0; w < meses.size(); w++) {
                
                System.out.println("monto " + monto.get(w));
                insertarMes(meses.get(w), monto.get(w));
            }

            Map parameters = new HashMap();
            Date fecha = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            String query = "select * from `porciento_bruto` ;";
            parameters.put("Titulo", "Porciento Bruto");
            parameters.put("Cliente", cliente_name);
            parameters.put("Desde", desde);
            parameters.put("Hasta", hasta);
            parameters.put("Fecha_Hora", dateFormat.format(fecha));

            // This cursor only tests whether any month was inserted; the report runs its own
            // query.
            ResultSet temp_cursor = execSQL(query);
            if (temp_cursor.next()) {
                try {
                    Making_Chart_Bruto(query, parameters);

                } catch (Exception e) {
                    e.getMessage();
                }

            } else {               
                 this.alert("No se encontraron registros para estas fechas. \n\n"
                    + "Desde: " + desde + " \n" + "Hasta: " + hasta, true);
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }

    }
    
    /**
     * force is taken off the inventory amount before it counts toward any total. For example, an
     * inventory of 1,000 with force 200 adds 800 to both total_activos and activos_corrientes.
     */
    public void Report_Balance(int id_cliente, String desde, String hasta, double force, int opt) {

        double total_activos = 0;
        double total_pasivos = 0;
        double activos_corrientes = 0;
        double total = 0;
        int regs = 0;
       
        Map parameters = new HashMap();
        Report report = new Report();
        // Two decimals with grouping: 1234.5 prints as "1,234.50" and 0 as "0.00".
        DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        String forceContable = formato.format(force);
       
        String name_cliente = get_cliente_name(id_cliente);
        Date date = new java.util.Date();
        Boolean efectivo = false;
        Boolean activos_fijos = false;
        Boolean cxc = false;
        Boolean cxp = false;
        Boolean lgastos = false;

        try {
            //Inventario
            report = Obtener_Tipo(id_cliente, "IV", false, desde, hasta);
            // sumar total_activos
            total_activos += (report.getMount() - force);
            // Inventory, cash and receivables are current assets; fixed assets below go only into
            // total_activos.
            activos_corrientes += (report.getMount() - force);
            parameters.put("Inventario", "$ " + formato.format((report.getMount() - force)));

            // Efectivo en Banco
            report = Obtener_Tipo(id_cliente, "EF", false, desde, hasta);
            // sumar total_activos
            total_activos += report.getMount();
            activos_corrientes += report.getMount();

            // Each print_* flag is true only when its amount is nonzero; a zero amount leaves the
            // flag false.
            if (report.getMount() != 0) {
                efectivo = true;
            }

            parameters.put("Efectivo_En_Banco", "$ " + formato.format(report.getMount()));

            // Cuentas por Cobrar
            report = Obtener_Tipo(id_cliente, "CC", false, desde, hasta);
            // sumar total_activos
            total_activos += report.getMount();
            activos_corrientes += report.getMount();

            if (report.getMount() != 0) {
                cxc = true;
            }

            parameters.put("Cuenta_Por_Cobrar", "$ " + formato.format(report.getMount()));

            // Activos Fijos
            report = Obtener_Tipo(id_cliente, "AF", false, desde, hasta);
            // sumar total_activos
            total_activos += report.getMount();
            
            int af_reg = Obtener_Registros(id_cliente, "AF", desde, hasta);

            if (report.getMount() != 0) {
                activos_fijos = true;
            }

            parameters.put("af_reg", af_reg);

            parameters.put("Activos_Fijos", "$ " + formato.format(report.getMount()));
            parameters.put("Activos_Corrientes", "$ " + formato.format(activos_corrientes));
            parameters.put("Total_Activo", "$ " + formato.format(total_activos));

            // Capital
            report = Obtener_Tipo(id_cliente, "CA", true, desde, hasta);
            // sumar total_pasivos
            total_pasivos += report.getMount();

            parameters.put("Capital", "$ " + formato.format(report.getMount()));

            // Cuentas Por Pagar
            report = Obtener_Tipo(id_cliente, "CP", false, desde, hasta);
            // sumar total_pasivos
            total_pasivos += report.getMount();

            int cp_reg = Obtener_Registros(id_cliente, "CP", desde, hasta);
            
            parameters.put("cp_reg", cp_reg);

            if (report.getMount() != 0) {
                cxp = true;
            }

            parameters.put("Cuenta_Por_Pagar", "$ " + formato.format(report.getMount()));

            //Total Pasivo
            parameters.put("Total_Pasivo", "$ " + formato.format(total_pasivos));

            // Ventas
            report = Obtener_Tipo(id_cliente, "VT", false, desde, hasta);
            Double ventas = report.getMount();

            parameters.put("Ventas", "$ " + formato.format(report.getMount()));

            // Gastos
            report = Obtener_Tipo(id_cliente, "GT", false, desde, hasta);
            Double gastos = report.getMount();

            int gt_reg = Obtener_Registros(id_cliente, "GT", desde, hasta);

            if (report.getMount() != 0) {
                lgastos = true;
            }

            parameters.put("Gastos", "$ " + formato.format(report.getMount()));
            parameters.put("gt_reg", gt_reg);

            // With activos 10,000, pasivos 4,000, gastos 1,000 and ventas 20,000: utilidad_bruta
            // is 7,000, utilidad_neta 6,000, and the margins are 35 % and 30 %.
            Double utilidad_bruta = total_activos - total_pasivos + gastos;
            Double utilidad_neta = (total_activos - total_pasivos);

            // Double division, so zero ventas gives Infinity or NaN instead of throwing, and that
            // value is what gets formatted.
            Double margen_bruto = (utilidad_bruta / ventas) * 100;
            Double margen_neta = (utilidad_neta / ventas) * 100;

            parameters.put("Total_Utilidad_Bruta", "$ " + formato.format(utilidad_bruta));
            parameters.put("Total_Utilidad_Menos_Gasto", "$ " + formato.format(utilidad_neta));
            parameters.put("Margen_Bruto", formato.format(margen_bruto) + " %");
            parameters.put("Margen_Neto", formato.format(margen_neta) + " %");

            parameters.put("Desde", desde);
            parameters.put("Hasta", hasta);
            parameters.put("Cliente", name_cliente);
            parameters.put("Cliente_id", id_cliente);
            parameters.put("Contador", this.getContadorConfig());
            parameters.put("Telefono", this.getTelefonoConfig());

            parameters.put("print_ef", efectivo);
            parameters.put("print_af", activos_fijos);
            parameters.put("print_cc", cxc);
            parameters.put("print_cp", cxp);
            parameters.put("print_ga", lgastos);
            parameters.put("Fecha_Hora", dateFormat.format(date));
            // Ends in a separator so a file name can be appended directly.
            parameters.put("SUBREPORT_DIR",System.getProperty("user.dir") + File.separator + "reportes" + File.separator);
            parameters.put("force",forceContable);

            // This query replaces whatever query the jrxml template declares.
            Making_Balance_Report("select * from license;", parameters,opt);

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }

    }
    
    /**
     * Templates are read from "reportes" under the working directory and compiled on every call.
     * Any opt other than 2 uses Report_Balance.jrxml.
     */
    private void Making_Balance_Report(String query, Map parameters,int opt) {
        JasperDesign jd;
        JasperReport jr;
        try {
            String AbsolutePath = System.getProperty("user.dir") + File.separator;
            jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator + "Report_Balance.jrxml");

            // option 2 uses the alternative balance layout
            if(opt == 2){
                 jd = JRXmlLoader.load(AbsolutePath + "reportes" + File.separator + "Report_Balance_2.jrxml");
            }
            
            JRDesignQuery newquery = new JRDesignQuery();
            newquery.setText(query);

            // The query must be set before compiling, since the compiled report is what gets
            // filled.
            jd.setQuery(newquery);

            jr = JasperCompileManager.compileReport(jd);
            System.out.println("opt "+ opt);
            // Filled over the shared static connection.
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
            // false keeps the application running when the viewer window is closed.
            JasperViewer jv = new JasperViewer(jprint, false);
            jv.setTitle("Balance General");
            jv.setVisible(true);
        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }


    /**
     * Builds one combined report for a client and optionally an inventory listing. It includes a
     * balance from the amounts per type IV, EF, CC, AF, CA, CP, VT and GT between desde and hasta,
     * and a capital view. It also splits the profit across fifteen socio rows read from per-client
     * settings. Anything that fails before the try, including the settings reads and
     * Obtener_CXP_Hide, propagates to the caller.
     */
    public void Report_TODO(int id_cliente, String desde, String hasta, double force, Boolean tienePortada, Boolean tieneBalance, Boolean tieneCapital , Boolean tieneDistribucion, Boolean tieneHistorial, Boolean tieneListado, Boolean econoMode, int inventario_id, String varClientName, String fechaInventario, int order, Boolean tipo, String comentarioInventario, Double topeDesde, Double topeHasta, Boolean bSku, Boolean bImprime0, boolean cuadro1) {
        double total_activos = 0, total_pasivos = 0, activos_corrientes = 0, total = 0;
        int regs = 0;
        Map parameters = new HashMap();
        Report report = new Report();
        // Two decimals with grouping. Example: 1234.5 prints as 1,234.50, and 0.125 prints as 0.12
        // because DecimalFormat rounds half to even by default.
        DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formato.format(force);
        String name_cliente = get_cliente_name( id_cliente);
        // Captured once, so every Fecha_Hora and fecha stamp in one call carries the same time.
        Date date = new Date();
        
        Boolean efectivo = false;
        Boolean activos_fijos = false;
        Boolean cxc = false;
        Boolean cxp = false;
        Boolean lgastos = false;
        String contador = getSetting("contador");
        String telefono = getSetting("telefono");
        String direccion = getSetting("direccion");
        String correo = getSetting("correo");
        String rnc = getSetting("rnc");
        Cliente cliente = Obtener_Cliente(id_cliente);
        String comment = getSetting("dist_coment", id_cliente);
        String name1 = getSetting("socio_1", id_cliente);
        String name2 = getSetting("socio_2", id_cliente);
        String name3 = getSetting("socio_3", id_cliente);
        String name4 = getSetting("socio_4", id_cliente);
        String name5 = getSetting("socio_5", id_cliente);
        String name6 = getSetting("socio_6", id_cliente);
        String name7 = getSetting("socio_7", id_cliente);
        String name8 = getSetting("socio_8", id_cliente);
        String name9 = getSetting("socio_9", id_cliente);
        String name10 = getSetting("socio_10", id_cliente);
        String name11 = getSetting("socio_11", id_cliente);
        String name12 = getSetting("socio_12", id_cliente);
        String name13 = getSetting("socio_13", id_cliente);
        String name14 = getSetting("socio_14", id_cliente);
        String name15 = getSetting("socio_15", id_cliente);
        String acumulado1 = getSetting("acumulado_1", id_cliente);
        String acumulado2 = getSetting("acumulado_2", id_cliente);
        String acumulado3 = getSetting("acumulado_3", id_cliente);
        String acumulado4 = getSetting("acumulado_4", id_cliente);
        String acumulado5 = getSetting("acumulado_5", id_cliente);
        String acumulado6 = getSetting("acumulado_6", id_cliente);
        String acumulado7 = getSetting("acumulado_7", id_cliente);
        String acumulado8 = getSetting("acumulado_8", id_cliente);
        String acumulado9 = getSetting("acumulado_9", id_cliente);
        String acumulado10 = getSetting("acumulado_10", id_cliente);
        String acumulado11 = getSetting("acumulado_11", id_cliente);
        String acumulado12 = getSetting("acumulado_12", id_cliente);
        String acumulado13 = getSetting("acumulado_13", id_cliente);
        String acumulado14 = getSetting("acumulado_14", id_cliente);
        String acumulado15 = getSetting("acumulado_15", id_cliente);
        String prc1 = getSetting("participacion_1", id_cliente);
        String prc2 = getSetting("participacion_2", id_cliente);
        String prc3 = getSetting("participacion_3", id_cliente);
        String prc4 = getSetting("participacion_4", id_cliente);
        String prc5 = getSetting("participacion_5", id_cliente);
        String prc6 = getSetting("participacion_6", id_cliente);
        String prc7 = getSetting("participacion_7", id_cliente);
        String prc8 = getSetting("participacion_8", id_cliente);
        String prc9 = getSetting("participacion_9", id_cliente);
        String prc10 = getSetting("participacion_10", id_cliente);
        String prc11 = getSetting("participacion_11", id_cliente);
        String prc12 = getSetting("participacion_12", id_cliente);
        String prc13 = getSetting("participacion_13", id_cliente);
        String prc14 = getSetting("participacion_14", id_cliente);
        String prc15 = getSetting("participacion_15", id_cliente);
        String deuda1 = getSetting("deuda_1", id_cliente);
        String deuda2 = getSetting("deuda_2", id_cliente);
        String deuda3 = getSetting("deuda_3", id_cliente);
        String deuda4 = getSetting("deuda_4", id_cliente);
        String deuda5 = getSetting("deuda_5", id_cliente);
        String deuda6 = getSetting("deuda_6", id_cliente);
        String deuda7 = getSetting("deuda_7", id_cliente);
        String deuda8 = getSetting("deuda_8", id_cliente);
        String deuda9 = getSetting("deuda_9", id_cliente);
        String deuda10 = getSetting("deuda_10", id_cliente);
        String deuda11 = getSetting("deuda_11", id_cliente);
        String deuda12 = getSetting("deuda_12", id_cliente);
        String deuda13 = getSetting("deuda_13", id_cliente);
        String deuda14 = getSetting("deuda_14", id_cliente);
        String deuda15 = getSetting("deuda_15", id_cliente);
        String header1 = getSetting("tipo_1", id_cliente);
        String header2 = getSetting("tipo_2", id_cliente);
        String header3 = getSetting("tipo_3", id_cliente);
        String header4 = getSetting("tipo_4", id_cliente);
        String header5 = getSetting("tipo_5", id_cliente);
        String header6 = getSetting("tipo_6", id_cliente);
        String header7 = getSetting("tipo_7", id_cliente);
        String header8 = getSetting("tipo_8", id_cliente);
        String header9 = getSetting("tipo_9", id_cliente);
        String header10 = getSetting("tipo_10", id_cliente);
        String header11 = getSetting("tipo_11", id_cliente);
        String header12 = getSetting("tipo_12", id_cliente);
        String header13 = getSetting("tipo_13", id_cliente);
        String header14 = getSetting("tipo_14", id_cliente);
        String header15 = getSetting("tipo_15", id_cliente);
        // Placeholders only. Each row's three strings are reassigned in the distribution block
        // before they are put.
        String utilidad1 = "0.00 $";
        String utilidad2 = "0.00";
        String utilidad3 = "0.00 $";
        String utilidad4 = "0.00 $";
        String utilidad5 = "0.00 $";
        String utilidad6 = "0.00 $";
        String utilidad7 = "0.00 $";
        String utilidad8 = "0.00 $";
        String utilidad9 = "0.00 $";
        String utilidad10 = "0.00 $";
        String utilidad11 = "0.00 $";
        String utilidad12 = "0.00 $";
        String utilidad13 = "0.00 $";
        String utilidad14 = "0.00 $";
        String utilidad15 = "0.00 $";
        String subtotal1 = "0.00 $";
        String subtotal2 = "0.00";
        String subtotal3 = "0.00 $";
        String subtotal4 = "0.00 $";
        String subtotal5 = "0.00 $";
        String subtotal6 = "0.00 $";
        String subtotal7 = "0.00 $";
        String subtotal8 = "0.00 $";
        String subtotal9 = "0.00 $";
        String subtotal10 = "0.00 $";
        String subtotal11 = "0.00 $";
        String subtotal12 = "0.00 $";
        String subtotal13 = "0.00 $";
        String subtotal14 = "0.00 $";
        String subtotal15 = "0.00 $";
        String total1 = "0.00 $";
        String total2 = "0.00";
        String total3 = "0.00 $";
        String total4 = "0.00 $";
        String total5 = "0.00 $";
        String total6 = "0.00 $";
        String total7 = "0.00 $";
        String total8 = "0.00 $";
        String total9 = "0.00 $";
        String total10 = "0.00 $";
        String total11 = "0.00 $";
        String total12 = "0.00 $";
        String total13 = "0.00 $";
        String total14 = "0.00 $";
        String total15 = "0.00 $";
        Double cuadro2 = Obtener_CXP_Hide(id_cliente, desde, hasta);

        // Rows of type "empleado" hold a fixed salary; it is taken off before the partners' shares are computed
        Double salarios = Double.valueOf(0);
        
        System.out.println("Header 3"+header3);
        
        
        // The match ignores case, so Empleado and EMPLEADO count too. These checks run before the
        // try. An empleado row whose participacion is empty or not a number therefore throws
        // NumberFormatException out of the method without reaching the error manager. The per-row
        // code further down treats empty as 0.0 instead.
        if (header1.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc1);
        }
        if (header2.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc2);
        }
        if (header3.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc3);
        }
        if (header4.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc4);
        }
        if (header5.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc5);
        }
        if (header6.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc6);
        }
        if (header7.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc7);
        }
        if (header8.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc8);
        }
        if (header9.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc9);
        }
        if (header10.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc10);
        }
        if (header11.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc11);
        }
        if (header12.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc12);
        }
        if (header13.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc13);
        }
        if (header14.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc14);
        }
        if (header15.toLowerCase().equals("empleado")){
            salarios += Double.valueOf(prc15);
        }
        try {
            report = Obtener_Tipo(id_cliente, "IV", false, desde, hasta);
            // The force amount comes off the inventory before it counts toward total and current
            // assets. The capital view further down uses its IV amount without this deduction.
            total_activos += report.getMount()-force;
            activos_corrientes += report.getMount()-force;
            parameters.put("Inventario", "$ " + formato.format(report.getMount()-force));

            report = Obtener_Tipo(id_cliente, "EF", false, desde, hasta);
            total_activos += report.getMount();
            activos_corrientes += report.getMount();
            // Each print flag is true for any nonzero amount, negative ones included.
            efectivo = report.getMount() != 0;
            parameters.put("Efectivo_En_Banco", "$ " + formato.format(report.getMount()));

            report = Obtener_Tipo(id_cliente, "CC", false, desde, hasta);
            total_activos += report.getMount();
            activos_corrientes += report.getMount();
            cxc = report.getMount() != 0;
            parameters.put("Cuenta_Por_Cobrar", "$ " + formato.format(report.getMount()));

            report = Obtener_Tipo(id_cliente, "AF", false, desde, hasta);
            total_activos += report.getMount();
            int af_reg = Obtener_Registros(id_cliente, "AF", desde, hasta);
            activos_fijos = report.getMount() != 0;
            parameters.put("af_reg", af_reg);
            parameters.put("Activos_Fijos", "$ " + formato.format(report.getMount()));

            parameters.put("Activos_Corrientes", "$ " + formato.format(activos_corrientes));
            
            parameters.put("Total_Activo", "$ " + formato.format(total_activos));

            // Capital is read with the flag set to true, unlike the types around it. It is added
            // to total_pasivos, so utilidad_neta works out to assets minus payables minus capital.
            report = Obtener_Tipo(id_cliente, "CA", true, desde, hasta);
            total_pasivos += report.getMount();
            parameters.put("Capital", "$ " + formato.format(report.getMount()));

            report = Obtener_Tipo(id_cliente, "CP", false, desde, hasta);
            total_pasivos += report.getMount();
            int cp_reg = Obtener_Registros(id_cliente, "CP", desde, hasta);
            parameters.put("cp_reg", cp_reg);
            cxp = report.getMount() != 0;
            parameters.put("Cuenta_Por_Pagar", "$ " + formato.format(report.getMount()));

            parameters.put("Total_Pasivo", "$ " + formato.format(total_pasivos));

            report = Obtener_Tipo(id_cliente, "VT", false, desde, hasta);
            Double ventas = report.getMount();
            parameters.put("Ventas", "$ " + formato.format(report.getMount()));

            report = Obtener_Tipo(id_cliente, "GT", false, desde, hasta);
            Double gastos = report.getMount();
            int gt_reg = Obtener_Registros(id_cliente, "GT", desde, hasta);
            lgastos = report.getMount() != 0;
            parameters.put("Gastos", "$ " + formato.format(report.getMount()));
            parameters.put("gt_reg", gt_reg);

            // Gross profit adds expenses back to net profit. Example: activos 10,000, pasivos
            // 4,000, gastos 1,000 and ventas 20,000 give bruta 7,000, neta 6,000, margen bruto 35
            // and margen neto 30.
            Double utilidad_bruta = total_activos - total_pasivos + gastos;
            Double utilidad_neta = total_activos - total_pasivos;
            // With ventas at 0 this double division yields Infinity or NaN instead of throwing.
            // DecimalFormat then prints the infinity or NaN symbol in both margin fields.
            Double margen_bruto = (utilidad_bruta / ventas) * 100;
            Double margen_neta = (utilidad_neta / ventas) * 100;
            
            parameters.put("Total_Utilidad_Bruta", "$ " + formato.format(utilidad_bruta));
            parameters.put("Total_Utilidad_Menos_Gasto", "$ " + formato.format(utilidad_neta));

            parameters.put("Margen_Bruto", formato.format(margen_bruto) + " %");
            parameters.put("Margen_Neto", formato.format(margen_neta) + " %");
            
            parameters.put("Desde", desde);
            parameters.put("Hasta", hasta);
            parameters.put("Cliente", name_cliente);
            parameters.put("Cliente_id", id_cliente);
            // HashMap keeps only the last value put for a key. Contador and Telefono are put again
            // from settings below and last from getContadorConfig and getTelefonoConfig, so the
            // config values are the ones that remain. Cedula ends as rnc.
            parameters.put("Contador", getContadorConfig());
            parameters.put("Telefono", getTelefonoConfig());
            parameters.put("print_ef", efectivo);
            parameters.put("print_af", activos_fijos);
            parameters.put("print_cc", cxc);
            parameters.put("print_cp", cxp);
            parameters.put("print_ga", lgastos);
            parameters.put("Fecha_Hora", dateFormat.format(date));
            // Built from the process working directory, so subreports resolve only when the
            // program starts from the folder that holds reportes. The trailing separator lets a
            // file name be appended directly.
            parameters.put("SUBREPORT_DIR", System.getProperty("user.dir") + File.separator + "reportes" + File.separator);
            parameters.put("force", force);
            parameters.put("Cedula", "");

            /*==========
            //Nuevo Balance
            ====*/
            
            parameters.put("Contador", contador);
            parameters.put("Cedula", rnc);
            parameters.put("Correo", correo);
            parameters.put("Direccion", direccion);
            parameters.put("Telefono", telefono);
            
            parameters.put("Colmado", cliente.getName());
            parameters.put("colmadoDireccion", cliente.getAddress());
            parameters.put("colmadoTelefono", cliente.getPhone());
            parameters.put("fecha", dateFormat.format(date));
            // Keeps the first ten characters of the client's inventory value; a client with no
            // count yet has none and gets an empty date. A shorter string throws
            // StringIndexOutOfBoundsException, which the catch below handles, and then no report
            // is produced.
            parameters.put("fechaInventario", cliente.getInventario() == null ? "" : cliente.getInventario().substring(0, 10));
            parameters.put("fechaNext", cliente.getNext());
            parameters.put("econoMode", econoMode);
            parameters.put("tienePortada", tienePortada);
            parameters.put("tieneBalance", tieneBalance);
            parameters.put("tieneCapital", tieneCapital);
            parameters.put("tieneDistribucion", tieneDistribucion);
            parameters.put("tieneHistorial", tieneHistorial);
            parameters.put("tieneListado", tieneListado);
            parameters.put("inv_id", "0 800 te meo la brecha "+inventario_id+"");

            // When cuadro1 is false the Obtener_CXP_Hide amount is added to utilidad_neta here.
            // Total_Utilidad_Menos_Gasto has already been put by now, so the balance shows the
            // figure without this amount, while Utilidades and every partner share include it.
            // This step must stay before temp is computed.
            if (!cuadro1){
                utilidad_neta = utilidad_neta + cuadro2;
            }
            
            
            double utilidad = 0.0;
            double subtotal = 0.0;
            double total_final = 0.0;
            // This is the pool for percentage rows: net profit minus the summed fixed amounts of
            // the empleado rows. Example: utilidad_neta 6,000 and one empleado row of 500 give
            // temp 5,500, and a partner with participacion 40 then gets 2,200.
            double temp = utilidad_neta-salarios;
            // For an empleado row the participacion value is a fixed amount, not a percentage. It
            // is used as is and is never scaled by temp.
            if (header1.toLowerCase().equals("empleado")){
                utilidad = (prc1.isEmpty()) ? 0.0 : Double.valueOf(prc1); 
                subtotal = ((acumulado1.isEmpty()) ? 0.0 : Double.valueOf(acumulado1))+utilidad;
                total_final = subtotal - ((deuda1.isEmpty()) ? 0.0 : Double.valueOf(deuda1));
                // Cleared so that Prc1 below prints blank instead of showing the fixed amount with
                // a percent sign. Any later read of prc1 sees the empty string.
                prc1 = "";
            }else{
                // The division by 100 binds only to the parsed value. The result is the same,
                // since an empty percentage gives 0.0 either way. Example: temp 5,500, prc 40,
                // acumulado 1,000 and deuda 300 give utilidad 2,200, subtotal 3,200 and total
                // 2,900.
                utilidad = temp * ((prc1.isEmpty()) ? 0.0 : Double.valueOf(prc1) / 100);
                subtotal = ((acumulado1.isEmpty()) ? 0.0 : Double.valueOf(acumulado1))+utilidad;
                total_final = subtotal - ((deuda1.isEmpty()) ? 0.0 : Double.valueOf(deuda1));
            } 
             
            utilidad1 = formato.format(utilidad) + " $";
            subtotal1 = formato.format(subtotal) + " $";
            total1 = formato.format(total_final) + " $";

            parameters.put("Utilidades", formato.format(utilidad_neta) + " $");

            parameters.put("Socio1", name1);
            
            parameters.put("header1", header1);
            // An empty acumulado prints blank here, while the subtotal above counts it as 0.00.
            // The same holds for Prc and Deuda.
            parameters.put("Acumulado1", (acumulado1.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado1)) + " $");
            parameters.put("Utilidad1", utilidad1);
            parameters.put("Prc1", (prc1.isEmpty()) ? "" : formato.format(Double.valueOf(prc1)) + "%");
            parameters.put("Subtotal1", subtotal1);
            parameters.put("Deuda1", (deuda1.isEmpty()) ? "" : formato.format(Double.valueOf(deuda1)) + " $");
            parameters.put("Total1", total1);
            
            if (header2.toLowerCase().equals("empleado")){
                utilidad = (prc2.isEmpty()) ? 0.0 : Double.valueOf(prc2); 
                subtotal = ((acumulado2.isEmpty()) ? 0.0 : Double.valueOf(acumulado2))+utilidad;
                total_final = subtotal - ((deuda2.isEmpty()) ? 0.0 : Double.valueOf(deuda2));
                prc2 = "";
            }else{
                utilidad = temp * ((prc2.isEmpty()) ? 0.0 : Double.valueOf(prc2) / 100);
                subtotal = ((acumulado2.isEmpty()) ? 0.0 : Double.valueOf(acumulado2))+utilidad;
                total_final = subtotal - ((deuda2.isEmpty()) ? 0.0 : Double.valueOf(deuda2));
            } 
             
            utilidad2 = formato.format(utilidad) + " $";
            subtotal2 = formato.format(subtotal) + " $";
            total2 = formato.format(total_final) + " $";

            parameters.put("Socio2", name2);
            
            parameters.put("header2", header2);
            parameters.put("Acumulado2", (acumulado2.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado2)) + " $");
            parameters.put("Utilidad2", utilidad2);
            parameters.put("Prc2", (prc2.isEmpty()) ? "" : formato.format(Double.valueOf(prc2)) + "%");
            parameters.put("Subtotal2", subtotal2);
            parameters.put("Deuda2", (deuda2.isEmpty()) ? "" : formato.format(Double.valueOf(deuda2)) + " $");
            parameters.put("Total2", total2);
            
            if (header3.toLowerCase().equals("empleado")){
                utilidad = (prc3.isEmpty()) ? 0.0 : Double.valueOf(prc3); 
                subtotal = ((acumulado3.isEmpty()) ? 0.0 : Double.valueOf(acumulado3))+utilidad;
                total_final = subtotal - ((deuda3.isEmpty()) ? 0.0 : Double.valueOf(deuda3));
                prc3 = "";
            }else{
                utilidad = temp * ((prc3.isEmpty()) ? 0.0 : Double.valueOf(prc3) / 100);
                subtotal = ((acumulado3.isEmpty()) ? 0.0 : Double.valueOf(acumulado3))+utilidad;
                total_final = subtotal - ((deuda3.isEmpty()) ? 0.0 : Double.valueOf(deuda3));
            } 
             
            utilidad3 = formato.format(utilidad) + " $";
            subtotal3 = formato.format(subtotal) + " $";
            total3 = formato.format(total_final) + " $";

            parameters.put("Socio3", name3);
            
            parameters.put("header3", header3);
            parameters.put("Acumulado3", (acumulado3.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado3)) + " $");
            parameters.put("Utilidad3", utilidad3);
            parameters.put("Prc3", (prc3.isEmpty()) ? "" : formato.format(Double.valueOf(prc3)) + "%");
            parameters.put("Subtotal3", subtotal3);
            parameters.put("Deuda3", (deuda3.isEmpty()) ? "" : formato.format(Double.valueOf(deuda3)) + " $");
            parameters.put("Total3", total3);
            
            utilidad = 0.0;
            subtotal = 0.0;
            total_final = 0.0;
            if (header4.toLowerCase().equals("empleado")){
                utilidad = (prc4.isEmpty()) ? 0.0 : Double.valueOf(prc4); 
                subtotal = ((acumulado4.isEmpty()) ? 0.0 : Double.valueOf(acumulado4))+utilidad;
                total_final = subtotal - ((deuda4.isEmpty()) ? 0.0 : Double.valueOf(deuda4));
                prc4 = "";
            }else{
                utilidad = temp * ((prc4.isEmpty()) ? 0.0 : Double.valueOf(prc4) / 100);
                subtotal = ((acumulado4.isEmpty()) ? 0.0 : Double.valueOf(acumulado4))+utilidad;
                total_final = subtotal - ((deuda4.isEmpty()) ? 0.0 : Double.valueOf(deuda4));
            } 
             
            utilidad4 = formato.format(utilidad) + " $";
            subtotal4 = formato.format(subtotal) + " $";
            total4 = formato.format(total_final) + " $";

            parameters.put("Socio4", name4);
            
            parameters.put("header4", header4);
            parameters.put("Acumulado4", (acumulado4.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado4)) + " $");
            parameters.put("Utilidad4", utilidad4);
            parameters.put("Prc4", (prc4.isEmpty()) ? "" : formato.format(Double.valueOf(prc4)) + "%");
            parameters.put("Subtotal4", subtotal4);
            parameters.put("Deuda4", (deuda4.isEmpty()) ? "" : formato.format(Double.valueOf(deuda4)) + " $");
            parameters.put("Total4", total4);
            
            if (header5.toLowerCase().equals("empleado")){
                utilidad = (prc5.isEmpty()) ? 0.0 : Double.valueOf(prc5); 
                subtotal = ((acumulado5.isEmpty()) ? 0.0 : Double.valueOf(acumulado5))+utilidad;
                total_final = subtotal - ((deuda5.isEmpty()) ? 0.0 : Double.valueOf(deuda5));
                prc5 = "";
            }else{
                utilidad = temp * ((prc5.isEmpty()) ? 0.0 : Double.valueOf(prc5) / 100);
                subtotal = ((acumulado5.isEmpty()) ? 0.0 : Double.valueOf(acumulado5))+utilidad;
                total_final = subtotal - ((deuda5.isEmpty()) ? 0.0 : Double.valueOf(deuda5));
            } 
             
            utilidad5 = formato.format(utilidad) + " $";
            subtotal5 = formato.format(subtotal) + " $";
            total5 = formato.format(total_final) + " $";

            parameters.put("Socio5", name5);
            
            parameters.put("header5", header5);
            parameters.put("Acumulado5", (acumulado5.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado5)) + " $");
            parameters.put("Utilidad5", utilidad5);
            parameters.put("Prc5", (prc5.isEmpty()) ? "" : formato.format(Double.valueOf(prc5)) + "%");
            parameters.put("Subtotal5", subtotal5);
            parameters.put("Deuda5", (deuda5.isEmpty()) ? "" : formato.format(Double.valueOf(deuda5)) + " $");
            parameters.put("Total5", total5);
            
            if (header6.toLowerCase().equals("empleado")){
                utilidad = (prc6.isEmpty()) ? 0.0 : Double.valueOf(prc6); 
                subtotal = ((acumulado6.isEmpty()) ? 0.0 : Double.valueOf(acumulado6))+utilidad;
                total_final = subtotal - ((deuda6.isEmpty()) ? 0.0 : Double.valueOf(deuda6));
                prc6 = "";
            }else{
                utilidad = temp * ((prc6.isEmpty()) ? 0.0 : Double.valueOf(prc6) / 100);
                subtotal = ((acumulado6.isEmpty()) ? 0.0 : Double.valueOf(acumulado6))+utilidad;
                total_final = subtotal - ((deuda6.isEmpty()) ? 0.0 : Double.valueOf(deuda6));
            } 
             
            utilidad6 = formato.format(utilidad) + " $";
            subtotal6 = formato.format(subtotal) + " $";
            total6 = formato.format(total_final) + " $";

            parameters.put("Socio6", name6);
            
            parameters.put("header6", header6);
            parameters.put("Acumulado6", (acumulado6.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado6)) + " $");
            parameters.put("Utilidad6", utilidad6);
            parameters.put("Prc6", (prc6.isEmpty()) ? "" : formato.format(Double.valueOf(prc6)) + "%");
            parameters.put("Subtotal6", subtotal6);
            parameters.put("Deuda6", (deuda6.isEmpty()) ? "" : formato.format(Double.valueOf(deuda6)) + " $");
            parameters.put("Total6", total6);
            
            
            if (header7.toLowerCase().equals("empleado")){
                utilidad = (prc7.isEmpty()) ? 0.0 : Double.valueOf(prc7); 
                subtotal = ((acumulado7.isEmpty()) ? 0.0 : Double.valueOf(acumulado7))+utilidad;
                total_final = subtotal - ((deuda7.isEmpty()) ? 0.0 : Double.valueOf(deuda7));
                prc7 = "";
            }else{
                utilidad = temp * ((prc7.isEmpty()) ? 0.0 : Double.valueOf(prc7) / 100);
                subtotal = ((acumulado7.isEmpty()) ? 0.0 : Double.valueOf(acumulado7))+utilidad;
                total_final = subtotal - ((deuda7.isEmpty()) ? 0.0 : Double.valueOf(deuda7));
            } 
             
            utilidad7 = formato.format(utilidad) + " $";
            subtotal7 = formato.format(subtotal) + " $";
            total7 = formato.format(total_final) + " $";

            parameters.put("Socio7", name7);
            
            parameters.put("header7", header7);
            parameters.put("Acumulado7", (acumulado7.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado7)) + " $");
            parameters.put("Utilidad7", utilidad7);
            parameters.put("Prc7", (prc7.isEmpty()) ? "" : formato.format(Double.valueOf(prc7)) + "%");
            parameters.put("Subtotal7", subtotal7);
            parameters.put("Deuda7", (deuda7.isEmpty()) ? "" : formato.format(Double.valueOf(deuda7)) + " $");
            parameters.put("Total7", total7);
            
            if (header8.toLowerCase().equals("empleado")){
                utilidad = (prc8.isEmpty()) ? 0.0 : Double.valueOf(prc8); 
                subtotal = ((acumulado8.isEmpty()) ? 0.0 : Double.valueOf(acumulado8))+utilidad;
                total_final = subtotal - ((deuda8.isEmpty()) ? 0.0 : Double.valueOf(deuda8));
                prc8 = "";
            }else{
                utilidad = temp * ((prc8.isEmpty()) ? 0.0 : Double.valueOf(prc8) / 100);
                subtotal = ((acumulado8.isEmpty()) ? 0.0 : Double.valueOf(acumulado8))+utilidad;
                total_final = subtotal - ((deuda8.isEmpty()) ? 0.0 : Double.valueOf(deuda8));
            } 
             
            utilidad8 = formato.format(utilidad) + " $";
            subtotal8 = formato.format(subtotal) + " $";
            total8 = formato.format(total_final) + " $";

            parameters.put("Socio8", name8);
            
            parameters.put("header8", header8);
            parameters.put("Acumulado8", (acumulado8.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado8)) + " $");
            parameters.put("Utilidad8", utilidad8);
            parameters.put("Prc8", (prc8.isEmpty()) ? "" : formato.format(Double.valueOf(prc8)) + "%");
            parameters.put("Subtotal8", subtotal8);
            parameters.put("Deuda8", (deuda8.isEmpty()) ? "" : formato.format(Double.valueOf(deuda8)) + " $");
            parameters.put("Total8", total8);
            
            
            if (header9.toLowerCase().equals("empleado")){
                utilidad = (prc9.isEmpty()) ? 0.0 : Double.valueOf(prc9); 
                subtotal = ((acumulado9.isEmpty()) ? 0.0 : Double.valueOf(acumulado9))+utilidad;
                total_final = subtotal - ((deuda9.isEmpty()) ? 0.0 : Double.valueOf(deuda9));
                prc9 = "";
            }else{
                utilidad = temp * ((prc9.isEmpty()) ? 0.0 : Double.valueOf(prc9) / 100);
                subtotal = ((acumulado9.isEmpty()) ? 0.0 : Double.valueOf(acumulado9))+utilidad;
                total_final = subtotal - ((deuda9.isEmpty()) ? 0.0 : Double.valueOf(deuda9));
            } 
             
            utilidad9 = formato.format(utilidad) + " $";
            subtotal9 = formato.format(subtotal) + " $";
            total9 = formato.format(total_final) + " $";

            parameters.put("Socio9", name9);
            
            parameters.put("header9", header9);
            parameters.put("Acumulado9", (acumulado9.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado9)) + " $");
            parameters.put("Utilidad9", utilidad9);
            parameters.put("Prc9", (prc9.isEmpty()) ? "" : formato.format(Double.valueOf(prc9)) + "%");
            parameters.put("Subtotal9", subtotal9);
            parameters.put("Deuda9", (deuda9.isEmpty()) ? "" : formato.format(Double.valueOf(deuda9)) + " $");
            parameters.put("Total9", total9);
            
            if (header10.toLowerCase().equals("empleado")){
                utilidad = (prc10.isEmpty()) ? 0.0 : Double.valueOf(prc10); 
                subtotal = ((acumulado10.isEmpty()) ? 0.0 : Double.valueOf(acumulado10))+utilidad;
                total_final = subtotal - ((deuda10.isEmpty()) ? 0.0 : Double.valueOf(deuda10));
                prc10 = "";
            }else{
                utilidad = temp * ((prc10.isEmpty()) ? 0.0 : Double.valueOf(prc10) / 100);
                subtotal = ((acumulado10.isEmpty()) ? 0.0 : Double.valueOf(acumulado10))+utilidad;
                total_final = subtotal - ((deuda10.isEmpty()) ? 0.0 : Double.valueOf(deuda10));
            } 
             
            utilidad10 = formato.format(utilidad) + " $";
            subtotal10 = formato.format(subtotal) + " $";
            total10 = formato.format(total_final) + " $";

            parameters.put("Socio10", name10);
            
            parameters.put("header10", header10);
            parameters.put("Acumulado10", (acumulado10.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado10)) + " $");
            parameters.put("Utilidad10", utilidad10);
            parameters.put("Prc10", (prc10.isEmpty()) ? "" : formato.format(Double.valueOf(prc10)) + "%");
            // From row 10 on, the subtotal key is spelled Sutotal, while rows 1 to 9 use Subtotal.
            // Renaming either spelling changes which report field receives the value.
            parameters.put("Sutotal10", subtotal10);
            parameters.put("Deuda10", (deuda10.isEmpty()) ? "" : formato.format(Double.valueOf(deuda10)) + " $");
            parameters.put("Total10", total10);
            
            if (header11.toLowerCase().equals("empleado")){
                utilidad = (prc11.isEmpty()) ? 0.0 : Double.valueOf(prc11); 
                subtotal = ((acumulado11.isEmpty()) ? 0.0 : Double.valueOf(acumulado11))+utilidad;
                total_final = subtotal - ((deuda11.isEmpty()) ? 0.0 : Double.valueOf(deuda11));
                prc11 = "";
            }else{
                utilidad = temp * ((prc11.isEmpty()) ? 0.0 : Double.valueOf(prc11) / 100);
                subtotal = ((acumulado11.isEmpty()) ? 0.0 : Double.valueOf(acumulado11))+utilidad;
                total_final = subtotal - ((deuda11.isEmpty()) ? 0.0 : Double.valueOf(deuda11));
            } 
             
            utilidad11 = formato.format(utilidad) + " $";
            subtotal11 = formato.format(subtotal) + " $";
            total11 = formato.format(total_final) + " $";

            parameters.put("Socio11", name11);
            
            parameters.put("header11", header11);
            parameters.put("Acumulado11", (acumulado11.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado11)) + " $");
            parameters.put("Utilidad11", utilidad11);
            parameters.put("Prc11", (prc11.isEmpty()) ? "" : formato.format(Double.valueOf(prc11)) + "%");
            parameters.put("Sutotal11", subtotal11);
            parameters.put("Deuda11", (deuda11.isEmpty()) ? "" : formato.format(Double.valueOf(deuda11)) + " $");
            parameters.put("Total11", total11);
            
            if (header12.toLowerCase().equals("empleado")){
                utilidad = (prc12.isEmpty()) ? 0.0 : Double.valueOf(prc12); 
                subtotal = ((acumulado12.isEmpty()) ? 0.0 : Double.valueOf(acumulado12))+utilidad;
                total_final = subtotal - ((deuda12.isEmpty()) ? 0.0 : Double.valueOf(deuda12));
                prc12 = "";
            }else{
                utilidad = temp * ((prc12.isEmpty()) ? 0.0 : Double.valueOf(prc12) / 100);
                subtotal = ((acumulado12.isEmpty()) ? 0.0 : Double.valueOf(acumulado12))+utilidad;
                total_final = subtotal - ((deuda12.isEmpty()) ? 0.0 : Double.valueOf(deuda12));
            } 
             
            utilidad12 = formato.format(utilidad) + " $";
            subtotal12 = formato.format(subtotal) + " $";
            total12 = formato.format(total_final) + " $";

            parameters.put("Socio12", name12);
            
            parameters.put("header12", header12);
            parameters.put("Acumulado12", (acumulado12.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado12)) + " $");
            parameters.put("Utilidad12", utilidad12);
            parameters.put("Prc12", (prc12.isEmpty()) ? "" : formato.format(Double.valueOf(prc12)) + "%");
            parameters.put("Sutotal12", subtotal12);
            parameters.put("Deuda12", (deuda12.isEmpty()) ? "" : formato.format(Double.valueOf(deuda12)) + " $");
            parameters.put("Total12", total12);
            
            if (header13.toLowerCase().equals("empleado")){
                utilidad = (prc13.isEmpty()) ? 0.0 : Double.valueOf(prc13); 
                subtotal = ((acumulado13.isEmpty()) ? 0.0 : Double.valueOf(acumulado13))+utilidad;
                total_final = subtotal - ((deuda13.isEmpty()) ? 0.0 : Double.valueOf(deuda13));
                prc13 = "";
            }else{
                utilidad = temp * ((prc13.isEmpty()) ? 0.0 : Double.valueOf(prc13) / 100);
                subtotal = ((acumulado13.isEmpty()) ? 0.0 : Double.valueOf(acumulado13))+utilidad;
                total_final = subtotal - ((deuda13.isEmpty()) ? 0.0 : Double.valueOf(deuda13));
            } 
             
            utilidad13 = formato.format(utilidad) + " $";
            subtotal13 = formato.format(subtotal) + " $";
            total13 = formato.format(total_final) + " $";

            parameters.put("Socio13", name13);
            
            parameters.put("header13", header13);
            parameters.put("Acumulado13", (acumulado13.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado13)) + " $");
            parameters.put("Utilidad13", utilidad13);
            parameters.put("Prc13", (prc13.isEmpty()) ? "" : formato.format(Double.valueOf(prc13)) + "%");
            parameters.put("Sutotal13", subtotal13);
            parameters.put("Deuda13", (deuda13.isEmpty()) ? "" : formato.format(Double.valueOf(deuda13)) + " $");
            parameters.put("Total13", total13);
            
            if (header14.toLowerCase().equals("empleado")){
                utilidad = (prc14.isEmpty()) ? 0.0 : Double.valueOf(prc14); 
                subtotal = ((acumulado14.isEmpty()) ? 0.0 : Double.valueOf(acumulado14))+utilidad;
                total_final = subtotal - ((deuda14.isEmpty()) ? 0.0 : Double.valueOf(deuda14));
                prc14 = "";
            }else{
                utilidad = temp * ((prc14.isEmpty()) ? 0.0 : Double.valueOf(prc14) / 100);
                subtotal = ((acumulado14.isEmpty()) ? 0.0 : Double.valueOf(acumulado14))+utilidad;
                total_final = subtotal - ((deuda14.isEmpty()) ? 0.0 : Double.valueOf(deuda14));
            } 
             
            utilidad14 = formato.format(utilidad) + " $";
            subtotal14 = formato.format(subtotal) + " $";
            total14 = formato.format(total_final) + " $";

            parameters.put("Socio14", name14);
            
            parameters.put("header14", header14);
            parameters.put("Acumulado14", (acumulado14.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado14)) + " $");
            parameters.put("Utilidad14", utilidad14);
            parameters.put("Prc14", (prc14.isEmpty()) ? "" : formato.format(Double.valueOf(prc14)) + "%");
            parameters.put("Sutotal14", subtotal14);
            parameters.put("Deuda14", (deuda14.isEmpty()) ? "" : formato.format(Double.valueOf(deuda14)) + " $");
            parameters.put("Total14", total14);
            
            if (header15.toLowerCase().equals("empleado")){
                utilidad = (prc15.isEmpty()) ? 0.0 : Double.valueOf(prc15); 
                subtotal = ((acumulado15.isEmpty()) ? 0.0 : Double.valueOf(acumulado15))+utilidad;
                total_final = subtotal - ((deuda15.isEmpty()) ? 0.0 : Double.valueOf(deuda15));
                prc15 = "";
            }else{
                utilidad = temp * ((prc15.isEmpty()) ? 0.0 : Double.valueOf(prc15) / 100);
                subtotal = ((acumulado15.isEmpty()) ? 0.0 : Double.valueOf(acumulado15))+utilidad;
                total_final = subtotal - ((deuda15.isEmpty()) ? 0.0 : Double.valueOf(deuda15));
            } 
            
            utilidad15 = formato.format(utilidad) + " $";
            subtotal15 = formato.format(subtotal) + " $";
            total15 = formato.format(total_final) + " $";
            
            parameters.put("Socio15", name15);
            
            parameters.put("header15", header15);
            parameters.put("Acumulado15", (acumulado15.isEmpty()) ? "" : formato.format(Double.valueOf(acumulado15)) + " $");
            parameters.put("Utilidad15", utilidad15);
            parameters.put("Prc15", (prc15.isEmpty()) ? "" : formato.format(Double.valueOf(prc15)) + "%");
            parameters.put("Sutotal15", subtotal15);
            parameters.put("Deuda15", (deuda15.isEmpty()) ? "" : formato.format(Double.valueOf(deuda15)) + " $");
            parameters.put("Total15", total15);
            
            parameters.put("Comentario", comment);
            parameters.put("Fecha_Hora", dateFormat.format(date));
            parameters.put("Fecha", "01/01/01");
            parameters.put("Contador", getContadorConfig());
            parameters.put("Telefono", getTelefonoConfig());

            String Query;
              String custom = "1=1";
              Map parameters_inv = new HashMap();
              
              new Report();

              Boolean efectivo_capital = false;
              Boolean cxc_capital = false;
              Boolean cxp_capital = false;
              Boolean activos_fijos_capital = false;
              Boolean lgastos_capital = false;

              double total_activos_capital = 0, total_pasivos_capital = 0, activos_corrientes_capital = 0, total_capital = 0;
              int regs_capital = 0;

              int client_id = id_cliente;
              int trans_id = inventario_id;
              boolean tipo3 = false;
              if (trans_id == 0)
              {
                 // Each current line in temp_lines is left-joined to one earlier line with the
                 // same SKU. That line comes from this client's transactions whose id is below
                 // trans_id, and group by keeps one row per SKU from the inner list ordered by SKU
                 // and id descending. SKUs with no earlier line get 0 for the previous quantity
                 // and cost through ifnull, so diferencia equals the current qty. Example: qty 12
                 // now, 8 before and cost 2.50 give diferencia 4 and total 30.00.
                 Query = "select main._id, main.products_id, ltrim(main.products_name) as products_name, main.products_unit, main.products_cost, main.products_sku, main.qty, ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior, round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia, round(main.qty * main.products_cost,2) as total\n" +
                 "from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name, trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(trans_lines.qty,2) as cantidad_anterior\n" +
                 "from trans_lines join trans on trans._id = trans_lines.trans_id where trans_lines.trans_id < "+trans_id+"\n" +
                 "and trans.clients_id = "+client_id+" order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n" +
                 "group by zero.products_sku ) as one on one.products_sku = main.products_sku ";
              }else
              {
                 Query = "select main._id, main.products_id, ltrim(main.products_name) as products_name, main.products_unit, main.products_cost, main.products_sku, main.qty, ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior, round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia, round(main.qty * main.products_cost,2) as total\n" +
                 "from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name, trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(trans_lines.qty,2) as cantidad_anterior\n" +
                 "from trans_lines join trans on trans._id = trans_lines.trans_id where trans_lines.trans_id < "+trans_id+"\n" +
                 "and trans.clients_id = "+client_id+" order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n" +
                 "group by zero.products_sku ) as one on one.products_sku = main.products_sku ";
              }
            String subtitle = "";
            // order selects the filter and the sort: 0 by SKU, 1 by name, 2 by entry order, 3 only
            // negative difference, 4 missing products, 5 total descending, 6 total ascending. Any
            // other value leaves the base query with no filter, no sort and an empty subtitle.
            if (order == 0){
                Boolean bWhere = false;
                    
                subtitle = "Ordenado por SKU";
                
                // This is a value filter on qty times cost. Both limits nonzero gives a closed
                // range, and only one positive limit gives a single bound. Any other mix, such as
                // a negative lower limit with a zero upper limit, adds no filter. The doubles are
                // joined in through Double.toString, so 1500 appears as 1500.0 and 10,000,000 as
                // 1.0E7. A null topeDesde or topeHasta throws NullPointerException on unboxing.
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                // Unless bImprime0 is set, lines whose value is zero or negative are left out.
                // bWhere chooses between and and where so this clause joins correctly with any
                // range filter added above.
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                }
                
                Query += " order by main.products_sku ;";
                
            }
            
            else if (order == 1){
                Boolean bWhere = false;
                
                subtitle = "Ordenado por Nombre de articulo";
                
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                }
                Query += " order by ltrim(upper(main.products_name)) ;";
                
            }
            
            else if (order == 2){
                Boolean bWhere = false;
                
                subtitle = "Ordenado por Orden de entrada";
                
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                }
                Query += " ;";
                
            }
            
            else if (order == 3){
                Boolean bWhere = false;
                
                subtitle = "Solo diferencia negativa";
                
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                    bWhere = true;
                }
                
                // one.cantidad_anterior is used here without ifnull. Products with no earlier line
                // compare NULL and drop out, so only products whose quantity fell are listed.
                Query += ((bWhere) ? " and " : " where ") + "(main.qty-one.cantidad_anterior) < 0 order by main.products_sku;" ;
                // tipo3 marks this listing for Making_Inventario_Report_Estricto.
                tipo3 = true;
                
            }
            
            else if (order == 4){
                int lastId = lastinventory(client_id, inventario_id);
                Boolean bWhere = false;
                
                subtitle = "Solo productos faltantes";
                
                // This query is kept only when lastId is not positive. It asks for trans_id -1
                // with the same value filters, always joined with and.
                Query = "select *, 0 as total from trans_lines where trans_lines.trans_id = -1";
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " and (trans_lines.qty * trans_lines.products_cost) >= "+topeDesde+" and (trans_lines.qty * trans_lines.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " and (trans_lines.qty * trans_lines.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " and (trans_lines.qty * trans_lines.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += " and  (trans_lines.qty * trans_lines.products_cost) > 0";
                    bWhere = true;
                }
                Query += ";";
                
                // The missing-products listing always goes out with tipo false, whatever the
                // caller passed.
                tipo = false;
                
                if (lastId > 0){
                    // Lists lines of transaction lastId whose product is absent from temp_lines.
                    // The fixed zero columns supply anterior, costo_anterior, diferencia and
                    // costo_diferencia, which the other queries also return.
                    Query = "select *,(qty *products_cost) as total, 0 as anterior, 0 as costo_anterior, 0 as diferencia, 0 as costo_diferencia from trans_lines where trans_id = "+lastId+" and products_id NOT IN (select products_id from temp_lines)" ;
                    bWhere = false;
                
                    if (topeDesde != 0 && topeHasta != 0){
                        Query += " and (trans_lines.qty * trans_lines.products_cost) >= "+topeDesde+" and (trans_lines.qty * trans_lines.products_cost) <= "+topeHasta+"" ;
                        bWhere = true;
                    }else if (topeDesde > 0 && topeHasta == 0){
                        Query += " and (trans_lines.qty * trans_lines.products_cost) >= "+topeDesde+"" ;
                        bWhere = true;
                    }else if (topeHasta > 0 && topeDesde == 0){
                        Query += " and (trans_lines.qty * trans_lines.products_cost) <= "+topeHasta+"" ;
                        bWhere = true;
                    }

                    if (!bImprime0){
                        Query += " and (trans_lines.qty * trans_lines.products_cost) > 0";
                        bWhere = true;
                    }
                    Query += ";";
                    
                }
                
            }
            
            else if (order == 5){
                Boolean bWhere = false;
                
                subtitle = "Totales MAyor a menor";
                
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                    bWhere = true;
                }
                Query += " order by (main.qty * main.products_cost) desc ;";
                
            }
            
            else if (order == 6){
                Boolean bWhere = false;
                
                subtitle = "Totales menor a mayor";
                
                if (topeDesde != 0 && topeHasta != 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+" and (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }else if (topeDesde > 0 && topeHasta == 0){
                    Query += " where (main.qty * main.products_cost) >= "+topeDesde+"" ;
                    bWhere = true;
                }else if (topeHasta > 0 && topeDesde == 0){
                    Query += " where (main.qty * main.products_cost) <= "+topeHasta+"" ;
                    bWhere = true;
                }
                
                if (!bImprime0){
                    Query += ((bWhere) ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                    bWhere = true;
                }
                Query += " order by (main.qty * main.products_cost)  ;";
                
            }
            
              // This is a separate map for the inventory listing, and none of its keys are read
              // from parameters.
              parameters_inv.put("Cliente_Name", varClientName);
              parameters_inv.put("Inventario_ID", inventario_id);
              parameters_inv.put("Fecha_Hora", dateFormat.format(date));
              parameters_inv.put("Fecha", fechaInventario);
              parameters_inv.put("Contador", getContadorConfig());
              parameters_inv.put("Telefono", getTelefonoConfig());
              parameters_inv.put("Observa", comentarioInventario);
              parameters_inv.put("Force", force);
              parameters_inv.put("sku", bSku);
              parameters_inv.put("subtitle", subtitle);
              
              
              // The capital view reads inventory with the flag set to true and does not subtract
              // force, unlike the balance above.
              Report report_capital = Obtener_Tipo(id_cliente, "IV", true, desde, hasta);
            total_activos_capital += report_capital.getMount();
            activos_corrientes_capital += report_capital.getMount();
             parameters.put("Inventario_Capital", "$ " + formato.format(report_capital.getMount()));

             report_capital = Obtener_Tipo(id_cliente, "EF", false, desde, hasta);
             total_activos_capital += report_capital.getMount();
             activos_corrientes_capital += report_capital.getMount();
             efectivo_capital = report_capital.getMount() != 0;
             parameters.put("Efectivo_En_Banco_Capital", "$ " + formato.format(report_capital.getMount()));

             report_capital = Obtener_Tipo(id_cliente, "CC", false, desde, hasta);
             total_activos_capital += report_capital.getMount();
             activos_corrientes_capital += report_capital.getMount();
             cxc_capital = report_capital.getMount() != 0;
             parameters.put("Cuenta_Por_Cobrar_Capital", "$ " + formato.format(report_capital.getMount()));

             report_capital = Obtener_Tipo(id_cliente, "AF", false, desde, hasta);
             total_activos_capital += report_capital.getMount();
             int af_reg_capital = Obtener_Registros(id_cliente, "AF", desde, hasta);
             activos_fijos_capital = report_capital.getMount() != 0;
             parameters.put("af_reg_capital", af_reg_capital);
             parameters.put("Activos_Fijos_capital", "$ " + formato.format(report_capital.getMount()));

             parameters.put("Activos_Corrientes_Capital", "$ " + formato.format(activos_corrientes_capital));
             parameters.put("Total_Activo_Capital", "$ " + formato.format(total_activos_capital));

             
             // The capital view has fixed zero capital, sales and expenses. Its profit is assets
             // minus payables only, and both margins are set to 0.
             parameters.put("Capital_Capital", "$ 0");

             report_capital = Obtener_Tipo(id_cliente, "CP", false, desde, hasta);
             total_pasivos_capital += report_capital.getMount();
             int cp_reg_capital = Obtener_Registros(id_cliente, "CP", desde, hasta);
             parameters.put("cp_reg_capital", cp_reg_capital);
             cxp_capital = report_capital.getMount() != 0;
             parameters.put("Cuenta_Por_Pagar_Capital", "$ " + formato.format(report_capital.getMount()));

             parameters.put("Total_Pasivo_Capital", "$ " + formato.format(total_pasivos_capital));

             parameters.put("Ventas_Capital", "$ 0");
             
             parameters.put("Gastos_Capital", "$ 0");
             parameters.put("gt_reg_capital", 0);

             Double utilidad_bruta_capital = total_activos_capital - total_pasivos_capital;
             Double utilidad_neta_capital = total_activos_capital - total_pasivos_capital;
             Double margen_bruto_capital = 0.0;
             Double margen_neta_capital = 0.0;
             
             parameters.put("Total_Utilidad_Bruta_Capital", "$ " + formato.format(utilidad_bruta_capital));
             parameters.put("Total_Utilidad_Menos_Gasto_Capital", "$ " + formato.format(utilidad_neta_capital));

             parameters.put("Margen_Bruto_Capital", formato.format(margen_bruto_capital) + " %");
             parameters.put("Margen_Neto_Capital", formato.format(margen_neta_capital) + " %");

             parameters.put("Desde", desde);
             parameters.put("Hasta", hasta);
             parameters.put("Cliente", name_cliente);
             parameters.put("Cliente_id", id_cliente);
             parameters.put("Contador", getContadorConfig());
             parameters.put("Telefono", getTelefonoConfig());
             parameters.put("print_ef_capital", efectivo);
             parameters.put("print_af_capital", activos_fijos);
             parameters.put("print_cc_capital", cxc_capital);
             parameters.put("print_cp_capital", cxp_capital);
             parameters.put("print_ga_capital", lgastos_capital);
             parameters.put("Fecha_Hora", dateFormat.format(date));
              
              // Every key of parameters must be put before this call. The inventory listing runs
              // only when tieneListado is set, and it uses Query and parameters_inv built above.
              Making_SuperReport("select * from license;", parameters);
              
              if (tieneListado){
                Making_Inventario_Report_Estricto(Query, parameters_inv, tipo, tipo3);
                
              }

        } catch ( Exception e ) {
            // Any exception in the try is logged and handed to BraraniaErrorManager, and the method
            // then returns normally. The caller gets no signal that the report failed.
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);

        }
        return;
    }

	
	private void Making_SuperReport(String query,Map parameters){
		try{
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"SuperReport.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText(query);
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Balance General");
			jv.setVisible(true);
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
		}
	}
	
	public void Report_Capital_Inicial(int id_cliente, String desde,String hasta){
		double total_activos = 0;
		double total_pasivos = 0;
		double activos_corrientes = 0;
		double total = 0;
		int regs = 0;
		Map parameters = new HashMap();
		Report report = new Report();
		DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String name_cliente = get_cliente_name(id_cliente);
		Date date = new Date();
		Boolean efectivo=false;
		Boolean activos_fijos=false;
		Boolean cxc = false;
		Boolean cxp = false;
		Boolean lgastos =false;
		try{
			report=Obtener_Tipo(id_cliente,"IV",true,desde,hasta);
			total_activos += report.getMount();
			activos_corrientes += report.getMount();
			parameters.put("Inventario", "$ "+formato.format(report.getMount()));
			report=Obtener_Tipo(id_cliente,"EF",false,desde,hasta);
			total_activos += report.getMount();
			activos_corrientes += report.getMount();
			if(report.getMount()!=0){efectivo=true;}
			parameters.put("Efectivo_En_Banco", "$ "+formato.format(report.getMount()));
			report=Obtener_Tipo(id_cliente,"CC",false,desde,hasta);
			total_activos += report.getMount();
			activos_corrientes += report.getMount();
			if(report.getMount()!=0){cxc=true;}
			parameters.put("Cuenta_Por_Cobrar", "$ "+formato.format(report.getMount()));
			report=Obtener_Tipo(id_cliente,"AF",false,desde,hasta);
			total_activos += report.getMount();
			int af_reg=Obtener_Registros(id_cliente,"AF",desde,hasta);
			if(report.getMount()!=0){activos_fijos=true;}
			parameters.put("af_reg", af_reg);
			parameters.put("Activos_Fijos", "$ "+formato.format(report.getMount()));
			parameters.put("Activos_Corrientes", "$ "+formato.format(activos_corrientes));
			parameters.put("Total_Activo", "$ "+formato.format(total_activos));
			parameters.put("Capital", "$ 0");
			report=Obtener_Tipo(id_cliente,"CP",false,desde,hasta);
			total_pasivos += report.getMount();
			int cp_reg=Obtener_Registros(id_cliente,"CP",desde,hasta);
			parameters.put("cp_reg", cp_reg);
			if(report.getMount()!=0){cxp=true;}
			parameters.put("Cuenta_Por_Pagar", "$ "+formato.format(report.getMount()));
			parameters.put("Total_Pasivo", "$ "+formato.format(total_pasivos));
			
			parameters.put("Ventas", "$ 0");
			parameters.put("Gastos", "$ 0");
			parameters.put("gt_reg", 0);

			
			Double utilidad_bruta = (total_activos-total_pasivos);
			Double utilidad_neta = (total_activos-total_pasivos);
			Double margen_bruto = 0d;
			Double margen_neta = 0d;
			parameters.put("Total_Utilidad_Bruta", "$ "+formato.format(utilidad_bruta));
			parameters.put("Total_Utilidad_Menos_Gasto", "$ "+formato.format(utilidad_neta));
			parameters.put("Margen_Bruto", formato.format(margen_bruto)+" %");
			parameters.put("Margen_Neto", formato.format(margen_neta)+" %");

			
			parameters.put("Desde", desde);
			parameters.put("Hasta", hasta);
			parameters.put("Cliente", name_cliente);
			parameters.put("Cliente_id", id_cliente);
			parameters.put("Contador", getContadorConfig());
			parameters.put("Telefono", getTelefonoConfig());
			parameters.put("print_ef", efectivo);
			parameters.put("print_af", activos_fijos);
			parameters.put("print_cc", cxc);
			parameters.put("print_cp", cxp);
			parameters.put("print_ga", lgastos);
			parameters.put("Fecha_Hora", dateFormat.format(date));
			parameters.put("SUBREPORT_DIR",System.getProperty("user.dir")+File.separator+"reportes"+File.separator);
			Making_Capital_Report("select * from license;",parameters);
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
		}
	}
	
	private void Making_Capital_Report(String query,Map parameters){
		try{
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"Report_Capital.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText(query);
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);

			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Balance General");
			jv.setVisible(true);
		}
		catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
			System.out.println("Hubo un error");
		}
	}
	
	public String Making_DistSaldo_Report_toPdf(Map parameters){
		
		
		String nombreArchivo = parameters.get("Cliente").toString();
		
			nombreArchivo = nombreArchivo.replace("\"", " ")
							.replace("\\", " ")
							.replace("*", " ")
							.replace("?", " ")
							.replace("/", " ")
							.replace(":", " ")
							.replace(">", " ")
							.replace("<", " ");
			 
		String file = "Dist_"+parameters.get("ID")+"_"+nombreArchivo+"_"+parameters.get("Desde")+"_"+parameters.get("Hasta")+".pdf";
		String AbsolutePath					=	System.getProperty("user.dir")+File.separator;
		File theDir 					= new File("upload");
		String fileName 				= AbsolutePath+"upload"+File.separator+file;
		File theFile					= new File(fileName);
		
		if (!theDir.exists())
		{
		  boolean result = false;
		  try
		  {
			  theDir.mkdir();
			  result = true;
		  } 
		  catch(SecurityException se)
		  {
			  
		  }        
		  
		}
		if(theFile.exists() ){
			Action response = Dialogs.create()
				    .title("Archivo de Distribución de Saldo ya generado")
				    .masthead("Distribución de saldo ya generada")
				    .message("Una distribución de saldo para este cliente y en este mismo rango de fechas ha sido generada previamente \nDesea generarla nuevamante sustituyendo la anterior.")
				    .actions(Dialog.ACTION_YES,
				    		 Dialog.ACTION_CANCEL)
				    .showConfirm();

				if (response == Dialog.ACTION_YES){

				} else if (response == Dialog.ACTION_CANCEL){
					return null;
				}
		}
		
		String printFileName = null;
		try{
			SimpleDateFormat datenewformat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
			Date date = new Date( );
			printFileName = JasperFillManager.fillReportToFile(
					AbsolutePath+"reportes"+File.separator+"Report_DistSaldo.jasper",
					parameters, DatabaseHandler.connection); 
			if (printFileName != null) {  
				JasperExportManager.exportReportToPdfFile(printFileName, fileName);
				if(theFile.exists() ){
					Action response = Dialogs.create()
							    .title("Archivo de Distribución de Saldo Generado")
							    .masthead("Distribución Se generó Satisfactoriamente")
							    .message("Se creo el archivo "+fileName)
							    .actions(Dialog.ACTION_YES)
							    .showConfirm();
	
							if (response == Dialog.ACTION_YES){
			
							} 
				}
				

			}
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
		}
		
		return file;
		
	}
	
	public void Making_DistSaldo_Report(Map parameters){
		try{
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"Report_DistSaldo.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText("Select * from license;");
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);

			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Balance General");
			jv.setVisible(true);
		}
		catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
			System.out.println("Hubo un error");
		}
	}
	
	public double getsaldo(int id_cliente, String desde,String hasta){
		double total_activos = 0;
		double total_pasivos = 0;
		double total = 0;
		Report report = new Report();
		try{
			
			report=Obtener_Tipo(id_cliente,"EF",true,desde,hasta);
			total_activos += report.getMount();
			
			report=Obtener_Tipo(id_cliente,"CC",false,desde,hasta);
			total_activos += report.getMount();
			report=Obtener_Tipo(id_cliente,"IV",true,desde,hasta);
			total_activos += report.getMount();
			report=Obtener_Tipo(id_cliente,"EB",false,desde,hasta);
			total_activos += report.getMount();
			report=Obtener_Tipo(id_cliente,"CP",false,desde,hasta);
			total_pasivos += report.getMount()*-1;
			report=Obtener_Tipo(id_cliente,"CA",true,desde,hasta);
			total = total_activos+total_pasivos-report.getMount();
			}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
		}
		double nReturn = 0d;
		nReturn = total;
		return nReturn;
	}
	
	public void Report_Estado_Resultado(int id_cliente, String desde,String hasta){
		double saldo = getsaldo(id_cliente,desde,hasta);
		double total_ingresos = 0;
		double total_gastos = 0;
		Report report = new Report();
		Map parameters = new HashMap();
		DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String name_cliente = get_cliente_name(id_cliente);
		Date date = new Date();
		try{
			report=Obtener_Tipo(id_cliente,"VT",true,desde,hasta);
			total_ingresos += report.getMount();
			parameters.put("Venta", formato.format(report.getMount())+" $");
			parameters.put("Registros_Venta", report.getReg());
			report=Obtener_Tipo(id_cliente,"GT",false,desde,hasta);
			total_gastos += report.getMount()*-1;
			parameters.put("Gastos", formato.format(report.getMount())+" $");
			parameters.put("Registros_Gastos",report.getReg());
			
			parameters.put("Saldo_Neto",formato.format(saldo)+" $");
			parameters.put("Total_General_Gastos", formato.format(saldo-total_gastos)+" $");

			double margen = ((saldo-total_gastos)/total_ingresos)*100;
			parameters.put("Margen", formato.format(margen)+" %");
			
			
			parameters.put("Desde", desde);
			parameters.put("Hasta", hasta);
			parameters.put("Cliente", name_cliente);
			parameters.put("Fecha_Hora", dateFormat.format(date));
			Making_Estado_Resultado("select * from license;",parameters);
			
		}catch (Exception e){
			
		}
	}
	/* Portada */
	
	public void Making_Portada(Map parameters){
		try {  
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"Report1.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText("select 1 as valor from clients where 1=1");
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Portada");
			jv.setVisible(true);
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
			System.out.println("Hubo un error");
		}
	}
	/* Estado de resultado */
	
	private void Making_Estado_Resultado(String query,Map parameters){
		try{
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"Report_Estado_Resultado.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText(query);
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Estado/Resultado");
			jv.setVisible(true);
		}
		catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
			System.out.println("Hubo un error");
		}
	}
	
	public ArrayList<Resumen> Report_Resumen_Ejecutivo(int id_cliente, String desde,String hasta){
		ArrayList<Resumen> areturn = new ArrayList<Resumen>();
		Report report = new Report();
		Map parameters = new HashMap();
		DecimalFormat formato = new DecimalFormat("###,###,###,##0.00");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String name_cliente = get_cliente_name(id_cliente);
		Date date = new Date();
		try{
			
			//Resumen
			String selectQuery="select *, (final.saldo_neto + final.gastos) as saldo_bruto, ((final.saldo_neto+final.gastos)/final.Ventas*100) as margen_bruto, ((final.saldo_neto)/final.Ventas*100) as margen_neto from "
					+ "(select x.date_trans as date_trans, ifnull(x.Ventas,0.00) as Ventas, ifnull(x.Gastos,0.00) as Gastos,ifnull(x.Inventario,0.00) as Inventario, ifnull(x.CXC,0.00) as CXC, "
					+ "ifnull(x.CXP,0.00) as CXP, ifnull(x.Efectivo,0.00) as Efectivo, ifnull(x.Capital,0.00) as Capital, ifnull(x.Activo_fijo,0.00) as Activo_fijo,(ifnull(x.Activo_fijo,0)+ifnull(x.Efectivo,0)"
					+ "+ifnull(x.Inventario,0)+ifnull(x.CXC,0)-ifnull(x.CXP,0)-ifnull(x.Capital,0)) as saldo_neto from ( "
					+ "select date_trans, sum(case when type = 'VT' then mount end ) as Ventas,"
					+ "sum(case when type = 'GT' then mount end ) as Gastos,"
					+ "sum(case when type = 'IV' then mount end ) as Inventario,"
					+ "sum(case when type = 'CC' then mount end ) as CXC,"
					+ "sum(case when type = 'CP' then mount end ) as CXP,"
					+ "sum(case when type = 'EF' then mount end ) as Efectivo,"
					+ "sum(case when type = 'CA' then mount end ) as Capital,"
					+ "sum(case when type = 'AF' then mount end ) as Activo_fijo"
					+ " from trans where clients_id = "+String.valueOf(id_cliente)+" and ( "+"date_trans"+
					" between '"+desde+"' and '"+hasta+" 3' ) GROUP BY "+"date_trans"
					+ ")as x) as final;";
			
			//Hasta aqui el resumen ejecutivo
			parameters.put("Desde", desde);
			parameters.put("Hasta", hasta);
			parameters.put("Cliente", name_cliente);
			parameters.put("Fecha_Hora", dateFormat.format(date));
			parameters.put("Contador", getContadorConfig());
			parameters.put("Telefono", getTelefonoConfig());
			ResultSet cursor = execSQL(selectQuery);
			if(cursor.next()){
				Making_Resumen_Ejecutivo(selectQuery,parameters);
			}else{
				alert("No se encontraron registros para estas fechas. \n\nDesde: "+desde+" \nHasta: "+hasta,true);
			}
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
				
		}
		return areturn;
	}

	private void Making_Resumen_Ejecutivo(String query,Map parameters){
		try{
			String AbsolutePath = System.getProperty("user.dir")+File.separator;
			JasperDesign jd = JRXmlLoader.load(AbsolutePath+"reportes"+File.separator+"Resumen_Ejecutivo.jrxml");
			JRDesignQuery newquery = new JRDesignQuery();
			newquery.setText(query);
			jd.setQuery(newquery);
			JasperReport jr = JasperCompileManager.compileReport(jd);
			JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
	
			JasperViewer jv = new JasperViewer(jprint,false);
			jv.setTitle("Reporte de Ventas");
			jv.setVisible(true);
		}catch (Exception e){
			Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
			new BraraniaErrorManager(e);
			System.out.println("Hubo un error");
		}
	}
	
	public void alert(String mensaje,Boolean tipo){
		if(tipo==true){
			Dialogs.create()
		        .title("Error")
		        .message(mensaje)
		        .actions(Dialog.ACTION_OK)
		        .showError();
		}else{
			Dialogs.create()
		        .title("Error")
		        .message(mensaje)
		        .actions(Dialog.ACTION_OK)
		        .showConfirm();
		}
	}
	
	public ArrayList<ProductoBak> getProducts(String complex){
		ArrayList<ProductoBak> prod = new ArrayList<ProductoBak>();
		String selectQuery = "SELECT _id, name, _describe, cost, unit, sku, active, client_id FROM products"
		+ complex + " ;";
		ResultSet cursor = execSQL(selectQuery);
		if(cursor!=null) {
			try {
				while(cursor.next()){
					ProductoBak producto = new ProductoBak();
					producto.setId(cursor.getInt("_id"));
					producto.setName(cursor.getString("name"));
					producto.setDescribe(cursor.getString("_describe"));
					producto.setCost(cursor.getDouble("cost"));
					producto.setUnit(cursor.getString("unit"));
					producto.setSku(cursor.getString("sku"));
					producto.setActive(cursor.getInt("active"));
					producto.setClientId(cursor.getInt("client_id"));
					prod.add(producto);
				}
			}catch (Exception e){
				Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
				new BraraniaErrorManager(e);
			}
		}
		return prod;
	}


    public void Report_Inventario(int id, String clienteName, String fecha) {
        String custom = "1=1";
        Map parameters = new HashMap();
        Report my = new Report();
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        // Sorted by product name; the Excel variant below sorts by sku.
        String query = "SELECT *, qty * products_cost AS TOTAL FROM temp_lines ORDER BY products_name;";
        parameters.put("Client_Name", clienteName);
        parameters.put("Fecha_Hora", dateFormat.format(date));
        parameters.put("Fecha", fecha);
        parameters.put("Contador", getContadorConfig());
        parameters.put("Telefono", getTelefonoConfig());
        parameters.put("hasForce", false);

        Making_Inventario_Report(query, parameters);
    }

    /**
     * Loads the jrxml template from reportes under the working directory, replaces its query with
     * the given one and compiles it on every call.
     */
    private void Making_Inventario_Report(String query, Map parameters) {
        try {

            String AbsolutePath = System.getProperty("user.dir") + File.separator;

            JasperDesign jd = JRXmlLoader.load(AbsolutePath + "reportes" +
                    File.separator + "Report_Inventory.jrxml");
            JRDesignQuery newquery = new JRDesignQuery();
            newquery.setText(query);
            jd.setQuery(newquery);
            JasperReport jr = JasperCompileManager.compileReport(jd);
            // All instances share the static connection. It starts as null and must be assigned
            // before any report is filled.
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);

            JasperViewer jv = new JasperViewer(jprint,false);
            jv.setTitle("Reporte de Inventario");
            jv.setVisible(true);

        } catch (Exception e) {
            // Errors are logged and handed to BraraniaErrorManager, then swallowed, so the caller
            // gets no sign of failure.
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            ;
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }

    public void Report_Inventario_excel(int id, String clienteName, String fecha) {
        String custom = "1=1";
        Map parameters = new HashMap();
        Report my = new Report();
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();

        String query = "SELECT *, qty * products_cost AS TOTAL FROM temp_lines ORDER BY products_sku;";
        // The Excel path builds the file name from Cliente, so it is set here in addition to
        // Client_Name.
        parameters.put("Cliente", clienteName);
        parameters.put("Client_Name", clienteName);
        parameters.put("Fecha_Hora", dateFormat.format(date));
        parameters.put("Fecha", fecha);
        parameters.put("Contador", getContadorConfig());
        parameters.put("Telefono", getTelefonoConfig());
        parameters.put("hasForce", false);

        Making_Inventario_Report_excel(query, parameters);
    }

    private void Making_Inventario_Report_excel(String query, Map parameters) {
        // Cliente must be present and non-null; otherwise toString throws NullPointerException
        // before any file work.
        String nombreArchivo = parameters.get("Cliente").toString();
        // Each listed path character becomes a space, e.g. client "A/B:C" gives "Inv_A B C.xls".
        nombreArchivo = nombreArchivo.replace("\"", " ").replace("\\", " ").replace("*", " ").replace("?", " ").replace("/", " ")
                .replace(":", " ").replace(">", " ").replace("<", " ");

        String file = "Inv_" + nombreArchivo + ".xls";
        //Excel abs path
        String AbsolutePath = System.getProperty("user.dir") + File.separator;
        // This is a relative path, resolved against the working directory, while fileName is built
        // from user.dir.
        File theDir = new File("upload");
        String fileName = AbsolutePath + "upload" + File.separator + file;
        File theFile = new File(fileName);

        if (!theDir.exists()) {
            boolean result = false;
            try {
                theDir.mkdir();
                result = true;
            } catch (SecurityException se) {
            }
        }
        // Only CANCEL stops here. YES, or any other response, falls through and the existing file
        // is overwritten.
        if (theFile.exists()) {
            Action response = Dialogs.create().title("Archivo de Distribución de Saldo ya generado").masthead("Distribución de saldo ya generada").message("Una distribución de saldo para este cliente y en este mismo rango de fechas ha sido generada previamente \nDesea generarla nuevamante sustituyendo la anterior.").actions(Dialog.ACTION_YES, Dialog.ACTION_CANCEL).showConfirm();
            if (response == Dialog.ACTION_YES) {
            } else if (response == Dialog.ACTION_CANCEL) {
                return;
            }
        }

        try {
            String printFileName = null;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            Date date = new Date();

            // Fills the precompiled template to a file beside it and returns that file's name; the
            // exporter then reads the filled report back from that file.
            printFileName = JasperFillManager.fillReportToFile(AbsolutePath +
                    "reportes" + File.separator + "Report_Inventory_excel.jasper", parameters, connection);

            if (printFileName != null) {

                //it will export report to excel
                JRXlsExporter xlsExporter = new JRXlsExporter();
                xlsExporter.setExporterInput(new SimpleExporterInput(printFileName));
                xlsExporter.setExporterOutput(
                        new SimpleOutputStreamExporterOutput(fileName));
                SimpleXlsReportConfiguration xlsReportConfiguration = new SimpleXlsReportConfiguration();
                SimpleXlsExporterConfiguration configuration = new SimpleXlsExporterConfiguration();
                // Gives one sheet per report page. Cell type detection writes numbers as numeric
                // cells rather than text.
                xlsReportConfiguration.setOnePagePerSheet(true);
                xlsReportConfiguration.setRemoveEmptySpaceBetweenRows(false);
                xlsReportConfiguration.setDetectCellType(true);
                xlsReportConfiguration.setWhitePageBackground(false);
                xlsExporter.setConfiguration(xlsReportConfiguration);
                xlsExporter.exportReport();
                // The dialog offers only YES. Without Desktop support the file is written but not
                // opened.
                if (theFile.exists()) {
                    Action response = Dialogs.create().title("Archivo de Excel Generado").masthead("El inventario Se generó Satisfactoriamente").message("Se creo el archivo " + fileName).actions(Dialog.ACTION_YES).showConfirm();
                    if (response == Dialog.ACTION_YES) {
                        if (Desktop.isDesktopSupported()) {
                            Desktop.getDesktop().open(theFile);
                        } else {
                            System.out.println("Desktop is not supported!");
                        }

                    }

                }
            }

        } catch (IOException e1) {
            // IOException must be caught before Exception. I/O errors, including failing to open
            // the file, are only printed.
            e1.printStackTrace();
        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            ;
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }

    /**
     * order picks the report: 0 by sku, 1 by name, 2 with no explicit order, 3 negative
     * differences only, 4 products missing since the previous inventory, 5 and 6 by total
     * descending and ascending. Any other value keeps the base query unfiltered.
     */
    public void Report_Inventario_Esctricto(int id, String clienteName, String fecha, int order, int client_id, boolean tipo, String comentario, double force, double topeDesde, double topeHasta, Boolean bSku, Boolean bImprime0) {
        String custom = "1=1";
        Map parameters = new HashMap();
        Report my = new Report();
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();

        int trans_id = id;
        boolean tipo3 = false;
        boolean tipo4 = false;

        String reportName = "Reporte de Inventario";

        int lastinv = getLastInvId(client_id);

        // when this is the latest inventory, compare against the one before it
        if (trans_id == lastinv) {
            lastinv = getInventarioAnterior(client_id,trans_id);
        }
        String Query = "";

        if (trans_id == 0) {
            // Each temp_lines row is left-joined by sku to the comparison inventory's lines, with
            // quantities summed per sku. ifnull turns a missing match into 0. Example: qty 10
            // against anterior 7 gives diferencia 3; with no earlier line, anterior is 0 and
            // diferencia is 10. lastinv and client_id are ints, so only digits enter the text.
            Query = "select main._id, main.products_id, ltrim(main.products_name) as products_name, main.products_unit, main.products_cost, main.products_sku, main.qty,"
                    + " ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior,"
                    + " round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia,"
                    + " round(main.qty * main.products_cost,2) as total\n"
                    + "from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name,"
                    + " trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior\n"
                    + "from trans_lines join trans on trans._id = trans_lines.trans_id "
                    + "where trans_lines.trans_id = "+lastinv+"\n"
                    + "and trans.clients_id = "+client_id+" group by trans_lines.products_sku order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n"
                    + "group by zero.products_sku ) as one on one.products_sku = main.products_sku ";
        } else {
            Query = "select main._id, main.products_id, ltrim(main.products_name) as products_name, main.products_unit, main.products_cost, main.products_sku, main.qty,"
                    + " ifnull(one.cantidad_anterior,0) as anterior, ifnull(one.costo_anterior,0) as costo_anterior,"
                    + " round((main.qty-ifnull(one.cantidad_anterior,0)),2) as diferencia, round((main.products_cost-ifnull(one.costo_anterior,0)),2) as costo_diferencia,"
                    + " round(main.qty * main.products_cost,2) as total\n"
                    + "from temp_lines as main left join ( select * from ( select trans._id as trans_id, trans_lines.products_sku, trans_lines.products_name,"
                    + " trans.clients_id, round(trans_lines.products_cost,2) as costo_anterior, round(sum(trans_lines.qty),2) as cantidad_anterior\n"
                    + "from trans_lines join trans on trans._id = trans_lines.trans_id "
                    + "where trans_lines.trans_id = " + lastinv + "\n"
                    + "and trans.clients_id = " + client_id + " group by trans_lines.products_sku order by trans_lines.products_sku desc, trans_lines.trans_id desc ) as zero\n"
                    + "group by zero.products_sku ) as one on one.products_sku = main.products_sku ";
        }

        if (order == 0) {
            reportName = "Ordenado por SKU";
            Boolean bWhere=false;

            // Range filter on the line total. With both bounds nonzero the range is inclusive,
            // e.g. 100 and 500 keep totals from 100 through 500. A single positive bound with the
            // other at 0 filters one side. Both at 0, or a negative bound paired with 0, adds no
            // filter. The doubles enter the text in Double.toString form, such as 100.0.
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            // bImprime0 is unboxed here, so null throws NullPointerException. When it is false,
            // zero and negative totals are dropped. bWhere decides whether this clause joins the
            // range filter with "and" or opens the where clause.
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
            }
            Query = Query +" order by main.products_sku ;";
                    
        } else if (order == 1) {
            Boolean bWhere=false;
            reportName = "Ordenado por Nombre de articulo";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
            }
            // Sorts case-insensitively and ignores leading spaces, matching the ltrim on
            // products_name in the select.
            Query = Query + " order by ltrim(upper(main.products_name)) ;";
        } else if (order == 2) {
            Boolean bWhere=false;
            reportName = "Ordenado por Orden de entrada";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
            }
            // Without order by, rows come back in whatever order the database yields.
            Query = Query + " ;";
        } else if (order == 3) {
            Boolean bWhere=false;
            reportName = "Solo diferencia negativa";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                bWhere=true;
            }
            // A sku with no earlier line has a null cantidad_anterior, so the subtraction is null
            // and the row never passes this test. Only skus present in both inventories can show a
            // negative difference.
            Query = Query + (bWhere ? " and " : " where ") + "(main.qty-one.cantidad_anterior) < 0 order by main." + "products_sku"+";";
            tipo3 = true;
        } else if (order == 4) {
            // lastinventory looks strictly below id, so this is always an inventory earlier than
            // the one printed, even when id is not the latest.
            int lastId = lastinventory(client_id,id);
            reportName = "Solo Productos faltantes";
                Boolean bWhere=false;
                // Kept when lastId is 0 or less. It selects only lines with trans_id -1.
                Query = "select *, 0 as total from trans_lines where trans_lines.trans_id = -1";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " and (trans_lines.qty * trans_lines.products_cost) >= " + topeDesde + " and (trans_lines.qty * trans_lines.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " and (trans_lines.qty * trans_lines.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " and (trans_lines.qty * trans_lines.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + " and  (trans_lines.qty * trans_lines.products_cost) > 0";
                bWhere=true;
            }
            Query = Query+ ";";
            // tipo is forced to false for this report, overriding the caller's value before it is
            // passed on.
            tipo = false;
            // products of the previous inventory that are missing from the current one
            if(lastId>0) {
                // Lists lines of the earlier inventory whose sku is absent from temp_lines. In
                // standard SQL, a single null products_sku in temp_lines makes NOT IN match
                // nothing.
                Query = "select *,(qty *products_cost) as total, 0 as anterior, 0 as costo_anterior, 0 as diferencia, 0 as costo_diferencia from trans_lines where trans_id = " + lastId + " and products_sku NOT IN (select products_sku from temp_lines)";
                bWhere=false;
                if (topeDesde != 0 && topeHasta != 0){
                    Query = Query + " and (trans_lines.qty * trans_lines.products_cost) >= " + topeDesde + " and (trans_lines.qty * trans_lines.products_cost) <= " + topeHasta ;
                    bWhere = true;
                }else if(topeDesde > 0 && topeHasta == 0){
                    Query = Query + " and (trans_lines.qty * trans_lines.products_cost) >= " + topeDesde ;
                    bWhere = true;
                }else if(topeHasta > 0 && topeDesde == 0){
                    Query = Query + " and (trans_lines.qty * trans_lines.products_cost) <= " + topeHasta ;
                    bWhere = true;
                }
                if (!bImprime0) {
                    Query = Query + " and " + " (trans_lines.qty * trans_lines.products_cost) > 0";
                    bWhere=true;
                }
                Query = Query+";";
            }

            System.out.println("query"+Query);
        } else if (order == 5) {
            Boolean bWhere=false;
            reportName = "Totales mayor a menor";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                bWhere=true;
            }
            Query = Query+ " order by (main.qty * main.products_cost) desc ;";
        } else if (order == 6) {
            Boolean bWhere=false;
            reportName = "Totales menor a mayor";
            if (topeDesde != 0 && topeHasta != 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde + " and (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }else if(topeDesde > 0 && topeHasta == 0){
                Query = Query + " where (main.qty * main.products_cost) >= " + topeDesde ;
                bWhere = true;
            }else if(topeHasta > 0 && topeDesde == 0){
                Query = Query + " where (main.qty * main.products_cost) <= " + topeHasta ;
                bWhere = true;
            }
            if (!bImprime0) {
                Query = Query + (bWhere ? " and " : " where ") + " (main.qty * main.products_cost) > 0";
                bWhere=true;
            }
            Query = Query + " order by (main.qty * main.products_cost)  ;";
        }
        
        System.out.println("que es la verga "+Query);
        
        
        parameters.put("Cliente_Name", clienteName);
        parameters.put("Inventario_ID", id);
        parameters.put("Fecha_Hora", dateFormat.format(date));
        parameters.put("Fecha", fecha);
        parameters.put("Contador", getContadorConfig());
        parameters.put("Telefono", getTelefonoConfig());
        parameters.put("Observa", comentario);
        parameters.put("Force", force);
        // hasForce is true only for a strictly positive force; 0 or a negative value leaves it
        // false while Force still carries the number.
        parameters.put("hasForce", (force > 0.0) ? true : false);
        parameters.put("sku",bSku);
        parameters.put("subtitle", reportName);

        Making_Inventario_Report_Estricto(Query, parameters, tipo, tipo3);
    }

    // id of the client's latest inventory before the given one, or 0 if none
    public int lastinventory(int client_id,int id){
        int retorna = 0;
        String query = "SELECT _id from trans where trans._id < " + id +" and trans.clients_id = " + client_id + " and trans.type = 'IV'"
            + " order by _id desc ;";

        ResultSet recordSet = execSQL(query);
        try{
            // Only the first row is read, and the descending order makes it the highest matching
            // id. Any exception, including a null result set, is logged and 0 is returned.
            if(recordSet.next()){
                retorna = recordSet.getInt("_id");
            }
        }catch(Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);;
            new BraraniaErrorManager(e);
        }
        return retorna;
    }


    /**
     * Adds a String parameter to the template for each map key it does not already declare, so
     * that a query using $P{search} compiles against a template that never declared it. Parameters
     * the template already declares are left alone. An empty map adds nothing.
     */
    private static void declareParameters(JasperDesign jd, Map parameters) throws JRException {
        for (Object key : parameters.keySet()) {
            String name = String.valueOf(key);
            if (!jd.getParametersMap().containsKey(name)) {
                JRDesignParameter p = new JRDesignParameter();
                p.setName(name);
                // Every added parameter is typed as String, so the values put in the map for these
                // keys must be Strings when the report is filled.
                p.setValueClassName("java.lang.String");
                jd.addParameter(p);
            }
        }
    }

//--------------------------------------------- Report inventario estricto-------------------------------------

    private void Making_Inventario_Report_Estricto(String query, Map parameters, boolean tipo, boolean tipo3 ) {

        // Template choice: tipo=true, tipo3=false gives 1; tipo=false, tipo3=false gives 2;
        // tipo=false, tipo3=true gives 3; tipo=true, tipo3=true gives 4. The later checks override
        // the earlier ones, so this order matters.
        String type = "Report_Inventory_Strict_1.jrxml";

        if (tipo == false) {
            type="Report_Inventory_Strict_2.jrxml";
        }
        if (tipo3 == true && tipo==false) {
            type="Report_Inventory_Strict_3.jrxml";
        }
        if (tipo3 == true && tipo==true) {
            type="Report_Inventory_Strict_4.jrxml";
        }

        System.out.println("reporte "+type);

        /*Lo 1ro es crear un objeto JasperDesign cargando nuestro Template invocando al método estático load de la clase
        JRXmlLoader.*/
        try {

            // Templates are resolved against the working directory, under a "reportes" subfolder,
            // so the program must be started from the folder that holds it.
            String reportsDirectory = System.getProperty("user.dir") + File.separator;
            JasperDesign jd = JRXmlLoader.load(reportsDirectory + "reportes" + File.separator + type);


            /*
             * Creamos la sentencia SQL onbteniendo la cadena
             * y agregándosela a un objeto JRDesignQuery.
             * Luego se lo seteamos al objeto JasperDesign */

            JRDesignQuery newquery = new JRDesignQuery();
            // The query passed in replaces the query stored in the template. This method does not
            // call declareParameters, so any $P{} the query uses must already be declared in the
            // chosen template.
            newquery.setText(query);
            jd.setQuery(newquery);

           /*
            * Compilamos el report y lo corremos
            * */

            JasperReport jr = JasperCompileManager.compileReport(jd);
            // JasperReports binds each $P{name} in the query text as a statement parameter, taking
            // its value from the parameters map.
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
            // Passing false means closing the viewer window does not exit the whole application.
            JasperViewer jv = new JasperViewer(jprint, false);
            jv.setTitle("Reporte de Inventario");
            jv.setVisible(true);
        }
        catch (Exception e) {
            // A failure anywhere in loading, compiling or filling is logged and handed to
            // BraraniaErrorManager, and no viewer is shown. The caller gets no exception.
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }




    /**
     * Runs the same name filter once over JDBC before building the report, so an empty result
     * shows an alert instead of an empty report window.
     */
    public void Report_Clientes(String search) throws SQLException {

        Map parameters = new HashMap();
        String name_report="";
        String tipo_reporte="";

        Date d1 = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // $P{search} is JasperReports syntax. The same string is reused for the JDBC pre-check by
        // replacing it with "?".
        String query = "SELECT * FROM clients " +
                "WHERE name LIKE $P{search}" +
                " ORDER BY " + "name" +
                " ;";
        // The search is wrapped for a substring match, e.g. "ana" becomes "%ana%". An empty search
        // becomes "%%", which matches every non-null name.
        parameters.put("search", "%" + search + "%");

        // The pre-check has one placeholder, so exactly one value is bound.
        PreparedStatement ps = connection.prepareStatement(query.replace("$P{search}", "?"));
        ps.setString(1, "%" + search + "%");
        ResultSet cursor = ps.executeQuery();

        // Only the existence of a first row is checked; the report itself runs the query again
        // through JasperReports.
        if (cursor.next()) {
            Making_Report_Clientes(query, parameters);

        }else{//mas no haya resultados
            alert("No se encontraron registros con estos parametros. \n\nBuscar: " + search , true );
        }

    }


    private void Making_Report_Clientes(String query, Map parameters) {

        /*
         * Lo 1ro es crear un objeto jasperdesign cargando nuestro template invocando al
         * metodo estatico load de la clase jrxmlloader.
         * */
        try {

            String reportsDirectory = System.getProperty("user.dir") + File.separator;
            JasperDesign jd = JRXmlLoader.load(reportsDirectory + "reportes" + File.separator + "Clientes.jrxml");
            declareParameters(jd, parameters);


            /*
             * Creamos la sentencia SQL onbteniendo la cadena
             * y agregándosela a un objeto JRDesignQuery.
             * Luego se lo seteamos al objeto JasperDesign
             * */
            JRDesignQuery newquery = new JRDesignQuery();
            newquery.setText(query);
            jd.setQuery(newquery);

           /*
            * Compilamos el report y lo corremos
            * */
            JasperReport jr = JasperCompileManager.compileReport(jd);
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
            JasperViewer jv = new JasperViewer(jprint, false);
            jv.setTitle("Lista de Clientes");
            jv.setVisible(true);
        }
        catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }



    /**
     * Same pre-check pattern as Report_Clientes, but $P{search} appears twice (sku and name), so
     * the JDBC statement has two placeholders.
     */
    public void Report_Productos(String search, int client_id) throws SQLException {

        Map parameters = new HashMap();
        String name_report="";
        String tipo_reporte="";

        Date d1 = new Date();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String query = "SELECT * FROM products " +
                "WHERE (sku LIKE $P{search}) OR (" + "name" + " LIKE " + "$P{search})" +
                " ORDER BY " + "name" +
                " ;";

        // When the producto config is on, results are also limited to client_id. The int is
        // concatenated into the SQL, not bound, so it stays outside the JasperReports parameter
        // map.
        if(getProductoConfig()){
            query = "SELECT * FROM products " +
                    "WHERE ((sku LIKE $P{search}) OR (" + "name" + " LIKE " + "$P{search}) ) and " + "client_id" + "=" + client_id +
                    " ORDER BY " + "name" +
                    " ;";
        }
        // One map entry serves both $P{search} occurrences in the report query.
        parameters.put("search", "%" + search + "%");


        // Both "?" come from $P{search}, so both are bound to the same "%search%" value, in
        // sku-then-name order.
        PreparedStatement ps = connection.prepareStatement(query.replace("$P{search}", "?"));
        ps.setString(1, "%" + search + "%");
        ps.setString(2, "%" + search + "%");
        ResultSet cursor = ps.executeQuery();

        if (cursor.next()) {
            Making_Report_Productos(query, parameters);

        }else{//mas no haya resultados
            alert("No se encontraron registros con estos parametros. \n\nBuscar: " + search , true );
        }

    }

    private void Making_Report_Productos(String query, Map parameters) {

        /*
         * Lo 1ro es crear un objeto jasperdesign cargando nuestro template invocando al
         * metodo estatico load de la clase jrxmlloader.
         * */
        try {

            String reportsDirectory = System.getProperty("user.dir") + File.separator;
            JasperDesign jd = JRXmlLoader.load(reportsDirectory + "reportes" + File.separator + "Productos.jrxml");
            declareParameters(jd, parameters);


            /*
             * Creamos la sentencia SQL onbteniendo la cadena
             * y agregándosela a un objeto JRDesignQuery.
             * Luego se lo seteamos al objeto JasperDesign
             * */
            JRDesignQuery newquery = new JRDesignQuery();
            newquery.setText(query);
            jd.setQuery(newquery);

           /*
            * Compilamos el report y lo corremos
            * */
            JasperReport jr = JasperCompileManager.compileReport(jd);
            JasperPrint jprint = JasperFillManager.fillReport(jr, parameters, connection);
            JasperViewer jv = new JasperViewer(jprint, false);
            jv.setTitle("Lista de Productos");
            jv.setVisible(true);
        }
        catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
            System.out.println("Hubo un error");
        }
    }



    /*****
     * Activar el inventario en Clients
    */
    public void addProductoInventarioExtension(){
        // Each add...Extension method issues one ALTER TABLE. Adding a column that already exists
        // is rejected by the database, so call it only after the matching exist...Extension method
        // returns false. Existing rows receive the DEFAULT value.
        String query = "ALTER TABLE `clients` ADD COLUMN `inventario` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }

    /*****
     * Activar el inventario Buscar en Clients
     */
    public void addProductoInventarioBuscarExtension(){
        String query = "ALTER TABLE `clients` ADD COLUMN `inventariobuscar` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }

    /*****
     * Activar el inventario Auto en Clients
     */
    public void addProductoInventarioAutoExtension(){
        String query = "ALTER TABLE `clients` ADD COLUMN `inventarioauto` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }

    /*****
     * preferencia del inventario en Clients
     */
    public void addProductoInventarioPrefExtension(){
        String query = "ALTER TABLE `clients` ADD COLUMN `inventariopref` TEXT"; // es STRING
        execSQL(query);
    }

    /*****
     * numero inventario en Clients
     */
    public void addProductoInventarioNumExtension(){
        String query = "ALTER TABLE `clients` ADD COLUMN `inventarionum` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }
    /*****
     * Agrega el cliente a los productos para obtener los productos q le corresponden a cada cliente
     */
    public void addProductoClientIdExtension(){
        String query = "ALTER TABLE `products` ADD COLUMN `client_id` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }



    /******
     *   Para el nº producto
     */

    public void addProductoExtension(){
        // The license-table columns below are the counterparts of the clients-table ones above.
        // They are used when the producto config is off; getInventarioConfig and
        // setInventarioConfig switch between the two tables.
        String query = "ALTER TABLE `license` ADD COLUMN `producto` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }
    /******
     *   Activar el inventario
     */
    public void addInventarioExtension(){

        // Unlike the clients column, this one has no NOT NULL, so a row can hold NULL. getInt
        // reads NULL as 0, which the config readers treat as off.
        String query = "ALTER TABLE `license` ADD COLUMN `inventario` INTEGER DEFAULT 0";
        execSQL(query);
    }
    /******
     *  Agrega la columna contador a license
     */
    public void addContadorExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `contador` TEXT DEFAULT ''";
        execSQL(query);
    }
    /******
     * Agrega la columna telefono a license
     */
    public void addTelefonoExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `telefono` TEXT DEFAULT 0";
        execSQL(query);
    }
     /******
     * Agrega la columna lastrun a license
     */
    public void addLastRunExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `lastrun` TEXT DEFAULT ''";
        execSQL(query);
    }

    /*****
     * Activar el inventario Buscar
     */
    public void addInventarioBuscarExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `inventarioBuscar` INTEGER DEFAULT 0";
        execSQL(query);
    }

    /*****
     * Activar el inventario Auto
     */
    public void addInventarioAutoExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `inventarioAuto` INTEGER DEFAULT 0";
        execSQL(query);
    }
    /*****
     * preferencia del inventario
     */
    public void addInventarioPrefExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `inventarioPref` TEXT DEFAULT ''"; // es STRING
        execSQL(query);
    }
    /*****
     * numero inventario
     */
    public void addInventarioNumExtension(){
        // Defaults to 1 here but 0 in the clients counterpart, so rows that existed before the
        // column was added start with different values depending on the table.
        String query = "ALTER TABLE `license` ADD COLUMN `inventarioNum` INTEGER DEFAULT 1";
        execSQL(query);
    }
    /*****
     * Agrega la columna cantidad a license
     */
    public void addProductoCantidadExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `cantidad` INTEGER NOT NULL DEFAULT 0";
        execSQL(query);
    }
    /******
     *   Boolean para la existencia de inventario en la tabla clients
     */
    public boolean existProductoInventarioExtension(){
        boolean Return = false;
        // Returns one row holding 1 when the column exists and no row when it does not. The schema
        // name is fixed to 'brarania', so the check looks only in that schema, whatever database
        // the connection is using.
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'clients' AND COLUMN_NAME = 'inventario';";
        ResultSet cursor = execSQL(query);

        try {
            // No row, or any error while reading it, leaves the result false.
            if (cursor.next()) {
                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia de inventariobuscar en la tabla clients
     */
    public boolean existProductoInventarioBuscarExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'clients' AND COLUMN_NAME = 'inventariobuscar';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {
                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del auto
     */
    public boolean existProductoInventarioAutoExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'clients' AND COLUMN_NAME = 'inventarioauto';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {
                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }

        return Return;
    }

    /******
     *   Boolean para la existencia de la pref
     */
    public boolean existProductoInventarioPrefExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'clients' AND COLUMN_NAME = 'inventariopref';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {
                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del num
     */
    public boolean existProductoInventarioNumExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'clients' AND COLUMN_NAME = 'inventarionum';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del clientid en productos
     */
    public boolean existProductoClientIdExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'products' AND COLUMN_NAME = 'client_id';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del producto
     */
    public boolean existProductoExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'producto';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }


    /******
     *   Boolean para la existencia de CANTIDAD en la tabla license
     */
    public boolean existProductoCantidadExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'cantidad';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del Inventario en la tabla license
     */
    public boolean existInventarioExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'inventario';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del Inventario Buscar en la tabla license
     */
    public boolean existInventarioBuscarExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'inventarioBuscar';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del Inventario Auto en la tabla license
     */
    public boolean existInventarioAutoExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'inventarioAuto';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del Inventario Pref en la tabla license
     */
    public boolean existInventarioPrefExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'inventarioPref';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia del Inventario NUM en la tabla license
     */
    public boolean existInventarioNumExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'inventarioNum';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /*****
     *    Get the Configuration from Inventario record from license table,
     *    or from the current client when producto config is on
     */
    public Boolean getInventarioConfig() {
        // Reads the flag from the first row of license, or from the current client's row when the
        // producto config is on. Only a stored value of exactly 1 counts as true. A missing row,
        // NULL, 0 or any other number gives false, and so does an error.
        Boolean config = false;

        String query = "SELECT inventario from license;";
        String column_name = "inventario";

        if(getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());

        // The client id comes from getClienteId and is concatenated into the SQL as text.
        query = "SELECT inventario from clients WHERE " + "_id = " + client_id + " ;";

            column_name = "inventario";
        }

        ResultSet recordSet = execSQL(query);

        try {

            int val = 0;

            // If no row matches, e.g. an unknown client id, val stays 0 and the result is false.
            if (recordSet.next()) {
                val = recordSet.getInt(column_name);


            }

            // Any value other than 1, e.g. 2, reads as off.
            if(val == 1) {
                config = true;

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return config;
    }

    /******
     *   Boolean para la existencia del contador
     */
    public boolean existContadorExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'contador';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   Boolean para la existencia de telefono en la tabla license
     */
    public boolean existTelefonoExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'telefono';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }

            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }
        return Return;
    }
    
    /******
     *   Boolean para la existencia de lastrun
     */
    public boolean existLastRunExtension(){
        boolean Return = false;
        String query = "SELECT 1 as exist FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = 'brarania' AND TABLE_NAME = 'license' AND COLUMN_NAME = 'lastrun';";
        ResultSet cursor = execSQL(query);

        try {
            if (cursor.next()) {

                int val = cursor.getInt("exist");
                if (val == 1){
                    Return = true;
                }
            }

        } catch (Exception e) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            new BraraniaErrorManager(e);
        }


        return Return;
    }

    /******
     *   set the Configuration from Inventario record in license table,
     *   or in the current client when producto config is on
     */
    public void setInventarioConfig(Boolean usar) {
        // usar must not be null: unboxing a null Boolean in the check below throws
        // NullPointerException.
        int valor = 0;
        if (usar) {
            valor = 1;

        }

        // This statement has no WHERE clause, so it sets the flag on every row of license.
        String query = "update license set inventario = " + String.valueOf(valor)  + ";";

        if(getProductoConfig()) {

            String client_id = String.valueOf(getClienteId());

            // With the producto config on, only the current client's row is updated and license is
            // left untouched. Reads and writes therefore go to the same table for a given producto
            // config.
            query = "update clients set "+"inventario"+" = " + String.valueOf(valor) +" WHERE " + "_id" + " = " + client_id + ";";
        }

        execSQL(query);
    }


    public int getInventarioBuscarConfig(){
        int config = 0;
        String query = "SELECT inventarioBuscar from license;";
        String column_name = "inventarioBuscar";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
            query = "SELECT inventarioBuscar from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioBuscar";
        }
        ResultSet recordSet = execSQL(query);
        int val = 0;
        try{
            if(recordSet.next())
                val = recordSet.getInt(column_name);
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        config = val;
        return config;
    }

    public void setInventarioBuscarConfig(int buscar){
        int valor = buscar;
        String query = "update license set inventarioBuscar = "+String.valueOf(valor)+";";
         if(getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());
            query = "update clients set inventarioBuscar = "+String.valueOf(valor)+" WHERE _id = " +client_id +";";
         }
        execSQL(query);
    }

    public Boolean getInventarioAutoConfig(){
        Boolean config = false;
        String query = "SELECT inventarioAuto from license;";
        String column_name = "inventarioAuto";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
            query = "SELECT inventarioAuto from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioAuto";
        }
        ResultSet recordSet = execSQL(query);
        int val = 0;
        try{
            if(recordSet.next())
                val = recordSet.getInt(column_name);
            if(val == 1)
                config = true;
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }

        return config;
    }

    public void setInventarioAutoConfig(Boolean usar){
        int valor = 0;
        if(usar)
            valor = 1;
        String query = "update license set inventarioAuto = "+String.valueOf(valor)+";";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
             query = "update clients set inventarioAuto = "+String.valueOf(valor)+" WHERE _id = " +client_id +";";
        }
        execSQL(query);
    }

    public String getInventarioPrefConfig(){
        String config = "";
        String query = "SELECT inventarioPref from license;";
        String column_name = "inventarioPref";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
            query = "SELECT inventarioPref from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioPref";
        }

        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next())
                config = recordSet.getString(column_name);
            if(config == null)
                config = "";
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public String getInventarioPrefConfig(int id){
        String config = "";
        String query = "SELECT inventarioPref from license;";
        String column_name = "inventarioPref";
        if(getProductoConfig()) {
             String client_id = String.valueOf(id);
            query = "SELECT inventarioPref from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioPref";
        }

        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next())
                config = recordSet.getString(column_name);
            if(config == null)
                config = "";
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public void setInventarioPrefConfig(String usar){
        String query = "update license set inventarioPref = '"+usar+"' ;";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
             query = "update clients set inventarioPref = '"+usar+"' WHERE _id = " +client_id +";";
        }
        execSQL(query);
    }

    public int getInventarioNumConfig(){
        int config = 0;
        String query = "SELECT inventarioNum from license;";
        String column_name = "inventarioNum";
        if(getProductoConfig()) {
             String client_id = String.valueOf(getClienteId());
            query = "SELECT inventarioNum from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioNum";
        }

        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next())
                config = recordSet.getInt(column_name);
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public int getInventarioNumConfig(int id){
        int config = 0;
        String query = "SELECT inventarioNum from license;";
        String column_name = "inventarioNum";
        if(getProductoConfig()) {
             String client_id = String.valueOf(id);
            query = "SELECT inventarioNum from clients WHERE _id = " +client_id +" ;";
            column_name = "inventarioNum";
        }

        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next())
                config = recordSet.getInt(column_name);
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public int getLastIdProduct(){
        int config = 0;
        String query = "SELECT AUTO_INCREMENT FROM information_schema.tables WHERE table_name = 'products' AND table_schema = 'brarania';";
        String column_name = "AUTO_INCREMENT";

        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next()){
                config = recordSet.getInt(column_name);
                config++;
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }


    public void setInventarioNumConfig(int usar){
        String query = "update license set inventarioNum = "+String.valueOf(usar)+";";
        if(getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());
            query = "update clients set inventarioNum = "+String.valueOf(usar)+" WHERE _id = " +client_id +";";
        }
        execSQL(query);
    }

    public void setInventarioNumConfig(int id,int usar){
        String query = "update license set inventarioNum = "+String.valueOf(usar)+";";
        if(getProductoConfig()) {
             String client_id = String.valueOf(id);
            query = "update clients set inventarioNum = "+String.valueOf(usar)+" WHERE _id = " +client_id +";";
        }
        execSQL(query);
    }

    public double getQtySku(String sku){
        double retornar = 0;
        String query = "SELECT sum(qty) as qty from temp_lines where products_sku = '"+sku+"'  group by products_sku ;" ;
        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next())
                retornar = recordSet.getDouble("qty");
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return retornar;
    }

    public boolean existSku(String sku){
        boolean config = false;
        String query = "SELECT _id from products where sku = '"+sku + "' and active = 1 ;";
        if(getProductoConfig()) {
            String client_id = String.valueOf(getClienteId());
            query = "SELECT _id from products where sku = '"+sku + "' and active = 1 and client_id = "+client_id+" ;";
        }
        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next()){
                if(recordSet.getInt("_id") > 0)
                    config = true;
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public boolean existSku(int client_id,String sku){
        boolean config = false;
        String query = "SELECT _id from products where sku = '"+sku + "' and active = 1 ;";
        if(getProductoConfig()){
            query = "SELECT _id from products where sku = '"+sku + "' and active = 1 and client_id = "+client_id+" ;";
        }
        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet.next()){
                if(recordSet.getInt("_id") > 0){
                    config = true;
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public boolean existNombre(String nombre){
        boolean config = false;
        String query = "SELECT _id from products where name = '"+ nombre+"' AND ACTIVE = 1 ;";
         if(getProductoConfig()) {
             String id = String.valueOf(getClienteId());
             query = "SELECT _id from products where name = '"+ nombre+"' and ACTIVE =1 AND client_id = "+id+" ;";
         }
        ResultSet recordSet = execSQL(query);
        try {
            if (recordSet.next()) {
                if(recordSet.getInt("_id") > 0)
                    config = true;
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public Producto Obtener_Producto_from_sku(String sku){
        String query = "SELECT * FROM products WHERE sku = '" + sku + "' and active = 1 ;";
        if(getProductoConfig()) {
             String id = String.valueOf(getClienteId());
            query = "SELECT * FROM products WHERE sku = '" + sku + "' and active = 1 and client_id = "+id+" ;";
        }
        ResultSet cursor = execSQL(query);
        Producto producto = new Producto();
        try {
            if(cursor.next()){
                producto.setId(cursor.getInt("_id"));
                producto.setName(cursor.getString("name"));
                producto.setDescribe(cursor.getString("_describe"));
                producto.setCost(cursor.getDouble("cost"));
                producto.setUnit(cursor.getString("unit"));
                producto.setSku(cursor.getString("sku"));
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return producto;
    }

    public Producto Obtener_Producto_from_nombre(String nombre){
        String query = "SELECT * FROM products WHERE name = '" + nombre + "' and active = 1 ;";
        if(getProductoConfig()) {
            String id = String.valueOf(getClienteId());
            query = "SELECT * FROM products WHERE name = '" + nombre + "' and active = 1 and client_id = "+id+" ;";
        }
        ResultSet cursor = execSQL(query);
        Producto producto = new Producto();
        try {
            if(cursor.next()){
                producto.setId(cursor.getInt("_id"));
                producto.setName(cursor.getString("name"));
                producto.setDescribe(cursor.getString("_describe"));
                producto.setCost(cursor.getDouble("cost"));
                producto.setUnit(cursor.getString("unit"));
                producto.setSku(cursor.getString("sku"));
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return producto;
    }

    public ArrayList<Double> Obtener_Producto_Ultima_Ocurrencia(String sku, int trans_id, int client_id) {
        int lastinv = getInventarioAnterior(client_id,trans_id);

        String selectQuery = "select sum(qty) as qty, products_cost from trans_lines join trans on trans._id = trans_lines.trans_id where "+
                             "trans_lines.products_sku = '" +sku+"' " + " and trans.clients_id = "+ String.valueOf(client_id)+" " +
                             "and trans_lines.trans_id = "+lastinv + " "+
                             "group by trans_lines.products_sku order by trans_lines._id DESC limit 1;";

    if(trans_id == 0){
        lastinv = getUltimoInventario(client_id);
        selectQuery = "select sum(qty) as qty, products_cost from trans_lines join trans on trans._id = trans_lines.trans_id"
                       + " where trans_lines.products_sku = '" +sku+"' " + "and trans_lines.trans_id = "+lastinv + " "+
                         "and trans.clients_id = "+String.valueOf(client_id)+" "+
                      "group by trans_lines.products_sku order by trans_lines._id DESC limit 1;";
    }

        ResultSet cursor = execSQL(selectQuery);
        ArrayList<Double> retornar = new ArrayList<Double>();
        retornar.add(0d);
        retornar.add(0d);
        try {
            if(cursor.next()){
                retornar.set(0 , cursor.getDouble("qty"));
                retornar.set(1,cursor.getDouble("products_cost"));
            }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
       return retornar;
    }

    public String getContadorConfig(){
        String config = "";
        String query = "SELECT contador from license;";
        ResultSet recordSet = execSQL(query);
        try{
            String val = "";
            if(recordSet.next())
                val = recordSet.getString("contador");
            config = val;
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public void setContadorConfig(String contador){
        String query = "update license set contador = '"+contador+"';";
        execSQL(query);
    }
    public String getTelefonoConfig(){
        String config = "";
        String query = "SELECT telefono from license;";
        ResultSet recordSet = execSQL(query);
        try{
            String val = "";
            if(recordSet.next())
                val = recordSet.getString("telefono");
            config = val;
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public void setTelefonoConfig(String telefono){
        String query = "update license set telefono = '"+telefono+"';";
        execSQL(query);
    }

     public String getLastRunConfig(){
        String config = "";
        String query = "SELECT lastrun from license;";
        ResultSet recordSet = execSQL(query);
        try{
            String val = "";
            if(recordSet.next())
                val = recordSet.getString("lastrun");
            if(val != null)
                config = val;
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return config;
    }

    public boolean compareLastRunConfig(String date){
        Boolean val = false;
        String query = "SELECT count(lastrun) as totalrec from license where lastrun < '"+date+"' group by lastrun ;";
        ResultSet recordSet = execSQL(query);
        try{
            if(recordSet != null)
                if(recordSet.next()){
                    int total = recordSet.getInt("totalrec");
                    if(total > 0)
                        val = true;
                }
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }

        return val;
    }

    public void setLastRunConfig(String date){
        String query = "update license set lastrun = '"+date+"';";
        boolean grabar = false;
        if(getLastRunConfig().isEmpty()){
            if(checkLicenseExists() > 0){
                grabar = true;
            }
        }
        else{
                if(compareLastRunConfig(date))
                    grabar = true;
        }
        if(grabar)
            execSQL(query);
    }

    public int countTemp(){
        int result = 0;
        String query = "SELECT COUNT(_id) as registros FROM temp_lines;";
        ResultSet recordSet = execSQL(query);
        try{
            int val = 0;
            if(recordSet.next())
                val = recordSet.getInt("registros");
            result = val;
        } catch (Exception ex) {
            Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
            new BraraniaErrorManager(ex);
        }
        return result;
    }

    public void flush_inv(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date date = new Date();

         ArrayList<TranLine> lineas = Obtener_Lineas_temp(-1,0);
         String name = "file_"+String.valueOf(lineas.size())+"_lineas_"+dateFormat.format(date)+".txt";
         String AbsolutePath = System.getProperty("user.dir")+ File.separator;

        File theDir = new File("input");
        String fileName = AbsolutePath+"input"+File.separator+name;
        File theFile = new File(fileName);

        if (!theDir.exists()) {
            boolean result = false;
            try{
                theDir.mkdir();
                result = true;
            }
            catch(SecurityException se){
            }
        }

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(fileName));

            for (TranLine linea : lineas){
                writer.write(linea.getProductId()+"\t"+
                             linea.getProductName()+"\t"+
                             linea.getProductUnit()+"\t"+
                             String.valueOf(linea.getProductCost())+"\t"+
                             linea.getProductSku()+"\t"+
                             String.valueOf(linea.getQty())+"\n");
            }
            writer.close();
            if(theFile.exists()){
               System.out.println("archivo temporal de inventario generado");
           }
        } catch (Exception ex) {
           Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
           new BraraniaErrorManager(ex);
        }
    }

   public Boolean getProductoConfig(){
       Boolean config = false;
       String query = "SELECT producto from license;";
       ResultSet recordSet = execSQL(query);
       try{
           int val = 0;
           if(recordSet.next())
               val = recordSet.getInt("producto");
          if(val == 1)
              config = true;
       } catch (Exception ex) {
           Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
           new BraraniaErrorManager(ex);
       }
       return config;
   }

   public void setProductoConfig(Boolean usar){
       int valor = 0;
       if(usar)
           valor = 1;
       String query = "update license set producto = "+String.valueOf(valor)+";";
       execSQL(query);
       }

   public Boolean getCantidadConfig(){
       Boolean config = false;
       String query = "SELECT cantidad from license;";
       ResultSet recordSet = execSQL(query);
       try{
           int val = 0;
           if(recordSet.next())
               val = recordSet.getInt("cantidad");
          if(val == 1)
              config = true;
       } catch (Exception ex) {
           Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
           new BraraniaErrorManager(ex);
       }

       return config;
   }

   public void setCantidadConfig(Boolean usar){
    int valor = 0;
    if(usar)
        valor = 1;
    String query = "update license set cantidad = "+String.valueOf(valor)+";";
    execSQL(query);
   }

public int getImportProducts(int id){
        String selectQuery = "SELECT COUNT(_id) as TOTAL" +
                            " FROM inventoryimport WHERE client_id="+String.valueOf(id)+" ;";
        int value = 0;
        ResultSet cursor = execSQL(selectQuery);
        if (cursor != null ){
            try {
                while (cursor.next()) {
                   value = cursor.getInt("TOTAL");
                }
            } catch (Exception ex) {
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
                new BraraniaErrorManager(ex);
            }
        }
        return value;
    }


    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }
    
    public int getTotalProducts(ArrayList<Integer>ids, boolean soloCortos, boolean soloLargos){
        int value = 0; 
        String selectQuery = "";
        String clientes = "";
        for (int i = 0; i < ids.size(); i++) {
             clientes = clientes + ids.get(i) + ",";
        }
        if (!clientes.isEmpty()) {
          clientes = "("+clientes.substring(0, clientes.length() - 1) + ")";
        }
        if (this.getProductoConfig()) {
            selectQuery += "SELECT COUNT(_id) as TOTAL FROM products" + 
                    " WHERE ACTIVE = 1 AND "+ 
                    "client_id in "+clientes+" ";
        } else {
            selectQuery += "SELECT COUNT(_id) as TOTAL FROM products" + 
                    " WHERE ACTIVE = 1 ";

        }
        if (soloLargos || soloCortos) {
               selectQuery += "and ( LENGTH(sku) > 8 OR LENGTH(sku) < 8 )";
        }
        if (soloLargos && !soloCortos) {
                selectQuery += "and LENGTH(sku) > 8 ";
        }
        if (soloCortos && !soloLargos){
               selectQuery += "and LENGTH(sku) < 8 ";
        }
         selectQuery += ";";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getInt("TOTAL");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        } 
        return value;
    }
    public int getExportProducts(){
        int value = 0;
        String selectQuery = "";
        selectQuery += "SELECT COUNT( _id ) as TOTAL "
                + "FROM  exportproducts ";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getInt("TOTAL");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return value;
    }
    
    public ArrayList<Producto> getAllExportProducts(){
        ArrayList<Producto> productos = new ArrayList<>();
        int value = 0;
        String selectQuery = "";
        selectQuery += "SELECT exportproducts.*, " 
                    + "clients.name as client_name "
                    + "FROM  exportproducts"
                    + " join clients"
                    + " on clients._id" 
                    + " = exportproducts.client_id"
                    + " order by exportproducts.client_id";
         ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    Producto prod = new Producto();
                    prod.setId(cursor.getInt("_id"));
                    prod.setName(cursor.getString("name"));
                    prod.setDescribe(cursor.getString("_describe"));
                    prod.setUnit(cursor.getString("unit"));
                    prod.setCost(cursor.getDouble("cost"));
                    prod.setSku(cursor.getString("sku"));
                    prod.setClientId(cursor.getInt("client_id"));
                    prod.setClientName(cursor.getString("client_name"));
                    productos.add(prod);
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return productos;
    }  
    public void Zap_Import(int clientId){
        String query = "DELETE FROM inventoryimport" +
                " WHERE  client_id  = " 
                        +  String.valueOf(clientId) + ";"; 
        execSQL(query);
    }
    public String getSetting(String name){
        String value = "";
        String selectQuery = "";
        selectQuery += "SELECT value FROM setting"
                +   " WHERE name= '"+ escapeLiteral(name)+"' ;";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        } 
        return value;
    }
    public String getSetting(String name, int client_id){
        String value = "";
        String selectQuery = "";
        selectQuery += "SELECT value FROM setting"
                +   " WHERE name= '"+ escapeLiteral(name)+"' and " +
                    "client_id = "+ client_id+" ;";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        } 
        return value;
    }
    public void setSetting(String name, String value){
        String selectQuery = "";
        if (ifSetting(name).isEmpty()) {
             selectQuery = "INSERT INTO setting(name,value) VALUES ('"+escapeLiteral(name)+"','"+escapeLiteral(value)+"') ;" ;
        }else{
             selectQuery = "UPDATE setting SET "
                     + "value = '"+escapeLiteral(value)+"' WHERE name = '"+escapeLiteral(name)+"' ;";
        }
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
    }
    public void setSetting(String name, String value,int client_id){
        String selectQuery = "";
        if (!existSetting(name,client_id)) {
             selectQuery = "INSERT INTO setting(name,value,client_id) VALUES "
                     + "('"+escapeLiteral(name)+"','"+escapeLiteral(value)+"',"+client_id+") ;";
             
        }else{
             selectQuery = "UPDATE setting SET "
                     + "value = '"+escapeLiteral(value)+"' WHERE name = '"+escapeLiteral(name)+"'"
                     + " and client_id="+client_id+";";
        }
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
    }
    
    
    public String ifSetting(String name){
        String value = "";
        String selectQuery = "SELECT value FROM setting"
                +   " WHERE name= '"+ escapeLiteral(name)+"' ;";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return value;
    }
    public String ifSetting2(String name, int client_id){
        String value = "";
        String selectQuery = "SELECT value FROM setting"
                +   " WHERE name= '"+escapeLiteral(name)+"' and "
                    + "client_id="+client_id+" ;";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = cursor.getString("value");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return value;
    }
    
    public Boolean existSetting(String name, int client_id){
        Boolean value = false;
       
        String selectQuery = "SELECT value FROM setting"
                +   " WHERE name= '"+escapeLiteral(name)+"' and "+
                        "client_id="+client_id+" ;";
        ResultSet cursor = execSQL(selectQuery);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    value = true;
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return value;
    }
    
    
    public  Boolean  Agregar_Producto_cliente(Producto producto){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        Boolean dev = false;
        int active = 1;
        String query = "";
        if (!this.getProductoExist(producto)) {
            query = "INSERT INTO products" +
                                     " ( name" + 
                                     ", _describe" +
                                     ", cost" +
                                     ", unit" +
                                     ", created" +
                                     ", modified" +
                                     ", sku" +
                                     ", active" +
                                     ", client_id" +
                                     " ) " +
                    "values ( '" + escapeLiteral(producto.getName()) + "'" +
                             ", '" + escapeLiteral(producto.getDescribe()) + "'" +
                             ", " + String.valueOf(producto.getCost()) +
                             ", '" + escapeLiteral(producto.getUnit()) + "'" +
                             ", '" + dateFormat.format(date) + "'" +
                             ", '" + dateFormat.format(date) + "'" +
                             ", '" + escapeLiteral(producto.getSku()) + "'" +
                             ", " + active + "" +
                             ", " + producto.getClientId() + " " +
                             "); ";
            dev = true;
        }
        System.out.println("creandolo"+query);
         execSQL(query);
        return dev;
    } 
    
    public Boolean getProductoExist(Producto producto) {    
        Boolean config = false;  
        String query = "SELECT _id from products " +
                "where sku = '" + escapeLiteral(producto.getSku()) + "' " +
                "and active = 1 " +
                "and client_id = "+ producto.getClientId() + " " +
                ";";                         
        ResultSet recordSet = execSQL(query);
            try {
                int val = 0; 
                if (recordSet.last()){
                    val = recordSet.getRow();
                }
                if (val > 0) {
                   config = true;
                }
             } catch (Exception e) {
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
             }
        return config;
    }
  
    public Boolean BorrarSkuDuplicados(){ //Borra los productos con sku repetido por cliente, conserva el de menor _id
         Boolean dev = true;
         String query = "DELETE p1 FROM products p1, products p2  " +
                 "WHERE  p1._id > p2._id " +
                 "AND (p1.sku = p2.sku AND p1.client_id = p2.client_id)" +
                 " ;";
         execSQL(query);
         return dev;
    }
    public String getLastDate(String type, int idClient){
        String result = "";
        String query = "SELECT date_trans from trans " +
                        "where clients_id = " + idClient + " and " +
                         "type = '" + escapeLiteral(type) + "' " +
                           "order by date_trans desc limit 1 ;";
        ResultSet cursor = execSQL(query);
        if(cursor != null){
            try{
                while(cursor.next()) {
                    result = cursor.getString("date_trans");
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return result;
    }
     public ArrayList<Transaccion> getLastTran(String type, int idClient){
        ArrayList<Transaccion> transaction_list = new ArrayList<>();
        String selectQuery = "";
        String lastOcurrence = this.getLastDate(type, idClient);
        if(!lastOcurrence.isEmpty()){
            selectQuery += "SELECT _id, clients_id, clients_name, date_trans, created, modified, mount, _describe, customer_id, customer_name, can_delete,fill_dist, add_dist FROM trans WHERE type = ";
            selectQuery += "'"+escapeLiteral(type)+"' and mount > 0 "
                    + " and can_delete = 1 "
                    + " and clients_id = "+String.valueOf(idClient)+""
                    + " and date_trans = '"+escapeLiteral(lastOcurrence)+"' ;";
            ResultSet cursor = execSQL(selectQuery);
            try{
                if(cursor != null){
                    while(cursor.next()) {
                        Transaccion trans = new Transaccion();
                        trans.setId(cursor.getInt("_id"));
                        trans.setClientId(cursor.getInt("clients_id"));
                        trans.setClientName(cursor.getString("clients_name"));
                        trans.setDate(cursor.getString("date_trans"));
                        trans.setCreated(cursor.getString("created"));
                        trans.setModified((cursor.getString("modified")).substring(0,10));
                        trans.setMount(0.0);
                        trans.setAnterior(cursor.getDouble("mount"));
                        trans.setDescribe(cursor.getString("_describe"));
                        trans.setCanDelete(cursor.getInt("can_delete"));
                        trans.setCustomerId(cursor.getInt("customer_id"));
                        trans.setCustomerName(cursor.getString("customer_name"));
                        trans.setFill(cursor.getBoolean("fill_dist"));
                        trans.setAdd(cursor.getBoolean("add_dist"));
                        transaction_list.add(trans);
                    }
                }
            }catch(Exception e){
                Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                new BraraniaErrorManager(e);
            }
        }
        return transaction_list;
    }
     
    public ArrayList<Distribucion> Obtener_Distribuciones(int idClient, String desde, String hasta){
        new SimpleDateFormat("yyyy-MM-dd");
        ArrayList<Distribucion> transaction_list = new ArrayList<>();
        try{
           transaction_list.clear();
           String selectQuery = "";
           selectQuery += "SELECT _id, _describe, mount, type FROM trans "
                   + "WHERE (type = ";
           selectQuery += "'CC' or type = 'CP') and "+
                               "clients_id = " + String.valueOf(idClient) + " and ";
           selectQuery += "( date_trans >= '" + escapeLiteral(desde) + "' and date_trans <= '" +
                               escapeLiteral(hasta) + "' ) and can_delete = 1 and "
                            + "fill_dist = 1 order by _id DESC;";
           ResultSet cursor = execSQL(selectQuery);
           if(cursor != null){
               while(cursor.next()) {
                   Distribucion trans = new Distribucion();
                   Double monto = cursor.getDouble("mount");
                   String type = cursor.getString("type");
                   trans.setId(cursor.getInt("_id"));
                   trans.setCC(type.toLowerCase().equals("cc") ? monto : 0);
                   trans.setCP(type.toLowerCase().equals("cp") ? monto : 0);
                   trans.setDescribe(cursor.getString("_describe"));
                   int pos = -1;
                   // agrupa por descripcion sin distinguir mayusculas
                   for (int i = 0; i < transaction_list.size(); i++) {
                       if (transaction_list.get(i).getDescribe().toLowerCase().equals(cursor.getString("_describe").toLowerCase())) {
                           pos = i;
                           break;
                       }
                   }
                   if(pos == -1){
                       transaction_list.add(trans);
                   }else{
                       Double cc = transaction_list.get(pos).getCC();
                       Double cp = transaction_list.get(pos).getCP();
                       transaction_list.get(pos).setCC(cc+trans.getCC());
                       transaction_list.get(pos).setCP(cp+trans.getCP());
                   }
               }
           }
           
      }catch(Exception e){
           Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
           new BraraniaErrorManager(e);
      }
      return transaction_list;
  }

    public int getUltimoInventario(int client_id) {
        int result = 0;
        String query = "SELECT _id from TRANS WHERE type = 'IV' AND clients_id = "+client_id+"  ORDER BY _id   DESC LIMIT 1;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                while (cursor.next()) {
                    result= cursor.getInt("_id");
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    } 
    
    public int getInventarioAnterior(int client_id, int actual) {
        int result = 0;
        String query = "SELECT _id from TRANS WHERE type = 'IV' AND clients_id = "+client_id+" and _id  < "+ actual+"  ORDER BY _id   DESC LIMIT 1;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                while (cursor.next()) {
                    result = cursor.getInt("_id");
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }
    public int getInventarioFecha(int client_id, String fecha) {
        int result = 0;
        String query = "SELECT _id from TRANS WHERE type = 'IV' AND clients_id = "+client_id+" and date_trans <= '"+escapeLiteral(fecha)+"'  ORDER BY _id   DESC LIMIT 1;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                while (cursor.next()) {
                    result = cursor.getInt("_id");
                }
            }
            cursor.close();
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    public String Analyze() {
        String result = "";
        String query = "analyze table "+ 
                "clients, "+
                "customers, "+
                "license, "+
                "inventoryimport, "+
                "exportproducts, "+
                "setting, "+
                "config, "+
                "trans, "+
                "trans_lines, "+
                "temp_lines, "+
                "products ;";

        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                result  = "+"+StringUtils.repeat("-", 50)+
                           "|"+StringUtils.repeat("-", 10)+
                           "+\n";
                result += "|"+StringUtils.center("Tabla", 50)+"|"+
                                StringUtils.center("Status", 10)+"|\n";
                result += "+"+StringUtils.repeat("-", 50)+
                           "|"+StringUtils.repeat("-", 10)+
                           "+\n";
                while (cursor.next()) {
                     result += "|"+StringUtils.rightPad(cursor.getString("Table"),50)+
                                    "|"+StringUtils.leftPad(cursor.getString("Msg_text"),10) +
                                "|\n";
                }
                result += "+"+StringUtils.repeat("-", 50)+"|"+
                          StringUtils.repeat("-", 10)+
                          "+";
                cursor.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    public String Recreate(String table) {
        String result = "Ok";
        String query = "alter table " +  table + " force;";
        ResultSet cursor = execSQL(query);
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(DatabaseHandler.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }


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

    /**
     * Creates every table the program uses, when it is not there yet, and adds the columns that
     * the queries use and the CREATE strings above lack.
     */
    public void createTables() {
        String[] queries = {clientsQuery, productsQuery, licenseQuery, configQuery, customersQuery,
            exportQuery, importQuery, tempQuery, transQuery, linesQuery,
            "CREATE TABLE IF NOT EXISTS `setting` (\n"
            + "  `name` varchar(100) COLLATE utf8_bin NOT NULL,\n"
            + "  `value` text COLLATE utf8_bin,\n"
            + "  `client_id` int(11) DEFAULT NULL\n"
            + ") ENGINE=InnoDB DEFAULT CHARSET=utf8 COLLATE=utf8_bin;",
            "ALTER TABLE `trans` ADD COLUMN IF NOT EXISTS `fill_dist` int(1) NOT NULL DEFAULT '0'",
            "ALTER TABLE `trans` ADD COLUMN IF NOT EXISTS `add_dist` int(1) NOT NULL DEFAULT '0'",
            "ALTER TABLE `trans` ADD COLUMN IF NOT EXISTS `ellapsedtime` text COLLATE utf8_bin",
            "ALTER TABLE `clients` ADD COLUMN IF NOT EXISTS `next` varchar(20) COLLATE utf8_bin DEFAULT NULL",
            "ALTER TABLE `inventoryimport` ADD COLUMN IF NOT EXISTS `client_id` int(11) NOT NULL DEFAULT '0'"};
        for (String query : queries) {
            execSQL(query);
        }
        changes();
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
