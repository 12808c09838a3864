/*
 * Drives HomeActivity under Robolectric after a shared setup that starts the backend from a JSON
 * data file, grants location and phone-state permissions, marks the home coach marks as seen and
 * registers a device through a real SpiceManager request. Each test builds a fresh HomeActivity
 * and acts on it mostly through tapRow, which clicks a drawer row by its visible title and idles
 * the main looper. Results are read through shownFragment, panel and the next started activity.
 * Every check of the help panel's state runs settle first, and the backend is stopped after each
 * test.
 */
package com.jalmelor.jalmelor;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static launch.MainLooper.idle;
import static launch.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.help.HelpListFragment;
import com.jalmelor.jalmelor.registration.RegistrationActivity;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.RequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.help.HelpTopicFragment;
import backend.BackendStub;

/**
 * The home shell: drawer rows, help panel, about and terms, double back and close app, logout, logcat, deep link; a screen whose request
 * needs a new login goes back to registration.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {
    /**
     * Started before every test and stopped after it, so each test gets a backend loaded from the
     * same data file.
     */
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        backend = BackendStub.start("stubs/backend-data.json");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, READ_PHONE_STATE);
        // Recorded before signIn and before any test builds HomeActivity, so home starts as if its
        // coach marks were already seen.
        CoachMarksActivity.markCoachMarkShown(app, CoachMarksActivity.COACH_MARKS_HOME);
        // Runs last in setUp, after permissions are granted, so every test starts with a stored
        // email, encrypted password and dictionary.
        signIn();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eachDrawerRowOpensItsScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A LinkedHashMap keeps insertion order, so rows are tapped in this sequence and Home
        // comes last, after every other screen has replaced the container.
        Map<String, String> rows = new LinkedHashMap<>();
        rows.put("Status", "StatusFragment");
        rows.put("Usage", "UsageFragment");
        rows.put("Service settings", "ServiceSettingsFragment");
        rows.put("Server location", "ServerSelectFragment");
        rows.put("Manage account", "AccountFragment");
        rows.put("About", "AboutFragment");
        rows.put("Rate and share", "RateAndShareFragment");
        rows.put("Home", "hybridFragment");
        for (Map.Entry<String, String> row : rows.entrySet()) {
            tapRow(home, row.getKey());
            // The row title is the assertion message, so a failure names the row whose fragment
            // tag differed.
            assertEquals(row.getKey(), row.getValue(), shownFragment(home).getTag());
        }
        // Help is checked apart from the map because it expands the sliding panel instead of
        // swapping the fragment container.
        tapRow(home, "Help");
        settle(home);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(home).getPanelState());
    }

    @Test
    public void helpPanelOpensATopicAndStepsBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.help_image_layout).performClick();
        settle(home);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, panel(home).getPanelState());
        home.findViewById(R.id.help_faq).performClick();
        idle();
        ListView list = home.findViewById(R.id.help_list_list_view);
        // The first item's question is kept so the topic screen's title can be matched against it
        // below.
        String question = ((HelpListFragment) home.getSupportFragmentManager().findFragmentById(R.id.help_container)).getItem(0).getQuestion();
        assertEquals("What does the VPN protect?", question);
        // performItemClick needs a row view, so the adapter builds one for position 0 with no view
        // to recycle.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.help_container) instanceof HelpTopicFragment);
        assertEquals(question, ((TextView) home.findViewById(R.id.help_topic_title)).getText().toString());

        // The first press returns from the topic to the list; the two presses after it must end
        // with the panel collapsed, read only once settle has run.
        home.onBackPressed();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.help_container) instanceof HelpListFragment);
        home.onBackPressed();
        idle();
        home.onBackPressed();
        settle(home);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel(home).getPanelState());
    }

    @Test
    public void aboutOpensTheTerms() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRow(home, "About");
        home.findViewById(R.id.about_terms).performClick();
        // getNextStartedActivity removes the recorded intent, which then builds
        // TermsPolicyActivity the way the app would launch it.
        Intent terms = shadowOf(home).getNextStartedActivity();
        assertEquals(TermsPolicyActivity.class.getName(), terms.getComponent().getClassName());
        TermsPolicyActivity page = Robolectric.buildActivity(TermsPolicyActivity.class, terms).setup().get();
        assertEquals(app.getString(R.string.terms_title), ((TextView) page.findViewById(R.id.actionBarTitleTextView)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.terms_textview)).getText().toString().startsWith("Terms of service"));
    }

    @Test
    public void exitAndLogout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back press only shows the exit toast and leaves home running; only a second
        // press finishes it.
        home.onBackPressed();
        assertEquals(app.getString(R.string.home_click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A fresh activity for each case, because the previous one is already finishing.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRow(home, "Close app");
        assertTrue(home.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tapRow(home, "Logout");
        assertNull(ClientProfile.getStoredUserEmail());
        assertEquals(SplashActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logcatRowSendsTheCollectedLog() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The logcat row is triggered through onRowSelected directly, with a null view, instead of
        // through tapRow.
        home.onRowSelected(R.string.left_menu_item_logcat, null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT; its stream extra must hold a
        // list of attachments.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertTrue(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM) instanceof ArrayList);
    }

    @Test
    public void backToAppLinkOpensManageAccount() {
        // No active network is reported while the splash handles the link, which carries a browser
        // source extra.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("iolovpn://back-to-app")).putExtra("source", "browser");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent forwarded = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), forwarded.getComponent().getClassName());
        // Home is built from the forwarded intent so the link's data reaches it; idle lets the
        // fragment transaction run before the tag is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, forwarded).setup().get();
        idle();
        assertEquals("AccountFragment", shownFragment(home).getTag());
    }

    @Test
    public void aPasswordChangedElsewhereTakesTheUsageScreenBackToRegistration() {
        // Keeps the response stored at sign-in; the wait below compares by reference, so it ends
        // once home has stored a new response object.
        ProfileResponse before = ProfileStorage.getLastProfileResponse();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ProfileStorage.getLastProfileResponse() != before);
        // Changed only after home's profile load has finished, so home opens normally and only the
        // Usage screen's request uses the new value.
        ClientProfile.storeEncryptedPassword("changed elsewhere");
        tapRow(home, "Usage");
        // Home finishes asynchronously, so the test waits for it before checking the registration
        // intent and the cleared email.
        waitFor(home::isFinishing);
        assertEquals(RegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(ClientProfile.getStoredUserEmail());
    }

    private static void tapRow(HomeActivity home, String title) {
        // Rows are the children of the left menu's first child; a row matches only on exact title
        // text and only while enabled, and the first match wins.
        ViewGroup rows = (ViewGroup) ((ViewGroup) home.findViewById(R.id.left_menu)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.row_title)).getText().toString()) && row.isEnabled()) {
                row.performClick();
                // Runs posted work, such as the fragment transaction a row starts, before the
                // caller asserts.
                idle();
                return;
            }
        }
        // A title that is missing or only on disabled rows fails the test instead of silently
        // doing nothing.
        throw new AssertionError("no row " + title);
    }

    /** Draws frames while time passes, so that the panel's slide runs to its end. */
    private static void settle(HomeActivity home) {
        View root = home.getWindow().getDecorView();
        // One ARGB_8888 bitmap of the decor view's size is reused for every draw; the view must
        // already be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Forty steps of 20 ms advance the main looper 800 ms in all, drawing once after each
        // step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
    }

    private static Fragment shownFragment(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static SlidingUpPanelLayout panel(HomeActivity home) {
        return home.findViewById(R.id.sliding_layout);
    }

    /** Registers this device for user@example.com and stores what registration stores. */
    private void signIn() {
        ClientProfile.storeUserEmail("user@example.com");
        // A separate SpiceManager runs the registration calls outside any activity and is told to
        // stop once the response has arrived.
        SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(app);
        // A one-element array lets the listener hand the response out of the anonymous class; the
        // wait below polls it.
        BaseResponse[] done = new BaseResponse[1];
        spiceManager.execute(new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
            @Override
            public BaseResponse loadDataFromNetwork() {
                // The calls run in order inside one request: the encrypted password is stored
                // before register, which reads it back from ClientProfile.
                ClientProfile.storeEncryptedPassword(getService().encryptPassword(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), "secret123").getEncryptedPassword());
                ClientProfile.setDictionary(new Gson().toJson(getService().dictionaryNew(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), "brand_params")));
                return getService().register(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(),
                        ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID(), "Tablet");
            }
        }, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                // Any failure aborts setUp, so no test runs without a registered device.
                throw new AssertionError(e);
            }

            @Override
            public void onRequestSuccess(BaseResponse response) {
                done[0] = response;
            }
        });
        waitFor(() -> done[0] != null);
        spiceManager.shouldStop();
    }
}
