/*
 * Serializes an object into a Writer or straight to a String.
 */
package encoders;

import java.io.IOException;
import java.io.Writer;

public interface DataEncoder {
    void encode(Object obj, Writer writer) throws IOException;

    String encodeToString(Object obj);
}
