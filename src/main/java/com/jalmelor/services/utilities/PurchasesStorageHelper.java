/*
 * Stores subscription purchase flags as booleans in the default shared preferences. There are two
 * sets of keys: monthly and annual flags split by device count, and plain monthly and annual
 * flags. clearPurchaseFlags picks which set to reset from ApplicationVersionConfig.isDataCompress,
 * and each reader returns false when its key was never written.
 */
package com.jalmelor.services.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jalmelor.services.app.ApplicationVersionConfig;

import app.vpn.VpnState;

public class PurchasesStorageHelper {

    /**
     * Plain plan keys, reset by clearPurchaseFlags outside data-compress builds.
     */
    private static final String MONTHLY_SUBSCRIPTION_KEY = "MONTHLY_SUBSCRIPTION_KEY";
    private static final String ANNUAL_SUBSCRIPTION_KEY = "ANNUAL_SUBSCRIPTION_KEY";

    /**
     * Device-count keys, reset by the data-compress branch of clearPurchaseFlags.
     */
    private static final String MONTHLY_SUBSCRIPTION_ONE_DEVICE_KEY = "MONTHLY_SUBSCRIPTION_ONE_DEVICE_KEY";
    private static final String MONTHLY_SUBSCRIPTION_THREE_DEVICES_KEY = "MONTHLY_SUBSCRIPTION_THREE_DEVICES_KEY";

    private static final String ANNUAL_SUBSCRIPTION_ONE_DEVICE_KEY = "ANNUAL_SUBSCRIPTION_ONE_DEVICE_KEY";
    private static final String ANNUAL_SUBSCRIPTION_THREE_DEVICES_KEY = "ANNUAL_SUBSCRIPTION_THREE_DEVICES_KEY";

    public static void clearPurchaseFlags() {
        // Takes the context from VpnState, so callers pass none.
        final Context context = VpnState.getContext();
        // Data-compress builds reset all four device-count keys; other builds reset only the plain
        // monthly and annual keys, and each branch leaves the other set of keys as it was.
        if (ApplicationVersionConfig.isDataCompress()) {
            setMonthlyPurchaseOneDeviceFlag(context, false);
            setMonthlyPurchaseThreeDevicesFlag(context, false);

            setAnnualPurchaseOneDeviceFlag(context, false);
            setAnnualPurchaseThreeDevicesFlag(context, false);
        } else {
            PurchasesStorageHelper.setMonthlyPurchaseFlag(context, false);
            PurchasesStorageHelper.setAnnualPurchaseFlag(context, false);
        }
    }

    public static boolean hasAnnualSubscriptionOneDevice(Context context) {
        // The default of false means a missing key reads as not purchased.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ANNUAL_SUBSCRIPTION_ONE_DEVICE_KEY, false);
    }

    public static boolean hasAnnualSubscriptionThreeDevices(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ANNUAL_SUBSCRIPTION_THREE_DEVICES_KEY, false);
    }

    public static boolean hasMonthlySubscriptionOneDevice(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTHLY_SUBSCRIPTION_ONE_DEVICE_KEY, false);
    }

    public static boolean hasMonthlySubscriptionThreeDevices(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(MONTHLY_SUBSCRIPTION_THREE_DEVICES_KEY, false);
    }

    public static void setAnnualPurchaseFlag(Context context, boolean value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read made right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ANNUAL_SUBSCRIPTION_KEY, value)
                .apply();
    }

    /**
     * Each setter opens its own editor, so changing several flags makes one apply call per key.
     */
    public static void setAnnualPurchaseOneDeviceFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ANNUAL_SUBSCRIPTION_ONE_DEVICE_KEY, value)
                .apply();
    }

    public static void setAnnualPurchaseThreeDevicesFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(ANNUAL_SUBSCRIPTION_THREE_DEVICES_KEY, value)
                .apply();
    }

    public static void setMonthlyPurchaseFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(MONTHLY_SUBSCRIPTION_KEY, value)
                .apply();
    }

    public static void setMonthlyPurchaseOneDeviceFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(MONTHLY_SUBSCRIPTION_ONE_DEVICE_KEY, value)
                .apply();
    }

    public static void setMonthlyPurchaseThreeDevicesFlag(Context context, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(MONTHLY_SUBSCRIPTION_THREE_DEVICES_KEY, value)
                .apply();
    }
}
