/*
 * Resets the auto option and the stored VPN state codes on every broadcast it gets. Then, only for
 * a boot-completed or locked-boot-completed action with auto-connect enabled in AppConfig, it runs
 * ServiceStopper's execute with the receiving context.
 */
package com.jalmelor.jalmelor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import logging.Logger;

import config.AppConfig;
import state.VpnStateCodes;

import service.settings.ServicePreferences;

import app.vpn.ServiceStopper;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Reset options to auto on boot and try to connect if needed");

        ServicePreferences.setAutoState(true);
        VpnStateCodes.resetState(context);
        if ((Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                || Intent.ACTION_LOCKED_BOOT_COMPLETED.equals(intent.getAction()))
                && AppConfig.getInstance().isAutoConnectEnabled()) {
            new ServiceStopper().execute(context);
        }
    }
}
