package com.jalmelor.services.utilities;

import android.content.Context;

public final class AndroidUtils {
    private AndroidUtils() {
    }

    /**
     * The application's label as the launcher shows it.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
