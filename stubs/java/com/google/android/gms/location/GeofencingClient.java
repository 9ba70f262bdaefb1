package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services geofencing (needs the Play services host): keeps the
 * registered geofences under their PendingIntent and never triggers one.
 */
public class GeofencingClient {
    private static final Map<PendingIntent, List<Geofence>> REGISTERED = new HashMap<>();

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            List<Geofence> kept = REGISTERED.get(pendingIntent);
            if (kept == null) {
                REGISTERED.put(pendingIntent, kept = new ArrayList<>());
            }
            kept.addAll(request.getGeofences());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (REGISTERED) {
            REGISTERED.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }
}
