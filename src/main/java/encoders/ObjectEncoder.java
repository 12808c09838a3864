package encoders;

/**
 * Encodes a value as a JSON object, one named field at a time.
 */
public interface ObjectEncoder<T> extends Encoder<T, ObjectEncoderContext> {
}
