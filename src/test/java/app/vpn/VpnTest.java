/*
 * Runs the app's VPN pieces under Robolectric against a BackendStub started for each test. setUp
 * resets the static VpnStatus, installs a WorkManager that uses the app's configuration, then
 * reports a cellular network so the unique "init" work loads the server list and must succeed.
 * Tests drive CharonVpnService through ServiceController with the intents the app started, taken
 * from the shadow application. They feed setup answers straight into
 * UiRobospiceConfigRequestHelper after cancelling its pending requests. network() replays a
 * network loss and arrival, and tearDown cancels requests and resets the static status and profile
 * so the next test starts clean.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import android.net.VpnManager;
import android.net.VpnTransportInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.app.VpnStarterForegroundService;
import com.jalmelor.app.WaitingForNetworkVpnForegroundService;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.app.UiRobospiceConfigRequestHelper;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.pojo.SetupConnectionRawResponse;
import com.jalmelor.services.services.pojo.SetupConnectionResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.RequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.provider.ConnectionSettings;
import backend.BackendStub;
import service.settings.ServicePreferences;

/**
 * The VPN's parts as the app runs them (starter, strongSwan stand-in, config callback, reconnect strategy), on the
 * server list that the init worker loads from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private BackendStub backend;
    private JalmeLorApplication app;

    @Before
    public void setUp() throws Exception {
        backend = BackendStub.start("stubs/backend-data.json");
        // Robolectric creates the application class named in the manifest, which is why this cast
        // holds.
        app = (JalmeLorApplication) RuntimeEnvironment.getApplication();
        // VpnStatus is static, so the error code and idle mark of an earlier test are cleared
        // first.
        VpnStatus.setErrorCode(VpnStatus.ErrorCode.NO_ERROR);
        VpnStatus.markIdle(app);
        // This test's WorkManager, with the app's worker factory.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, app.getWorkManagerConfiguration(),
                new WorkManagerTaskExecutor(app.getWorkManagerConfiguration().getTaskExecutor()), true));
        // The device's network comes up: the app loads the server list with its init worker.
        network(ConnectivityManager.TYPE_MOBILE, transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        // setUp fails here unless the init work reaches SUCCEEDED.
        awaitInitWorker();
        // Services started while the list was loading are dropped, so each test only sees services
        // its own steps start.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        ((UiRobospiceConfigRequestHelper) VpnState.<SetupConnectionResponse>getConfigCallback()).getSpiceManager().cancelAllRequests();
        backend.stop();
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        // Replaces the profile response that a test may have changed with an empty one.
        ProfileStorage.setLastProfileResponse(new ProfileResponse());
    }

    /** The device holds an older list than the backend's (the stand-in's client keeps its address for the process). */
    @Test
    public void aNetworkChangeLoadsTheBackendsNewerServerList() throws Exception {
        // Before the network change the device holds version 2 and a one-entry list. After the
        // worker runs again it holds the 4 servers from the data file and version 3.
        ClientProfile.storeNewServerListVersion(2);
        VPNServersStorageHelper.updateStoredVPNData(app, new JSONArray("[{hostname:'old.vpn.example'}]"));

        network(ConnectivityManager.TYPE_WIFI, wifi());
        awaitInitWorker();
        assertEquals(4, VPNServersStorageHelper.getStoredVPNList(app).length());
        assertEquals(3, ClientProfile.getNewServerListVersion());
    }

    @Test
    public void initWorkerStoresTheServerListWithTheSharedStore() {
        assertEquals(4, VPNServersStorageHelper.getServersList(app).size());
        assertEquals("United States", VPNServersStorageHelper.getStoredSelectedCluster(app).getName());
        // Both values are written by the same init worker run, so they must match.
        assertEquals(VpnStatus.getUpdateTimestamp(), app.getInitParamsProvider().getInitParams().getLastAccessed());
    }

    /** The home screen and its activating dialog follow the start until the backend refuses it and the home screen shows why. */
    @Test
    public void activateOnTheHomeScreenEndsInTheLicenceRefusalShownThere() throws Exception {
        signIn();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Waits for the home screen's profile request to store a status before it is changed
        // below.
        idleUntil(() -> ProfileStorage.getLastProfileResponse().getStatus() != null);
        // Behind the licence check: the account's profile before it expired, so the home screen offers to activate.
        ProfileStorage.getLastProfileResponse().setCode(null);
        // Notifying listeners makes the home screen read the changed profile again and show the
        // activate action.
        VpnStatus.notifyListeners();
        TextView action = home.findViewById(R.id.hybrid_home_status_action_button);
        List<String> shown = new ArrayList<>();
        // Each fragment start is recorded with its tag, the VPN state and the button text at that
        // moment. false limits this to fragments of this manager, not nested ones.
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fragments, Fragment fragment) {
                shown.add(fragment.getTag() + ", " + VpnStatus.getState() + ", " + action.getText());
            }
        }, false);

        action.performClick();
        // The activity the click started for a result is answered with RESULT_OK, as if the user
        // agreed.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // The service the app started next is created as CharonVpnService and handed its first
        // start command.
        Robolectric.buildService(CharonVpnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        idleUntil(() -> VpnStatus.getErrorCode() == VpnStatus.ErrorCode.CONFIG_ERROR);
        // One more idle lets the dismissal of the activating dialog run before the checks.
        idle();
        // Exactly one fragment start is expected: the activating dialog, shown while a config was
        // being requested.
        assertEquals(List.of("ActivatingDialogFragment, REQUEST_CONFIG, " + app.getString(R.string.home_status_deactivate_encryption_button_title)), shown);
        assertEquals(VpnStatus.ConnectionState.DISABLED, VpnStatus.getState());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("ActivatingDialogFragment"));

        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.ACTION_VPN_SHOW_ERROR, error.getAction());
        // The error intent is delivered through newIntent between pause and resume, as the system
        // does for an activity that is already running.
        controller.pause().newIntent(error).resume();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
        assertEquals("Your subscription has expired. Renew it to connect.",
                ((TextView) dialog.requireDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void setupAnswerConnectsServerChangeRestartsAndStopDisconnects() throws Exception {
        ServiceController<CharonVpnService> service = start();
        answer("us-ny.vpn.example", "secret");
        assertEquals(VpnStatus.ConnectionState.CONNECTED, VpnStatus.getState());
        assertTrue(VpnStatus.hasStateTimestamp());

        // Entry 2 of the stored list is selected, the London server asserted below.
        VPNServersStorageHelper.storeVPNServer(app, VPNServersStorageHelper.getStoredVPNList(app).getJSONObject(2));
        // A delay of 0 schedules the restart on the looper, and the idle that follows runs it.
        VpnState.getStarter().scheduleRestart(app, 0L);
        idle();
        // Start ids 1, 2 and 3 grow across commands, as the system would number them for one
        // running service.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("uk-ldn.vpn.example", VpnState.getConfigListener().getHostname());
        answer("uk-ldn.vpn.example", "secret");
        assertEquals(VpnStatus.ConnectionState.CONNECTED, VpnStatus.getState());
        assertEquals("uk-ldn.vpn.example", CharonVpnService.getLastProfile().getServerName());

        // ServiceStopper sends the service a command, which is delivered here with start id 3.
        new ServiceStopper().stop(app);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        idle();
        assertEquals(VpnStatus.ConnectionState.DISABLED, VpnStatus.getState());
        // The state timestamp is cleared once the VPN is DISABLED again.
        assertFalse(VpnStatus.hasStateTimestamp());
    }

    @Test
    public void daemonErrorMovesToTheNextServer() {
        start();
        assertEquals("us-ny.vpn.example", VpnState.getConfigListener().getHostname());
        // An empty password ends in AUTH_FAILED, and the strategy moves from the first server to
        // the next one, the Los Angeles host.
        answer("us-ny.vpn.example", "");
        assertEquals(VpnStatus.ErrorCode.AUTH_FAILED, VpnStatus.getErrorCode());
        assertEquals("us-la.vpn.example", VpnState.getConfigListener().getHostname());
    }

    @Test
    public void wifiOnlyRulesStopTheVpnOnMobileAndStartItAgainOnWifi() {
        network(ConnectivityManager.TYPE_WIFI, wifi());
        // customSecurity with securedWifiAllowed is parsed from JSON into ConnectionSettings and
        // saved before connecting, so the rules apply from the start.
        ServicePreferences.saveManualSettings(new Gson().fromJson(
                "{builder:{customSecurity:true,securedWifiAllowed:true}}", ConnectionSettings.class));
        ServiceController<CharonVpnService> service = connect();

        network(ConnectivityManager.TYPE_MOBILE, transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        // Moving to mobile starts the waiting-for-network foreground service, and its notification
        // text is checked.
        Intent waiting = nextStarted(WaitingForNetworkVpnForegroundService.class);
        Service notification = Robolectric.buildService(WaitingForNetworkVpnForegroundService.class, waiting).create().startCommand(0, 1).get();
        assertEquals(app.getText(R.string.waiting_for_a_network_foreground_service_context_text),
                shadowOf(notification).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
        // The stop command for CharonVpnService is found among the started services and delivered
        // with start id 3.
        service.withIntent(nextStarted(CharonVpnService.class)).startCommand(0, 3);
        idle();
        assertEquals(VpnStatus.ConnectionState.DISABLED, VpnStatus.getState());

        network(ConnectivityManager.TYPE_WIFI, wifi());
        assertRestarted(service);
    }

    @Test
    public void withoutCustomRulesAConnectedVpnRestartsWhenTheNetworkComesBack() {
        ServiceController<CharonVpnService> service = connect();
        network(ConnectivityManager.TYPE_MOBILE, transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertRestarted(service);
    }

    @Test
    public void aVpnOverWifiIsClassifiedAsAVpn() {
        NetworkCapabilities vpn = wifi();
        // Adding the VPN transport and a VpnTransportInfo makes these capabilities describe both
        // Wi-Fi and a VPN service; the app must classify the result as a VPN.
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(vpn).setTransportInfo(new VpnTransportInfo(VpnManager.TYPE_VPN_SERVICE, null));
        network(ConnectivityManager.TYPE_VPN, vpn);
        assertEquals(NetworkUtilities.SecurityType.IS_VPN_SECURED_CONNECTION, NetworkUtilities.getNetworkSecurityType(app).securityType);
    }

    @Test
    public void bootStartsTheVpnOnlyWithAutoConnect() {
        // A null prepare result makes VpnService.prepare report that consent is already given.
        ShadowVpnService.setPrepareResult(null);
        ConnectionSettings settings = new ConnectionSettings();
        settings.setBuilder(new ConnectionSettings.ConnectionSettingsBuilder());
        ServicePreferences.saveManualSettings(settings);
        // With the default builder, boot starts no service.
        boot();
        assertNull(shadowOf(app).getNextStartedService());

        settings.getBuilder().setAutoEncryption(true);
        ServicePreferences.saveManualSettings(settings);
        boot();
        Intent starter = shadowOf(app).getNextStartedService();
        assertEquals(VpnStarterForegroundService.class.getName(), starter.getComponent().getClassName());
        // Running the starter service must in turn start CharonVpnService with EXTRA_RESTART set.
        Robolectric.buildService(VpnStarterForegroundService.class, starter).create().startCommand(0, 1);
        idle();
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra(CharonVpnService.EXTRA_RESTART, false));
    }

    /** Connects with consent given, as after Activate on the home screen. */
    private ServiceController<CharonVpnService> connect() {
        ShadowVpnService.setPrepareResult(null);
        // Clearing earlier services lets start() pick up the CharonVpnService intent as the next
        // one started.
        shadowOf(app).clearStartedServices();
        ServiceController<CharonVpnService> service = start();
        answer("us-ny.vpn.example", "secret");
        // The flag is set after the answer, so the network changes that follow see a VPN marked
        // connected.
        VPNServersStorageHelper.setIsReallyConnected(app, true);
        return service;
    }

    /** The network change restarted the VPN service, which connects again. */
    private void assertRestarted(ServiceController<CharonVpnService> service) {
        idle();
        Intent restart = nextStarted(CharonVpnService.class);
        assertTrue(restart.getBooleanExtra(CharonVpnService.EXTRA_RESTART, false));
        ((UiRobospiceConfigRequestHelper) VpnState.<SetupConnectionResponse>getConfigCallback()).getSpiceManager().shouldStop();
        service.withIntent(restart).startCommand(0, 4);
        idle();
        // Without an answer, the restarted service stays in REQUEST_CONFIG.
        assertEquals(VpnStatus.ConnectionState.REQUEST_CONFIG, VpnStatus.getState());
        answer("us-ny.vpn.example", "secret");
        assertEquals(VpnStatus.ConnectionState.CONNECTED, VpnStatus.getState());
    }

    /** The device's network goes, then one of the given type comes up, as the host reports them to the app. */
    private void network(int type, NetworkCapabilities capabilities) {
        ShadowConnectivityManager connectivity = shadowOf(app.getSystemService(ConnectivityManager.class));
        // The default network goes inactive and then active again, so the app's listeners see a
        // change even when the type repeats.
        connectivity.setDefaultNetworkActive(false);
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
        // The type constant also serves as the network id.
        connectivity.setNetworkCapabilities(ShadowNetwork.newInstance(type), capabilities);
        connectivity.setDefaultNetworkActive(true);
        idle();
    }

    /** The next service that the app started of the given class; the init worker's foreground service is passed over. */
    private Intent nextStarted(Class<? extends Service> service) {
        // Started services are taken off the queue in order, and any of another class are
        // discarded for good. The call fails once the queue is empty.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(service.getName())) {
                return started;
            }
        }
        throw new AssertionError(service.getName() + " was not started");
    }

    private static NetworkCapabilities transport(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        return capabilities;
    }

    /** A Wi-Fi network secured with WPA2. */
    private static NetworkCapabilities wifi() {
        NetworkCapabilities capabilities = transport(NetworkCapabilities.TRANSPORT_WIFI);
        // The WifiInfo is set as transport info, so code reading the capabilities finds the
        // security type there.
        shadowOf(capabilities).setTransportInfo(new WifiInfo.Builder().setCurrentSecurityType(WifiInfo.SECURITY_TYPE_PSK).build());
        return capabilities;
    }

    private void awaitInitWorker() throws Exception {
        // get() waits on the future for the unique work's infos, and the first entry is taken.
        Callable<WorkInfo.State> state = () -> WorkManager.getInstance(app).getWorkInfosForUniqueWork("init").get().get(0).getState();
        // isFinished holds for succeeded, failed and cancelled alike, so the result is checked
        // separately below.
        idleUntil(() -> state.call().isFinished());
        assertEquals(WorkInfo.State.SUCCEEDED, state.call());
    }

    /** The system's boot broadcast, to the receivers of the manifest. */
    private void boot() {
        // Idling afterwards delivers the broadcast to the manifest receivers and runs what they
        // post.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
    }

    /**
     * Starts the service as the home screen does, for the strategy's first server. Behind the licence check: its setup
     * requests wait unsent for the answer the test hands in.
     */
    private ServiceController<CharonVpnService> start() {
        // The starter starts the service through the application, and the shadow records that
        // intent for the lines below.
        VpnState.getStarter().start(app);
        ServiceController<CharonVpnService> service =
                Robolectric.buildService(CharonVpnService.class, shadowOf(app).getNextStartedService()).create();
        ((UiRobospiceConfigRequestHelper) VpnState.<SetupConnectionResponse>getConfigCallback()).getSpiceManager().shouldStop();
        // Start id 1, followed by an idle, so the work the command posts has run before the
        // service is returned.
        service.startCommand(0, 1);
        idle();
        return service;
    }

    /** Hands the controller a setup answer in place of the licence refusal. */
    private void answer(String host, String password) {
        UiRobospiceConfigRequestHelper callback = (UiRobospiceConfigRequestHelper) VpnState.<SetupConnectionResponse>getConfigCallback();
        // Cancelling first drops the real pending request, so a backend answer cannot arrive after
        // the one handed in.
        callback.getSpiceManager().cancelAllRequests();
        SetupConnectionResponse response = new SetupConnectionResponse();
        // The host and password go into the glossary JSON. An empty password, as in
        // daemonErrorMovesToTheNextServer, yields AUTH_FAILED.
        response.setSetupConnectionRawResponse(new Gson().fromJson("{glossary:{hostname:'" + host
                + "',username:'vpnuser',password:'" + password + "',port:4500,profile:'eap'}}", SetupConnectionRawResponse.class));
        // Calls the helper's success path directly, as if its spice request had returned this
        // response.
        callback.successConfigRequest(response);
        idle();
    }

    /** Registers this device and stores the dictionary, as the registration screen does. */
    private void signIn() throws Exception {
        // nanoTime gives every call a new address, so each registration is for an account the stub
        // has not seen in this process.
        ClientProfile.storeUserEmail("vpn" + System.nanoTime() + "@example.com");
        ProfileStorage.setLastProfileResponse(new ProfileResponse());
        // A one-element array lets the anonymous listener hand back the response from inside the
        // callback.
        BaseResponse[] done = new BaseResponse[1];
        SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(app);
        spiceManager.execute(new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
            @Override
            public BaseResponse loadDataFromNetwork() {
                // The calls run in order on the spice service: register needs the encrypted
                // password stored here, and it also stores the dictionary.
                ClientProfile.storeEncryptedPassword(getService().encryptPassword(ClientProfile.getAppID(),
                        ClientProfile.getStoredUserEmail(), "secret1").getEncryptedPassword());
                ClientProfile.setDictionary(new Gson().toJson(getService().dictionaryNew(ClientProfile.getAppID(),
                        ClientProfile.getStoredUserEmail(), "brand_params")));
                return getService().register(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(),
                        ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), "Phone");
            }
        }, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestSuccess(BaseResponse response) {
                done[0] = response;
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                // A failed request surfaces as an AssertionError.
                throw new AssertionError(e);
            }
        });
        idleUntil(() -> done[0] != null);
        assertTrue(done[0].isOk());
    }

    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds of 10 ms, about 10 seconds, and returns without error on
        // timeout, so callers assert the outcome afterwards.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
