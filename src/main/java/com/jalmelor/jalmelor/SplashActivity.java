/*
 * Splash screen that waits for permissions and then routes the user to the intro, setup or home
 * screen. Once permissions are granted it may stop a service, checks connectivity off the main
 * thread and calls decideNextScreen. With stored credentials and a network, it requests the
 * profile, stores it, starts the VPN and navigates once the rest of a 1.5 s splash delay has
 * passed. The navigated flag ties these asynchronous paths together: launchScreen sets it so only
 * the first route wins; onStop and back also set it, and onStart clears it. If the check reports
 * no connectivity, a dialog offers to open a browser, continue anyway or retry.
 */
package com.jalmelor.jalmelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.intro.IntroActivity;
import com.jalmelor.services.InitRequestHelper;
import com.jalmelor.services.app.ConnectivityChecker;
import com.jalmelor.services.app.DebugFlags;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.prefs.ServicesPreferenceStorage;
import com.jalmelor.services.services.GetServicesRequest;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ErrorReporter;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.PurchasesStorageHelper;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

import config.ActivityResolver;
import config.AppConfig;
import logging.Logger;
import app.ui.PermissionActivity;
import network.NetworkChangeVpnController;
import app.vpn.ServiceStopper;
import app.vpn.VpnStatus;

public class SplashActivity extends PermissionActivity {
    private static final String TAG = SplashActivity.class.getSimpleName();

    private Handler handler;

    /**
     * Destination codes accepted by launchScreen; any other value makes it throw
     * IllegalArgumentException.
     */
    private final int destinationIntro = 1;

    private final int destinationSetup = 2;

    private final int destinationHome = 3;

    /**
     * True once a screen has been launched or the activity is stopping or backed out;
     * launchScreen, and the task's onPostExecute, do nothing while it is set.
     */
    private boolean navigated = false;

    /**
     * Set in onStart and read by the profile callback to work out how much of the splash delay
     * remains.
     */
    private long startTimeMillis;

    /**
     * The connection error dialog while it is showing, otherwise null; it keeps
     * showConnectionErrorDialog from stacking a second one.
     */
    private AlertDialog dialog;

    /**
     * Without stored credentials the config picks intro or setup. With credentials, having no
     * network or already being connected goes straight home, since only the online, not-connected
     * case needs a fresh profile.
     */
    private void decideNextScreen() {
        if (ProfileRequestHelper.noCredentialsStored()) {
            if (AppConfig.getInstance().shouldShowIntro()) {
                launchScreen(destinationIntro);
            } else {
                launchScreen(destinationSetup);
            }
        } else {
            if (!NetworkUtilities.isNetworkConnected(JalmeLorApplication.getAppContext())) {
                launchScreen(destinationHome);
            } else {
                if (VPNServersStorageHelper.isReallyConnected(JalmeLorApplication.getAppContext())) {
                    launchScreen(destinationHome);
                } else {
                    requestProfile();
                }
            }

        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, SplashActivity.class);
    }

    /**
     * Builds the route intent and carries over the launching intent's extras, data and action, so
     * whatever this splash was opened with reaches the destination.
     */
    private void launchScreen(int where) {
        if (navigated) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (where == destinationIntro) {
            // Purchase flags are cleared only on the intro route.
            PurchasesStorageHelper.clearPurchaseFlags();
            intent.setClass(this, IntroActivity.class);
        } else if (where == destinationSetup) {
            intent.setClass(this, ActivityResolver.getInstance().getSetupActivityClass());
        } else if (where == destinationHome) {
            intent.setClass(this, HomeActivity.class);
        } else {
            throw new IllegalArgumentException("Unknown activity");
        }
        // copy all extras
        if (getIntent()!=null) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            if (getIntent().getData() != null) {
                intent.setData(getIntent().getData());
            }
            if (getIntent().getAction() != null) {
                intent.setAction(getIntent().getAction());
            }
        }
        // Set before starting the activity, so a delayed runnable or a finishing task that fires
        // later cannot launch a second screen.
        navigated = true;
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("OnCreate");
        setContentView(R.layout.activity_splash);
        // Created on the main thread here; the profile callbacks post their delayed navigation on
        // it.
        handler = new Handler();

