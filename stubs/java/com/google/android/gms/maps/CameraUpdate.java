// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps, not on Maven Central).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A camera move: a new target and zoom, and a new bearing or (null) the bearing the camera has. */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final Float bearing;

    CameraUpdate(LatLng target, float zoom, Float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition.Builder()
                .target(target)
                .zoom(zoom)
                .bearing(bearing != null ? bearing : current.bearing)
                .build();
    }
}
