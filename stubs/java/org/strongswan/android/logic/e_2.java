// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the holder of
// the application context the service starts from.
package org.strongswan.android.logic;

import android.content.Context;

public class e_2 {
    private static Context context;

    public static void b(Context context) {
        e_2.context = context;
    }

    public static Context a() {
        return context;
    }
}
