/*
 * Process-wide static registry shared by the VPN code: setters store the Context, Intent, profile
 * name, enabled flag and the callback, controller, starter and listener implementations, and
 * getters return them. Every field except enabled, which starts false, is null until its setter
 * runs. VpnStatus.markConnecting, for example, dereferences getConfigListener(), so
 * setConfigListener must be called before it.
 */
package app.vpn;

import android.content.Context;
import android.content.Intent;

public class VpnState {
    private static Context context;
    private static Intent intent;
    private static String profileName;
    private static Class<?> serviceClass;
    private static boolean enabled = false;
    private static ConfigCallback<?> configCallback;
    private static VpnController controller;
    private static VpnStarter starter;
    private static ConfigStateListener configListener;

    public static Context getContext() {
        return context;
    }

    public static Intent getIntent() {
        return intent;
    }

    public static String getProfileName() {
        return profileName;
    }


    /**
     * The cast is unchecked and T is whatever the caller asks for, so a caller that names the
     * wrong type does not fail here but later, where a T value is used as that type.
     */
    public static <T> ConfigCallback<T> getConfigCallback() {
        return (ConfigCallback<T>) configCallback;
    }

    public static VpnController getController() {
        return controller;
    }
    public static VpnStarter getStarter() {
        return starter;
    }

    public static ConfigStateListener getConfigListener() {
        return configListener;
    }

    public static boolean isEnabled() {
        return enabled;
    }


    public static void setContext(Context context) {
        VpnState.context = context;
    }

    public static void setEnabled(boolean enabled) {
        VpnState.enabled = enabled;
    }

    public static void setServiceClass(Class<?> serviceClass) {
        VpnState.serviceClass = serviceClass;
    }

    public static void setIntent(Intent intent) {
        VpnState.intent = intent;
    }

    public static void setProfileName(String profileName) {
        VpnState.profileName = profileName;
    }

    public static void setConfigCallback(ConfigCallback configCallback) {
        VpnState.configCallback = configCallback;
    }

    public static void setController(VpnController controller) {
        VpnState.controller = controller;
    }

    public static void setStarter(VpnStarter starter) {
        VpnState.starter = starter;
    }

    public static void setConfigListener(ConfigStateListener configListener) {
        VpnState.configListener = configListener;
    }
}
