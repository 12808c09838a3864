/*
 * Builds IKEv2 EAP profiles and hands them to a CharonVpnService. It turns connection errors into
 * restarts through the starter held by VpnState, and sends a final config failure to the home
 * screen. The config callback from VpnState gets the service as its context on attach and loses it
 * on detach. An error that repeats the last seen connection id is only logged.
 */
package app.vpn.control;

import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import com.google.gson.Gson;
import com.jalmelor.jalmelor.HomeActivity;

import profile.AuthMethod;
import profile.VpnProfile;

import app.vpn.ConfigCallback;
import app.vpn.ConfigStateListener;
import app.vpn.VpnController;
import app.vpn.VpnState;
import app.vpn.VpnStatus;

import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

/**
 * Routes VpnController calls to the attached CharonVpnService. Every method except detachService,
 * reset and getConfigListener uses vpnService, so attachService must have run first.
 */
public class VpnConfigController implements VpnController {

    private final static String logTag = "a";

    private CharonVpnService vpnService;
    /**
     * Static, so it outlives any one controller and is shared by all of them; it starts at 0, so
     * the first error from a nonzero connection id always schedules a restart.
     */
    public static long lastConnectionId = 0L;

    private ConfigCallback getConfigCallback() {
        return VpnState.getConfigCallback();
    }

    @Override
    public void disconnect() {
        vpnService.disconnect();
    }

    @Override
    public void detachService() {
        getConfigCallback().detachContext();
        vpnService = null;
    }

    @Override
    public void attachService(VpnService vpnService) {
        // The cast throws ClassCastException for any VpnService that is not a CharonVpnService,
        // and it does so before the callback gets the context.
        this.vpnService = (CharonVpnService)vpnService;
        getConfigCallback().attachContext(vpnService);
    }

    @Override
    public void connectProfile(String serverName,String userName,String password,boolean natEnabled,int natInterval,String ikeSpiHex) {
        VpnProfile profile = new VpnProfile();

        profile.setName("ACME");
        profile.setServerName(serverName);
        profile.setUsername(userName);
        profile.setPassword(password);
        profile.setAuthMethod(AuthMethod.IKEV2_EAP);
        profile.setNatEnabled(natEnabled);
        profile.setNatInterval(natInterval);
        profile.setIkeSpiHex(ikeSpiHex);

        Log.d(logTag, "Success config request");

        vpnService.connect(profile);
    }

    @Override
    public void retry(){
        // Unlike reset, this goes through the attached service and only sets its state; nothing is
        // scheduled here.
        vpnService.setState(VpnStateService.State.REQUEST_CONFIG);
    }

    @Override
    public void reset(){
        // Posts the restart through the starter with a 500 ms delay and returns before it runs.
        VpnState.getStarter().startWithDelay(this,500);
    }

    @Override
    public void notifyError(){
        // The message is set before the duplicate check, so it is updated even when the restart is
        // skipped.
        getConfigCallback().setErrorAdditionalInfo("Can't connect to server " + getConfigListener().getServerName() + ". Retry.");
        long connectionId = vpnService.getStateService().getConnectionID();


        // Example: with lastConnectionId 0 and the service reporting id 5, the ids differ, so 5 is
        // stored and a restart is posted with no delay; a second error while the id is still 5
        // only logs.
        if(lastConnectionId == connectionId){
            Log.d(logTag, "Ignore retry on disconnect error for same connection id : " + connectionId );
        }else{
            lastConnectionId = connectionId;
            Log.d(logTag, "Schedule restart after vpn client connection fail.");

            VpnState.getStarter().startWithDelay(this,0);
        }
    }

    /**
     * The config request failed for good and the callback holds its error answer: the home screen shows that answer,
     * and the service ends the attempt with a config error.
     */
    @Override
    public void onConfigFailed() {
        Intent intent = new Intent(vpnService, HomeActivity.class);
        intent.setAction(HomeActivity.ACTION_VPN_SHOW_ERROR);
        // The error answer from the callback is passed as a Gson JSON string extra.
        intent.putExtra(HomeActivity.EXTRA_ERROR_MESSAGE_JSON, new Gson().toJson(getConfigCallback().getConfigErrorResponse()));
        // NEW_TASK is needed because the activity is started from a service context; SINGLE_TOP
        // reuses HomeActivity if it is already on top instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        vpnService.startActivity(intent);

        // The error code is set before disconnect, so it is already in place while the disconnect
        // runs.
        VpnStatus.setErrorCode(VpnStatus.ErrorCode.CONFIG_ERROR);
        vpnService.disconnect();
    }

    public ConfigStateListener getConfigListener() {
        return VpnState.getConfigListener();
    }

    @Override
    public void startConfigRequest() {
        vpnService.startConfigRequest();
    }

    @Override
    public void stopConfigRequest(){
        Log.d(logTag, "Stop config request if any");
        // The service's request is stopped first, then the callback's.
        vpnService.stopConfigRequest();
        getConfigCallback().stopConfigRequest();
    }
}
