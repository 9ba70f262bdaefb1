package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * The driver's clock-in for a schedule's departure date at one of its stops, sent as the JSON body
 * of GTBApiService.scheduleDriverClockIn.
 */
public class ScheduleDriverClockIn extends RESTWS {
    private String checkInTime;
    private String departureDate;
    private int scheduleId;
    private int scheduleStopId;

    public void setCheckInTime(String checkInTime) {
        this.checkInTime = checkInTime;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setScheduleStopId(int scheduleStopId) {
        this.scheduleStopId = scheduleStopId;
    }
}
