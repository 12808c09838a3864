package resources;

import com.iolo.vpn.R;

/**
 * Texts of the dialog shown when the VPN can't be started on this device.
 */
public class StringIds {
    public static final int notSupportedTitle = R.string.vpn_not_supported_title;
    public static final int noVpnAppMessage = R.string.vpn_not_supported;
    public static final int prepareFailedMessage = R.string.vpn_not_supported_during_lockdown;
}
