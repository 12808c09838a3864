package encoders;

/**
 * Encodes a value as a single JSON value (a string or a boolean).
 */
public interface ValueEncoder<T> extends Encoder<T, ValueEncoderContext> {
}
