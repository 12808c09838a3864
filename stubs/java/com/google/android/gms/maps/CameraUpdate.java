// Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (play-services-maps, not on Maven Central).
package com.google.android.gms.maps;

/** A camera move. The stand-in has no camera, so a move changes nothing. */
public final class CameraUpdate {
}
