package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

/**
 * The reply of GrabOrder: status tells whether the order is now the vendor's, message says why.
 */
public class GrabOrderResponse extends BaseRestfulResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
