package brarania.desktop;
import brarania.desktop.models.ClientesSync;
import brarania.desktop.models.Configuracion;
import brarania.desktop.models.CustomerSync;
import brarania.desktop.models.License;
import brarania.desktop.models.ProductoSync;
import brarania.desktop.models.TransSync;
import brarania.desktop.models.Trans_lineSync;
import brarania.desktop.models.Transaccion;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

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
    static Connection connection = null;
    ResultSet cursor = null;
    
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
        TipoTran currentTran = TipoTran.valueOf(type.toUpperCase());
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
            dev = cursor.getInt("lastID");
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
            if (cursor!=null) config.setCustomer(cursor.getInt("customer"));
            config.setInventario(cursor.getInt("inventario"));
            config.setInventarioBuscar(cursor.getInt("inventarioBuscar"));
            config.setInventarioAuto(cursor.getInt("inventarioAuto"));
            config.setInventarioPref(cursor.getString("inventarioPref"));
            config.setInventarioNum(cursor.getInt("inventarioNum"));
            config.setContador(cursor.getString("contador"));
            config.setTelefono(cursor.getString("telefono"));
            config.setLastRun(cursor.getString("lastrun"));
            config.setProducto(cursor.getInt("customer"));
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
        query = query + "customer= "+config.getProducto()+";";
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
                + "( " + "date_trans" + " between $P{Desde} and $P{Hasta} || ' 3' ) " +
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
}
