/*
 * Carries a departure date, schedule and stop ids, and pickup and drop-off flags for the
 * customer-list-page REST endpoint.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

public class CustomerBookingReport extends RESTWS {
    private String departureDate;
    /**
     * The ids are Integer, so they stay null until set. The two boolean flags default to false.
     */
    private Integer scheduleStopId;
    private boolean isPickUp;
    private boolean isDropOff;
    private Integer scheduleId;
    public CustomerBookingReport() {
        path = "/app/rest/api-stop-schedule/customer-list-page";
        // restfulUrl is computed once here from the inherited hostServer. Changing path or
        // hostServer afterwards does not update it.
        restfulUrl = hostServer + path;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public Integer getScheduleStopId() {
        return scheduleStopId;
    }

    public void setScheduleStopId(Integer scheduleStopId) {
        this.scheduleStopId = scheduleStopId;
    }

    public boolean isPickUp() {
        return isPickUp;
    }

    public void setPickUp(boolean pickUp) {
        isPickUp = pickUp;
    }

    public boolean isDropOff() {
        return isDropOff;
    }

    public void setDropOff(boolean dropOff) {
        isDropOff = dropOff;
    }

    public Integer getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(Integer scheduleId) {
        this.scheduleId = scheduleId;
    }
}
