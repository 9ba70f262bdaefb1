package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.api.ServerManager;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J55 and J56: a bus company's staff sells cash tickets and reads a stop's cash summary.
 */
public class CashTicketsTest extends ServerTestCase {
    private ActivityController<?> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private static Response fetch(String url, String cookie) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("Cookie", cookie).build()).execute();
    }

    @Test
    public void aStopsCashSummaryAddsUpItsSalesForTheStaffOnly() throws IOException {
        // As the "cash" button of a stop on the bus status screen opens it.
        String url = ServerManager.getInstance().getBaseServer().getAppServer()
                + "/app/member/stop-schedule/app-cash-summary-page?scheduleId=1001&departureDateStr=2025-01-06&departureStopId=100101&searchByBar=10";
        assertEquals(401, fetch(url, "cookie_string=").code());
        logIn("vendor@galvalix.test", "vendor123");
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, new Intent(app, CommonWebViewActivity.class).putExtra("urlKey", url)).setup();
        WebView web = controller.get().findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String page = fetch(url, CookieManager.getInstance().getCookie(url)).body().string();
        assertTrue(page, page.contains("<td>CT100002</td><td>South Station</td><td>2</td><td>$60.00</td>"));
        assertTrue(page, page.contains("Total: 2 tickets, 4 riders, $130.00"));
    }
}
