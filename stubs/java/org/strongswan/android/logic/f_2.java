// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the manager of
// the trusted CA certificates the daemon checks a gateway against, loaded from the platform's default trust store.
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class f_2 {
    private static final f_2 instance = new f_2();

    private final List<X509Certificate> certificates = new ArrayList<>();

    public static f_2 d() {
        return instance;
    }

    /**
     * Loads the trusted certificates again; a store that can't be read leaves the list empty.
     */
    public synchronized f_2 e() {
        certificates.clear();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    certificates.addAll(Arrays.asList(((X509TrustManager) manager).getAcceptedIssuers()));
                }
            }
        } catch (Exception e) {
            certificates.clear();
        }
        return this;
    }
}
