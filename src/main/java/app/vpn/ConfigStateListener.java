package app.vpn;

/**
 * Holds the response and messages of a request; VpnStatus.markConnecting calls clear().
 */
public interface ConfigStateListener {
    void clear();
    String getUserMessage();
    String getErrorMessage();
    Object getResponse();
    void setResponse(Object response);
    void onConnected();
    void onDisconnected();
    void onFailed();
    void reset();
}
