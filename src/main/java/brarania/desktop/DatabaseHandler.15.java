package brarania.desktop;

import brarania.desktop.models.Distribucion;
import brarania.desktop.models.Producto;
import brarania.desktop.models.Transaccion;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class DatabaseHandler {

    ResultSet cursor = null;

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
 
}
