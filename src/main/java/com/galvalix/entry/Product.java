/*
 * Holds a product parsed from a product element, read by Simple XML and aliased for XStream as
 * well. Besides plain getters it answers whether a hotel sells by the room, and it splits its
 * stops into departure and arrival lists by each stop's arrival flag.
 */
package com.galvalix.entry;

import com.galvalix.common.entry.BaseVendor;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A product sold (element product, children named as the fields). type is "1" for a bus, "8" for a
 * hotel, "9" for a show; roomBase is "1" when a hotel is sold by the room; the stops are bus_stop
 * children.
 */
@Root(name = "product", strict = false)
@XStreamAlias("product")
public class Product implements Serializable {
    @Element(required = false)
    private String id;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String type;
    @Element(required = false)
    private String scheduleID;
    @Element(required = false)
    private String roomBase;
    @Element(required = false)
    private BaseVendor vendor;
    @ElementList(entry = "bus_stop", inline = true, required = false)
    private ArrayList<BusStop> busStops = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getScheduleID() {
        return scheduleID;
    }

    /**
     * Only "1" or "true" count; a missing roomBase element gives false.
     */
    public boolean isRoomBase() {
        return "1".equals(roomBase) || "true".equals(roomBase);
    }

    public BaseVendor getVendor() {
        return vendor;
    }

    public List<BusStop> getBusStops() {
        return busStops;
    }

    public List<BusStop> getDepartStops() {
        return getStops(false);
    }

    public List<BusStop> getArrivalStops() {
        return getStops(true);
    }

    /**
     * Builds a new list on each call and keeps reply order; a stop goes in when its flag equals
     * arrival, so every stop lands in exactly one of the two lists. A null stop list gives an
     * empty result instead of failing.
     */
    private List<BusStop> getStops(boolean arrival) {
        List<BusStop> stops = new ArrayList<>();
        if (busStops != null) {
            for (BusStop stop : busStops) {
                if (stop.getIsArrival() == arrival) {
                    stops.add(stop);
                }
            }
        }
        return stops;
    }
}
