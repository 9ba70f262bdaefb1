package com.galvalix.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * The sales of one product on a day (element summary_report of the booking_summary reply, children
 * named as the fields). The product and the sales entries are filled in by the app.
 */
@XStreamAlias("summary_report")
public class SummaryReport implements Serializable {
    private String productId;
    private String soldCount;
    private String availableCount;
    private BusStatusBook busStatusBook;
    private Product product;
    private List<SalesEntry> entries;

    public String getProductId() {
        return productId;
    }

    public String getSoldCount() {
        return soldCount;
    }

    public String getAvailableCount() {
        return availableCount;
    }

    public BusStatusBook getBusStatusBook() {
        return busStatusBook;
    }

    public void setBusStatusBook(BusStatusBook busStatusBook) {
        this.busStatusBook = busStatusBook;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public List<SalesEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<SalesEntry> entries) {
        this.entries = entries;
    }
}
