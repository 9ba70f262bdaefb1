package com.galvalix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The websocket side of the replacement GalvaLix server, on 127.0.0.1 at the port after the HTTP
 * one (the app derives ws://host:port+1 from server_url). Two channels, told apart by path:
 * /app/websocket/bus-status?userId=N takes a driver's binary location frames
 * {"namespace","action":"UploadBusStatusLocation","parameters":{scheduleId, departureDate, userId,
 * stopId, latitude, longitude, timestamp, timezoneOffset}} and keeps the last position of each
 * schedule's day in the store, with its time as the bus status's currentLocation.updateTime
 * (yyyy-MM-dd'T'HH:mm:ssZ); /app/location answers the text request GetDepartureItineraries
 * with a binary frame {"data":{"itineraries":[{"passengers":[{stockId, soldToName, cn, itineraryId,
 * isCheckIn}]}]}} from the vendor orders boarding there. Refused frames are answered with a binary
 * frame {"errorCode","errorMessage"}.
 */
public class BusSocketServer extends WebSocketServer {
    private static final DateTimeFormatter UPDATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    private BusSocketServer(Store store, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.store = store;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** Starts the server and waits until it listens. */
    static BusSocketServer start(Store store, int port) {
        BusSocketServer s = new BusSocketServer(store, port);
        s.start();
        try {
            s.started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            started.countDown();
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        answer(conn, StandardCharsets.UTF_8.decode(bytes).toString());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        answer(conn, text);
    }

    private void answer(WebSocket conn, String text) {
        URI uri = URI.create(conn.getResourceDescriptor());
        try {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            Req r = new Req(store, message.has("parameters") ? message.getAsJsonObject("parameters") : new JsonObject(), null);
            String action = message.has("action") ? message.get("action").getAsString() : "";
            if (uri.getPath().equals("/app/websocket/bus-status") && action.equals("UploadBusStatusLocation")) {
                uploadLocation(r, query(uri, "userId"));
            } else if (uri.getPath().equals("/app/location") && action.equals("GetDepartureItineraries")) {
                conn.send(StandardCharsets.UTF_8.encode(Store.GSON.toJson(GalvalixServer.data(itineraries(r)))));
            } else {
                throw new ApiError(404, "Unknown action " + action + " on " + uri.getPath() + ".");
            }
        } catch (RuntimeException e) {
            ApiError err = e instanceof ApiError ? (ApiError) e : new ApiError(400, "The message is not valid JSON.");
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", String.valueOf(err.status));
            o.addProperty("errorMessage", err.getMessage());
            conn.send(StandardCharsets.UTF_8.encode(o.toString()));
        }
    }

    private static String query(URI uri, String name) {
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /** The position of the driver who opened the socket, on a schedule he drives, at one of its stops. */
    private void uploadLocation(Req r, String socketUser) {
        int userId = r.integer("userId");
        Store.User u = store.userById(userId);
        if (!String.valueOf(userId).equals(socketUser) || u == null || u.isBusDriver != 1) {
            throw new ApiError(403, "Only the driver who opened this socket can send positions.");
        }
        Store.Schedule s = store.schedule(r.integer("scheduleId"));
        if (s == null || s.driverId == null || s.driverId != userId) throw new ApiError(403, "You do not drive this schedule.");
        if (s.stopIndex(r.integer("stopId")) < 0) throw new ApiError(404, "The stop is not on schedule " + s.id + ".");
        LocalDate date = r.date("departureDate");
        if (!r.has("latitude") || !r.has("longitude")) throw new ApiError(400, "Missing latitude or longitude.");
        JsonObject position = r.json.deepCopy();
        try {
            position.addProperty("updateTime", LocalDateTime.parse(r.str("timestamp"), BusStatusHandlers.STAMP)
                    .atOffset(ZoneOffset.ofTotalSeconds(r.integer("timezoneOffset") * 60)).format(UPDATE_TIME));
        } catch (RuntimeException e) {
            throw new ApiError(400, "Missing or invalid timestamp or timezoneOffset.");
        }
        store.busPositions.put(s.id + "/" + date, position);
    }

    /** The itineraries sold on a product leaving a stop on a date, each with its passengers. */
    private JsonObject itineraries(Req r) {
        int productId = r.integer("productId"), stopId = r.integer("stopId");
        LocalDate date = r.date("serviceDate");
        Map<Integer, JsonArray> trips = new LinkedHashMap<>();
        boolean known = false;
        for (Store.Schedule s : store.schedules) {
            if (s.productId != productId) continue;
            known = true;
            for (ReportHandlers.Sold x : ReportHandlers.sold(store, s, date)) {
                if (x.entry.from != stopId) continue;
                JsonObject p = new JsonObject();
                p.addProperty("stockId", String.valueOf(x.ticket.stockId));
                p.addProperty("soldToName", x.ticket.name);
                p.addProperty("cn", x.ticket.cn);
                p.addProperty("itineraryId", String.valueOf(x.entry.id));
                p.addProperty("isCheckIn", x.ticket.vendorCheckIn != 0);
                trips.computeIfAbsent(x.entry.id, k -> new JsonArray()).add(p);
            }
        }
        JsonArray list = new JsonArray();
        trips.values().forEach(passengers -> {
            JsonObject o = new JsonObject();
            o.add("passengers", passengers);
            list.add(o);
        });
        if (!known) throw new ApiError(404, "Unknown product " + productId + ".");
        JsonObject data = new JsonObject();
        data.add("itineraries", list);
        return data;
    }
}
