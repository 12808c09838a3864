/*
 * Reports the installed app version to the service once per version change. checkForVersionUpdate
 * compares the current versionName(versionCode) string with the one saved in the
 * PRIVATE_WIFI_PREFS preferences. If they differ, it runs this request through the given
 * SpiceManager. The request fetches the device serial and sends it with the version to the update
 * call. Only the success callback saves the new version, so a failure keeps the old value and the
 * next check tries again.
 */
package com.jalmelor.services.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.SerialResponse;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import logging.Logger;

import app.vpn.VpnState;

public class UpdateRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {
    public static final String OS_ANDROID = "android";

    public static String APPLICATION_VERSION_SP_KEY = "app_version";

    public UpdateRequest() {
        super(BaseResponse.class, MobileService.class);
    }

    public static void checkForVersionUpdate(SpiceManager spiceManager) {
        if (shouldUpdateVersion()) {
            UpdateRequest updateRequest = new UpdateRequest();
            spiceManager.execute(updateRequest, new DefaultRequestListener<BaseResponse>() {
                @Override
                public void onRequestFailure(BaseResponse baseResponse) {
                    String message = "Message: " + baseResponse.getMessage();
                    String code = "Code: " + baseResponse.getCode();
                    String status = "Status: " + baseResponse.getStatus();
                    String statusMessage = "Status message: " + baseResponse.getStatusmsg();
                    Logger.error("Can't update application version." + message + code + status + statusMessage);
                }

                @Override
                public void onRequestStatusSuccess(BaseResponse response) {
                    // Re-reads the version at success time instead of reusing the compared value;
                    // once it is stored, shouldUpdateVersion stays false until the app version
                    // changes.
                    storeApplicationVersion(getApplicationVersion());
                    Logger.debug(UpdateRequest.class.getSimpleName(), "Application version was updated.");
                }
            });
        }
    }

    /**
     * Returns versionName followed by versionCode in brackets, e.g. name 2.1 and code 35 give
     * "2.1(35)"; any lookup failure is logged and yields null.
     */
    public static String getApplicationVersion() {
        try {
            Context context = VpnState.getContext();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName + "(" + pInfo.versionCode + ")";
        } catch (Exception e) {
            Logger.error(e, "Can't fetch package name.");
        }
        return null;
    }

    public static String getStoredApplicationVersion() {
        SharedPreferences sharedPreferences = VpnState.getContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        return sharedPreferences.getString(APPLICATION_VERSION_SP_KEY, null);
    }

    /**
     * A null current version never triggers an update, while a missing stored version always does,
     * because equals against null is false.
     */
    public static boolean shouldUpdateVersion() {
        String applicationVersion = getApplicationVersion();
        return applicationVersion != null && !applicationVersion.equals(getStoredApplicationVersion());
    }

    public static void storeApplicationVersion(String applicationVersion) {
        SharedPreferences prefs = VpnState.getContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        prefs.edit().putString(APPLICATION_VERSION_SP_KEY, applicationVersion).apply();
    }


    @Override
    public BaseResponse loadDataFromNetwork() {
        SerialResponse serialResponse = getService().getSerial(ClientProfile.getAppID(), ClientProfile.getStoredUserEmail(), ClientProfile.getStoredEncryptedPassword(), ClientProfile.getDeviceID());
        // A serial status other than "success" (compared ignoring case) is returned as the result,
        // and update is not called.
        if (!("success").equalsIgnoreCase(serialResponse.getStatus())) {
            return serialResponse;
        }
        String applicationVersion = getApplicationVersion();
        // getApplicationVersion may return null here, and that null is passed on as is.
        return getService().update(ClientProfile.getAppID(), OS_ANDROID, serialResponse.getSerial(), applicationVersion);
    }
}
