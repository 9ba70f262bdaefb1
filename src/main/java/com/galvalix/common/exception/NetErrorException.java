package com.galvalix.common.exception;

/**
 * There is no network to send a request over.
 */
public class NetErrorException extends Exception {

    public NetErrorException() {
        super("No network connection.");
    }
}
