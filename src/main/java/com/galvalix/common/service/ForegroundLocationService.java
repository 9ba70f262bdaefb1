/*
 * Bound service that streams high-accuracy fused location fixes to one callback at a time. A
 * screen binds, gets the instance through MyBinder.getService and then calls setLocationCallback.
 * The location client is created in onCreate, so that call must come after binding. Updates stop
 * when the callback is replaced or the service is destroyed.
 */
package com.galvalix.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Hands the device's precise location fixes to the callback of the screen bound to it, until the
 * service ends.
 */
public class ForegroundLocationService extends Service {
    /**
     * Requested time between fixes, in milliseconds: 5000 means one fix about every five seconds.
     */
    private static final long UPDATE_INTERVAL = 5000;
    private final MyBinder binder = new MyBinder();
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;

    public class MyBinder extends Binder {
        public ForegroundLocationService getService() {
            return ForegroundLocationService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaces the callback that receives the fixes.
     */
    public void setLocationCallback(LocationCallback callback) {
        // The previous callback is unregistered before the new one is requested, so at most one
        // receiver gets fixes.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = callback;
        // Fixes are delivered on the main looper, so the callback may update views directly.
        locationClient.requestLocationUpdates(LocationRequest.create().setInterval(UPDATE_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY), callback, Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        // Without this removal the location client would keep sending fixes to a callback whose
        // service has ended.
        if (locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }
}
