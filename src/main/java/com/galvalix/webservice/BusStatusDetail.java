package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * Request bean for the stops and live status of one schedule on a departure date. The schedule is
 * named by scheduleId, or by productId when scheduleId is 0.
 */
public class BusStatusDetail extends RESTWS {

    public BusStatusDetail() {
        super();
        path = "/app/rest/api-bus-status/bus-status-detail";
        restfulUrl = hostServer + path;
    }

    private int apiVersion;

    private String departureDate;

    private int productId;

    private int scheduleId;

    private boolean editing;

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }
}
