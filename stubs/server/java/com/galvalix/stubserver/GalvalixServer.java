package com.galvalix.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement of the GalvaLix company server for the app, for development and tests. It listens on
 * 127.0.0.1 only, keeps its state in memory ({@link Store}) seeded from one data file (system
 * property galvalix.data, default stubs/server/data.json), and answers two channels:
 * WS: POST /cgi-bin/ws with form fields ws_action and ws_param_xml, answered in XML;
 * REST: /app/rest/..., JSON body (POST) or query (GET), answered in JSON;
 * images: GET /images/NAME.png (or .jpg), the placeholder pictures the replies and the app name;
 * websocket: on the next port, see {@link BusSocketServer}.
 * Handlers are registered per action/path by the *Handlers classes listed in the constructor.
 * Run from the repository root:
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.galvalix.stubserver.GalvalixServer [-Dexec.args=PORT]
 */
public class GalvalixServer {

    public static final int DEFAULT_PORT = 8765;
    /** The placeholder images served at /images/NAME.png. */
    static final Path IMAGES = Paths.get(System.getProperty("galvalix.images", "stubs/server/images"));

    /** Answers one call: a JsonElement/object for REST (sent as JSON, a String as is), XML text for WS. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static GalvalixServer running;
    private static final ThreadLocal<String> BASE_URL = new ThreadLocal<>();

    public final Store store;
    private final Map<String, Handler> restHandlers = new ConcurrentHashMap<>();
    private final Map<String, Handler> wsHandlers = new ConcurrentHashMap<>();
    private final Map<String, Handler> pageHandlers = new ConcurrentHashMap<>();
    private HttpServer http;
    private BusSocketServer sockets;
    private ExecutorService pool;

    public GalvalixServer(Store store) {
        this.store = store;
        AccountHandlers.register(this);
        BusStatusHandlers.register(this);
        PageHandlers.register(this);
        ReportHandlers.register(this);
        BookingHandlers.register(this);
        SearchHandlers.register(this);
        CharterCashReviewHandlers.register(this);
        TrackStatusHandlers.register(this);
        MyBookingsHandlers.register(this);
        DriverHandlers.register(this);
    }

    /** Registers the handler of a REST path, e.g. "/app/rest/guest/login". */
    public void rest(String path, Handler handler) {
        restHandlers.put(path, handler);
    }

    /** Registers the handler of a web page, e.g. "/app/member/account"; it answers HTML. */
    public void page(String path, Handler handler) {
        pageHandlers.put(path, handler);
    }

    /** Registers the handler of a WS action, e.g. "init_app". */
    public void ws(String action, Handler handler) {
        wsHandlers.put(action, handler);
    }

    /** The handler of a WS action registered so far, or null; for a handler that takes over some of its calls. */
    public Handler wsHandler(String action) {
        return wsHandlers.get(action);
    }

    /** The address the call being answered came to ("http://host:port"), for the URLs a reply names. */
    public static String baseUrl() {
        return BASE_URL.get();
    }

    public static void main(String[] args) throws Exception {
        GalvalixServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("GalvaLix replacement server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM in the background; returns the running one if there is one. */
    public static synchronized GalvalixServer start(int port) throws IOException {
        if (running != null) return running;
        GalvalixServer s = new GalvalixServer(Store.load(Paths.get(System.getProperty("galvalix.data", "stubs/server/data.json"))));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "galvalix-server");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        Thread starter = new Thread(s.http::start);   // the dispatcher thread inherits daemon from here
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        s.sockets = BusSocketServer.start(s.store, s.port() + 1);   // the app's websocket address: server_url's port + 1
        running = s;
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (GalvalixServer.class) {
            http.stop(0);
            try {
                sockets.stop();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** {"data": d}, the usual REST success reply. */
    public static JsonObject data(JsonElement d) {
        JsonObject o = new JsonObject();
        o.add("data", d);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            BASE_URL.set("http://" + ex.getRequestHeaders().getFirst("Host"));
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/cgi-bin/ws")) {
                params.putAll(form(body));
                String reply = serveWs(params);
                send(ex, 200, reply.startsWith("{") || reply.startsWith("[") ? "application/json" : "text/xml", reply);
            } else if (path.startsWith("/app/rest/")) {
                serveRest(ex, path, params, body);
            } else if (path.matches("/images/[\\w-]+\\.(png|jpg)") && Files.isRegularFile(IMAGES.resolve(path.substring(8).replaceFirst("jpg$", "png")))) {
                send(ex, 200, "image/png", Files.readAllBytes(IMAGES.resolve(path.substring(8).replaceFirst("jpg$", "png"))));
            } else if (pageHandlers.containsKey(path)) {
                JsonObject query = new JsonObject();
                params.forEach(query::addProperty);
                String cookie = ex.getRequestHeaders().getFirst("Cookie");
                if (cookie != null && cookie.matches(".*cookie_string=\\w+.*")) {
                    query.addProperty("cookie_string", cookie.replaceAll(".*cookie_string=(\\w+).*", "$1"));
                }
                try {
                    send(ex, 200, "text/html", String.valueOf(pageHandlers.get(path).handle(new Req(store, query, null))));
                } catch (Exception e) {
                    ApiError err = apiError(e);
                    send(ex, err.status, "text/plain", err.getMessage());
                }
            } else {
                send(ex, 404, "text/plain", "Not found: " + path);
            }
        } finally {
            ex.close();
        }
    }

    private String serveWs(Map<String, String> params) {
        String action = params.getOrDefault("ws_action", "");
        try {
            Handler h = wsHandlers.get(action);
            if (h == null) throw new ApiError(404, "Unknown ws_action " + action + ".");
            String xml = params.get("ws_param_xml");
            if (xml == null || xml.isBlank()) throw new ApiError(400, "Missing ws_param_xml.");
            return String.valueOf(h.handle(new Req(store, null, Req.parseXml(xml))));
        } catch (Exception e) {
            ApiError err = apiError(e);
            String root = action.isEmpty() ? "ws_response"
                    : Character.isLowerCase(action.charAt(0)) ? action + "_response" : action + "Response";
            return "<" + root + ">" + Req.el("error_code", err.status) + Req.el("error_message", err.getMessage())
                    + Req.el("error", err.getMessage()) + "</" + root + ">";
        }
    }

    private void serveRest(HttpExchange ex, String path, Map<String, String> query, String body) throws IOException {
        Object reply;
        int status = 200;
        try {
            Handler h = restHandlers.get(path);
            if (h == null) throw new ApiError(404, "Unknown call " + path + ".");
            JsonObject params = new JsonObject();
            query.forEach(params::addProperty);
            if (body.trim().startsWith("{")) {
                try {
                    JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                } catch (RuntimeException e) {
                    throw new ApiError(400, "The request body is not valid JSON.");
                }
            } else {
                form(body).forEach(params::addProperty);
            }
            reply = h.handle(new Req(store, params, null));
        } catch (Exception e) {
            ApiError err = apiError(e);
            status = err.status;
            JsonObject o = new JsonObject();
            o.addProperty("errorCode", String.valueOf(err.status));
            o.addProperty("errorMessage", err.getMessage());
            reply = o;
        }
        send(ex, status, "application/json", reply instanceof String ? (String) reply : Store.GSON.toJson(reply));
    }

    private static ApiError apiError(Exception e) {
        if (e instanceof ApiError) return (ApiError) e;
        e.printStackTrace();
        return new ApiError(500, "Server failure: " + e);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isBlank()) return m;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
