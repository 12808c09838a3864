// Plain stand-in for strongSwan's VPN service and its native daemon (charon), a device that can't be had here. A
// start with a profile, or a scheduled restart, requests the connection setup through the app's config callback
// (requesting config); x(profile) connects with the answer (connecting, connected); a start without either, or o(),
// disconnects (disconnecting, disabled). Each state reaches the app's VpnStatus through VpnStateMapper on the main
// thread. The daemon needs a gateway and credentials, else it reports a lookup or authentication error to the app's
// controller. The app's ConnectivityWatchdog checks the connection while it is up.
package org.strongswan.android.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.jalmelor.services.SetupConnectionRequestListenerUIV2;
import com.jalmelor.services.SetupConnectionRequestUIV2;
import com.jalmelor.services.app.UiRobospiceConfigRequestHelper;
import com.jalmelor.services.services.pojo.SetupConnectionResponse;
import com.jalmelor.services.utilities.robospice.SpiceManager;

import app.vpn.VpnState;
import app.vpn.VpnStatus;
import app.vpn.control.VpnStateMapper;
import profile.VpnProfile;

public class CharonVpnService extends VpnService {
    /**
     * Boolean extra of a scheduled start: a restart after a change of network or server.
     */
    public static final String E = "org.strongswan.android.logic.CharonVpnService.RESTART";
    /**
     * Set while the service disconnects, so that a stop asked for meanwhile is not sent again.
     */
    public static volatile boolean H;

    private static VpnProfile profile = new VpnProfile();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VpnStateService stateService = new VpnStateService();
    private ConnectivityWatchdog watchdog;
    private boolean restart;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            watchdog.setScreenOn(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    };

    /**
     * The profile of the last connection, an empty one before the first; never null.
     */
    public static VpnProfile p() {
        return profile;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnState.getController().attachService(this);
        watchdog = new ConnectivityWatchdog(this);
        watchdog.start();
        watchdog.createHandler();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that names no profile and no restart means there is no next connection.
        if (intent != null && (intent.hasExtra("_id") || intent.getBooleanExtra(E, false))) {
            restart = intent.getBooleanExtra(E, false);
            if (restart) {
                report(VpnStateService.j_2.RESTARTING);
            }
            z();
        } else {
            o();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenReceiver);
        watchdog.quit();
        VpnState.getController().detachService();
        super.onDestroy();
    }

    /**
     * Requests the connection setup from the backend for the server the app's reconnect strategy picks.
     */
    public void z() {
        watchdog.stopChecking();
        report(VpnStateService.j_2.REQUEST_CONFIG);
        UiRobospiceConfigRequestHelper callback = (UiRobospiceConfigRequestHelper) VpnState.<SetupConnectionResponse>getConfigCallback();
        callback.startConfigRequest();
        SpiceManager spiceManager = callback.getSpiceManager();
        SetupConnectionRequestUIV2 request = new SetupConnectionRequestUIV2(VpnState.getConfigListener(), spiceManager, restart);
        restart = false;
        spiceManager.execute(request, new SetupConnectionRequestListenerUIV2(request));
    }

    /**
     * Connects with the profile of a setup answer.
     */
    public void x(VpnProfile profile) {
        CharonVpnService.profile = profile;
        stateService.nextConnection();
        report(VpnStateService.j_2.CONNECTING);

        VpnStateService.f_2 error = VpnStateService.f_2.NO_ERROR;
        if (isEmpty(profile.getServerName())) {
            error = VpnStateService.f_2.LOOKUP_FAILED;
        } else if (isEmpty(profile.getUsername()) || isEmpty(profile.getPassword())) {
            error = VpnStateService.f_2.AUTH_FAILED;
        }
        VpnStatus.setErrorCode(VpnStateMapper.toProviderError(error));
        if (error != VpnStateService.f_2.NO_ERROR) {
            VpnState.getController().notifyError();
            return;
        }
        report(VpnStateService.j_2.CONNECTED);
        watchdog.startChecking();
    }

    public void y(VpnStateService.j_2 state) {
        report(state);
    }

    /**
     * Stops the pending config request.
     */
    public void B() {
        VpnState.getConfigCallback().stopConfigRequest();
    }

    public void o() {
        H = true;
        B();
        watchdog.stopChecking();
        report(VpnStateService.j_2.DISCONNECTING);
        report(VpnStateService.j_2.DISABLED);
        stopSelf();
        H = false;
    }

    public VpnStateService q() {
        return stateService;
    }

    /**
     * The watchdog found no connectivity: the controller restarts with the next server.
     */
    public void t() {
        mainHandler.post(() -> VpnState.getController().notifyError());
    }

    /**
     * Hands the state to the app on the main thread. A connection up starts the session, a disabled service ends it;
     * both broadcast the status themselves.
     */
    private void report(VpnStateService.j_2 state) {
        mainHandler.post(() -> {
            VpnStatus.setState(VpnStateMapper.toProviderState(state));
            if (state == VpnStateService.j_2.CONNECTED) {
                VpnStatus.markConnecting(this);
            } else if (state == VpnStateService.j_2.DISABLED) {
                VpnStatus.markIdle(this);
            } else {
                VpnStatus.broadcastStatus(this);
            }
            VpnStatus.notifyListeners();
        });
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
