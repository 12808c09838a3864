/*
 * Calls the service's init endpoint and persists what it returns: the server-list version, the VPN
 * server list, the nearest server, the init data and the client location. It then stamps the
 * shared SyncStore. Several writes are skipped once VpnStatus.hasStateTimestamp() is true, so they
 * happen only while no state timestamp exists. The pending listener only logs failures, and
 * callers extend it to react to outcomes.
 */
package com.jalmelor.services;

import app.provider.SyncStore;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.core.bean.InitBean;
import com.jalmelor.core.bean.Location;
import com.jalmelor.services.app.ClientProfile;
import com.jalmelor.services.services.MobileService;
import com.jalmelor.services.utilities.ErrorReporter;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.persistence.exception.SpiceException;
import com.jalmelor.services.utilities.robospice.request.listener.PendingRequestListener;
import com.jalmelor.services.utilities.robospice.request.retrofit.RetrofitSpiceRequest;

import org.json.JSONArray;

import state.VpnStateCodes;

import app.vpn.VpnStatus;

public class InitRequestHelper {

    /**
     * Success and not-found do nothing here; InitRequestWorker overrides the callbacks to set its
     * result.
     */
    public static class PendingInitRequestListener implements PendingRequestListener<InitBean> {
        @Override
        public void onRequestNotFound() {

        }

        @Override
        public void onRequestSuccess(InitBean initBean) {

        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            ErrorReporter.logVpnError(spiceException);
        }
    }

    public static class InitRequest extends RetrofitSpiceRequest<InitBean, MobileService> {

        /**
         * Gets the last-updated and last-accessed timestamps after each non-null result.
         */
        private SyncStore vpnState;

        public InitRequest(SyncStore vpnState) {
            super(InitBean.class, MobileService.class);

            this.vpnState = vpnState;
        }

        @Override
        public InitBean loadDataFromNetwork() throws Exception {
            final Gson gson = new Gson();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(JalmeLorApplication.getAppContext());
            // The arguments are the app ID, the literal 1, the currently stored server-list
            // version and the stored server IP.
            InitBean initBean = getService()
                    .init(
                            ClientProfile.getAppID(),
                            1,
                            ClientProfile.getNewServerListVersion(),
                            ClientProfile.getStoredServerIp()
                    );

            // A null result stores nothing and leaves the timestamps alone, but the bean is still
            // returned as a success.
            if (initBean.getResult() != null) {
                Integer version = initBean.getResult().getNewServerListVersion();
                if (version != null) {
                    ClientProfile.storeNewServerListVersion(version);
                }

                if (initBean.getResult().getVpnlist() != null) {
                    // Gson turns the list back into JSON text so the storage helper can take a
                    // JSONArray.
                    JSONArray serversArray = new JSONArray(gson.toJson(initBean.getResult().getVpnlist()));
                    VPNServersStorageHelper.updateStoredVPNData(JalmeLorApplication.getAppContext(), serversArray);

                    if (!VpnStatus.hasStateTimestamp()) {
                        // The first server in the list is stored as the nearest; an empty list
                        // makes getJSONObject(0) throw JSONException out of this method after the
                        // list itself has already been saved.
                        VPNServersStorageHelper.storeNearestVPNServer(JalmeLorApplication.getAppContext(), serversArray.getJSONObject(0));
                    }
                }

                if (!VpnStatus.hasStateTimestamp()) {
                    VPNServersStorageHelper.storeInitResponseData(JalmeLorApplication.getAppContext(), initBean);
                }

                Location location = initBean.getResult().getLocation();
                if (location != null) {
                    // The client IP and location description are always stored; the
                    // "client_local_ip" preference is written only while no state timestamp
                    // exists.
                    ClientProfile.storeClientIp(location.getIp());
                    SharedPreferences.Editor prefsEditor = prefs.edit();
                    if (!VpnStatus.hasStateTimestamp()) {
                        prefsEditor.putString("client_local_ip", location.getIp());
                    }
                    prefsEditor.putString("client_location", location.getDescription());
                    // apply writes the preferences in the background without blocking the request
                    // thread.
                    prefsEditor.apply();
                }

                // Both timestamps are set only on this non-null-result path.
                vpnState.setLastUpdated(VpnStateCodes.getTimestamp());
                vpnState.setLastAccessed(VpnStatus.getUpdateTimestamp());
            }

            return initBean;
        }
    }
}
