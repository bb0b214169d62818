package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Report;
import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler {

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
            // Keeps the first ten characters of the client's inventory value. A shorter string
            // throws StringIndexOutOfBoundsException, which the catch below handles, and then no
            // report is produced.
            parameters.put("fechaInventario", cliente.getInventario().substring(0, 10));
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

}
