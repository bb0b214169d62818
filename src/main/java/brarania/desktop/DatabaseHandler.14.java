package brarania.desktop;

import brarania.desktop.models.Producto;
import brarania.desktop.models.TranLine;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler {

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

}
