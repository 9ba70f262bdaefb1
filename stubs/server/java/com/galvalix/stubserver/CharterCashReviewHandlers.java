package com.galvalix.stubserver;

import static com.galvalix.stubserver.Req.el;
import static com.galvalix.stubserver.Req.esc;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Charter orders, cash ticket sales and bus company reviews of the replacement GalvaLix server.
 * Charter orders (seed charterOrders) are new (status 0, no company) until a company's staff grabs
 * one; the company then moves it between In Process (1), Confirmed (2) and Cancelled (3), which is
 * final. A cash sale is a BookBus call that carries cashSaleVendorId: the company's staff or bus
 * driver took the money on the bus, so nothing is charged; the sale joins the cash tickets (seed
 * cashTickets) that the cash summary page adds up per stop, and is recorded as a vendor order
 * ({@link Store#record}) for the booking reports and check-in. Reviews (seed vendorReviews) are
 * read a page at a time, newest first, with a summary over all of the company's reviews.
 */
public final class CharterCashReviewHandlers {
    static final int REVIEWS_PAGE = 5;

    public static class CharterOrder {
        public int id, status, passengerNumber, adultNumber, childNumber;
        public Integer vendorId;
        public String orderCodeString, soldDate, startDate, startTime, endDate, endTime, pickUpCityName, pickUpAddress,
                dropOffCityName, dropOffAddress, firstName, lastName, email, phone, specialRequest, vendorTotalPrice;
        public JsonObject vehicle, charterItinerary;
    }

    public static class CashTicket {
        public String orderCode, date, soldAt;
        public int scheduleId, departureStopId, arrivalStopId, soldBy;
        public double amount;
        public List<Passenger> passengers;
    }

    public static class Passenger {
        public String type, name;
    }

    public static class VendorReview {
        public int vendorId, overall, cleanliness, punctuality, service, comfort;
        public boolean recommend;
        public String fullName, postTime, departure, arrival, content;
    }

    private static final String[] STATUS = {"New", "In Process", "Confirmed", "Cancelled"};

    private CharterCashReviewHandlers() {
    }

    static void register(GalvalixServer s) {
        s.rest("/app/rest/api-charter/order-list", CharterCashReviewHandlers::orderList);
        s.rest("/app/rest/api-charter/grab-order", CharterCashReviewHandlers::grabOrder);
        s.rest("/app/rest/api-charter/update-order-status", CharterCashReviewHandlers::updateOrderStatus);
        s.rest("/app/rest/api-price/get-person-prices", CharterCashReviewHandlers::personPrices);
        GalvalixServer.Handler sale = s.wsHandler("BookBus");   // the card and PayPal sale, registered before
        s.ws("BookBus", r -> {
            if (r.has("cashSaleVendorId")) return bookBusByCash(r);
            if (sale == null) throw new ApiError(404, "Unknown ws_action BookBus.");
            return sale.handle(r);
        });
        s.page("/app/member/stop-schedule/app-cash-summary-page", CharterCashReviewHandlers::cashSummaryPage);
        s.ws("GetBusVendorReviews", CharterCashReviewHandlers::vendorReviews);
    }

    /** A bus company's staff (account types 3 to 5), and with drivers its bus drivers too, by user id. */
    private static Store.User staff(Store store, String userId, boolean drivers) {
        Store.User u = null;
        try {
            u = store.userById(Integer.parseInt(userId.trim()));
        } catch (RuntimeException e) {
            // no such user
        }
        if (u == null || u.vendorId == null || (u.role < 3 || u.role > 5) && !(drivers && u.isBusDriver == 1)) {
            throw new ApiError(403, "Only a bus company's staff can do this.");
        }
        return u;
    }

    private static CharterOrder order(Req r) {
        int id = r.integer("orderId");
        for (CharterOrder o : r.store.charterOrders) if (o.id == id) return o;
        throw new ApiError(404, "Unknown charter order " + id + ".");
    }

    /** A y-M-d date, read leniently as the app writes it: "2025-5-32" is June 1st. */
    private static LocalDate day(Req r, String name) {
        try {
            String[] p = r.str(name).trim().split("-");
            return LocalDate.of(Integer.parseInt(p[0]), 1, 1).plusMonths(Integer.parseInt(p[1]) - 1).plusDays(Integer.parseInt(p[2]) - 1);
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid " + name + ".");
        }
    }

    /** True when the filter is not given or equals the value, ignoring case. */
    private static boolean matches(Req r, String filter, String value) {
        return !r.has(filter) || r.str(filter).trim().equalsIgnoreCase(value);
    }

    /**
     * With orderStatus "0", the new orders any company may grab. Otherwise the caller's company's
     * orders, of one status or of all, with the departure (or, for isOrderReport, the sale) between
     * fromDate and toDate and the customer filters that are given.
     */
    static Object orderList(Req r) {
        Store.User u = staff(r.store, String.valueOf(r.str("uId")), false);
        String status = r.has("orderStatus") ? r.str("orderStatus").trim() : "";
        if (!status.matches("[0-3]?")) throw new ApiError(400, "Unknown order status " + status + ".");
        LocalDate from = r.has("fromDate") ? day(r, "fromDate") : null, to = r.has("toDate") ? day(r, "toDate") : null;
        boolean bySale = r.bool("isOrderReport");
        JsonArray list = new JsonArray();
        synchronized (r.store.charterOrders) {
            for (CharterOrder o : r.store.charterOrders) {
                boolean listed = status.equals("0") ? o.status == 0
                        : o.status != 0 && u.vendorId.equals(o.vendorId) && (status.isEmpty() || o.status == Integer.parseInt(status));
                LocalDate d = LocalDate.parse((bySale ? o.soldDate : o.startDate).substring(0, 10));
                if (listed && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to)) && matches(r, "searchEmail", o.email)
                        && matches(r, "orderCode", o.orderCodeString) && matches(r, "firstName", o.firstName) && matches(r, "lastName", o.lastName)) {
                    JsonObject j = Store.GSON.toJsonTree(o).getAsJsonObject();
                    j.remove("vendorId");
                    list.add(j);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("charterOrderList", list);
        return reply;
    }

    /** The first company to grab a new order gets it, In Process. */
    static Object grabOrder(Req r) {
        Store.User u = staff(r.store, String.valueOf(r.str("vendorId")), false);
        CharterOrder o = order(r);
        JsonObject reply = new JsonObject();
        synchronized (r.store.charterOrders) {
            boolean free = o.status == 0;
            if (free) {
                o.vendorId = u.vendorId;
                o.status = 1;
            }
            reply.addProperty("status", free);
            reply.addProperty("message", free ? "Order " + o.orderCodeString + " is yours now, In Process."
                    : "Order " + o.orderCodeString + " has already been taken.");
        }
        return reply;
    }

    /** A taken order moves between In Process, Confirmed and Cancelled; a cancelled one stays so. */
    static Object updateOrderStatus(Req r) {
        CharterOrder o = order(r);
        int status = r.integer("orderStatus");
        if (status < 1 || status > 3) throw new ApiError(400, "Unknown order status " + status + ".");
        JsonObject reply = new JsonObject();
        synchronized (r.store.charterOrders) {
            String refused = o.status == 0 ? "has not been taken yet" : o.status == 3 ? "is cancelled" : null;
            if (refused == null) o.status = status;
            reply.addProperty("status", refused == null);
            reply.addProperty("message", "Order " + o.orderCodeString + (refused == null ? " is " + STATUS[status] + " now." : " " + refused + "."));
        }
        return reply;
    }

    private static Store.Schedule scheduleOfProduct(Store store, int pid) {
        for (Store.Schedule s : store.schedules) if (s.productId == pid) return s;
        throw new ApiError(404, "Unknown product " + pid + ".");
    }

    /** The two stops of a trip on the schedule, departure before arrival. */
    private static void checkTrip(Store.Schedule s, int departure, int arrival) {
        int from = s.stopIndex(departure), to = s.stopIndex(arrival);
        if (from < 0 || to <= from) throw new ApiError(400, "The stops are not a trip of " + s.name + ".");
    }

    /**
     * The price of each passenger (adults, then children) of a trip on a day the bus runs, as
     * GetPrices with is_api prices it; none on another day.
     */
    static Object personPrices(Req r) {
        Store.Schedule s = scheduleOfProduct(r.store, r.integer("pid"));
        checkTrip(s, r.integer("departureStopId"), r.integer("arrivalStopId"));
        JsonObject people = r.json.has("personData") && r.json.get("personData").isJsonObject() ? r.json.getAsJsonObject("personData") : new JsonObject();
        JsonArray prices = new JsonArray();
        LocalDate date = r.date("date");
        if (s.runsOn(date)) {
            double factor = SearchHandlers.factor(r.store, s.productId, date, true);   // priced as GetPrices with is_api
            for (String type : new String[]{"adult", "child"}) {
                int n = people.has(type) ? people.get(type).getAsInt() : 0;
                for (int i = 0; i < n; i++) prices.add(String.format(Locale.US, "%.2f", s.prices.get(type) * factor));
            }
        }
        return prices;
    }

    /**
     * A cash sale by a company's staff or bus driver (cashSaleVendorId, the logged-in user) of its own
     * bus: the travelerDetails entry names the product, date, stops and passengers; seats must be
     * left, counting the orders placed and the cash tickets.
     */
    static Object bookBusByCash(Req r) {
        Store.User u = r.user();
        if (!String.valueOf(u.id).equals(r.str("cashSaleVendorId").trim())) throw new ApiError(403, "Cash sales are made by the logged-in staff.");
        staff(r.store, r.str("cashSaleVendorId"), true);
        if (!"1".equals(Req.text(Req.child(r.xml, "paymentInfo"), "payment_type"))) throw new ApiError(400, "A cash sale is paid in cash.");
        double amount;
        try {
            amount = Double.parseDouble(r.str("cashAmount").trim());
        } catch (RuntimeException e) {
            throw new ApiError(400, "Please enter the cash collected.");
        }
        if (amount < 0) throw new ApiError(400, "Please enter the cash collected.");
        Element entry = Req.parseXml(r.str("travelerDetails"));
        Element option = Req.child(entry, "option");
        Store.Schedule s = scheduleOfProduct(r.store, Integer.parseInt(Req.text(entry, "pid")));
        if (!u.vendorId.equals(s.vendorId)) throw new ApiError(403, "This bus belongs to another company.");
        LocalDate date;
        CashTicket t = new CashTicket();
        try {
            date = LocalDate.parse(Req.text(option, "date"));
            t.departureStopId = Integer.parseInt(Req.text(option, "departure"));
            t.arrivalStopId = Integer.parseInt(Req.text(option, "arrival"));
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid trip.");
        }
        checkTrip(s, t.departureStopId, t.arrivalStopId);
        if (!s.runsOn(date) || date.isBefore(LocalDate.now())) throw new ApiError(400, s.name + " does not leave on " + date + ".");
        t.passengers = new ArrayList<>();
        Element list = Req.child(entry, "passengers");
        for (Node n = list == null ? null : list.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("passenger")) {
                Passenger p = new Passenger();
                p.type = Req.text((Element) n, "type");
                p.name = Req.text((Element) n, "name");
                if (!s.prices.containsKey(p.type)) throw new ApiError(400, "Unknown passenger type " + p.type + ".");
                t.passengers.add(p);
            }
        }
        if (t.passengers.isEmpty()) throw new ApiError(400, "No passengers.");
        synchronized (r.store.orders) {
            int left = s.seats - r.store.seatsSold(s.id, date.toString());
            if (t.passengers.size() > left) throw new ApiError(409, "Only " + left + " seats are left.");
            t.orderCode = "CT" + (100001 + r.store.cashTickets.size());
            t.scheduleId = s.id;
            t.date = date.toString();
            t.soldBy = u.id;
            t.soldAt = BusStatusHandlers.STAMP.format(LocalDateTime.now());
            t.amount = amount;
            r.store.cashTickets.add(t);
            r.store.record(cashOrder(r.store, t));
        }
        return "<BookBusResponse>" + el("orderCode", t.orderCode) + el("paymentAccepted", 1) + "</BookBusResponse>";
    }

    /** A cash sale as a bus order of the Store, for {@link Store#record}: one leg, its riders as the buyer and tickets. */
    private static Store.Order cashOrder(Store store, CashTicket t) {
        Store.Order o = new Store.Order();
        Store.OrderItem item = new Store.OrderItem();
        o.orderCode = t.orderCode;
        o.saleTime = t.soldAt;
        o.productType = "bus_product";
        o.paymentType = "1";
        o.firstName = t.passengers.get(0).name;
        o.lastName = "";
        o.total = item.total = t.amount;
        item.itineraryId = store.nextId();
        item.scheduleId = t.scheduleId;
        item.date = t.date;
        item.departureStopId = t.departureStopId;
        item.arrivalStopId = t.arrivalStopId;
        for (Passenger p : t.passengers) {
            Store.Ticket x = new Store.Ticket();
            x.stockId = store.nextId();
            x.type = p.type;
            x.firstName = p.name;
            x.lastName = "";
            item.tickets.add(x);
        }
        o.items.add(item);
        return o;
    }

    /** The cash tickets sold from one stop of a company's bus on a service date, for its staff and drivers. */
    static Object cashSummaryPage(Req r) {
        Store.User u = r.store.sessionUser(r.str("cookie_string"));
        if (u == null) throw ApiError.sessionExpired();
        staff(r.store, String.valueOf(u.id), true);
        Store.Schedule s = r.store.schedule(r.integer("scheduleId"));
        if (s == null || !u.vendorId.equals(s.vendorId)) throw new ApiError(404, "Unknown schedule " + r.str("scheduleId") + ".");
        String date = r.date("departureDateStr").toString();
        int stop = r.integer("departureStopId");
        if (s.stopIndex(stop) < 0) throw new ApiError(404, "Stop " + stop + " is not on " + s.name + ".");
        StringBuilder rows = new StringBuilder();
        int tickets = 0, people = 0;
        double total = 0;
        synchronized (r.store.orders) {
            for (CashTicket t : r.store.cashTickets) {
                if (t.scheduleId != s.id || !t.date.equals(date) || t.departureStopId != stop) continue;
                tickets++;
                people += t.passengers.size();
                total += t.amount;
                rows.append("<tr><td>").append(esc(t.orderCode)).append("</td><td>").append(esc(s.stops.get(s.stopIndex(t.arrivalStopId)).name))
                        .append("</td><td>").append(t.passengers.size()).append("</td><td>$").append(String.format(Locale.US, "%.2f", t.amount)).append("</td></tr>");
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Cash summary</title></head><body><h1>Cash summary</h1><p>"
                + esc(s.name + ", " + s.stops.get(s.stopIndex(stop)).name + ", " + date) + "</p><table><tr><th>Order</th><th>To</th><th>Riders</th><th>Cash</th></tr>"
                + rows + "</table><p>Total: " + tickets + " tickets, " + people + " riders, $" + String.format(Locale.US, "%.2f", total) + "</p></body></html>";
    }

    /** A company's reviews, as seeded. */
    static List<VendorReview> reviewsOf(Store store, int vendorId) {
        List<VendorReview> all = new ArrayList<>();
        for (VendorReview v : store.vendorReviews) if (v.vendorId == vendorId) all.add(v);
        return all;
    }

    /** A page of a company's reviews, newest first, and the summary of all of them. */
    static Object vendorReviews(Req r) {
        int vendorId = r.integer("vendorId"), page = r.integer("pageNo");
        Store.Vendor vendor = null;
        for (Store.Vendor v : r.store.vendors) if (v.id == vendorId) vendor = v;
        if (vendor == null) throw new ApiError(404, "Unknown bus company " + vendorId + ".");
        if (page < 1) throw new ApiError(400, "Pages start at 1.");
        List<VendorReview> all = reviewsOf(r.store, vendorId);
        all.sort(Comparator.comparing((VendorReview v) -> v.postTime).reversed());
        double[] sum = new double[5];
        int yes = 0;
        for (VendorReview v : all) {
            sum[0] += v.overall;
            sum[1] += v.cleanliness;
            sum[2] += v.punctuality;
            sum[3] += v.service;
            sum[4] += v.comfort;
            if (v.recommend) yes++;
        }
        int n = Math.max(1, all.size());
        StringBuilder b = new StringBuilder("<GetBusVendorReviewsResponse><reviews_summary>")
                .append(el("image_url", GalvalixServer.baseUrl() + "/images/vendor-" + vendorId + ".png"))
                .append(el("reviews_description", all.isEmpty() ? vendor.name + " has no reviews yet."
                        : String.format(Locale.US, "%s is rated %.1f out of 5 by its riders.", vendor.name, sum[0] / n)))
                .append(el("reviews_num", all.size()));
        String[] names = {"avg_overall", "avg_cleanliness", "avg_punctuality", "avg_service", "avg_comfort"};
        for (int i = 0; i < 5; i++) b.append(el(names[i], String.format(Locale.US, "%.1f", sum[i] / n)));
        b.append(el("recommend_rate", String.format(Locale.US, "%.3f", (double) yes / n))).append("</reviews_summary><reviews>");
        for (VendorReview v : all.subList(Math.min(all.size(), (page - 1) * REVIEWS_PAGE), Math.min(all.size(), page * REVIEWS_PAGE))) {
            b.append("<review>").append(el("full_name", v.fullName)).append(el("post_time", v.postTime)).append(el("departure", v.departure))
                    .append(el("arrival", v.arrival)).append(el("content", v.content)).append(el("overall_rating", v.overall))
                    .append(el("cleanliness_rating", v.cleanliness)).append(el("punctuality_rating", v.punctuality))
                    .append(el("service_rating", v.service)).append(el("comfort_rating", v.comfort)).append("</review>");
        }
        return b.append("</reviews></GetBusVendorReviewsResponse>").toString();
    }
}
