package com.jalmelor.services.services.spice;

import com.jalmelor.services.R;

import app.vpn.VpnState;

/**
 * The backend's base URL, ending in "/": the system property backend.url when set, else the backend_url
 * string resource.
 */
public class PWFSpiceServiceConfig {
    public static final String URL_PROPERTY = "backend.url";

    private static final PWFSpiceServiceConfig INSTANCE = new PWFSpiceServiceConfig();

    public static PWFSpiceServiceConfig getInstance() {
        return INSTANCE;
    }

    public String getUrl() {
        String url = System.getProperty(URL_PROPERTY);
        return url != null ? url : VpnState.getContext().getString(R.string.backend_url);
    }
}
