/*
 * Holds per-area debug switches as static booleans and sets them all at once from
 * VpnState.isEnabled() by reflection. Until init() runs every flag is false, so code that reads
 * them logs nothing before then.
 */
package com.jalmelor.services.app;

import logging.Logger;

import java.lang.reflect.Field;

import app.vpn.VpnState;

public class DebugFlags {
    public static boolean DEBUG_SPLASH_ACTIVITY;

    public static boolean DEBUG_PRIVATE_WIFI_CLIENT;
    public static boolean DEBUG_OPEN_VPN;
    public static boolean DEBUG_IN_APP_BILLING_ACTIVITY;
    public static boolean DEBUG_LIFE_CYCLE_HANDLER;
    public static boolean DEBUG_VPN_HELPER;
    public static boolean DEBUG_STATUS_RECONFIGURE_FRAGMENT;
    public static boolean DEBUG_USAGE_FRAGMENT;
    public static boolean DEBUG_UNLIMITED_HOME_FRAGMENT;
    public static boolean DEBUG_UTILITY;
    public static boolean DEBUG_SERVER_STORAGE;

    private DebugFlags() {
    }

    /**
     * Every declared field whose name starts with DEBUG is set, so a new flag needs only that
     * prefix. A field that fails is logged and the rest are still set.
     */
    public static void init() {
        boolean ENABLE = VpnState.isEnabled();
        Field[] fields = DebugFlags.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.getName().startsWith("DEBUG"))
                    setStatic(field,ENABLE);
            } catch (Exception e) {
                Logger.error(e, "Can't set debug flags");
            }
        }
    }

    private static void setStatic(Field field, Object newValue) {
        try {
            field.setAccessible(true);
            // A null target is allowed for static fields, and the Boolean is unboxed into the
            // boolean field.
            field.set(null, newValue);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
