// Stand-in for Google Maps' com.google.android.gms.maps.model.CameraPosition (play-services-maps, not on Maven Central).
package com.google.android.gms.maps.model;

/** Where the map's camera looks. The stand-in has no camera, so the builder keeps nothing. */
public final class CameraPosition {
    public static final class Builder {
        public Builder target(LatLng target) {
            return this;
        }

        public Builder zoom(float zoom) {
            return this;
        }

        public Builder bearing(float bearing) {
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition();
        }
    }
}
