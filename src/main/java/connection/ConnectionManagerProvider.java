/*
 * Static entry point that returns ConnectionManager.getInstance() to callers.
 */
package connection;

public class ConnectionManagerProvider {
    public static ConnectionManager get() {
        return ConnectionManager.getInstance();
    }
}
