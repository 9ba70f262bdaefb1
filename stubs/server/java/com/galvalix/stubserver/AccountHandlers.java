/*
 * Registers REST paths for launch options, login, auto-login, sign-up, password reset and app
 * registration, and WS actions for init_app and FacebookLogin, on the given GalvalixServer. Each
 * handler reads its Req against the shared Store, finding users by e-mail or by id, and refuses by
 * throwing ApiError with an HTTP-like status. Password, secret, Facebook and sign-up logins open a
 * new session through newSession, while the access-token paths reuse the token they were given.
 * The token goes back either in loginReply's JSON or in userXml's XML. launchOptions and initApp
 * both report update_required by comparing the app's version with the settings' minimum part by
 * part, along with twelve-hex-digit SHA-1 digests of the routes and hotel cities. initApp also
 * records the device, tied to the user when one logged in.
 */
package com.galvalix.stubserver;

import static com.galvalix.stubserver.Req.el;

import com.google.gson.JsonObject;

import org.w3c.dom.Element;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Account calls of the replacement GalvaLix server: launch options, password login, auto-login,
 * device registration (REST) and the WS init_app (version check plus auto-login by user secret).
 */
final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register(GalvalixServer s) {
        s.rest("/app/rest/guest/launch-options", AccountHandlers::launchOptions);
        s.rest("/app/rest/guest/login", AccountHandlers::login);
        s.rest("/app/rest/guest/auto-login", AccountHandlers::autoLogin);
        s.rest("/app/rest/api-user/register-app", AccountHandlers::registerApp);
        s.ws("init_app", AccountHandlers::initApp);
        s.rest("/app/rest/guest/register", AccountHandlers::register);
        s.rest("/app/rest/guest/forgot-password", AccountHandlers::forgotPassword);
        s.ws("FacebookLogin", AccountHandlers::facebookLogin);
    }

    static Object register(Req r) {
        if (!r.has("email") || !r.has("password")) throw new ApiError(400, "Please enter your email and password.");
        if (r.store.userByEmail(r.str("email")) != null) throw new ApiError(409, "An account with this email already exists.");
        Store.User u = r.store.addUser(r.str("email").trim(), r.str("password"), r.str("firstName"), r.str("lastName"));
        u.phone = r.str("phone");
        return loginReply(u, r.store.newSession(u));
    }

    static Object forgotPassword(Req r) {
        if (!r.has("email")) throw new ApiError(400, "Please enter your email.");
        Store.User u = r.store.userByEmail(r.str("email"));
        if (u == null) throw new ApiError(404, "No account uses this email.");
        r.store.passwordResets.put(u.email, r.store.newSession(u));
        JsonObject o = new JsonObject();
        o.addProperty("email", u.email);
        return GalvalixServer.data(o);
    }

    /**
     * Stand-in for the Facebook sign-in service behind the app's Facebook login: the Facebook token
     * is taken as given. With an e-mail and password it links that account; with type 1 it opens
     * an account for the Facebook profile; otherwise it asks the app to link or go on.
     */
    static Object facebookLogin(Req r) {
        JsonObject details = new JsonObject();
        try {
            details = com.google.gson.JsonParser.parseString(r.str("user_details")).getAsJsonObject();
        } catch (RuntimeException e) {
            // no profile
        }
        String fbEmail = details.has("email") ? details.get("email").getAsString() : "";
        Store.User u;
        if (r.has("email") && r.has("password")) {
            u = r.store.userByEmail(r.str("email"));
            if (u == null || !u.password.equals(r.str("password"))) throw new ApiError(403, "Incorrect email or password.");
        } else if (!fbEmail.isEmpty() && r.store.userByEmail(fbEmail) != null) {
            return "<FacebookLoginResponse>" + el("emailExisted", 1) + "</FacebookLoginResponse>";
        } else if ("1".equals(r.str("type")) && !fbEmail.isEmpty()) {
            u = r.store.addUser(fbEmail, "", details.has("first_name") ? details.get("first_name").getAsString() : "",
                    details.has("last_name") ? details.get("last_name").getAsString() : "");
        } else {
            return "<FacebookLoginResponse>" + el("shouldLink", 1) + "</FacebookLoginResponse>";
        }
        return "<FacebookLoginResponse><login_response>" + userXml(u, r.store.newSession(u)) + "</login_response></FacebookLoginResponse>";
    }

    static String userXml(Store.User u, String token) {
        return "<user>" + el("cookie_string", token) + el("user_id", u.id) + el("user_name", u.uid) + el("email", u.email)
                + el("account_type", u.role) + el("first_name", u.firstName) + el("last_name", u.lastName)
                + el("mobile_phone", u.phone) + el("is_bus_driver", u.isBusDriver) + el("block_status", u.blockStatus)
                + el("is_vendor", u.vendorId != null && u.role >= 3 && u.role <= 5 ? 1 : 0)
                + el("enable_stop_based_booking_report", u.stopBasedReport) + "</user>";
    }

    static Object launchOptions(Req r) throws Exception {
        JsonObject d = new JsonObject();
        d.addProperty("update_required", updateRequired(r.store, r.str("appVersion")));
        d.addProperty("bus_search_data_source_digest", digest(r.store.routes));
        d.addProperty("hotel_search_data_source_digest", digest(r.store.hotelCities));
        d.addProperty("web_cache_version", r.store.settings.webCacheVersion);
        d.addProperty("latest_version", r.store.settings.latestAppVersion);
        return GalvalixServer.data(d);
    }

    static Object login(Req r) {
        if (!r.has("email") || !r.has("password")) throw new ApiError(400, "Please enter your email and password.");
        Store.User u = r.store.userByEmail(r.str("email"));
        if (u == null || !u.password.equals(r.str("password"))) throw new ApiError(403, "Incorrect email or password.");
        return loginReply(u, r.store.newSession(u));
    }

    /** By loginSecret (a user id) with a fresh token, else by accessToken keeping that token. */
    static Object autoLogin(Req r) {
        if (r.has("loginSecret")) {
            Store.User u = secretUser(r.store, r.str("loginSecret"));
            if (u == null) throw ApiError.sessionExpired();
            return loginReply(u, r.store.newSession(u));
        }
        return loginReply(r.user(), r.str("accessToken"));
    }

    static Object registerApp(Req r) {
        if (!r.has("deviceIdentifier")) throw new ApiError(400, "Missing deviceIdentifier.");
        Store.User u = r.store.sessionUser(r.str("accessToken"));
        Store.Device d = recordDevice(r.store, r.str("deviceIdentifier"), r.has("deviceType") ? r.integer("deviceType") : 0,
                r.str("appVersion"), u);
        JsonObject o = new JsonObject();
        o.addProperty("deviceIdentifier", d.deviceIdentifier);
        o.addProperty("userId", d.userId);
        return GalvalixServer.data(o);
    }

    static Object initApp(Req r) throws Exception {
        Store s = r.store;
        Element app = Req.child(r.xml, "app_info"), login = Req.child(r.xml, "login_info"), device = Req.child(r.xml, "device_info");
        StringBuilder x = new StringBuilder("<init_app_response><app_info_response>")
                .append(el("bus_search_data_source_digest", digest(s.routes)))
                .append(el("hotel_search_data_source_digest", digest(s.hotelCities)))
                .append(el("update_required", updateRequired(s, Req.text(app, "bundle_version"))))
                .append(el("web_cache_version", s.settings.webCacheVersion))
                .append("</app_info_response>");
        String secret = Req.text(login, "user_secret"), token = null;
        Store.User u = null;
        if (!secret.isEmpty() && !secret.equals("null")) {
            u = secretUser(s, secret);
            if (u != null) token = s.newSession(u);
        } else if (Req.text(login, "auto_login").equals("1")) {
            token = r.str("accessToken");
            u = s.sessionUser(token);
        }
        if (u != null) {
            x.append("<login_response>").append(userXml(u, token)).append("</login_response>");
        }
        String id = Req.text(device, "unique_identifier");
        if (!id.isEmpty()) {
            String type = Req.text(device, "device_type");
            recordDevice(s, id, type.matches("\\d+") ? Integer.parseInt(type) : 0, Req.text(app, "bundle_version"), u);
        }
        return x.append("</init_app_response>").toString();
    }

    static JsonObject loginReply(Store.User u, String token) {
        JsonObject user = new JsonObject();
        user.addProperty("id", u.id);
        user.addProperty("uid", u.uid);
        user.addProperty("email", u.email);
        user.addProperty("role", u.role);
        user.addProperty("firstName", u.firstName);
        user.addProperty("lastName", u.lastName);
        user.addProperty("isBusDriver", u.isBusDriver);
        user.addProperty("blockStatus", u.blockStatus);
        JsonObject d = new JsonObject();
        d.addProperty("token", token);
        d.add("user", user);
        return GalvalixServer.data(d);
    }

    /** The app passes the stored user id as its login secret. */
    static Store.User secretUser(Store s, String secret) {
        try {
            return s.userById(Integer.parseInt(secret.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Store.Device recordDevice(Store s, String id, int type, String appVersion, Store.User u) {
        Store.Device d = new Store.Device();
        d.deviceIdentifier = id;
        d.deviceType = type;
        d.appVersion = appVersion;
        d.userId = u == null ? null : u.id;
        s.devices.put(id, d);
        return d;
    }

    /** 1 when the version is lower than the data file's minimum app version, else 0 (also when unknown). */
    static int updateRequired(Store s, String version) {
        if (version == null || version.isBlank()) return 0;
        return compareVersions(version, s.settings.minAppVersion) < 0 ? 1 : 0;
    }

    /** Compares dotted version numbers part by part ("3.1.11" > "3.1.9"); missing parts count as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(number(x, i), number(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** A short hash of a part of the data, so the app can tell when its cached copy is stale. */
    static String digest(Object data) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-1").digest(Store.GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) sb.append(String.format("%02x", h[i]));
        return sb.toString();
    }
}
