// Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps, not on Maven Central).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** The image a marker is drawn with. */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
