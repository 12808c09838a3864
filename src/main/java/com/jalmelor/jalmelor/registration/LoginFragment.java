/*
 * Runs the sign-in or registration screen for a device. It shows the stored email and fields for
 * device name, password and an optional password confirmation. setupViews wires everything while
 * the view is created, and onResume then fills the device name and focuses the password. The
 * continue button checks the password and passes the fields to
 * RegistrationActivity.registerDevice, with this fragment as the progress host, so the activity
 * can call showProgress and hideProgress. The "has_password" preference decides whether a new
 * password, and so the confirmation field, is required. The forgot-password link sends a reset
 * request through the host activity's spice manager.
 */
package com.jalmelor.jalmelor.registration;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.iolo.vpn.R;
import com.jalmelor.jalmelor.LinkTextView;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.utilities.DeviceInfoUtil;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import app.ui.ErrorDialogFragment;
import app.ui.PermissionActivity;

import keyboard.FrameLayoutProvider;

import fonts.Typefaces;

public class LoginFragment extends Fragment implements RegistrationActivity.ProgressHost, RegistrationActivity.TooltipHost {

    /**
     * These three fields are null until setupViews runs from onCreateView; hideTooltip checks for
     * null, but the progress and getter methods assume the fields are set.
     */
    private RegisterEdit deviceNameEdit;
    private RegisterEdit passwordEdit;
    /**
     * This field is assigned in both branches of setupViews, even when the field is hidden, so
     * showProgress and hideProgress can always toggle it.
     */
    private RegisterEdit confirmEdit;

    /**
     * Gson serializes the whole response to JSON, which the dialog shows with the fixed
     * reset-failure text; both callbacks of sendPasswordReset end here.
     */
    private void showErrorDialog(BaseResponse response) {
        Gson gson = new Gson();
        ErrorDialogFragment.newInstance(gson.toJson(response), getString(R.string.reset_password_request_failed_alert_text))
                .show(getFragmentManager(), "ErrorDialogFragment");
    }

    /**
     * The host must be a PermissionActivity to supply the spice manager; the app ID and stored
     * email are read inside loadDataFromNetwork, so they are taken when the request runs, not when
     * it is queued.
     */
    private void sendPasswordReset() {
        PermissionActivity activity = (PermissionActivity) getActivity();
        activity.getSpiceManager().execute(
                new RetrofitSpiceRequest<BaseResponse, MobileService>(BaseResponse.class, MobileService.class) {
                    @Override
                    public BaseResponse loadDataFromNetwork() {
                        String appId = ClientProfile.getAppID();
                        String clientEmail = ClientProfile.getStoredUserEmail();
                        return getService().resetPassword(appId, clientEmail);
                    }
                },
                new DefaultRequestListener<BaseResponse>() {
                    @Override
                    public void onRequestFailure(BaseResponse errorResponse) {
                        showErrorDialog(errorResponse);
                    }

                    @Override
                    public void onRequestStatusSuccess(BaseResponse response) {
                        showErrorDialog(response);
                    }
                });
    }

    /**
     * The stored device name wins; only when none is stored does the fragment fall back to
     * DeviceInfoUtil. Because onResume calls this, each resume overwrites whatever was typed into
     * the field.
     */
    private void fillDeviceName() {
        if (ClientProfile.getStoredDeviceName() != null) {
            deviceNameEdit.setText(ClientProfile.getStoredDeviceName());
        } else {
            String deviceName = DeviceInfoUtil.getUserName(getContext());
            deviceNameEdit.setText(deviceName);
        }
    }

