/*
 * Runs the request service in the foreground and supplies the Retrofit setup its requests use. On
 * creation it registers MobileService, creates the notification channel on Android O and later,
 * and starts in the foreground with a notification built from the pending intent given earlier
 * through the static setter. Each Retrofit builder it creates targets the URL held by
 * PWFSpiceServiceConfig and sends requests through UserArgentInterceptor and an HTTP logger whose
 * detail depends on VpnState.
 */
package com.jalmelor.services.services.spice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.jalmelor.services.R;
import com.jalmelor.services.services.BodyCallAdapterFactory;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.services.UserArgentInterceptor;
import com.jalmelor.services.utilities.AndroidUtils;
import com.jalmelor.services.utilities.HttpLogger;
import com.jalmelor.services.utilities.robospice.retrofit.RetrofitGsonSpiceService;

import logging.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import app.vpn.VpnState;

public class PwfRetrofitSpiceService extends RetrofitGsonSpiceService {

    private static final String CHANNEL_ID = "PwfRetrofitSpiceService";
    private static final int NOTIFICATION_ID = 1677486553;

    /**
     * Static, so a value set before the service starts is seen by every later instance; it stays
     * null until setPendingIntent is called.
     */
    private static PendingIntent pendingIntent;

    private void createNotificationChannel() {
        // NotificationChannel exists only from API 26; on older versions NotificationCompat posts
        // the notification without a channel and ignores CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // IMPORTANCE_MIN keeps this ongoing notification low in the shade, and creating a
            // channel whose ID already exists does not add a second one.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.notif_channel_request), NotificationManager.IMPORTANCE_MIN);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void setPendingIntent(PendingIntent intent) {
        pendingIntent = intent;
    }

    @Override
    public Notification createDefaultNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        // Without a pending intent the notification gets only its channel, with no icon, title,
        // text or tap action.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
                    .setSmallIcon(getApplicationInfo().icon)
                    .setContentTitle(getString(R.string.notif_title, AndroidUtils.getApplicationName(this)))
                    .setContentText(getText(R.string.notif_text));
        }

        return builder.build();
    }

    @Override
    protected Retrofit.Builder createRestAdapterBuilder() {
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor(new HttpLogger());
        // Full request and response bodies are logged only while VpnState reports enabled;
        // otherwise the interceptor logs nothing.
        if (VpnState.isEnabled()) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return new Retrofit.Builder()
                .baseUrl(getServerUrl())
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new UserArgentInterceptor(this))
                        .addInterceptor(logging)
                        .build())
                .addCallAdapterFactory(new BodyCallAdapterFactory())
                .addConverterFactory(getConverterFactory());
    }

    @Override
    protected String getServerUrl() {
        return PWFSpiceServiceConfig.getInstance().getUrl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addRetrofitInterface(MobileService.class);
        // On API 26 and later the channel must exist before startForeground posts a notification
        // on it.
        createNotificationChannel();
        startForeground(NOTIFICATION_ID, createDefaultNotification());
        Logger.info("Service started in foreground");
    }
}
