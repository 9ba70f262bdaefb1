/*
 * Request bean for updating a bus stop's status time. The constructor sets the REST path and joins
 * it to the inherited host to form the request URL. The fields carry schedule, stop, service date,
 * time, an arrival flag and a success flag.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * 更新bus信息请求bean
 */

public class UpdateBusStatusTime extends RESTWS {

    public UpdateBusStatusTime(){
        super();
        path = "/app/rest/api-bus-status/update-bus-status-time";
        // Relies on hostServer having been set by the parent constructor, which runs before this
        // line.
        restfulUrl = hostServer+ path;
    }

    private int scheduleId;

    private String dateTime;

    private String serviceDate;

    private int stopId;

    private boolean isArrival;

    private boolean success;


    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    /**
     * The parameter is named service_date but fills the serviceDate field.
     */
    public void setServiceDate(String service_date) {
        this.serviceDate = service_date;
    }

    public int getStopId() {
        return stopId;
    }

    public void setStopId(int stopId) {
        this.stopId = stopId;
    }

    /**
     * With the getter isArrival and the setter setArrival, bean tools see the property as arrival,
     * not isArrival.
     */
    public boolean isArrival() {
        return isArrival;
    }

    public void setArrival(boolean arrival) {
        isArrival = arrival;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
