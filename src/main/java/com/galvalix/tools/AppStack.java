package com.galvalix.tools;

import com.galvalix.entry.SalesEntry;
import com.galvalix.entry.SummaryReport;

import java.util.List;

/**
 * Objects handed from one screen to the next, kept in memory.
 */
public class AppStack {
    private static AppStack instance;

    private String checkInFrom;
    private SalesEntry saleEntry;
    private String vendorID;
    private List<SummaryReport> booking_report_list;

    public static synchronized AppStack getInstance() {
        if (instance == null) {
            instance = new AppStack();
        }
        return instance;
    }

    /**
     * The service date (or schedule) the scanner checks tickets in for.
     */
    public String getCheckInFrom() {
        return checkInFrom;
    }

    public void setCheckInFrom(String checkInFrom) {
        this.checkInFrom = checkInFrom;
    }

    /**
     * The booking being rescheduled or shown on a map.
     */
    public SalesEntry getSaleEntry() {
        return saleEntry;
    }

    public void setSaleEntry(SalesEntry saleEntry) {
        this.saleEntry = saleEntry;
    }

    /**
     * The vendor whose buses a reschedule may move to.
     */
    public String getVendorID() {
        return vendorID;
    }

    public void setVendorID(String vendorID) {
        this.vendorID = vendorID;
    }

    public List<SummaryReport> getBooking_report_list() {
        return booking_report_list;
    }

    public void setBooking_report_list(List<SummaryReport> booking_report_list) {
        this.booking_report_list = booking_report_list;
    }
}
