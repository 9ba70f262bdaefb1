package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (needs the Play services host): a circle on the map,
 * kept with the options it was drawn from.
 */
public final class Circle {
    final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
