/*
 * Decides, on a connectivity change, whether to start the VPN, ask for VPN permission, or cancel
 * it and show a waiting notification. restartVpn and startVpn go through applySettings, which
 * loads the saved manual settings, sets the auto-security flag and calls applyNetworkChange with
 * connected set to true. applyNetworkChange reads the network security type and derives a start
 * decision from the settings' allowed network types or from the stored really-connected flag. It
 * then either schedules an immediate restart and sets that flag, or cancels the starter.
 */
package network

import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.jalmelor.app.JalmeLorApplication
import com.jalmelor.app.WaitingForNetworkVpnForegroundService
import com.jalmelor.jalmelor.HomeActivity
import com.jalmelor.services.utilities.VPNServersStorageHelper
import com.jalmelor.services.utilities.network.NetworkUtilities
import app.provider.ConnectionSettings
import service.settings.ServicePreferences
import app.vpn.VpnState
import app.vpn.VpnStatus
import logging.Logger

object NetworkChangeVpnController {

    @JvmStatic
    fun restartVpn(context: Context) {
        // Automatic mode follows VpnStatus.hasStateTimestamp(), whereas startVpn always passes
        // false.
        applySettings(context, true, VpnStatus.hasStateTimestamp())
    }

    @JvmStatic
    fun startVpn(context: Context) {
        applySettings(context, true, false)
    }

    @JvmStatic
    fun applyNetworkChange(
        context: Context,
        isConnected: Boolean,
        connectionSettings: ConnectionSettings,
    ) {
        // Returns without starting or cancelling anything, so a disconnect leaves the current VPN
        // state untouched.
        if (!isConnected) {
            return
        }

        val builder = connectionSettings.builder()
        val securityStatus = NetworkUtilities.getNetworkSecurityType(context)
        val securityType = securityStatus.securityType

        Logger.log("Network security type: ${securityStatus.securityTypeString} ${securityStatus.securityType}")

        // Stays false when the security type is IS_NOT_CONNECTED, which sends control to the
        // cancel branch.
        var start = false
        if (securityType != NetworkUtilities.SecurityType.IS_NOT_CONNECTED) {
            if (!builder.isCustomSecurity) {
                // Without custom security, the VPN starts only if the stored really-connected flag
                // is set.
                start = VPNServersStorageHelper.isReallyConnected(context)
            } else {
                // Custom security: the allowed network types decide whether the VPN runs
                start = when (securityType) {
                    NetworkUtilities.SecurityType.IS_SECURED_WIFI -> {
                        builder.isSecuredWifiAllowed
                    }

                    NetworkUtilities.SecurityType.IS_UNSECURED_WIFI -> {
                        builder.isUnsecuredWifiAllowed
                    }

                    NetworkUtilities.SecurityType.IS_MOBILE_CONNECTION -> {
                        builder.isMobileAllowed
                    }

                    // For this type the stored flag decides, the same as in the non-custom case.
                    NetworkUtilities.SecurityType.LOCATION_SERVICE_UNAVAILABLE -> {
                        VPNServersStorageHelper.isReallyConnected(context)
                    }

                    else -> false
                }
            }
        }

        if (start) {
            val appContext = context.applicationContext

            // VpnService.prepare returns a non-null intent while the user has not granted VPN
            // consent; HomeActivity is then opened in a new task, which a non-activity context
            // needs, with an extra asking it to request permission.
            if (VpnService.prepare(appContext) != null) {
                val homeIntent = Intent(appContext, HomeActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(HomeActivity.EXTRA_REQUEST_PERMISSION, true)
                }
                appContext.startActivity(homeIntent)
                Logger.log("No permission. Start Home Activity to request permission.")
            } else {
                Logger.log("Start/restart vpn because of network change!")
                // A delay of 0 schedules the restart at once; the really-connected flag is then
                // set so later checks of it pass.
                VpnState.getStarter().scheduleRestart(context, 0L)
                VPNServersStorageHelper.setIsReallyConnected(
                    JalmeLorApplication.getInstance(),
                    true,
                )
                WaitingForNetworkVpnForegroundService.stopNotificationService(context)
            }
        } else {
            // For example, with the flag set, IS_NOT_CONNECTED stops the waiting notification,
            // while a disallowed type such as unsecured Wi-Fi shows the waiting-for-network one.
            if (VPNServersStorageHelper.isReallyConnected(context)) {
                if (securityType == NetworkUtilities.SecurityType.IS_NOT_CONNECTED) {
                    WaitingForNetworkVpnForegroundService.stopNotificationService(context)
                } else {
                    WaitingForNetworkVpnForegroundService.startWaitingForNetwork(context)
                }
            } else if (builder.isCustomSecurity && NetworkUtilities.isLocationEnabled(context)) {
                WaitingForNetworkVpnForegroundService.startWaitingForInsecureNetwork(context)
            }

            Logger.log("Stop vpn")
            // Cancel runs in every non-start case, whichever notification was chosen above.
            VpnState.getStarter().cancel()
        }
    }

    @JvmStatic
    fun applySettings(
        context: Context,
        isConnected: Boolean,
        isAutomatic: Boolean,
    ) {
        // The loaded settings have their automatic flag overwritten with the caller's value before
        // being evaluated.
        val connectionSettings = ServicePreferences.loadManualSettings()
        connectionSettings.isAutoSecurity = isAutomatic

        applyNetworkChange(
            context,
            isConnected,
            connectionSettings,
        )
    }
}
