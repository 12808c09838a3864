package app.vpn;

/**
 * Holds the server rotation of a request and its response; VpnStatus.markConnecting calls clear().
 */
public interface ConfigStateListener {
    void clear();
    String getHostname();
    String getServerName();
    Object getResponse();
    void setResponse(Object response);
    void nextServer();
    void blacklistCurrentServer();
    void loadServers();
    void reset();
}
