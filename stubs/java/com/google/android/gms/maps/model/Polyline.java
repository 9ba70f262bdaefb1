package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (needs the Play services host): a line on the map, kept
 * with the options it was drawn from.
 */
public final class Polyline {
    final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }
}
