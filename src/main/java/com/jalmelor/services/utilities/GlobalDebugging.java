/*
 * Gates debug output on DebugFlags.DEBUG_PRIVATE_WIFI_CLIENT: each static method writes to Logger,
 * standard output or a stack trace only when that flag is true, and does nothing otherwise.
 */
package com.jalmelor.services.utilities;

import com.jalmelor.services.app.DebugFlags;

import logging.Logger;

/**
 * This class is for debugging purposes only.
 *
 */

public class GlobalDebugging {

    private static final boolean GLOBAL_DEBUG = DebugFlags.DEBUG_PRIVATE_WIFI_CLIENT;

    /**
     * A private constructor means the class is used only through its static methods.
     */
    private GlobalDebugging() {
    }
    public static void logOut(String tag, String customLogString) {
        if (GLOBAL_DEBUG) {
            Logger.debug(customLogString);
        }
    }

    public static void errorLogOut(String tag, String customErrorLogString, Throwable t) {
        if (GLOBAL_DEBUG) {
            Logger.error(customErrorLogString, t);
        }
    }

    public static void systemErr(Exception e) {
        if (GLOBAL_DEBUG) {
            e.printStackTrace();
        }
    }

    public static void systemOut(String output) {
        if (GLOBAL_DEBUG) System.out.println(output);
    }

    public static boolean isDebugging(){
        return GLOBAL_DEBUG;
    }

}
