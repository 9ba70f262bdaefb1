package com.galvalix.entry;

/**
 * The schedule a driver is reporting the position of, kept while the report runs.
 */
public class DriverUpLoadEvent {
    private String scheduleId;
    private String userId;
    private String serviceTime;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
