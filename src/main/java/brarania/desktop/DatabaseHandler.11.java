package brarania.desktop;
import brarania.desktop.models.Producto;
import brarania.desktop.models.ProductoBak;
import brarania.desktop.models.Report;
import brarania.desktop.models.Resumen;
import java.io.File;
import java.sql.Connection;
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
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JRDesignQuery;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.xml.JRXmlLoader;
import net.sf.jasperreports.view.JasperViewer;
import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.Dialog;
import org.controlsfx.dialog.Dialogs;

public class DatabaseHandler{
	
	static Connection connection = null;
	ArrayList<Producto> areturn = new ArrayList<Producto>();
	ResultSet cursor = null;
	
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
	
}
