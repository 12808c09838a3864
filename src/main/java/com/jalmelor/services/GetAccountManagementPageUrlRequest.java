/*
 * Asks the mobile service for a device-control page response and builds an account-page URL from
 * it. The constructor queues the request right away on the provider's spice manager. Its listener
 * forwards both outcomes to the abstract callbacks, which subclasses must implement. Because
 * queuing happens inside the super constructor, any subclass field is assigned only after the
 * request has been handed to execute.
 */
package com.jalmelor.services;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.DefaultRequestListener;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.GetDeviceControlPageResponse;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import app.ui.ErrorDialogFragment;

public abstract class GetAccountManagementPageUrlRequest extends RetrofitSpiceRequest<GetDeviceControlPageResponse, MobileService> {

    /**
     * Each menu parameter starts with "&" because generatePageUrl appends it after the token query
     * parameter.
     */
    public static final String MANAGE_DEVICES_URL_PARAMETER = "&menu_item=manage_devices";
    public static final String CHANGE_PASSWORD_URL_PARAMETER = "&menu_item=change_password";
    public static final String MANAGE_ACCOUNT_URL_PARAMETER = "&menu_item=manage_account";

    /**
     * This should be one of the menu constants above; it is appended unchanged to every URL this
     * request builds.
     */
    private final String urlParameter;

    public GetAccountManagementPageUrlRequest(ISpiceManagerProvider spiceManagerProvider, String urlParameter) {
        super(GetDeviceControlPageResponse.class, MobileService.class);
        this.urlParameter = urlParameter;
        spiceManagerProvider
                .getSpiceManager()
                .execute(this, new DefaultRequestListener<GetDeviceControlPageResponse>() {
                    @Override
                    public void onRequestFailure(BaseResponse errorResponse) {
                        GetAccountManagementPageUrlRequest.this.onRequestFailure(errorResponse);
                    }

                    @Override
                    public void onRequestStatusSuccess(GetDeviceControlPageResponse response) {
                        GetAccountManagementPageUrlRequest.this.onRequestStatusSuccess(response);
                    }
                });
    }

    @Override
    public GetDeviceControlPageResponse loadDataFromNetwork() {
        String appId = ClientProfile.getAppID();
        String clientEmail = ClientProfile.getStoredUserEmail();
        // Here the stored encrypted password is always sent; GetDeviceControlPageRequest overrides
        // this to send null in the registration flow.
        String password = ClientProfile.getStoredEncryptedPassword();
        String deviceId = ClientProfile.getDeviceID();
        return getService().getDeviceControlPage(appId, clientEmail, password, deviceId);
    }

    public abstract void onRequestStatusSuccess(GetDeviceControlPageResponse response);

    /**
     * For response URL U and token T with the manage-devices parameter, the result is U +
     * "?token=T&menu_item=manage_devices"; nothing is URL-encoded.
     */
    protected String generatePageUrl(GetDeviceControlPageResponse response) {
        return response.getUrl() + "?token=" + response.getToken() + urlParameter;
    }


    public abstract void onRequestFailure(BaseResponse errorResponse);

    /**
     * Shows the raw JSON error next to the given message resource, using the given activity for
     * the string and the fragment manager.
     */
    protected void showDefaultErrorDialog(FragmentActivity activity, BaseResponse errorResponse, int messageResId) {
        final String mobileServiceErrorPrint = new Gson().toJson(errorResponse);
        ErrorDialogFragment.newInstance(mobileServiceErrorPrint, activity.getString(messageResId))
                .show(activity.getSupportFragmentManager(), "ErrorDialogFragment");
    }
}
