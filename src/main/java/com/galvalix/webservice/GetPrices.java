package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * The prices per people type of products on a service date; is_api "1" asks for the prices of
 * API (AI-priced) products. pids are joined with "|". Sent as a GET; the reply is a
 * GetPricesResponse.
 */
public class GetPrices extends RESTWS {

    public GetPrices() {
        super();
        path = "/app/rest/bus/prices";
        restfulUrl = hostServer + path;
    }

    private String pids;
    private String service_date;
    private String is_api;

    public void setPids(String pids) {
        this.pids = pids;
    }

    public void setService_date(String service_date) {
        this.service_date = service_date;
    }

    public void setIs_api(String is_api) {
        this.is_api = is_api;
    }
}
