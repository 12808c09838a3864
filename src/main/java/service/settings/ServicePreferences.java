/*
 * Reads and writes service-related settings in the application's default SharedPreferences,
 * storing flags as booleans and ConnectionSettings as Gson JSON. Manual connection settings
 * round-trip through saveManualSettings and loadManualSettings under one fixed key. When nothing
 * is stored yet, brand-dependent defaults are filled in. collectActiveServices combines the stored
 * getServices response with the current VPN state to build the list of service names reported as
 * active.
 */
package service.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.services.app.ApplicationVersionConfig;
import com.jalmelor.services.prefs.ServicesPreferenceStorage;
import com.jalmelor.services.services.SetServicesRequest;
import com.jalmelor.services.services.pojo.GetServicesResponse;

import app.provider.ConnectionSettings;
import connection.ConnectionManager;
import connection.VpnState;

import java.util.ArrayList;
import java.util.List;

public final class ServicePreferences {

    public static boolean isSupported() {
        return true;
    }

    /**
     * Builds the fallback used when no settings are stored. Auto encryption is on in both
     * branches, while brand option and brand feature are on only when
     * ApplicationVersionConfig.isRWF() is true.
     */
    private static ConnectionSettings.ConnectionSettingsBuilder defaultSettings() {
        if (ApplicationVersionConfig.isRWF()) {
            ConnectionSettings.ConnectionSettingsBuilder builder = new ConnectionSettings.ConnectionSettingsBuilder();
            builder.setBrandOption(true);
            builder.setAutoEncryption(true);
            builder.setBrandFeature(true);
            return builder;
        } else {
            ConnectionSettings.ConnectionSettingsBuilder builder = new ConnectionSettings.ConnectionSettingsBuilder();
            builder.setBrandOption(false);
            builder.setAutoEncryption(true);
            builder.setBrandFeature(false);
            return builder;
        }
    }

    /**
     * Every read and write in this class goes through this lookup, so they all share the
     * application context's default preference file.
     */
    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(JalmeLorApplication.getAppContext());
    }

    /**
     * A stored value wins. Until one is written, compression defaults to on only when none of the
     * four brand checks (isAolAcc, isPrivsy, isRWF, isIOLO) is true.
     */
    public static boolean isCompressionEnabled() {
        return preferences().getBoolean("compressionEnabled", !ApplicationVersionConfig.isAolAcc() && !ApplicationVersionConfig.isPrivsy() && !ApplicationVersionConfig.isRWF()
            && !ApplicationVersionConfig.isIOLO());
    }

    /**
     * A missing key yields a fresh ConnectionSettings carrying the defaultSettings builder rather
     * than null; otherwise the stored JSON string is parsed back with Gson.
     */
    public static ConnectionSettings loadSettings(String settingsKey) {
        String settingsValue = preferences().getString(settingsKey, null);
        if (settingsValue != null) {
            return new Gson().fromJson(settingsValue, ConnectionSettings.class);
        } else {
            ConnectionSettings settings = new ConnectionSettings();
            settings.setBuilder(defaultSettings());
            return settings;
        }
    }

    public static ConnectionSettings loadManualSettings() {
        return loadSettings(manualSettingsKey());
    }

    /**
     * Example: stored services A (active), "100000" (active) and B (inactive) with the VPN not
     * ACTIVE give a list holding only the name built for A. With the VPN ACTIVE, the name for
     * "100000" is also added, keeping response order.
     */
    public static List<String> collectActiveServices(ConnectionManager connectionManager, ServicesPreferenceStorage prefStore) {
        List<String> activeServices = new ArrayList<String>();
        GetServicesResponse getServicesResponse = prefStore.loadGetServicesResponse();
        VpnState vpnState = connectionManager.getState();
        for (GetServicesResponse.Service service : getServicesResponse.getServices()) {
            // Skip service "1000000" and inactive services.
            if ("1000000".equals(service.getId()) || !service.getActive()) {
                continue;
            }
            // Service "100000" is only added while the VPN is active.
            if ("100000".equals(service.getId())) {
                if (vpnState == VpnState.ACTIVE) {
                    activeServices.add(SetServicesRequest.createServiceName(service.getId()));
                }
            } else {
                activeServices.add(SetServicesRequest.createServiceName(service.getId()));
            }
        }
        return activeServices;
    }

    public static void setAutoState(boolean value) {
        preferences().edit().putBoolean("AUTO_STATE_KEY", value).apply();
    }

    public static void setCompressionEnabled(boolean compressionEnabled) {
        preferences().edit().putBoolean("compressionEnabled", compressionEnabled).apply();
    }

    /**
     * Serializes the whole settings object with Gson and writes it with apply() under
     * manualSettingsKey, which is where loadManualSettings reads it back.
     */
    public static void saveManualSettings(ConnectionSettings settings) {
        SharedPreferences preferences = preferences();
        String settingsJson = new Gson().toJson(settings);
        preferences.edit().putString(manualSettingsKey(), settingsJson).apply();
    }

    public static String manualSettingsKey() {
        return "MANUAL_CONNECTION_SETTINGS_STATE_SP_KEY";
    }
}
