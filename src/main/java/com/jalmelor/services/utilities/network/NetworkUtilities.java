/*
 * Exposes a single network-security and connectivity API that picks an implementation by Android
 * version. Security detection goes to UpdatedNetworkUtilities on API level S (31) and up, and to
 * DeprecatedNetworkUtilities below that. Location checks switch at P (28). Both implementations
 * fill the shared mutable NetworkSecurityDescription, which pairs a display string with a
 * SecurityType.
 */
package com.jalmelor.services.utilities.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.jalmelor.services.R;

public class NetworkUtilities {
    public static class NetworkSecurityDescription{

        public String securityTypeString;
        public SecurityType securityType;

        /**
         * This is the baseline state the security detectors start from: not connected, with the
         * no-internet status text.
         */
        public static NetworkSecurityDescription getEmptyNetworkSecurityDescription(Context context){
            NetworkSecurityDescription result = new NetworkSecurityDescription();
            result.securityType = SecurityType.IS_NOT_CONNECTED;
            result.securityTypeString = context.getString(R.string.status_no_internet);

            return result;
        }
    }

    public enum SecurityType{
        IS_NOT_CONNECTED,
        IS_SECURED_WIFI,
        IS_UNSECURED_WIFI,
        IS_MOBILE_CONNECTION,
        IS_OTHER_CONNECTION,
        IS_VPN_SECURED_CONNECTION,
        LOCATION_SERVICE_UNAVAILABLE
    }

    public static NetworkSecurityDescription getNetworkSecurityType(Context context){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return UpdatedNetworkUtilities.getNetworkSecurityType(context);
        } else {
            return DeprecatedNetworkUtilities.getNetworkSecurityType(context);
        }
    }

    public static boolean isLocationEnabled(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return UpdatedNetworkUtilities.isLocationEnabled(context);
        } else {
            return DeprecatedNetworkUtilities.isLocationEnabled(context);
        }
    }

    /**
     * Requires a fully connected active network; a network that is still connecting returns false.
     */
    public static boolean isNetworkConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
