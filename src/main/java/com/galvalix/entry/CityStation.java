package com.galvalix.entry;

import com.galvalix.common.entry.BusStation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stations of one city on a schedule, where it departs from or arrives at.
 */
public class CityStation implements Serializable {
    private String stationCityName;
    private List<BusStation> stations = new ArrayList<>();

    public String getStationCityName() {
        return stationCityName;
    }

    public List<BusStation> getStations() {
        return stations;
    }
}
