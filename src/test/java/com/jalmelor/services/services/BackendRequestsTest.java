/*
 * Drives the app's backend requests through a SpiceManager bound to PwfRetrofitSpiceService
 * against a BackendStub, which is started from stubs/backend-data.json before each test and
 * stopped after it. Each test first stores a new user email, made unique with System.nanoTime, and
 * most of them then call register to sign the device in. The helpers run and fail hand a request
 * to the spice manager and pump the main looper with idle until a listener records an outcome.
 * Each of them gives up after 500 rounds of about 10 ms, so a request has roughly five seconds to
 * answer.
 */
package com.jalmelor.services.services;

import static launch.MainLooper.idle;
import static launch.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonObject;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.services.GetDeviceControlPageRequest;
import com.jalmelor.services.R;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.EncryptPasswordResponse;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.ErrorReporter;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.Collections;

import app.ui.PermissionActivity;
import app.vpn.VpnState;
import backend.BackendStub;

/**
 * The backend requests, run through the app's spice manager against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {
    /**
     * Replaced in every setUp; the failure test stops the stub itself and sets this to null.
     */
    private BackendStub backend;
    private Application app;
    private SpiceManager spiceManager;

    @Before
    public void setUp() {
        backend = BackendStub.start("stubs/backend-data.json");
        app = RuntimeEnvironment.getApplication();
        VpnState.setContext(app);
        // The requests built below are generic over MobileService and are executed inside this
        // service class.
        spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(app);
        // The address differs on every run, so each test signs up a user the stub has not seen in
        // this process.
        ClientProfile.storeUserEmail("user" + System.nanoTime() + "@example.com");
    }

    @After
    public void tearDown() {
        // The null check covers failuresReachTheListenersAsCodes, which has already stopped the
        // stub, so it is not stopped twice.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void profileOfThisDeviceIsStoredAndAnotherDeviceIsNotRegistered() {
        register();
        // The result is expected to be the very instance ProfileStorage now holds, so the request
        // stores its own response.
        ProfileResponse profile = run(new ProfileRequestHelper.ProfileRequest(true)).result;
        assertSame(profile, ProfileStorage.getLastProfileResponse());
        // The name comes from register, which sends "Phone" as the device name.
        assertEquals("Phone", ClientProfile.getStoredDeviceName());

        // Writes "other" under deviceid_key; commit writes synchronously, so the value is in place
        // before the next request is built.
        app.getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit().putString("deviceid_key", "other").commit();
        ProfileResponse other = run(new ProfileRequestHelper.ProfileRequest(true)).result;
        // The answer comes back through onRequestSuccess with code 9908 rather than as a failure,
        // yet the stored profile must stay the earlier one.
        assertEquals("9908", other.getCode());
        assertSame(profile, ProfileStorage.getLastProfileResponse());
    }

    @Test
    public void servicesAreStoredAndApplyingThemFetchesTheirNewState() {
        register();
        PWFServicesPreferencesStorage storage = new PWFServicesPreferencesStorage(app);
        // Fetching stores the response in the preferences storage and sets a positive update
        // timestamp.
        GetServicesResponse services = run(new GetServicesRequest(storage)).result;
        assertEquals(services, storage.loadGetServicesResponse());
        assertTrue(storage.loadServicesUpdateTimestamp() > 0);

        // Clears the static cached response, so the checks below pass only if applying the
        // services fetched them again.
        GetServicesRequest.mGetServicesResponse = null;
        // Asks for service "100000" alone; afterwards "100000" must be active and "10" inactive.
        run(new SetServicesRequest(Collections.singletonList(SetServicesRequest.createServiceName("100000")), storage));
        assertTrue(GetServicesRequest.mGetServicesResponse.getService("100000").getActive());
        assertFalse(GetServicesRequest.mGetServicesResponse.getService("10").getActive());
        assertTrue(storage.isAdBlocking());
    }

    @Test
    public void versionIsReportedAndThenNotAgain() {
        register();
        // The check is started through the spice manager and finishes later, so the loop below
        // idles until a stored version appears or 500 rounds pass.
        UpdateRequest.checkForVersionUpdate(spiceManager);
        for (int i = 0; i < 500 && UpdateRequest.getStoredApplicationVersion() == null; i++) {
            idle();
        }
        assertEquals(UpdateRequest.getApplicationVersion(), UpdateRequest.getStoredApplicationVersion());
        // Once the stored version equals the current one, no further report is due.
        assertFalse(UpdateRequest.shouldUpdateVersion());
    }

    /**
     * A VPN error as the app reports it: work that waits for a connected, validated network, sent here before any
     * server is chosen. The host's network is validated without a change reported to the app, whose own network
     * receiver would otherwise load the server list meanwhile.
     */
    @Test
    public void vpnErrorReportReachesTheBackendOnAValidatedNetwork() {
        // WorkManager's network tracker is process-wide: a fresh one reads this test's network.
        Trackers.setInstance(null);
        // Installs a WorkManagerImpl built from the application's own configuration as the
        // process-wide delegate, so the error report's work is scheduled here.
        Configuration configuration = ((JalmeLorApplication) app).getWorkManagerConfiguration();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        // Both INTERNET and VALIDATED are set, so the work's network constraint is met.
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCallbacksEnabled(false);
        // Capabilities are set on the current active network only; callbacks were disabled just
        // above, so no listener is told.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);

        ErrorReporter.logVpnError(new IllegalStateException("The tunnel went down"));
        waitFor(() -> !backend.errorReports().isEmpty());
        // The stub records each report body as a JSON array; the first object of the first report
        // is checked.
        JsonObject report = backend.errorReports().get(0).getAsJsonArray().get(0).getAsJsonObject();
        assertTrue(report.get("error").getAsString().contains("IllegalStateException"));
        assertTrue(report.get("error").getAsString().contains("The tunnel went down"));
        // No clustername key is sent, because no server has been chosen.
        assertFalse(report.has("clustername"));
    }

    @Test
    public void deviceControlPageOpensOnceInTheBrowser() {
        register();
        // A real activity is needed because the page is opened with an intent started from it.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // The request is never handed to the spice manager here; the browser intent asserted below
        // must come from the request's own handling with this activity. Any failure ends the test
        // with its code.
        new GetDeviceControlPageRequest(false, activity) {
            @Override
            public void onRequestFailure(BaseResponse errorResponse) {
                throw new AssertionError(errorResponse.getCode());
            }
        };
        // A fixed 100 rounds instead of waiting for a condition, so a second started intent would
        // also have time to appear.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        String page = shadowOf(activity).getNextStartedActivity().getDataString();
        // The page must be the stub's account URL with a token parameter and end with the
        // manage_devices menu item.
        assertTrue(page, page.startsWith(backend.url() + "account?token=") && page.endsWith("&menu_item=manage_devices"));
        // A second started intent would mean the page opened twice.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failuresReachTheListenersAsCodes() {
        // This test never calls register, and the stub answers the old profile request with code
        // 0015.
        assertEquals("0015", fail(new ProfileRequestHelper.ProfileRequestOld(false)).getCode());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network info the request fails with 9900 and the
        // InternetConnectivityError message; the saved info is restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        BaseResponse noNetwork = fail(new ProfileRequestHelper.ProfileRequestOld(false));
        assertEquals("9900", noNetwork.getCode());
        assertEquals(app.getString(R.string.InternetConnectivityError), noNetwork.getMessage());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // a request the stand-in doesn't serve is answered 404
        assertEquals("9901", fail(new CheckOtherDistributorRequest()).getCode());

        // After the stub stops, the request fails with 9901, the same code as the 404 above; the
        // field is nulled so tearDown skips it.
        backend.stop();
        backend = null;
        assertEquals("9901", fail(new ProfileRequestHelper.ProfileRequest(false)).getCode());
    }

    /** Signs this device in as the registration screen does: encrypted password, then the device. */
    private void register() {
        // One request makes two calls in order: encryptPassword, then register with the stored
        // encrypted password. register reads the password back from ClientProfile, so storing it
        // must come first.
        BaseResponse registered = run(new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
            @Override
            public BaseResponse loadDataFromNetwork() {
                EncryptPasswordResponse encrypted = getService().encryptPassword(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), "secret1");
                ClientProfile.storeEncryptedPassword(encrypted.getEncryptedPassword());
                return getService().register(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(),
                        ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), "Phone");
            }
        }).result;
        assertTrue(registered.isOk());
    }

    /**
     * Waits only for onRequestFailure; a success is ignored, so failure[0] stays null and
     * assertNotNull fails after 500 rounds.
     */
    private <T extends BaseResponse> BaseResponse fail(RetrofitSpiceRequest<T, MobileService> request) {
        // A one-element array lets the anonymous listener hand the response back to this method.
        BaseResponse[] failure = new BaseResponse[1];
        spiceManager.execute(request, new DefaultRequestListener<T>() {
            @Override
            public void onRequestFailure(BaseResponse response) {
                failure[0] = response;
            }

            @Override
            public void onRequestStatusSuccess(T response) {
            }
        });
        for (int i = 0; i < 500 && failure[0] == null; i++) {
            idle();
        }
        assertNotNull(failure[0]);
        return failure[0];
    }

    /**
     * Stops on either a result or a failure; the assertion message is the failure text, or "null"
     * when the request succeeded with a null result.
     */
    private <T> Outcome<T> run(RetrofitSpiceRequest<T, MobileService> request) {
        Outcome<T> outcome = new Outcome<>();
        spiceManager.execute(request, outcome);
        for (int i = 0; i < 500 && outcome.result == null && outcome.failure == null; i++) {
            idle();
        }
        assertNotNull(String.valueOf(outcome.failure), outcome.result);
        return outcome;
    }

    /**
     * Records whichever callback arrives; onRequestNotFound records nothing, so that case also
     * ends in a failed assertion in run.
     */
    private static class Outcome<T> implements PendingRequestListener<T> {
        T result;
        SpiceException failure;

        @Override
        public void onRequestSuccess(T result) {
            this.result = result;
        }

        @Override
        public void onRequestFailure(SpiceException failure) {
            this.failure = failure;
        }

        @Override
        public void onRequestNotFound() {
        }
    }
}
