// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the holder of
// the application context the service starts from.
package org.strongswan.android.logic;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
