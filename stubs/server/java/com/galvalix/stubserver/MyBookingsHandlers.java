package com.galvalix.stubserver;

import static com.galvalix.stubserver.Req.el;
import static com.galvalix.stubserver.Req.esc;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * My-bookings calls of the replacement GalvaLix server (all WS): a rider's orders by service date
 * (purchase_report) or by itinerary (GetItineraryById), the e-ticket and order summary, the ticket
 * policies, and rescheduling an itinerary (GetReschedulePolicy, CheckRescheduleFee,
 * FinishReschedule). Orders are the Store's bookings ({@link Store#bookings}: seeded, and those
 * placed in the app from the user's account, checked in by the vendor) and those rescheduled
 * since; a sale's amount is its tickets' prices on its schedule plus the fees paid.
 */
final class MyBookingsHandlers {

    static final DateTimeFormatter US = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US);

    private MyBookingsHandlers() {
    }

    static void register(GalvalixServer s) {
        s.ws("purchase_report", MyBookingsHandlers::purchaseReport);
        s.ws("GetItineraryById", MyBookingsHandlers::itineraryById);
        s.ws("GetETicket", MyBookingsHandlers::eTicket);
        s.ws("GetOrderSummary", MyBookingsHandlers::orderSummary);
        s.ws("GetClientPolicy", MyBookingsHandlers::clientPolicy);
        s.ws("GetReschedulePolicy", MyBookingsHandlers::reschedulePolicy);
        s.ws("CheckRescheduleFee", r -> reschedule(r, false));
        s.ws("FinishReschedule", r -> reschedule(r, true));
    }

    /** The user's orders with the sales whose service date is within start_date..end_date (either may be empty). */
    static Object purchaseReport(Req r) {
        Store.User u = r.user();
        LocalDate from = r.has("start_date") ? r.date("start_date") : LocalDate.MIN;
        LocalDate to = r.has("end_date") ? r.date("end_date") : LocalDate.MAX;
        StringBuilder xml = new StringBuilder("<purchase_report_response><orders>");
        synchronized (r.store) {
            for (Store.RiderOrder o : r.store.bookings) {
                List<Store.Sale> sales = new ArrayList<>();
                for (Store.Sale s : o.sales) {
                    if (!s.serviceDate().isBefore(from) && !s.serviceDate().isAfter(to)) sales.add(s);
                }
                if (o.userId == u.id && !sales.isEmpty()) xml.append(orderXml(r.store, o, sales));
            }
        }
        return xml.append("</orders></purchase_report_response>").toString();
    }

    static Object itineraryById(Req r) {
        Store.User u = r.user();
        synchronized (r.store) {
            Store.RiderOrder o = orderOf(r.store, u, r.integer("itineraryId"));
            return "<GetItineraryByIdResponse><orders>" + orderXml(r.store, o, List.of(sale(o, r.integer("itineraryId"))))
                    + "</orders></GetItineraryByIdResponse>";
        }
    }

    /** The e-ticket of one sale (entryId): a block per passenger with its code to show at boarding. */
    static Object eTicket(Req r) {
        Store.User u = r.user();
        synchronized (r.store) {
            Store.RiderOrder o = orderOf(r.store, u, r.integer("entryId"));
            Store.Sale s = sale(o, r.integer("entryId"));
            if ("Cancelled".equals(s.status)) throw new ApiError(400, "Itinerary " + s.id + " was cancelled.");
            Store.Schedule sc = r.store.schedule(s.scheduleId);
            Store.Stop from = sc.stop(s.fromStop), to = sc.stop(s.toStop);
            StringBuilder html = new StringBuilder("<h2>E-Ticket</h2>");
            for (Store.RiderTicket t : s.stocks) {
                html.append("<div><h3>").append(esc(t.name)).append("</h3><p>Itinerary ").append(s.id).append(" &middot; ")
                        .append(cn(t)).append(" &middot; Seat ").append(esc(t.seat)).append("</p><p>").append(esc(sc.name))
                        .append(" (").append(esc(sc.busNumber)).append(")</p><p>Departure: ").append(US.format(departure(s, sc)))
                        .append(", ").append(esc(from.name)).append(", ").append(esc(from.address)).append("</p><p>Arrival: ")
                        .append(esc(to.arrive)).append(", ").append(esc(to.name)).append(", ").append(esc(to.address))
                        .append("</p><p>Boarding code: ").append(barcode(t)).append("</p></div>");
            }
            return "<GetETicketResponse>" + eTicketXml("E-Ticket " + s.id, s.stocks.size() + " passenger(s)", html) + "</GetETicketResponse>";
        }
    }

    /** The summary of one order (orderCode): each itinerary with its amount, and the total. */
    static Object orderSummary(Req r) {
        Store.User u = r.user();
        synchronized (r.store) {
            for (Store.RiderOrder o : r.store.bookings) {
                if (o.userId != u.id || !o.code.equals(r.str("orderCode"))) continue;
                StringBuilder html = new StringBuilder("<h2>Order ").append(esc(o.code)).append("</h2><p>Sold on ")
                        .append(o.sold()).append(' ').append(o.soldTime).append(" to ").append(esc(u.fullName())).append("</p><table>");
                double total = 0;
                for (Store.Sale s : o.sales) {
                    Store.Schedule sc = r.store.schedule(s.scheduleId);
                    double amount = amount(sc, s);
                    total += amount;
                    html.append("<tr><td>").append(s.id).append("</td><td>").append(esc(sc.name)).append("</td><td>")
                            .append(s.serviceDate()).append("</td><td>").append(s.status).append("</td><td>$").append(money(amount)).append("</td></tr>");
                }
                html.append("</table><p>Total: $").append(money(total)).append(", paid by card ending ").append(o.cardLast4).append("</p>");
                return "<GetOrderSummaryResponse>" + eTicketXml("Order " + o.code, "$" + money(total), html) + "</GetOrderSummaryResponse>";
            }
        }
        throw new ApiError(404, "No order " + r.str("orderCode") + ".");
    }

    /** The ticket policy of a vendor (vid; 0 is GalvaLix's own), with its reschedule rules. */
    static Object clientPolicy(Req r) {
        String vid = r.has("vid") ? r.str("vid").trim() : "0";
        Store.Policy p = r.store.policies.get(vid);
        if (p == null) throw new ApiError(404, "No ticket policy for vendor " + vid + ".");
        Store.Vendor v = vendor(r.store, Integer.parseInt(vid));
        String html = "<h3>" + esc(v == null ? "GalvaLix" : v.name) + "</h3><p>" + esc(p.text) + "</p><p>" + rules(p) + "</p>";
        return "<GetClientPolicyResponse>" + el("policy", html) + "</GetClientPolicyResponse>";
    }

    /** How an itinerary (itineraryNo) can be rescheduled now: its vendor, whether it can, the fee and the deadlines. */
    static Object reschedulePolicy(Req r) {
        Store.User u = r.user();
        synchronized (r.store) {
            Store.RiderOrder o = orderOf(r.store, u, r.integer("itineraryNo"));
            Store.Sale s = sale(o, r.integer("itineraryNo"));
            Store.Schedule sc = r.store.schedule(s.scheduleId);
            Store.Policy p = r.store.policies.get(String.valueOf(sc.vendorId));
            String why = whyNot(r.store, s);
            StringBuilder html = new StringBuilder("<p>Itinerary ").append(s.id).append(": ").append(esc(sc.name)).append(", departing ")
                    .append(US.format(departure(s, sc))).append(".</p><p>").append(rules(p)).append("</p>");
            if (why == null) {
                LocalDateTime dep = departure(s, sc);
                html.append("<p>Free of charge until ").append(US.format(dep.minusHours(p.freeHours))).append(", then $")
                        .append(money(p.fee * s.stocks.size())).append(" for ").append(s.stocks.size()).append(" ticket(s), until ")
                        .append(US.format(dep.minusHours(p.closeHours))).append(".</p>");
            } else {
                html.append("<p>").append(why).append("</p>");
            }
            return "<GetReschedulePolicyResponse>" + el("vendor_id", sc.vendorId) + el("enable_reschedule", why == null ? 1 : 0)
                    + el("policy", html) + "</GetReschedulePolicyResponse>";
        }
    }

    /**
     * Quotes (CheckRescheduleFee) or makes (FinishReschedule) the move of an itinerary (itineraryNo)
     * to serviceDate on scheduleId (default its own) between the stops departure and arrival
     * (default its own when the schedule stays). The difference of the tickets' prices plus the fee
     * is charged through the billing stand-in, or refunded to the order's card once the card's last
     * digits are given back (refunds: transaction_key and last_digits per refund).
     */
    static Object reschedule(Req r, boolean finish) {
        Store.User u = r.user();
        synchronized (r.store) {
            Store.RiderOrder o = orderOf(r.store, u, r.integer("itineraryNo"));
            Store.Sale s = sale(o, r.integer("itineraryNo"));
            String why = whyNot(r.store, s);
            if (why != null) throw new ApiError(400, why);
            Store.Schedule old = r.store.schedule(s.scheduleId);
            Store.Schedule sc = r.has("scheduleId") ? r.store.schedule(r.integer("scheduleId")) : old;
            if (sc == null || sc.vendorId != old.vendorId) throw new ApiError(400, "Please choose a bus of the same operator.");
            LocalDate date = r.date("serviceDate");
            int from = r.has("departure") ? stop(sc, r.str("departure")) : sc == old ? s.fromStop : -1;
            int to = r.has("arrival") ? stop(sc, r.str("arrival")) : sc == old ? s.toStop : -1;
            int i = sc.stopIndex(from), j = sc.stopIndex(to);
            if (i < 0 || j <= i || sc.stops.get(i).depart == null || sc.stops.get(j).arrive == null) {
                throw new ApiError(400, "Please choose a departure stop and a later arrival stop of the bus.");
            }
            if (!sc.runsOn(date)) throw new ApiError(400, sc.name + " does not run on " + date + ".");
            Store.Sale moved = new Store.Sale();
            moved.scheduleId = sc.id;
            moved.date = date.toString();
            moved.fromStop = from;
            moved.toStop = to;
            moved.stocks = s.stocks;
            if (!departure(moved, sc).isAfter(LocalDateTime.now())) throw new ApiError(400, "Please choose a departure in the future.");
            if (sc.id == s.scheduleId && date.equals(s.serviceDate()) && from == s.fromStop && to == s.toStop) {
                throw new ApiError(400, "Please choose another date, bus or stop.");
            }
            if (sold(r.store, sc.id, date, s) + s.stocks.size() > sc.seats) throw new ApiError(409, "Not enough seats left on that bus.");
            Store.Policy p = r.store.policies.get(String.valueOf(sc.vendorId));
            double oldAmount = amount(old, s) - s.fees, newAmount = amount(sc, moved);
            double fee = LocalDateTime.now().isBefore(departure(s, old).minusHours(p.freeHours)) ? 0 : p.fee * s.stocks.size();
            double due = newAmount - oldAmount + fee;
            String key = "R" + o.id + "-" + s.id;
            if (finish) {
                if (due > 0 && !r.store.chargesPaid) throw new ApiError(402, "The payment of $" + money(due) + " was not accepted.");
                if (due < 0 && !o.cardLast4.equals(refundDigits(r, key))) {
                    throw new ApiError(400, "The last digits do not match the card to refund.");
                }
                s.scheduleId = sc.id;
                s.date = moved.date;
                s.day = null;
                s.fromStop = from;
                s.toStop = to;
                s.fees += fee;
                s.status = "Rescheduled";
                r.store.moved(o, s);
                return "<FinishRescheduleResponse>" + el("status", "ok") + el("itineraryNo", s.id) + el("message", "Itinerary "
                        + s.id + " now departs " + US.format(departure(s, sc)) + " from " + sc.stops.get(i).name + ".")
                        + "</FinishRescheduleResponse>";
            }
            String refunds = due >= 0 ? "" : "<refund_transaction>" + el("refund_amount", money(-due))
                    + el("card_number", "The card that paid order " + o.code) + el("last_digits_length", o.cardLast4.length())
                    + el("transaction_key", key) + el("merchant", vendor(r.store, sc.vendorId).name) + "</refund_transaction>";
            return "<CheckRescheduleFeeResponse>" + el("itineraryNo", s.id) + el("schedule", sc.name) + el("serviceDate", date)
                    + el("departure", option(sc.stops.get(i), false)) + el("arrival", option(sc.stops.get(j), true))
                    + el("old_amount", money(oldAmount)) + el("new_amount", money(newAmount)) + el("reschedule_fee", money(fee))
                    + el("amount_due", money(Math.max(due, 0))) + el("refund_amount", money(Math.max(-due, 0)))
                    + "<refund_transactions>" + refunds + "</refund_transactions></CheckRescheduleFeeResponse>";
        }
    }

    // ---- orders as the app reads them

    static String orderXml(Store store, Store.RiderOrder o, List<Store.Sale> sales) {
        Store.User buyer = store.userById(o.userId);
        StringBuilder xml = new StringBuilder("<order>").append(el("order_id", o.id)).append(el("order_code", o.code))
                .append(el("sale_date", o.sold())).append(el("sale_time", o.soldTime)).append(el("customer_name", buyer.fullName()))
                .append(el("customer_home_phone", buyer.phone)).append(el("customer_email", buyer.email));
        for (Store.Sale s : sales) {
            xml.append(saleXml(store, s));
        }
        return xml.append("</order>").toString();
    }

    static String saleXml(Store store, Store.Sale s) {
        Store.Schedule sc = store.schedule(s.scheduleId);
        Store.Stop from = sc.stop(s.fromStop), to = sc.stop(s.toStop);
        boolean cancelled = "Cancelled".equals(s.status);
        StringBuilder xml = new StringBuilder("<sales_entry>").append(el("entryId", s.id)).append(el("itineraryId", s.id))
                .append(el("statusName", s.status)).append(el("serviceDate", s.serviceDate())).append(el("soldAmount", money(amount(sc, s))))
                .append(el("customerNumber", s.stocks.size()))
                .append(el("descriptionString", "Departure: " + option(from, false) + "; Arrival: " + option(to, true)))
                .append(el("enableReschedule", whyNot(store, s) == null ? 1 : 0)).append(el("enableAdvancedReschedule", 0))
                .append(el("enableEticketSend", cancelled ? 0 : 1))
                .append("<descriptionMap><item name=\"Departure\">").append(esc(option(from, false)))
                .append("</item><item name=\"Arrival\">").append(esc(option(to, true))).append("</item></descriptionMap>")
                .append("<product>").append(el("id", sc.productId)).append(el("name", sc.name)).append(el("type", 1))
                .append(el("scheduleID", sc.id)).append(el("roomBase", 0)).append("<vendor>")
                .append(el("shortName", vendor(store, sc.vendorId).shortName)).append("</vendor>");
        for (Store.Stop st : sc.stops) {
            if (st.depart != null) xml.append(busStopXml(store, st, false));
            if (st.arrive != null) xml.append(busStopXml(store, st, true));
        }
        xml.append("</product>").append(busStatusXml(store, sc, s.serviceDate()));
        for (Store.RiderTicket t : s.stocks) {
            xml.append("<sold_stock>").append(el("stock_id", t.id)).append(el("cn", cn(t))).append(el("sold_to_name", t.name))
                    .append(el("boarding_number", t.seat)).append(el("peopleType", capital(t.type))).append(el("barcode", barcode(t)))
                    .append(el("gender", t.gender)).append("<sold_stock>").append(el("vendor_checkin", t.checkedIn ? 1 : 0))
                    .append("</sold_stock></sold_stock>");
        }
        return xml.append("</sales_entry>").toString();
    }

    private static String busStopXml(Store store, Store.Stop st, boolean arrival) {
        String time = arrival ? st.arrive : st.depart, state = "";
        for (Store.City c : store.cities) {
            if (c.name.equals(st.city)) state = ", " + c.state;
        }
        return "<bus_stop><busStation>" + el("aid", st.id) + el("name", st.name) + el("address", st.address) + el("time", time)
                + el("nextDay", st.day) + el("stationCityName", st.city + state) + el("latitude", st.lat)
                + el("longitude", st.lng) + "</busStation>" + el("optionValue", option(st, arrival)) + el("addressDesc", st.address)
                + el("isArrival", arrival ? 1 : 0) + el("timeValue", time) + "</bus_stop>";
    }

    /** The bus status on the service date, from the stop times its driver recorded. */
    private static String busStatusXml(Store store, Store.Schedule sc, LocalDate date) {
        Map<Integer, String[]> times = store.busStatus.getOrDefault(sc.id + "/" + date, Map.of());
        String status = sc.driverId == null ? "Driver not assigned yet" : "On schedule";
        for (Store.Stop st : sc.stops) {
            String[] t = times.get(st.id);
            if (t != null && t[1] != null) status = "Departed " + st.name + " at " + time(t[1]);
            else if (t != null && t[0] != null) status = "Arrived at " + st.name + " at " + time(t[0]);
        }
        return "<busStatusBook>" + el("pid", sc.productId) + el("serviceDate", date) + el("busStatus", status)
                + el("status", sc.driverId == null ? 0 : 1) + el("strNote", sc.driverId == null ? "The operator has not assigned a driver to this bus yet." : "")
                + "</busStatusBook>";
    }

    // ---- helpers

    /** The order of the user holding the itinerary; 404 when the user has none. */
    static Store.RiderOrder orderOf(Store store, Store.User u, int itineraryId) {
        for (Store.RiderOrder o : store.bookings) {
            for (Store.Sale s : o.sales) {
                if (s.id == itineraryId && o.userId == u.id) return o;
            }
        }
        throw new ApiError(404, "No booking with itinerary " + itineraryId + ".");
    }

    static Store.Sale sale(Store.RiderOrder o, int itineraryId) {
        for (Store.Sale s : o.sales) {
            if (s.id == itineraryId) return s;
        }
        throw new ApiError(404, "No booking with itinerary " + itineraryId + ".");
    }

    /** The id of the schedule's stop given by its id, or by its aid in the search replies (another bus). */
    private static int stop(Store.Schedule sc, String given) {
        for (Store.Stop st : sc.stops) {
            if (given.equals(String.valueOf(st.id)) || given.equals(SearchHandlers.aid(st))) return st.id;
        }
        return -1;
    }

    /** Why the sale can't be rescheduled now, or null when it can. */
    static String whyNot(Store store, Store.Sale s) {
        Store.Schedule sc = store.schedule(s.scheduleId);
        Store.Policy p = store.policies.get(String.valueOf(sc.vendorId));
        if (p == null || p.closeHours == null) return "The operator does not allow rescheduling.";
        if ("Cancelled".equals(s.status)) return "This itinerary was cancelled.";
        for (Store.RiderTicket t : s.stocks) {
            if (t.checkedIn) return "A passenger has already checked in.";
        }
        if (!LocalDateTime.now().isBefore(departure(s, sc).minusHours(p.closeHours))) return "Rescheduling has closed for this itinerary.";
        return null;
    }

    private static String rules(Store.Policy p) {
        return p == null || p.closeHours == null ? "Tickets cannot be rescheduled." : "Tickets can be rescheduled up to " + p.closeHours
                + " hours before departure: free until " + p.freeHours + " hours before, then $" + money(p.fee) + " per ticket.";
    }

    /** Tickets of the other sales on that schedule and date. */
    private static int sold(Store store, int scheduleId, LocalDate date, Store.Sale except) {
        int n = 0;
        for (Store.RiderOrder o : store.bookings) {
            for (Store.Sale s : o.sales) {
                if (s != except && s.scheduleId == scheduleId && date.equals(s.serviceDate()) && !"Cancelled".equals(s.status)) n += s.stocks.size();
            }
        }
        return n;
    }

    private static String refundDigits(Req r, String key) {
        org.w3c.dom.Element refunds = Req.child(r.xml, "refunds");
        for (org.w3c.dom.Node n = refunds == null ? null : refunds.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof org.w3c.dom.Element && key.equals(Req.text((org.w3c.dom.Element) n, "transaction_key"))) {
                return Req.text((org.w3c.dom.Element) n, "last_digits");
            }
        }
        return null;
    }

    static LocalDateTime departure(Store.Sale s, Store.Schedule sc) {
        Store.Stop st = sc.stop(s.fromStop);
        return s.serviceDate().plusDays(st.day).atTime(LocalTime.parse(st.depart));
    }

    static double amount(Store.Schedule sc, Store.Sale s) {
        double sum = s.fees;
        for (Store.RiderTicket t : s.stocks) {
            Double price = sc.prices.get(t.type);
            if (price == null) throw new ApiError(400, sc.name + " has no " + t.type + " fare.");
            sum += price;
        }
        return sum;
    }

    static Store.Vendor vendor(Store store, int id) {
        for (Store.Vendor v : store.vendors) {
            if (v.id == id) return v;
        }
        return null;
    }

    /** How the app offers a stop: its time there and its name. */
    static String option(Store.Stop st, boolean arrival) {
        return (arrival ? st.arrive : st.depart) + " " + st.name;
    }

    static String cn(Store.RiderTicket t) {
        return "CN" + t.id;
    }

    /** What a ticket's QR code holds. */
    static String barcode(Store.RiderTicket t) {
        return "GX" + t.id;
    }

    private static String eTicketXml(String name, String data, CharSequence html) {
        return "<e_ticket>" + el("name", name) + el("data", data) + el("html", html) + "</e_ticket>";
    }

    private static String capital(String s) {
        return s.substring(0, 1).toUpperCase(Locale.US) + s.substring(1);
    }

    private static String time(String stamp) {
        return BusStatusHandlers.AMPM.format(LocalDateTime.parse(stamp, BusStatusHandlers.STAMP));
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
