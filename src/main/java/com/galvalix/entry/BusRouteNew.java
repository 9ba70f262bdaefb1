package com.galvalix.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A route of the vendor: its departure and arrival city ids and the ids of the products on it
 * (pidsString, e.g. "12,15").
 */
@XStreamAlias("bus_route")
public class BusRouteNew {
    private String pidsString;
    private String departureCity;
    private String arrivalCity;

    public String getPidsString() {
        return pidsString == null ? "" : pidsString;
    }

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }
}
