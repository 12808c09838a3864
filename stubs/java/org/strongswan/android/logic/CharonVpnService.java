// Plain stand-in for strongSwan's VPN service and its native daemon (charon), a device that can't be had here. A
// start with a profile, or a scheduled restart, requests the connection setup through the app's config callback
// (requesting config); connect(profile) connects with the answer (connecting, connected); a start without either, or
// disconnect(), disconnects (disconnecting, disabled). Each state reaches the app's VpnStatus through VpnStateMapper on
// the main thread. The daemon needs a gateway and credentials, else it reports a lookup or authentication error to the
// app's controller. The app's ConnectivityWatchdog checks the connection while it is up.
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
    public static final String EXTRA_RESTART = "org.strongswan.android.logic.CharonVpnService.RESTART";
    /**
     * Set while the service disconnects, so that a stop asked for meanwhile is not sent again.
     */
    public static volatile boolean isDisconnecting;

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
    public static VpnProfile getLastProfile() {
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
        if (intent != null && (intent.hasExtra("_id") || intent.getBooleanExtra(EXTRA_RESTART, false))) {
            restart = intent.getBooleanExtra(EXTRA_RESTART, false);
            if (restart) {
                report(VpnStateService.State.RESTARTING);
            }
            startConfigRequest();
        } else {
            disconnect();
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
    public void startConfigRequest() {
        watchdog.stopChecking();
        report(VpnStateService.State.REQUEST_CONFIG);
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
    public void connect(VpnProfile profile) {
        CharonVpnService.profile = profile;
        stateService.nextConnection();
        report(VpnStateService.State.CONNECTING);

        VpnStateService.ErrorState error = VpnStateService.ErrorState.NO_ERROR;
        if (isEmpty(profile.getServerName())) {
            error = VpnStateService.ErrorState.LOOKUP_FAILED;
        } else if (isEmpty(profile.getUsername()) || isEmpty(profile.getPassword())) {
            error = VpnStateService.ErrorState.AUTH_FAILED;
        }
        VpnStatus.setErrorCode(VpnStateMapper.toProviderError(error));
        if (error != VpnStateService.ErrorState.NO_ERROR) {
            VpnState.getController().notifyError();
            return;
        }
        report(VpnStateService.State.CONNECTED);
        watchdog.startChecking();
    }

    public void setState(VpnStateService.State state) {
        report(state);
    }

    /**
     * Stops the pending config request.
     */
    public void stopConfigRequest() {
        VpnState.getConfigCallback().stopConfigRequest();
    }

    public void disconnect() {
        isDisconnecting = true;
        stopConfigRequest();
        watchdog.stopChecking();
        report(VpnStateService.State.DISCONNECTING);
        report(VpnStateService.State.DISABLED);
        stopSelf();
        isDisconnecting = false;
    }

    public VpnStateService getStateService() {
        return stateService;
    }

    /**
     * The watchdog found no connectivity: the controller restarts with the next server.
     */
    public void onConnectivityLost() {
        mainHandler.post(() -> VpnState.getController().notifyError());
    }

    /**
     * Hands the state to the app on the main thread. A connection up starts the session, a disabled service ends it;
     * both broadcast the status themselves.
     */
    private void report(VpnStateService.State state) {
        mainHandler.post(() -> {
            VpnStatus.setState(VpnStateMapper.toProviderState(state));
            if (state == VpnStateService.State.CONNECTED) {
                VpnStatus.markConnecting(this);
            } else if (state == VpnStateService.State.DISABLED) {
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
