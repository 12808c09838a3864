package app.vpn;

import android.net.VpnService;

/**
 * The active instance lives in VpnState; VpnStarter.startWithDelay takes one to start later.
 */
public interface VpnController {
    void connect();
    void retry();
    void reset();
    void attachService(VpnService service);
    void startConfigRequest();
    void stopConfigRequest();
    void connectProfile(String profileName, String serviceName, String vpnProtocol, boolean canUpdate, int repeatCount, String additionalInfo);
    void notifyError();
    void onConfigFailed();
    void disconnect();
}
