package com.galvalix.common.entry.hotelModel;

/**
 * The hotel being booked. isHotel is true for a booking of the hotel alone.
 */
public class HotelDetail {
    private static final HotelDetail instance = new HotelDetail();
    public boolean isHotel;
    public Hotel hotel;
    private boolean disable_coupon;

    public static HotelDetail getInstance() {
        return instance;
    }

    public boolean isDisable_coupon() {
        return disable_coupon;
    }

    public void setDisable_coupon(boolean disable_coupon) {
        this.disable_coupon = disable_coupon;
    }
}
