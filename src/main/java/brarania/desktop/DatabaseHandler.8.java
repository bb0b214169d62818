package brarania.desktop;
import brarania.desktop.models.HeaderBalance;
import brarania.desktop.models.Report;
import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

public class DatabaseHandler {

   static Connection connection = null;
   ResultSet cursor = null;

   public enum TipoTran {
      IV,
      VT,
      CM,
      GT,
      CC,
      CP,
      EF,
      AF,
      CA,
      BRUTO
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


}
