// Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (play-services-maps, not on Maven Central).
package com.google.android.gms.maps.model;

/** A point on the globe, in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
