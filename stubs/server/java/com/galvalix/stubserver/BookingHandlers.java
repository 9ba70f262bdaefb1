package com.galvalix.stubserver;

import static com.galvalix.stubserver.Req.el;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Booking calls of the replacement GalvaLix server (WS): the availability and price check with
 * coupons, the duplicate check, BookBus (card, cash sale, or the first PayPal step), ExecuteReservation
 * (the PayPal payment), the card-verification pictures, and the page of saved travellers. Prices come
 * from the schedules (with the demand or AI pricing the search shows) and the "booking" seed of the data
 * file, free seats from the orders in the Store; payments go through the Store's {@link Billing}.
 */
final class BookingHandlers {

    private static final String[] PICTURES = {"card_front", "photo_id"};

    private BookingHandlers() {
    }

    static void register(GalvalixServer s) {
        s.ws("CheckAvailabilityAndPrices", BookingHandlers::checkPrices);
        s.ws("CheckDuplicatedBooking", BookingHandlers::checkDuplicated);
        s.ws("BookBus", BookingHandlers::bookBus);
        s.ws("ExecuteReservation", BookingHandlers::executeReservation);
        s.ws("VerifyCreditCard", BookingHandlers::verifyCreditCard);
        s.page("/app/member/travelers", BookingHandlers::travelers);
    }

    /** The cart of a request: its legs (or membership), the coupons tried and the totals. */
    static class Cart {
        final List<Store.OrderItem> items = new ArrayList<>();
        final List<String> names = new ArrayList<>();       // title of each item
        final Map<String, String> couponMessages = new LinkedHashMap<>();   // code tried -> message
        final List<String> applied = new ArrayList<>();
        double subtotal, total;
    }

    static Object checkPrices(Req r) {
        Cart c = cart(r);
        StringBuilder x = new StringBuilder("<CheckAvailabilityAndPricesResponse>").append(el("total_charge", money(c.total)))
                .append("<busHotelPrice>");
        StringBuilder view = new StringBuilder();
        for (int i = 0; i < c.items.size(); i++) {
            Store.OrderItem item = c.items.get(i);
            double factor = item.membership == null ? factor(r.store, item) : 1;
            x.append("<hotel_price>").append(el("total_charge", money(item.total))).append(el("is_dynamic_price", factor != 1 ? 1 : 0));
            view.append("<h3>").append(Req.esc(c.names.get(i))).append(", ").append(item.date).append("</h3>");
            if (item.membership == null) {
                Store.Schedule s = r.store.schedule(item.scheduleId);
                x.append("<people_types>");
                double flexi = flexi(r.store, item);
                for (Map.Entry<String, Double> p : s.prices.entrySet()) {
                    String fare = money(p.getValue() * factor + flexi);
                    x.append("<people_type>").append(el("name", p.getKey())).append(el("people_price", fare)).append("</people_type>");
                    long n = item.tickets.stream().filter(t -> t.type.equals(p.getKey())).count();
                    if (n > 0) view.append("<p>").append(n).append(" x ").append(p.getKey()).append(" $").append(fare).append("</p>");
                }
                double fee = item.tickets.size() * r.store.booking.serviceFee;
                x.append("</people_types>").append(el("serviceFeeAndTax", money(fee)));
                view.append("<p>Taxes and fees $").append(money(fee)).append("</p>");
            }
            x.append("</hotel_price>");
        }
        x.append("</busHotelPrice>");
        if (!c.couponMessages.isEmpty()) {
            x.append("<couponList>");
            c.couponMessages.forEach((code, msg) -> x.append("<coupon>").append(el("code_number", code))
                    .append(el("applied", c.applied.contains(code) ? 1 : 0)).append(el("message", msg)).append("</coupon>"));
            x.append("</couponList>");
            if (c.total < c.subtotal) view.append("<p>Coupons -$").append(money(c.subtotal - c.total)).append("</p>");
        }
        view.append("<p><b>Total $").append(money(c.total)).append("</b></p>");
        return x.append("<priceDetailView><![CDATA[").append(view).append("]]></priceDetailView></CheckAvailabilityAndPricesResponse>").toString();
    }

