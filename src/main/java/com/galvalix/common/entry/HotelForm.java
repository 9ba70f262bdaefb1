/*
 * Keeps the hotel search form in a single object shared by every screen, so values set on one
 * screen are read on the next. The fields are plain values set through setters. getNights()
 * derives the night count from the two date strings.
 */
package com.galvalix.common.entry;

import com.galvalix.common.utils.DateProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel search form. Dates are yyyy-MM-dd; roomInfo is HotelUtils.getRoomInfo's text.
 */
public class HotelForm {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null and has no need to
     * synchronize.
     */
    private static final HotelForm instance = new HotelForm();
    private boolean busHotel;
    /**
     * Starts at one room before the user picks a number.
     */
    private int roomNum = 1;
    /**
     * Starts as an empty list; setChildAges stores the list it is given as is, so later changes
     * the caller makes to that list show up here.
     */
    private List<Integer> childAges = new ArrayList<>();
    private String destination;
    private String destinationId;
    private String check_in;
    private String check_out;
    private String keywords;
    private String roomInfo;

    public static HotelForm getInstance() {
        return instance;
    }

    public boolean isBusHotel() {
        return busHotel;
    }

    public void setBusHotel(boolean busHotel) {
        this.busHotel = busHotel;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public List<Integer> getChildAges() {
        return childAges;
    }

    public void setChildAges(List<Integer> childAges) {
        this.childAges = childAges;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(String destinationId) {
        this.destinationId = destinationId;
    }

    public String getCheck_in() {
        return check_in;
    }

    public void setCheck_in(String check_in) {
        this.check_in = check_in;
    }

    public String getCheck_out() {
        return check_out;
    }

    public void setCheck_out(String check_out) {
        this.check_out = check_out;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * The nights from check-in to check-out.
     */
    public String getNights() {
        // The count comes from DateProcessor.getSeparatedpDate and is only turned into text here,
        // so its value for unset dates is passed on as that text.
        return String.valueOf(DateProcessor.getSeparatedpDate(check_in, check_out));
    }
}
