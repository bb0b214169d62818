package brarania.desktop;
import brarania.desktop.models.Report;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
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
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;

public class DatabaseHandler {

    
    static Connection connection = null;
    ResultSet cursor = null;   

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

       
    
}
