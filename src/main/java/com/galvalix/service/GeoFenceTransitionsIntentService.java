/*
 * Turns geofence transition intents into EventBus posts: status 1 for an entry and 2 for an exit,
 * one GeofenceEvent per triggering fence, carrying the fence's request id.
 */
package com.galvalix.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.galvalix.common.entry.event.GeofenceEvent;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the transitions of the driver map's stop geofences and posts each as a GeofenceEvent:
 * status 1 when the bus entered the stop's fence, 2 when it left it.
 */
public class GeoFenceTransitionsIntentService extends IntentService {
    private static final String TAG = "GeoFenceTransitions";

    public GeoFenceTransitionsIntentService() {
        super("GeoFenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // An intent without geofencing data gives no event, and a failed one carries an error
        // code; both are logged and nothing is posted.
        if (event == null || event.hasError()) {
            Log.e(TAG, "geofencing error " + (event == null ? "no event" : event.getErrorCode()));
            return;
        }
        int status;
        if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            status = 1;
        } else if (event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_EXIT) {
            status = 2;
        } else {
            // Any other transition, such as dwell, is ignored.
            return;
        }
        // Several fences can trigger together, so each gets its own event.
        for (Geofence geofence : event.getTriggeringGeofences()) {
            EventBus.getDefault().post(new GeofenceEvent(geofence.getRequestId(), status));
        }
    }
}
