package vpnstate;

import android.content.Context;

import network.NetworkChangeVpnController;

/**
 * Brings the VPN into the state that the connection settings ask for on the current network.
 */
public final class ServiceState {
    private ServiceState() {
    }

    public static void update(Context context) {
        NetworkChangeVpnController.startVpn(context);
    }
}
