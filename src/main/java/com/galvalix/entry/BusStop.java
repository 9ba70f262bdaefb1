package com.galvalix.entry;

import com.galvalix.common.entry.BaseBusStop;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A stop of a bus product (element bus_stop): besides the station and option text, its address
 * line, whether it is an arrival stop ("1"/"true") and its time of day (HH:mm).
 */
@Root(name = "bus_stop", strict = false)
public class BusStop extends BaseBusStop {
    @Element(required = false)
    private String addressDesc;
    @Element(required = false)
    private String isArrival;
    @Element(required = false)
    private String timeValue;

    public String getAddressDesc() {
        return addressDesc;
    }

    public boolean getIsArrival() {
        return "1".equals(isArrival) || "true".equals(isArrival);
    }

    public String getTimeValue() {
        return timeValue;
    }
}
