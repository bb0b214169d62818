package brarania.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brarania.desktop.models.Cliente;
import brarania.desktop.models.Transaccion;
import java.awt.Window;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Each report of the Reportes screen, run from the screen on a client's transactions of January
 * 2024 (and two of February, outside the range), checking the rows and totals of the filled report.
 */
class ReportesScreenTest extends PantallaTest {

    private int cliente;

    @Override
    protected void datos() {
        db.Agregar_Cliente(new Cliente("Colmado Prueba", "809-555-0101", "Calle 1"));
        cliente = db.Clientes_Ultimo_ID();
        transaccion("VT", "2024-01-10", 400, "Venta mañana");
        transaccion("VT", "2024-01-10", 100, "Venta tarde");
        transaccion("VT", "2024-01-20", 600, "Venta");
        transaccion("VT", "2024-02-05", 999, "Venta febrero");
        transaccion("GT", "2024-01-18", 100, "Luz");
        transaccion("IV", "2024-01-31", 1000, "Inventario enero");
        transaccion("EF", "2024-01-15", 200, "Caja");
        transaccion("CC", "2024-01-20", 300, "Fiado");
        transaccion("AF", "2024-01-12", 250, "Deposito");
        transaccion("AF", "2024-01-25", 250, "Deposito");
        transaccion("AF", "2024-02-10", 777, "Deposito febrero");
        transaccion("CP", "2024-01-12", 150, "Suplidor");
        transaccion("CA", "2024-01-05", 800, "Capital");
    }

    private void transaccion(String tipo, String fecha, double monto, String descripcion) {
        db.Agregar_Transaccion(new Transaccion(0, cliente, "Colmado Prueba", fecha, tipo, monto, descripcion, 1));
    }

