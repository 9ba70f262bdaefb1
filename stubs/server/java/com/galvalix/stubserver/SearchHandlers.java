package com.galvalix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Search calls of the replacement GalvaLix server: the route and hotel-city lists of the search
 * tabs, the schedule search (for the app's list and as the web results page), the dynamic and AI
 * prices of a service date, and the hotel results page. Everything is computed from the seeded
 * schedules, vendors' search profiles and hotels.
 */
final class SearchHandlers {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mma", Locale.US);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd EEE", Locale.US);

    private SearchHandlers() {
    }

    static void register(GalvalixServer s) {
        s.ws("GetSearchDataSource", SearchHandlers::searchDataSource);
        s.rest("/app/rest/bus/search", SearchHandlers::searchBus);
        s.rest("/app/rest/bus/dynamic-prices", r -> prices(r, false));
        s.rest("/app/rest/bus/prices", r -> prices(r, r.bool("is_api")));
        s.page("/bus/search", SearchHandlers::busSearchPage);
        s.page("/hotel/search", SearchHandlers::hotelSearchPage);
    }

    /** Bus: every city pair some schedule runs (in stop order) and the busiest departure cities. Hotel: the cities with hotels. */
    static Object searchDataSource(Req r) {
        JsonObject reply = new JsonObject();
        if ("Hotel".equals(r.str("typeName"))) {
            JsonObject destinations = new JsonObject();
            r.store.hotelCities.forEach((id, name) -> {
                if (r.store.hotels.stream().anyMatch(h -> h.cityId.equals(id))) destinations.addProperty(id, name);
            });
            reply.add("destinations", destinations);
            return reply.toString();
        }
        if (!"Bus".equals(r.str("typeName"))) throw new ApiError(400, "Unknown typeName " + r.str("typeName") + ".");
        Map<String, TreeSet<String>> pairs = new TreeMap<>();
        Map<String, Integer> departures = new HashMap<>();
        for (Store.Schedule s : r.store.schedules) {
            departures.merge(s.stops.get(0).city, 1, Integer::sum);
            for (int i = 0; i < s.stops.size(); i++) {
                for (int j = i + 1; j < s.stops.size(); j++) {
                    Store.Stop from = s.stops.get(i), to = s.stops.get(j);
                    if (from.depart != null && to.arrive != null && !from.city.equals(to.city)) {
                        pairs.computeIfAbsent(from.city, k -> new TreeSet<>()).add(to.city);
                    }
                }
            }
        }
        JsonObject pairsJson = new JsonObject();
        pairs.forEach((from, tos) -> pairsJson.add(from, Store.GSON.toJsonTree(tos)));
        reply.add("pairs", pairsJson);
        List<String> hot = new ArrayList<>(departures.keySet());
        hot.sort(Comparator.comparing((String c) -> -departures.get(c)).thenComparing(c -> c));
        reply.add("hot_departures", Store.GSON.toJsonTree(hot.subList(0, Math.min(2, hot.size()))));
        return reply.toString();
    }

    /** SearchBus: the route fields, or the page URL of a web search whose query holds them. */
    static Object searchBus(Req r) {
        Map<String, String> q = new HashMap<>();
        if (r.has("pageUrl")) {
            String query = URI.create(r.str("pageUrl")).getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            q.put("startDate", q.get("departureDate"));
        } else {
            for (String k : new String[]{"departureCity", "arrivalCity", "startDate", "returnDate", "vendorId"}) q.put(k, r.str(k));
        }
        String from = q.get("departureCity"), to = q.get("arrivalCity");
        if (blank(from) || blank(to)) throw new ApiError(400, "Missing departureCity or arrivalCity.");
        LocalDate date = date(q.get("startDate"));
        if (date == null) throw new ApiError(400, "Missing or invalid startDate.");
        Integer vendor = blank(q.get("vendorId")) ? null : Integer.valueOf(q.get("vendorId").trim());
        JsonObject data = new JsonObject();
        data.addProperty("departureCity", from);
        data.addProperty("arrivalCity", to);
        data.addProperty("departureDate", date.toString());
        data.add("departureList", routeList(r.store, from, to, date, vendor));
        data.add("arrivalList", blank(q.get("returnDate")) ? routeList(r.store, to, from, null, vendor)
                : routeList(r.store, to, from, date(q.get("returnDate")), vendor));
        return GalvalixServer.data(data);
    }

    /** The schedules from one city to another on a date (none for a past or missing date), with their vendors' remarks. */
    static JsonObject routeList(Store store, String from, String to, LocalDate date, Integer vendor) {
        JsonArray route = new JsonArray();
        JsonArray remarks = new JsonArray();
        TreeSet<Integer> vendors = new TreeSet<>();
        if (date != null && !date.isBefore(LocalDate.now())) {
            List<JsonObject> found = new ArrayList<>();
            for (Store.Schedule s : store.schedules) {
                JsonObject o = vendor == null || vendor == s.vendorId ? schedule(store, s, from, to, date) : null;
                if (o != null) {
                    found.add(o);
                    vendors.add(s.vendorId);
                }
            }
            found.sort(Comparator.comparing(o -> LocalTime.parse(o.get("displayTime").getAsString(), TIME)));
            found.forEach(route::add);
        }
        for (int id : vendors) {
            Store.SearchProfile p = store.searchProfiles.get(String.valueOf(id));
            JsonObject remark = new JsonObject();
            remark.addProperty("id", String.valueOf(id));
            remark.addProperty("name", vendor(store, id).name);
            remark.addProperty("policy", p.policy);
            remark.addProperty("promotion", p.promotion);
            remarks.add(remark);
        }
        JsonObject list = new JsonObject();
        list.add("route", route);
        list.add("specialRemark", remarks);
        return list;
    }

    /** A schedule as the app reads it, when it runs from one city to the other on the date; else null. */
    static JsonObject schedule(Store store, Store.Schedule s, String from, String to, LocalDate date) {
        int first = -1, last = -1;
        for (int i = 0; i < s.stops.size(); i++) {
            if (first < 0 && s.stops.get(i).city.equals(from) && s.stops.get(i).depart != null) first = i;
            if (first >= 0 && s.stops.get(i).city.equals(to) && s.stops.get(i).arrive != null) last = i;
        }
        if (first < 0 || last < 0) return null;
        int day0 = s.stops.get(first).day;
        if (!s.runsOn(date.minusDays(day0))) return null;
        JsonArray departs = new JsonArray(), arrivals = new JsonArray();
        departs.add(cityStations(s, from, first, last, day0, true));
        arrivals.add(cityStations(s, to, first, last, day0, false));
        Store.SearchProfile p = store.searchProfiles.get(String.valueOf(s.vendorId));
        JsonObject o = new JsonObject();
        o.addProperty("pid", String.valueOf(s.productId));
        o.addProperty("schedule_code", String.valueOf(s.id));
        o.addProperty("stopScheduleId", String.valueOf(s.stops.get(first).id));
        o.addProperty("vendorId", String.valueOf(s.vendorId));
        o.addProperty("operator", vendor(store, s.vendorId).name);
        o.addProperty("name", s.name);
        o.addProperty("productName", s.name);
        o.addProperty("date", DAY.format(date));
        o.addProperty("displayTime", time(s.stops.get(first).depart));
        o.addProperty("displayArrivalTime", time(s.stops.get(last).arrive));
        o.addProperty("currencySymbol", store.settings.currency);
        JsonArray types = new JsonArray();
        s.prices.forEach((type, price) -> {
            JsonObject t = new JsonObject();
            t.addProperty("name", type);
            t.addProperty("ageFrom", type.equals("child") ? "2" : "13");
            t.addProperty("ageTo", type.equals("child") ? "12" : "99");
            t.addProperty("people_price", String.format(Locale.US, "%.2f", price));
            t.addProperty("remark", "");
            types.add(t);
        });
        o.add("peopleType", types);
        o.addProperty("dynamic", store.dynamicProducts.contains(s.productId) ? 1 : 0);
        o.addProperty("ai", store.aiProducts.contains(s.productId) ? 1 : 0);
        o.addProperty("is_api_product", store.aiProducts.contains(s.productId) ? 1 : 0);
        o.addProperty("purchasedSeparately", p.purchasedSeparately);
        o.addProperty("needExchangeRoundtripStation", p.exchangeRoundtripStation);
        o.addProperty("wifiSupport", p.wifi);
        o.addProperty("additionalAmenities", p.amenities);
        List<CharterCashReviewHandlers.VendorReview> reviews = CharterCashReviewHandlers.reviewsOf(store, s.vendorId);
        double stars = reviews.stream().mapToInt(v -> v.overall).sum();
        o.addProperty("vendorStarRating", String.format(Locale.US, "%.1f", stars / Math.max(1, reviews.size())));
        o.addProperty("vendorThreeStarRatingCount", String.valueOf(reviews.size()));
        o.addProperty("nTickets", String.valueOf(s.seats));
        o.addProperty("inventory", String.valueOf(s.seats));
        o.addProperty("roundtripDiscount", "0");
        o.addProperty("policy", p.policy);
        if (p.flexi != null) {
            JsonObject f = new JsonObject();
            f.addProperty("flexiPrice", p.flexi.get("price"));
            for (String k : new String[]{"afterTimes", "beforeTimes", "afterHours", "baseTimes", "baseHours"}) f.addProperty(k, p.flexi.get(k));
            o.add("flexiReschedulePolicy", f);
        }
        o.add("departs", departs);
        o.add("arrivals", arrivals);
        return o;
    }

    /** The station's id in the search replies: its name, the same on every schedule that stops there. */
    static String aid(Store.Stop st) {
        return st.name.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-");
    }

    /** The stations of the city between the first boarding and the last alighting stop; day offsets count from the boarding day. */
    private static JsonObject cityStations(Store.Schedule s, String city, int first, int last, int day0, boolean boarding) {
        JsonArray stations = new JsonArray();
        for (int i = first; i <= last; i++) {
            Store.Stop st = s.stops.get(i);
            String time = boarding ? st.depart : st.arrive;
            if (!st.city.equals(city) || time == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("aid", aid(st));
            o.addProperty("name", st.name);
            o.addProperty("address", st.address);
            o.addProperty("time", time(time));
            o.addProperty("nextDay", String.valueOf(st.day - day0));
            o.addProperty("stationCityName", city);
            o.addProperty("latitude", st.lat);
            o.addProperty("longitude", st.lng);
            stations.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("stationCityName", city);
        o.add("stations", stations);
        return o;
    }

    /** GetPrices / GetDynamicPrices: each known product's fares on the service date, repriced by its pricer. */
    static Object prices(Req r, boolean api) {
        LocalDate date = r.date("service_date");
        if (!r.has("pids")) throw new ApiError(400, "Missing pids.");
        JsonArray prices = new JsonArray();
        for (String pid : r.str("pids").split("\\|")) {
            for (Store.Schedule s : r.store.schedules) {
                if (!String.valueOf(s.productId).equals(pid.trim())) continue;
                double factor = factor(r.store, s.productId, date, api);
                JsonArray fares = new JsonArray();
                s.prices.forEach((type, price) -> {
                    JsonObject f = new JsonObject();
                    f.addProperty("name", type);
                    f.addProperty("peoplePrice", String.format(Locale.US, "%.2f", price * factor));
                    f.addProperty("ageFrom", type.equals("child") ? "2" : "13");
                    f.addProperty("ageTo", type.equals("child") ? "12" : "99");
                    f.addProperty("remark", factor == 1 ? "" : factor > 1 ? "High demand" : "Low demand");
                    fares.add(f);
                });
                JsonObject o = new JsonObject();
                o.addProperty("pid", pid.trim());
                o.add("price", fares);
                prices.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("prices", prices);
        return reply;
    }

    /**
     * Demand pricing: +25% within 2 days of departure, +10% within a week, -5% later. AI pricing
     * (asked with is_api): +15% on Fridays and Sundays, +5% on Saturdays, -10% on other days.
     * Other products keep their fares.
     */
    static double factor(Store store, int productId, LocalDate date, boolean api) {
        if (api && store.aiProducts.contains(productId)) {
            DayOfWeek d = date.getDayOfWeek();
            return d == DayOfWeek.FRIDAY || d == DayOfWeek.SUNDAY ? 1.15 : d == DayOfWeek.SATURDAY ? 1.05 : 0.90;
        }
        if (!api && store.dynamicProducts.contains(productId)) {
            long days = ChronoUnit.DAYS.between(LocalDate.now(), date);
            return days <= 2 ? 1.25 : days <= 7 ? 1.10 : 0.95;
        }
        return 1;
    }

    /** The web results of the bus search: each leg's schedules with the fare of the passengers asked for. */
    static Object busSearchPage(Req r) {
        String from = r.str("departureCity"), to = r.str("arrivalCity");
        int adults = r.has("adult") ? r.integer("adult") : 1, children = r.has("child") ? r.integer("child") : 0;
        StringBuilder b = new StringBuilder("<h1>" + Req.esc(from) + " &rarr; " + Req.esc(to) + "</h1>");
        if (blank(from) || blank(to)) {
            b.append("<p class=\"error\">Please choose a departure and an arrival city.</p>");
        } else if (adults + children < 1) {
            b.append("<p class=\"error\">Please choose at least one passenger.</p>");
        } else {
            legPage(b, r.store, from, to, date(r.str("departureDate")), adults, children);
            if (r.has("returnDate")) legPage(b, r.store, to, from, date(r.str("returnDate")), adults, children);
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bus search</title></head><body>" + b + "</body></html>";
    }

    private static void legPage(StringBuilder b, Store store, String from, String to, LocalDate date, int adults, int children) {
        b.append("<h2>").append(Req.esc(from)).append(" to ").append(Req.esc(to)).append(", ").append(date == null ? "" : DAY.format(date)).append("</h2><ul>");
        JsonArray route = routeList(store, from, to, date, null).getAsJsonArray("route");
        for (int i = 0; i < route.size(); i++) {
            JsonObject o = route.get(i).getAsJsonObject();
            Store.Schedule s = store.schedules.stream().filter(x -> String.valueOf(x.id).equals(o.get("schedule_code").getAsString())).findFirst().get();
            double factor = factor(store, s.productId, date, store.aiProducts.contains(s.productId));
            double total = (adults * s.prices.getOrDefault("adult", 0.0) + children * s.prices.getOrDefault("child", 0.0)) * factor;
            b.append("<li class=\"schedule\" data-schedule=\"").append(s.id).append("\">").append(o.get("displayTime").getAsString()).append(" &rarr; ")
                    .append(o.get("displayArrivalTime").getAsString()).append(" ").append(Req.esc(o.get("operator").getAsString()))
                    .append(String.format(Locale.US, " %s%.2f", store.settings.currency, total)).append("</li>");
        }
        b.append("</ul>").append(route.size() == 0 ? "<p>No schedules found.</p>" : "");
    }

    /** The hotel results: the destination's hotels with the price of the stay for the rooms asked for. */
    static Object hotelSearchPage(Req r) {
        String cityId = r.str("destinationId");
        if (blank(cityId)) {
            cityId = r.store.hotelCities.entrySet().stream().filter(e -> e.getValue().equals(r.str("destination"))).map(Map.Entry::getKey).findFirst().orElse("");
        }
        LocalDate in = date(r.str("checkIn")), out = date(r.str("checkOut"));
        long nights = in == null || out == null ? 0 : ChronoUnit.DAYS.between(in, out);
        int rooms = blank(r.str("rooms")) ? 1 : r.str("rooms").split("\\|").length;
        StringBuilder b = new StringBuilder("<h1>Hotels in " + Req.esc(r.store.hotelCities.getOrDefault(cityId, r.str("destination"))) + "</h1>");
        if (nights < 1) {
            b.append("<p class=\"error\">Check-out must be after check-in.</p>");
        } else {
            List<Store.Hotel> found = new ArrayList<>();
            for (Store.Hotel h : r.store.hotels) if (h.cityId.equals(cityId)) found.add(h);
            found.sort(Comparator.comparingDouble(h -> h.nightly));
            b.append("<ul>");
            for (Store.Hotel h : found) {
                b.append("<li class=\"hotel\">").append(Req.esc(h.name)).append(" ").append(h.stars).append("&#9733; ")
                        .append(String.format(Locale.US, "%s%.2f", r.store.settings.currency, h.nightly * nights * rooms))
                        .append(" for ").append(nights).append(nights > 1 ? " nights, " : " night, ").append(rooms).append(rooms > 1 ? " rooms" : " room").append("</li>");
            }
            b.append("</ul>").append(found.isEmpty() ? "<p>No hotels found.</p>" : "");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Hotels</title></head><body>" + b + "</body></html>";
    }

    private static Store.Vendor vendor(Store store, int id) {
        for (Store.Vendor v : store.vendors) if (v.id == id) return v;
        throw new ApiError(500, "Unknown vendor " + id + ".");
    }

    private static String time(String hhmm) {
        return TIME.format(LocalTime.parse(hhmm));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A yyyy-MM-dd date, or null when it is missing or does not parse. */
    private static LocalDate date(String text) {
        try {
            return LocalDate.parse(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
