// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the state
// service's connection states and errors, as the app maps them, and the id of the current connection.
package org.strongswan.android.logic;

public class VpnStateService {

    public enum State {
        DISABLED,
        RESTARTING,
        REQUEST_CONFIG,
        CONNECTING,
        CONNECTED,
        DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR,
        AUTH_FAILED,
        PEER_AUTH_FAILED,
        LOOKUP_FAILED,
        UNREACHABLE,
        GENERIC_ERROR,
        CONFIG_ERROR,
        PERMISSION_ERROR
    }

    private static long connectionId;

    /**
     * The id of the current connection; each connection a service of this process starts gets the next one, the
     * first 1.
     */
    public long getConnectionID() {
        return connectionId;
    }

    void nextConnection() {
        connectionId++;
    }
}
