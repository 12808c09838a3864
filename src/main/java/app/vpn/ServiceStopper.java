package app.vpn;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.jalmelor.app.VpnStarterForegroundService;

/**
 * Stops the VPN, or, at boot, starts it again as the connection settings ask.
 */
public class ServiceStopper {

    public void stop(Context context) {
        VpnState.getStarter().cancel();
    }

    /**
     * Runs in the foreground service that starts the VPN, since an app in the background may not start it itself.
     */
    public void execute(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, VpnStarterForegroundService.class));
    }
}
