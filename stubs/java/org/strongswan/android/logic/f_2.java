// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the manager of
// the trusted CA certificates the daemon checks a gateway against. The daemon stand-in checks none, so it loads none.
package org.strongswan.android.logic;

public class f_2 {
    private static final f_2 instance = new f_2();

    public static f_2 d() {
        return instance;
    }

    /**
     * Loads the trusted certificates again.
     */
    public f_2 e() {
        return this;
    }
}
