/*
 * Shows the email step: it inflates the email form, sends the typed email to the hosting
 * RegistrationActivity on submit, and attaches the field's tooltip to the activity's frame layout.
 * As ProgressHost it shows or hides the button's progress overlay and disables or re-enables the
 * field while a request runs. As TooltipHost it closes the field's tooltip. The host activity must
 * be both a RegistrationActivity and a FrameLayoutProvider, since both casts happen when the views
 * are bound.
 */
package com.jalmelor.jalmelor.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.iolo.vpn.R;
import com.jalmelor.services.app.ClientProfile;

import keyboard.FrameLayoutProvider;

public class RegisterEmailFragment
        extends Fragment
        implements RegistrationActivity.ProgressHost,
        RegistrationActivity.TooltipHost {

    private RegisterEdit emailField;

    private String getEmail() {
        return readText(emailField);
    }

    private String readText(RegisterEdit editText) {
        return editText.getText().toString();
    }

    private void onSubmitClicked(RegistrationActivity activity, View v) {
        activity.submitEmail(getEmail(), this);
    }

    private void bindViews(View view) {
        emailField = view.findViewById(R.id.register_edit_email);
        // The activity is captured once at bind time and used by the click lambda for every
        // submit.
        RegistrationActivity activity = (RegistrationActivity) getActivity();
        ((ProgressButton) view.findViewById(R.id.register_submit_button)).setOnClickListener(v -> this
                .onSubmitClicked(activity, v));
        FrameLayout frameLayout = ((FrameLayoutProvider) getActivity()).getFrameLayout();
        emailField.setupToolTip(frameLayout);
    }

    /* Dismisses the email tooltip if it is open */
    @Override
    public void hideTooltip() {
        if (emailField != null) {
            emailField.hideToolTipIfShown();
        }
    }

    @Override
    public void showProgress() {
        // getView is null once the fragment's view is gone, and then the progress change is
        // skipped.
        View root = getView();
        if (root != null) {
            ProgressButton btn = root.findViewById(R.id.register_submit_button);
            btn.setInProgress(true);
            emailField.setRegisterEditTextEnabled(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_register_email, viewGroup, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume, a non-null stored email replaces whatever the field holds; the field is
        // focused either way.
        String storedEmail = ClientProfile.getStoredUserEmail();
        if (storedEmail != null) {
            emailField.setText(storedEmail);
        }
        emailField.focusEditText();
    }

    @Override
    public void hideProgress() {
        View root = getView();
        if (root != null) {
            ProgressButton btn = root.findViewById(R.id.register_submit_button);
            btn.setInProgress(false);
            emailField.setRegisterEditTextEnabled(true);
        }
    }
}
