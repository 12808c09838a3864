/*
 * Runs a short-lived foreground service. On each start it builds an ongoing notification that
 * opens SplashActivity, enters the foreground with it, records the VPN as really connected and
 * refreshes ServiceState. A background thread then waits two seconds, removes the notification and
 * stops the service. The channel is registered on every start using the companion's fixed id and
 * name.
 */
package com.jalmelor.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Color
import android.os.IBinder
import com.iolo.vpn.R
import com.jalmelor.jalmelor.SplashActivity
import com.jalmelor.services.utilities.VPNServersStorageHelper
import kotlin.concurrent.thread
import logging.Logger
import vpnstate.ServiceState

class VpnStarterForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Returns the id it was given, so the call can be passed straight into Notification.Builder;
     * registering a channel whose id already exists just reuses it.
     */
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_NONE
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(chan)
        return channelId
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log("Destroy foreground service")
    }

    @Suppress("DEPRECATION")
    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        val taskStackBuilder = TaskStackBuilder.create(this)
        taskStackBuilder.addNextIntentWithParentStack(Intent(applicationContext, SplashActivity::class.java))
        val pendingIntent =
            taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notification = Notification.Builder(this, createNotificationChannel(channelId, channelName))
            .setContentText(getText(R.string.always_on_vpn_foreground_service_message))
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        Logger.log("Starting foreground service with notification  $notification")
        // If the service was started through startForegroundService, this call has to come
        // promptly or the system treats the start as failed.
        startForeground(notificationId, notification)

        Logger.log("Updating network state")
        // The connected flag is written before ServiceState.update runs, so the update happens
        // after the new flag is stored.
        VPNServersStorageHelper.setIsReallyConnected(JalmeLorApplication.getAppContext(), true)
        ServiceState.update(applicationContext)

        // Leaves the foreground state again shortly after it was entered
        class StopServiceDelayTask : Function0<Unit> {
            override fun invoke() {
                try {
                    // After the 2000 ms wait, the notification is removed and the service stops
                    // itself; an exception such as an interrupted sleep is only logged, and the
                    // service is then left running.
                    Thread.sleep(2000)
                    Logger.log("Stopping foreground service")
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf()
                } catch (e: Exception) {
                    Logger.logError(e)
                }
            }
        }

        thread(block = StopServiceDelayTask())
        // START_STICKY lets the system recreate the service after it is killed, calling
        // onStartCommand again with a null intent, which this method never reads.
        return START_STICKY
    }

    companion object VpnStarterCompanion {
        /**
         * WaitingForNetworkVpnForegroundService uses the same notification id.
         */
        private val notificationId = 13123
        private val channelId = "VPN_STARTER_FOREGROUND_SERVICE_CHANNEL_ID"
        private val channelName = "VPN_STARTER_FOREGROUND_SERVICE_CHANNEL_NAME"
    }
}
