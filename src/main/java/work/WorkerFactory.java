package work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

/**
 * Creates one kind of worker, for workers that need more than WorkManager hands them.
 */
public interface WorkerFactory {
    ListenableWorker create(Context appContext, WorkerParameters params);
}
