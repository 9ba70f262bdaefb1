package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services maps (needs the Play services host): what a new marker shows.
 */
public final class MarkerOptions {
    private LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
