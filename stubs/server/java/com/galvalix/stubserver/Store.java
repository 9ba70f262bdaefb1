package com.galvalix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State of the replacement GalvaLix server: the seed data read from the data file (users, cities,
 * routes, schedules, orders, settings) and what the calls change in memory (sessions, devices, bus status).
 */
public class Store {

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public static class Settings { public String minAppVersion, latestAppVersion, webCacheVersion, currency; }

    public static class User {
        public int id, role, isBusDriver, blockStatus, stopBasedReport;
        public String uid, email, password, firstName, lastName, phone;
        public Integer vendorId;
        public String fullName() { return firstName + " " + lastName; }
    }

    public static class City { public int id; public String name, state; public double lat, lng; }

    public static class Vendor { public int id, ownerUserId; public String name, shortName, phone; }

    /** One stop of a schedule; times are "HH:mm", day is the offset in days from the service date. */
    public static class Stop {
        public int id, day;
        public String name, city, address, arrive, depart;
        public double lat, lng;
    }

    public static class Schedule {
        public int id, productId, vendorId, seats;
        public Integer driverId;
        public String name, busNumber;
        public List<Integer> days;   // ISO days of week it runs on, 1 = Monday
        public Map<String, Double> prices;
        public List<Stop> stops;

        public boolean runsOn(LocalDate date) { return days.contains(date.getDayOfWeek().getValue()); }

        public int stopIndex(int stopId) {
            for (int i = 0; i < stops.size(); i++) if (stops.get(i).id == stopId) return i;
            return -1;
        }

        /** The stop of that id, or null when the schedule has none. */
        public Stop stop(int stopId) {
            int i = stopIndex(stopId);
            return i < 0 ? null : stops.get(i);
        }
    }

    /** How a vendor's schedules show in searches; flexi is null when it sells no Flexi tickets. */
    public static class SearchProfile {
        public String wifi, amenities, policy, promotion, exchangeRoundtripStation;
        public int purchasedSeparately;
        public Map<String, String> flexi;
    }

    public static class Hotel { public int id, stars; public String cityId, name; public double nightly; }
    /**
     * A booked order of My Bookings (seed key "bookings", and each bus order placed from an account,
     * see {@link #record}): the buyer,
     * when it was sold (soldDate yyyy-MM-dd, or in the seed soldDay days from today, at soldTime
     * HH:mm:ss), the last digits of the card it was paid with and its sales.
     */
    public static class RiderOrder {
        public int id, userId;
        public Integer soldDay;
        public String code, soldDate, soldTime, cardLast4;
        public List<Sale> sales;

        public LocalDate sold() { return soldDate != null ? LocalDate.parse(soldDate) : LocalDate.now().plusDays(soldDay); }
    }

    /**
     * One itinerary of an order: a schedule on a service date (date yyyy-MM-dd, or in the seed day
     * days from today) from one of its stops to a later one, with its tickets. status is "Booked",
     * "Rescheduled" or "Cancelled"; fees is what was paid on top of the tickets' fares (demand
     * pricing, Flexi and service fees of an order placed in the app, reschedule fees).
     */
    public static class Sale {
        public int id, scheduleId, fromStop, toStop;
        public Integer day;
        public String date, status;
        public double fees;
        public List<RiderTicket> stocks;

        public LocalDate serviceDate() { return date != null ? LocalDate.parse(date) : LocalDate.now().plusDays(day); }
    }

    /** One ticket of a sale: the passenger, its price type (a key of the schedule's prices), seat, check-in. */
    public static class RiderTicket {
        public int id;
        public String name, gender, type, seat;
        public boolean checkedIn;
    }

    /**
     * A vendor's ticket policy (seed key "policies", by vendor id; "0" is GalvaLix's own): its text,
     * and for rescheduling the hours before departure it closes and stays free, and the fee per
     * ticket after that.
     */
    public static class Policy {
        public String text;
        public Integer closeHours, freeHours;
        public Double fee;
    }

    /** A device that called register-app or init_app. */
    public static class Device {
        public String deviceIdentifier, appVersion;
        public int deviceType;
        public Integer userId;
    }

    // Seed data, filled by Gson from the data file.
    public Settings settings;
    public List<User> users;
    public List<City> cities;
    public Map<String, String> hotelCities;
    public List<Vendor> vendors;
    public Map<String, List<String>> routes;
    public List<Schedule> schedules;
    /** The vendors' sales: seeded under "vendorOrders", and each bus order placed (see {@link #record}). */
    public List<ReportHandlers.Order> vendorOrders;
    /** Vendor id -> search profile; products priced by demand (dynamic) or by the AI pricer. */
    public Map<String, SearchProfile> searchProfiles;
    public List<Integer> dynamicProducts, aiProducts;
    public List<Hotel> hotels;
    public List<CharterCashReviewHandlers.CharterOrder> charterOrders;
    public List<CharterCashReviewHandlers.CashTicket> cashTickets;
    public List<CharterCashReviewHandlers.VendorReview> vendorReviews;
    public List<RiderOrder> bookings = new ArrayList<>();
    public Map<String, Policy> policies = new HashMap<>();

