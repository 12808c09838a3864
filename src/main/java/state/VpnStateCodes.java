package state;

import android.content.Context;

import app.vpn.VpnStatus;

/**
 * The time of the last change of the VPN connection state, -1 while idle.
 */
public final class VpnStateCodes {
    private VpnStateCodes() {
    }

    public static long getTimestamp() {
        return VpnStatus.getStateTimestamp();
    }

    public static void resetState(Context context) {
        VpnStatus.markIdle(context);
    }
}
