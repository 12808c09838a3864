/*
 * Operations of a VPN controller: attaching a VpnService, driving the configuration request,
 * connecting a profile with server, credentials and NAT settings, and disconnecting.
 */
package app.vpn;

import android.net.VpnService;

public interface VpnController {
    void detachService();
    void retry();
    void reset();
    void attachService(VpnService service);
    void startConfigRequest();
    void stopConfigRequest();
    void connectProfile(String serverName, String userName, String password, boolean natEnabled, int natInterval, String ikeSpiHex);
    void notifyError();
    void onConfigFailed();
    void disconnect();
}
