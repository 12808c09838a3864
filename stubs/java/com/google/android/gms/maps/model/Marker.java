// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker (play-services-maps, not on Maven Central).
package com.google.android.gms.maps.model;

/** A marker on the map, as GoogleMap.addMarker returns it and hands it to the marker click listener. */
public final class Marker {
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
