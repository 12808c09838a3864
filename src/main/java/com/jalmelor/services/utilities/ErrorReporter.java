/*
 * Sends VPN error reports to the server as background work that waits for a network. logVpnError
 * packs the exception into an ErrorReport string and enqueues a one-time request with a
 * connected-network constraint, and WorkManager later runs doWork on a worker thread. doWork
 * starts the shared SpiceManager if needed, executes LogVpnErrorRequest and blocks on a latch
 * until the listener sets the result. Network faults map to retry, other failures and non-ok
 * responses to failure, and ok responses to success.
 */
package com.jalmelor.services.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.jalmelor.services.data.ErrorReport;
import com.jalmelor.services.services.LogVpnErrorRequest;
import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.robospice.SpiceManager;
import com.jalmelor.services.utilities.robospice.exception.NetworkException;
import com.jalmelor.services.utilities.robospice.exception.NoNetworkException;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.RequestListener;

import logging.Logger;

import java.util.concurrent.CountDownLatch;

public class ErrorReporter extends Worker {
    private static final String TAG = "ErrorReporter";
    private static final String KEY_ERROR = "keyError";

    /**
     * Guards the check-then-start of the SpiceManager shared by all workers, so two workers
     * running at once cannot both start it.
     */
    private static final Object spiceManagerLock = new Object();
    private static final SpiceManager spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
    /**
     * Written by the listener callback and read after latch.await; the countdown makes that write
     * visible to the worker thread.
     */
    private ListenableWorker.Result result;

    public ErrorReporter(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void logVpnError(Exception e) {
        final Data.Builder builder = new Data.Builder();
        // getMessage may be null; the report travels as its toString form because Data holds only
        // simple values such as strings.
        final ErrorReport errorReport = new ErrorReport(System.currentTimeMillis(), e.getClass().getSimpleName(), e.getMessage());
        final Data data = builder
                .putString(KEY_ERROR, errorReport.toString())
                .build();

        final OneTimeWorkRequest request =
                new OneTimeWorkRequest.Builder(ErrorReporter.class)
                        .setConstraints(new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build())
                        .setInputData(data)
                        .build();
        // The work runs only once a connected network is available, and WorkManager keeps it
        // queued until then.
        WorkManager.getInstance().enqueue(request);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        synchronized (spiceManagerLock) {
            if (!spiceManager.isStarted()) {
                spiceManager.start(getApplicationContext());
            }
        }
        CountDownLatch latch = new CountDownLatch(1);
        spiceManager.execute(new LogVpnErrorRequest(getInputData().getString(KEY_ERROR)),
                new RequestListener<BaseResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        // Connection problems return retry so WorkManager reschedules the report
                        // with its backoff; any other exception counts as a permanent failure.
                        if (spiceException instanceof NetworkException || spiceException instanceof NoNetworkException) {
                            result = ListenableWorker.Result.retry();
                        } else {
                            Logger.error(spiceException, "Failed to send error report");
                            result = ListenableWorker.Result.failure();
                        }
                        latch.countDown();
                    }

                    @Override
                    public void onRequestSuccess(BaseResponse response) {
                        if (response.isOk()) {
                            result = ListenableWorker.Result.success();
                        } else {
                            Logger.debug("Failed to send error report. Response: [" + response + "]");
                            result = ListenableWorker.Result.failure();
                        }
                        latch.countDown();
                    }
                });
        try {
            // Blocks the worker thread until one of the listener methods counts the latch down.
            latch.await();
        } catch (InterruptedException e) {
            Logger.error(e, "Waiting for error reporting interrupted");
            // An interruption is treated as a final failure, not a retry.
            result = ListenableWorker.Result.failure();
        }
        return result;
    }
}
