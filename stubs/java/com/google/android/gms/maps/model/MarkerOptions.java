// Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (play-services-maps, not on Maven Central).
package com.google.android.gms.maps.model;

/** What a marker to be added shows and where: its icon, position and the icon's anchor point. */
public final class MarkerOptions {
    private BitmapDescriptor icon;
    private LatLng position;
    // The point of the icon that sits on the position, as fractions of its width and height:
    // by default the middle of its bottom edge.
    private float anchorU = 0.5f;
    private float anchorV = 1f;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
