package brarania.desktop;
import brarania.desktop.models.Customer;
import brarania.desktop.models.CustomerBalance;
import brarania.desktop.models.Inventario;
import brarania.desktop.models.TranLine;
import java.sql.ResultSet;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseHandler {
    
    
    ResultSet cursor = null;

    // Escapes a value for use inside a quoted SQL string literal
    private static String escapeSqlText(Object value) {
        // Backslashes are doubled and single quotes are doubled, so "it's" becomes "it''s" and
        // "a\b" becomes "a\\b". A null value becomes the text "null", not SQL NULL.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
    }


    //************** Functions to Customers
    public Customer Obtener_Customer(int id){
        // If no row matches, the Customer comes back empty, with only its defaults set.
        String query = "SELECT * FROM customers WHERE _id = " + Integer.toString(id) + ";";
        // Customers are matched against trans rows of type 'CC'. Suppliers (type 1) are matched
        // against 'CP'.
        String ctype = "CC";
        ResultSet cursor = execSQL(query);    
        Customer customer = new Customer();
        if (cursor != null) { //validacion en caso de que no haya resultado
            try {
                    if (cursor.next()) {
                        customer.setID(cursor.getInt("_id")); // y llenamos el objeto
                        customer.setName(cursor.getString("name"));
                        customer.setPhone(cursor.getString("phone"));
                        customer.setAdress(cursor.getString("address"));
                        customer.setClientId(cursor.getInt("clients_id"));
                        customer.setClientName(cursor.getString("clients_name"));
                        customer.setType(cursor.getInt("type"));
                        
                        //NOW is necesary get the balance
                        if (cursor.getInt("type")==1){ctype="CP";} //type 1 is a supplier
                        // historico adds only positive amounts, while balance adds every amount.
                        // For example, amounts 100, 50 and -30 give historico 150 and balance 120.
                        String query_totales = "select sum(case when mount > 0 then mount end) as historico, sum( mount ) as balance from trans where customer_id = " + String.valueOf(customer.getID()) + " and " +
                                "type" + " = '"+ ctype +"' " +
                                        " group by " + "customer_id" + ";";

                    ResultSet cursor2;
                    cursor2 = execSQL(query_totales);
                    // Because of the GROUP BY, a customer with no matching trans rows yields no
                    // row at all, so both totals are set to zero here.
                    if (cursor2.next()){
                        customer.setHistorical(cursor2.getDouble("historico"));
                        customer.setBalance(cursor2.getDouble("balance"));
                        } else {
                        customer.setHistorical(0.0);
                        customer.setBalance(0.0);
                        }
                    } // end if of main customer
            } catch (Exception e) {
                new BraraniaErrorManager(e);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
            }
        }

        return customer;
    }
    
        public ArrayList<Customer> Obtener_Customers(int client_id, int type){
        ArrayList<Customer> customers = new ArrayList<Customer>();   
        Customer customer = new Customer();
        String ctype = "CC";
        try {
            // Only active customers of the given client and type are listed.
            String query = "SELECT " +
                                "_id, name, phone, address, clients_id, clients_name, type" +
                          " FROM customers" +
                          " WHERE active = 1" + " AND clients_id = " + String.valueOf(client_id) +
                          " AND " + "type" + " = " + String.valueOf(type) + ";";
                ResultSet cursor = execSQL(query);
            // looping through all rows and adding to list
            if (cursor != null) {
                while (cursor.next()) {
                    customer = new Customer();
                    customer.setID(cursor.getInt("_id"));
                    customer.setName(cursor.getString("name"));
                    customer.setPhone(cursor.getString("phone"));
                    customer.setAdress(cursor.getString("address"));
                    customer.setClientId(cursor.getInt("clients_id"));
                    customer.setClientName(cursor.getString("clients_name"));
                    customer.setType(cursor.getInt("type"));
                    customers.add(customer);
                }
            }
        } catch (Exception e) {
            new BraraniaErrorManager(e);
            java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        
        //one query per customer to get the balance
        if (type == 1) {ctype = "CP";} //type 1 is a supplier
        // Every customer in the list uses the same ctype, since they all share the requested type.
        for (int i = 0 ; i < customers.size() ; i++) {
            ResultSet cursor2;
            String query_totales = "select sum(case when mount > 0 then mount end) as historico, sum( mount ) as balance from trans where customer_id = " + String.valueOf(customers.get(i).getID()) + " and " +
                                "type" + " = '"+ ctype +"' group by " + "customer_id" + ";";
                    cursor2 = execSQL(query_totales);
                    try {
                        if (cursor2.next()){
                            customers.get(i).setHistorical(cursor2.getDouble("historico"));
                            customers.get(i).setBalance(cursor2.getDouble("balance"));
                            } else {
                            customer.setHistorical(0.0);
                            customer.setBalance(0.0);
                            }
                    } catch (Exception e) {
                        new BraraniaErrorManager(e);
                        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                    }
        }// end of for loop
        return customers;
 
    }
    
    // Updating single customer
    public void Actualizar_Customer(Customer customer) {
  
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();       
        // The MODIFIED stamp comes from this machine's clock, not the database's. Only name, phone
        // and address are changed.
        String query = "UPDATE customers SET MODIFIED = '" + dateFormat.format(date) + "'," // modified
                + " NAME = '" + escapeSqlText(customer.getName()) + "',"
                + " PHONE = '" + escapeSqlText(customer.getPhone()) + "',"
                + " ADDRESS = '" + escapeSqlText(customer.getAddress()) + "'" 
                + " WHERE " 
                + "_id = " + Integer.toString(customer.getID() ) + ";";
        execSQL(query);
    }
    
    //Delete an customer, the erase customer delete too transactions...
    public void Borrar_Customer (int id) {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Customer rows are removed before that customer's trans rows.
        String query = "delete  from customers WHERE _id = " + Integer.toString(id) + ";";
        execSQL(query);
        //now delete the transactions
 
        query = "delete  from trans WHERE customer_id = " + Integer.toString(id) + ";";
        execSQL(query);

    }
    
    public int Obtener_Cantidad_Customers(int client_id) {
        int dev = 0;
        // Counts active customers of all types for the client.
        String countQuery = "SELECT  COUNT( _id ) as total FROM customers WHERE active = 1" + " and clients_id = " + String.valueOf(client_id) + " ;";
        ResultSet cursor = execSQL(countQuery);
        try {
            if (cursor.next()){
            dev = cursor.getInt("total");
            }
        } catch (Exception e) {
                new BraraniaErrorManager(e);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        }
        return dev;
    }    
    
    public ArrayList<CustomerBalance> Obtener_Balance_Customer (int customer_id) {
    ArrayList<CustomerBalance> return_customers = new ArrayList<CustomerBalance>();  
    // Parsing with a date-only pattern reads only the leading "yyyy-MM-dd", so formatting again
    // drops any time part. "2021-03-04 10:00:00" becomes "2021-03-04".
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat formatofinal = new SimpleDateFormat("yyyy-MM-dd");
    CustomerBalance customer = new CustomerBalance();
    String cfecha = "";

    String query_trans = "SELECT customer_id, customer_name, date_trans, mount, _describe, type, _id, can_delete" + 
                        " FROM trans" +
                        " WHERE customer_id = "+ String.valueOf(customer_id) +
                                                " ;";
    ResultSet cursor = execSQL(query_trans);
    try {
        if (cursor != null) {
            while (cursor.next()) {
                // If date_trans cannot be parsed, the row keeps the current date.
                Date fechatran = new Date();
                cfecha = cursor.getString("date_trans");
                try {
                    fechatran = dateFormat.parse(cfecha);
                } catch (ParseException ex) {
                new BraraniaErrorManager(ex);
                java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
                }

                try {
                customer= new CustomerBalance(cursor.getInt("customer_id"), //id del cliente
                        cursor.getString("customer_name"), //nombre del cliente
                        formatofinal.format(fechatran),
                        "",  //agregado por
                        cursor.getDouble("mount"), //mount
                        cursor.getString("_describe"), //description
                        cursor.getInt("_id"), //id del registro
                        cursor.getInt("can_delete"));
                        // Amounts of zero or below are labelled "Abono". Positive amounts are
                        // labelled by the trans type: "cc" in any case means receivable, and
                        // anything else means payable.
                        if (customer.getMount() > 0){
                            if (cursor.getString("type").equalsIgnoreCase("cc")){ 
                            customer.setType("Cuenta por Cobrar"); } else
                                {customer.setType("Cuenta por Pagar");}
                        } else {
                            customer.setType("Abono");
                        }
                } catch (Exception e) {
                    new BraraniaErrorManager(e);
                    java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
                }
                return_customers.add(customer);
            }
        }
    } catch (Exception ex) {
    java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, ex);
    new BraraniaErrorManager(ex);
    }

    return return_customers;
    }

    
    //For manage Inventario
    /// ---------------------- Implementation of Inventory more specific for Desktop
    public boolean Agregar_Inventario(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        boolean result = false;
        int lastid = 0;

        Date date = new Date();
        int can_delete = 1;
        int old_id = 0;
        // A new header always starts with can_delete 1 and old_id 0. Both timestamps come from the
        // same clock reading.
        String queryHead = "INSERT INTO trans(clients_id,clients_name" +
                       ",date_trans,created,modified" + 
                       ",type,mount,_describe,can_delete" +
                       ",old_id,ellapsedtime)" +
                       " VALUES ( " + inv.getClientId() + ",'" + escapeSqlText(inv.getClientName()) + "','" + escapeSqlText(inv.getDate()) + "','" + dateFormat.format(date) + "','" + dateFormat.format(date) +
                       "','"+ escapeSqlText(inv.getType())+"'," + inv.getMount() + ",'" + escapeSqlText(inv.getDescribe()) + "'," + can_delete +
                       "," + old_id + ",'" + escapeSqlText(inv.getEllapsed()) + "' );";
        execSQL(queryHead);
        //get the last row id
        String query_lastrow = "SELECT _ID from trans order by _ID DESC limit 1";
        ResultSet cursor = execSQL(query_lastrow);
        try {// move to next row
                cursor.next();
                lastid = Integer.parseInt( cursor.getString("_id"));
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE,null,e);
        new BraraniaErrorManager(e);
        }
        // The id must be set before temp_to_tran, which writes inv.getId() as the trans_id of
        // every copied line.
        inv.setId(lastid);
        inv.setCreated(dateFormat.format(date));
        inv.setModified(dateFormat.format(date));
        //now add the temporal lines
        temp_to_tran(inv);
        //put inicial result 
        if (lastid > 0){result = true; }
        
    return result;
    }

        
    // Updating an inventory and replacing its lines with the temporal ones
    public void Actualizar_Inventario(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        Date date = new Date();
        // mount is the sum of cost times qty over the object's own lines. For example, 4 × 3.5 + 1
        // × 10 = 24.0. The lines stored below come from temp_lines instead, so both must hold the
        // same lines for mount to match.
        Double total = 0.0;
        // get total of inventory
        for (int i = 0 ; i < inv.getInvLines().size(); i++) {
            total += inv.getInvLines().get(i).getProductCost() * inv.getInvLines().get(i).getQty();
        }
        String query = "UPDATE trans SET modified = '" + dateFormat.format(date) + "', date_trans" + 
                                        " = '" + escapeSqlText(inv.getDate()) + "', mount = " + String.valueOf(total) + ",  _describe ='" + escapeSqlText(inv.getDescribe()) + "', " + 
                                        "ellapsedtime = '" + escapeSqlText(inv.getEllapsed()) + "' " +
                                        "WHERE _id = " + String.valueOf(inv.getId()) + ";";
        execSQL(query);
        // Old lines are deleted before the temporal ones are copied in. Reversing these steps
        // would leave both sets under the same trans_id.
        Zap_Tran(inv.getId());
        //Now we add the new lines
        temp_to_tran(inv);
        // temp_lines is cleared only after its rows have been copied, so the edit buffer is empty
        // for the next inventory.
        zap_temp();
    }
    
    public void Zap_Tran(int id) {
        //just to zap the transaction lines, used it to eliminate all lines to be update the inventory
        String query = "DELETE FROM trans_lines WHERE trans_id = " + String.valueOf(id) + ";";
        execSQL(query);
    }

    // borrar inventario ;
    public void Borrar_Inventario(int id){
        //first delete every line
        Zap_Tran(id);
        //borramos el registro de transacciones
        String queryHead = "DELETE FROM trans WHERE " +
                        "_id = " + String.valueOf(id) + ";";
        execSQL(queryHead);
    }

    //------
    public Inventario Obtener_Inventario(int id){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
    
        String queryHead = "SELECT * FROM trans" +
                            " WHERE _id = " + Integer.toString(id) + ";";
        
        // If no header matches, an empty Inventario is returned and temp_lines is left untouched.
        Inventario Inv = new Inventario();
        ResultSet cursor = execSQL(queryHead);
       try {
            // move to next row
            
            if (cursor.next()) {
                Inv.setId(cursor.getInt("_id"));
                Inv.setClientId(cursor.getInt("clients_id"));
                Inv.setClientName(cursor.getString("clients_name"));
                Inv.setDate(cursor.getString("date_trans"));
                Inv.setType(cursor.getString("type"));
                Inv.setMount(cursor.getDouble("mount"));
                Inv.setDescribe(cursor.getString("_describe"));
                Inv.setCanDelete(cursor.getInt("can_delete"));
                Inv.setOldId(cursor.getInt("old_id"));
                Inv.setEllapsed(cursor.getString("ellapsedtime"));
                //get the lines.
                ArrayList<TranLine> lineas = getLineasInv(id);
                Inv.setInvLines(lineas);
                // temp_lines is cleared and then refilled, so afterwards it holds only this
                // inventory's lines, ready for editing and for Actualizar_Inventario.
                zap_temp();
                tran_to_temp(Inv);
            }//end if
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
        return Inv;
    }
    
    private ArrayList<TranLine> getLineasInv(int id){
        String queryLine = "SELECT * FROM trans_lines WHERE " + 
                        "trans_id = " + Integer.toString(id) + ";";
        ArrayList<TranLine> lineas = new ArrayList<TranLine>();
        ResultSet cursor = execSQL(queryLine);
         try {
            // move to next row
            while (cursor.next()) {
                // Column order must match the TranLine constructor: ids, product fields, cost,
                // sku, then qty.
                TranLine linea = new TranLine(cursor.getInt("_id"),cursor.getInt("trans_id"),
                                            cursor.getInt("products_id"),cursor.getString("products_name"),
                                            cursor.getString("products_unit"),cursor.getDouble("products_cost"),
                                            cursor.getString("products_sku"), cursor.getDouble("qty"));
                //add line to List
                lineas.add(linea);
            }
        } catch (Exception e){
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
    return lineas;
    }
    
    public void temp_to_tran(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Every row in temp_lines is copied, whatever inventory it was loaded from. created and
        // modified use the database's now(), not the local clock.
        String queryLine = "insert into trans_lines(" +
						"`trans_id`," +
						"`products_id`, " +
						"`products_name`, " +
						"`products_unit`, " +
						"`products_cost`, " +
						"`products_sku`," +
						"`qty`, " +
						"`created`, " +
						"`modified`) "+
					" select " + inv.getId() + " as id, temp_lines.products_id, " +
						"temp_lines.products_name, temp_lines.products_unit, " +
						"temp_lines.products_cost, temp_lines.products_sku, temp_lines.qty, " +
						"now(), now() " +
						"from temp_lines ";
        execSQL(queryLine);
    }//end temp_to_tran
    
    /**
     * Lines are read from trans_lines by id rather than from the object's list, so the saved lines
     * are what reach temp_lines.
     */
    public void tran_to_temp(Inventario inv) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ArrayList<TranLine> lineas = inv.getInvLines();
        String id = String.valueOf(inv.getId());
        inv.setInvLines(lineas);
        
        // The column order here must match the INSERT column list below.
        String trans = "trans_lines.products_id, trans_lines.products_name, " 
						+ "trans_lines.products_unit, " +
						"trans_lines.products_cost, trans_lines.products_sku, "
						+ "trans_lines.qty";
        //now insert al transaction lines on the temp_table
        String queryLine = "INSERT INTO temp_lines(" +
                        "products_id," + 
                        "products_name," + 
                        "products_unit," + 
                        "products_cost," +
                        "products_sku,qty" + 
                        ")  SELECT " + trans + " from "
                        + "trans_lines where trans_lines." 
                        + "trans_id = " + id + " ;";
        execSQL(queryLine);
    }
    
    /**
     * Returns true when temp_lines has no rows. It also returns true if the query fails.
     */
    public boolean empty_temp() {
        String query = "SELECT _id FROM temp_lines;";
        boolean result = true;
        ResultSet cursor = execSQL(query);
         try {
            if (cursor.next()) { //has rows, not empty
            result = false;
            }
        } catch (Exception e) {
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }
    return result;
    }
     
    public void zap_temp(){
        String query = "DELETE FROM temp_lines;";
        execSQL(query);
    }

    //quantity and cost of the product on the previous transaction line of the client
    //0 is Quantity, 1 is Price.
    private ArrayList<Double> getAnterior(String sku, int trans_id, int client_id){
    ArrayList<Double> aReturn = new ArrayList<Double>();
    // Index 0 holds quantity and index 1 holds cost. Both stay 0.0 when no earlier line exists.
    aReturn.add(0.0); aReturn.add(0.0);
    // A trans_id of 0 means a header not yet saved, so any saved line counts. Otherwise only lines
    // of transactions with a smaller id are considered.
    String id_anterior_statement = 
        trans_id == 0 ? " trans_lines.trans_id != 0 "
        : " trans_lines.trans_id < " + String.valueOf(trans_id) + " ";
        
        // The sku is compared against products_id. Ordering by trans_id descending with limit 1
        // picks the most recent earlier line for this client.
        String query = "SELECT QTY, products_cost" + 
                                " FROM trans_lines" +
                                " join trans on trans._id" +
                                " = trans_lines.trans_id" +
                                " where trans_lines.products_id = '" + escapeSqlText(sku) + "'" +
                                " and " + id_anterior_statement + " and trans.clients_id" + 
                                " = " + String.valueOf(client_id) + " order by " 
        + "trans_lines.trans_id desc limit 1 ;";

        ResultSet cursor = execSQL(query);
        
        try {
        if (cursor != null) {   
            // At most one row arrives because of the limit, so the loop sets each value once.
            while (cursor.next()) {
                aReturn.set(0, cursor.getDouble("qty"));
                aReturn.set(1, cursor.getDouble("products_cost"));
            }
        }
        } catch (Exception e) {
        java.util.logging.Logger.getLogger(BraraniaErrorManager.class.getName()).log(Level.SEVERE, null, e);
        new BraraniaErrorManager(e);
        }

    return aReturn;
    }
    
   
}//end public class DatabaseHandler
