/*
 * Stand-in for the ControlsFX 8 class org.controlsfx.dialog.Dialog, which does not run on JavaFX 21.
 * It holds only the standard actions the program compares the dialogs' answers with.
 */
package org.controlsfx.dialog;

import org.controlsfx.control.action.Action;

public class Dialog {

    public static final Action ACTION_OK = new Action("Aceptar");
    public static final Action ACTION_YES = new Action("Sí");
    public static final Action ACTION_NO = new Action("No");
    public static final Action ACTION_CANCEL = new Action("Cancelar");
}
