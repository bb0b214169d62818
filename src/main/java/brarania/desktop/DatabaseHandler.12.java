package brarania.desktop;
import brarania.desktop.models.Report;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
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
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsExporterConfiguration;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;
import net.sf.jasperreports.view.JasperViewer;
import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

/**
 * Builds inventory reports with JasperReports from temp_lines and trans data. Each report is
 * either shown in a viewer or written as an Excel file under upload.
 */
public class DatabaseHandler {

    static Connection connection = null;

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
            Query = Query + (bWhere ? "" : " where ") + "(main.qty-one.cantidad_anterior) < 0 order by main." + "products_sku"+";";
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
}
