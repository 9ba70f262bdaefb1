/*
 * Request bean that changes one charter order's status; set orderId and orderStatus before the
 * request is sent.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * Sets a charter order's status: "1" In Process, "2" Confirmed, "3" Cancelled.
 */
public class UpdateOrderStatus extends RESTWS {
    private String orderId;
    private String orderStatus;

    /**
     * The implicit super() runs first, so hostServer is set before restfulUrl joins it with path.
     */
    public UpdateOrderStatus() {
        path = "/app/rest/api-charter/update-order-status";
        restfulUrl = hostServer + path;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
