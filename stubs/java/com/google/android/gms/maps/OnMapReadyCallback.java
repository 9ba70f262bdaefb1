package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services maps (needs the Play services host): receives the map.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
