/*
 * Handlers registered with GalvalixServer answer the app's vendor report, scan and check-in calls
 * from the in-memory Store. Nearly every call first resolves the user's vendor through vendorOf,
 * which refuses a user without a vendorId with 403. It then filters the flat list that sold()
 * rebuilds on each call by walking every seeded order and dropping trips on other vendors'
 * schedules or marked Cancelled. Service and sale dates are today plus each record's day offset,
 * so the same data moves forward with the calendar. searchSales and findUniqueOrder (through
 * wsReply), prefetch and bookingSummary turn an ApiError into error elements inside their XML
 * replies, while the other handlers let it reach the server. Check-in changes go through
 * r.store.checkIn on the Ticket objects that sold() hands out, so scans, bulk updates and the stop
 * pages all read the same vendorCheckIn value. Page handlers call member first, so the cookie
 * session fills in a missing accessToken before r.user() is read.
 */
package com.galvalix.stubserver;

import static com.galvalix.stubserver.Req.el;
import static com.galvalix.stubserver.Req.esc;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Vendor booking reports and check-in calls of the replacement GalvaLix server: the vendor's
 * products and routes, the sales summary by product, by route and by a schedule's trips (the cash
 * tickets of the bus status screen), the sales of a product, ticket scans, vendor check-in, and the
 * stop pages of the booking report. They read the vendor orders seeded under "vendorOrders" (dates
 * as days from today) and those placed in the app or sold for cash (see {@link Store#record}), and
 * keep the check-in state in memory, shared with My Bookings by ticket id. Only staff of the vendor
 * that runs a schedule (users with that vendorId) see its sales.
 */
public final class ReportHandlers {

    /** A sold ticket; vendorCheckIn is 1 once the vendor has checked the passenger in. */
    public static class Ticket {
        public int stockId;
        public volatile int vendorCheckIn;
        public String cn, barcode, name, type, boarding;
    }

    /** One trip of an order: a schedule on the day "day" days from today, from one stop to another. */
    public static class Entry {
        public int id, scheduleId, day, from, to;
        public String status;
        public List<Ticket> tickets;
    }

    public static class Order {
        public int id, saleDay, blockStatus;
        public Integer userId;
        public String code, saleTime, customerName, phone, email, card;
        public List<Entry> entries;
    }

    /** A ticket with the trip and order it belongs to. */
    static class Sold {
        final Order order;
        final Entry entry;
        final Ticket ticket;

        Sold(Order order, Entry entry, Ticket ticket) {
            this.order = order;
            this.entry = entry;
            this.ticket = ticket;
        }
    }

    private ReportHandlers() {
    }

    static void register(GalvalixServer s) {
        s.rest("/app/rest/api-booking-report/prefetch-login-post-data", ReportHandlers::prefetch);
        s.ws("booking_summary", ReportHandlers::bookingSummary);
        s.ws("search_sales", ReportHandlers::searchSales);
        s.ws("find_unique_order", ReportHandlers::findUniqueOrder);
        s.rest("/app/rest/api-booking-report/route-booking-report", ReportHandlers::routeBookingReport);
        s.rest("/app/rest/api-booking-report/schedule-booking-report", ReportHandlers::scheduleBookingReport);
        s.ws("QuickScanTicket", ReportHandlers::quickScanTicket);
        s.rest("/app/rest/api-ticket-status/scan-ticket-barcode", ReportHandlers::scanTicketBarcode);
        s.rest("/app/rest/guest/api-ticket-status/update-stocks-check-in", ReportHandlers::updateStocksCheckIn);
        s.rest("/app/rest/api-stop-schedule/customer-list-page", ReportHandlers::customerList);
        s.page("/app/member/stop-schedule/customer-list-page", ReportHandlers::customerListPage);
        s.page("/app/member/stop-schedule/app-booking-summary-page", ReportHandlers::bookingSummaryPage);
        s.page("/cgi-bin/ce", ReportHandlers::entryPage);
    }

    // ---- data

    /** The vendor the user works for; 403 for users outside any vendor. */
    private static int vendorOf(Store.User u) {
        if (u.vendorId == null) throw new ApiError(403, "Only the staff of a bus operator can see its sales.");
        return u.vendorId;
    }

    static LocalDate serviceDate(Entry e) {
        return LocalDate.now().plusDays(e.day);
    }

    /** The tickets on the vendor's schedules, cancelled trips left out. */
    private static List<Sold> sold(Store store, int vendorId) {
        List<Sold> list = new ArrayList<>();
        for (Order o : store.vendorOrders) {
            for (Entry e : o.entries) {
                Store.Schedule s = store.schedule(e.scheduleId);
                if (s == null || s.vendorId != vendorId || "Cancelled".equals(e.status)) continue;
                for (Ticket t : e.tickets) list.add(new Sold(o, e, t));
            }
        }
        return list;
    }

    /** The tickets sold on a schedule for a service date. */
    static List<Sold> sold(Store store, Store.Schedule s, LocalDate date) {
        List<Sold> list = new ArrayList<>();
        for (Sold x : sold(store, s.vendorId)) if (x.entry.scheduleId == s.id && serviceDate(x.entry).equals(date)) list.add(x);
        return list;
    }

    private static Sold ticket(Store store, int vendorId, String field, String value) {
        for (Sold x : sold(store, vendorId)) {
            String v = field.equals("barcode") ? x.ticket.barcode : field.equals("stock_id") ? String.valueOf(x.ticket.stockId)
                    : field.equals("entry_id") ? String.valueOf(x.entry.id) : String.valueOf(x.order.id);
            if (value.equals(v)) return x;
        }
        return null;
    }

    private static double price(Store store, Entry e, Ticket t) {
        return store.schedule(e.scheduleId).prices.getOrDefault(t.type, 0.0);
    }

    private static String money(double d) {
        return String.format("%.2f", d);
    }

    /** "New York -> Boston": the cities the schedule passes through. */
    private static String routeName(Store.Schedule s) {
        List<String> cities = new ArrayList<>();
        for (Store.Stop st : s.stops) {
            if (cities.isEmpty() || !cities.get(cities.size() - 1).equals(st.city)) cities.add(st.city);
        }
        return String.join(" -> ", cities);
    }

    /** Where the bus is, from the stop times the driver recorded that day. */
    private static String busStatus(Store store, Store.Schedule s, LocalDate date) {
        Map<Integer, String[]> times = store.stopTimes(s.id, date);
        for (int i = s.stops.size() - 1; i >= 0; i--) {
            String[] t = times.get(s.stops.get(i).id);
            if (t == null) continue;
            String name = esc(s.stops.get(i).name);
            if (t[1] != null) return "Departed " + name + " at " + clock(t[1]);
            return "Arrived at " + name + " at " + clock(t[0]);
        }
        return "Not departed yet";
    }

    private static String clock(String stamp) {
        return BusStatusHandlers.AMPM.format(LocalDateTime.parse(stamp, BusStatusHandlers.STAMP));
    }

    /** A WS reply whose root is the action itself, holding an error when the call is refused. */
    private static String wsReply(String action, Req r, java.util.function.Function<Req, String> body) {
        try {
            return "<" + action + ">" + body.apply(r) + "</" + action + ">";
        } catch (ApiError e) {
            return "<" + action + ">" + el("error_code", e.status) + el("error", e.getMessage()) + "</" + action + ">";
        }
    }

    // ---- products, routes and the summaries

    /** The vendor's products, routes and cities, as XML (errorCode 401 for an expired session). */
    static Object prefetch(Req r) {
        StringBuilder b = new StringBuilder("<prefetch_login_post_data>");
        try {
            int vendorId = vendorOf(r.user());
            Store.Vendor v = r.store.vendors.stream().filter(x -> x.id == vendorId).findFirst().orElse(null);
            Map<String, List<String>> routes = new TreeMap<>();
            b.append("<products>");
            for (Store.Schedule s : r.store.schedules) {
                if (s.vendorId != vendorId) continue;
                b.append("<product>").append(el("id", s.productId)).append(el("name", s.name)).append(el("type", 1))
                        .append(el("scheduleID", s.id)).append("<vendor>").append(el("shortName", v == null ? "" : v.shortName))
                        .append("</vendor></product>");
                String key = cityId(r.store, s.stops.get(0).city) + "/" + cityId(r.store, s.stops.get(s.stops.size() - 1).city);
                routes.computeIfAbsent(key, k -> new ArrayList<>()).add(String.valueOf(s.productId));
            }
            b.append("</products><routes>");
            routes.forEach((key, pids) -> b.append("<bus_route>").append(el("pidsString", String.join(",", pids)))
                    .append(el("departureCity", key.split("/")[0])).append(el("arrivalCity", key.split("/")[1])).append("</bus_route>"));
            b.append("</routes><destinations>");
            for (Store.City c : r.store.cities) {
                b.append("<destination>").append(el("id", c.id)).append(el("show_name", c.name + ", " + c.state)).append("</destination>");
            }
            b.append("</destinations>");
        } catch (ApiError e) {
            b.append(el("errorCode", e.status)).append(el("errorMessage", e.getMessage()));
        }
        return b.append("</prefetch_login_post_data>").toString();
    }

    private static int cityId(Store store, String name) {
        for (Store.City c : store.cities) if (c.name.equals(name)) return c.id;
        return 0;
    }

    /**
     * Sold and available seats of each of the vendor's products running on the date. An error comes
     * with an empty booking_summary element, as the app reads errors only from a reply holding one.
     */
    static Object bookingSummary(Req r) {
        StringBuilder b = new StringBuilder("<booking_summary_response>");
        try {
            int vendorId = vendorOf(r.user());
            LocalDate date = r.date("date");
            List<Sold> sold = sold(r.store, vendorId);
            b.append("<booking_summary>");
            for (Store.Schedule s : r.store.schedules) {
                if (s.vendorId != vendorId || !s.runsOn(date)) continue;
                long count = sold.stream().filter(x -> x.entry.scheduleId == s.id && serviceDate(x.entry).equals(date)).count();
                b.append("<summary_report>").append(el("productId", s.productId)).append(el("soldCount", count))
                        .append(el("availableCount", Math.max(0, s.seats - count))).append("<busStatusBook>")
                        .append(el("serviceDate", date)).append(el("pid", s.productId)).append(el("busStatus", busStatus(r.store, s, date)))
                        .append(el("status", 1)).append("</busStatusBook></summary_report>");
            }
            b.append("</booking_summary>");
        } catch (ApiError e) {
            b.append(el("error_code", e.status)).append(el("error", e.getMessage())).append("<booking_summary> </booking_summary>");
        }
        return b.append("</booking_summary_response>").toString();
    }

    /** The vendor's schedules on the date grouped by route, with the tickets sold and their value. */
    static Object routeBookingReport(Req r) {
        int vendorId = vendorOf(r.user());
        LocalDate date = r.date("departureDate");
        List<Sold> sold = sold(r.store, vendorId);
        Map<String, JsonObject> routes = new TreeMap<>();
        for (Store.Schedule s : r.store.schedules) {
            if (s.vendorId != vendorId) continue;
            String name = routeName(s);
            JsonObject route = routes.computeIfAbsent(name, k -> {
                JsonObject o = new JsonObject();
                boolean combination = k.split(" -> ").length > 2;
                o.addProperty("name", k);
                o.addProperty("status", 0);
                o.addProperty("isCombinationRoute", combination ? 1 : 0);
                o.addProperty("type", combination ? 2 : 1);
                o.add("stopSchedules", new JsonArray());
                return o;
            });
            if (!s.runsOn(date)) continue;
            int tickets = 0;
            double value = 0;
            for (Sold x : sold) {
                if (x.entry.scheduleId == s.id && serviceDate(x.entry).equals(date)) {
                    tickets++;
                    value += price(r.store, x.entry, x.ticket);
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("leavingTime", s.stops.get(0).depart);
            o.addProperty("scheduleTotalTickets", tickets);
            o.addProperty("salePrice", money(value));
            o.addProperty("status", 1);
            route.getAsJsonArray("stopSchedules").add(o);
            route.addProperty("status", 1);
        }
        JsonArray list = new JsonArray();
        routes.values().forEach(list::add);
        JsonObject reply = new JsonObject();
        reply.add("routeList", list);
        return reply;
    }

    /** The trips sold on one of the vendor's schedules on a date, one per pair of stops in stop order, for its cash tickets. */
    static Object scheduleBookingReport(Req r) {
        int vendorId = vendorOf(r.user());
        Store.Schedule s = r.store.schedule(r.integer("scheduleId"));
        if (s == null || s.vendorId != vendorId) throw new ApiError(404, "Unknown schedule " + r.str("scheduleId") + ".");
        LocalDate date = r.date("departureDate");
        Map<Integer, JsonObject> trips = new TreeMap<>();
        for (Sold x : sold(r.store, s, date)) {
            trips.computeIfAbsent(s.stopIndex(x.entry.from) * 1000 + s.stopIndex(x.entry.to), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("pid", s.productId);
                o.addProperty("departureDate", date.toString());
                o.add("departureScheduleStop", scheduleStop(s.stop(x.entry.from), true));
                o.add("arrivalScheduleStop", scheduleStop(s.stop(x.entry.to), false));
                return o;
            });
        }
        JsonArray details = new JsonArray();
        trips.values().forEach(details::add);
        JsonObject summary = new JsonObject();
        summary.add("bookingReportDetailList", details);
        JsonArray list = new JsonArray();
        list.add(summary);
        JsonObject reply = new JsonObject();
        reply.add("bookingReportSummaryList", list);
        return reply;
    }

    /** A stop of a trip with its city and station, flat and nested, and its time. */
    private static JsonObject scheduleStop(Store.Stop st, boolean departure) {
        JsonObject o = new JsonObject(), city = new JsonObject(), station = new JsonObject();
        o.addProperty("id", st.id);
        o.addProperty("cityName", st.city);
        o.addProperty("stationName", st.name);
        o.addProperty(departure ? "leavingTime" : "arrivalTime", departure ? st.depart : st.arrive);
        o.addProperty("departureArrivalOption", BusStatusHandlers.ampm(departure ? st.depart : st.arrive) + " " + st.name);
        city.addProperty("name", st.city);
        station.addProperty("name", st.name);
        o.add("city", city);
        o.add("busstation", station);
        return o;
    }

    // ---- sales and orders

    /** The orders with tickets of one of the vendor's products travelling between two dates. */
    static Object searchSales(Req r) {
        return wsReply("search_sales", r, q -> {
            int vendorId = vendorOf(q.user());
            LocalDate from = q.date("date_from"), to = q.date("date_to");
            String pid = q.has("product_id") ? q.str("product_id").trim() : null;
            Map<Order, List<Entry>> found = new LinkedHashMap<>();
            for (Sold x : sold(q.store, vendorId)) {
                LocalDate d = serviceDate(x.entry);
                if (d.isBefore(from) || d.isAfter(to)) continue;
                if (pid != null && !pid.equals(String.valueOf(q.store.schedule(x.entry.scheduleId).productId))) continue;
                List<Entry> entries = found.computeIfAbsent(x.order, k -> new ArrayList<>());
                if (!entries.contains(x.entry)) entries.add(x.entry);
            }
            StringBuilder b = new StringBuilder("<orders>");
            found.forEach((o, entries) -> b.append(orderXml(q.store, o, entries)));
            return b.append("</orders>").toString();
        });
    }

    /** The one order holding the ticket, trip or order named by id or barcode, with the vendor's trips. */
    static Object findUniqueOrder(Req r) {
        return wsReply("find_unique_order", r, q -> {
            int vendorId = vendorOf(q.user());
            Sold x = null;
            for (String field : new String[]{"stock_id", "entry_id", "order_id", "barcode"}) {
                if (x == null && q.has(field)) x = ticket(q.store, vendorId, field, q.str(field).trim());
            }
            if (x == null) throw new ApiError(404, "No order matches.");
            List<Entry> entries = new ArrayList<>();
            for (Sold y : sold(q.store, vendorId)) if (y.order == x.order && !entries.contains(y.entry)) entries.add(y.entry);
            return "<orders>" + orderXml(q.store, x.order, entries) + "</orders>";
        });
    }

    private static String orderXml(Store store, Order o, List<Entry> entries) {
        StringBuilder b = new StringBuilder("<order>").append(el("order_id", o.id)).append(el("order_code", o.code))
                .append(el("sale_date", LocalDate.now().plusDays(o.saleDay))).append(el("sale_time", o.saleTime))
                .append(el("customer_name", o.customerName)).append(el("customer_home_phone", o.phone)).append(el("customer_email", o.email));
        for (Entry e : entries) {
            Store.Schedule s = store.schedule(e.scheduleId);
            double amount = 0;
            for (Ticket t : e.tickets) amount += price(store, e, t);
            String departure = s.stop(e.from).depart + " " + s.stop(e.from).name, arrival = s.stop(e.to).arrive + " " + s.stop(e.to).name;
            b.append("<sales_entry>").append(el("entryId", e.id)).append(el("itineraryId", e.id)).append(el("statusName", e.status))
                    .append(el("serviceDate", serviceDate(e))).append(el("soldAmount", money(amount)))
                    .append(el("customerNumber", e.tickets.size())).append("<descriptionMap><item name=\"Departure\">").append(esc(departure))
                    .append("</item><item name=\"Arrival\">").append(esc(arrival)).append("</item></descriptionMap><product>")
                    .append(el("id", s.productId)).append(el("name", s.name)).append(el("type", 9)).append(el("scheduleID", s.id))
                    .append("<vendor>").append(el("shortName", MyBookingsHandlers.vendor(store, s.vendorId).shortName))
                    .append("</vendor></product><busStatusBook>").append(el("serviceDate", serviceDate(e))).append(el("pid", s.productId))
                    .append(el("busStatus", busStatus(store, s, serviceDate(e)))).append(el("status", 1)).append("</busStatusBook>");
            for (Ticket t : e.tickets) {
                b.append("<sold_stock>").append(el("stock_id", t.stockId)).append(el("cn", t.cn)).append(el("sold_to_name", t.name))
                        .append(el("boarding_number", t.boarding)).append(el("peopleType", t.type))
                        .append("<sold_stock>").append(el("vendor_checkin", t.vendorCheckIn)).append("</sold_stock></sold_stock>");
            }
            b.append("</sales_entry>");
        }
        return b.append("</order>").toString();
    }

    // ---- scans and check-in

    /** The ticket of a barcode for a product and date, checked in at once when autoCheckin is 1. */
    static Object quickScanTicket(Req r) {
        int vendorId = vendorOf(r.user());
        Sold x = ticket(r.store, vendorId, "barcode", r.has("qrCode") ? r.str("qrCode").trim() : "");
        if (x == null) throw new ApiError(404, "No ticket has this barcode.");
        int before = x.ticket.vendorCheckIn;
        if ("1".equals(r.str("autoCheckin"))) r.store.checkIn(x.ticket, 1);
        return "<QuickScanTicketResponse><sold_stock>" + el("stock_id", x.ticket.stockId)
                + el("product_id", r.store.schedule(x.entry.scheduleId).productId) + el("service_date", serviceDate(x.entry))
                + el("sold_to_name", x.ticket.name) + el("cn", x.ticket.cn) + el("vendor_checkin", x.ticket.vendorCheckIn)
                + el("checked", before) + "</sold_stock></QuickScanTicketResponse>";
    }

    /**
     * A ticket scanned at a stop of a trip: checked in when it is for that bus, day and boarding
     * stop (status 1); status 2 when it already was; otherwise no action is offered.
     */
    static Object scanTicketBarcode(Req r) {
        int vendorId = vendorOf(r.user());
        Sold x = ticket(r.store, vendorId, "barcode", r.has("barcode") ? r.str("barcode").trim() : "");
        if (x == null) throw new ApiError(404, "No ticket has the barcode " + r.str("barcode") + ".");
        LocalDate date = r.date("serviceDate");
        int stopId = r.has("scheduleStopId") ? r.integer("scheduleStopId") : 0;
        Store.Schedule s = r.store.schedule(x.entry.scheduleId);
        String message = null;
        if (!serviceDate(x.entry).equals(date)) {
            message = "This ticket is for " + serviceDate(x.entry) + ", not " + date + ".";
        } else if (stopId != 0 && s.stopIndex(stopId) < 0) {
            message = "This ticket is for another bus: " + s.name + ".";
        } else if (stopId != 0 && stopId != x.entry.from) {
            message = "This passenger boards at " + s.stop(x.entry.from).name + ".";
        }
        int status = 0;
        if (message == null) {
            status = x.ticket.vendorCheckIn == 1 ? 2 : 1;
            message = status == 1 ? "Checked in." : "This ticket is already checked in.";
            r.store.checkIn(x.ticket, 1);
        }
        JsonObject stock = new JsonObject();
        stock.addProperty("stockId", x.ticket.stockId);
        stock.addProperty("soldToName", x.ticket.name);
        stock.addProperty("cn", x.ticket.cn);
        JsonObject dateStock = new JsonObject();
        dateStock.addProperty("vendorCheckIn", x.ticket.vendorCheckIn);
        stock.add("dateStock", dateStock);
        JsonObject reply = new JsonObject();
        reply.add("soldStock", stock);
        reply.addProperty("status", status);
        reply.addProperty("noAction", status == 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** Checks the listed tickets in (isCheckIn) or undoes it; all or none. */
    static Object updateStocksCheckIn(Req r) {
        int vendorId = vendorOf(r.user());
        JsonElement ids = r.json.get("stockIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new ApiError(400, "Please choose the tickets.");
        List<Ticket> tickets = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            Sold x = ticket(r.store, vendorId, "stock_id", id.getAsString().trim());
            if (x == null) throw new ApiError(404, "No ticket " + id.getAsString() + " of yours.");
            tickets.add(x.ticket);
        }
        int value = r.bool("isCheckIn") ? 1 : 0;
        tickets.forEach(t -> r.store.checkIn(t, value));
        JsonObject reply = new JsonObject();
        reply.addProperty("updated", tickets.size());
        return reply;
    }

    /** The passengers boarding (isPickUp) or getting off (isDropOff) at a stop of a trip. */
    private static List<Sold> atStop(Req r, int scheduleId, LocalDate date, int stopId, boolean pickUp, boolean dropOff) {
        List<Sold> list = new ArrayList<>();
        for (Sold x : sold(r.store, vendorOf(r.user()))) {
            if (x.entry.scheduleId == scheduleId && serviceDate(x.entry).equals(date)
                    && (pickUp && x.entry.from == stopId || dropOff && x.entry.to == stopId)) list.add(x);
        }
        return list;
    }

    static Object customerList(Req r) {
        int scheduleId = r.integer("scheduleId");
        Store.Schedule s = r.store.schedule(scheduleId);
        if (s == null) throw new ApiError(404, "Unknown schedule " + scheduleId + ".");
        JsonArray rows = new JsonArray();
        for (Sold x : atStop(r, scheduleId, r.date("departureDate"), r.integer("scheduleStopId"), r.bool("isPickUp"), r.bool("isDropOff"))) {
            JsonObject o = new JsonObject();
            o.addProperty("stockId", String.valueOf(x.ticket.stockId));
            o.addProperty("soldToName", x.ticket.name);
            o.addProperty("cn", x.ticket.cn);
            o.addProperty("boardingNumbers", x.ticket.boarding);
            o.addProperty("soldValue", money(price(r.store, x.entry, x.ticket)));
            o.addProperty("creditCardNumber", x.order.card == null ? null : "xxxx-" + x.order.card);
            o.addProperty("customerHomePhone", x.order.phone);
            o.addProperty("departure", s.stop(x.entry.from).name);
            o.addProperty("arrival", s.stop(x.entry.to).name);
            o.addProperty("soldDate", LocalDate.now().plusDays(x.order.saleDay).toString());
            o.addProperty("soldTime", x.order.saleTime);
            o.addProperty("blockStatus", x.order.blockStatus);
            o.addProperty("busOrTourComb", routeName(s).split(" -> ").length > 2 ? 1 : 0);
            JsonObject dateStock = new JsonObject();
            dateStock.addProperty("vendorCheckIn", x.ticket.vendorCheckIn);
            o.add("dateStock", dateStock);
            rows.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("soldStockList", rows);
        return reply;
    }

    // ---- pages

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The session of a page's cookie, or the page's own token parameter. */
    private static Req member(Req r) {
        if (!r.has("accessToken")) r.json.addProperty("accessToken", r.str("cookie_string"));
        return r;
    }

    static Object customerListPage(Req r) {
        member(r);
        int scheduleId = r.integer("scheduleId"), stopId = r.integer("scheduleStopId");
        Store.Schedule s = r.store.schedule(scheduleId);
        if (s == null || s.stop(stopId) == null) throw new ApiError(404, "Unknown stop.");
        boolean pickUp = r.bool("isPickUp");
        StringBuilder b = new StringBuilder("<h1>" + esc(s.stop(stopId).name) + "</h1><p>" + esc(s.name) + ", " + esc(r.str("departureDateStr"))
                + (pickUp ? ", boarding" : ", getting off") + "</p><table>");
        for (Sold x : atStop(r, scheduleId, r.date("departureDateStr"), stopId, pickUp, r.bool("isDropOff"))) {
            b.append("<tr><td>").append(esc(x.ticket.name)).append("</td><td>CN: ").append(esc(x.ticket.cn)).append("</td><td>")
                    .append(x.ticket.vendorCheckIn == 1 ? "Checked in" : "Not checked in").append("</td></tr>");
        }
        return page("Passengers", b.append("</table>").toString());
    }

    /** A trip's stops with their passenger counts, the lists behind them and a ticket scanner per stop. */
    static Object bookingSummaryPage(Req r) {
        member(r);
        int scheduleId = r.integer("scheduleId");
        LocalDate date = r.date("departureDateStr");
        Store.Schedule s = r.store.schedule(scheduleId);
        if (s == null) throw new ApiError(404, "Unknown schedule " + scheduleId + ".");
        StringBuilder b = new StringBuilder("<h1>" + esc(s.name) + "</h1><p>" + date + " &middot; " + busStatus(r.store, s, date) + "</p><table>");
        for (Store.Stop st : s.stops) {
            String list = "customer-list-page?scheduleId=" + s.id + "&departureDateStr=" + date + "&scheduleStopId=" + st.id;
            int on = atStop(r, s.id, date, st.id, true, false).size(), off = atStop(r, s.id, date, st.id, false, true).size();
            b.append("<tr id=\"stop").append(st.id).append("\"><td>").append(esc(st.name)).append("</td><td><a href=\"").append(list)
                    .append("&isPickUp=1&isDropOff=0\">").append(on).append(" boarding</a></td><td><a href=\"").append(list)
                    .append("&isPickUp=0&isDropOff=1\">").append(off).append(" getting off</a></td><td><a href=\"#\" onclick=\"GalvaLixApp.postMessage(401,'")
                    .append("{&quot;serviceDate&quot;:&quot;").append(date).append("&quot;,&quot;scheduleStopId&quot;:").append(st.id)
                    .append("}');return false;\">Scan tickets</a></td></tr>");
        }
        return page("Booking summary", b.append("</table>").toString());
    }

    /** The ticket page ("ce" script, a=entry_view). */
    static Object entryPage(Req r) {
        member(r);
        if (!"entry_view".equals(r.str("a"))) throw new ApiError(404, "Unknown page.");
        Sold x = ticket(r.store, vendorOf(r.user()), "stock_id", String.valueOf(r.str("stock_id")));
        if (x == null) throw new ApiError(404, "No ticket " + r.str("stock_id") + ".");
        Store.Schedule s = r.store.schedule(x.entry.scheduleId);
        return page("Ticket " + x.ticket.cn, "<h1>" + esc(x.ticket.name) + "</h1><p>CN: " + esc(x.ticket.cn) + "</p><p>" + esc(s.name) + ", "
                + serviceDate(x.entry) + "</p><p>" + esc(s.stop(x.entry.from).name) + " &rarr; " + esc(s.stop(x.entry.to).name) + "</p><p>"
                + (x.ticket.vendorCheckIn == 1 ? "Checked in" : "Not checked in") + "</p><p>Order " + esc(x.order.code) + "</p>");
    }
}
