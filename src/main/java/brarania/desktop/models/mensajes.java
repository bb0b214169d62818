/*
 * Holds progress text for one named item as JavaFX string properties (current and total count),
 * plus a plain float percent. Getters hand out the property objects themselves so a UI control can
 * bind to them or add listeners. The setters change the property values, which notifies those
 * listeners. The percent field is not observable and reads -1 until setPercent is called.
 */
package brarania.desktop.models;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class mensajes {
    float percent = -1;
    /**
     * The "0" defaults are replaced straight away by the constructor's arguments, and the name
     * property starts with a null value until then.
     */
    StringProperty current = new SimpleStringProperty("0");
    StringProperty total = new SimpleStringProperty("0");
    StringProperty name = new SimpleStringProperty();

    public mensajes(String current, String total, String name) {
        this.current.setValue(current);
        this.total.setValue(total);
        this.name.setValue(name);
    }

    public float getPercent() {
        return percent;
    }

    /**
     * Returns the live property, not its value, so anything bound to it follows later setCurrent
     * calls.
     */
    public StringProperty getCurrent() {
        return current;
    }

    public StringProperty getTotal() {
        return total;
    }

    public StringProperty getName() {
        return name;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public void setCurrent(String value) {
        this.current.setValue(value);
    }

    public void setTotal(String value){
        this.total.setValue(value);
    }

    public void setName(String value){
        this.name.setValue(value);
    }
}
