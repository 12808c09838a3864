/*
 * Shows a non-cancelable error dialog built from a server error JSON string and a fallback
 * message, both passed in the fragment arguments. onCreateDialog inflates the layout and hands the
 * arguments to populateDialog, which parses the JSON, picks the message from its code, statusmsg
 * and message fields, and decides which buttons appear and what they do. Flags set while
 * populating (authorizationError, purchaseError and the two isAOL() flags) carry over to
 * onDismiss, which either clears purchase data and restarts the app or re-verifies the stored
 * password. The neutral button's listener is stored while populating and attached in onStart,
 * which also centers the dialog's parent views.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iolo.vpn.R;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.jalmelor.HomeActivity;
import com.jalmelor.jalmelor.PressableButton;
import com.jalmelor.services.GetDeviceControlPageRequest;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.ProfileRequestHelper;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.GetDeviceControlPageResponse;
import com.jalmelor.services.services.pojo.VerifyPasswordResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.ProfileStorage;
import com.jalmelor.services.utilities.PurchasesStorageHelper;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import config.ActivityResolver;
import logging.Logger;
import app.vpn.VpnStatus;
import fonts.Typefaces;

/**
 * It is a MODAL dialog fragment that blocks user interaction on all application.
 */
@Deprecated
public class ErrorDialogFragment extends DialogFragment {
    /**
     * Found in populateDialog; its click listener is attached only later, in onStart.
     */
    private PressableButton mNeutralButton;
    /**
     * Application context taken in onCreate; used for fonts and the toast, and by
     * verifyStoredPassword, which runs from onDismiss.
     */
    private Context appContext;
    private boolean titleIconHidden;
    /**
     * Assigned only in the device-limit (when the manage button is shown), dialog-link and isAOL()
     * branches of populateDialog; otherwise it stays null and onStart attaches nothing.
     */
    private View.OnClickListener mNeutralClickListener;
    private View dialogView;
    /**
     * Read by onDismiss, where true starts verifyStoredPassword unless purchaseError is also true,
     * which takes precedence.
     */
    private boolean authorizationError;
    /**
     * Set only when the code matched neither the authorization nor the isAOL() cases; true makes
     * onDismiss clear purchase data and restart the app.
     */
    private boolean purchaseError;
    /**
     * Written as a side effect of isAolCancelError and isAolNotFoundError; either one true selects
     * the try-again/register button pair in populateDialog.
     */
    private boolean aolCancelError;
    private boolean aolNotFoundError;


    /**
     * "message" wins over "statusmsg", which wins over the default:
     * {"statusmsg":"A","message":"B"} gives "B", {"statusmsg":"A"} gives "A", and {} gives
     * defaultErrorMessage.
     */
    private String getErrorMessage(JSONObject jsonObject, String defaultErrorMessage) {
        String result = optStringOrDefault(jsonObject, defaultErrorMessage, "statusmsg");
        result = optStringOrDefault(jsonObject, result, "message");
        return result;
    }

