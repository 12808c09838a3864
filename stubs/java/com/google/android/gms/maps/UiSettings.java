// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings (play-services-maps, not on Maven Central).
package com.google.android.gms.maps;

/** The map's own controls. The stand-in draws no zoom controls; it keeps the setting. */
public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
