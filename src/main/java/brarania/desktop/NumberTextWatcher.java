/*
 * Static helpers for numeric text fields: limpiar cuts a field's text down to digits and one
 * decimal point, and esNumero checks that a string parses as a double.
 */
package brarania.desktop;

import javafx.scene.control.TextField;

public class NumberTextWatcher {

    /**
     * Keeps only the digits and the first '.' of the field's text, wherever they were typed or
     * pasted: "1a2.3.4" becomes "12.34". The text is set only when it changes.
     */
    static void limpiar(TextField campo) {
        String texto = campo.getText();
        String limpio = texto.replaceAll("[^0-9.]", "");
        int punto = limpio.indexOf('.');
        if (punto >= 0) {
            limpio = limpio.substring(0, punto + 1) + limpio.substring(punto + 1).replace(".", "");
        }
        if (!limpio.equals(texto)) {
            campo.setText(limpio);
        }
    }

    /**
     * True when the text reads as a number. The length listeners see neither a selection replaced
     * by shorter or equally long text nor an empty or lone '.' field, so a save checks this first.
     */
    static boolean esNumero(String texto) {
        try {
            // parseDouble also accepts forms limpiar would never produce, such as "1e3", "NaN" or
            // surrounding spaces; a null text throws NullPointerException, which is not caught
            // here.
            Double.parseDouble(texto);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
