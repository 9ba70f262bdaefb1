package com.galvalix.common.entry;

import android.text.TextUtils;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A station a schedule stops at. The JSON keys (and XML element names) are the field names.
 * nextDay is the day offset from the departure day ("0", "1", ...).
 */
@Root(strict = false)
public class BusStation implements Serializable {
    @Element(required = false)
    private String aid;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String address;
    @Element(required = false)
    private String time;
    @Element(required = false)
    private String nextDay;
    @Element(required = false)
    private String nameAndTime;
    @Element(required = false)
    private String stationCityName;
    @Element(required = false)
    private Double latitude;
    @Element(required = false)
    private Double longitude;

    public String getAid() {
        return aid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getTime() {
        return time;
    }

    public String getNextDay() {
        return nextDay;
    }

    /**
     * The station as offered for choice, "time name" unless the server gave its own text.
     */
    public String getNameAndTime() {
        return TextUtils.isEmpty(nameAndTime) ? time + " " + name : nameAndTime;
    }

    public String getStationCityName() {
        return stationCityName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
