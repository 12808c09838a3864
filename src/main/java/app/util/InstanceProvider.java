package app.util;

/**
 * A shared instance handed out by a holder such as DefaultInstanceHolder.
 */
public interface InstanceProvider {
}
