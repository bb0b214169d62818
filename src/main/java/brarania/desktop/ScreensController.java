/*
 * loadScreen builds each view from its FXML and gives its controller a reference to this
 * container, so the controller can switch screens. It then stores the root by id. setScreen makes
 * the stored root the stack's only child.
 */
package brarania.desktop;

import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.layout.StackPane;

/**
 * Holds the screens by id and shows one at a time. Loading a screen again replaces the one held
 * under that id with a fresh copy of its view.
 */
public class ScreensController extends StackPane {

    private final HashMap<String, Node> screens = new HashMap<>();

    public boolean loadScreen(String name, String resource) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(resource));
            Parent screen = loader.load();
            // The FXML's controller must implement ControlledScreen. A failed cast, like any load
            // failure, is logged and returns false without storing anything.
            ControlledScreen controller = loader.getController();
            controller.setScreenParent(this);
            screens.put(name, screen);
            return true;
        } catch (IOException | RuntimeException e) {
            Logger.getLogger(ScreensController.class.getName()).log(Level.SEVERE, null, e);
            return false;
        }
    }

    public boolean setScreen(String name) {
        Node screen = screens.get(name);
        if (screen == null) {
            return false;
        }
        // setAll replaces the children, so exactly one screen is in the stack at a time; an
        // unknown id leaves the current one showing.
        getChildren().setAll(screen);
        return true;
    }
}
