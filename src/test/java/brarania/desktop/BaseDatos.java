/*
 * Opens the program's database handler once and keeps reusing it across tests, emptying the named
 * tables on every call. The other helpers build a client or a transaction the way the screens do,
 * and read a single value back. `valor` goes through `BraraniaDesktop.db`, so `abrir` must have
 * run first.
 */
package brarania.desktop;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Transaccion;
import java.sql.ResultSet;

/**
 * Test helper: the program's own connection (connect.ini at the project root) with the schema
 * the start creates, and emptied tables for each test.
 */
public class BaseDatos {

    public static DatabaseHandler abrir(String... tablas) {
        // A job run before (the sync upload) may have left the handler in streaming mode, which a
        // later start takes on; each test begins on the program's ordinary connection.
        if (DatabaseHandler.connection == null || DatabaseHandler.paginated) {
            // Streaming mode is cleared before `connect()`, so the new connection and the handler
            // built from it start in ordinary mode.
            DatabaseHandler.paginated = false;
            DatabaseHandler.connect();
            BraraniaDesktop.db = new DatabaseHandler();
            BraraniaDesktop.db.createTables();
        }
        DatabaseHandler db = BraraniaDesktop.db;
        for (String tabla : tablas) {
            // Table names go straight into the SQL. Calling with no names keeps every row.
            db.execSQL("TRUNCATE TABLE " + tabla);
        }
        return db;
    }

    /** A client added as the Clientes screen adds it; its id. */
    public static int cliente(DatabaseHandler db, String nombre) {
        db.Agregar_Cliente(new Cliente(nombre, "809-555-0101", "Calle 1"));
        // The id is read back as the latest one, so nothing may add a client between these two
        // calls.
        return db.Clientes_Ultimo_ID();
    }

    /** A transaction of the client, as the TrabajarCliente screen records it. */
    public static Transaccion transaccion(int cliente, String tipo, String fecha, double monto, String comentario) {
        Transaccion trans = new Transaccion();
        trans.setClientId(cliente);
        // The client name is always this one, whatever id is passed.
        trans.setClientName("Colmado Ana");
        trans.setDate(fecha);
        trans.setType(tipo);
        trans.setMount(monto);
        trans.setDescribe(comentario);
        trans.setCustomerName("");
        return trans;
    }

    /** The first column of the first row of a query, as text; null when there is no row. */
    public static String valor(String sql) {
        try {
            ResultSet fila = BraraniaDesktop.db.execSQL(sql);
            return fila.next() ? fila.getString(1) : null;
        } catch (Exception e) {
            // Checked SQL failures become unchecked, so callers need no `throws` clause.
            throw new IllegalStateException(e);
        }
    }
}
