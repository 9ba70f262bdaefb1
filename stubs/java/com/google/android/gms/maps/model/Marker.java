package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/**
 * Stand-in for Google Play services maps (needs the Play services host): a marker on the map,
 * compared by identity; showInfoWindow asks the map to build its info window.
 */
public final class Marker {
    private final LatLng position;
    private final Consumer<Marker> infoWindow;
    private String title;
    private BitmapDescriptor icon;

    public Marker(MarkerOptions options, Consumer<Marker> infoWindow) {
        this.position = options.getPosition();
        this.title = options.title;
        this.icon = options.icon;
        this.infoWindow = infoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void showInfoWindow() {
        infoWindow.accept(this);
    }
}
