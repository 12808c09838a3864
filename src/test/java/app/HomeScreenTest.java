package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.BuyActivity;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.UpdateRequest;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.utilities.ProfileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    private final List<String> vpnCalls = new ArrayList<>();

    @Before
    public void setUp() {
        app = Screens.grantPermissions();
        starter = VpnState.getStarter();
        VpnState.setStarter(new VpnStarter() {
            public void startWithDelay(VpnController controller, long delay) {}
            public void start(Context context) {}
            public void requestPermission(FragmentActivity activity, int requestCode) { vpnCalls.add("start"); }
            public void cancel() { vpnCalls.add("stop"); }
            public void scheduleRestart(Context context, long delay) { vpnCalls.add("restart"); }
        });
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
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

        Screens.waitFor(() -> text(view, R.id.hybrid_home_status_header).equals(app.getString(R.string.home_status_expired_subscription)));
        assertTrue(view.findViewById(R.id.hybrid_home_scrollview).getHeight() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_status_action_button).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_right_expired_button).getVisibility());
        assertEquals(app.getString(R.string.home_upgrade_button), text(view, R.id.hybrid_home_left_expired_button));
        view.findViewById(R.id.hybrid_home_left_expired_button).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Screens.waitFor(() -> UpdateRequest.getStoredApplicationVersion() != null);
    }

    /** Behind the licence check: trial and paid profiles stored, no backend. */
    @Test
    public void trialAndPaidAccountsFollowTheConnection() {
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":1,\"account_type\":1,\"left_days\":2.6"));
        TellaVanFragment home = new TellaVanFragment();
        FragmentActivity activity = Screens.host(home);
        View view = home.requireView();
        View footer = view.findViewById(R.id.hybrid_home_footer);
        View action = view.findViewById(R.id.hybrid_home_status_action_button);

        assertEquals(app.getString(R.string.home_status_activate_encryption_button_title), text(view, action.getId()));
        assertEquals("Your free trial ends in 3 days", text(footer, R.id.footer_text));
        footer.findViewById(R.id.footer_button).performClick();
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        action.performClick();

        PWFServicesPreferencesStorage.getInstance().storeGetServicesResponse(
                new Gson().fromJson("{services:[{id:'100000',active:true}]}", GetServicesResponse.class));
        VpnStatus.setState(VpnStatus.ConnectionState.CONNECTED);
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_deactivate_encryption_button_title), text(view, action.getId()));
        assertEquals(View.GONE, footer.findViewById(R.id.footer_button).getVisibility());
        // Ad blocking is suspended while the VPN stays connected, and comes back with a restart of the VPN.
        assertEquals(app.getString(R.string.adb_activated), text(view, R.id.hybrid_home_adb_status));
        view.findViewById(R.id.hybrid_home_adb_suspender).performClick();
        assertEquals(app.getString(R.string.adb_suspended), text(view, R.id.hybrid_home_adb_status));
        view.findViewById(R.id.hybrid_home_adb_suspender).performClick();
        action.performClick();

        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":0,\"account_type\":1,\"left_days\":200"));
        VpnStatus.setState(VpnStatus.ConnectionState.DISABLED);
        VpnStatus.notifyListeners();
        assertEquals(app.getString(R.string.home_status_activate_encryption_button_title), text(view, action.getId()));
        assertEquals(View.GONE, footer.findViewById(R.id.footer_button).getVisibility());
        assertEquals(List.of("start", "restart", "stop"), vpnCalls);
    }

    @Test
    public void passwordPanelSubmitsAndRequestsAReset() {
        backend = BackendStub.start("stubs/backend-data.json");
        String email = Screens.signIn(app);
        String signedIn = ClientProfile.getStoredEncryptedPassword();
        ProfileStorage.setLastProfileResponse(Screens.profile("\"trial\":0,\"account_type\":1,\"left_days\":200"));
        PasswordChangeController.pendingBundle = new Bundle();
        PasswordChangeController.pendingBundle.putBoolean("BUNDLE_KEY_INCORRECT_PASSWORD", true);
        TellaVanFragment home = new TellaVanFragment();
        FragmentActivity activity = Screens.host(home);
        View view = home.requireView();
        EditText password = view.findViewById(R.id.hybrid_home_password_change_edit_text);
        View submit = view.findViewById(R.id.hybrid_home_password_change_continue_button).findViewById(R.id.progress_button);

        assertEquals(View.VISIBLE, view.findViewById(R.id.hybrid_home_password_change_edit).getVisibility());
        submit.performClick();
        assertEquals(app.getString(R.string.NeedPasswordErrorMessage), dialogText(activity, R.id.message));
        view.findViewById(R.id.hybrid_home_password_change_forgot_button).performClick();
        assertTrue(dialogText(activity, R.id.message).contains(email));

        password.setText("wrong1");
        submit.performClick();
        assertEquals(app.getString(R.string.incorrect_password_title), dialogText(activity, R.id.title_text));
        assertNotNull(PasswordChangeController.pendingBundle);

        ClientProfile.storeEncryptedPassword("outdated");
        password.setText(Screens.PASSWORD);
        submit.performClick();
        Screens.waitFor(() -> PasswordChangeController.pendingBundle == null);
        assertEquals(signedIn, ClientProfile.getStoredEncryptedPassword());
        assertEquals(View.GONE, view.findViewById(R.id.hybrid_home_password_change_edit).getVisibility());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A text of the error dialog once it shows; the dialog is then closed. */
    private static String dialogText(FragmentActivity activity, int id) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        Screens.waitFor(() -> fragments.findFragmentByTag("ErrorDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("ErrorDialogFragment");
        String text = ((TextView) dialog.requireDialog().findViewById(id)).getText().toString();
        dialog.dismiss();
        fragments.executePendingTransactions();
        return text;
    }
}
