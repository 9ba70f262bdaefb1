package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * Today's prices of dynamically priced products on a service date. pids are joined with "|".
 * Sent as a GET; the reply is a GetPricesResponse.
 */
public class GetDynamicPrices extends RESTWS {

    public GetDynamicPrices() {
        super();
        path = "/app/rest/bus/dynamic-prices";
        restfulUrl = hostServer + path;
    }

    private String pids;
    private String service_date;

    public void setPids(String pids) {
        this.pids = pids;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }
}
