package com.galvalix.common.webservice;

import java.io.Serializable;

/**
 * The error fields every REST reply may carry. "401" means the session has expired.
 */
public class BaseRestfulResponse implements Serializable {
    private String errorCode;
    private String errorMessage;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
