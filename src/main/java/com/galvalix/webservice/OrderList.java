/*
 * Carries the search fields for the charter order-list REST call: user id, status, email, names,
 * date range, report flag and order code. All of them can be set, but this class has no getters.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

public class OrderList extends RESTWS{
    private String uId;
    private String orderStatus;
    private String searchEmail;
    private String firstName;
    private String lastName;
    private String fromDate;
    private String toDate;
    /**
     * This is a Boolean, so the report flag stays null until it is set.
     */
    private Boolean isOrderReport;
    private String orderCode;
    public OrderList() {
            path = "/app/rest/api-charter/order-list";
            // restfulUrl is fixed from hostServer and path when the object is built. Later changes
            // to either do not reach it.
            restfulUrl = hostServer + path;
        }


    public void setuId(String uId) {
        this.uId = uId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setSearchEmail(String searchEmail) {
        this.searchEmail = searchEmail;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setOrderReport(Boolean orderReport) {
        isOrderReport = orderReport;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }
}
