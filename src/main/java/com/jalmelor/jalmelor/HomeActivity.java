/*
 * Hosts the signed-in home screen and decides which fragment fills fragment_container in response
 * to menu rows, menu actions, deep links and back presses. Every switch goes through
 * selectMenuItem, which collapses the sliding panel, sets the title and calls switchFragment or
 * replaceFragment. It also drives VPN start-up: it asks for consent with request code 0, and
 * onActivityResult starts the VPN when that consent returns RESULT_OK. Intent extras carry
 * one-shot work: start the VPN, go home, or show an error dialog once in onResume before the
 * intent is replaced.
 */
package com.jalmelor.jalmelor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.core.bean.FirstScreenNavigator;
import com.jalmelor.services.InitRequestHelper;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.VPNServersStorageHelper;

import app.account.AccountFragment;
import config.ActivityResolver;
import config.AppConfig;
import fonts.DeepLinkHandler;
import fonts.NavigationAction;
import app.tellavan.ConnectionStatusHelper;
import app.tellavan.TellaVanFragment;
import logging.Logger;
import menu.MenuAction;
import menu.MenuActionListener;
import com.jalmelor.usage.navigation.TabToggler;
import app.purchase.PurchaseActivity;
import app.ui2.SelectServerFragment;
import app.vpn.ServiceStopper;
import service.settings.ServiceSettingsFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import app.ui.AboutAndShareFragment;
import app.ui.AboutFragment;
import app.ui.ActivatingDialogFragment;
import app.ui.ErrorDialogFragment;
import app.ui.PermissionActivity;
import app.ui.RateAndShareFragment;
import app.usage2.StatusFragmentFactory;
import app.usage2.UsageFragmentFactory;
import app.usage2.UsageFragmentFactory2;
import app.vpn.VpnState;
import app.vpn.VpnStatus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Class HomeActivity is used as main activity and as container of all fragments.
 */

public class HomeActivity extends PurchaseActivity implements VpnStatus.StatusListener, MenuActionListener, TabToggler {
    /**
     * Set only in onCreate after a stored email is found; every link passed to handleDeepLink goes
     * through it.
     */
    private DeepLinkHandler deepLinkHandler;
    private ConnectionStatusHelper connectionStatusHelper;
    /**
     * Starts true, becomes false in onResume and true again in onPause, so onStatusChanged shows
     * the activating dialog only while the activity is in the foreground.
     */
    private boolean paused = true;
    /**
     * The fragment now in fragment_container; switchFragment, replaceFragment and onBackPressed
     * compare its tag, and "hybridFragment" means the home screen.
     */
    private Fragment currentFragment;
    /**
     * Read from the stored dictionary JSON in onCreate and null when the dictionary has no value;
     * used as the title for the home and sliding-panel entries.
     */
    private String productName;

    @Inject
    FirstScreenNavigator firstScreenNavigator;

    /**
     * Intent action that onResume answers with an ErrorDialogFragment built from
     * EXTRA_ERROR_MESSAGE_JSON.
     */
    public static final String ACTION_VPN_SHOW_ERROR = HomeActivity.class.getName() + "VPN_SHOW_ERROR";
    public static final String EXTRA_ERROR_MESSAGE_JSON = HomeActivity.class.getName() + "KEY_ERROR_MESSAGE_JSON";
    /**
     * Boolean extra read in onCreate, where the VPN start is posted one second later, and in
     * onNewIntent, where consent is requested at once.
     */
    public static final String EXTRA_START_VPN = HomeActivity.class.getName() + ".EXTRA_START_VPN";
    /**
     * Boolean extra read only in onNewIntent, where it switches back to the home fragment.
     */
    public static final String EXTRA_GO_TO_HOME = HomeActivity.class.getName() + ".EXTRA_GO_TO_HOME";
    /** Opens home to ask for the VPN consent and start the VPN, as EXTRA_START_VPN does. */
    public static final String EXTRA_REQUEST_PERMISSION = EXTRA_START_VPN;
    /**
     * Marks home opened after the server reported a changed or wrong password. The password panel comes from
     * PasswordChangeController.pendingBundle, not from this extra.
     */
    public static final String EXTRA_PASSWORD_ERROR = HomeActivity.class.getName() + ".EXTRA_PASSWORD_ERROR";

