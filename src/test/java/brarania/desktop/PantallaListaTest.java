package brarania.desktop;

import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.input.KeyCode;
import org.junit.jupiter.api.BeforeEach;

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

    /** Clicks the given button of the dialog shown and returns the dialog's message. */
    protected String responder(String boton) {
        DialogPane dialogo = lookup(".dialog-pane").query();
        String mensaje = dialogo.getContentText();
        clickOn(boton);
        return mensaje;
    }
}
