package com.galvalix.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of one city, a group of the stop map's list.
 */
public class CityStop {
    private String stationCityName;
    private List<BusStop> busStops = new ArrayList<>();

    public String getStationCityName() {
        return stationCityName;
    }

    public void setStationCityName(String stationCityName) {
        this.stationCityName = stationCityName;
    }

    public List<BusStop> getBusStops() {
        return busStops;
    }

    @SuppressWarnings("unchecked")
    public void setBusStops(List busStops) {
        this.busStops = busStops;
    }
}
