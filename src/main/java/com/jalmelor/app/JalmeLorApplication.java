package com.jalmelor.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.jalmelor.billing.BillingManagerProvider;
import com.jalmelor.core.bean.FirstScreenNavigator;
import com.jalmelor.services.app.DebugFlags;
import com.jalmelor.services.app.JalmeLorLifeCycleHandler;
import com.jalmelor.local.SharedConnectionChangeReceiverState;
import com.jalmelor.local.SharedServiceStorage;
import com.jalmelor.services.InitRequestWorker;
import com.jalmelor.services.app.UiRobospiceConfigRequestHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.provider.HasComponentDependencies;
import app.provider.SharedSyncStore;
import app.provider.SyncStore;
import app.vpn.ReconnectStrategy;
import app.vpn.VpnState;
import app.vpn.control.VpnConfigController;
import app.vpn.control.VpnServiceLauncher;
import app.vpn.VpnStatus;
import app.vpn.control.VpnInitializer;
import logging.Logger;
import network.NetworkChangeVpnController;
import org.strongswan.android.logic.CharonVpnService;
import service.settings.ServicePreferences;
import work.AppWorkerFactory;

/**
 * The application: holds the process-wide state the screens read and sets up the VPN registry
 * before any screen starts.
 */
public class JalmeLorApplication extends Application implements Configuration.Provider,
        HasComponentDependencies, SharedServiceStorage, SharedConnectionChangeReceiverState {

    /**
     * Gives the SyncStore that the init request and the server rotation share.
     */
    public interface InitParamsProvider {
        SyncStore getInitParams();
    }

    /**
     * The app's Dagger component; HomeActivity injects itself from it before its super.onCreate.
     */
    public static AppComponent appComponent;

    private static JalmeLorApplication instance;

    private final SyncStore syncStore = new SharedSyncStore();

    public BillingManagerProvider billingManagerProvider;

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static JalmeLorApplication getInstance() {
        return instance;
    }

    public InitParamsProvider getInitParamsProvider() {
        return () -> syncStore;
    }

    /**
     * What the usage and status screens are built from (di.UsageModule), by type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<Object>, Object> getDependencies() {
        Map dependencies = new HashMap();
        dependencies.put(Context.class, this);
        dependencies.put(SyncStore.class, syncStore);
        dependencies.put(SharedConnectionChangeReceiverState.class, this);
        dependencies.put(FirstScreenNavigator.class, appComponent.firstScreenNavigator());
        return dependencies;
    }

    /**
     * The time of the last change of the VPN connection, -1 while idle.
     */
    @Override
    public long getTimeMillis() {
        return VpnStatus.getStateTimestamp();
    }

    /**
     * Writes the log of this process to a file in the cache folder and returns its content URI, for
     * an intent that sends it; the list is empty when the log could not be read.
     */
    public ArrayList<Uri> collectLogcat() {
        ArrayList<Uri> uris = new ArrayList<>();
        File file = new File(getCacheDir(), "logcat.txt");
        try {
            Process process = new ProcessBuilder("logcat", "-d", "-f", file.getAbsolutePath()).start();
            process.waitFor();
            uris.add(FileProvider.getUriForFile(this, getPackageName() + ".logs", file));
        } catch (IOException | InterruptedException | IllegalArgumentException e) {
            Logger.error(e, "Can't collect logcat");
        }
        return uris;
    }

    /**
     * WorkManager builds the workers with the app's factory, which hands the init worker the shared SyncStore.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setWorkerFactory(new AppWorkerFactory(syncStore)).build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = DaggerAppComponent.create();
        VpnState.setContext(this);
        VpnState.setServiceClass(CharonVpnService.class);
        VpnState.setConfigCallback(new UiRobospiceConfigRequestHelper());
        VpnState.setController(new VpnConfigController());
        VpnState.setStarter(new VpnServiceLauncher());
        VpnState.setConfigListener(new ReconnectStrategy(this));
        syncStore.setCurrentItem(VpnState.getConfigListener());
        VpnInitializer.init(this);
        DebugFlags.init();
        registerActivityLifecycleCallbacks(new JalmeLorLifeCycleHandler(this));
        billingManagerProvider = new BillingManagerProvider(this);
        WorkManager.getInstance(this);
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(new ConnectionChangeReceiver());
    }

    /**
     * Hands each change of the device's network to the VPN; a network that comes up also refreshes the server
     * list, so that it is fresh when the VPN starts again.
     */
    private class ConnectionChangeReceiver extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            WorkManager.getInstance(JalmeLorApplication.this).enqueueUniqueWork("init", ExistingWorkPolicy.KEEP,
                    OneTimeWorkRequest.from(InitRequestWorker.class));
            NetworkChangeVpnController.applyNetworkChange(JalmeLorApplication.this, true,
                    ServicePreferences.loadManualSettings());
        }

        @Override
        public void onLost(Network network) {
            NetworkChangeVpnController.applyNetworkChange(JalmeLorApplication.this, false,
                    ServicePreferences.loadManualSettings());
        }
    }
}
