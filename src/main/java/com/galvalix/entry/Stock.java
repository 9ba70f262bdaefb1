/*
 * Maps a sold_stock XML element with Simple XML and adds lookups that connect the stock to its
 * sales entry's product. getStop() takes the station name stored in the description under the
 * arrival or departure key and walks SalesEntry, then Product, then the bus stops to find the
 * matching stop. The sales entry is kept by the base class and cast back to SalesEntry here.
 */
package com.galvalix.entry;

import com.galvalix.common.entry.BaseStock;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * With strict = false, unknown XML elements and attributes are ignored rather than causing
 * deserialization to fail.
 */
@Root(name = "sold_stock", strict = false)
public class Stock extends BaseStock {
    @Element(required = false)
    private String barcode;

    public String getVendor_checkin() {
        return vendor_checkin;
    }

    public void setVendor_checkin(String vendor_checkin) {
        this.vendor_checkin = vendor_checkin;
    }

    /**
     * Required by default and read from a nested sold_stock element inside this root, not from the
     * root directly.
     */
    @Element(name = "vendor_checkin")
    @Path("sold_stock")
    private String vendor_checkin;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    /**
     * Returns null at the first missing link: an empty name, no sales entry, no product or no bus
     * stops. Otherwise it returns the first stop whose option value equals the name and whose
     * arrival flag equals isArrival.
     */
    public BusStop getStop(boolean isArrival) {
        String name = (String) this.getDescription().get(isArrival ? SalesEntry.ARRIVAL : SalesEntry.DEPARTURE);
        if (tools.isEmpty(name))
            return null;
        SalesEntry mSales = this.getSalesEntry();
        if (mSales == null)
            return null;
        Product mProduct = mSales.getProduct();
        if (mProduct == null)
            return null;
        List<BusStop> busStops = mProduct.getBusStops();
        if (busStops == null || busStops.size() == 0)
            return null;
        for (BusStop busStop : busStops) {
            if (name.equals(busStop.getOptionValue()) && busStop.getIsArrival() == isArrival)
                return busStop;
        }
        return null;
    }

    /**
     * Drops everything up to and including the first space, so "08:30 Central Station" gives
     * "Central Station"; text with no space is returned unchanged and empty input gives "".
     */
    public static String getBusStopNameFromDescription(String str) {
        if (tools.isEmpty(str))
            return "";
        int end = str.indexOf(" ");
        if (end >= 0) {
            str = str.substring(end + 1);
        }
        return str;
    }

    /**
     * The cast succeeds only if the base entry is a SalesEntry, which is what setSalesEntry
     * stores.
     */
    public SalesEntry getSalesEntry() {
        return (SalesEntry) super.getBaseSalesEntry();
    }


    public void setSalesEntry(SalesEntry mSalesEntry) {
        super.setBaseSalesEntry(mSalesEntry);
    }

    /**
     * Optional in the XML and initialised to an empty string rather than null.
     */
    @Element(required = false)
    private String gender="";
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }
}
