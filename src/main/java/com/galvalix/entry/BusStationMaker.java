package com.galvalix.entry;

/**
 * What a stop marker of the stop maps shows: the stop's option text, its address and where it is.
 */
public class BusStationMaker {
    private final String busStationName;
    private final String addressDescription;
    private final Location busLocaltion;

    public BusStationMaker(String busStationName, String addressDescription, Location busLocaltion) {
        this.busStationName = busStationName;
        this.addressDescription = addressDescription;
        this.busLocaltion = busLocaltion;
    }

    public String getBusStationName() {
        return busStationName;
    }

    public String getAddressDescription() {
        return addressDescription;
    }

    public Location getBusLocaltion() {
        return busLocaltion;
    }
}
