/*
 * Reports whether the app runs as an instant app, and caches the answer per application context
 * behind a synchronized static method. On Android O and later it asks the package manager. On
 * older versions it checks whether a runtime class loads by name.
 */
package app.packageinfo;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.util.PlatformVersion;

public class InstantAppChecker {
    private static Context appContext;
    private static Boolean instantAppCache = null;

    public static synchronized boolean isInstantApp(final Context context) {
        final Context applicationContext = context.getApplicationContext();

        // A cached answer is reused only for the same application context. A call with another
        // context clears the cache and checks again.
        if (appContext != null && instantAppCache != null && appContext == applicationContext) {
            return instantAppCache;
        }

        instantAppCache = null;

        if (PlatformVersion.isAtLeastO()) {
            final PackageManager packageManager = applicationContext.getPackageManager();
            instantAppCache = packageManager.isInstantApp();
        } else {
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                instantAppCache = true;
            } catch (ClassNotFoundException e) {
                instantAppCache = false;
            }
        }

        appContext = applicationContext;

        return instantAppCache;
    }
}
