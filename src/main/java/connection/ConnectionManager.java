package connection;

import app.vpn.VpnStatus;

/**
 * The ad-blocking (service "100000") engine, which runs through the app's VPN: active while the VPN is connected,
 * set up while it is on its way, inactive otherwise. Stopping it stops the VPN.
 */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();

    public static ConnectionManager getInstance() {
        return instance;
    }

    public VpnState getState() {
        switch (VpnStatus.getState()) {
            case CONNECTED:
                return VpnState.ACTIVE;
            case RESTARTING:
            case REQUEST_CONFIG:
            case CONNECTING:
                return VpnState.SETTINGS_DEFINED;
            default:
                return VpnState.INACTIVE;
        }
    }

    public void stop() {
        app.vpn.VpnState.getStarter().cancel();
    }
}
