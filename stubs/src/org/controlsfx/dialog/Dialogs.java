/*
 * Stand-in for the ControlsFX 8 class org.controlsfx.dialog.Dialogs, which does not run on JavaFX 21.
 * Only the members the program calls: the builder hands on to javafx.scene.control.Alert
 * (masthead = header, message = content, one button per Action) and returns the chosen Action.
 */
package org.controlsfx.dialog;

import java.util.LinkedHashMap;
import java.util.Map;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import org.controlsfx.control.action.Action;

public class Dialogs {

    private String title;
    private String masthead;
    private String message;
    /**
     * showConfirm here shows a single OK button unless actions() is called, whereas the ControlsFX
     * 8 confirm dialog offers Yes, No and Cancel by default.
     */
    private Action[] actions = {Dialog.ACTION_OK};

    public static Dialogs create() {
        return new Dialogs();
    }

    public Dialogs title(String title) {
        this.title = title;
        return this;
    }

    public Dialogs masthead(String masthead) {
        this.masthead = masthead;
        return this;
    }

    public Dialogs message(String message) {
        this.message = message;
        return this;
    }

    public Dialogs actions(Action... actions) {
        this.actions = actions;
        return this;
    }

    public Action showConfirm() {
        return show(Alert.AlertType.CONFIRMATION);
    }

    public Action showError() {
        return show(Alert.AlertType.ERROR);
    }

    private Action show(Alert.AlertType type) {
        Map<ButtonType, Action> buttons = new LinkedHashMap<>();
        for (Action action : actions) {
            ButtonData data = action == Dialog.ACTION_CANCEL ? ButtonData.CANCEL_CLOSE
                    : action == Dialog.ACTION_NO ? ButtonData.NO
                    : action == Dialog.ACTION_YES ? ButtonData.YES : ButtonData.OK_DONE;
            buttons.put(new ButtonType(action.getText(), data), action);
        }
        Alert alert = new Alert(type, message, buttons.keySet().toArray(new ButtonType[0]));
        alert.setTitle(title);
        alert.setHeaderText(masthead);
        return alert.showAndWait().map(buttons::get).orElse(Dialog.ACTION_CANCEL);
    }
}
