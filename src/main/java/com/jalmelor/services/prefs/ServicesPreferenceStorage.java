package com.jalmelor.services.prefs;

import com.jalmelor.services.services.pojo.GetServicesResponse;

/**
 * Keeps the last services answer and when it was stored.
 */
public interface ServicesPreferenceStorage {
    boolean isAdBlocking();

    GetServicesResponse loadGetServicesResponse();

    long loadServicesUpdateTimestamp();

    void storeGetServicesResponse(GetServicesResponse getServicesResponse);
}
