/*
 * Every analytics call ends in send, which turns alternating key and value strings into one
 * ordered map and passes it to the tracker. Page views and events use the instance's own tracker.
 * Cart and order tracking take a tracker argument. The shared items list is the cart:
 * clearEcommerceItems empties it and addCart appends to it. trackerCart and trackerOrder then
 * report the whole list without clearing it.
 */
package com.galvalix.common.utils;

import org.piwik.sdk.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics: page views, the e-commerce cart and orders (prices in cents), and custom
 * events (category, action, name) about errors and the driver's trip.
 */
public class MatomoManager {
    /**
     * A single eager instance, so every caller shares one tracker and one cart.
     */
    private static final MatomoManager instance = new MatomoManager();
    private final Tracker tracker = new Tracker();
    /**
     * Guarded by the synchronized methods. Items stay until clearEcommerceItems runs, so a new
     * cart should start with it.
     */
    private final List<String> items = new ArrayList<>();

    public static MatomoManager get() {
        return instance;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public void trackPage(String path, String title) {
        send(tracker, "type", "screen", "path", path, "title", title);
    }

    public synchronized MatomoManager clearEcommerceItems() {
        items.clear();
        return this;
    }

    public synchronized MatomoManager addCart(String sku, String name, String category, int priceCents) {
        // Each item has a quantity of 1. For example, addCart("A1","Ticket","Bus",2500) stores
        // "A1|Ticket|Bus|2500|1".
        items.add(sku + "|" + name + "|" + category + "|" + priceCents + "|1");
        return this;
    }

    public synchronized void trackerCart(Tracker tracker, int grandTotalCents) {
        // Items are joined with ";", so two items give "A1|…|1;B2|…|1"; an empty cart sends an
        // empty string.
        send(tracker, "type", "cart_update", "grand_total", String.valueOf(grandTotalCents), "items", String.join(";", items));
    }

    public synchronized void trackerOrder(Tracker tracker, String orderCode, int grandTotalCents) {
        send(tracker, "type", "order", "order_id", orderCode, "grand_total", String.valueOf(grandTotalCents), "items", String.join(";", items));
    }

    public void uploadErrorByService(String message) {
        event("Error", "service", message);
    }

    public void schedulesCondition(String info) {
        event("Driver", "schedules", info);
    }

    public void driverCheckIn(String scheduleId) {
        event("Driver", "check_in", scheduleId);
    }

    public void locationPermission(String scheduleId, String info) {
        // The schedule id and the detail are joined with one space, as in the other driver events.
        event("Driver", "location_permission", scheduleId + " " + info);
    }

    public void networkCondition(String scheduleId, String info) {
        event("Driver", "network", scheduleId + " " + info);
    }

    public void addGeoFencesFail(String scheduleId, String message) {
        event("Driver", "geofences_fail", scheduleId + " " + message);
    }

    public void illegalStop(String scheduleId, String stopId) {
        event("Driver", "illegal_stop", scheduleId + " " + stopId);
    }

    public void uploadLocationDebug(String scheduleId, String stopId) {
        event("Driver", "location", scheduleId + " " + stopId);
    }

    public void interStop(String scheduleId, String stopId) {
        event("Driver", "enter_stop", scheduleId + " " + stopId);
    }

    public void outStop(String scheduleId, String stopId) {
        event("Driver", "leave_stop", scheduleId + " " + stopId);
    }

    private void event(String category, String action, String name) {
        send(tracker, "type", "event", "category", category, "action", action, "name", name);
    }

    /**
     * A null tracker sends nothing.
     */
    private static void send(Tracker tracker, String... keysAndValues) {
        if (tracker == null) {
            return;
        }
        Map<String, String> event = new LinkedHashMap<>();
        // Even positions are keys and the following positions are their values. The LinkedHashMap
        // keeps them in call order with "type" first, and a repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            event.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        tracker.track(event);
    }
}