    /** A booking of the same schedule and date for a passenger of the same name and contact. */
    static Object checkDuplicated(Req r) {
        Cart c = cart(r);
        Store.User u = r.store.sessionUser(r.str("accessToken"));
        String email = Req.text(Req.child(r.xml, "contactInfo"), "email");
        for (Store.Order o : r.store.orders) {
            boolean same = u != null ? u.id == (o.userId == null ? -1 : o.userId) : !email.isEmpty() && email.equalsIgnoreCase(o.email);
            if (!same) continue;
            for (Store.OrderItem old : o.items) {
                for (Store.OrderItem item : c.items) {
                    if (item.membership != null || old.scheduleId != item.scheduleId || !old.date.equals(item.date)) continue;
                    for (Store.Ticket t : item.tickets) {
                        for (Store.Ticket ot : old.tickets) {
                            if (ot.name().equalsIgnoreCase(t.name())) {
                                return "<CheckDuplicatedBookingResponse>" + el("duplicated", 1) + el("message", "You already booked "
                                        + r.store.schedule(item.scheduleId).name + " on " + item.date + " for " + ot.name()
                                        + " (order " + o.orderCode + "). Book it again?") + "</CheckDuplicatedBookingResponse>";
                            }
                        }
                    }
                }
            }
        }
        return "<CheckDuplicatedBookingResponse>" + el("duplicated", 0) + "</CheckDuplicatedBookingResponse>";
    }

    static Object bookBus(Req r) {
        Store s = r.store;
        Store.User u = s.sessionUser(r.has("accessToken") ? r.str("accessToken") : r.str("cookie_string"));
        Cart c = cart(r);
        Element pay = Req.child(r.xml, "paymentInfo"), contact = Req.child(r.xml, "contactInfo");
        String type = Req.text(pay, "payment_type"), charged = Req.text(pay, "total_charge");
        if (type.equals("1")) {
            if (u == null || u.vendorId == null) throw new ApiError(403, "Only a vendor's staff can sell tickets for cash.");
        } else {
            for (Store.OrderItem item : c.items) {
                for (Store.Ticket t : item.tickets) {
                    if (t.firstName.isEmpty() || t.lastName.isEmpty()) throw new ApiError(400, "Please enter the first and last name of every passenger.");
                }
            }
            if (Req.text(contact, "email").isEmpty()) throw new ApiError(400, "Please enter your email.");
            if (!charged.matches("\\d+(\\.\\d+)?") || Math.abs(Double.parseDouble(charged) - c.total) > 0.004) {
                return "<BookBusResponse>" + el("priceChanged", 1) + el("total_charge", money(c.total)) + "</BookBusResponse>";
            }
        }
        Store.Order o = order(s, u, c, contact, type);
        if (type.equals("14")) {
            String outTradeNo = "PP" + s.nextId();
            s.reservations.put(outTradeNo, o);
            return "<BookBusResponse><paypalPayment>" + el("out_trade_no", outTradeNo) + "</paypalPayment></BookBusResponse>";
        }
        boolean verify = false;
        if (type.equals("2")) {
            Element card = Req.child(pay, "credit_card");
            String number = Req.text(card, "card_number"), holder = Req.text(card, "holder_name");
            if (!number.matches("\\d{15,16}")) throw new ApiError(400, "Please enter a valid card number.");
            String exp = Req.text(card, "expire_year") + "-" + Req.text(card, "expire_month");
            if (!exp.matches("\\d{4}-\\d{2}") || exp.compareTo(LocalDate.now().toString().substring(0, 7)) < 0) {
                throw new ApiError(400, "The card has expired.");
            }
            o.cardLast4 = number.substring(number.length() - 4);
            if (!s.billing.charge("card", o.cardLast4, c.total)) throw new ApiError(402, "The card payment was declined.");
            // A card whose holder travels on none of the tickets must be verified before the trip.
            verify = o.items.stream().flatMap(i -> i.tickets.stream()).noneMatch(t -> t.name().equalsIgnoreCase(holder.trim()))
                    && o.productType.equals("bus_product");
        } else if (!type.equals("1")) {
            throw new ApiError(400, "Please choose a way to pay.");
        }
        return place(s, o, verify, "BookBusResponse");
    }

