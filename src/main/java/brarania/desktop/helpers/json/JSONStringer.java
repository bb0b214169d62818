/*
 * Builds JSON through JSONWriter into an in-memory StringWriter; toString returns the written text
 * only when the writer's mode is 'd', and null otherwise.
 */
package brarania.desktop.helpers.json;

import java.io.StringWriter;
import org.json.JSONWriter;

public class JSONStringer extends JSONWriter
{
    public JSONStringer()
    {
        super( new StringWriter() );
    }

    @Override
    public String toString()
    {
        return mode == 'd' ? writer.toString() : null;
    }
}
