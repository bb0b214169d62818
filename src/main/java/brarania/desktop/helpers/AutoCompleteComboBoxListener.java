/*
 * Keeps one buffer of typed text per combo. On every KEY_TYPED event it updates the buffer, then
 * scans the items in order and selects the first whose upper-cased toString starts with the
 * upper-cased buffer. Selection and focus never reset the buffer; only Escape or backspacing does.
 */
package brarania.desktop.helpers;

import javafx.scene.control.ComboBox;
import javafx.scene.input.KeyEvent;

/**
 * Type-ahead for a combo: each typed letter extends the text searched, and the first item that
 * starts with it (ignoring case) is selected. Backspace shortens the text, Escape clears it.
 */
public class AutoCompleteComboBoxListener<T> {

    private final ComboBox<T> comboBox;
    private final StringBuilder typed = new StringBuilder();

    public AutoCompleteComboBoxListener(ComboBox<T> comboBox) {
        this.comboBox = comboBox;
        comboBox.addEventHandler(KeyEvent.KEY_TYPED, this::keyTyped);
    }

    private void keyTyped(KeyEvent event) {
        String character = event.getCharacter();
        if (character.equals("\b")) {
            if (typed.length() > 0) {
                typed.setLength(typed.length() - 1);
            }
        } else if (character.equals("\u001b")) {
            typed.setLength(0);
        } else if (!character.isEmpty() && !Character.isISOControl(character.charAt(0))) {
            typed.append(character);
        }
        // An empty buffer matches every item, so Escape or backspacing to nothing selects the
        // first non-null item; no match leaves the selection unchanged.
        String search = typed.toString().toUpperCase();
        for (T item : comboBox.getItems()) {
            if (item != null && item.toString().toUpperCase().startsWith(search)) {
                comboBox.getSelectionModel().select(item);
                break;
            }
        }
    }
}
