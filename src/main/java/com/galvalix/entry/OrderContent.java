/*
 * Holds the texts that one order header row of the bookings list displays, attached to an
 * OrderItem of type OrderContent through setOrderContent. Nothing is parsed or checked here; the
 * price arrives already formatted as text, such as the string OrderEntry.getOrderPrice returns.
 */
package com.galvalix.entry;

/**
 * What an order row of the bookings list shows.
 */
public class OrderContent {
    private String orderId;
    private String saleDate;
    private String saleTime;
    private String orderPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getSaleTime() {
        return saleTime;
    }

    public void setSaleTime(String saleTime) {
        this.saleTime = saleTime;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }
}