    /** Closes the report windows; drops the table Porciento bruto makes, so a start sees an empty base. */
    @AfterEach
    void cerrarReportes() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer) {
                w.dispose();
            }
        }
        db.execSQL("DROP TABLE IF EXISTS porciento_bruto");
    }

    /** The client worked on, then the Reportes screen as the other screens' buttons open it. */
    private void abrirReportes(String reporte, String desde, String hasta) {
        interact(() -> {
            db.setClienteId(cliente);
            ScreensController pantallas = (ScreensController) stage.getScene().getRoot();
            pantallas.loadScreen(BraraniaDesktop.screenReportesID, BraraniaDesktop.screenReportesFile);
            pantallas.setScreen(BraraniaDesktop.screenReportesID);
        });
        interact(() -> {
            ((ComboBox) nodo("tiposReporte")).setValue(reporte);
            ((DatePicker) nodo("fechaInicio")).setValue(LocalDate.parse(desde));
            ((DatePicker) nodo("fechaFin")).setValue(LocalDate.parse(hasta));
        });
    }

    /** The report that the last JasperViewer shows. */
    private JasperPrint informe() throws Exception {
        JasperViewer visor = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof JasperViewer && w.isDisplayable()) {
                visor = (JasperViewer) w;
            }
        }
        Field viewer = JasperViewer.class.getDeclaredField("viewer");
        viewer.setAccessible(true);
        Field contexto = JRViewer.class.getDeclaredField("viewerContext");
        contexto.setAccessible(true);
        return ((JRViewerController) contexto.get(viewer.get(visor))).getJasperPrint();
    }

    /** The report's texts in page order, blank ones left out. */
    private List<String> textos(JasperPrint print) {
        List<String> textos = new ArrayList<>();
        for (JRPrintPage pagina : print.getPages()) {
            textos(pagina.getElements(), textos);
        }
        return textos;
    }

    private void textos(List<JRPrintElement> elementos, List<String> textos) {
        for (JRPrintElement e : elementos) {
            if (e instanceof JRPrintText && !((JRPrintText) e).getFullText().isEmpty()) {
                textos.add(((JRPrintText) e).getFullText());
            } else if (e instanceof JRPrintFrame) {
                textos(((JRPrintFrame) e).getElements(), textos);
            }
        }
    }

    private boolean tieneGrafico(JasperPrint print) {
        return print.getPages().stream().flatMap(p -> p.getElements().stream()).anyMatch(e -> e instanceof JRPrintImage);
    }

    private Stage ventana(String titulo) {
        return (Stage) listTargetWindows().stream()
                .filter(w -> w instanceof Stage && titulo.equals(((Stage) w).getTitle())).findFirst().orElseThrow();
    }

    private void marcar(String... casillas) {
        for (String texto : casillas) {
            clickOn((Labeled) lookup(n -> n instanceof Labeled && texto.equals(((Labeled) n).getText())).query());
        }
    }

    @Test
    void elReporteDeUnTipoSumaPorFechaSoloDentroDelRango() throws Exception {
        abrirReportes("Reporte de Efectivo en Banco", "2024-01-01", "2024-01-31");
        clickOn((Labeled) nodo("btnReportes"));

        List<String> t = textos(informe());
        assertTrue(t.contains("Reporte de Activos Fijos"));
        assertTrue(t.contains("2024-01-12") && t.contains("2024-01-25"));
        assertFalse(t.contains("2024-02-10"));
        assertTrue(t.contains("500.00"));
    }

    @Test
    void elGraficoDeUnTipoMuestraSusFechas() throws Exception {
        abrirReportes("Reporte de Ventas", "2024-01-01", "2024-01-31");
        assertTrue(nodo("btnGraficos").isVisible());
        clickOn((Labeled) nodo("btnGraficos"));

        JasperPrint print = informe();
        List<String> t = textos(print);
        assertTrue(tieneGrafico(print));
        assertTrue(t.contains("2024-01-10") && t.contains("2024-01-20"));
        assertTrue(t.contains("1,100.00"));
    }

    @Test
    void porcientoBrutoDaUnaFilaPorMesYNoEscondeLosBotones() throws Exception {
        abrirReportes("Porciento Bruto", "2024-01-01", "2024-02-29");
        assertTrue(nodo("btnReportes").isVisible());
        assertFalse(nodo("btnGraficos").isVisible());
        clickOn((Labeled) nodo("btnReportes"));

        JasperPrint print = informe();
        List<String> t = textos(print);
        assertTrue(tieneGrafico(print));
        assertEquals(List.of("104.55", "77.78"), List.of(t.get(t.indexOf("Enero-24") + 1), t.get(t.indexOf("Febrero-24") + 1)));

        interact(() -> ((ComboBox) nodo("tiposReporte")).setValue("Reporte de Gastos"));
        assertTrue(nodo("btnReportes").isVisible() && nodo("btnGraficos").isVisible());
    }

    @Test
    void resumenEjecutivoDaUnaFilaPorFechaConSusTotales() throws Exception {
        abrirReportes("Resumen Ejecutivo", "2024-01-01", "2024-01-31");
        clickOn((Labeled) nodo("btnReportes"));

        List<String> t = textos(informe());
        assertEquals(8, t.stream().filter(s -> s.startsWith("2024-01-")).count());
        assertFalse(t.contains("2024-02-05"));
        int total = t.indexOf("Total");
        assertEquals(List.of("1,100.00", "100.00"), t.subList(total + 1, total + 3));
    }

    @Test
    void capitalInicialTomaElUltimoInventarioYSinCapitalNiVentas() throws Exception {
        abrirReportes("Reporte de capital inicial", "2024-01-01", "2024-01-31");
        clickOn((Labeled) nodo("btnReportes"));

        List<String> t = textos(informe());
        assertEquals("$ 1,000.00", t.get(t.indexOf("Inventario") + 1));
        assertEquals("$ 2,000.00", t.get(t.indexOf("Total activos") + 1));
        assertEquals("$ 0", t.get(t.indexOf("Capital") + 1));
        assertEquals("$ 1,850.00", t.get(t.indexOf("Utilidad neta") + 1));
    }

    @Test
    void balanceGeneralOpcionDosRestaElForceDelInventario() throws Exception {
        abrirReportes("Balance General", "2024-01-01", "2024-01-31");
        assertFalse(nodo("btnGraficos").isVisible());
        clickOn((Labeled) nodo("btnReportes"));
        Stage dialogo = ventana("Force Contable");
        clickOn((TextField) from(dialogo.getScene().getRoot()).lookup(".text-field").query()).write("100");
        marcar("Opción #2", "Generar reporte");

        List<String> t = textos(informe());
        assertEquals("100.00", t.get(t.indexOf("Force contable") + 1));
        assertEquals("$ 900.00", t.get(t.indexOf("Inventario") + 1));
        assertEquals("$ 950.00", t.get(t.indexOf("Total pasivos") + 1));
        assertEquals("$ 950.00", t.get(t.indexOf("Utilidad neta") + 1));
        assertEquals("95.45 %", t.get(t.indexOf("Margen bruto") + 1));
        assertEquals("100.0", db.getSetting("force", cliente));
    }

    @Test
    void laPortadaListaLasPartesMarcadas() throws Exception {
        abrirReportes("Portada", "2024-01-01", "2024-01-31");
        clickOn((Labeled) nodo("btnReportes"));
        marcar("Distribución de saldo", "Capital inicial", "Generar reporte");

        List<String> t = textos(informe());
        assertTrue(t.containsAll(List.of("Colmado Prueba", "Calle 1", "Distribución de saldo", "Capital inicial")));
        assertFalse(t.contains("Balance General") || t.contains("Historial de transacciones"));
        assertTrue(t.contains("Fecha de inventario: " + LocalDate.now()));
    }

    @Test
    void imprimirTodoJuntaBalanceDistribucionEHistorial() throws Exception {
        db.setSetting("socio_1", "Juan", cliente);
        db.setSetting("tipo_1", "Socio", cliente);
        db.setSetting("participacion_1", "60", cliente);
        db.setSetting("socio_2", "Pedro", cliente);
        db.setSetting("tipo_2", "Empleado", cliente);
        db.setSetting("participacion_2", "100", cliente);
        abrirReportes("Imprimir TODO", "2024-01-01", "2024-01-31");
        clickOn((Labeled) nodo("btnReportes"));
        marcar("Balance General", "Distribución de saldo", "Historial de transacciones", "Imprimir Reporte");

        List<String> t = textos(informe());
        assertEquals("$ 1,050.00", t.get(t.indexOf("Utilidad neta") + 1));
        assertEquals("1,050.00 $", t.get(t.indexOf("Utilidades") + 1));
        assertEquals(List.of("Juan", "60.00%", "570.00 $"), t.subList(t.indexOf("Juan"), t.indexOf("Juan") + 3));
        assertEquals("100.00 $", t.get(t.indexOf("Pedro") + 1));
        assertEquals(11, t.stream().filter(s -> s.startsWith("2024-01-")).count());
        assertFalse(t.contains("Capital Inicial") || t.contains("Deposito febrero"));
    }

    @Test
    void sinFilasOSinConsumidorAvisaYNoAbreReporte() {
        abrirReportes("Reporte de Cuentas por Cobrar", "2023-01-01", "2023-12-31");
        clickOn((Labeled) nodo("btnReportes"));
        assertTrue(lookup(".dialog-pane").queryAs(DialogPane.class).getContentText().startsWith("No se encontraron registros"));
        clickOn("Aceptar");

        interact(() -> ((ComboBox) nodo("tiposReporte")).setValue("Estado de Cuenta Consumidor"));
        assertTrue(nodo("boxCustomer").isVisible());
        clickOn((Labeled) nodo("btnReportes"));
        assertEquals("debe escoger un consumidor", lookup(".dialog-pane").queryAs(DialogPane.class).getContentText());
        clickOn("Aceptar");
        assertFalse(List.of(Window.getWindows()).stream().anyMatch(w -> w instanceof JasperViewer && w.isDisplayable()));
    }
}
