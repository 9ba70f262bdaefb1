package com.galvalix.entry;

import com.galvalix.common.webservice.RESTWS;

/**
 * Asks for the routes and schedules the driver drives on one departure date (yyyy-MM-dd).
 */
public class ScheduleDriverAssignInfo extends RESTWS {

    public ScheduleDriverAssignInfo() {
        super();
        path = "/app/rest/api-schedule-driver/assign-info";
        restfulUrl = hostServer + path;
    }

    private String departureDate;
    private Integer userId;

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