    /**
     * Re-checks the stored credentials on a separate SpiceManager started with the application
     * context, so it can run from onDismiss; the manager is stopped from the success and failure
     * callbacks.
     */
    private void verifyStoredPassword(){
        final SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        spiceManager.start(JalmeLorApplication.getAppContext());

        RetrofitSpiceRequest<VerifyPasswordResponse, MobileService> request =
                new RetrofitSpiceRequest<VerifyPasswordResponse, MobileService>(VerifyPasswordResponse.class, MobileService.class) {
                    @Override
                    public VerifyPasswordResponse loadDataFromNetwork() {
                        // Sends the app ID, the stored email and the stored encrypted password.
                        return getService().verifyPassword(ClientProfile.getAppID(),
                                ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword());
                    }
                };

        spiceManager.execute(request, new PendingRequestListener<VerifyPasswordResponse>() {

            // Starts HomeActivity flagged with EXTRA_PASSWORD_ERROR and then broadcasts a status
            // update through LocalBroadcastManager.
            private void openHomeAndNotify() {
                Intent intent = new Intent(appContext.getApplicationContext(), HomeActivity.class);
                // NEW_TASK is required because the activity is started from an application context
                // rather than from an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(HomeActivity.EXTRA_PASSWORD_ERROR, true);
                appContext.startActivity(intent);

                Intent statusIntent = new Intent(VpnStatus.ACTION_STATUS_UPDATED);
                LocalBroadcastManager.getInstance(JalmeLorApplication.getAppContext()).sendBroadcast(statusIntent);
            }

            @Override
            public void onRequestSuccess(VerifyPasswordResponse response) {
                // Only non-success statuses are handled, and among them only codes "2010" and
                // "2011" navigate; any other code just stops the manager.
                if (!"success".equalsIgnoreCase(response.getStatus())) {
                    if ("2010".equals(response.getCode())){
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("BUNDLE_KEY_CHANGED_PASSWORD", true);
                        // passwdtime is in seconds and is multiplied by 1000L to get milliseconds
                        // (1,700 becomes 1,700,000), then formatted as full month name, two-digit
                        // day and four-digit year in the default locale.
                        long passwordChangedTimestamp = response.getPasswdtime();
                        bundle.putString("BUNDLE_KEY_CHANGED_DATE", new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())
                                .format(new Date(passwordChangedTimestamp * 1000L)));
                        // The bundle is placed in the static pendingBundle before
                        // openHomeAndNotify, so it is already set when HomeActivity is launched.
                        PasswordChangeController.pendingBundle = bundle;

                        openHomeAndNotify();
                    } else if ("2011".equals(response.getCode())) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("BUNDLE_KEY_INCORRECT_PASSWORD", true);
                        PasswordChangeController.pendingBundle = bundle;

                        openHomeAndNotify();
                    }
                }

                // Stops the manager whatever the status was.
                spiceManager.shouldStop();
            }

            @Override
            public void onRequestNotFound() {
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                spiceManager.shouldStop();
            }
        });
    }

    /**
     * Relaunches the start activity from ActivityResolver in a cleared new task and finishes the
     * current activity; getActivity() must still be non-null here.
     */
    private void restartApp(){
        Intent intent = new Intent(getActivity().getApplicationContext(), ActivityResolver.getInstance().getStartActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        getActivity().startActivity(intent);
        getActivity().finish();
    }

    /**
     * With a "code" key the result is true only for "0011" ({"code":"0012"} gives false); without
     * one, defaultValue is returned.
     */
    private boolean isAuthorizationError(JSONObject jsonObject, boolean defaultValue){
        boolean result = defaultValue;
        if (jsonObject.has("code")) {
            //if user has wrong email or password 'verifyStoredPassword' request will happen
            String code = jsonObject.optString("code");
            result = "0011".equals(code);
        }
        return result;
    }

    /**
     * True for "0915" or "0012"; it also stores the result in aolCancelError, so calling it
     * changes the button branch populateDialog picks later.
     */
    private boolean isAolCancelError(JSONObject jsonObject, boolean defaultValue){
        boolean result = defaultValue;
        if (jsonObject.has("code")) {
            String code = jsonObject.optString("code");
            result = "0915".equals(code) || "0012".equals(code);
        }
        aolCancelError = result;
        return result;
    }

    /**
     * Checks if error code in json object is a purchase error.
     *
     * @param jsonObject - json object to check error code.
     * @param defaultValue - default value if json object doesn`t contain the code key.
     * @return - true if error is a purchase error, false otherwise.
     */
    private boolean isPurchaseError(JSONObject jsonObject, boolean defaultValue){
        boolean result = defaultValue;
        if (jsonObject.has("code")) {
            String code = jsonObject.optString("code");
            // For example {"code":"0014"} gives true, {"code":"0011"} gives false.
            result = "9908".equals(code) || "0015".equals(code) || "0014".equals(code);
        }
        return result;
    }

    /**
     * True only for "9915"; like isAolCancelError, it writes its result to a field
     * (aolNotFoundError) that populateDialog reads later.
     */
    private boolean isAolNotFoundError(JSONObject jsonObject, boolean defaultValue){
        boolean result = defaultValue;
        if (jsonObject.has("code")) {
            String code = jsonObject.optString("code");
            result = "9915".equals(code);
        }
        aolNotFoundError = result;
        return result;
    }

    /**
     * A present key returns its optString value even when empty; an absent key returns defaultVal
     * unchanged.
     */
    private String optStringOrDefault(JSONObject json, String defaultVal, String keyName){
        String result = defaultVal;
        if (json.has(keyName)){
            result = json.optString(keyName);
        }
        return result;
    }

    /**
     * Centers most top parent view on screen.
     *
     * @param content - view to center its top parent on screen.
     */
    protected void centerParentViews(View content){
        // Walks up the hierarchy one parent per pass: a parent that is not a View ends the walk;
        // otherwise its FrameLayout or WindowManager params get CENTER_HORIZONTAL gravity and
        // WRAP_CONTENT width, and the walk moves up until the topmost view is reached.
        while (true) {
            ViewParent parent = content.getParent();
            View contentParent;
            if (parent != null) {
                try {
                    contentParent = (View) parent;
                } catch (ClassCastException e) {
                    break;
                }

                try {
                    if (contentParent.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentParent.getLayoutParams();
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                    } else if (contentParent.getLayoutParams() instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) contentParent.getLayoutParams();
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                    }
                } catch (ClassCastException e) {
                    content = contentParent;
                    break;
                }

                contentParent.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                break;
            }

            if (contentParent.getParent() == null) {
                content = contentParent;
                break;
            } else {
                content = contentParent;
            }

        }
        // Lays out the highest view reached so the changed params take effect.
        content.requestLayout();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, because onCreateDialog, which runs after onCreate, calls
        // populateDialog, and that method uses appContext.
        appContext = getActivity().getApplicationContext();
    }

    /**
     * Works in two steps: first it chooses the message text from the JSON, then it chooses the
     * button set in a separate chain; the second step relies on the flags that the first step
     * sets.
     */
    private void populateDialog(View dialogView, String jsonError, String defaultErrorMessage){

        TextView errorMessage = dialogView.findViewById(R.id.message);
        Typefaces.applyRegularFont(appContext, errorMessage);

        TextView titleText = dialogView.findViewById(R.id.title_text);
        Typefaces.applyBoldFont(appContext, titleText);

        PressableButton cancelButton = dialogView.findViewById(R.id.error_cancel_button);
        mNeutralButton = dialogView.findViewById(R.id.error_neutral_button);
        PressableButton confirmButton = dialogView.findViewById(R.id.error_confirm_button);

        // When titleIconHidden is true the failure icon is removed and the app name becomes the
        // title; a "title" argument set below still overrides it.
        if (titleIconHidden){
            dialogView.findViewById(R.id.title_icon_failed).setVisibility(View.GONE);
            titleText.setText(R.string.app_name);
        }

        String titleArgument = getArguments().getString("title");
        if (titleArgument != null) {
            titleText.setText(titleArgument);
        }

        // Malformed JSON is ignored and leaves jsonObject null, so the default message and the
        // single confirm button are used.
        JSONObject jsonObject = null;
        if (jsonError != null) {
            try {
                jsonObject = new JSONObject(jsonError);
            } catch (JSONException e) {
                //do nothing
            }
        }

        // May be null when the fragment was made by newInstanceWithJsonString(jsonString) and the
        // JSON gives no message.
        String message = defaultErrorMessage;

        if (jsonObject != null){
            // Order matters: the authorization check comes first, and because of && the isAOL()
            // helpers, with their field side effects, run only when isAOL() is true; purchaseError
            // and the server's text are taken only in the last branch.
            authorizationError = isAuthorizationError(jsonObject, false);

            if (authorizationError){

                message = getActivity().getString(R.string.error_authorization);

            } else if (ApplicationVersionConfig.isAOL() && isAolCancelError(jsonObject, false)){

                message = getActivity().getString(R.string.error_user_canceled_aol);

            } else if (ApplicationVersionConfig.isAOL() && isAolNotFoundError(jsonObject, false)){

                message = getActivity().getString(R.string.error_user_not_found_aol);

            } else {

                purchaseError = isPurchaseError(jsonObject, false);

                message = getErrorMessage(jsonObject, message);
            }
        } else {
            authorizationError = false;
        }

        // device limit reached
        if (jsonObject != null && "9905".equals(jsonObject.optString("code"))){

            errorMessage.setText(getString(R.string.register_device_limit_reached_error_text, ClientProfile.getStoredUserEmail()));
            cancelButton.setText(getString(android.R.string.cancel));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener((View v) -> {
                onCancelClicked(v);
            });

            // The manage-devices button is shown unless the last profile's account type equals
            // "HSN".
            if (!ProfileStorage.getLastProfileResponse().getThreattrack_account_type().equals("HSN")){
                mNeutralButton.setText(getString(R.string.manage_devices_button_title));
                mNeutralButton.setVisibility(View.VISIBLE);
                mNeutralClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Either way dismiss() runs right after this block, without waiting for
                        // the page request started here to finish.
                        if (!ApplicationVersionConfig.isAolAcc()) {
                            // request for redirect URL to go to
                            final SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
                            spiceManager.start(getActivity().getApplicationContext());
                            new GetDeviceControlPageRequest(false, getActivity(), () -> spiceManager) {

                                @Override
                                public void onRequestFailure(BaseResponse response) {
                                    // getString needs an attached fragment, so a failure after
                                    // detach only stops the manager.
                                    if (!ErrorDialogFragment.this.isAdded()) {
                                        // fragment is no longer attached - nothing to show
                                        spiceManager.shouldStop();
                                        return;
                                    }
                                    Toast.makeText(appContext, ErrorDialogFragment.this.getString(R.string.network_error_dialog_admin_page_error_message), Toast.LENGTH_LONG).show();
                                    spiceManager.shouldStop();
                                }
                                @Override
                                public void onRequestStatusSuccess(GetDeviceControlPageResponse result) {
                                    // Keeps the base class's success handling, then stops this
                                    // click's manager.
                                    super.onRequestStatusSuccess(result);
                                    spiceManager.shouldStop();
                                }
                            };
                        } else {
                            Uri uri = Uri.parse(getString(R.string.registration_aol_device_limit_manage_devices_acc));
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            getActivity().startActivity(intent);
                        }
                        dismiss();
                    }
                };
            }
        } else if (jsonObject != null && jsonObject.optJSONArray("dialog") != null && jsonObject.optJSONArray("dialog").length() > 0) {
            try {
                errorMessage.setText(message);
                // Only the first array element is used; a missing title, type or value makes
                // getString throw, which is caught below.
                JSONObject dialogBlock = jsonObject.getJSONArray("dialog").getJSONObject(0);
                String title = dialogBlock.getString("title");
                String type = dialogBlock.getString("type");
                String value = dialogBlock.getString("value");

                cancelButton.setText(getString(android.R.string.cancel));
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener((View v) -> {
                    onDismissClicked(v);
                });

                // Any other type leaves only the Cancel button.
                if (type != null && (type.equalsIgnoreCase("url") || type.equalsIgnoreCase("email"))) {
                    mNeutralButton.setText(title);
                    mNeutralButton.setVisibility(View.VISIBLE);
                    mNeutralClickListener = (View view) -> {
                        onDialogLinkClicked(type, value, view);
                    };
                }

            } catch (JSONException e) {
                // The message text is already set at this point; buttons configured before the
                // throw keep their state.
                Logger.e(e, "Can't parse dialog section");
            }
        } else if ((aolNotFoundError || aolCancelError)){
            errorMessage.setText(message);
            cancelButton.setText(getString(R.string.network_error_try_again_button_title));
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener((View v) -> {
                onCloseClicked(v);
            });

            mNeutralButton.setText(getString(R.string.network_error_register_button_title));
            mNeutralButton.setVisibility(View.VISIBLE);
            mNeutralClickListener = (View view) -> {
                onRegisterClicked(view);
            };
        } else {
            // Default case: the chosen message with just the confirm button.
            errorMessage.setText(message);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener((View v) -> {
                onConfirmClicked(v);
            });
        }
    }

    /**
     * Shows the error dialog.
     *
     * @param manager
     *            The parent fragment manager
     */
    public static void showDialog(FragmentManager manager, String jsonString) {
        // Passes a null fallback, so the text comes only from the JSON.
        ErrorDialogFragment dialog = newInstanceWithJsonString(jsonString);
        dialog.show(manager, "ErrorDialogFragment");
        // Runs the show transaction right away, so the fragment is added by the time this method
        // returns.
        manager.executePendingTransactions();
    }

    /**
     * @param fallbackDefaultMessage message used when no server error is available.
     */
    public static ErrorDialogFragment newInstance(String fallbackDefaultMessage) {
        return newInstanceWithJson(null, fallbackDefaultMessage);
    }

    /**
     * @param jsonObject parsed server error response.
     * @param fallbackDefaultMessage message used when the response carries none.
     * @return a fragment
     */
    public static ErrorDialogFragment newInstanceWithJson(JSONObject jsonObject, String fallbackDefaultMessage) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle bundle = new Bundle();
        // A null object is stored as null, and populateDialog then skips parsing.
        bundle.putString("jsonObject", (jsonObject == null) ? null : jsonObject.toString());
        bundle.putString("defaultErrorMessage", fallbackDefaultMessage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * @param jsonString the string value of a json object.
     * @return a fragment
     */
    public static ErrorDialogFragment newInstanceWithJsonString(String jsonString) {
        return newInstanceWithJsonString(jsonString, null);
    }

    /**
     * @param jsonString the string value of a json object.
     * @param fallbackDefaultMessage message used when the response carries none.
     * @return a fragment
     */
    public static ErrorDialogFragment newInstanceWithJsonString(String jsonString, String fallbackDefaultMessage) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("jsonObject", jsonString);
        bundle.putString("defaultErrorMessage", fallbackDefaultMessage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * @param jsonString the string value of a json object.
     * @param fallbackDefaultMessage message used when the response carries none.
     */
    public static ErrorDialogFragment newInstance(String jsonString, String fallbackDefaultMessage) {
        return newInstanceWithJsonString(jsonString, fallbackDefaultMessage);
    }

    /**
     * @param jsonString the string value of a json object.
     * @param fallbackDefaultMessage message used when the response carries none.
     */
    public static ErrorDialogFragment newInstanceWithMessage(String jsonString, String fallbackDefaultMessage) {
        return newInstanceWithJsonString(jsonString, fallbackDefaultMessage);
    }

    /**
     * @param jsonString the string value of a json object.
     * @param title shown as the dialog's title.
     */
    public static ErrorDialogFragment newInstanceWithJsonAndTitle(String jsonString, String title) {
        ErrorDialogFragment fragment = newInstanceWithJsonString(jsonString, null);
        // getArguments() returns the bundle stored by the factory, so a title added after
        // setArguments still reaches populateDialog.
        fragment.getArguments().putString("title", title);
        return fragment;
    }

    /**
     * Dismisses first, then opens the register link in a viewer activity.
     */
    private void onRegisterClicked(View v) {
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.network_error_register_link)));
        startActivity(intent);
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }

    private void onConfirmClicked(View v) {
        dismiss();
    }

    private void onDismissClicked(View v) {
        dismiss();
    }

    /**
     * Reached only for "url" or "email", the two types that populateDialog wires to this method: a
     * URL opens with ACTION_VIEW, and an email value becomes a mailto: SENDTO intent offered
     * through a chooser.
     */
    private void onDialogLinkClicked(String type, String value, View v) {
        if (type.equalsIgnoreCase("url")){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(value));
            startActivity(intent);

        } else if (type.equalsIgnoreCase("email")){
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", value, null));
            startActivity(Intent.createChooser(intent, "Send email..."));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent, since AlertDialog supplies the container through setView.
        dialogView = inflater.inflate(R.layout.dialog_error, null);
        populateDialog(dialogView, getArguments().getString("jsonObject"), getArguments().getString("defaultErrorMessage"));
        builder.setView(dialogView);

        // Back presses and outside touches do not dismiss the dialog; only the button handlers
        // call dismiss().
        setCancelable(false);

        Dialog dialog = builder.create();
        // A transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A purchase error takes precedence, clearing purchase flags and the profile before
        // restartApp; only without one does an authorization error trigger the password check.
        if (purchaseError){
            PurchasesStorageHelper.clearPurchaseFlags();
            ProfileRequestHelper.cleanProfile();
            restartApp();
        } else if (authorizationError) {
            verifyStoredPassword();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both are null-checked because a branch may leave the listener unset; populateDialog has
        // already run by this point, since onCreateDialog comes before onStart.
        if (mNeutralButton != null && mNeutralClickListener != null){
            mNeutralButton.setOnClickListener(mNeutralClickListener);
        }
        // Runs on each start, so the centering is reapplied whenever the dialog becomes visible
        // again.
        centerParentViews(dialogView);
    }
}
