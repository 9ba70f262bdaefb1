package com.galvalix.common.webservice;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The request of one itinerary (a sales entry) by its id, sent as XStream XML through
 * ApiService.getSaleEntryByItineraryId.
 */
@XStreamAlias("GetItineraryById")
public class GetItineraryByIdRequest {
    private String itineraryId;
    private String accessToken;
    private String apiVersion;

    public void setItineraryId(String itineraryId) {
        this.itineraryId = itineraryId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }
}
