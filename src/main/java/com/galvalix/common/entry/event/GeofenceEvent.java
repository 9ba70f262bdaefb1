package com.galvalix.common.entry.event;

/**
 * The bus crossed the geofence of a schedule stop: status 1 entered it, 2 left it.
 */
public class GeofenceEvent {
    private final String scheduleStopId;
    private final int status;

    public GeofenceEvent(String scheduleStopId, int status) {
        this.scheduleStopId = scheduleStopId;
        this.status = status;
    }

    public String getScheduleStopId() {
        return scheduleStopId;
    }

    public int getStatus() {
        return status;
    }
}
