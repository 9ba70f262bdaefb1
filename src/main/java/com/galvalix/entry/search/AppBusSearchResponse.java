/*
 * Wraps the BusSearchResponse of a bus search in the shared reply fields of BaseRestfulResponse.
 */
package com.galvalix.entry.search;

import com.galvalix.common.webservice.BaseRestfulResponse;

/**
 * Reply of SearchBus.
 */
public class AppBusSearchResponse extends BaseRestfulResponse {
    private BusSearchResponse data;

    public BusSearchResponse getData() {
        return data;
    }
}
