/*
 * Drives the usage and status screens under Robolectric against a BackendStub loaded from a JSON
 * data file. Each test signs in by storing an encrypted password, a dictionary and a device id the
 * way the app reads them, then shows a fragment in a bare AppCompat host and polls until the
 * expected text appears. waitFor runs the main looper between real-time sleeps, so work finishing
 * off the main thread has time to post its results. Every activity a test starts is recorded in
 * hosts, so tearDown can destroy it before VpnStatus is reset and the stub is stopped.
 */
package app.usage2;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.jalmelor.registration.RegistrationActivity;
import com.jalmelor.jalmelor.status.StatusCell;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.pojo.GetServicesResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.ui2.SelectServerFragment;
import app.vpn.ConfigStateListener;
import app.vpn.VpnState;
import app.vpn.VpnStatus;
import backend.BackendStub;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;
import menu.MenuAction;
import menu.MenuActionListener;

/**
 * The usage and status screens against the backend stand-in, signed in as user@example.com on one of its devices.
 */
@RunWith(RobolectricTestRunner.class)
public class UsageScreensTest {

    /** A plain host for the screens. */
    public static class Host extends AppCompatActivity implements MenuActionListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // setTheme comes before super.onCreate so the theme is in place before any fragment
            // view is inflated into this host.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * Ignores every menu action.
         */
        @Override
        public void onMenuAction(MenuAction action) {
        }
    }

    private BackendStub backend;
    private Host host;
    /**
     * Filled by start() and by tests that build HomeActivity themselves. JUnit makes a new
     * instance for each test, so the list only ever holds the current test's controllers.
     */
    private final List<ActivityController<?>> hosts = new ArrayList<>();

    @Before
    public void setUp() {
        // Every test gets its own stub, loaded from the same data file and stopped again in
        // tearDown.
        backend = BackendStub.start("stubs/backend-data.json");
    }

    @After
    public void tearDown() {
        // Stopped hosts no longer take the status broadcasts below, nor show their answers in a later test
        hosts.forEach(controller -> controller.pause().stop().destroy());
        // VpnStatus is static, so a CONNECTED state left by liveCountersRunWhileConnected would
        // otherwise carry into the next test.
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        VpnStatus.markIdle(RuntimeEnvironment.getApplication());
        backend.stop();
    }

    @Test
    public void phoneUsagePagesShowThisDeviceAndAllDevices() {
        // phone-0002's latest session is still running; savings and ads blocked count once ad blocking is on
        signIn("phone-0002");
        // Stored before the fragment is shown, so the services response is already in preferences
        // when the screen first loads.
        PWFServicesPreferencesStorage.getInstance().storeGetServicesResponse(new Gson().fromJson(
                "{\"services\":[{\"id\":\"100000\",\"active\":true}]}", GetServicesResponse.class));
        // UsageFragmentFactory2 is used for the phone-sized screens; the tablet test below uses
        // UsageFragmentFactory.
        show(UsageFragmentFactory2.create());

        // the summary shows the latest session without a chart page opened first
        waitForValue(this::screen, R.id.download_cell, "12.30 MB");
        assertEquals("1.90 MB", value(screen(), R.id.savings_cell));
        assertEquals("5", value(screen(), R.id.ads_blocked_cell));
        assertEquals("1:00:00", value(screen(), R.id.duration_cell));

        // Pages are looked up by their title through page() rather than by position, because the
        // pager's children need not be in adapter order.
        ViewPager pager = host.findViewById(R.id.usage_view_pager);
        // Switching without animation lets the next idle lay the page out at once.
        pager.setCurrentItem(1, false);
        waitForValue(() -> page("week"), R.id.data_total, "37.90 MB");
        assertEquals("5.30 MB", value(page("week"), R.id.savings_total));
        assertEquals("14", value(page("week"), R.id.ads_blocked_total));
        // one point a day of the week, today included; the traffic line is the last
        List<Line> lines = ((LineChartView) page("week").findViewById(R.id.usage_chart)).getLineChartData().getLines();
        // For example, seven past days plus today give 8 points on the last line.
        assertEquals(8, lines.get(lines.size() - 1).getValues().size());
        // The this-device total of 37.90 MB becomes the account-wide 189.50 MB once all devices
        // are selected.
        page("week").findViewById(R.id.all_devices_button).performClick();
        waitForValue(() -> page("week"), R.id.data_total, "189.50 MB");

        pager.setCurrentItem(2, false);
        // In the data file this device's month and six-month totals equal its week total; only the
        // all-devices figure grows, to 400.20 MB.
        waitForValue(() -> page("month"), R.id.data_total, "37.90 MB");

        pager.setCurrentItem(3, false);
        waitForValue(() -> page("six months"), R.id.data_total, "37.90 MB");
        page("six months").findViewById(R.id.all_devices_button).performClick();
        waitForValue(() -> page("six months"), R.id.data_total, "400.20 MB");
    }

    /**
     * The sw600dp qualifier makes resources resolve as on a tablet-width screen.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletStatusAndUsageShowsStatusBesideTheSummary() {
        signIn("phone-0002");
        show(UsageFragmentFactory.newInstance());

        waitForValue(this::screen, R.id.status_location_text, "New York, United States");
        assertEquals("127.0.0.1", value(screen(), R.id.status_ip_text));
        assertEquals("New York, NY, United States", value(screen(), R.id.status_server_text));
        assertEquals("Not protected", value(screen(), R.id.status_protection_text));
        waitForValue(this::screen, R.id.download_cell, "12.30 MB");
        // the session the server reports running reaches the status
        waitFor(() -> value(screen(), R.id.status_session_text).endsWith("1:00:00, 12.30 MB"));
    }

    @Test
    public void phoneStatusFromTheDrawerShowsTheStatusAndLeadsToTheServers() {
        signIn("laptop-0001");
        // Granted before HomeActivity is set up, so any permission check made during setup already
        // sees them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION, READ_PHONE_STATE);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Recorded so tearDown winds this activity down with the others.
        hosts.add(controller);
        HomeActivity home = controller.get();
        home.selectMenuItem(R.id.nav_status);
        // The decor view covers the whole window, so lookups reach into whatever fragment the
        // drawer put in the container.
        View screen = home.getWindow().getDecorView();

        waitForValue(() -> screen, R.id.status_location_text, "New York, United States");
        assertEquals("Not protected", value(screen, R.id.status_protection_text));
        screen.findViewById(R.id.status_server_button).performClick();
        // The click's fragment transaction only commits once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SelectServerFragment);
    }

    @Test
    public void aPasswordChangedElsewhereLeadsBackToRegistrationInANewTask() {
        signIn("laptop-0001");
        // Overwrites the password stored by signIn, so the screen's requests carry an encrypted
        // password that differs from the one the stub issued.
        ClientProfile.storeEncryptedPassword("outdated");
        // As HomeActivity sets the navigator up.
        Host session = start();
        // session is started before show() creates a second host, so the navigator must act on
        // session, not on host.
        JalmeLorApplication.appComponent.firstScreenNavigator().setCurrentActivity(session);
        JalmeLorApplication.appComponent.firstScreenNavigator().setRegistrationActivityClass(RegistrationActivity.class);
        show(UsageFragmentFactory2.create());

        waitFor(session::isFinishing);
        Intent registration = shadowOf(session).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        // Only the two task flags are compared; any other flags on the intent are masked out.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                registration.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void backendErrorShowsTheErrorDialog() {
        // This device id is not in the data file, and the stub answers with error code 0014.
        signIn("tablet-unknown");
        show(UsageFragmentFactory2.create());

        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
        // The dialog carries the backend error as a JSON string under the "jsonObject" argument.
        JsonObject json = JsonParser.parseString(dialog.getArguments().getString("jsonObject")).getAsJsonObject();
        assertEquals("0014", json.get("code").getAsString());
        assertEquals("This device is not registered.", json.get("message").getAsString());
    }

    @Test
    public void liveCountersRunWhileConnected() {
        signIn("laptop-0001");
        show(UsageFragmentFactory2.create());
        // Before connecting, the duration cell shows laptop-0001's last recorded session, 0:45:10.
        waitForValue(this::screen, R.id.duration_cell, "0:45:10");

        // A dynamic proxy whose every call returns null fills the config listener slot, so code
        // reached by the CONNECTED state finds a listener without a real VPN behind it.
        VpnState.setConfigListener((ConfigStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ConfigStateListener.class}, (proxy, method, args) -> null));
        VpnStatus.setState(VpnStatus.ConnectionState.CONNECTED);
        VpnStatus.markConnecting(RuntimeEnvironment.getApplication());
        waitForValue(this::screen, R.id.tunnel_state_text, "Your session is running");
        // idleFor advances the looper clock by 2 seconds, so the live counter, which starts again
        // from zero, must read between 0:00:00 and 0:00:09. The first assertTrue argument puts the
        // actual text into the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertTrue(value(screen(), R.id.duration_cell), value(screen(), R.id.duration_cell).matches("0:00:0\\d"));
        assertEquals(View.VISIBLE, screen().findViewById(R.id.duration_cell).getVisibility());
    }

    /** Stores the credentials of user@example.com on the given device and the dictionary, as the registration screens leave them. */
    private void signIn(String deviceId) {
        // Both requests go to the stub over plain HTTP, as the registration screens would. Any I/O
        // or parse failure is turned into an AssertionError, so the test fails instead of
        // declaring checked exceptions.
        try (InputStreamReader reader = new InputStreamReader(new URL(backend.url()
                + "mobile/licMobile?act=encrypt_password&email=user%40example.com&password=secret123").openStream(),
                StandardCharsets.UTF_8)) {
            ClientProfile.storeEncryptedPassword(JsonParser.parseReader(reader).getAsJsonObject()
                    .get("encrypted_password").getAsString());
            ClientProfile.setDictionary(new String(new URL(backend.url() + "dictionary?category=brand_params").openStream()
                    .readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ClientProfile.storeUserEmail("user@example.com");
        // commit() writes synchronously, so the device id is on disk before any fragment reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit()
                .putString("deviceid_key", deviceId).commit();
    }

    private void show(Fragment fragment) {
        host = start();
        // commitNow attaches the fragment at once, and the idle that follows runs whatever it
        // posted while starting.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Host start() {
        // setup() takes the activity through create, start, post-create, resume and visible.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        hosts.add(controller);
        return controller.get();
    }

    private View screen() {
        return host.getWindow().getDecorView();
    }

    /** The chart page of the period ("week", "month", "six months"), once the pager holds it. */
    private View page(String period) {
        // Returns null until the pager has attached the page, for example when page("week") is
        // called before the title "Usage for the last week" exists. waitForValue treats that as
        // not yet reached.
        ViewPager pager = host.findViewById(R.id.usage_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.usage_title);
            if (title != null && title.getText().toString().equals("Usage for the last " + period)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static String value(View parent, int id) {
        View view = parent.findViewById(id);
        // StatusCell exposes its text through getValue; any other id is read as a TextView.
        return view instanceof StatusCell ? ((StatusCell) view).getValue() : ((TextView) view).getText().toString();
    }

    /**
     * Polls until the view exists and shows the expected text.
     */
    private static void waitForValue(Supplier<View> parent, int id, String expected) {
        try {
            waitFor(() -> parent.get() != null && parent.get().findViewById(id) != null
                    && expected.equals(value(parent.get(), id)));
        } catch (AssertionError e) {
            // On timeout, the same check is repeated as an assertEquals against the current value,
            // or null when the page or view is missing. The failure then reports expected and
            // actual text instead of "condition not reached".
            assertEquals(expected, parent.get() == null || parent.get().findViewById(id) == null ? null : value(parent.get(), id));
        }
    }

    private static void waitFor(Supplier<Boolean> condition) {
        // The deadline is 10 seconds of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling before each check lets results posted since the last pass reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.get()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that first holds on the
            // last pass still succeeds.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
