package com.galvalix.common.entry;

import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.common.entry.xmlModel.HotelPrice;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of CheckAvailabilityAndPrices: the total, the price of each item (busHotelPrice holds
 * hotel_price elements) and the coupons (couponList holds coupon elements). Flags are "1" when set.
 */
@XStreamAlias("CheckAvailabilityAndPricesResponse")
public class CheckPrice implements Serializable {
    private String total_charge;
    private HotelPrice[] busHotelPrice;
    private String not_need_pay;
    private String disable_coupon;
    private String payment_type;
    private String priceDetailView;
    private List<Coupon> couponList;

    public String getTotal_charge() {
        return total_charge;
    }

    public HotelPrice[] getBusHotelPrice() {
        return busHotelPrice;
    }

    public String getNot_need_pay() {
        return not_need_pay;
    }

    public String getDisable_coupon() {
        return disable_coupon;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String getPriceDetailView() {
        return priceDetailView;
    }

    public List<Coupon> getCouponList() {
        return couponList;
    }
}