    private void setupViews(View mainView) {
        // The host activity must implement FrameLayoutProvider; both tooltips are attached to this
        // shared frame layout.
        FrameLayout frameLayoutReference = ((FrameLayoutProvider)getActivity()).getFrameLayout();
        frameLayoutReference.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideTooltip();
                // Returning false leaves the touch unconsumed, so it still reaches other handlers
                // after the tooltips are hidden.
                return false;
            }
        });
        deviceNameEdit = mainView.findViewById(R.id.login_device);
        deviceNameEdit.setupToolTip(frameLayoutReference);
        passwordEdit = mainView.findViewById(R.id.login_password);
        passwordEdit.setupToolTip(frameLayoutReference);
        // A missing preference counts as false, which means a new password must be chosen and
        // confirmed.
        boolean hasPassword = PreferenceManager.getDefaultSharedPreferences(
                getActivity()).getBoolean("has_password", false);
        if (!hasPassword) {
            confirmEdit = mainView.findViewById(R.id.login_password_confirmation);
        } else {
            // This is the same view as passwordEdit; for an existing password only its hint text
            // changes.
            RegisterEdit existingPasswordEdit = mainView.findViewById(R.id.login_password);
            existingPasswordEdit.setHintText(getString(R.string.login_password_hint));
            confirmEdit = mainView.findViewById(R.id.login_password_confirmation);
            // The confirmation field is hidden but still kept in confirmEdit, because the progress
            // methods toggle it.
            confirmEdit.setVisibility(View.GONE);
        }
        TextView emailText = mainView.findViewById(R.id.login_email_text);
        Typefaces.applyBoldFont(getActivity(), emailText);
        String email = ClientProfile.getStoredUserEmail();
        // With no stored email, the text from the layout stays.
        if (email != null) {
            emailText.setText(email);
        }
        TextView emailEdit = mainView.findViewById(R.id.login_email_edit);
        emailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack at once, returning to the screen added
                // before it.
                getFragmentManager().popBackStackImmediate();
            }
        });
        Typefaces.applyRegularFont(getActivity(), emailEdit);
        ProgressButton button = mainView.findViewById(R.id.login_continue_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = getDeviceName();
                // This is null when validation failed; in that case readValidPassword has already
                // shown the error message.
                String password = readValidPassword();
                ((RegistrationActivity) getActivity()).registerDevice(deviceName, password, LoginFragment.this);
            }
        });

        LinkTextView linkTextView = mainView.findViewById(R.id.register_forgot_password_link);
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        // There are three button labels: a non-existing account gets sign-up text and no reset
        // link; an old device gets sign-in text; any other device gets register text, used both
        // idle and in progress.
        if (activity.isNonExistingAccount()) {
            linkTextView.setVisibility(View.GONE);
            button.setText(getString(R.string.register_button_sign_up_device_title));
            button.setTextInProgress(getString(R.string.register_button_signing_up_device_title));
        } else {
            linkTextView.setVisibility(View.VISIBLE);
            linkTextView.setLink(getString(R.string.register_forgot_password_link_title), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPasswordReset();
                }
            });

            if (activity.isOldDevice()) {
                button.setText(getString(R.string.register_button_sign_in_device_title));
                button.setTextInProgress(getString(R.string.register_button_signing_in_device_title));
            } else {
                button.setText(getString(R.string.register_button_register_device_title));
                button.setTextInProgress(getString(R.string.register_button_register_device_title));
            }
        }
    }

    /**
     * Checks run in order: confirmation mismatch (only for a new password), then an empty
     * password, then the 6 to 50 length range (new password only). For example, a new password
     * "abc" confirmed as "abc" passes the match but fails on length 3 < 6, so null is returned.
     * The same "abc" used as an existing password is accepted.
     */
    private String readValidPassword() {
        final RegistrationActivity registrationActivity = (RegistrationActivity) getActivity();
        String password = getPasswordText();
        boolean isNewPassword = isNewPasswordNeeded();
        // compareTo not being 0 means the two strings differ in any character or in length.
        if (isNewPassword && (getConfirmText().compareTo(password) != 0)) {
            registrationActivity.showErrorMessage(getString(R.string.MatchPasswordErrorMessage));
            return null;
        }
        if (password.length() <= 0) {
            registrationActivity.showErrorMessage(getString(R.string.NeedPasswordErrorMessage));
            return null;
        } else if (isNewPassword && (password.length() < 6 || password.length() > 50)) {
            registrationActivity.showErrorMessage(getString(R.string.register_password_length_error,
                    6, 50));
            return null;
        }
        return password;
    }

    /**
     * Re-reads the preference on each call instead of caching it, so a change made after
     * setupViews shows up here but not in the view layout.
     */
    public boolean isNewPasswordNeeded() {
        boolean hasPassword = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("has_password", false);
        return !hasPassword;
    }

    /**
     * Requires the view to exist; only the main password field is cleared and refocused, and the
     * confirmation text is kept.
     */
    public void clearPasswordFields() {
        RegisterEdit passwordField = getView().findViewById(R.id.login_password);
        passwordField.setText("");
        passwordField.focusEditText();
    }

    /**
     * Hides tooltip if there is any.
     */
    @Override
    public void hideTooltip() {
        // Both fields may still be null if this runs before setupViews.
        if (passwordEdit != null) {
            passwordEdit.hideToolTipIfShown();
        }

        if (deviceNameEdit != null) {
            deviceNameEdit.hideToolTipIfShown();
        }
    }

    @Override
    public void showProgress() {
        View mainView = getView();
        // getView is null before onCreateView and after the view is destroyed, and then nothing is
        // changed; the hidden confirmation field is disabled and re-enabled as well.
        if (mainView != null) {
            ((ProgressButton) mainView.findViewById(R.id.login_continue_button)).setInProgress(true);
            passwordEdit.setRegisterEditTextEnabled(false);
            confirmEdit.setRegisterEditTextEnabled(false);
            deviceNameEdit.setRegisterEditTextEnabled(false);
        }
    }

    @Override
    public void hideProgress() {
        View mainView = getView();
        if (mainView != null) {
            ((ProgressButton) mainView.findViewById(R.id.login_continue_button)).setInProgress(false);
            passwordEdit.setRegisterEditTextEnabled(true);
            confirmEdit.setRegisterEditTextEnabled(true);
            deviceNameEdit.setRegisterEditTextEnabled(true);
        }
    }

    public String getDeviceName() {
        return deviceNameEdit.getText().toString();
    }

    public String getConfirmText() {
        return confirmEdit.getText().toString();
    }

    public String getPasswordText() {
        return passwordEdit.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        setupViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillDeviceName();
        passwordEdit.focusEditText();
    }
}
