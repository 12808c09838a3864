/*
 * Robolectric tests of the home screen fragment and of the home activity. setUp swaps VpnState's
 * starter for one that records "start", "stop" and "restart" instead of touching the VPN, sets the
 * connection state to disabled and clears the pending password bundle, so each test begins with a
 * disabled VPN. tearDown puts the saved starter back. Tests either sign in against a BackendStub
 * or store a profile directly, then drive the screen with clicks and with VpnStatus changes
 * followed by notifyListeners, which the screen follows by redrawing.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.BuyActivity;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.services.InitRequestHelper;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.UpdateRequest;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.VPNServersStorageHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import org.strongswan.android.logic.CharonVpnService;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.tellavan.TellaVanFragment;
import app.ui.PasswordChangeController;
import app.vpn.VpnController;
import app.vpn.VpnStarter;
import app.vpn.VpnState;
import app.vpn.VpnStatus;
import backend.BackendStub;

/** The home screen by profile and VPN state, and its password panel, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private Application app;
    private BackendStub backend;
    private VpnStarter starter;
    /**
     * Order of the recorded starter calls; the trial test asserts the exact sequence.
     */
    private final List<String> vpnCalls = new ArrayList<>();

    @Before
    public void setUp() {
        app = Screens.grantPermissions();
        // Kept so tearDown can restore it and so the password test can run the real starter.
        starter = VpnState.getStarter();
        VpnState.setStarter(new VpnStarter() {
            // These two do nothing and record nothing, so only permission requests, cancels and
            // scheduled restarts show up in vpnCalls.
            public void startWithDelay(VpnController controller, long delay) {}
            public void start(Context context) {}
            public void requestPermission(FragmentActivity activity, int requestCode) { vpnCalls.add("start"); }
            public void cancel() { vpnCalls.add("stop"); }
            public void scheduleRestart(Context context, long delay) { vpnCalls.add("restart"); }
        });
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        // A static field, so clearing it keeps a value left by another test from carrying over.
        PasswordChangeController.pendingBundle = null;
    }

    @After
    public void tearDown() {
        VpnState.setStarter(starter);
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void expiredAccountOffersUpgradeAndTheVersionIsReported() {
        backend = BackendStub.start("stubs/backend-data.json");
        Screens.signIn(app);
        TellaVanFragment home = new TellaVanFragment();
        FragmentActivity activity = Screens.host(home);
        View view = home.requireView();

        // The expired header appears only once the profile request has answered, so the test polls
        // for it rather than asserting at once.
        Screens.waitFor(() -> text(view, R.id.hybrid_home_status_header).equals(app.getString(R.string.home_status_expired_subscription)));
        // A height above zero shows the scroll view was laid out and not collapsed.
        assertTrue(view.findViewById(R.id.hybrid_home_scrollview).getHeight() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_status_action_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_right_expired_button).getVisibility());
        assertEquals(app.getString(R.string.home_upgrade_button), text(view, R.id.hybrid_home_left_expired_button));
        view.findViewById(R.id.hybrid_home_left_expired_button).performClick();
        // The left expired-button, labelled upgrade, opens BuyActivity.
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The version report runs in the background, so the test waits until its stored version is
        // set.
        Screens.waitFor(() -> UpdateRequest.getStoredApplicationVersion() != null);
    }

    /** Behind the licence check: trial and paid profiles stored, no backend. */
    @Test
    public void trialAndPaidAccountsFollowTheConnection() {
        // left_days is 2.6, and the footer below reads "3 days", so the fraction is rounded to a
        // whole day (2.6 to 3).
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":1,\"account_type\":1,\"left_days\":2.6"));
        TellaVanFragment home = new TellaVanFragment();
        FragmentActivity activity = Screens.host(home);
        View view = home.requireView();
        View footer = view.findViewById(R.id.hybrid_home_footer);
        View action = view.findViewById(R.id.hybrid_home_status_action_button);

        // The action button's text is read through its own id, since it is itself a TextView.
        assertEquals(app.getString(R.string.home_status_activate_encryption_button_title), text(view, action.getId()));
        assertEquals("Your free trial ends in 3 days", text(footer, R.id.footer_text));
        footer.findViewById(R.id.footer_button).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With the VPN disabled, this tap calls requestPermission, recorded as "start".
        action.performClick();

        // A services list with one active service is stored before listeners are notified, so the
        // redraw after the connected state already sees it.
        PWFServicesPreferencesStorage.getInstance().storeGetServicesResponse(
                new Gson().fromJson("{services:[{id:'100000',active:true}]}", GetServicesResponse.class));
        // The state is set and then listeners are notified, which redraws the action button and
        // the footer.
        VpnStatus.setState(VpnStatus.ConnectionState.CONNECTED);
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_deactivate_encryption_button_title), text(view, action.getId()));
        assertEquals(View.GONE, footer.findViewById(R.id.footer_button).getVisibility());
        // Ad blocking is suspended while the VPN stays connected, and comes back with a restart of the VPN.
        assertEquals(app.getString(R.string.adb_activated), text(view, R.id.hybrid_home_adb_status));
        view.findViewById(R.id.hybrid_home_adb_suspender).performClick();
        assertEquals(app.getString(R.string.adb_suspended), text(view, R.id.hybrid_home_adb_status));
        // The second tap resumes ad blocking, and this is where "restart" enters vpnCalls.
        view.findViewById(R.id.hybrid_home_adb_suspender).performClick();
        // Tapping while connected calls cancel, recorded as "stop".
        action.performClick();

        // A paid profile with 200 days left: once the state is back to disabled, the action offers
        // to activate but the footer has no buy button.
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":0,\"account_type\":1,\"left_days\":200"));
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_activate_encryption_button_title), text(view, action.getId()));
        assertEquals(View.GONE, footer.findViewById(R.id.footer_button).getVisibility());
        // Exactly one call of each kind, in the order the taps made them.
        assertEquals(List.of("start", "restart", "stop"), vpnCalls);
    }

    /** The password was changed elsewhere, so this device still holds the previous one when it activates. */
    @Test
    public void passwordChangedElsewhereShowsThePanelOnActivate() throws Exception {
        backend = BackendStub.start("stubs/backend-data.json");
        // The real starter is restored so the activate tap actually starts the VPN service.
        VpnState.setStarter(starter);
        // A null prepare result means the VPN consent was given before, so no consent screen comes
        // between tap and start.
        ShadowVpnService.setPrepareResult(null);
        Screens.signIn(app, "user@example.com", "secret123");
        // Kept to check that entering the right password restores exactly this stored value.
        String signedIn = ClientProfile.getStoredEncryptedPassword();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The server list, as registration loads it.
        home.getSpiceManager().execute(new InitRequestHelper.InitRequest(((JalmeLorApplication) app).getInitParamsProvider().getInitParams()),
                new InitRequestHelper.PendingInitRequestListener());
        // Both the profile response and the server list must be stored before the activate tap can
        // start a connection.
        Screens.waitFor(() -> ProfileStorage.getLastProfileResponse().getStatus() != null && VPNServersStorageHelper.getStoredVPNList(app) != null);
        // Behind the licence check: the account's profile before it expired, so the home screen offers to activate.
        ProfileStorage.getLastProfileResponse().setCode(null);
        // Listeners are notified so the screen redraws for the profile with its code cleared.
        VpnStatus.notifyListeners();
        // The device now holds the encrypted form of a different password, which makes the start
        // fail authorization.
        ClientProfile.storeEncryptedPassword(encrypted("oldsecret1"));

        home.findViewById(R.id.hybrid_home_status_action_button).performClick();
        // Robolectric records started services without running them, so the test builds the VPN
        // service from the recorded intent and delivers one start command.
        Robolectric.buildService(CharonVpnService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The service starts an activity when authorization fails; that intent is delivered to the
        // paused home activity as a new intent, which brings up the error dialog.
        controller.pause().newIntent(shadowOf(app).getNextStartedActivity()).resume();
        // OK on the dialog has the stored password checked.
        assertEquals(app.getString(R.string.error_authorization), dialogText(home, R.id.message));
        View view = home.findViewById(R.id.hybrid_home_content);
        // The expected header is the password-changed description formatted with the value the
        // backend data supplies.
        String changed = app.getString(R.string.home_status_description_password_changed, "May 01, 2024");
        Screens.waitFor(() -> text(view, R.id.hybrid_home_status_description_header).equals(changed));
        assertEquals(View.VISIBLE, view.findViewById(R.id.hybrid_home_password_change_edit).getVisibility());

        // The clickable part of the continue button is its inner progress_button view.
        View submit = view.findViewById(R.id.hybrid_home_password_change_continue_button).findViewById(R.id.progress_button);
        // Submitting with the field empty gives the need-password error and does not send
        // anything.
        submit.performClick();
        assertEquals(app.getString(R.string.NeedPasswordErrorMessage), dialogText(home, R.id.message));
        view.findViewById(R.id.hybrid_home_password_change_forgot_button).performClick();
        // The forgot-password button reports reset instructions sent to the signed-in account's
        // address.
        assertEquals("Password reset instructions were sent to user@example.com.", dialogText(home, R.id.message));
        ((EditText) view.findViewById(R.id.hybrid_home_password_change_edit_text)).setText("secret123");
        submit.performClick();
        // A successful check clears the pending bundle; after that the stored encrypted password
        // matches the one from sign-in and the panel is hidden.
        Screens.waitFor(() -> PasswordChangeController.pendingBundle == null);
        assertEquals(signedIn, ClientProfile.getStoredEncryptedPassword());
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_password_change_edit).getVisibility());
    }

    /** The encrypted form of a password of user@example.com, as the backend stand-in makes it. */
    private String encrypted(String password) throws Exception {
        // Asks the BackendStub's encrypt endpoint directly so the stored value has the server's
        // format; the e-mail's at-sign is written as %40, while the password is appended as it is,
        // so it must contain only characters allowed in a query.
        try (InputStreamReader reader = new InputStreamReader(new URL(backend.url()
                + "mobile/licMobile?act=encrypt_password&email=user%40example.com&password=" + password).openStream(), StandardCharsets.UTF_8)) {
            // The answer is a JSON object whose encrypted_password field holds the value.
            return JsonParser.parseReader(reader).getAsJsonObject().get("encrypted_password").getAsString();
        }
    }

    private static String text(View parent, int id) {
        // Every id read this way must belong to a TextView or one of its subclasses, or the cast
        // fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A text of the error dialog once it shows; the dialog is then closed. */
    private static String dialogText(FragmentActivity activity, int id) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        // The dialog is added by a fragment transaction, so the test polls until a fragment with
        // its tag exists.
        Screens.waitFor(() -> fragments.findFragmentByTag("ErrorDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("ErrorDialogFragment");
        String text = ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
        // Dismissing and then running pending transactions removes the fragment right away;
        // otherwise the next dialogText call could find this old dialog under the same tag.
        dialog.dismiss();
        fragments.executePendingTransactions();
        return text;
    }
}
