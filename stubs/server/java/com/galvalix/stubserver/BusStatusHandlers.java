package com.galvalix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bus status calls of the replacement GalvaLix server: drivers record stop arrival and departure
 * times, and the live status of a schedule on a service date is built from those records,
 * for the passenger counts of each stop from the vendor's sold tickets, and for the bus's current
 * location from the last position its driver sent over the websocket.
 */
final class BusStatusHandlers {

    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter AMPM = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);

    private BusStatusHandlers() {
    }

    static void register(GalvalixServer s) {
        s.rest("/app/rest/api-bus-status/update-bus-status-time", BusStatusHandlers::updateBusStatusTime);
    }

    static Object updateBusStatusTime(Req r) {
        Store.User u = r.user();
        if (u.isBusDriver != 1) throw new ApiError(403, "Only bus drivers can update the bus status.");
        int scheduleId = r.integer("scheduleId"), stopId = r.integer("stopId");
        LocalDate date = r.date("serviceDate");
        LocalDateTime time;
        try {
            time = LocalDateTime.parse(r.str("dateTime").trim(), STAMP);
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid dateTime.");
        }
        boolean arrival = r.has("isArrival") ? r.bool("isArrival") : r.bool("arrival");
        Store.Schedule s = r.store.schedule(scheduleId);
        if (s == null) throw new ApiError(404, "Unknown schedule " + scheduleId + ".");
        if (s.stopIndex(stopId) < 0) throw new ApiError(404, "Stop " + stopId + " is not on schedule " + scheduleId + ".");
        if (!s.runsOn(date)) throw new ApiError(400, "Schedule " + scheduleId + " does not run on " + date + ".");
        r.store.stopTimes(scheduleId, date).computeIfAbsent(stopId, k -> new String[2])[arrival ? 0 : 1] = STAMP.format(time);
        return liveStatus(r.store, s, date);
    }

    /** The live status of a schedule on a service date: one row per stop, with what was recorded. */
    static JsonObject liveStatus(Store store, Store.Schedule s, LocalDate date) {
        Map<Integer, String[]> times = store.stopTimes(s.id, date);
        Store.User driver = s.driverId == null ? null : store.userById(s.driverId);
        List<ReportHandlers.Sold> sold = ReportHandlers.sold(store, s, date);
        JsonArray rows = new JsonArray();
        int last = -1;
        for (int i = 0; i < s.stops.size(); i++) {
            Store.Stop st = s.stops.get(i);
            String[] t = times.getOrDefault(st.id, new String[2]);
            if (t[0] != null || t[1] != null) last = i;
            JsonObject o = new JsonObject();
            o.addProperty("scheduleStopId", st.id);
            o.addProperty("scheduleStopName", st.name);
            o.addProperty("cityName", st.city);
            o.addProperty("latitude", st.lat);
            o.addProperty("longitude", st.lng);
            o.addProperty("driverAssigned", driver != null);
            int on = 0, off = 0, in = 0;
            for (ReportHandlers.Sold x : sold) {
                if (x.entry.from == st.id) on++;
                if (x.entry.from == st.id && x.ticket.vendorCheckIn != 0) in++;
                if (x.entry.to == st.id) off++;
            }
            o.addProperty("pickUpPassengerNum", on);
            o.addProperty("dropOffPassengerNum", off);
            o.addProperty("checkInPassengerNum", in);
            o.addProperty("scheduleArrivalTime", ampm(st.arrive));
            o.addProperty("scheduleDepartureTime", ampm(st.depart));
            o.addProperty("dateIndex", st.day);
            o.addProperty("nextDayValue", date.plusDays(st.day).toString());
            o.addProperty("departureDate", date.toString());
            o.addProperty("combinationDepCross", 0);
            o.addProperty("combinationArrCross", 0);
            o.add("arrivalStopStatus", i == 0 ? JsonNull.INSTANCE : stopStatus(st.arrive, t[0]));
            o.add("departureStopStatus", i == s.stops.size() - 1 ? JsonNull.INSTANCE : stopStatus(st.depart, t[1]));
            JsonArray drivers = new JsonArray();
            if (driver != null) {
                JsonObject d = new JsonObject();
                d.addProperty("name", driver.fullName());
                d.addProperty("phone", driver.phone);
                drivers.add(d);
            }
            o.add("assignedDrivers", drivers);
            rows.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("resultList", rows);
        reply.addProperty("locationIndex", last);
        reply.addProperty("locationPercent", 0.0);
        reply.addProperty("currentIndex", last);
        JsonObject position = store.busPositions.get(s.id + "/" + date);
        if (position != null) {
            JsonObject at = new JsonObject();
            at.add("latitude", position.get("latitude"));
            at.add("longitude", position.get("longitude"));
            at.add("updateTime", position.get("updateTime"));
            reply.add("currentLocation", at);
        }
        return reply;
    }

    /** Passed with the recorded time once the event is recorded, else the scheduled time. */
    private static JsonElement stopStatus(String scheduled, String recorded) {
        JsonObject o = new JsonObject();
        o.addProperty("isPassed", recorded != null ? 1 : 0);
        o.addProperty("status", 1);
        o.addProperty("time", recorded != null ? AMPM.format(LocalDateTime.parse(recorded, STAMP)) : ampm(scheduled));
        return o;
    }

    /** "HH:mm" as "hh:mm a", null stays null. */
    static String ampm(String hhmm) {
        return hhmm == null ? null : AMPM.format(LocalTime.parse(hhmm));
    }
}
