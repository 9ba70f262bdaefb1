package com.google.android.gms.location;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google Play services location (needs the Play services host): the entry points.
 */
public class LocationServices {

    public static GeofencingClient getGeofencingClient(Activity activity) {
        return new GeofencingClient();
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
