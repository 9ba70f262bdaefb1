package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (needs the Play services host): a marker image, kept as
 * its drawable resource (0 for the default marker) and hue.
 */
public final class BitmapDescriptor {
    final int resourceId;
    final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
