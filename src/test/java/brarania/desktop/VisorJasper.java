/*
 * Collects the text of every open JasperViewer window so tests can assert on printed reports. For
 * each frame, textos finds the JRViewer nested in it and reads its JasperPrint through JRViewer's
 * private viewerContext field by reflection. It then appends the text of each page's elements, one
 * per line, recursing into frames. Each window is disposed after reading, so the next call sees
 * only reports opened since.
 */
package brarania.desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.List;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;
import net.sf.jasperreports.swing.JRViewerController;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Test helper: the reports the program has shown in JasperViewer windows, as text.
 */
public class VisorJasper {

    /** The title and text of each report window open, which are then closed. */
    public static String textos() {
        StringBuilder texto = new StringBuilder();
        for (Frame frame : Frame.getFrames()) {
            // Frame.getFrames still returns disposed frames, so isDisplayable skips reports read
            // by an earlier call.
            if (frame instanceof JasperViewer && frame.isDisplayable()) {
                // Every title and text element ends with a newline, which is why the tests match
                // strings such as "Saldo final\n300.00".
                texto.append(frame.getTitle()).append('\n');
                for (JRPrintPage pagina : impreso(visor(frame)).getPages()) {
                    agregar(pagina.getElements(), texto);
                }
                frame.dispose();
            }
        }
        return texto.toString();
    }

    private static JasperPrint impreso(JRViewer visor) {
        try {
            // viewerContext is private to JRViewer, so it is opened by reflection; if the field is
            // absent, the test fails with IllegalStateException.
            Field contexto = JRViewer.class.getDeclaredField("viewerContext");
            contexto.setAccessible(true);
            return ((JRViewerController) contexto.get(visor)).getJasperPrint();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void agregar(List<JRPrintElement> elementos, StringBuilder texto) {
        for (JRPrintElement elemento : elementos) {
            if (elemento instanceof JRPrintText) {
                texto.append(((JRPrintText) elemento).getFullText()).append('\n');
            } else if (elemento instanceof JRPrintFrame) {
                agregar(((JRPrintFrame) elemento).getElements(), texto);
            }
        }
    }

    private static JRViewer visor(Container contenedor) {
        // Depth-first search through nested Swing containers; the first JRViewer found wins.
        for (Component componente : contenedor.getComponents()) {
            if (componente instanceof JRViewer) {
                return (JRViewer) componente;
            }
            if (componente instanceof Container) {
                JRViewer visor = visor((Container) componente);
                if (visor != null) {
                    return visor;
                }
            }
        }
        return null;
    }
}
