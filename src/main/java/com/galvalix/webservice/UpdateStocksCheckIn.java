/*
 * Request bean for updating the check-in state of a set of stocks, with the REST path joined to
 * the inherited host in the constructor.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

import java.util.List;

public class UpdateStocksCheckIn extends RESTWS {
    public UpdateStocksCheckIn() {
        super();
        path = "/app/rest/guest/api-ticket-status/update-stocks-check-in";
        restfulUrl = hostServer+ path;
    }

    private List<String> stockIds;
    private boolean isCheckIn;
    private boolean isSelfCheckIn;


    public List<String> getStockIds() {
        return stockIds;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show through in
     * this bean.
     */
    public void setStockIds(List<String> stockIds) {
        this.stockIds = stockIds;
    }

    public boolean isCheckIn() {
        return isCheckIn;
    }

    public void setCheckIn(boolean checkIn) {
        isCheckIn = checkIn;
    }

    public boolean isSelfCheckIn() {
        return isSelfCheckIn;
    }

    public void setSelfCheckIn(boolean selfCheckIn) {
        isSelfCheckIn = selfCheckIn;
    }
}
