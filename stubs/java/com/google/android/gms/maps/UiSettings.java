// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps, not on Maven Central).
package com.google.android.gms.maps;

/** The map's own controls. The stand-in draws no zoom controls. */
public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
