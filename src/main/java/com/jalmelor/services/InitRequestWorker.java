/*
 * Runs the init request as a WorkManager job. It shows a foreground notification, blocks its own
 * thread on a latch until the spice callback fires, and maps the outcome to a Result. Success
 * gives success, network and no-network errors give retry, and any other error gives failure. The
 * shared SyncStore is handed to the request, which stamps it. The Factory interface lets a
 * WorkerFactory build the worker with that store injected.
 */
package com.jalmelor.services;

import app.provider.SyncStore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import logging.Logger;

import work.WorkerFactory;

import com.iolo.vpn.R;
import com.jalmelor.core.bean.InitBean;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.exception.NetworkException;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;

import java.util.concurrent.CountDownLatch;

public class InitRequestWorker extends Worker {

    private static final String KEY_RESULT = "result";
    private static final String NOTIFICATION_CHANNEL =
            "org.strongswan.android.CharonVpnService.VPN_STATE_NOTIFICATION";

    private SyncStore sharedVpnState;
    /**
     * Written on the callback thread and read after latch.await; countDown followed by await gives
     * the worker thread a view of the value that was set.
     */
    private ListenableWorker.Result result;

    public InitRequestWorker(SyncStore sharedVpnState, Context appContext, WorkerParameters params) {
        super(appContext, params);

        this.sharedVpnState = sharedVpnState;
    }

    private ForegroundInfo createForegroundInfo() {
        // The notification ID is 5; the same notification is rebuilt on each run.
        return new ForegroundInfo(5, createNotification());
    }

    private Notification createNotification() {
        createNotificationChannel();

        return new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL)
                .setContentTitle("Init VPN")
                .setContentText("Init VPN")
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();
    }

    private void createNotificationChannel() {
        // Channels exist only on API 26 and up; creating one again with the same ID keeps the
        // existing channel, so repeated runs do not add channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Context appContext = getApplicationContext();
            CharSequence name = appContext.getString(R.string.permanent_notification_name);
            String description = appContext.getString(R.string.permanent_notification_description);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL, name, importance);
            channel.setDescription(description);
            // Low importance and secret lock-screen visibility keep this ongoing notification
            // quiet.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            NotificationManager notificationManager = appContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private ListenableWorker.Result loadVPNSettings() {
        Context appContext = this.getApplicationContext();
        // A new manager is built and started for each run and stopped in the finally block below.
        SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
        if (!spiceManager.isStarted()) {
            spiceManager.start(appContext);
        }

        final CountDownLatch latch = new CountDownLatch(1);
        spiceManager.execute(new InitRequestHelper.InitRequest(sharedVpnState), new InitRequestHelper.PendingInitRequestListener() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                super.onRequestFailure(spiceException);

                // Network and no-network errors return retry so WorkManager reschedules the job;
                // all other errors are logged and fail it.
                if (spiceException instanceof NetworkException ||
                        spiceException instanceof NoNetworkException) {
                    result = ListenableWorker.Result.retry();
                } else {
                    Logger.error(spiceException);
                    result = ListenableWorker.Result.failure();
                }

                // Each callback counts down; without this, await would block this worker thread
                // forever.
                latch.countDown();
            }

            @Override
            public void onRequestSuccess(InitBean initBean) {
                super.onRequestSuccess(initBean);

                result = ListenableWorker.Result.success();
                latch.countDown();
            }
        });

        try {
            // There is no timeout, so the thread waits until one of the two callbacks runs.
            latch.await();
        } catch (InterruptedException e) {
            Logger.warn(e, "Waiting for error reporting interrupted");
            // An interrupt ends in failure; the finally block still stops the manager.
            return ListenableWorker.Result.failure();
        } finally {
            // This run's manager is stopped whatever the outcome.
            spiceManager.shouldStop();
        }
        return result;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // The foreground request is not awaited; any Throwable from either call is logged and
            // turned into failure.
            setForegroundAsync(createForegroundInfo());
            return loadVPNSettings();
        } catch (Throwable t) {
            Logger.error(t);
            return ListenableWorker.Result.failure();
        }
    }

    /**
     * Lets the worker factory pass only the context and parameters, with the SyncStore supplied by
     * the implementation.
     */
    public interface Factory extends WorkerFactory {
        @Override
        ListenableWorker create(Context appContext, WorkerParameters params);
    }
}
