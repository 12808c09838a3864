/*
 * Answers which app variant is running. Three public mutable boolean flags are set from outside
 * and read back by isPWF, isAOL and isDataCompress. The other checks compare the app_id string
 * resource, ignoring case, with fixed ids, through VpnState.getContext(), so they depend on that
 * call returning a context.
 */
package com.jalmelor.services.app;

import android.content.Context;

import com.jalmelor.services.R;
import com.jalmelor.services.services.AolApplicationInitRequest;

import app.vpn.VpnState;

public final class ApplicationVersionConfig {

    public static boolean isAol = false;
    public static boolean isPWFApp = false;
    public static boolean isDCApp = false;

    public static boolean isPWF() {
        return isPWFApp;
    }

    public static boolean isAOL() {
        return isAol;
    }

    /**
     * Also needs AolApplicationInitRequest.getAolProgram() to equal "ACC" exactly; this comparison
     * is case-sensitive, unlike the app_id checks below.
     */
    public static boolean isAolAcc() {
        return isAOL() && "ACC".equals(AolApplicationInitRequest.getAolProgram());
    }

    public static boolean isDataCompress() {
        return isDCApp;
    }

    public static boolean isPrivsy() {
        return "IDFRAUD_ANDROID".equalsIgnoreCase(getApplicationContext().getString(R.string.app_id));
    }

    public static boolean isRWF() {
        return "RWF_ANDROID".equalsIgnoreCase(getApplicationContext().getString(R.string.app_id));
    }

    public static boolean isIOLO() {
        return "IOLO_ANDROID".equalsIgnoreCase(getApplicationContext().getString(R.string.app_id));
    }

    public static boolean isHybrid() {
        return "HYBRID".equalsIgnoreCase(getApplicationContext().getString(R.string.app_id));
    }

    /**
     * True for any app_id outside the three excluded ids, so "HYBRID" and "SUBSCRIPTION" both give
     * true here, while isMainBrand also rules out "HYBRID".
     */
    public static boolean isMainOrHybridBrand(){
        return !isPrivsy() && !isRWF()&& !isIOLO();
    }

    public static boolean isMainBrand(){
        return !isHybrid() && !isPrivsy() && !isRWF()&& !isIOLO();
    }

    public static boolean isSubscription(){
        return "SUBSCRIPTION".equalsIgnoreCase(getApplicationContext().getString(R.string.app_id));
    }

    private static Context getApplicationContext(){
        return VpnState.getContext();
    }

}
