package com.galvalix.entry;

/**
 * The kinds of row of the bookings list: an order, or one itinerary of it.
 */
public enum OrderItemType {
    OrderContent, ItineraryContent
}
