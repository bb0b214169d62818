/*
 * Interface through which ScreensController hands itself to each screen's controller for
 * navigation.
 */
package brarania.desktop;

public interface ControlledScreen {
    public void setScreenParent(ScreensController screenParent);
}
