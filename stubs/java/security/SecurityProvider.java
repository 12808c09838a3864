// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the security
// provider of the daemon's local certificate store, registered by name only.
package security;

import java.security.Provider;

public class SecurityProvider extends Provider {

    public SecurityProvider() {
        super("LocalCertificateStore", 1.0, "Local certificates of the VPN daemon");
    }
}
