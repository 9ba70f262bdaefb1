package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A booked hotel room (element room): its number and what was sold for it.
 */
@Root(name = "room", strict = false)
public class MyBookingRoom implements Serializable {
    @Element(required = false)
    private String roomNo;
    @Element(required = false)
    private HotelSalesRoom hotelSalesRoom;

    public String getRoomNo() {
        return roomNo;
    }

    public HotelSalesRoom getHotelSalesRoom() {
        return hotelSalesRoom;
    }
}
