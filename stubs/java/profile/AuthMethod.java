// Plain stand-in for strongSwan's VPN service and its native daemon (a device that can't be had here): the way a VPN
// profile authenticates.
package profile;

public enum AuthMethod {
    IKEV2_EAP
}
