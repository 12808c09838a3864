/*
 * Fixes the base request to the manage-devices page. On success it opens the built URL with an
 * ACTION_VIEW intent from the stored activity. The stored password is left out when the request
 * comes from the registration flow.
 */
package com.jalmelor.services;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.ISpiceManagerProvider;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.GetDeviceControlPageResponse;

import app.ui.PermissionActivity;

public abstract class GetDeviceControlPageRequest extends GetAccountManagementPageUrlRequest {

    /**
     * The base constructor queues the request before these two fields are assigned;
     * loadDataFromNetwork and onRequestStatusSuccess read them later.
     */
    private boolean isFromRegistrationActivity;
    private Activity activity;

    public GetDeviceControlPageRequest(boolean isFromRegistrationActivity, PermissionActivity activity) {
        // The activity is passed twice, as the Activity that starts the intent and as the
        // ISpiceManagerProvider that runs the request.
        this(isFromRegistrationActivity, activity, activity);
    }

    @Override
    public void onRequestStatusSuccess(GetDeviceControlPageResponse response) {
        Uri uri = Uri.parse(generatePageUrl(response));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // ACTION_VIEW hands the parsed URI to whichever app on the device handles it.
        activity.startActivity(intent);
    }

    /**
     * Always uses the manage-devices page parameter. The base constructor sends the request.
     */
    public GetDeviceControlPageRequest(boolean isFromRegistrationActivity, Activity activity, ISpiceManagerProvider spiceManagerProvider) {
        super(spiceManagerProvider, MANAGE_DEVICES_URL_PARAMETER);
        this.isFromRegistrationActivity = isFromRegistrationActivity;
        this.activity = activity;
    }

    @Override
    public GetDeviceControlPageResponse loadDataFromNetwork() {
        String appId = ClientProfile.getAppID();
        String clientEmail = ClientProfile.getStoredUserEmail();
        // The registration flow sends a null password; every other caller sends the stored
        // encrypted one.
        String password = isFromRegistrationActivity ? null : ClientProfile.getStoredEncryptedPassword();
        String deviceId = ClientProfile.getDeviceID();
        return getService().getDeviceControlPage(appId, clientEmail, password, deviceId);
    }

    @Override
    public abstract void onRequestFailure(BaseResponse errorResponse);
}
