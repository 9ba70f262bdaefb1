package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * Schedule search request: the route and dates, or the page URL of a web search whose query holds
 * them. Sent as a GET; the reply is an AppBusSearchResponse.
 */
public class SearchBus extends RESTWS {

    public SearchBus() {
        super();
        path = "/app/rest/bus/search";
        restfulUrl = hostServer + path;
    }

    private String departureCity;
    private String arrivalCity;
    private String startDate;
    private String returnDate;
    private String vendorId;
    private String isRescheduleBus;
    private String pageUrl;

    public void setDepartureCity(String departureCity) {
        this.departureCity = departureCity;
    }

    public void setArrivalCity(String arrivalCity) {
        this.arrivalCity = arrivalCity;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setIsRescheduleBus(String isRescheduleBus) {
        this.isRescheduleBus = isRescheduleBus;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
