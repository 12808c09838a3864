/*
 * Classifies the device's active network connection as unsecured Wi-Fi, secured Wi-Fi, mobile, VPN
 * or other, and reports whether device location is turned on. getNetworkSecurityType starts from
 * an empty description built by NetworkUtilities. It fills in a label and a category from the
 * active network's capabilities and returns it. Both methods are static, keep no state and may be
 * called in any order.
 */
package com.jalmelor.services.utilities.network;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;

import com.jalmelor.services.R;

/**
 * Holds only static helpers; each call asks the system services again, so results reflect the
 * connection at that moment.
 */
public class UpdatedNetworkUtilities {
    /**
     * The first transport that matches wins, checked in the order Wi-Fi, cellular, Ethernet, VPN.
     * A VPN over Wi-Fi reports both transports but carries VPN transport info, with no Wi-Fi
     * security type to read, so it is classified as a VPN. No active network, no capabilities, or
     * missing Wi-Fi info returns the empty description unchanged.
     */
    public static NetworkUtilities.NetworkSecurityDescription getNetworkSecurityType(Context context) {
        // The description is changed in place through its public fields and returned, so every
        // early return hands back the empty one with no label or category written.
        NetworkUtilities.NetworkSecurityDescription networkSecurityDescription = NetworkUtilities.NetworkSecurityDescription.getEmptyNetworkSecurityDescription(context);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE
        );
        // The active network is the system default for this app, so another connected network,
        // such as a second interface, is never examined.
        Network network = connectivityManager.getActiveNetwork();
        if(network == null) {
            return networkSecurityDescription;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if(networkCapabilities == null) {
            return networkSecurityDescription;
        }
        // Because the branches are tested in order, a VPN that also reports cellular transport is
        // labelled mobile and never reaches the VPN branch below.
        if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // For a network whose transport is Wi-Fi, the transport info is a WifiInfo, which is
            // what allows this cast.
            WifiInfo wifiInfo = (WifiInfo) networkCapabilities.getTransportInfo();
            if(wifiInfo == null) {
                return networkSecurityDescription;
            }
            // Each Wi-Fi security constant maps to a fixed, untranslated label plus a category,
            // unlike the other branches, which read localized strings from resources.
            switch(wifiInfo.getCurrentSecurityType()) {
                // Open and WEP networks are both placed in the unsecured category; every other
                // listed Wi-Fi type counts as secured.
                case WifiInfo.SECURITY_TYPE_OPEN: {
                    networkSecurityDescription.securityTypeString = "OPEN";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_WEP: {
                    networkSecurityDescription.securityTypeString = "WEP";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_PSK: {
                    networkSecurityDescription.securityTypeString = "PSK";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_EAP: {
                    networkSecurityDescription.securityTypeString = "EAP";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_SAE: {
                    networkSecurityDescription.securityTypeString = "SAE";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT: {
                    networkSecurityDescription.securityTypeString = "EAP/WPA3/ENTERPRISE/192_BIT";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                // OWE encrypts traffic without a password, and this mapping counts it as secured
                // Wi-Fi.
                case WifiInfo.SECURITY_TYPE_OWE: {
                    networkSecurityDescription.securityTypeString = "OWE";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_WAPI_PSK: {
                    networkSecurityDescription.securityTypeString = "WAPI/PSK";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_WAPI_CERT: {
                    networkSecurityDescription.securityTypeString = "WAPI/CERT";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE: {
                    networkSecurityDescription.securityTypeString = "EAP/WPA3/ENTERPRISE";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_PASSPOINT_R1_R2: {
                    networkSecurityDescription.securityTypeString = "PASSPOINT/R1/R2";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_PASSPOINT_R3: {
                    networkSecurityDescription.securityTypeString = "PASSPOINT/R3";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                case WifiInfo.SECURITY_TYPE_DPP: {
                    networkSecurityDescription.securityTypeString = "DPP";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                }
                break;
                // Any constant not listed above, including an unknown security type, gets the
                // label UNKNOWN and is treated as unsecured rather than secured.
                default: {
                    networkSecurityDescription.securityTypeString = "UNKNOWN";
                    networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                }
                break;
            }
        }
        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // The mobile label comes from string resources, so its text follows the device
            // language.
            networkSecurityDescription.securityTypeString = context.getString(R.string.status_mobile_connection);
            networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION;
        }
        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            // Ethernet shares the IS_OTHER_CONNECTION category with the final fallback. Only the
            // label tells the two apart.
            networkSecurityDescription.securityTypeString = context.getString(R.string.status_ethernet_connection);
            networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_OTHER_CONNECTION;
        }
        else if(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            // This branch is reached for a VPN over Wi-Fi. The first test fails because the VPN
            // transport is present, and neither cellular nor Ethernet matches.
            networkSecurityDescription.securityTypeString = context.getString(R.string.status_vpn_connection);
            networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_VPN_SECURED_CONNECTION;
        }
        else {
            // Covers active networks whose transports match none of the branches above; they get
            // the generic label and the IS_OTHER_CONNECTION category.
            networkSecurityDescription.securityTypeString = context.getString(R.string.status_other_connection);
            networkSecurityDescription.securityType = NetworkUtilities.SecurityType.IS_OTHER_CONNECTION;
        }
        return networkSecurityDescription;
    }

    /**
     * Returns the device-wide location switch read from LocationManager. It does not check whether
     * this app holds any location permission.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        return locationManager.isLocationEnabled();
    }
}
