package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * Request bean for the booking report of one schedule on a departure date, grouped by stop.
 */
public class ScheduleBookingReport extends RESTWS {

    public ScheduleBookingReport() {
        super();
        path = "/app/rest/api-booking-report/schedule-booking-report";
        restfulUrl = hostServer + path;
    }

    private int scheduleId;

    private String departureDate;

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }
}
