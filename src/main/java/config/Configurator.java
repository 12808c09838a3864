package config;

/**
 * Registers a set of encoders with a config in one call.
 */
public interface Configurator {
    void configure(EncoderConfig<?> config);
}
