package work;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.jalmelor.services.InitRequestWorker;
import com.jalmelor.services.InitRequestWorker_Factory;
import com.jalmelor.services.InitRequestWorker_Factory_Impl;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.provider.SyncStore;

/**
 * WorkManager's worker factory for the app: each worker that needs more than WorkManager hands it is built by its own
 * factory; the others are left to WorkManager.
 */
public class AppWorkerFactory extends androidx.work.WorkerFactory {
    private final Map<String, Provider<? extends WorkerFactory>> factories = new HashMap<>();

    public AppWorkerFactory(SyncStore syncStore) {
        factories.put(InitRequestWorker.class.getName(),
                InitRequestWorker_Factory_Impl.create(InitRequestWorker_Factory.create(() -> syncStore)));
    }

    @Override
    public ListenableWorker createWorker(Context appContext, String workerClassName, WorkerParameters workerParameters) {
        Provider<? extends WorkerFactory> factory = factories.get(workerClassName);
        return factory == null ? null : factory.get().create(appContext, workerParameters);
    }
}
