/*
 * Bridges VPN configuration requests to a SpiceManager and the VPN controller.
 * startConfigRequest() loads the listener's servers, picks one and hands the listener the
 * SpiceManager. A success reads the glossary from the response and asks the controller to connect.
 * A failure clears the listener, records the error and reports it, and a retry advances to the
 * next server. attachContext() starts the SpiceManager with a context and detachContext() asks it
 * to stop.
 */
package com.jalmelor.services.app;

import android.content.Context;

import com.jalmelor.services.services.pojo.BaseResponse;
import com.jalmelor.services.services.pojo.SetupConnectionResponse;
import com.jalmelor.services.services.spice.PwfRetrofitSpiceService;
import com.jalmelor.services.utilities.robospice.SpiceManager;

import app.vpn.ConfigCallback;
import app.vpn.ConfigStateListener;
import app.vpn.VpnState;

import logging.Logger;

public class UiRobospiceConfigRequestHelper implements ConfigCallback<SetupConnectionResponse> {

    private static final String TAG = UiRobospiceConfigRequestHelper.class.getSimpleName();
    /**
     * Message of the last failed response, kept until it is replaced.
     */
    private String mErrorAdditionalInfo;
    private Object mConfigErrorResponse;

    private SpiceManager spiceManager;

    public UiRobospiceConfigRequestHelper() {
        spiceManager = new SpiceManager(PwfRetrofitSpiceService.class);
    }


    /**
     * Looked up from VpnState on every call rather than held, so each step uses whatever listener
     * VpnState currently returns.
     */
    private ConfigStateListener getVpnReconnectStrategy() {
        return VpnState.getConfigListener();
    }

    @Override
    public void attachContext(Context ctx) {
        spiceManager.start(ctx);
    }

    @Override
    public void detachContext() {
        spiceManager.shouldStop();
    }

    @Override
    public void failConfigRequest(Object errorResponse) {
        // The error must be a BaseResponse; any other type throws ClassCastException. The listener
        // is cleared before the controller hears of the failure.
        BaseResponse response = (BaseResponse) errorResponse;
        Logger.debug("Fail config request with error message: " + response.getMessage());
        getVpnReconnectStrategy().clear();
        setErrorAdditionalInfo(response.getMessage());
        setConfigErrorResponse(response);
        VpnState.getController().onConfigFailed();
    }

    @Override
    public Object getConfigErrorResponse() {
        return mConfigErrorResponse;
    }

    public String getErrorAdditionalInfo() {
        return mErrorAdditionalInfo;
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    @Override
    public void retryConfigRequest() {
        // Advances to the next server first, so the hostname check below sees the new choice.
        getVpnReconnectStrategy().nextServer();
        // The retry is issued only when the listener holds a host.
        if (getVpnReconnectStrategy().getHostname() != null)
            VpnState.getController().retry();
    }

    public void setConfigErrorResponse(Object mConfigErrorResponse) {
        this.mConfigErrorResponse = mConfigErrorResponse;
    }

    @Override
    public void setErrorAdditionalInfo(String errorAdditionalInfo) {
        mErrorAdditionalInfo = errorAdditionalInfo;
    }

    @Override
    public void startConfigRequest() {
        // Order matters: the server list is loaded before nextServer() picks one, and the listener
        // gets the SpiceManager last.
        getVpnReconnectStrategy().loadServers();
        getVpnReconnectStrategy().nextServer();
        getVpnReconnectStrategy().setResponse(getSpiceManager());
    }

    @Override
    public void stopConfigRequest() {
        // Pending requests are cancelled before the listener's state is cleared.
        spiceManager.cancelAllRequests();
        getVpnReconnectStrategy().clear();
    }

    @Override
    public void successConfigRequest(SetupConnectionResponse response) {
        // A null response, raw response or glossary throws NullPointerException here, before
        // connectProfile() is reached.
        String hostname = response.getSetupConnectionRawResponse().getGlossary().getHostname();
        String username = response.getSetupConnectionRawResponse().getGlossary().getUsername();
        String password = response.getSetupConnectionRawResponse().getGlossary().getPassword();
        // A missing flag counts as encrypted: null gives true, 0 gives false, and any other value
        // gives true.
        boolean encrypted = response.getSetupConnectionRawResponse().getEncrypted() == null || response.getSetupConnectionRawResponse().getEncrypted() != 0;
        VpnState.getController().connectProfile(hostname, username, password, encrypted,
                response.getSetupConnectionRawResponse().getGlossary().getPort(),
                response.getSetupConnectionRawResponse().getGlossary().getProfile());
    }

    public Object getConfigError() {
        return null;
    }

    public void setConfigError(Object o) {

    }
}
