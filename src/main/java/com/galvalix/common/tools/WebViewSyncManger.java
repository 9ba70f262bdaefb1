package com.galvalix.common.tools;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.entry.BaseLoginInfo;

/**
 * Keeps the web views' cookies and cache in step with the app.
 */
public class WebViewSyncManger {

    /**
     * Gives the app server's pages the session token, or clears it when logged out.
     */
    public static void syncCookies(Context context, BaseLoginInfo info) {
        String token = info.isLoggedIn() ? info.getCookie_string() : "";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(ServerManager.getInstance().getBaseServer().getAppServer(), "cookie_string=" + token);
        cookieManager.flush();
    }

    public static void clearCache(Context context) {
        new WebView(context).clearCache(true);
    }
}
