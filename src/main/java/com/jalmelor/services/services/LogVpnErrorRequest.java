/*
 * Reports one VPN error to the server. loadDataFromNetwork gathers the stored server, cluster,
 * user and device values and the app's version name. It wraps the error with a millisecond
 * timestamp in a one-element JSON array and posts it through MobileService.logVpnError, with the
 * other values as query parameters.
 */
package com.jalmelor.services.services;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.jalmelor.core.bean.Cluster;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import app.vpn.VpnState;

public class LogVpnErrorRequest extends RetrofitSpiceRequest<BaseResponse, MobileService> {

    /**
     * Message given at construction; it is sent unchanged as the error field of the report.
     */
    private String error;
    public LogVpnErrorRequest(String error) {
        super(BaseResponse.class, MobileService.class);
        this.error = error;
    }

    @SneakyThrows
    @Override
    public BaseResponse loadDataFromNetwork() {
        // No cluster is selected before the first init; the report then goes without one.
        Cluster cluster = VPNServersStorageHelper.getStoredSelectedCluster(VpnState.getContext());
        String clusterName = cluster == null ? null : cluster.getName();
        String clientVersion;
        String osName = "ANDROID";
        String osVersion = Build.VERSION.RELEASE;
        String errorsJSON;
        PackageInfo packageInfo;
        packageInfo = VpnState.getContext().getPackageManager().getPackageInfo(VpnState.getContext().getPackageName(), 0);
        clientVersion = packageInfo.versionName;

        List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.serverip = ClientProfile.getStoredServerIp();
        errorInfo.servername = ClientProfile.getStoredServerName();
        errorInfo.clustername = clusterName;
        errorInfo.error = error;
        errorInfo.timestamp = String.valueOf(System.currentTimeMillis());

        errors.add(errorInfo);

        // Gson names the JSON keys after the ErrorInfo fields and by default omits null fields, so
        // a missing cluster drops the clustername key from the single object in the array.
        Gson gson = new Gson();
        errorsJSON = gson.toJson(errors);

        String appId = ClientProfile.getAppID();
        String distributor = getDistributor(appId);
        return getService().logVpnError(appId, ClientProfile.getDeviceID(), distributor, ClientProfile.getStoredUserEmail(), osName, osVersion, clientVersion, ClientProfile.getStoredClientIp(), errorsJSON);
    }

    /**
     * Keeps the app id up to its last hyphen, so "abc-def-1" gives "abc-def". An id without a
     * hyphen gives an empty string, and a null id throws NullPointerException.
     */
    private String getDistributor(String appId) {
        int end = appId.lastIndexOf("-");
        if (end < 0) {
            return "";
        } else {
            return appId.substring(0, end);
        }
    }


    private class ErrorInfo {
        public String serverip;
        public String servername;
        public String clustername;
        public String error;
        public String timestamp;
    }
}
