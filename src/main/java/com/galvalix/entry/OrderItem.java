package com.galvalix.entry;

/**
 * A row of the bookings list: an order (no sales entry) or one of its itineraries.
 */
public class OrderItem {
    private final OrderItemType orderItemType;
    private final SalesEntry salesEntry;
    private OrderContent orderContent;

    public OrderItem(OrderItemType orderItemType, SalesEntry salesEntry) {
        this.orderItemType = orderItemType;
        this.salesEntry = salesEntry;
    }

    public OrderItemType getOrderItemType() {
        return orderItemType;
    }

    public SalesEntry getSalesEntry() {
        return salesEntry;
    }

    public OrderContent getOrderContent() {
        return orderContent;
    }

    public void setOrderContent(OrderContent orderContent) {
        this.orderContent = orderContent;
    }
}
