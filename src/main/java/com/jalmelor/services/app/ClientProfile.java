/*
 * Keeps per-install client data (ids, recent locations, server, account and license values, a
 * dictionary string) in one preferences file, reopened through VpnState's context on every call.
 * Many methods form a store/get pair on one key, and the string getters return null when their key
 * is absent. getAppID picks an id from the ApplicationVersionConfig checks, and getDeviceID
 * creates and saves an id on first use. storeLocation and ipIsNeeded share four float keys to
 * detect a large move between the last two locations.
 */
package com.jalmelor.services.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Location;

import com.jalmelor.services.R;

import app.vpn.VpnState;

/**
 * Static accessors over the "PRIVATE_WIFI_PREFS" file, opened with Context.MODE_PRIVATE; writes use
 * apply, so they complete asynchronously and report no failure.
 */
public class ClientProfile {

    /**
     * Removes every key, including the device id and locations. After this the next getDeviceID
     * calls DeviceIdGenerator again, and ipIsNeeded returns false until storeLocation has run
     * twice.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.clear().apply();
    }

    public static void clearAppID() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        // Removes only SPKeys.APP_ID_KEY, the key that setAppID writes and the isDataCompress
        // branch of getAppID reads. storeAppId and getStoredAppId use the literal
        // "prefs_app_id_key" instead.
        editor.remove(SPKeys.APP_ID_KEY).apply();
    }

    /**
     * clearDeviceName, storeDeviceName and getStoredDeviceName all use the literal
     * "device_name_key", so the three must change together.
     */
    public static void clearDeviceName() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.remove("device_name_key");
        editor.apply();
    }

    public static int getNewServerListVersion() {
        Context context = getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        // Returns 0 until storeNewServerListVersion has written a value, and again after clear.
        return sharedPreferences.getInt("new_server_list_version", 0);
    }

    public static String getAppID() {
        // Branches are tried in a fixed order, so the public flags win over app_id: with isAol
        // set, the first branch runs whatever app_id holds. That branch returns an id saved by
        // storeAppId, else a fixed default. The isDataCompress branch returns the setAppID value,
        // else its own default. An app_id that matches no check, such as "SUBSCRIPTION" with every
        // flag false, reaches the IllegalStateException.
        Context context = getApplicationContext();
        if (ApplicationVersionConfig.isAOL()) {
            String id = getStoredAppId();
            if (id == null) {
                id = "ANDROID-AOLACC00001";
            }
            return id;
        } else if (ApplicationVersionConfig.isDataCompress()) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
            String id = sharedPreferences.getString(SPKeys.APP_ID_KEY, null);
            if (id != null) {
                return id;
            } else {
                return "ANDROID-DATACOMPRESS";
            }
        } else if (ApplicationVersionConfig.isHybrid()) {
            Resources resources = context.getResources();
            // Hybrid builds get one of two fixed ids chosen by the is_from_store boolean resource,
            // never a stored value.
            boolean isFromStore = resources.getBoolean(R.bool.is_from_store);
            if (isFromStore) {
                return "ANDROID-PWF-INAPP";
            } else {
                return "ANDROID-PWF-NINAPP";
            }
        }  else if (ApplicationVersionConfig.isPrivsy()) {
            return "IDFRAUD_ANDROID";
        } else if (ApplicationVersionConfig.isRWF()) {
            return "RWF_ANDROID";
        } else if (ApplicationVersionConfig.isIOLO()) {
            return "IOLO_ANDROID";
        } else {
            throw new IllegalStateException("Can't create Application ID");
        }
    }

    public static void setAppID(String id) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString(SPKeys.APP_ID_KEY, id).apply();
    }

    public static String getDeviceID() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("deviceid_key", null);
        // Generated only when the key is absent, for example on first use or after clear, then
        // saved so later calls return the same string.
        if (deviceId == null) {
            deviceId = DeviceIdGenerator.generate(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("deviceid_key", deviceId);
            editor.apply();
        }
        return deviceId;
    }

    public static boolean ipIsNeeded() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        // -1.0f is the default for a missing key, and only the OLD_* pair is tested below. Because
        // storeLocation writes all four keys together, a stored OLD_* pair means LAT and LONG are
        // stored too.
        float lat = preferences.getFloat("LAT", -1.0f);
        float lng = preferences.getFloat("LONG", -1.0f);

        float oldLat = preferences.getFloat("OLD_LAT", -1.0f);
        float oldlng = preferences.getFloat("OLD_LONG", -1.0f);

        if (oldLat == -1 || oldlng == -1) {
            return false;
        }

        final Location location1 = new Location("network");
        location1.setLatitude(oldLat);
        location1.setLongitude(oldlng);

        final Location location2 = new Location("network");
        location2.setLatitude(lat);
        location2.setLongitude(lng);

        // meters to miles
        float distance = location2.distanceTo(location1) * 0.0006214F;

        return distance >= 100.0F;
    }

    public static void storeLocation(Location location) {
        if (location != null) {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
            // Shifts the current pair into OLD_* before writing the new one, so after two calls
            // the file holds the last two fixes. On the first call the copied values are the -1.0f
            // defaults.
            float lat = preferences.getFloat("LAT", -1.0f);
            float lng = preferences.getFloat("LONG", -1.0f);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putFloat("OLD_LAT", lat);
            editor.putFloat("OLD_LONG", lng);

            editor.putFloat("LAT", (float) location.getLatitude());
            editor.putFloat("LONG", (float) location.getLongitude());
            editor.apply();
        }
    }

    public static void storeNewServerListVersion(int version) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putInt("new_server_list_version", version);
        editor.apply();
    }

    public static void storeAppId(String appId) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("prefs_app_id_key", appId).apply();
    }

    public static void storeClientIp(String clientIp){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("client_ip", clientIp);
        editor.apply();
    }

    public static void storeDeviceName(String deviceName){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("device_name_key", deviceName);
        editor.apply();
    }

    public static void storeServerName(String serverName){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("servername", serverName);
        editor.apply();
    }

    public static String getStoredServerName(){
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("servername", null);
    }

    public static String getStoredDeviceName(){
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("device_name_key", null);
    }

    public static String getStoredClientIp(){
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("client_ip", null);
    }

    public static String getStoredAppId(){
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("prefs_app_id_key", null);
    }

    public static void storeServerIp(String serverIp){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("serverip", serverIp);
        editor.apply();
    }

    public static String getStoredServerIp() {
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("serverip", null);
    }

    public static void storeUserEmail(String userEmail){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("email_key", userEmail);
        editor.apply();
    }

    public static String getStoredUserEmail() {
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).getString("email_key", null);
    }

    /**
     * The string is stored exactly as passed; no encryption happens in this class.
     */
    public static void storeEncryptedPassword(String encryptedPassword){
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("encrypted_password_key", encryptedPassword);
        editor.apply();
    }

    public static String getStoredEncryptedPassword() {
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("encrypted_password_key", null);
    }

    public static void storeLicenseNumber(String licenseNumber) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("LICENSE_NUMBER", licenseNumber).apply();
    }

    public static String getLicenseNumber() {
        return getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE)
                .getString("LICENSE_NUMBER", null);
    }

    public static void setDictionary(String dictionary) {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE).edit();
        editor.putString("dictionary", dictionary).apply();

    }

    public static String getDictionary() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("PRIVATE_WIFI_PREFS", Context.MODE_PRIVATE);
        return preferences.getString("dictionary", null);
    }

    /**
     * Every read and write goes through this, so each method needs VpnState.getContext() to return
     * a context when it is called.
     */
    private static Context getApplicationContext(){
        return VpnState.getContext();
    }

}
