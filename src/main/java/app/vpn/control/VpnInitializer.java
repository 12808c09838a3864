package app.vpn.control;

import android.content.Context;
import android.os.AsyncTask;

import security.SecurityProvider;

import java.security.Security;

public class VpnInitializer {
    private static void registerProvider() {
        Security.addProvider(new SecurityProvider());
    }

    /**
     * Registers the security provider first, then passes the context to ContextHolder.setContext, then
     * starts config loading. init does not wait for the load to finish.
     */
    public static void init(Context context) {
        registerProvider();
        org.strongswan.android.logic.ContextHolder.setContext(context);
        loadConfigAsync();
    }

    private static void loadConfigAsync() {
        new ConfigLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class ConfigLoadTask extends AsyncTask<Void, Void, org.strongswan.android.logic.TrustedCertificateManager>
    {
        @Override
        protected org.strongswan.android.logic.TrustedCertificateManager doInBackground(Void... unused) {
            // No onPostExecute is overridden, so this result is discarded.
            return org.strongswan.android.logic.TrustedCertificateManager.getInstance().load();
        }
    }
}
