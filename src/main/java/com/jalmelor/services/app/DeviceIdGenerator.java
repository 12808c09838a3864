package com.jalmelor.services.app;

import android.content.Context;

import java.util.UUID;

/**
 * A new random id for this installation; ClientProfile stores it on first use.
 */
public final class DeviceIdGenerator {
    private DeviceIdGenerator() {
    }

    public static String generate(Context context) {
        return UUID.randomUUID().toString();
    }
}
