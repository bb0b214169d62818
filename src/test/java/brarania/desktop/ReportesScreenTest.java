/*
 * Tests each report on the Reportes screen. datos() stores one client with a consumer and a
 * supplier, and thirteen transactions of several types: eleven in January and two in February.
 * Each test opens the screen through the client's "Trabajar" flow and sets the report type and
 * range directly on the controls. It then reads the filled report back through
 * VisorJasper.textos() as a list of non-blank strings, and checks values by the string that
 * follows each label. An @AfterEach hook closes any report windows still open and drops the table
 * that Porciento Bruto creates, so no test inherits another's output.
 */
package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Customer;
import brarania.desktop.models.Transaccion;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each report of the Reportes screen, run from the screen on a client's transactions of January
 * 2024 (and two of February, outside the range), checking the rows and totals of the filled report.
 */
class ReportesScreenTest extends PantallaTest {

    /**
     * The client's id, set in datos() before the screens open, and used both for settings and to
     * find the client's row on the Clientes screen.
     */
    private int cliente;

    @Override
    protected void datos() {
        // The id that BaseDatos.cliente returns is kept, because every customer, transaction and
        // setting below is tied to it.
        cliente = BaseDatos.cliente(db, "Colmado Prueba");
        // The last constructor argument is 0 here and 1 for the next customer.
        // cadaBotonLlevaASuPantalla shows that this split puts Juan Pérez under Consumidores and
        // Distribuidora Sur under Suplidores.
        db.Agregar_Customer(new Customer("Juan Pérez", "809-555-0202", "Calle 2", cliente, "Colmado Prueba", 0));
        db.Agregar_Customer(new Customer("Distribuidora Sur", "809-555-0303", "Calle 3", cliente, "Colmado Prueba", 1));
        // Distribuidora Sur is the customer inserted last, so MAX(_id) returns its id.
        int suplidor = Integer.parseInt(BaseDatos.valor("SELECT MAX(_id) FROM customers"));
        // Each row is type, date, amount and description. The two February rows (999 and 777) are
        // outside the one-month ranges, so a test that finds them in a report catches a broken
        // date filter.
        String[][] transacciones = {{"VT", "2024-01-10", "400", "Venta mañana"}, {"VT", "2024-01-10", "100", "Venta tarde"},
            {"VT", "2024-01-20", "600", "Venta"}, {"VT", "2024-02-05", "999", "Venta febrero"}, {"GT", "2024-01-18", "100", "Luz"},
            {"IV", "2024-01-31", "1000", "Inventario enero"}, {"EF", "2024-01-15", "200", "Caja"}, {"CC", "2024-01-20", "300", "Fiado"},
            {"AF", "2024-01-12", "250", "Deposito"}, {"AF", "2024-01-25", "250", "Deposito"}, {"AF", "2024-02-10", "777", "Deposito febrero"},
            {"CP", "2024-01-12", "150", "Compra a crédito"}, {"CA", "2024-01-05", "800", "Capital"}};
        for (String[] t : transacciones) {
            Transaccion trans = BaseDatos.transaccion(cliente, t[0], t[1], Double.parseDouble(t[2]), t[3]);
            // Only the credit purchase gets the supplier as its customer, which gives the
            // supplier's statement exactly one movement of 150.
            if (t[0].equals("CP")) {
                trans.setCustomerId(suplidor);
                trans.setCustomerName("Distribuidora Sur");
            }
            db.Agregar_Transaccion(trans);
        }
    }

    /** Drops the table Porciento bruto makes, so a start sees an empty base. */
    @AfterEach
    void borrarPorcientoBruto() {
        // Calling textos() closes any report windows a failed test left open, so the next test's
        // informe() starts empty.
        VisorJasper.textos();
        db.execSQL("DROP TABLE IF EXISTS porciento_bruto");
    }

    /** The client's transactions screen, its Reportes button, then the report and dates chosen. */
    private void abrirReportes(String reporte, String desde, String hasta) {
        // trabajarCliente confirms the client on the Clientes screen, which leaves its
        // transactions screen showing with the Reportes button.
        trabajarCliente(cliente);
        clickOn("Reportes");
        // The combo box and date pickers are set inside interact() because they must change on the
        // FX thread. Setting them directly avoids typing dates into the pickers.
        interact(() -> {
            ((ComboBox) nodo("tiposReporte")).setValue(reporte);
            ((DatePicker) nodo("fechaInicio")).setValue(LocalDate.parse(desde));
            ((DatePicker) nodo("fechaFin")).setValue(LocalDate.parse(hasta));
        });
    }

