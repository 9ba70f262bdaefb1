package com.google.android.gms.location;

/**
 * Stand-in for Google Play services fused location (needs the Play services host): receives
 * batches of locations.
 */
public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
