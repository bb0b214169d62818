/*
 * Entry point of the JavaFX application. start opens the database connection and keeps one
 * DatabaseHandler in the static db, which the static helpers read. It then creates the tables, and
 * only after that asks licenciaVigente whether to build the screen stack; the order matters
 * because the licence check queries db. The constants pair each screen id with its FXML resource
 * for ScreensController, and getDurationBreakdown is a standalone formatter.
 */
package brarania.desktop;

import brarania.desktop.helpers.MCrypt;
import brarania.desktop.models.License;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The start: connects to the database, creates the schema, then the licence gate opens the main
 * screens, or the licence window when no licence in force is found.
 */
public class BraraniaDesktop extends Application {

    /**
     * Each ...ID is a key into ScreensController's map, and each ...File is an FXML resource
     * resolved against this class's package; a screen loaded under an id is shown by passing that
     * same id to setScreen.
     */
    public static final String screenMainID = "main";
    public static final String screenMainFile = "MainScreen.fxml";
    public static final String screenClientesID = "clientes";
    public static final String screenClientesFile = "ClientesScreen.fxml";
    public static final String screenProductosID = "productos";
    public static final String screenProductosFile = "ProductosScreen.fxml";
    public static final String screenInventarioID = "inventario";
    public static final String screenInventarioFile = "InventarioScreen.fxml";
    public static final String screenTrabajarID = "trabajar";
    public static final String screenTrabajarFile = "TrabajarClienteScreen.fxml";
    public static final String screenReportesID = "reportes";
    public static final String screenReportesFile = "ReportesScreen.fxml";
    public static final String screenConsumidorID = "consumidor";
    public static final String screenConsumidorFile = "ConsumidorScreen.fxml";
    public static final String screenSuplidorID = "suplidor";
    public static final String screenSuplidorFile = "SuplidorScreen.fxml";
    public static final String screenConfiguracionID = "configuracion";
    public static final String screenConfiguracionFile = "ConfiguracionScreen.fxml";

    /**
     * Static and assigned in start; licenciaVigente reads it, so it must not run before start has
     * set it.
     */
    public static DatabaseHandler db;

    public static void main(String[] args) {
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        DatabaseHandler.connect();
        db = new DatabaseHandler();
        // The tables are created before licenciaVigente queries the license row.
        db.createTables();
        if (licenciaVigente()) {
            mostrarPantallas(primaryStage);
        } else {
            // With no licence in force, the same primary stage shows the fixed-size licence form
            // instead of the screen stack.
            Parent root = FXMLLoader.load(getClass().getResource("LicenciaScreen.fxml"));
            primaryStage.setTitle("Licencia");
            primaryStage.setResizable(false);
            primaryStage.setScene(new Scene(root, 350, 385));
            primaryStage.show();
        }
    }

    /**
     * True when the licence row's token decrypts to an expiry date (yyyy-MM-dd) whose day has not
     * passed.
     */
    static boolean licenciaVigente() {
        // A count of zero means there is no licence row, so no decryption is tried.
        if (db.checkLicenseExists() == 0) {
            return false;
        }
        License llave = db.getLicenseKey();
        try {
            String fecha = new String(new MCrypt().decrypt(llave.getDate()));
            // Only the first ten characters are kept, and the end of that day is appended. A token
            // that decrypts to yyyy-MM-dd followed by more text therefore counts through 23:59:59
            // of that day. A shorter string is used whole, and a parse failure falls to the catch.
            Date vence = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(fecha.substring(0, Math.min(fecha.length(), 10)) + " 23:59:59");
            return vence.after(new Date());
        } catch (Exception e) {
            // Any exception, from decryption or parsing, is logged as a warning and read as no
            // licence, so start shows the licence window.
            Logger.getLogger(BraraniaDesktop.class.getName()).log(Level.WARNING, "Licencia no valida", e);
            return false;
        }
    }

    /**
     * The screens behind the licence gate. The screens reached by setScreen alone are loaded
     * first; the main screen shows.
     */
    static void mostrarPantallas(Stage stage) {
        ScreensController mainContainer = new ScreensController();
        mainContainer.loadScreen(screenMainID, screenMainFile);
        mainContainer.loadScreen(screenClientesID, screenClientesFile);
        mainContainer.loadScreen(screenInventarioID, screenInventarioFile);
        mainContainer.loadScreen(screenConfiguracionID, screenConfiguracionFile);
        // setScreen comes after the loads because it returns false for an id not yet loaded, which
        // would leave the container empty.
        mainContainer.setScreen(screenMainID);
        stage.setTitle("Brarania");
        stage.setScene(new Scene(mainContainer));
        stage.setMaximized(true);
        stage.show();
    }

    /**
     * The time in millis as days, hours and minutes.
     */
    public static String getDurationBreakdown(long millis) {
        // Hours and minutes are remainders after whole days and whole hours, and seconds are
        // dropped. For example, 90061000 ms gives toDays 1, toHours 25 % 24 = 1 and toMinutes 1501
        // % 60 = 1, so the result is "1 días, 1 horas, 1 minutos".
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        return days + " días, " + hours + " horas, " + minutes + " minutos";
    }
}
