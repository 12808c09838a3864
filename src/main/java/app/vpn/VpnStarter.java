/*
 * Starts the VPN immediately, after a delay through a controller, or as a scheduled restart, and
 * also requests permission and cancels.
 */
package app.vpn;

import android.content.Context;

public interface VpnStarter {
    void startWithDelay(VpnController controller, long delay);

    void start(Context context);

    void requestPermission(androidx.fragment.app.FragmentActivity activity, int requestCode);

    void cancel();
    void scheduleRestart(Context context, long delay);
}
