/*
 * Runs a registration flow inside one fragment container. It starts with the email step, checks
 * and stores the submitted email, and requests the account profile. The reply routes to a
 * device-limit error, device registration, the sign-in screen or an error dialog, and a successful
 * registration queues init and services requests and opens the home screen. Fragments report back
 * through ProgressHost, kept in registrationListener while a request runs, and through
 * TooltipHost, used to close the email tooltip. The oldDevice and nonExistingAccount flags come
 * from the profile reply, survive recreation, and drive routing and the choice between register
 * and devName.
 */
package com.jalmelor.jalmelor.registration;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.services.InitRequestHelper;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.prefs.PWFServicesPreferencesStorage;
import com.jalmelor.services.services.GetServicesRequest;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.DictionaryNewResponse;
import com.jalmelor.services.services.pojo.EncryptPasswordResponse;
import com.jalmelor.services.services.pojo.GetServicesResponse;
import com.jalmelor.services.services.pojo.ProfileResponse;
import com.jalmelor.services.utilities.DeviceInfoUtil;
import com.jalmelor.services.utilities.ErrorReporter;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.network.NetworkUtilities;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.RequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import app.ui.ErrorDialogFragment;
import app.ui.PermissionActivity;

import java.util.List;

import keyboard.FrameLayoutProvider;
import keyboard.KeyboardVisibilityDetector;
import service.settings.ServicePreferences;

