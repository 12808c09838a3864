/*
 * Finds a display name for the device by trying a fixed series of sources in turn: the system and
 * secure Bluetooth names, the system device name, the lock screen owner info, and finally
 * manufacturer and model. It returns the first source that gives a non-null value.
 */
package com.jalmelor.services.utilities;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import logging.Logger;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoUtil {
    private static final String TAG = "DeviceInfoUtil";

    /**
     * List order sets priority; the last entry builds its result by string concatenation, so it
     * never yields null.
     */
    private static final List<Retriever> USER_NAME_RETRIEVERS = Arrays.asList(
            DeviceInfoUtil::getSystemBluetoothName,
            DeviceInfoUtil::getSecureBluetoothName,
            DeviceInfoUtil::getSystemDeviceName,
            DeviceInfoUtil::getSecureOwnerInfo,
            DeviceInfoUtil::getManufacturerModelInfo);

    private static String getManufacturerModelInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static String getSecureBluetoothName(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
    }

    private static String getSecureOwnerInfo(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "lock_screen_owner_info");
    }

    private static String getSystemBluetoothName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "bluetooth_name");
    }

    private static String getSystemDeviceName(Context context) {
        return Settings.System.getString(context.getContentResolver(), "device_name");
    }

    public static String getUserName(Context context) {
        String res = null;
        for (Retriever retriever : USER_NAME_RETRIEVERS) {
            try {
                res = retriever.retrieve(context);
                // Only null moves on to the next source, so an empty string is returned as the
                // name.
                if (res != null) break;
            } catch (Exception e) {
                Logger.warn(e, "Failed to get user name");
            }
        }
        return res;
    }

    private interface Retriever {
        String retrieve(Context context);
    }
}