    /** The texts of the reports shown, blank ones left out; the report windows are closed. */
    private List<String> informe() {
        // Blank strings are dropped so that each label is followed directly by its value in the
        // list, which tras relies on.
        return Arrays.stream(VisorJasper.textos().split("\n")).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    /**
     * Returns the text that follows the first occurrence of the label. If the label is missing,
     * indexOf gives -1 and this returns the first text, so the assertion fails on a wrong value
     * instead of throwing.
     */
    private String tras(List<String> t, String etiqueta) {
        return t.get(t.indexOf(etiqueta) + 1);
    }

    /**
     * Clicks each check box or button whose text matches exactly, in the order given. query()
     * throws if no such control is showing.
     */
    private void marcar(String... casillas) {
        for (String texto : casillas) {
            clickOn((Labeled) lookup(n -> n instanceof Labeled && texto.equals(((Labeled) n).getText())).query());
        }
    }

    /** The force contable dialog: the value written, then "Generar reporte" (with the order choice given). */
    private void force(String valor, String... opciones) {
        // The dialog is found by its window title. Its first text field takes the force value, and
        // the options are checked before "Generar reporte" is pressed.
        Stage dialogo = (Stage) window("Force Contable");
        clickOn((TextField) from(dialogo.getScene().getRoot()).lookup(".text-field").query()).write(valor);
        marcar(opciones);
        marcar("Generar reporte");
    }

    @Test
    void elReporteDeUnTipoSumaPorFechaSoloDentroDelRango() {
        // The report chosen here is filled with the deposit rows, as its title asserts below. The
        // two January deposits give 250 + 250 = 500, and the February deposit of 777 is left out.
        abrirReportes("Reporte de Efectivo en Banco", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");

        List<String> t = informe();
        assertTrue(t.contains("Reporte de Activos Fijos"));
        assertTrue(t.contains("2024-01-12") && t.contains("2024-01-25"));
        assertFalse(t.contains("2024-02-10"));
        assertEquals("500.00", tras(t, "Total"));
    }

    @Test
    void elGraficoDeUnTipoMuestraSusFechas() {
        abrirReportes("Reporte de Ventas", "2024-01-01", "2024-01-31");
        clickOn("#btnGraficos");

        List<String> t = informe();
        // The two sales on the same day are merged into one row of 400 + 100 = 500, under the
        // first row's description. With the 600 sale, the total is 1,100. The February sale of 999
        // does not appear.
        assertEquals(List.of("2024-01-10", "Venta mañana", "500.00", "2024-01-20", "Venta", "600.00"),
                t.subList(t.indexOf("Monto") + 1, t.indexOf("Total")));
        assertEquals("1,100.00", tras(t, "Total"));
    }

    @Test
    void porcientoBrutoDaUnaFilaPorMesYNoEscondeLosBotones() {
        // The range spans both months, so the report has one row for January (Enero-24) and one
        // for February (Febrero-24).
        abrirReportes("Porciento Bruto", "2024-01-01", "2024-02-29");
        assertFalse(nodo("btnGraficos").isVisible());
        clickOn("#btnReportes");

        List<String> t = informe();
        assertEquals(List.of("104.55", "77.78"), List.of(tras(t, "Enero-24"), tras(t, "Febrero-24")));

        // Switching to another type must make both buttons visible again after Porciento Bruto hid
        // the graphics button.
        interact(() -> ((ComboBox) nodo("tiposReporte")).setValue("Reporte de Gastos"));
        assertTrue(nodo("btnReportes").isVisible() && nodo("btnGraficos").isVisible());
    }

    @Test
    void resumenEjecutivoDaUnaFilaPorFechaConSusTotales() {
        abrirReportes("Resumen Ejecutivo", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");

        List<String> t = informe();
        // The eleven January transactions fall on eight distinct dates, because three pairs share
        // a day. So the report has eight date rows.
        assertEquals(8, t.stream().filter(s -> s.startsWith("2024-01-")).count());
        assertFalse(t.contains("2024-02-05"));
        int total = t.indexOf("Total");
        // The two figures after "Total" are the January sales (400 + 100 + 600 = 1,100) and the
        // single expense of 100.
        assertEquals(List.of("1,100.00", "100.00"), t.subList(total + 1, total + 3));
    }

    @Test
    void capitalInicialTomaElUltimoInventarioYSinCapitalNiVentas() {
        abrirReportes("Reporte de capital inicial", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");

        List<String> t = informe();
        // The only inventory count, 1,000, is the value the report takes as inventory.
        assertEquals("$ 1,000.00", tras(t, "Inventario"));
        assertEquals("$ 2,000.00", tras(t, "Total activos"));
        assertEquals("$ 0", tras(t, "Capital"));
        assertEquals("$ 1,850.00", tras(t, "Utilidad neta"));
    }

    @Test
    void balanceGeneralOpcionDosRestaElForceDelInventario() {
        abrirReportes("Balance General", "2024-01-01", "2024-01-31");
        assertFalse(nodo("btnGraficos").isVisible());
        clickOn("#btnReportes");
        // Option #2 takes the force of 100 off the inventory: 1,000 − 100 = 900.
        force("100", "Opción #2");

        List<String> t = informe();
        assertEquals("100.00", tras(t, "Force contable"));
        assertEquals("$ 900.00", tras(t, "Inventario"));
        assertEquals("$ 950.00", tras(t, "Total pasivos"));
        assertEquals("$ 950.00", tras(t, "Utilidad neta"));
        assertEquals("95.45 %", tras(t, "Margen bruto"));
        // The force typed in the dialog is also stored as a client setting, read back here as
        // "100.0".
        assertEquals("100.0", db.getSetting("force", cliente));
    }

    @Test
    void distribucionDeSaldoRecibeElSaldoNetoMenosElForce() {
        abrirReportes("Reporte de Distribucion de Saldo", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");
        force("100");

        assertEquals("950.00 $", ((Label) nodo("lblUtilidad")).getText());
    }

    @Test
    void laPortadaListaLasPartesMarcadas() {
        abrirReportes("Portada", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");
        marcar("Distribución de saldo", "Capital inicial", "Generar reporte");

        List<String> t = informe();
        assertTrue(t.containsAll(List.of("Colmado Prueba", "Calle 1", "Distribución de saldo", "Capital inicial")));
        assertFalse(t.contains("Balance General") || t.contains("Historial de transacciones"));
        // The cover shows today's date as the inventory date, so the expected text is built at run
        // time.
        assertTrue(t.contains("Fecha de inventario: " + LocalDate.now()));
    }

    @Test
    void laPortadaDeUnClienteSinConteoSeGenera() {
        // Removing the only inventory count checks that the cover can still be built for a client
        // with no count.
        db.execSQL("DELETE FROM trans WHERE type = 'IV'");
        abrirReportes("Portada", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");
        marcar("Generar reporte");
        assertTrue(informe().contains("Colmado Prueba"));
    }

    @Test
    void imprimirTodoDeUnClienteSinConteoSeGenera() {
        db.execSQL("DELETE FROM trans WHERE type = 'IV'");
        abrirReportes("Imprimir TODO", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");
        marcar("Balance General", "Imprimir Reporte");
        assertTrue(informe().contains("Utilidad neta"));
    }

    @Test
    void imprimirTodoJuntaBalanceDistribucionHistorialYListado() throws Exception {
        // Each partner is stored as three numbered settings (socio_N, tipo_N, participacion_N).
        // The test expects Pedro, an Empleado with 100, to receive 100 $. Juan's 570 $ is 60 % of
        // 950, that is 60 % of the 1,050 left after Pedro's 100.
        String[][] socios = {{"Juan", "Socio", "60"}, {"Pedro", "Empleado", "100"}};
        for (int i = 0; i < socios.length; i++) {
            db.setSetting("socio_" + (i + 1), socios[i][0], cliente);
            db.setSetting("tipo_" + (i + 1), socios[i][1], cliente);
            db.setSetting("participacion_" + (i + 1), socios[i][2], cliente);
        }
        String inventario = BaseDatos.valor("SELECT _id FROM trans WHERE type = 'IV'");
        // Two lines added to the inventory count: 20 × 25 = 500 and 1 × 250 = 250, which give the
        // 750.00 the merchandise listing must show.
        for (String linea : new String[]{"1, 'Arroz', 'Libra', 25, 'A1', 20", "2, 'Aceite', 'Galón', 250, 'A2', 1"}) {
            db.execSQL("INSERT INTO trans_lines (trans_id, products_id, products_name, products_unit, products_cost, products_sku, qty,"
                    + " created, modified) VALUES (" + inventario + ", " + linea + ", '2024-01-31', '2024-01-31')");
        }
        // The SKU column stays locked until this password, added to connect.ini for this test
        // only, is typed and "Habilitar SKU" is pressed.
        connectIni("reportes.pass=clave-local");
        abrirReportes("Imprimir TODO", "2024-01-01", "2024-01-31");
        clickOn("#btnReportes");
        marcar("Balance General", "Distribución de saldo", "Historial de transacciones", "Listado de mercancia", "Imprimir Columna Sku");
        write("clave-local").clickOn("Habilitar SKU");
        assertTrue(lookup(n -> n instanceof CheckBox && ((CheckBox) n).getText().equals("Imprimir Columna Sku")).<CheckBox>query().isSelected());
        marcar("Imprimir Reporte");

        List<String> t = informe();
        assertEquals("$ 1,050.00", tras(t, "Utilidad neta"));
        assertEquals("1,050.00 $", tras(t, "Utilidades"));
        assertEquals(List.of("Juan", "60.00%", "570.00 $"), t.subList(t.indexOf("Juan"), t.indexOf("Juan") + 3));
        assertEquals("100.00 $", tras(t, "Pedro"));
        // The history lists each of the eleven January transactions once. Neither the initial
        // capital section, which was not checked, nor the February deposit appears.
        assertEquals(11, t.stream().filter(s -> s.startsWith("2024-01-")).count());
        assertFalse(t.contains("Capital Inicial") || t.contains("Deposito febrero"));
        assertTrue(t.containsAll(List.of("Reporte de Inventario", "Arroz", "Aceite", "750.00")));
        // temp_lines must be empty once the report has been printed.
        assertEquals(0, Integer.parseInt(BaseDatos.valor("SELECT COUNT(*) FROM temp_lines")));
    }

    @Test
    void estadoDeCuentaDelSuplidorEscogido() {
        abrirReportes("Estado de Cuenta Suplidor", "2024-01-01", "2024-01-31");
        // The customer chooser lists the customers. A double click on the supplier fills
        // txtCustomer, which the statement needs before it will run.
        clickOn("#btnCustomer");
        doubleClickOn("Distribuidora Sur");
        assertEquals("Distribuidora Sur", ((TextField) nodo("txtCustomer")).getText());
        clickOn("#btnReportes");

        List<String> t = informe();
        assertTrue(t.containsAll(List.of("Balance de Suplidor", "Distribuidora Sur")));
        assertEquals("150.00", tras(t, "Compra a crédito"));
    }

    @Test
    void sinFilasOSinConsumidorAvisaYNoAbreReporte() {
        // The previous year has no rows, so the screen shows a message instead of a report.
        abrirReportes("Reporte de Cuentas por Cobrar", "2023-01-01", "2023-12-31");
        clickOn("#btnReportes");
        assertTrue(lookup(".dialog-pane").queryAs(DialogPane.class).getContentText().startsWith("No se encontraron registros"));
        clickOn("Aceptar");

        interact(() -> ((ComboBox) nodo("tiposReporte")).setValue("Estado de Cuenta Consumidor"));
        assertTrue(nodo("boxCustomer").isVisible());
        clickOn("#btnReportes");
        // The consumer statement refuses to run until a consumer is chosen. The empty textos()
        // afterwards shows that no report window opened in either case.
        assertEquals("debe escoger un consumidor", lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
        clickOn("Aceptar");
        assertEquals("", VisorJasper.textos());
    }

    @Test
    void cadaBotonLlevaASuPantalla() {
        String[][] botones = {{"Clientes", "listaClientes"}, {"Productos", "listaProductos"}, {"Inventario", "listaTransaccionesInventario"},
            {"Transacciones", "listaTransacciones"}, {"Consumidores", "listaCustomers", "Juan Pérez"},
            {"Suplidores", "listaCustomers", "Distribuidora Sur"}, {"Configuración", "chkCustomer"}};
        for (String[] boton : botones) {
            // Each button leaves the Reportes screen, so the screen is opened again before each
            // one is clicked.
            abrirReportes("Balance General", "2024-01-01", "2024-01-31");
            clickOn(boton[0]);
            assertNotNull(nodo(boton[1]), boton[0]);
            if (boton.length > 2) {
                assertEquals(boton[2], ((TableView<Customer>) nodo(boton[1])).getItems().get(0).getName());
            }
        }
    }

    @Test
    void configurarClienteAbreLaConfiguracionDelCliente() {
        // Product configuration is switched on before the screen opens. The test then expects the
        // client setup window, titled with the client's name, to be showing.
        db.setProductoConfig(true);
        abrirReportes("Balance General", "2024-01-01", "2024-01-31");
        clickOn("#btnSetupClient");

        assertTrue(window("Configuración Cliente Colmado Prueba").isShowing());
    }
}
