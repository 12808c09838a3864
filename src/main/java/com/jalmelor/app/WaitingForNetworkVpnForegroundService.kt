/*
 * Keeps an ongoing foreground notification on screen while the app waits for a network, with text
 * chosen by the caller. Callers use startWaitingForNetwork or startWaitingForInsecureNetwork,
 * which put two string resource ids into the intent as extras and start the service.
 * onStartCommand reads those ids, builds the notification, on Android O and later through a
 * channel, and enters the foreground. The notification stays until stopNotificationService stops
 * the service. A second start while it is running posts under the same id and replaces the text.
 */
package com.jalmelor.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import com.iolo.vpn.R
import com.jalmelor.jalmelor.SplashActivity
import logging.Logger

class WaitingForNetworkVpnForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    /**
     * Nullable parameters are passed straight to NotificationChannel; the id is returned so it can
     * feed Notification.Builder.
     */
    private fun createNotificationChannel(channelId: String?, channelName: String?): String? {
        val chan = NotificationChannel(
            channelId,
            channelName,
            NotificationManager.IMPORTANCE_NONE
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
        val pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Channels exist only from Android O, so older versions use the builder without a channel.
        // The intent is asserted non-null, and both extras must hold string resource ids as put
        // there by startNotificationService.
        val notification = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Notification.Builder(this, createNotificationChannel(channelId, channelName))
        } else {
            Notification.Builder(this)
        }
            .setContentText(getText(intent!!.getIntExtra(contentTextExtraKey, -1)))
            .setSubText(getText(intent.getIntExtra(subTextExtraKey, -1)))
            .setSmallIcon(R.drawable.ic_app_logo)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .build()
        Logger.log("Starting foreground service with notification  $notification")
        // Satisfies the requirement that a service started with startForegroundService enter the
        // foreground promptly.
        startForeground(notificationId, notification)
        // START_REDELIVER_INTENT makes the system resend the last intent after a restart, so the
        // extras that onStartCommand reads are present again.
        return START_REDELIVER_INTENT
    }

    companion object WaitingForNetworkLauncher {
        /**
         * VpnStarterForegroundService uses the same notification id.
         */
        private val notificationId = 13123
        private val channelId = "WAITING_FOR_NETWORK_FOREGROUND_SERVICE_CHANNEL_ID"
        private val channelName = "WAITING_FOR_NETWORK_FOREGROUND_SERVICE_CHANNEL_NAME"

        /**
         * startNotificationService writes these keys and onStartCommand reads them, so both sides
         * must use the same names.
         */
        val contentTextExtraKey = "CONTENT_TEXT_ID"
        val subTextExtraKey = "SUB_TEXT_ID"

        /**
         * Shows the plain waiting text; startWaitingForInsecureNetwork differs only in the pair of
         * resources it passes.
         */
        fun startWaitingForNetwork(context: Context) {
            Logger.log("Waiting for network")
            startNotificationService(context, R.string.waiting_for_a_network_foreground_service_context_text, R.string.waiting_for_a_network_foreground_service_sub_text)
        }

        fun startWaitingForInsecureNetwork(context: Context) {
            Logger.log("Waiting for insecure network")
            startNotificationService(
                context,
                R.string.waiting_for_insecure_network_foreground_service_context_text,
                R.string.waiting_for_insecure_network_foreground_service_sub_text
            )
        }

        /**
         * Stopping the service also takes down its foreground notification.
         */
        fun stopNotificationService(context: Context) {
            Logger.log("Stopping Foreground service")
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.stopService(Intent(context, WaitingForNetworkVpnForegroundService::class.java))
            } else {
                context.stopService(Intent(context, WaitingForNetworkVpnForegroundService::class.java))
            }
        }

        /**
         * From Android O, startForegroundService obliges the service to call startForeground soon,
         * which onStartCommand does on every start.
         */
        private fun startNotificationService(context: Context, contentTextId: Int, subTextId: Int) {
            Logger.log("Starting Foreground service")
            val serviceIntent = Intent(context, WaitingForNetworkVpnForegroundService::class.java)
            serviceIntent.putExtra(contentTextExtraKey, contentTextId)
            serviceIntent.putExtra(subTextExtraKey, subTextId)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent)
            } else {
                context.startService(serviceIntent)
            }
        }
    }
}