    // Mutable state.
    public final transient Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public final transient Map<String, Device> devices = new ConcurrentHashMap<>();
    /** E-mail -> reset token of the password resets asked for. */
    public final transient Map<String, String> passwordResets = new ConcurrentHashMap<>();
    /** Billing stand-in: card charges are not paid; only tests set this. */
    public transient volatile boolean chargesPaid;
    /** "scheduleId/serviceDate" -> stop id -> {arrival, departure} as "yyyy-MM-dd HH:mm:ss". */
    public final transient Map<String, Map<Integer, String[]>> busStatus = new ConcurrentHashMap<>();
    /** "scheduleId/serviceDate" -> clock-in time of its driver, "yyyy-MM-dd HH:mm:ss". */
    public final transient Map<String, String> clockIns = new ConcurrentHashMap<>();
    /** "scheduleId/serviceDate" -> the last position its driver sent over the bus-status socket. */
    public final transient Map<String, JsonObject> busPositions = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    public static Store load(Path file) throws IOException {
        return GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Store.class);
    }

    public User userById(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByEmail(String email) {
        for (User u : users) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    /** Opens a rider account. */
    public synchronized User addUser(String email, String password, String firstName, String lastName) {
        User u = new User();
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(100) + 1;
        u.role = 1;
        u.uid = email.split("@")[0];
        u.email = email;
        u.password = password;
        u.firstName = firstName;
        u.lastName = lastName;
        users.add(u);
        return u;
    }

    /** The user of a session token, or null. */
    public User sessionUser(String token) {
        Integer id = token == null ? null : sessions.get(token);
        return id == null ? null : userById(id);
    }

    /** Opens a new session for the user and returns its token. */
    public String newSession(User user) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        sessions.put(sb.toString(), user.id);
        return sb.toString();
    }

    public Schedule schedule(int id) {
        for (Schedule s : schedules) if (s.id == id) return s;
        return null;
    }

    /** Recorded stop times of a schedule on a service date (stop id -> {arrival, departure}). */
    public Map<Integer, String[]> stopTimes(int scheduleId, LocalDate date) {
        return busStatus.computeIfAbsent(scheduleId + "/" + date, k -> new ConcurrentHashMap<>());
    }

    // ---- Booking (BookingHandlers): the orders placed, read by the other areas too; each bus order
    // is also recorded as a My Bookings order and a vendor order (record), which the rider's and the
    // vendor's calls read and whose check-in they share.

    /** Seed data of booking: the service fee per ticket, the coupons and the membership prices by type. */
    public static class Booking { public double serviceFee; public List<Coupon> coupons; public Map<String, Double> memberships; }

    /** A coupon: percent off the order, or amount off an order of at least minTotal; usable until expires. */
    public static class Coupon { public String code, expires; public double percent, amount, minTotal; }

    /**
     * A placed order. orderCode "GX" + a number; userId of the account that booked it, null for a
     * guest; the contact's email, phone, firstName, lastName; productType "bus_product" or
     * "membership_product"; paymentType "2" card or "14" PayPal; total charged after the coupons
     * applied; saleTime "yyyy-MM-dd HH:mm:ss"; status "Confirmed", or "Pending verification" while its
     * card waits for verification (verifyPictures: names of the pictures sent); cardLast4 of the card
     * paid with (null for PayPal or cash); items: one per leg.
     */
    public static class Order {
        public String orderCode, email, phone, firstName, lastName, productType, paymentType, saleTime, status, cardLast4;
        public Integer userId;
        public double total;
        public List<String> coupons = new ArrayList<>(), verifyPictures = new ArrayList<>();
        public List<OrderItem> items = new ArrayList<>();
    }

    /**
     * One leg of an order: itineraryId (unique), scheduleId, date (service date yyyy-MM-dd), the
     * departureStopId and arrivalStopId, priceType (null when none), total (fares and fees) and its
     * tickets. For a membership scheduleId is 0, membership names its type, date is its start and
     * until its expiration.
     */
    public static class OrderItem {
        public int itineraryId, scheduleId, departureStopId, arrivalStopId;
        public String date, until, priceType, membership;
        public double total;
        public List<Ticket> tickets = new ArrayList<>();
    }

    /**
     * One seat: stockId (unique), passenger type ("adult", "child"), names, age, fare, check-in flag;
     * save when the passenger is to be kept as a saved traveller of the account that booked.
     */
    public static class Ticket {
        public int stockId;
        public String type, firstName, lastName, age;
        public double price;
        public boolean checkedIn, save;
        public String name() { return firstName + " " + lastName; }
    }

    /** A traveller saved to an account, offered when the account books again. */
    public static class Traveler { public int id; public String firstName, lastName; }

    public Booking booking;
    public final transient List<Order> orders = new CopyOnWriteArrayList<>();
    /** PayPal orders waiting for their payment, by out_trade_no. */
    public final transient Map<String, Order> reservations = new ConcurrentHashMap<>();
    /** Saved travellers by user id. */
    public final transient Map<Integer, List<Traveler>> travelers = new ConcurrentHashMap<>();
    /** The charge of cards and PayPal payments; only tests install one that pays. */
    public transient volatile Billing billing = Billing.UNPAID;
    private final transient AtomicInteger ids = new AtomicInteger(100000);

    /** A new number for an order, itinerary, ticket or traveller. */
    public int nextId() {
        return ids.incrementAndGet();
    }

    /**
     * Records a placed bus order (or a cash sale) where the vendor's reports (vendorOrders) and, when
     * booked from an account, the rider's My Bookings (bookings) read it, with the itinerary and
     * ticket ids it has and, as each sale's fees, what its leg cost above the base fares.
     */
    public synchronized void record(Order o) {
        if (!"bus_product".equals(o.productType)) return;
        RiderOrder b = new RiderOrder();
        ReportHandlers.Order v = new ReportHandlers.Order();
        b.id = v.id = o.orderCode.startsWith("GX") ? Integer.parseInt(o.orderCode.substring(2)) : nextId();
        b.code = v.code = o.orderCode;
        b.soldDate = o.saleTime.substring(0, 10);
        b.soldTime = v.saleTime = o.saleTime.substring(11);
        b.cardLast4 = o.cardLast4 == null ? "" : o.cardLast4;
        b.sales = new ArrayList<>();
        v.card = o.cardLast4;
        v.userId = o.userId;
        v.customerName = (o.firstName + " " + o.lastName).trim();
        v.phone = o.phone;
        v.email = o.email;
        v.entries = new ArrayList<>();
        for (OrderItem i : o.items) {
            Sale s = new Sale();
            ReportHandlers.Entry e = new ReportHandlers.Entry();
            s.id = e.id = i.itineraryId;
            s.scheduleId = e.scheduleId = i.scheduleId;
            s.fromStop = e.from = i.departureStopId;
            s.toStop = e.to = i.arrivalStopId;
            s.date = i.date;
            e.day = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(i.date));
            s.status = "Booked";
            s.fees = i.total;
            e.status = "Confirmed";
            s.stocks = new ArrayList<>();
            e.tickets = new ArrayList<>();
            for (Ticket t : i.tickets) {
                RiderTicket rt = new RiderTicket();
                ReportHandlers.Ticket vt = new ReportHandlers.Ticket();
                rt.id = vt.stockId = t.stockId;
                rt.name = vt.name = t.name().trim();
                rt.type = vt.type = t.type;
                vt.cn = MyBookingsHandlers.cn(rt);
                vt.barcode = MyBookingsHandlers.barcode(rt);
                s.stocks.add(rt);
                s.fees -= schedule(i.scheduleId).prices.get(t.type);
                e.tickets.add(vt);
            }
            b.sales.add(s);
            v.entries.add(e);
        }
        if (o.userId != null) {
            b.userId = o.userId;
            bookings.add(b);
        }
        vendorOrders.add(v);
    }

    /** Moves the vendor's copy of a rescheduled My Bookings sale (see {@link #record}) with it. */
    public synchronized void moved(RiderOrder o, Sale s) {
        for (ReportHandlers.Order v : vendorOrders) {
            if (!o.code.equals(v.code)) continue;
            for (ReportHandlers.Entry e : v.entries) {
                if (e.id != s.id) continue;
                e.scheduleId = s.scheduleId;
                e.from = s.fromStop;
                e.to = s.toStop;
                e.day = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(s.date));
            }
        }
    }

    /** Sets a vendor ticket's check-in, and that of the My Bookings ticket of the same id. */
    public synchronized void checkIn(ReportHandlers.Ticket t, int value) {
        t.vendorCheckIn = value;
        for (RiderOrder o : bookings) {
            for (Sale s : o.sales) for (RiderTicket r : s.stocks) if (r.id == t.stockId) r.checkedIn = value == 1;
        }
    }

    /** Seats sold on a schedule on a service date (yyyy-MM-dd): the orders placed and the cash tickets. */
    public int seatsSold(int scheduleId, String date) {
        int n = 0;
        for (Order o : orders) {
            for (OrderItem i : o.items) if (i.scheduleId == scheduleId && date.equals(i.date)) n += i.tickets.size();
        }
        for (CharterCashReviewHandlers.CashTicket c : cashTickets) if (c.scheduleId == scheduleId && date.equals(c.date)) n += c.passengers.size();
        return n;
    }
}