public class RegistrationActivity extends PermissionActivity
        implements FrameLayoutProvider {

    public interface ProgressHost {
        void showProgress();
        void hideProgress();
    }

    public interface TooltipHost {
        void hideTooltip();
    }

    private KeyboardVisibilityDetector keyboardListener;
    private boolean keyboardOpen;
    protected boolean nonExistingAccount;
    protected boolean oldDevice;
    /**
     * Holds the host passed to the latest submitEmail or registerDevice call. The response
     * callbacks call hideProgress on it, so it must be set before a request starts.
     */
    protected RegistrationActivity.ProgressHost registrationListener;

    private boolean isNetworkAvailable() {
        // The error dialog is shown here, so callers only need to return when this is false.
        boolean connected = NetworkUtilities.isNetworkConnected(JalmeLorApplication.getAppContext());
        if (!connected) {
            showErrorMessage(getString(R.string.InternetConnectivityError));
        }
        return connected;
    }

    private void hideEmailTooltip() {
        Fragment target = getSupportFragmentManager().findFragmentById(R.id.registration_fragment_container);
        // instanceof is false for a null fragment, so with an empty container nothing happens.
        if (target instanceof RegistrationActivity.TooltipHost) {
            ((RegistrationActivity.TooltipHost) target).hideTooltip();
        }
    }

    private void requestInit() {
        JalmeLorApplication app = (JalmeLorApplication) getApplication();
        getSpiceManager().execute(
                new InitRequestHelper.InitRequest(app.getInitParamsProvider().getInitParams()),
                new InitRequestHelper.PendingInitRequestListener());
    }

    private void requestServices() {
        getSpiceManager().execute(
                new GetServicesRequest(PWFServicesPreferencesStorage.getInstance()) {
                    @Override
                    public GetServicesResponse loadDataFromNetwork() {
                        GetServicesResponse response = super.loadDataFromNetwork();
                        for (GetServicesResponse.Service service : response.getServices()) {
                            // Only an entry whose id is the string "10" updates the auto state
                            // from its active flag; if several match, the last one wins.
                            if ("10".equals(service.getId())) {
                                ServicePreferences.setAutoState(service.getActive());
                            }
                        }
                        return response;
                    }
                },
                new GetServicesRequest.PendingServicesRequestListener());
    }

    protected void showNetworkError(SpiceException spiceException) {
        registrationListener.hideProgress();
        BaseResponse response = new BaseResponse();
        // Failures map to two codes: "9900" for a missing connection and "9901" for any other
        // network failure.
        if (spiceException instanceof NoNetworkException) {
            response.setMessage(getString(R.string.InternetConnectivityError));
            response.setCode("9900");
            showResponseError(response);
            return;
        }
        // General network problem fallback
        response.setMessage(getString(R.string.network_connection_error));
        response.setCode("9901");
        showResponseError(response);
    }

    @Override
    public FrameLayout getFrameLayout() {
        return (FrameLayout) findViewById(R.id.registration_frame_layout);
    }

    public void routeAfterProfile() {
        // Checked first, so an exceeded limit shows the error and neither registers the device nor
        // opens sign-in.
        if (ProfileRequestHelper.isDeviceLimitExceeded(oldDevice)) {
            showDeviceLimitError();
        } else if (ApplicationVersionConfig.isAOL()) {
            // A stored device name is preferred; otherwise the name comes from DeviceInfoUtil.
            String deviceName = ClientProfile.getStoredDeviceName() != null
                    ? ClientProfile.getStoredDeviceName()
                    : DeviceInfoUtil.getUserName(this);

            String email = ClientProfile.getStoredUserEmail();
            RegisterEmailFragment fragment = (RegisterEmailFragment) getSupportFragmentManager()
                    .findFragmentByTag("RegisterEmailFragment");
            // The stored email goes into registerDevice's password parameter, so with no stored
            // email registerDevice returns at once without a request.
            registerDevice(deviceName, email, fragment);
        } else {
            showSignInFragment();
        }
    }

    protected void markEmptyCode(ProfileResponse profileResponse) {
        // The code is blanked only for an account flagged as non-existing, which happens when the
        // profile code was "0015".
        if (nonExistingAccount) {
            profileResponse.setCode("");
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (focused == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    public boolean isNonExistingAccount() {
        return nonExistingAccount;
    }

    public boolean isOldDevice() {
        return oldDevice;
    }

    public boolean isValidEmail(CharSequence charSequence) {
        return charSequence != null && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }

    public void showResponseError(BaseResponse response) {
        // The response is serialized to JSON so the dialog can rebuild status, code and message
        // from one argument.
        ErrorDialogFragment.newInstanceWithJsonString(new Gson().toJson(response))
                .show(getSupportFragmentManager(), "ErrorDialogFragment");
    }

    public void showErrorMessage(String message) {
        ErrorDialogFragment.newInstance(message)
                .show(getSupportFragmentManager(), "ErrorDialogFragment");
    }

    protected void handleFailure(SpiceException spiceException) {
        showNetworkError(spiceException);
        // Profile failures come here; the registerDevice listener makes the same two calls inline.
        ErrorReporter.logVpnError(spiceException);
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the default back behaviour runs. Otherwise the tooltip is
        // closed before popping so it does not stay over the previous screen.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
            return;
        }
        hideEmailTooltip();
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_registration);
        // The tooltip is hidden only when the keyboard state actually changes; keyboardOpen keeps
        // the last known state for that comparison.
        this.keyboardListener = new KeyboardVisibilityDetector(this) {
            private void updateKeyboardState(boolean shown) {
                if (shown != keyboardOpen) {
                    hideEmailTooltip();
                }
                keyboardOpen = shown;
            }

            @Override
            protected void onKeyboardHidden() {
                updateKeyboardState(false);
            }

            @Override
            protected void onKeyboardShown(int keyboardHeight) {
                updateKeyboardState(true);
            }
        };
        this.keyboardListener.start();
        this.keyboardListener.setBroadcastEnabled(false);
        // On recreation the fragment manager restores the screens, so the email step is added only on
        // a fresh start.
        if (bundle == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This tag is what routeAfterProfile uses to find the email fragment.
            transaction.add(R.id.registration_fragment_container, new RegisterEmailFragment(), "RegisterEmailFragment");
            transaction.commit();
        }
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Tablets are fixed to sensor landscape, and other devices to portrait through the
        // PermissionActivity helper.
        if (getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            PermissionActivity.applyScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        }
        if (bundle != null) {
            // These read the keys written in onSaveInstanceState, defaulting to false.
            this.oldDevice = bundle.getBoolean("isOldDevice", false);
            this.nonExistingAccount = bundle.getBoolean("isNonExistingAccount", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.keyboardListener.stop();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("isOldDevice", this.oldDevice);
        bundle.putBoolean("isNonExistingAccount", this.nonExistingAccount);
    }

    protected void handleProfileResponse(ProfileResponse profileResponse) {
        // A "fail" status ends the flow here with the server's message and stops progress.
        if (profileResponse.getStatus().equals("fail")) {
            showResponseError(profileResponse);
            this.registrationListener.hideProgress();
            return;
        }
        // Stored for every reply that is not "fail", before the branches below can stop early.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putBoolean("has_password", profileResponse.getHas_password())
                .apply();
        // The code "0015" sets nonExistingAccount. oldDevice is reset and only set again below if
        // this device appears in the list.
        this.nonExistingAccount = "0015".equals(profileResponse.getCode());
        this.oldDevice = false;
        // Subscription builds stop on any status other than "success". Other builds stop only when
        // not from the store and the account is flagged non-existing.
        if (ApplicationVersionConfig.isSubscription()) {
            if (!"success".equals(profileResponse.getStatus())) {
                markEmptyCode(profileResponse);
                showResponseError(profileResponse);
                this.registrationListener.hideProgress();
                return;
            }
        } else if (!getResources().getBoolean(R.bool.is_from_store)
                && this.nonExistingAccount) {
            markEmptyCode(profileResponse);
            showResponseError(profileResponse);
            this.registrationListener.hideProgress();
            return;
        }
        List<ProfileResponse.Device> devices = profileResponse.getDevlist();
        if (devices.size() > 0) {
            String deviceID = ClientProfile.getDeviceID();
            for (ProfileResponse.Device device : devices) {
                // A listed device with this device ID marks it as old, keeps its server-side name,
                // and routes directly with oldDevice true.
                if (device.getDevId().equals(deviceID)) {
                    this.oldDevice = true;
                    ClientProfile.storeDeviceName(device.getDeviceName());
                    this.registrationListener.hideProgress();
                    routeAfterProfile();
                    return;
                }
                // Non-matching device, continue
            }
        }
        // With no match, subscription and AOL builds clear the name and route on. For example, a
        // subscription build that is not AOL reaches routeAfterProfile, which opens sign-in unless
        // the device limit check fires.
        if (ApplicationVersionConfig.isSubscription() || ApplicationVersionConfig.isAOL()) {
            ClientProfile.clearDeviceName();
            this.registrationListener.hideProgress();
            showNextStep();
            return;
        } else if (!this.nonExistingAccount) {
            showNextStep();
            this.registrationListener.hideProgress();
            return;
        } else {
            ClientProfile.clearDeviceName();
            showSignInFragment();
            this.registrationListener.hideProgress();
            return;
        }
    }

    public void goHome() {
        // Both requests are queued before finish. Home then starts with CLEAR_TOP, so an existing
        // HomeActivity in the task comes forward and the activities above it are cleared.
        requestInit();
        requestServices();
        finish();
        Intent intent = new Intent();
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, HomeActivity.class);
        startActivity(intent);
    }

    public void showNextStep() {
        routeAfterProfile();
        // The keyboard is hidden after routing has chosen the next screen.
        hideKeyboard();
    }

    public void showSignInFragment() {
        replaceFragment(new LoginFragment(), "SignInFragment");
    }

    public void submitEmail(String email, RegistrationActivity.ProgressHost progressHost) {
        // The network check comes first and shows its own error, so an offline submit never
        // reaches validation.
        if (!isNetworkAvailable())
            return;
        if (!isValidEmail(email)) {
            showErrorMessage(getString(R.string.InvalidEmailErrorMessage));
            return;
        }
        // Stored before the request because routeAfterProfile and the register request read the
        // email back from ClientProfile.
        ClientProfile.storeUserEmail(email);
        this.registrationListener = progressHost;
        progressHost.showProgress();
        hideEmailTooltip();
        requestProfile();
    }

    public void registerDevice(String deviceName, String password, RegistrationActivity.ProgressHost progressHost) {
        // A null or empty password returns silently, with no error dialog and no progress change.
        if (TextUtils.isEmpty(password))
            return;
        // A name that is only whitespace is rejected the same way as an empty one.
        if (TextUtils.isEmpty(deviceName) || deviceName.trim().isEmpty()) {
            showErrorMessage(getString(R.string.NeedDeviceNameErrorMessage));
            return;
        }
        // The limit is 30 characters. Non-AOL builds show an error that quotes 30; AOL builds
        // truncate, so a 35-character name keeps its first 30.
        if (deviceName.length() > 30) {
            if (!ApplicationVersionConfig.isAOL()) {
                showErrorMessage(getString(R.string.alert_device_name_length_error, 30));
                return;
            }
            deviceName = deviceName.substring(0, 30);
        }
        // Stored before the request, which reads the name back from ClientProfile.
        ClientProfile.storeDeviceName(deviceName);
        this.registrationListener = progressHost;
        progressHost.showProgress();

        getSpiceManager().execute(new RetrofitSpiceRequest<BaseResponse, MobileService>(
                BaseResponse.class,
                MobileService.class) {

            @Override
            public BaseResponse loadDataFromNetwork() {
                EncryptPasswordResponse encryptPasswordResponse = getService()
                        .encryptPassword(
                                ClientProfile.getAppID(),
                                ClientProfile.getStoredUserEmail(),
                                password);
                // If encryption does not succeed, its own response is returned, so its status and
                // code drive the success listener below.
                BaseResponse baseResponse = encryptPasswordResponse;
                if ("success".equals(encryptPasswordResponse.getStatus())) {
                    ClientProfile.storeEncryptedPassword(
                            encryptPasswordResponse.getEncryptedPassword());
                    // oldDevice, set by the profile step, chooses devName over register; both take
                    // the same five values.
                    baseResponse = oldDevice
                            ? getService()
                                    .devName(
                                            ClientProfile.getAppID(),
                                            ClientProfile.getStoredUserEmail(),
                                            ClientProfile.getStoredEncryptedPassword(),
                                            ClientProfile.getDeviceID(),
                                            ClientProfile.getStoredDeviceName())
                            : getService()
                                    .register(
                                            ClientProfile.getAppID(),
                                            ClientProfile.getStoredUserEmail(),
                                            ClientProfile.getStoredEncryptedPassword(),
                                            ClientProfile.getDeviceID(),
                                            ClientProfile.getStoredDeviceName());
                    // Success or the code "0924" continues to the profile and dictionary fetches.
                    // Any other result is returned as the server sent it.
                    if ("success".equals(baseResponse.getStatus())
                            || "0924".equals(baseResponse.getCode())) {
                        ProfileResponse profileResponse = getService().profile(
                                ClientProfile.getStoredUserEmail(),
                                ClientProfile.getStoredEncryptedPassword(),
                                ClientProfile.getDeviceID(),
                                ClientProfile.getAppID(),
                                ClientProfile.getLicenseNumber());
                        ProfileStorage.setLastProfileResponse(profileResponse);
                        DictionaryNewResponse dictionaryNewResponse = getService().dictionaryNew(
                                ClientProfile.getAppID(),
                                ClientProfile.getStoredUserEmail(),
                                "brand_params");
                        // The dictionary reply is kept as a JSON string.
                        ClientProfile.setDictionary(new Gson().toJson(dictionaryNewResponse));
                        // A plain success response replaces the server's reply, so the listener
                        // only needs to check the status.
                        baseResponse = new BaseResponse();
                        baseResponse.setStatus("success");
                    }
                }
                return baseResponse;
            }
        }, new RequestListener<BaseResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showNetworkError(spiceException);
                ErrorReporter.logVpnError(spiceException);
            }

            @Override
            public void onRequestSuccess(BaseResponse baseResponse) {
                if ("success".equals(baseResponse.getStatus())) {
                    registrationListener.hideProgress();
                    goHome();
                    return;
                }
                // For "0914" or "0011", the sign-in screen has its password fields cleared and
                // shows a password message. Any other screen falls back to the server's error.
                if ("0914".equals(baseResponse.getCode()) || "0011".equals(baseResponse.getCode())) {
                    Fragment target = getSupportFragmentManager().findFragmentById(R.id.registration_fragment_container);
                    if (target instanceof LoginFragment) {
                        ((LoginFragment) target).clearPasswordFields();
                        showErrorMessage(getString(R.string.register_password_incorrect));
                        registrationListener.hideProgress();
                        return;
                    }
                    // Fallback: treat like any other failure
                    showResponseError(baseResponse);
                    registrationListener.hideProgress();
                    return;
                }
                showResponseError(baseResponse);
                registrationListener.hideProgress();
            }
        });
    }

    public void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.registration_fragment_container, fragment, tag);
        // Each replacement goes on the back stack, so back returns to the previous step through
        // onBackPressed.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void requestProfile() {
        ProfileRequestHelper.ProfilePendingRequestListener listener = new ProfileRequestHelper.ProfilePendingRequestListener() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                handleFailure(spiceException);
            }

            @Override
            public void onRequestSuccess(ProfileResponse profileResponse) {
                // Success replies go through the profile routing, and failures go through
                // handleFailure, which stops progress and logs.
                handleProfileResponse(profileResponse);
            }
        };
        getSpiceManager().execute(new ProfileRequestHelper.ProfileRequestOld(false), listener);
    }

    public void showDeviceLimitError() {
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.setStatus("fail");
        baseResponse.setMessage(getApplicationContext().getString(
                R.string.home_device_limit_reached_error_text,
                ClientProfile.getStoredUserEmail()));
        // The code is "9905", and the message includes the stored email.
        baseResponse.setCode("9905");
        showResponseError(baseResponse);
    }
}
