/*
 * Receives one string or boolean value; add returns the context for chaining.
 */
package encoders;

public interface ValueEncoderContext {
    ValueEncoderContext add(String value);

    ValueEncoderContext add(boolean value);
}
