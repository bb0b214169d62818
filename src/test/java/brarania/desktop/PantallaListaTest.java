package brarania.desktop;

import java.nio.file.Path;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import org.junit.jupiter.api.BeforeEach;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Test helper for the list screens: a table cell by its column's fx:id and row, editing it as a
 * user does, and answering the dialog shown.
 */
abstract class PantallaListaTest extends PantallaTest {

    /** The program maximizes its window; with no window manager under Xvfb, that is done here. */
    @BeforeEach
    void maximizar() {
        interact(() -> {
            stage.setX(0);
            stage.setY(0);
            stage.setWidth(1600);
            stage.setHeight(1000);
        });
    }

    protected TableCell<?, ?> celda(String columna, int fila) {
        return lookup(".table-cell").<TableCell<?, ?>>match(c -> c.getTableColumn() != null
                && columna.equals(c.getTableColumn().getId()) && c.getIndex() == fila).query();
    }

    protected void editar(String columna, int fila, String texto) {
        doubleClickOn(celda(columna, fila)).write(texto).type(KeyCode.ENTER);
    }

    /**
     * Types the path into the system's (GTK) file dialog that the job opened, and accepts it: the
     * dialog is given the keyboard with xdotool, which the robot cannot do.
     */
    protected void elegirArchivo(Path ruta) throws Exception {
        new ProcessBuilder("sh", "-c", "w=$(timeout 20 xdotool search --sync --onlyvisible --classname '^java$' | tail -1) || exit 1\n"
                + "for i in 1 2 3; do\n"
                + "  xdotool windowfocus --sync $w; sleep 1; xdotool key --window $w ctrl+a; xdotool type --delay 50 \"$0\"; sleep 1\n"
                + "  xdotool key --window $w Return; sleep 1\n"
                + "  xdotool search --onlyvisible --classname '^java$' | grep -qx $w || exit 0\n"
                + "done\nexit 1", ruta.toString()).start().waitFor();
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Clicks the given button of the dialog shown and returns the dialog's message. */
    protected String responder(String boton) {
        DialogPane dialogo = lookup(".dialog-pane").query();
        String mensaje = dialogo.getContentText();
        clickOn(boton);
        return mensaje;
    }
}
