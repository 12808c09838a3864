/*
 * Exercises the path from SplashActivity through IntroActivity and RegistrationActivity to
 * HomeActivity under Robolectric, with the backend started from a JSON data file before each test
 * and stopped after it. Permissions are granted per test through grant, so a test that skips it
 * sees the permission disclosure instead; goOffline removes the active network. signIn fills in
 * both registration steps, waiting for the password step to appear, and errorMessage reads the
 * text of the error dialog being shown. Requests complete asynchronously, so most checks first
 * poll the main looper through waitFor.
 */
package com.jalmelor.jalmelor;

import static launch.MainLooper.idle;
import static launch.MainLooper.waitFor;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.iolo.vpn.R;
import com.jalmelor.jalmelor.intro.IntroActivity;
import com.jalmelor.jalmelor.registration.RegisterEdit;
import com.jalmelor.jalmelor.registration.RegistrationActivity;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.utilities.ProfileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendStub;

/**
 * The launch flow: splash routing, intro, registration against the backend stand-in, up to home.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    private BackendStub backend;
    private Application app;

    @Before
    public void setUp() {
        backend = BackendStub.start("stubs/backend-data.json");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withoutCredentialsTheSplashShowsTheIntroThenRegistration() {
        grant();
        goOffline();
        // With no stored credentials and no network, the splash's first started activity must be
        // the intro.
        Intent intro = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(3);
        idle();
        activity.findViewById(R.id.intro_start_button).performClick();
        assertEquals(RegistrationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineDialogCancelGoesOnWithTheDecision() {
        grant();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after asynchronous work, hence the wait; pressing its negative
        // button must not stop the routing to the intro.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.error_wifi_authorization_dialog_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedLocationPermissionClosesTheSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.permission_error), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // A denied permission must start no activity at all.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        // Back on the disclosure denies it too.
        SplashActivity dismissed = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(dismissed.isFinishing());
    }

    @Test
    public void registrationKeepsOneEmailStepWhenRecreated() {
        grant();
        ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
        // Recreating must not add a second email-step fragment beside the one restored with the
        // activity.
        controller.recreate();
        idle();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> "RegisterEmailFragment".equals(fragment.getTag())).count());
    }

    @Test
    public void anInvalidEmailIsRefusedBeforeAnyRequest() {
        grant();
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        submitEmail(activity, "not-an-email");
        assertEquals(app.getString(R.string.InvalidEmailErrorMessage), errorMessage(activity));
        // Nothing is stored for an invalid address, showing the check stops registration before it
        // goes further.
        assertEquals(null, ClientProfile.getStoredUserEmail());
    }

    @Test
    public void aNewDeviceIsRegisteredAndHomeOpens() {
        grant();
        RegistrationActivity activity = signIn("secret123");
        // peek leaves the intent queued so the next line can take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ClientProfile.getDictionary().contains("productName"));
        // Home built from that intent stays open because registration stored an email.
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void withStoredCredentialsTheSplashAsksForTheProfileThenOpensHome() {
        grant();
        // Registration stores the credentials that the splash later finds.
        RegistrationActivity registration = signIn("secret123");
        waitFor(() -> shadowOf(registration).peekNextStartedActivity() != null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each poll advances the looper 100 ms so delayed work in the splash can run before the
        // started activity is checked.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0712", ProfileStorage.getLastProfileResponse().getCode());

        // A profile request that the backend leaves unanswered opens home too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // With the backend stopped, the profile request gets no answer.
        backend.stop();
        SplashActivity unanswered = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checks isShowing because the earlier splash's dialog would already satisfy a plain null
        // check.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(unanswered).peekNextStartedActivity() != null;
        });
        assertEquals(HomeActivity.class.getName(), shadowOf(unanswered).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordIsClearedAndReported() {
        grant();
        RegistrationActivity activity = signIn("wrong-password");
        // The error dialog is added as a fragment asynchronously, so the test waits for its tag.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment") != null);
        assertEquals(app.getString(R.string.register_password_incorrect), errorMessage(activity));
        assertEquals("", ((RegisterEdit) activity.findViewById(R.id.login_password)).getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeWithoutAStoredEmailGoesBackToRegistration() {
        grant();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No sign-in happened in this test, so no email is stored and home finishes during setup.
        assertTrue(home.isFinishing());
        assertEquals(RegistrationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Signs user@example.com in from this new device, as a person fills in both registration steps. */
    private RegistrationActivity signIn(String password) {
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        submitEmail(activity, "user@example.com");
        // The password step appears only after the email step's request completes, so its views
        // are absent until then.
        waitFor(() -> activity.findViewById(R.id.login_password) != null);
        ((RegisterEdit) activity.findViewById(R.id.login_device)).setText("Tablet");
        ((RegisterEdit) activity.findViewById(R.id.login_password)).setText(password);
        // The click goes to the progress_button inside the continue button's layout, not to the
        // outer view.
        activity.findViewById(R.id.login_continue_button).findViewById(R.id.progress_button).performClick();
        return activity;
    }

    private static void submitEmail(RegistrationActivity activity, String email) {
        ((RegisterEdit) activity.findViewById(R.id.register_edit_email)).setText(email);
        activity.findViewById(R.id.register_submit_button).findViewById(R.id.progress_button).performClick();
        idle();
    }

    private static String errorMessage(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ErrorDialogFragment");
        // Reads the message view from the dialog of the fragment tagged ErrorDialogFragment; with
        // no such fragment shown, the cast result is null and this throws.
        return ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
    }

    private void grant() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, READ_PHONE_STATE);
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
