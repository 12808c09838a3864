package encoders;

import java.io.IOException;

public interface ObjectEncoderContext {
    /**
     * Adds a named field; the value is encoded with the encoder registered for its class.
     */
    ObjectEncoderContext add(String name, Object value) throws IOException;
}
