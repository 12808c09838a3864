package connection;

import app.vpn.VpnStatus;

/**
 * The ad-blocking (service "100000") engine, which runs through the app's VPN: active while the VPN is connected,
 * set up while it is on its way, inactive otherwise. Stopped, it stays inactive until the VPN connects again.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    /**
     * The VPN session (its VpnStatus state timestamp) in which the engine was stopped; null while it was not.
     */
    private Long stoppedSession;

    public static ConnectionManager getInstance() {
        return instance;
    }

    public VpnState getState() {
        switch (VpnStatus.getState()) {
            case CONNECTED:
                return Long.valueOf(VpnStatus.getStateTimestamp()).equals(stoppedSession) ? VpnState.INACTIVE : VpnState.ACTIVE;
            case RESTARTING:
            case REQUEST_CONFIG:
            case CONNECTING:
                return VpnState.SETTINGS_DEFINED;
            default:
                return VpnState.INACTIVE;
        }
    }

    /**
     * Stops ad blocking for the running VPN session; the VPN stays connected.
     */
    public void stop() {
        stoppedSession = VpnStatus.getStateTimestamp();
    }
}
