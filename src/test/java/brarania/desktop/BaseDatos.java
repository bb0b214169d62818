package brarania.desktop;

/**
 * Test helper: the program's own connection (connect.ini at the project root) with the schema
 * the start creates, and emptied tables for each test.
 */
public class BaseDatos {

    public static DatabaseHandler abrir(String... tablas) {
        if (DatabaseHandler.connection == null) {
            DatabaseHandler.connect();
            BraraniaDesktop.db = new DatabaseHandler();
            BraraniaDesktop.db.createTables();
        }
        DatabaseHandler db = BraraniaDesktop.db;
        for (String tabla : tablas) {
            db.execSQL("TRUNCATE TABLE " + tabla);
        }
        return db;
    }
}
