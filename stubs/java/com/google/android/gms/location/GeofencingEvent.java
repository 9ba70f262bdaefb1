package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services geofencing (needs the Play services host): the transition that
 * the host delivers to the geofences' PendingIntent, read from the intent's extras EXTRA_TRANSITION
 * (Geofence.GEOFENCE_TRANSITION_*) and EXTRA_REQUEST_IDS (the geofences' request ids).
 */
public class GeofencingEvent {
    public static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    public static final String EXTRA_REQUEST_IDS = "com.google.android.location.intent.extra.geofence_list";
    private final int transition;
    private final List<Geofence> geofences = new ArrayList<>();

    private GeofencingEvent(int transition, String[] requestIds) {
        this.transition = transition;
        if (requestIds != null) {
            for (String id : requestIds) {
                geofences.add(new Geofence.Builder().setRequestId(id).build());
            }
        }
    }

    /** Null when the intent carries no geofence transition. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_TRANSITION)) {
            return null;
        }
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), intent.getStringArrayExtra(EXTRA_REQUEST_IDS));
    }

    /** A transition of no known kind is reported as an error. */
    public boolean hasError() {
        return transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    public int getErrorCode() {
        return hasError() ? 1000 : 0;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return geofences;
    }
}
