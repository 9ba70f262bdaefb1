package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What was sold for a hotel room (element hotelSalesRoom, children named as the fields): guests
 * (one childAge child per child), room and board type, the stay (yyyy-MM-dd) and the guest's ticket
 * (a sold_stock element named stock).
 */
@Root(name = "hotelSalesRoom", strict = false)
public class HotelSalesRoom implements Serializable {
    @Element(required = false)
    private String adultNum;
    @ElementList(entry = "childAge", inline = true, required = false)
    private ArrayList<String> childAge = new ArrayList<>();
    @Element(required = false)
    private String roomType;
    @Element(required = false)
    private String boardType;
    @Element(required = false)
    private String checkIn;
    @Element(required = false)
    private String checkOut;
    @Element(required = false)
    private Stock stock;

    public String getAdultNum() {
        return adultNum;
    }

    public List<String> getChildAge() {
        return childAge == null ? new ArrayList<>() : childAge;
    }

    public String getRoomType() {
        return roomType;
    }

    public String getBoardType() {
        return boardType;
    }

    public String getCheckIn() {
        return checkIn;
    }

    public String getCheckOut() {
        return checkOut;
    }

    public Stock getStock() {
        return stock;
    }
}
