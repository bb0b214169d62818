package brarania.desktop;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

public class DatabaseHandler {

    /**
     * Shared by every instance and every method here; it must be open before any report, schema or
     * config method runs, since each one uses it without checking.
     */
    static Connection connection = null;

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
        String query = "ALTER TABLE `license` ADD COLUMN `contador` STRING DEFAULT ''";
        execSQL(query);
    }
    /******
     * Agrega la columna telefono a license
     */
    public void addTelefonoExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `telefono` STRING DEFAULT 0";
        execSQL(query);
    }
     /******
     * Agrega la columna lastrun a license
     */
    public void addLastRunExtension(){
        String query = "ALTER TABLE `license` ADD COLUMN `lastrun` STRING DEFAULT ''";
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



}
