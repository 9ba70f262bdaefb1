package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One order of an orders reply (element order, children named as the fields; its sales entries are
 * the sales_entry children).
 */
@Root(name = "order", strict = false)
public class OrderEntry implements Serializable {
    @Element(required = false)
    private String order_id;
    @Element(required = false)
    private String order_code;
    @Element(required = false)
    private String sale_date;
    @Element(required = false)
    private String sale_time;
    @Element(required = false)
    private String customer_name;
    @Element(required = false)
    private String customer_home_phone;
    @Element(required = false)
    private String customer_email;
    @ElementList(entry = "sales_entry", inline = true, required = false)
    private ArrayList<SalesEntry> salesEntries = new ArrayList<>();

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_code() {
        return order_code;
    }

    public String getSale_date() {
        return sale_date;
    }

    public String getSale_time() {
        return sale_time;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_home_phone() {
        return customer_home_phone;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public List<SalesEntry> getSalesEntries() {
        return salesEntries;
    }

    /**
     * The sum of the entries' sold amounts, written with the largest number of decimals among them,
     * so one entry's total reads exactly as its amount. Amounts that are not numbers count as 0.
     */
    public String getOrderPrice(List<SalesEntry> entries) {
        BigDecimal total = BigDecimal.ZERO;
        for (SalesEntry entry : entries) {
            try {
                total = total.add(new BigDecimal(entry.getSoldAmount().trim()));
            } catch (RuntimeException e) {
                // not a number
            }
        }
        return total.toPlainString();
    }
}