    /**
     * Set by the first back press on the home fragment and cleared two seconds later; a second
     * press while it is set leaves the activity.
     */
    private boolean exitPending = false;

    private void resetIntent() {
        // we only need the error intent once, after that we clear it
        setIntent(new Intent(getApplicationContext(), HomeActivity.class));
    }

    /**
     * Releases the status helper and stops the VPN service only if AppConfig asks for it.
     * finishAffinity then closes this activity and those below it in the task that share its
     * affinity.
     */
    private void exitApp() {
        connectionStatusHelper.release();
        if (AppConfig.getInstance().isStopServiceOnExit()) {
            new ServiceStopper().stop(HomeActivity.this.getApplicationContext());
        }
        finishAffinity();
    }

    private void clearExitPending() {
        exitPending = false;
    }

    /**
     * Marks the connection as wanted, then asks for VPN consent with request code 0;
     * onActivityResult starts the VPN when that request returns RESULT_OK.
     */
    private void startVpn() {
        VPNServersStorageHelper.setIsReallyConnected(JalmeLorApplication.getAppContext(), true);
        VpnState.getStarter().requestPermission(this, 0);
    }

    /**
     * Clears the stored profile and restarts at the splash screen with CLEAR_TOP and NEW_TASK,
     * then finishes this activity so back does not return here.
     */
    private void logout() {
        connectionStatusHelper.release();
        ClientProfile.clear();

        Intent intent = SplashActivity.createIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only BACK_TO_APP is acted on, by opening the account screen; any other action is ignored.
     */
    private void handleDeepLinkAction(NavigationAction action) {
        if (action == NavigationAction.BACK_TO_APP) {
            selectMenuItem(R.id.nav_manage_account);
        }
    }

    /**
     * Sends the init request through the spice manager; selectMenuItem calls this before showing
     * server selection.
     */
    private void requestInit() {
        InitRequestHelper.InitRequest spiceRequest = new InitRequestHelper.InitRequest(((JalmeLorApplication) getApplication()).getInitParamsProvider().getInitParams());
        getSpiceManager().execute(spiceRequest, new InitRequestHelper.PendingInitRequestListener());
    }

    /**
     * Shares the collected logcat URIs as several streams through a chooser;
     * FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read them.
     */
    private void sendLogcat() {
        ArrayList<Uri> logcat = ((JalmeLorApplication) getApplication()).collectLogcat();

        // Sets the file type
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");

        // Sets the Subject
        String subject = "Logcat";
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Sets the Description
        String body = "My device logcat output.";
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // Attaches the collected log file for the app the user picks
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, logcat);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, subject));
    }

    /**
     * Returns early when shouldShowCoachMark says no; otherwise the coach mark is marked shown
     * before it opens. The one-year flag needs all three conditions: trial not 1, account type not
     * 0, and more than 365 days left. So trial 0, type 2 and 400 days gives true, while 365 days
     * gives false.
     */
    private void showCoachMarks(final String coachMarkName) {
        if (!CoachMarksActivity.shouldShowCoachMark(this, coachMarkName)) return;

        ProfileResponse lastProfileResponse = ProfileStorage.getLastProfileResponse();
        boolean oneYearAccount = lastProfileResponse.getTrial() != 1 && lastProfileResponse.getAccount_type() != 0 && lastProfileResponse.getLeft_days() > 365;
        CoachMarksActivity.markCoachMarkShown(this, coachMarkName);
        startActivity(CoachMarksActivity.createIntent(coachMarkName, oneYearAccount, this));
    }

    /**
     * Takes a ready-made instance and does nothing if the tag is already current. If a fragment of
     * the same class is already held under the tag, it is reattached and newFragment is dropped;
     * otherwise newFragment is added. For example, returning to "StatusFragment" after leaving it
     * reattaches the old one.
     */
    private void replaceFragment(Fragment oldFragment, Fragment newFragment, final String tag) {
        if (oldFragment.getTag().equals(tag)) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Empties the back stack so that only the detach and add below remain; the pop is queued,
        // not run at once.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        // Detach the current fragment (do not destroy it)
        ft.detach(oldFragment);

        // Check if the fragment has already been instantiated
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment found under the tag but of another class is treated as absent, so a new one
        // is added under the same tag.
        if (fragment == null || fragment.getClass() != newFragment.getClass()) fragment = null;

        if (fragment == null) {
            // If not, add the newly created fragment to the container
            ft.add(R.id.fragment_container, newFragment, tag);
        } else {
            // Otherwise, reattach the fragment that has just been detached
            ft.attach(fragment);
            newFragment = fragment;
        }
        ft.commit();

        currentFragment = newFragment;
    }

    /**
     * Follows the same flow as replaceFragment but receives only a class. A new fragment is built
     * only when none of that class is held under the tag, so detached fragments keep their state
     * across menu switches.
     */
    private void switchFragment(Fragment oldFragment, final Class<?> newFragmentType, final String tag) {
        if (tag.equals(oldFragment.getTag())) return;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Detach the current fragment (do not destroy it)
        ft.detach(oldFragment);
        // Create or reattach the target fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null || fragment.getClass() != newFragmentType) fragment = null;

        if (fragment == null) {
            fragment = Fragment.instantiate(this, newFragmentType.getName());
            ft.add(R.id.fragment_container, fragment, tag);
        } else {
            ft.attach(fragment);
        }
        ft.commit();
        currentFragment = fragment;
    }

    /**
     * Returns true only when the intent has both extras and a data URI; an intent with a URI but
     * no extras is not handled here.
     */
    public boolean handleIntentDeepLink() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Logger.info("checkDeepLink, i.getExtras(): %s", intent.getExtras());
            Uri deepLinkUri = intent.getData();
            Logger.info("checkDeepLink, uri: %s", deepLinkUri);

            if (deepLinkUri != null) {
                String url = deepLinkUri.toString();
                Logger.info("checkDeepLink, link: %s", url);

                handleDeepLink(url);
                return true;
            }
        }

        return false;
    }

    /**
     * A null or empty link returns false without touching deepLinkHandler; any other link returns
     * true whether or not the handler acts on it.
     */
    public boolean handleDeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) return false;
        deepLinkHandler.handle(deepLink, action -> this.handleDeepLinkAction(action));
        return true;
    }

    /**
     * Adds the home fragment under "hybridFragment" without detaching anything, which suits only
     * an empty container; later switches to home find it by that tag.
     */
    public void showHybridFragment() {
        currentFragment = new TellaVanFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, currentFragment, "hybridFragment").commit();
    }

    /**
     * While the panel is expanded, a request for the panel does nothing and any other id collapses
     * it first. Each entry then sets the title and changes the fragment; an unknown id, such as 0,
     * affects only the panel.
     */
    public void selectMenuItem(int id) {
        final SlidingUpPanelLayout slidingUpPanel = findViewById(R.id.sliding_layout);
        SlidingUpPanelLayout.PanelState panelState = slidingUpPanel.getPanelState();

        if (panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            if (id == R.id.nav_slidingup) return;
            collapsePanel();
        }

        switch (id) {
            case R.id.nav_home:
                setTitleText(productName);
                switchFragment(currentFragment, TellaVanFragment.class, "hybridFragment");
                break;
            case R.id.nav_slidingup:
                setTitleText(productName);
                slidingUpPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                break;
            case R.id.nav_status:
                setTitleText(getString(R.string.left_menu_item_status));
                replaceFragment(currentFragment, StatusFragmentFactory.newInstance(), "StatusFragment");
                showCoachMarks(CoachMarksActivity.COACH_MARKS_STATUS);
                break;
            case R.id.nav_status_and_usage:
                // Phones show the usage screen and break before the coach marks, so only tablets
                // reach showCoachMarks here, with the combined status and usage screen.
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    setTitleText(getString(R.string.left_menu_item_usage));
                    replaceFragment(currentFragment, UsageFragmentFactory2.create(), "UsageFragment");
                    break;
                } else {
                    setTitleText(getString(R.string.left_menu_item_status_and_usage));
                    replaceFragment(currentFragment, UsageFragmentFactory.newInstance(), "StatusAndUsageFragment");
                }
                showCoachMarks(CoachMarksActivity.COACH_MARKS_STATUS);
                break;
            case R.id.nav_server_selection:
                setTitleText(getString(R.string.left_menu_item_server_location));
                // The init request is only fired; the fragment switch does not wait for its
                // answer.
                requestInit();
                switchFragment(currentFragment, SelectServerFragment.class, "ServerSelectFragment");
                break;
            case R.id.nav_manage_account:
                setTitleText(getString(R.string.left_menu_item_manage_account));
                switchFragment(currentFragment, AccountFragment.class, "AccountFragment");
                if (!ApplicationVersionConfig.isAOL())
                    showCoachMarks(CoachMarksActivity.COACH_MARKS_ACCOUNT);
                break;
            case R.id.nav_rate:
                setTitleText(getString(R.string.left_menu_item_rate_and_share));
                switchFragment(currentFragment, RateAndShareFragment.class, "RateAndShareFragment");
                break;

            case R.id.nav_service_settings:
                setTitleText(getString(R.string.left_menu_item_service_settings));
                switchFragment(currentFragment, ServiceSettingsFragment.class, "ServiceSettingsFragment");
                break;

            case R.id.nav_about:
                if (!getResources().getBoolean(R.bool.isTablet)) {
                    setTitleText(getString(R.string.left_menu_item_about));
                    switchFragment(currentFragment, AboutFragment.class, "AboutFragment");

                } else {
                    setTitleText(getString(R.string.left_menu_item_about_and_share));
                    switchFragment(currentFragment, AboutAndShareFragment.class, "AboutAndShareFragment");
                }
                break;

            case R.id.nav_exit:
                exitApp();
                break;
            case R.id.nav_logout:
                logout();
                break;
            default:

        }

    }

    /**
     * getLastKnownLocation throws SecurityException without location permission, which onCreate
     * catches; it can also return null when the provider has no fix.
     */
    public void storeLastLocation() {
        LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        ClientProfile.storeLocation(location);
    }

    /**
     * Runs on each VPN status change and once from onCreate. It shows the dialog only while not
     * paused and while the state is REQUEST_CONFIG or CONNECTING.
     */
    @Override
    public void onStatusChanged() {
        boolean showDialog = !paused &&
                (VpnStatus.getState() == VpnStatus.ConnectionState.REQUEST_CONFIG ||
                        VpnStatus.getState() == VpnStatus.ConnectionState.CONNECTING);
        if (showDialog) {
            Logger.debug("show activating dialog for state: %s", VpnStatus.getState());
            ActivatingDialogFragment.showDialog(getSupportFragmentManager(), "ActivatingDialogFragment");
        }
    }

    @Override
    public void onMenuAction(MenuAction action) {
        switch (action) {
            case SERVER_LOCATION:
                selectMenuItem(R.id.nav_server_selection);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the VPN consent asked for in startVpn and onNewIntent; the VPN starts
        // only on RESULT_OK, and other codes go to the superclass.
        if (requestCode == 0) {
            Logger.info("onActivityResult, PREPARE_VPN_SERVICE");
            if (resultCode == RESULT_OK) {
                VpnState.getStarter().start(this);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed gets the first chance. Away from home, back returns to home. On home,
        // the first press shows a toast and arms exitPending for 2000 ms, and a second press
        // within that window runs the default back action.
        if (!handleBackPressed()) {
            if (!"hybridFragment".equals(currentFragment.getTag())) {
                selectMenuItem(R.id.nav_home);
            } else {
                if (exitPending)
                    super.onBackPressed();
                else {
                    exitPending = true;
                    Toast.makeText(this, getString(R.string.home_click_to_exit), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(this::clearExitPending, 2000);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection and navigator setup run before super.onCreate and before the email check, so
        // the navigator is ready when navigateToFirstScreen is called below.
        JalmeLorApplication.appComponent.inject(this);
        firstScreenNavigator.setCurrentActivity(this);
        firstScreenNavigator.setRegistrationActivityClass(ActivityResolver.getInstance().getRegistrationActivityClass());

        super.onCreate(savedInstanceState);

        String userEmail = ClientProfile.getStoredUserEmail();
        // With no stored email, the first screen is shown and the rest of setup is skipped,
        // leaving connectionStatusHelper and deepLinkHandler null.
        if (userEmail == null || userEmail.isBlank()) {
            firstScreenNavigator.navigateToFirstScreen();
            return;
        }

        connectionStatusHelper = new ConnectionStatusHelper(this);

        // If location permission is missing, the SecurityException triggers a request with code 0,
        // and onRequestPermissionsResult stores the location once permission is granted.
        try {
            storeLastLocation();
        } catch (SecurityException e) {
            // Try to ask for permission
            Logger.warn(e);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        }

        Gson gson = new Gson();
        // The dictionary is kept as JSON and parsed here on each creation.
        DictionaryNewResponse dictionaryResponse = gson.fromJson(ClientProfile.getDictionary(), DictionaryNewResponse.class);
        productName = dictionaryResponse.getValue() == null ? null : dictionaryResponse.getValue().getProductName();

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            PermissionActivity.applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }

        // The VPN start is posted one second later on the main looper rather than run inside
        // onCreate.
        if (getIntent().getBooleanExtra(EXTRA_START_VPN, false))
            new Handler(getMainLooper()).postDelayed(this::startVpn, 1000);

        deepLinkHandler = new DeepLinkHandler();
        // Removed again in onDestroy.
        VpnStatus.addListener(this);

        onStatusChanged();
        showCoachMarks(CoachMarksActivity.COACH_MARKS_HOME);


        // Check that the activity is using the layout version with the fragment_container FrameLayout
        if (findViewById(R.id.fragment_container) != null) {

            // However, an instance of this fragment has been created,
            if (savedInstanceState != null) {
                // On restore, the fragment manager has already brought the fragment back, so it is
                // only looked up, and onCreate returns before the deep-link and title steps below.
                currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                return;
            }

            showHybridFragment();
        }

        handleIntentDeepLink();

        setTitleText(productName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VpnStatus.removeListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.verbose("OnCreate OnNI");
        // Replaces the stored intent so onResume and handleIntentDeepLink read the new one.
        setIntent(intent);
        Logger.info("onNewIntent");
        if (intent.getBooleanExtra(EXTRA_GO_TO_HOME, false)) {
            Logger.info("onNewIntent, EXTRA_GO_TO_HOME");
            selectMenuItem(R.id.nav_home);
        }
        // Unlike onCreate, the consent request runs at once here, with no delay.
        if (intent.getBooleanExtra(EXTRA_START_VPN, false)) {
            Logger.info("onNewIntent, EXTRA_START_VPN");
            VPNServersStorageHelper.setIsReallyConnected(JalmeLorApplication.getAppContext(), true);
            VpnState.getStarter().requestPermission(this, 0);
        }

        handleIntentDeepLink();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Shares request code 0 with the VPN consent. The location is stored only when exactly one
        // permission was asked, it is coarse location, and it was granted.
        if (requestCode != 0) return;

        if (permissions.length == 1 &&
                Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[0]) &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED)
            storeLastLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        if (getIntent() == null) {
            return;
        }

        // An intent relaunched from history is neither acted on nor reset, so an old error is not
        // shown again. Otherwise the error dialog shows at most once, because resetIntent then
        // swaps in a plain intent.
        int flags = getIntent().getFlags();
        if (!isLaunchedFromHistory(flags)) {
            if (ACTION_VPN_SHOW_ERROR.equals(getIntent().getAction())) {
                String json = getIntent().getStringExtra(EXTRA_ERROR_MESSAGE_JSON);
                ErrorDialogFragment.newInstanceWithMessage(json, getString(R.string.unknown_server_or_invalid_response_error_text))
                        .show(getSupportFragmentManager(), "ErrorDialogFragment");
            }
            resetIntent();
        }
    }

    @Override
    protected void onRowSelected(int titleId, Integer icon) {
        if (icon != null) {
            // Each row's icon is the drawable named like the menu id it stands for
            selectMenuItem(getResources().getIdentifier(getResources().getResourceEntryName(icon), "id", getResources().getResourcePackageName(icon)));
        } else if (titleId == R.string.left_menu_item_logcat) {
            sendLogcat();
        }
    }

    /**
     * True when the task was relaunched from history, marked by
     * FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
     */
    private boolean isLaunchedFromHistory(int intentFlags) {
        return (intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }
}
