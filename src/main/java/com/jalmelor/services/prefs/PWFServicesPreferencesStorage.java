/*
 * Keeps the latest services response as JSON in the default shared preferences, together with the
 * time it was stored, and answers the ad-blocking question from that stored copy.
 * storeGetServicesResponse writes both keys; loadGetServicesResponse parses the JSON back with
 * Gson and gives null when nothing has been stored. getInstance lazily creates one shared instance
 * from VpnState's context.
 */
package com.jalmelor.services.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalmelor.services.services.pojo.GetServicesResponse;

import logging.Logger;

import app.vpn.VpnState;

public class PWFServicesPreferencesStorage implements ServicesPreferenceStorage {

    private static final String PREF_SERVICES_STATE_KEY = "SERVICES_STATE_KEY";
    private static final String PREF_SERVICES_STATE_TIMESTAMP_KEY = "SERVICES_STATE_TIMESTAMP_KEY";

    private static ServicesPreferenceStorage INSTANCE;

    private final Context context;

    public PWFServicesPreferencesStorage(Context context) {
        // Holds the application context, so the storage never keeps an activity alive.
        this.context = context.getApplicationContext();
    }

    public static ServicesPreferenceStorage getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new PWFServicesPreferencesStorage(VpnState.getContext());
        }
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private GetServicesResponse.Service getService(final String serviceId) {
        if (null == serviceId || serviceId.isEmpty()) {
            throw new IllegalArgumentException("Id must not be null.");
        }
        final GetServicesResponse servicesResponse = loadGetServicesResponse();
        if (null == servicesResponse) {
            // Thrown when no response has been stored yet.
            throw new ServicesResponseNotFound();
        }
        return servicesResponse.getService(serviceId);
    }

    @Override
    public boolean isAdBlocking() {
        try {
            final GetServicesResponse.Service adb = getService("100000");
            // Returns false when the service is absent or inactive. A missing stored response also
            // ends in false through the catch.
            return null != adb && adb.getActive();
        } catch (final ServicesResponseNotFound e) {
            Logger.w(e, "ADB service not found");
        }
        return false;
    }

    @Override
    public GetServicesResponse loadGetServicesResponse() {
        final String json = preferences().getString(PREF_SERVICES_STATE_KEY, null);
        return new Gson().fromJson(json, GetServicesResponse.class);
    }

    @Override
    public long loadServicesUpdateTimestamp() {
        // Returns 0 if nothing has ever been stored.
        return preferences().getLong(PREF_SERVICES_STATE_TIMESTAMP_KEY, 0L);
    }

    @Override
    public void storeGetServicesResponse(GetServicesResponse getServicesResponse) {
        final String serializedObject = new Gson().toJson(getServicesResponse);
        preferences().edit().putString(PREF_SERVICES_STATE_KEY, serializedObject).apply();
        // The timestamp goes through a second, separate edit, so it records the time of the store
        // call.
        preferences().edit().putLong(PREF_SERVICES_STATE_TIMESTAMP_KEY, System.currentTimeMillis()).apply();
    }
}
