/*
 * Holds one itinerary of an order as Simple XML reads it, ignoring unknown children. Flags arrive
 * as text and some are guarded by their getters: enableAdvancedReschedule never comes back null,
 * and the e-ticket flag becomes a boolean. The entry keeps a link back to its order, which is not
 * part of the element and has to be set after reading.
 */
package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One itinerary of an order (element sales_entry, children named as the fields): the product, the
 * labelled description (descriptionMap holds item elements, name attribute = label, text = value),
 * the rooms (room children) and the tickets (sold_stock children).
 */
@Root(name = "sales_entry", strict = false)
public class SalesEntry implements Serializable {
    public static final String ARRIVAL = "Arrival";
    public static final String DEPARTURE = "Departure";

    @Element(required = false)
    private String entryId;
    @Element(required = false)
    private String itineraryId;
    @Element(required = false)
    private String statusName;
    @Element(required = false)
    private String serviceDate;
    /**
     * Text as sent; OrderEntry.getOrderPrice trims it and adds it to the order total.
     */
    @Element(required = false)
    private String soldAmount;
    @Element(required = false)
    private String roomNum;
    @Element(required = false)
    private String customerNumber;
    @Element(required = false)
    private String descriptionString;
    @Element(required = false)
    private String enableReschedule;
    /**
     * Starts as "0" so an entry without this element reads as "0"; the getter also maps null to
     * "0".
     */
    @Element(required = false)
    private String enableAdvancedReschedule = "0";
    @Element(required = false)
    private String enableEticketSend;
    /**
     * A LinkedHashMap keeps the items in the order they arrive, so labels can be listed in reply
     * order; a repeated name keeps its first position but takes the last value.
     */
    @ElementMap(entry = "item", key = "name", attribute = true, required = false)
    private LinkedHashMap<String, String> descriptionMap = new LinkedHashMap<>();
    @Element(required = false)
    private Product product;
    @Element(required = false)
    private BusStatusBook busStatusBook;
    @ElementList(entry = "room", inline = true, required = false)
    private ArrayList<MyBookingRoom> roomList = new ArrayList<>();
    /**
     * The tickets of the entry; each room's own ticket sits in its HotelSalesRoom instead.
     */
    @ElementList(entry = "sold_stock", inline = true, required = false)
    private ArrayList<Stock> stockList = new ArrayList<>();
    /**
     * The order holding this entry, set by the order parser.
     */
    private OrderEntry orderEntry;

    public String getEntryId() {
        return entryId;
    }

    public String getItineraryId() {
        return itineraryId;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getSoldAmount() {
        return soldAmount;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getDescriptionString() {
        return descriptionString;
    }

    public String getEnableReschedule() {
        return enableReschedule;
    }

    public String getEnableAdvancedReschedule() {
        return enableAdvancedReschedule == null ? "0" : enableAdvancedReschedule;
    }

    /**
     * Only "1" or "true" give true; null gives false.
     */
    public boolean isEnableEticketSend() {
        return "1".equals(enableEticketSend) || "true".equals(enableEticketSend);
    }

    public Map<String, String> getDescriptionMap() {
        return descriptionMap;
    }

    public Product getProduct() {
        return product;
    }

    public BusStatusBook getBusStatusBook() {
        return busStatusBook;
    }

    public List<MyBookingRoom> getRoomList() {
        return roomList;
    }

    public List<Stock> getStockList() {
        return stockList;
    }

    public OrderEntry getOrderEntry() {
        return orderEntry;
    }

    /**
     * The field is not annotated, so Simple XML never fills it; without this call getOrderEntry
     * returns null.
     */
    public void setOrderEntry(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }
}
