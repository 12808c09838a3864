package connection;

/**
 * State of the ad-blocking (online security, service "100000") engine that runs through the app's VPN.
 */
public enum VpnState {
    ACTIVE,
    SETTINGS_DEFINED,
    INACTIVE
}
