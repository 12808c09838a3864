/*
 * Tests ServiceSettingsFragment against a BackendStub, hosted in a PermissionActivity, or in
 * HomeActivity for the Cancel test. setUp stores a user email, clears the static services cache
 * and reports a cellular network, idling so the app takes the change before any screen opens. It
 * then clears the record of started services, so a test counts only its own starts. open adds the
 * fragment under a fixed tag and waits for service rows. tearDown resets the static state: the
 * services cache, the VPN state and the last profile, because they live in the process beyond one
 * test.
 */
package service.settings;

import static launch.MainLooper.idle;
import static launch.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.GetServicesRequest;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.VPNServersStorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.provider.ConnectionSettings;
import app.ui.PermissionActivity;
import app.vpn.VpnStatus;
import backend.BackendStub;

/**
 * The services settings screen against the backend stand-in, hosted as the home screen hosts it
 * (a PermissionActivity for its requests; HomeActivity where Cancel goes home).
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceSettingsTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        backend = BackendStub.start("stubs/backend-data.json");
        app = RuntimeEnvironment.getApplication();
        ClientProfile.storeUserEmail("user@example.com");
        // Clears the cached services so the screen fetches them from this test's stub.
        GetServicesRequest.mGetServicesResponse = null;
        // A mobile network, so the status card and the network controller see a connection; the app takes the
        // change before the screen opens.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities mobile = ShadowNetworkCapabilities.newInstance();
        shadowOf(mobile).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), mobile);
        idle();
        // Services started while the network change was handled are forgotten, so later counts
        // start at zero.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        backend.stop();
        GetServicesRequest.mGetServicesResponse = null;
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        // An empty ProfileResponse replaces any profile a test stored, such as the tablet test's
        // device-limit profile.
        ProfileStorage.setLastProfileResponse(new ProfileResponse());
    }

    @Test
    public void listsTheAccountsServicesAndApplyStoresTheChoices() {
        FragmentActivity activity = open(PermissionActivity.class);
        // "1000000" never gets a row.
        assertEquals(2, rows(activity).getChildCount());
        ServiceCellView row = securityRow(activity);
        // The security service starts inactive in the stub data.
        assertFalse(row.getChecked());

        row.findViewById(R.id.ivSettingOn).performClick();
        // Chooses manual encryption mode through the fragment's context menu handler, as a
        // long-press menu would.
        settings(activity).onContextItemSelected(new RoboMenuItem(R.id.encryptionModeManual));
        activity.findViewById(R.id.services_apply_button).performClick();
        // The progress bar going back to GONE marks the apply request as finished.
        waitFor(() -> activity.findViewById(R.id.service_settings_progress_bar).getVisibility() == View.GONE);

        assertTrue(PWFServicesPreferencesStorage.getInstance().loadGetServicesResponse().getService("100000").getActive());
        assertTrue(securityRow(activity).getChecked());
        // The saved manual settings are expected to equal a fresh builder, so choosing manual mode
        // stores defaults.
        assertEquals(new ConnectionSettings.ConnectionSettingsBuilder(), ServicePreferences.loadManualSettings().getBuilder());
        TextView mode = (TextView) ((com.jalmelor.jalmelor.view.DropdownSettingView)
                activity.findViewById(R.id.service_settings_cell_encryption)).getValueText();
        assertEquals(app.getString(R.string.services_mode_manual), mode.getText().toString());
    }

    @Test
    public void applyWhileConnectedRestartsTheVpn() {
        // A null prepare result means VpnService.prepare reports the VPN permission as already
        // granted.
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null);
        VpnStatus.setState(VpnStatus.ConnectionState.CONNECTED);
        VPNServersStorageHelper.setIsReallyConnected(app, true);
        FragmentActivity activity = open(PermissionActivity.class);
        securityRow(activity).findViewById(R.id.ivSettingOn).performClick();
        activity.findViewById(R.id.services_apply_button).performClick();

        waitFor(() -> activity.findViewById(R.id.service_settings_progress_bar).getVisibility() == View.GONE);
        // One more round after the progress bar hides, so the restart can start its service.
        idle();
        int vpnStarts = 0;
        // Drains every recorded service start and counts those whose class name ends in
        // CharonVpnService; exactly one is expected.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            vpnStarts += started.getComponent().getClassName().endsWith("CharonVpnService") ? 1 : 0;
        }
        assertEquals(1, vpnStarts);
    }

    @Test
    public void failedAnswerShowsTheErrorDialogAlsoAfterTheScreenIsLeft() {
        FragmentActivity activity = open(PermissionActivity.class);
        // With the stub stopped, the apply request fails and an ErrorDialogFragment is expected.
        backend.stop();
        activity.findViewById(R.id.services_apply_button).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);

        // Apply again and leave the screen before the failure arrives: it is shown over the next screen.
        FragmentManager fm = activity.getSupportFragmentManager();
        // Removes the first dialog so the later check can only be met by a new one.
        fm.beginTransaction().remove(fm.findFragmentByTag("ErrorDialogFragment")).commitNow();
        activity.findViewById(R.id.services_apply_button).performClick();
        // Detaches the settings fragment before the failure arrives; the dialog must still be
        // added to the activity.
        fm.beginTransaction().detach(settings(activity)).commitNow();
        for (int i = 0; i < 100; i++) {
            idle();
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment"));
    }

    @Test
    public void cancelGoesHome() throws Exception {
        // The dictionary, as registration stores it before home opens.
        ClientProfile.setDictionary(new String(new URL(backend.url() + "dictionary?category=brand_params").openStream()
                .readAllBytes(), StandardCharsets.UTF_8));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        activity.selectMenuItem(R.id.nav_service_settings);
        // The cancel button exists only while the settings screen is shown.
        waitFor(() -> activity.findViewById(R.id.services_cancel_button) != null);

        activity.findViewById(R.id.services_cancel_button).performClick();
        waitFor(() -> activity.findViewById(R.id.services_cancel_button) == null);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("hybridFragment");
        // After Cancel the home fragment, tagged hybridFragment, must be added and attached again.
        assertTrue(home.isAdded() && !home.isDetached());

        // Turned twice: the left screen is restored without a view and saved again.
        controller.recreate().recreate();
        home = controller.get().getSupportFragmentManager().findFragmentByTag("hybridFragment");
        assertTrue(home.isAdded() && !home.isDetached());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStatusCardFollowsTheNetworkAndTheDeviceLimit() {
        FragmentActivity activity = open(PermissionActivity.class);
        TextView header = activity.findViewById(R.id.service_settings_status_header);
        assertEquals(app.getString(R.string.home_status_cellular_connection), header.getText().toString());
        // On a plain cellular connection the header names the connection and the action button
        // stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.service_settings_status_action_button).getVisibility());

        // Connected on mobile with compression off, where the mobile rule asks for a status.
        ServicePreferences.saveManualSettings(new Gson().fromJson("{\"networkRules\":{\"mobileEnabled\":true}}",
                ConnectionSettings.class));
        VpnStatus.setState(VpnStatus.ConnectionState.CONNECTED);
        // notifyListeners updates the header synchronously, since it is checked with no idle in
        // between.
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_cellular), header.getText().toString());

        // A limit of 1 with 2 existing devices is expected to switch the header to the
        // exceeded-subscription text.
        ProfileStorage.setLastProfileResponse(new Gson().fromJson(
                "{\"status\":\"success\",\"user_device_limit\":1,\"existing_device_count\":2}", ProfileResponse.class));
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_exceeded_subscription), header.getText().toString());
    }

    /** Shows the screen in a fresh host and waits for the services to be drawn. */
    private FragmentActivity open(Class<? extends FragmentActivity> host) {
        // A fresh host each time; commitNow adds the fragment at once under the tag that settings
        // looks up.
        FragmentActivity activity = Robolectric.buildActivity(host).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ServiceSettingsFragment(), "ServiceSettingsFragment").commitNow();
        waitFor(() -> rows(activity).getChildCount() > 0);
        return activity;
    }

    private static ServiceSettingsFragment settings(FragmentActivity activity) {
        return (ServiceSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("ServiceSettingsFragment");
    }

    private static LinearLayout rows(FragmentActivity activity) {
        return activity.findViewById(R.id.services_section_features_list);
    }

    /** The row of the online security service ("100000"). */
    private static ServiceCellView securityRow(FragmentActivity activity) {
        for (int i = 0; i < rows(activity).getChildCount(); i++) {
            ServiceCellView row = (ServiceCellView) rows(activity).getChildAt(i);
            // The row is found by its shown name; an AssertionError ends the test when no row
            // matches.
            if (row.getName().equals("Online security")) {
                return row;
            }
        }
        throw new AssertionError("No online security row");
    }
}