    static Object executeReservation(Req r) {
        Store s = r.store;
        Store.Order o = s.reservations.get(r.has("outTradeNo") ? r.str("outTradeNo") : "");
        if (o == null) throw new ApiError(404, "This PayPal payment has no reservation.");
        Store.User u = s.sessionUser(r.has("accessToken") ? r.str("accessToken") : r.str("cookie_string"));
        if (o.userId != null && (u == null || u.id != o.userId)) throw ApiError.sessionExpired();
        s.reservations.remove(r.str("outTradeNo"));
        if (!s.billing.charge("paypal", r.str("outTradeNo"), o.total)) throw new ApiError(402, "The PayPal payment was not completed.");
        return place(s, o, false, "ExecuteReservationResponse");
    }

    /** One picture of a card verification; the order is confirmed once every picture has come. */
    static Object verifyCreditCard(Req r) {
        Store.Order o = null;
        for (Store.Order x : r.store.orders) if (x.orderCode.equals(r.str("orderCode"))) o = x;
        if (o == null) throw new ApiError(404, "No order has this code.");
        if (!"Pending verification".equals(o.status)) throw new ApiError(409, "This order needs no verification.");
        if (!List.of(PICTURES).contains(r.str("picName"))) throw new ApiError(400, "Unknown picture " + r.str("picName") + ".");
        try {
            if (Base64.getMimeDecoder().decode(r.has("picture") ? r.str("picture") : "").length == 0) throw new IllegalArgumentException();
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "The picture could not be read.");
        }
        synchronized (o) {
            if (!o.verifyPictures.contains(r.str("picName"))) o.verifyPictures.add(r.str("picName"));
            if (o.verifyPictures.size() == PICTURES.length) o.status = "Confirmed";
        }
        return "<VerifyCreditCardResponse>" + el("verified", "Confirmed".equals(o.status) ? 1 : 0) + "</VerifyCreditCardResponse>";
    }

    /** The saved travellers of the signed-in account; in choose mode each one hands itself to the app (bridge 20002). */
    static Object travelers(Req r) {
        Store.User u = r.store.sessionUser(r.str("cookie_string"));
        StringBuilder b = new StringBuilder("<h1>Travelers</h1>");
        if (u == null) {
            b.append("<p>Please log in to see your travelers.</p>");
        } else if (r.store.travelers.getOrDefault(u.id, List.of()).isEmpty()) {
            b.append("<p>No saved travelers yet.</p>");
        }
        for (Store.Traveler t : u == null ? List.<Store.Traveler>of() : r.store.travelers.getOrDefault(u.id, List.of())) {
            String json = "{&quot;id&quot;:&quot;" + t.id + "&quot;,&quot;firstName&quot;:&quot;" + Req.esc(t.firstName)
                    + "&quot;,&quot;lastName&quot;:&quot;" + Req.esc(t.lastName) + "&quot;}";
            b.append("<p><a href=\"#\" onclick=\"GalvaLixApp.postMessage(20002,'").append(json.replace("'", "\\'")).append("');return false;\">")
                    .append(Req.esc(t.firstName + " " + t.lastName)).append(String.valueOf(t.id).equals(r.str("traveler_id")) ? " (chosen)" : "")
                    .append("</a></p>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Travelers</title></head><body>" + b + "</body></html>";
    }

    // ---- the cart

    /** Reads travelerDetails (entries, bare or in CDATA) and couponCode into a priced cart; refuses what can't be sold. */
    static Cart cart(Req r) {
        Store s = r.store;
        Cart c = new Cart();
        Element td = Req.child(r.xml, "travelerDetails");
        if (td != null && Req.child(td, "entry") == null && !td.getTextContent().isBlank()) {
            td = Req.parseXml("<travelerDetails>" + td.getTextContent().trim() + "</travelerDetails>");
        }
        for (Node n = td == null ? null : td.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("entry")) c.items.add(item(s, c, (Element) n));
        }
        if (c.items.isEmpty()) throw new ApiError(400, "Please choose a trip.");
        for (Store.OrderItem item : c.items) {
            if (item.membership != null) continue;
            Store.Schedule sch = s.schedule(item.scheduleId);
            int wanted = c.items.stream().filter(i -> i.scheduleId == item.scheduleId && item.date.equals(i.date)).mapToInt(i -> i.tickets.size()).sum();
            int left = sch.seats - s.seatsSold(sch.id, item.date);
            if (wanted > left) throw new ApiError(409, "Only " + left + " seats are left on " + sch.name + " on " + item.date + ".");
        }
        c.subtotal = c.items.stream().mapToDouble(i -> i.total).sum();
        double discount = 0;
        for (String code : (r.has("couponCode") ? r.str("couponCode") : "").split(";")) {
            code = code.trim().toUpperCase(Locale.US);
            if (code.isEmpty() || c.couponMessages.containsKey(code)) continue;
            Store.Coupon k = null;
            for (Store.Coupon x : s.booking.coupons) if (x.code.equals(code)) k = x;
            if (k == null) {
                c.couponMessages.put(code, "Coupon " + code + " is not valid.");
            } else if (LocalDate.now().isAfter(LocalDate.parse(k.expires))) {
                c.couponMessages.put(code, "Coupon " + code + " expired on " + k.expires + ".");
            } else if (c.subtotal < k.minTotal) {
                c.couponMessages.put(code, "Coupon " + code + " needs an order of at least $" + money(k.minTotal) + ".");
            } else {
                double off = k.percent > 0 ? c.subtotal * k.percent / 100 : k.amount;
                discount += off;
                c.applied.add(code);
                c.couponMessages.put(code, "Coupon " + code + " saves you $" + money(off) + ".");
            }
        }
        c.total = Math.max(0, Math.round((c.subtotal - discount) * 100) / 100.0);
        return c;
    }

    private static Store.OrderItem item(Store s, Cart c, Element e) {
        Store.OrderItem item = new Store.OrderItem();
        String membership = Req.text(e, "membership_type");
        if (!membership.isEmpty()) {
            Double price = s.booking.memberships.get(membership);
            if (price == null) throw new ApiError(404, "There is no " + membership + " membership.");
            item.membership = membership;
            item.date = date(Req.text(e, "start_date"));
            item.until = Req.text(e, "expiration_date");
            item.total = price;
            c.names.add(membership + " membership");
            return item;
        }
        String pid = Req.text(e, "pid");
        Store.Schedule sch = null;
        for (Store.Schedule x : s.schedules) if (pid.equals(String.valueOf(x.productId)) || pid.equals(String.valueOf(x.id))) sch = x;
        if (sch == null) throw new ApiError(404, "This schedule is not sold any more.");
        Element option = Req.child(e, "option");
        item.scheduleId = sch.id;
        item.date = date(Req.text(option, "date"));
        if (LocalDate.parse(item.date).isBefore(LocalDate.now())) throw new ApiError(400, "The departure date " + item.date + " has passed.");
        if (!sch.runsOn(LocalDate.parse(item.date))) throw new ApiError(400, sch.name + " does not run on " + item.date + ".");
        int from = stop(sch, Req.text(option, "departure"), 0), to = stop(sch, Req.text(option, "arrival"), from + 1);
        if (from < 0 || to <= from) throw new ApiError(400, "Please choose a departure stop before the arrival stop.");
        item.departureStopId = sch.stops.get(from).id;
        item.arrivalStopId = sch.stops.get(to).id;
        String priceType = Req.text(option, "priceType");
        item.priceType = priceType.isEmpty() ? null : priceType;
        double flexi = flexi(s, item);
        for (Node n = Req.child(e, "passengers") == null ? null : Req.child(e, "passengers").getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) continue;
            Element p = (Element) n;
            Store.Ticket t = new Store.Ticket();
            t.type = Req.text(p, "type");
            Double price = sch.prices.get(t.type);
            if (price == null) throw new ApiError(400, "There are no " + t.type + " tickets on " + sch.name + ".");
            String[] name = Req.text(p, "name").split(" ", 2);
            t.firstName = Req.child(p, "first_name") != null ? Req.text(p, "first_name") : name[0].trim();
            t.lastName = Req.child(p, "last_name") != null ? Req.text(p, "last_name") : name.length > 1 ? name[1].trim() : "";
            t.age = Req.text(p, "age");
            t.price = Math.round((price * factor(s, item) + flexi) * 100) / 100.0;
            item.tickets.add(t);
            t.save = Req.text(p, "traveller_remember").equals("1");
        }
        if (item.tickets.isEmpty()) throw new ApiError(400, "Please add at least one passenger.");
        item.total = item.tickets.stream().mapToDouble(t -> t.price + s.booking.serviceFee).sum();
        c.names.add(sch.stops.get(from).city + " to " + sch.stops.get(to).city);
        return item;
    }

    /** The fare factor of a leg: its product's demand or AI pricing on that date (SearchHandlers), as the search shows it. */
    private static double factor(Store s, Store.OrderItem item) {
        Store.Schedule sch = s.schedule(item.scheduleId);
        return SearchHandlers.factor(s, sch.productId, LocalDate.parse(item.date), s.aiProducts.contains(sch.productId));
    }

    /** What a Flexi ticket of the leg costs more than a Value ticket: its vendor's Flexi price; 0 for other tickets. */
    private static double flexi(Store s, Store.OrderItem item) {
        if (!"Flexi Ticket".equals(item.priceType)) return 0;
        Store.Schedule sch = s.schedule(item.scheduleId);
        Store.SearchProfile profile = s.searchProfiles.get(String.valueOf(sch.vendorId));
        if (profile == null || profile.flexi == null) throw new ApiError(400, sch.name + " sells no Flexi tickets.");
        return Double.parseDouble(profile.flexi.get("price"));
    }

    /** The stop a departure or arrival text names (its id, or a stop name it holds), searching from index from; none: the end. */
    private static int stop(Store.Schedule sch, String text, int from) {
        boolean departure = from == 0;
        if (text.isEmpty() || text.equals("null")) return departure ? 0 : sch.stops.size() - 1;
        for (int i = from; i < sch.stops.size(); i++) {
            Store.Stop st = sch.stops.get(i);
            if (text.equals(String.valueOf(st.id)) || text.toLowerCase(Locale.US).contains(st.name.toLowerCase(Locale.US))) return i;
        }
        return -1;
    }

    private static String date(String text) {
        try {
            return LocalDate.parse(text.trim().split(" ")[0]).toString();   // the search's dates read "2025-05-02 Fri"
        } catch (RuntimeException e) {
            throw new ApiError(400, "Please choose a valid date.");
        }
    }

    // ---- orders

    private static Store.Order order(Store s, Store.User u, Cart c, Element contact, String paymentType) {
        Store.Order o = new Store.Order();
        o.userId = u == null ? null : u.id;
        o.email = Req.text(contact, "email");
        o.phone = Req.text(contact, "phone");
        o.firstName = Req.text(contact, "first_name");
        o.lastName = Req.text(contact, "last_name");
        o.productType = c.items.get(0).membership != null ? "membership_product" : "bus_product";
        o.paymentType = paymentType;
        o.total = c.total;
        o.coupons.addAll(c.applied);
        o.items.addAll(c.items);
        return o;
    }

    private static void saveTraveler(Store s, int userId, Store.Ticket t) {
        List<Store.Traveler> list = s.travelers.computeIfAbsent(userId, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
        for (Store.Traveler x : list) if ((x.firstName + " " + x.lastName).equalsIgnoreCase(t.name())) return;
        Store.Traveler x = new Store.Traveler();
        x.id = s.nextId();
        x.firstName = t.firstName;
        x.lastName = t.lastName;
        list.add(x);
    }

    /** Gives the order its code and ids, keeps it, and answers with its tickets and summary. */
    private static String place(Store s, Store.Order o, boolean verify, String root) {
        synchronized (s.orders) {
            for (Store.OrderItem item : o.items) {
                if (item.membership != null) continue;
                Store.Schedule sch = s.schedule(item.scheduleId);
                int left = sch.seats - s.seatsSold(sch.id, item.date);
                if (item.tickets.size() > left) throw new ApiError(409, "Only " + left + " seats are left on " + sch.name + " on " + item.date + ".");
            }
            o.orderCode = "GX" + s.nextId();
            o.saleTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            o.status = verify ? "Pending verification" : "Confirmed";
            for (Store.OrderItem item : o.items) {
                item.itineraryId = s.nextId();
                for (Store.Ticket t : item.tickets) {
                    t.stockId = s.nextId();
                    if (t.save && o.userId != null) saveTraveler(s, o.userId, t);
                }
            }
            s.orders.add(o);
            s.record(o);
        }
        StringBuilder x = new StringBuilder("<").append(root).append(">").append(el("orderCode", o.orderCode)).append(el("paymentAccepted", 1))
                .append(el("needVerifyCreditCard", verify ? 1 : 0)).append("<list>");
        StringBuilder summary = new StringBuilder("<h2>Order ").append(o.orderCode).append("</h2>");
        for (Store.OrderItem item : o.items) {
            String name, data, html;
            if (item.membership != null) {
                name = item.membership + " membership";
                data = item.date + " - " + item.until;
                html = "<h2>" + name + "</h2><p>From " + item.date + " to " + item.until + "</p><p>Order " + o.orderCode + "</p>";
            } else {
                Store.Schedule sch = s.schedule(item.scheduleId);
                Store.Stop dep = sch.stops.get(sch.stopIndex(item.departureStopId)), arr = sch.stops.get(sch.stopIndex(item.arrivalStopId));
                name = dep.city + " to " + arr.city;
                data = LocalDate.parse(item.date).format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.US)) + " " + dep.depart;
                StringBuilder h = new StringBuilder("<h2>").append(Req.esc(sch.name)).append(" (").append(sch.busNumber).append(")</h2><p>")
                        .append(data).append(" from ").append(Req.esc(dep.name + ", " + dep.address)).append("</p><p>Arrives ")
                        .append(arr.arrive).append(" at ").append(Req.esc(arr.name + ", " + arr.address)).append("</p><ul>");
                for (Store.Ticket t : item.tickets) h.append("<li>").append(Req.esc(t.name())).append(", ").append(t.type).append(", ticket ").append(t.stockId).append("</li>");
                html = h.append("</ul><p>Order ").append(o.orderCode).append("</p>").toString();
            }
            x.append("<e_ticket>").append(el("name", name)).append(el("data", data)).append("<html><![CDATA[").append(html).append("]]></html></e_ticket>");
            summary.append("<p>").append(Req.esc(name)).append(", ").append(data).append(": $").append(money(item.total)).append("</p>");
        }
        summary.append("<p><b>Total charged $").append(money(o.total)).append("</b></p>");
        String post = "<p>Your booking has been received.</p><p>Order " + o.orderCode + ", total $" + money(o.total) + ". A confirmation goes to "
                + Req.esc(o.email) + ".</p>" + (verify ? "<p>Please verify your card before your trip.</p>" : "");
        return x.append("</list><orderSummary>").append(el("name", "Order summary")).append("<html><![CDATA[").append(summary)
                .append("]]></html></orderSummary><post_sale_html><![CDATA[").append(post).append("]]></post_sale_html></").append(root).append(">").toString();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }
}
