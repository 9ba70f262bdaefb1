package com.galvalix.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The ticket found by a scan (the sold_stock element of a QuickScanTicket reply). vendor_checkin is
 * "1" when it is checked in, checked "1" when it already was before this scan.
 */
@XStreamAlias("sold_stock")
public class QuickScanTicket {
    private String stock_id;
    private String product_id;
    private String service_date;
    private String sold_to_name;
    private String cn;
    private String vendor_checkin;
    private String checked;

    public String getStock_id() {
        return stock_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getService_date() {
        return service_date;
    }

    public String getSold_to_name() {
        return sold_to_name;
    }

    public String getCn() {
        return cn;
    }

    public String getVendor_checkin() {
        return vendor_checkin;
    }

    public String getChecked() {
        return checked;
    }
}
