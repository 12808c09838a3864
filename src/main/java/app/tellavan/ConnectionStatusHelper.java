package app.tellavan;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.jalmelor.services.utilities.VPNServersStorageHelper;

import app.vpn.VpnState;

/**
 * Turns the VPN on and off for a screen, through the VPN starter of VpnState.
 */
public class ConnectionStatusHelper {
    private FragmentActivity activity;

    public ConnectionStatusHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The VPN consent is asked for with request code 0, so the activity continues the start in
     * onActivityResult. The stored flag says the user wants the VPN on, for later network changes.
     */
    public View.OnClickListener activate() {
        return view -> {
            VPNServersStorageHelper.setIsReallyConnected(activity.getApplicationContext(), true);
            VpnState.getStarter().requestPermission(activity, 0);
        };
    }

    public View.OnClickListener deactivate() {
        return view -> {
            VPNServersStorageHelper.setIsReallyConnected(activity.getApplicationContext(), false);
            VpnState.getStarter().cancel();
        };
    }

    /**
     * Lets go of the activity when the app closes or logs out.
     */
    public void release() {
        activity = null;
    }
}
