/*
 * Routes each line from OkHttp's logging interceptor to the shared Logger, setting its tag to
 * "OkHttp" first.
 */
package com.jalmelor.services.utilities;

import okhttp3.logging.HttpLoggingInterceptor;

import logging.Logger;

public class HttpLogger implements HttpLoggingInterceptor.Logger {
    private static final String TAG = "OkHttp";

    @Override
    public void log(String message) {
        Logger.setTag(TAG);
        Logger.info(message);
    }
}
