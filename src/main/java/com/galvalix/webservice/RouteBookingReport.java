package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * REST request for the stop-based booking report of one departure date: the vendor's routes with
 * their schedules. The reply is a DestinationRoute.
 */
public class RouteBookingReport extends RESTWS {
    private String departureDate;

    public RouteBookingReport() {
        super();
        path = "/app/rest/api-booking-report/route-booking-report";
        restfulUrl = hostServer + path;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }
}
