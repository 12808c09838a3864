/*
 * Holds one eagerly created instance that getInstance returns; the private constructor prevents
 * any other.
 */
package app.util;

/*
 * Singleton implementation of {@link InstanceProvider}.
 */
public class DefaultInstanceHolder implements InstanceProvider {
    private DefaultInstanceHolder() {
    }

    private static final DefaultInstanceHolder INSTANCE = new DefaultInstanceHolder();

    public static InstanceProvider getInstance() { return INSTANCE; }
}
