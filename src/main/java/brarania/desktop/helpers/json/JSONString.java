/*
 * Declares the one method an object implements to give its own JSON text.
 */
package brarania.desktop.helpers.json;

public interface JSONString
{
    String toJSONString();
}
