// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the manager of
// the trusted CA certificates the daemon checks a gateway against. The daemon stand-in checks none, so it loads none.
package org.strongswan.android.logic;

public class TrustedCertificateManager {
    private static final TrustedCertificateManager instance = new TrustedCertificateManager();

    public static TrustedCertificateManager getInstance() {
        return instance;
    }

    /**
     * Loads the trusted certificates again.
     */
    public TrustedCertificateManager load() {
        return this;
    }
}
