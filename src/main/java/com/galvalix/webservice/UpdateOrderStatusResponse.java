package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

/**
 * The reply of UpdateOrderStatus: status tells whether the change was made, message says why.
 */
public class UpdateOrderStatusResponse extends BaseRestfulResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
