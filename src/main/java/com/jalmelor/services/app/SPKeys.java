package com.jalmelor.services.app;

/**
 * Keys of the PRIVATE_WIFI_PREFS file.
 */
public final class SPKeys {
    public static final String APP_ID_KEY = "app_id_key";

    private SPKeys() {
    }
}