        // Tablets are locked to sensor landscape; every other device gets portrait.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            PermissionActivity.applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.info("OnCreate oni");
    }

    /**
     * Dismisses the given dialog if there is one and always clears the field, so a later failed
     * check can show a fresh dialog.
     */
    private void dismissDialog(DialogInterface dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
        this.dialog = null;
    }

    /**
     * The result goes to profileListener, which either navigates or schedules another decision.
     */
    private void requestProfile() {
        getSpiceManager().execute(new ProfileRequestHelper.ProfileRequest(true), profileListener);
    }

    private void refreshServices() {
        // refresh servers in case they are outdated
        ServicesPreferenceStorage servicesStorage = PWFServicesPreferencesStorage.getInstance();
        long servicesTimeStamp = servicesStorage.loadServicesUpdateTimestamp();
        long elapsedTime = System.currentTimeMillis() - servicesTimeStamp;
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. For example, a timestamp stored 25 hours
        // ago gives 90,000,000 ms elapsed, so a services request is sent; one from an hour ago
        // sends nothing.
        if (elapsedTime > 24 * 60 * 60 * 1000) {
            getSpiceManager().execute(new GetServicesRequest(servicesStorage), new GetServicesRequest.PendingServicesRequestListener());
        }
    }

    private final InitRequestHelper.PendingInitRequestListener initListener = new InitRequestHelper.PendingInitRequestListener();

    /**
     * Callback for <code>requestProfile()</code>
     */
    private final ProfileRequestHelper.ProfilePendingRequestListener profileListener = new ProfileRequestHelper.ProfilePendingRequestListener()
    {
        @Override
        public void onRequestFailure(SpiceException spiceException)
        {
            // Only a network failure is retried. After 5 s the whole decision runs again and may
            // request the profile again. Other failures open home with the stored credentials, as
            // the decision does without a network.
            if (spiceException instanceof NoNetworkException)
            {
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run()  {
                        decideNextScreen();
                    }
                }, 5000);
            }
            else
            {
                launchScreen(destinationHome);
            }
            // Every failure is reported, whichever branch ran.
            ErrorReporter.logVpnError(spiceException);
        }

        @Override
        public void onRequestSuccess(final ProfileResponse response)
        {
            if (response != null)
            {
                ProfileStorage.setLastProfileResponse(response);
                final long SPLASH_DELAY = 1500;
                // For example, a response 400 ms after onStart leaves 1100 ms to wait; one after
                // 2000 ms gives -500, which is clamped to 0 so navigation is posted at once.
                long remainTime = SPLASH_DELAY - (System.currentTimeMillis() - startTimeMillis);
                if (DebugFlags.DEBUG_SPLASH_ACTIVITY){
                    Log.d(TAG, "Do we fit into splash screen delay? Remain time: " + remainTime+"ms");
                }
                if (remainTime < 0) {
                    remainTime = 0;
                }
                // The VPN is started right away; only the screen change waits for the remaining
                // delay.
                NetworkChangeVpnController.startVpn(JalmeLorApplication.getAppContext());
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A profile that still needs registration goes to intro or setup by the
                        // same config rule as having no credentials.
                        if (ProfileRequestHelper.needToRegister(response)) {
                            if (AppConfig.getInstance().shouldShowIntro()) {
                                launchScreen(destinationIntro);
                            } else {
                                launchScreen(destinationSetup);
                            }
                        } else {
                            launchScreen(destinationHome);
                        }
                    }
                }, remainTime);
            }
        }
    };

    /**
     * Starts the routing flow: an optional service stop first, then either the background
     * connectivity check or, with no network, a direct decision.
     */
    @Override
    protected void onPermissionsGranted() {
        if (AppConfig.getInstance().shouldStopService()) {
            new ServiceStopper().stop(this);
        }

        if (NetworkUtilities.isNetworkConnected(JalmeLorApplication.getAppContext())) {
            new ConnectivityCheckTask().execute();
        } else {
            decideNextScreen();
        }

    }

    /**
     * Runs the connectivity check off the main thread and acts on it in onPostExecute. When
     * VpnStatus already has a state timestamp, the check is skipped and offline stays false, so
     * routing goes ahead.
     */
    private class ConnectivityCheckTask extends AsyncTask<Void, Void, Void> {
        private boolean offline;
        @Override
        protected Void doInBackground(Void... params) {
            if (VpnStatus.hasStateTimestamp()) {
                return null;
            }
            synchronized (this) {
                offline = !ConnectivityChecker.checkConnectivitySync(this);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // The activity may have navigated, been stopped or been backed out while the check
            // ran.
            if (navigated) {
                return;
            }
            if (offline)
            {
                showConnectionErrorDialog();
            }
            else
            {
                decideNextScreen();
                // The services refresh runs only when credentials are stored.
                if (!ProfileRequestHelper.noCredentialsStored())
                {
                    // no need to refresh if not logged in
                    refreshServices();
                }
            }
        }
    }

    /**
     * Not cancelable, so only its three buttons close it. Open browser shows a web page, cancel
     * routes anyway, and retry runs a new check.
     */
    private void showConnectionErrorDialog()
    {
        if (dialog != null) {
            return;
        }
        dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.error_wifi_authorization_dialog_title))
                .setMessage(getString(R.string.error_wifi_authorization_dialog_text, getString(R.string.app_name)))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.dialog_open_browser), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        String url = "https://www.google.com";
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                        dismissDialog(dialog);
                    }
                }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            decideNextScreen();
                            dismissDialog(dialog);
                        }
                    }).setNeutralButton(getString(R.string.dialog_retry), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        new ConnectivityCheckTask().execute();
                        dismissDialog(dialog);
                    }
                }).create();

        // Together with setCancelable(false), this keeps a tap outside the dialog from closing it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Marks the splash as done so callbacks still pending after back cannot open another
        // screen.
        super.onBackPressed();
        navigated = true;
    }

    @Override
    protected void onStart() {
        Logger.info("OnCreate OnStart");
        super.onStart();
        // Cleared on every start so a restarted splash can route again, and the splash delay is
        // measured from this start.
        navigated = false;
        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        // Stops callbacks that arrive while the activity is stopped from navigating, and removes
        // any open error dialog.
        navigated = true;
        dismissDialog(dialog);
        super.onStop();
    }

    private Handler getHandler() {
        return handler;
    }

}
