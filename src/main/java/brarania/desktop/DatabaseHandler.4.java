package brarania.desktop;
import brarania.desktop.models.TranLine;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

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

public class DatabaseHandler {
	
	ArrayList<TranLine> listaTemp = new ArrayList<>();
	
	ResultSet cursor = null;
	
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
			tempQuery = "SELECT *, 0 as anterior, 0 as diferencia, 0 as costo_anterior, 0 as costo_diferencia FROM temp_lines;";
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
		    
		    taskProgress.setOnSucceeded((WorkerStateEvent t) -> _lambda$Obtener_Lineas_temp$0(progreso, startTime, mystage, t));
		    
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
		    
		    initPrueba.setOnSucceeded((WorkerStateEvent t) -> _lambda$Obtener_Lineas_temp$1(progreso, taskProgress, t));
		    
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
			
			if(cursor!=null){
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
				"'" + linea.getProductName() + "', " + 
				"'" + linea.getProductUnit() + "', " + 
				"" + String.valueOf(linea.getProductCost()) + ", " + 
				"'" + linea.getProductSku() + "', " +
				"" + String.valueOf(linea.getQty()) + "); ";
				
		
		String qproducto = "select * from productos where 1=1";
		if(this.getInventarioConfig()){
			if(this.getProductoConfig()){
				qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + linea.getProductName()+ "', " +
						" UNIT = '" + linea.getProductUnit() + "' " +
						" WHERE sku = '" + linea.getProductSku() + "' and client_id = " + client_id + " ;";
				if(nameAll || costAll){
					qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +
							(costAll ? ", COST = " + Double.toString(linea.getProductCost()) : " ") + 
							(nameAll ?", NAME = '" + linea.getProductName() + "' " : " ") + 
							", UNIT = '" + linea.getProductUnit() + "' " +
							" WHERE sku = '" + linea.getProductSku() + "' ;";
				}
			}else{
				qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + linea.getProductName()+ "', " +
						" UNIT = '" + linea.getProductUnit() + "' " +
						" WHERE sku = '" + linea.getProductSku() + "' ;";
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
				"products_name" + " = '" + linea.getProductName() + "', " +
				"products_sku" + " = '" + linea.getProductSku() + "', " +
				"products_unit" + " = '" + linea.getProductUnit() + "', " +
				"products_cost" + " = " + String.valueOf(linea.getProductCost()) + ", " +
				"qty" + " = " + String.valueOf(linea.getQty()) + " where " + 
				"_id" + " = " + String.valueOf(linea.getId()) + " ; ";
		String qproducto = "UPDATE products SET MODIFIED = '" + dateFormat.format(date) + "'" +", COST = " + Double.toString(linea.getProductCost()) + ", NAME = '" + linea.getProductName()+ "', SKU = '" + linea.getProductSku() + "' "  +
				" WHERE _id = " + Integer.toString(linea.getProductId()) + ";";
		
		execSQL(query);
		execSQL(qproducto);
		if(linea.changeName()){
			insertChanges(client_id, 0, linea.getProductSku(), linea.getProductName());
		}
	}
	
	
}
