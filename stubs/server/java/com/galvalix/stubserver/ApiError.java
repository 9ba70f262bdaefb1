package com.galvalix.stubserver;

/**
 * A refused call of the replacement GalvaLix server. The server turns it into the error reply of the
 * channel: REST {"errorCode","errorMessage"} with the code as HTTP status, WS XML with error_code.
 */
public class ApiError extends RuntimeException {

    public final int status;

    public ApiError(int status, String message) {
        super(message);
        this.status = status;
    }

    public static ApiError sessionExpired() {
        return new ApiError(401, "Session expired, please log in again.");
    }
}
