/*
 * Supplies the server host and the services map for a setup-connection request driven by a
 * ConfigStateListener. obtainServerHostName copies the listener's current hostname into the
 * inherited hostName field and reports whether the request may go on. When it cannot, it fills the
 * inherited errorMessage from a string resource. setupServices returns a one-entry map whose value
 * follows the compression preference.
 */
package com.jalmelor.services;

import android.content.Context;

import com.jalmelor.app.JalmeLorApplication;
import com.jalmelor.services.services.SetServicesRequest;
import com.jalmelor.services.services.SetupConnectionRequest;
import com.jalmelor.services.utilities.VPNServersStorageHelper;
import com.jalmelor.services.utilities.robospice.SpiceManager;

import java.util.HashMap;
import java.util.Map;

import service.settings.ServicePreferences;

import app.vpn.ConfigStateListener;

public class SetupConnectionRequestUIV2 extends SetupConnectionRequest {

    private ConfigStateListener vpnReconnectStrategy;
    private boolean onNetworkReconnection;

    public SetupConnectionRequestUIV2(ConfigStateListener vpnReconnectStrategy, SpiceManager spiceManager,
                                      boolean onNetworkReconnection) {
        super(spiceManager);
        this.vpnReconnectStrategy = vpnReconnectStrategy;
        this.onNetworkReconnection = onNetworkReconnection;
    }

    @Override
    public Context getApplicationContext() {
        return JalmeLorApplication.getAppContext();
    }

    @Override
    protected boolean obtainServerHostName() {
        // Read on every call, so a resubmitted request picks up whatever host the listener holds
        // by then.
        hostName = vpnReconnectStrategy.getHostname();

        // A network-reconnection request returns true even when hostName is null, so code after
        // this on that path can see a null host.
        if (onNetworkReconnection || hostName != null) {
            return true;
        } else {
            // With automatic server selection on, the error text is the no-more-servers resource;
            // otherwise it is the unknown-server-or-invalid-response resource.
            if (VPNServersStorageHelper.getAutoSelection(getApplicationContext())) {
                errorMessage = getApplicationContext().getString(com.iolo.vpn.R.string.no_more_servers_error_text);
            } else {
                errorMessage = getApplicationContext().getString(com.iolo.vpn.R.string.unknown_server_or_invalid_response_error_text);
            }
            return false;
        }
    }

    @Override
    public Map<String, String> setupServices() {
        return createSetDataCompressStateRequestMap(ServicePreferences.isCompressionEnabled());
    }

    private Map<String, String> createSetDataCompressStateRequestMap(boolean dataCompressFlag) {
        Map<String, String> servicesMap = new HashMap<String, String>();
        // Example: with compression enabled the map holds one entry, createServiceName("10")
        // mapped to "on"; with it disabled the value is "off".
        String state = dataCompressFlag ? "on" : "off";
        // "10" is the data compression service
        servicesMap.put(SetServicesRequest.createServiceName("10"), state);
        return servicesMap;
    }
}
