package config;

import encoders.ObjectEncoder;

/**
 * Something encoders are registered with, per class.
 */
public interface EncoderConfig<T extends EncoderConfig<T>> {
    <U> T registerEncoder(Class<U> clazz, ObjectEncoder<? super U> encoder);
}
