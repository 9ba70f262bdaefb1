package com.galvalix.stubserver;

/**
 * The web pages the app shows in its web views: the account page, whose links call the app's
 * bridge (GalvaLixApp.postMessage(what, data)), the explore page of the main site, and a plain
 * stand-in for the live chat service's page.
 */
final class PageHandlers {
    private PageHandlers() {
    }

    static void register(GalvalixServer s) {
        s.page("/app/member/account", PageHandlers::account);
        s.page("/", PageHandlers::explore);
        s.page("/chat/live-busline.html", PageHandlers::liveHelp);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Req.esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** A link to one of the app's own screens (bridge message 20001 with the page id). */
    private static String shortcut(int pageId, String label) {
        return "<p><a href=\"#\" onclick=\"GalvaLixApp.postMessage(20001,'" + pageId + "');return false;\">" + Req.esc(label) + "</a></p>";
    }

    static Object account(Req r) {
        Store.User u = r.store.sessionUser(r.str("cookie_string"));
        StringBuilder b = new StringBuilder(u == null ? "<h1>Welcome</h1>" + shortcut(14, "Log in or sign up")
                : "<h1>Hello, " + Req.esc(u.fullName()) + "</h1><p>" + Req.esc(u.email) + "</p>");
        b.append(shortcut(8, "Track bus status")).append(shortcut(7, "Live help")).append(shortcut(10, "Feedback"))
                .append(shortcut(11, "Rate the app")).append(shortcut(12, "About")).append(shortcut(20, "History"));
        return page("Account", b.toString());
    }

    static Object explore(Req r) {
        StringBuilder b = new StringBuilder("<h1>Explore</h1><ul>");
        r.store.routes.forEach((from, tos) -> tos.forEach(to -> b.append("<li>").append(Req.esc(from)).append(" &rarr; ").append(Req.esc(to)).append("</li>")));
        return page("Explore", b.append("</ul>").toString());
    }

    /** Stand-in for the live chat service (not had here): the bus companies' phone lines instead. */
    static Object liveHelp(Req r) {
        StringBuilder b = new StringBuilder("<h1>Live help</h1><p>Chat is not available; please call your bus company.</p><ul>");
        r.store.vendors.forEach(v -> b.append("<li>").append(Req.esc(v.name)).append(": ").append(Req.esc(v.phone)).append("</li>"));
        return page("Live help", b.append("</ul>").toString());
    }
}
