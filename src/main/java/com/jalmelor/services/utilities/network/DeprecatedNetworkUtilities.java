/*
 * Works out how secure the active connection is, using the older ConnectivityManager and
 * WifiManager APIs. For Wi-Fi, it finds the connected network in the scan results and classifies
 * it by its capabilities string. When the capabilities give no answer, or there are no scan
 * results but location is on, it falls back to the saved Wi-Fi configurations. Mobile and other
 * network types are labeled directly. The result always starts from the empty "not connected"
 * description, which each branch overwrites.
 */
package com.jalmelor.services.utilities.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.jalmelor.services.R;
import com.jalmelor.services.app.DebugFlags;

import logging.Logger;

import java.util.List;

public class DeprecatedNetworkUtilities {

    /**
     * The description keeps its not-connected defaults when there is no active network, or the
     * active network is neither connected nor connecting.
     */
    @SuppressLint("MissingPermission")
    public static NetworkUtilities.NetworkSecurityDescription getNetworkSecurityType(Context context) {
        NetworkUtilities.NetworkSecurityDescription securityDescription = NetworkUtilities.NetworkSecurityDescription.getEmptyNetworkSecurityDescription(context);

        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cmgr.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                try {
                    WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifiMgr.getConnectionInfo();
                    List<ScanResult> networkList = wifiMgr.getScanResults();
                    // Clearing the string here means that if no scan result matches the connected
                    // SSID, the description returns "" with the type still set to not connected.
                    securityDescription.securityTypeString = "";
                    if (networkList != null && networkList.size() > 0) {
                        for (ScanResult network : networkList) {
                            // WifiInfo.getSSID() returns the name wrapped in double quotes while
                            // ScanResult.SSID does not, hence the added quotes.
                            if (!TextUtils.isEmpty(network.SSID) && info.getSSID().equals("\"" + network.SSID + "\"")) {
                                // WPA2 is tested before WPA because any capabilities string
                                // containing "WPA2" also contains "WPA". Each match breaks out of
                                // the loop, so only the first matching scan entry is used.
                                if (network.capabilities.toUpperCase().contains("WPA2")) {
                                    if(DebugFlags.DEBUG_UTILITY) {
                                        Logger.info("---Network " + network.SSID + " is of security type: WPA/2");
                                    }
                                    securityDescription.securityTypeString = "WPA/2";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                                    break;
                                } else if (network.capabilities.toUpperCase().contains("WPA")) {
                                    if(DebugFlags.DEBUG_UTILITY) {
                                        Logger.info("---Network" + network.SSID + " is of security type: WPA");
                                    }
                                    securityDescription.securityTypeString = "WPA";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                                    break;
                                } else if (network.capabilities.toUpperCase().contains("WEP")) {
                                    if(DebugFlags.DEBUG_UTILITY) {
                                        Logger.info("---Network " + network.SSID + " is of security type: WEP");
                                    }
                                    securityDescription.securityTypeString = "WEP";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                                    break;
                                } else if (network.capabilities.contains("VPN")) {
                                    if (DebugFlags.DEBUG_UTILITY) {
                                        Logger.info("---Network " + network.SSID + " is of security type: VPN");
                                    }
                                    securityDescription.securityTypeString = "VPN";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_VPN_SECURED_CONNECTION;
                                    break;
                                } else if (network.capabilities.toUpperCase().contains("EAP")) {
                                    securityDescription.securityTypeString = "EAP";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                                    break;
                                } else if (network.capabilities.toUpperCase().contains("ESS")) {
                                    securityDescription.securityTypeString = "ESS";
                                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                                    break;
                                } else {
                                    // Capabilities matching none of the markers defer to the saved
                                    // configuration for this SSID.
                                    getSecurityDescriptionFromKnownWifiList(context, info, securityDescription, wifiMgr.getConfiguredNetworks());
                                    break;
                                }
                            }
                        }
                    } else {
                        // Scan results can come back empty when location is disabled, so location
                        // state decides between "unsecured" and "cannot tell".
                        if (isLocationEnabled(context)) {
                            //fallback
                            Logger.info("Can't determine security type of network. Fallback to unsecure type.");
                            securityDescription.securityTypeString = context.getString(R.string.none_text);
                            securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;

                            //try to locate network in configured network list
                            getSecurityDescriptionFromKnownWifiList(context, info, securityDescription, wifiMgr.getConfiguredNetworks());
                        } else {
                            //don't know if unsecured or not
                            Logger.info("Can't determine security type of network because the location is disabled.");
                            securityDescription.securityTypeString = context.getString(R.string.none_text);
                            securityDescription.securityType = NetworkUtilities.SecurityType.LOCATION_SERVICE_UNAVAILABLE;
                        }
                    }
                } catch (Exception e) {
                    Logger.error(e, "Can't determine security type of network. Fallback to unsecure type.");
                    securityDescription.securityTypeString = context.getString(R.string.none_text);
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                securityDescription.securityTypeString = context.getString(R.string.status_mobile_connection);
                securityDescription.securityType = NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION;
            } else {
                securityDescription.securityTypeString = networkInfo.getTypeName();
                securityDescription.securityType = NetworkUtilities.SecurityType.IS_OTHER_CONNECTION;
            }
        }

        return securityDescription;
    }

    /**
     * Mutates securityDescription in place and only touches it when a configured SSID equals the
     * connected one. Both SSIDs carry quotes, so they are compared directly. There is no break, so
     * the last matching configuration wins. Checks run in order: WPA-PSK, then EAP or 802.1X, then
     * a first WEP key, then open key management, then a generic unsecured label.
     */
    private static void getSecurityDescriptionFromKnownWifiList(Context context, WifiInfo info, NetworkUtilities.NetworkSecurityDescription securityDescription, List<WifiConfiguration> configuredNetworks) {
        for (WifiConfiguration knownNetwork : configuredNetworks) {
            if (info.getSSID().equals(knownNetwork.SSID)) {
                if (knownNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
                    securityDescription.securityTypeString = "WPA";
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                } else if (knownNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                        knownNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                    securityDescription.securityTypeString = "EAP";
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_SECURED_WIFI;
                } else if (knownNetwork.wepKeys[0] != null) {
                    securityDescription.securityTypeString = "WEP";
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                } else if (knownNetwork.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
                    securityDescription.securityTypeString = "None";
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                } else {
                    if (DebugFlags.DEBUG_UTILITY) {
                        Logger.info("---Network " + knownNetwork.SSID + " is an unsecure network");
                    }
                    securityDescription.securityTypeString = context.getString(R.string.none_text);
                    securityDescription.securityType = NetworkUtilities.SecurityType.IS_UNSECURED_WIFI;
                }
            }
        }
    }

    /**
     * Checks whether the location mode in the secure settings is not turned off.
     */
    public static boolean isLocationEnabled(Context context) {
        // Reads the LOCATION_MODE secure setting. Any mode other than off counts as enabled, and a
        // missing setting yields false.
        try {
            return Settings.Secure.getInt(
                    context.getContentResolver(), Settings.Secure.LOCATION_MODE)
                    != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            Logger.debug(e);
        }
        return false;
    }
}
