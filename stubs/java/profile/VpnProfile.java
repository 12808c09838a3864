// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): a VPN profile,
// the gateway and credentials the daemon connects with.
package profile;

public class VpnProfile {
    private final long id = 1;
    private String name;
    private String serverName;
    private String username;
    private String password;
    private AuthMethod authMethod;
    private boolean natEnabled;
    private int natInterval;
    private String ikeSpiHex;

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthMethod(AuthMethod authMethod) {
        this.authMethod = authMethod;
    }

    public void setNatEnabled(boolean natEnabled) {
        this.natEnabled = natEnabled;
    }

    public void setNatInterval(int natInterval) {
        this.natInterval = natInterval;
    }

    public void setIkeSpiHex(String ikeSpiHex) {
        this.ikeSpiHex = ikeSpiHex;
    }
}
