package com.galvalix.entry;

import com.galvalix.common.webservice.RESTWS;

/**
 * Asks for the schedules the driver drives today, each with its stops.
 */
public class DriverAssignInfoScheduleDetail extends RESTWS {

    public DriverAssignInfoScheduleDetail() {
        super();
        path = "/app/rest/api-schedule-driver/today-assign-info";
        restfulUrl = hostServer + path;
    }

    private boolean editing;
    private Integer userId;

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
