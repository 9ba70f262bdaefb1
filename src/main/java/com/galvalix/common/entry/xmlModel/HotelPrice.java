/*
 * Maps a hotel_price element of a price check through XStream, which fills the fields by
 * reflection and so needs no setters. Each field keeps the element's text as it is, so callers
 * parse amounts and "1" flags themselves.
 */
package com.galvalix.common.entry.xmlModel;

import com.galvalix.common.entry.book.PeopleType;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * The price of one item of a price check (outbound bus, return bus, hotel). Flags are "1" when
 * set.
 */
@XStreamAlias("hotel_price")
public class HotelPrice implements Serializable {
    /**
     * The item's total as text; stays null when the element is absent.
     */
    private String total_charge;
    private String is_dynamic_price;
    private String groupon_count;
    private String bus_hotel_package_saving;
    private String hotel_tax;
    /**
     * The per-passenger prices read from people_type elements, or null when none came.
     */
    private List<PeopleType> people_types;
    /**
     * Its camelCase name is also the XML element name XStream looks for, unlike the snake_case
     * fields around it.
     */
    private String serviceFeeAndTax;
    private String nonRefundable;
    private String paid_separately;

    public String getTotal_charge() {
        return total_charge;
    }

    public String getIs_dynamic_price() {
        return is_dynamic_price;
    }

    public String getGroupon_count() {
        return groupon_count;
    }

    public String getBus_hotel_package_saving() {
        return bus_hotel_package_saving;
    }

    public String getHotel_tax() {
        return hotel_tax;
    }

    public List<PeopleType> getPeople_types() {
        return people_types;
    }

    public String getServiceFeeAndTax() {
        return serviceFeeAndTax;
    }

    public String getNonRefundable() {
        return nonRefundable;
    }

    public String getPaid_separately() {
        return paid_separately;
    }
}
