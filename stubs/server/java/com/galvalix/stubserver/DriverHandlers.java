package com.galvalix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Bus driver calls of the replacement GalvaLix server: a driver's assignments today and on a date,
 * the clock-in at the start of a trip, and the web page of the driver's schedules (each links to
 * the booking summary page of {@link ReportHandlers}). The driver's positions arrive over the
 * websocket ({@link BusSocketServer}).
 */
final class DriverHandlers {

    private DriverHandlers() {
    }

    static void register(GalvalixServer s) {
        s.rest("/app/rest/api-schedule-driver/today-assign-info", DriverHandlers::todayAssignInfo);
        s.rest("/app/rest/api-schedule-driver/assign-info", DriverHandlers::assignInfo);
        s.rest("/app/rest/api-schedule-driver/clock-in", DriverHandlers::clockIn);
        s.page("/app/member/bus-tracking/driver-schedule-list", DriverHandlers::scheduleListPage);
    }

    /** The session's user, who must be a bus driver and, when the call names a user, that user. */
    static Store.User driver(Req r) {
        Store.User u = r.user();
        if (u.isBusDriver != 1) throw new ApiError(403, "Only bus drivers have schedules.");
        if (r.has("userId") && r.integer("userId") != u.id) throw new ApiError(403, "The user id does not match the session.");
        return u;
    }

    /** The driver's schedules that run on the date, by leaving time. */
    static List<Store.Schedule> schedulesOf(Store store, Store.User driver, LocalDate date) {
        List<Store.Schedule> list = new ArrayList<>();
        for (Store.Schedule s : store.schedules) {
            if (s.driverId != null && s.driverId == driver.id && s.runsOn(date)) list.add(s);
        }
        list.sort(Comparator.comparing(s -> s.stops.get(0).depart));
        return list;
    }

    /** "New York - Boston" as the app shows routes: "New York -> Boston". */
    static String routeName(Store.Schedule s) {
        return String.join(" -> ", s.name.split(" - "));
    }

    static Object todayAssignInfo(Req r) {
        Store.User u = driver(r);
        LocalDate today = LocalDate.now();
        JsonArray list = new JsonArray();
        for (Store.Schedule s : schedulesOf(r.store, u, today)) {
            JsonObject o = new JsonObject();
            o.addProperty("scheduleId", s.id);
            o.addProperty("routeName", routeName(s));
            o.addProperty("departureDate", today.toString());
            o.addProperty("leavingTime", s.stops.get(0).depart);
            o.add("resultList", BusStatusHandlers.liveStatus(r.store, s, today).get("resultList"));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("response", list);
        return reply;
    }

    static Object assignInfo(Req r) {
        Store.User u = driver(r);
        JsonArray routes = new JsonArray();
        for (Store.Schedule s : schedulesOf(r.store, u, r.date("departureDate"))) {
            JsonObject schedule = new JsonObject();
            schedule.addProperty("id", s.id);
            schedule.addProperty("status", 1);
            schedule.addProperty("leavingTime", s.stops.get(0).depart);
            JsonArray stopSchedules = new JsonArray();
            stopSchedules.add(schedule);
            JsonObject route = new JsonObject();
            route.addProperty("name", routeName(s));
            route.addProperty("status", 1);
            route.addProperty("isCombinationRoute", 0);
            route.addProperty("type", 1);
            route.add("stopSchedules", stopSchedules);
            route.add("schedules", new JsonArray());
            routes.add(route);
        }
        JsonObject reply = new JsonObject();
        reply.add("routeList", routes);
        return reply;
    }

    /** The driver of a schedule clocks in once per service date; later calls answer errorCode 999. */
    static Object clockIn(Req r) {
        Store.User u = driver(r);
        Store.Schedule s = r.store.schedule(r.integer("scheduleId"));
        if (s == null || s.driverId == null || s.driverId != u.id) throw new ApiError(403, "You do not drive this schedule.");
        LocalDate date = r.date("departureDate");
        if (!s.runsOn(date)) throw new ApiError(400, "Schedule " + s.id + " does not run on " + date + ".");
        if (s.stopIndex(r.integer("scheduleStopId")) < 0) throw new ApiError(404, "The stop is not on schedule " + s.id + ".");
        String now = BusStatusHandlers.STAMP.format(LocalDateTime.now());
        String before = r.store.clockIns.putIfAbsent(s.id + "/" + date, now);
        JsonObject reply = new JsonObject();
        if (before != null) {
            reply.addProperty("errorCode", "999");
            reply.addProperty("errorMessage", "You clocked in at " + before + ".");
            return reply;
        }
        reply.addProperty("checkInTime", now);
        return reply;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Req.esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The driver's schedules of the coming week, each linking to its booking summary. */
    static Object scheduleListPage(Req r) {
        Store.User u = r.store.sessionUser(r.str("cookie_string"));
        if (u == null || u.isBusDriver != 1) return page("My Schedules", "<p>Please log in with a bus driver account.</p>");
        StringBuilder b = new StringBuilder("<h1>My Schedules</h1>");
        for (LocalDate d = LocalDate.now(), end = d.plusDays(7); d.isBefore(end); d = d.plusDays(1)) {
            b.append("<h2>").append(d).append("</h2><ul>");
            for (Store.Schedule s : schedulesOf(r.store, u, d)) {
                b.append("<li><a href=\"/app/member/stop-schedule/app-booking-summary-page?scheduleId=").append(s.id).append("&departureDateStr=").append(d)
                        .append("\">").append(s.stops.get(0).depart).append(' ').append(Req.esc(routeName(s))).append("</a></li>");
            }
            b.append("</ul>");
        }
        return page("My Schedules", b.toString());
    }
}
