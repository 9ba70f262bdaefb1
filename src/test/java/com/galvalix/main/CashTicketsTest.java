/*
 * Robolectric tests of the cash-ticket flow against the stub server whose records sit in
 * server.store. Each sale test logs in, builds the bus status screen for schedule 1001, and
 * follows the intent it starts into the ticket list. From there it opens the checkout, fills it
 * in, submits, and checks the ticket the server stored. The controller fields keep every activity
 * a test builds so close() can tear it down afterwards. The last test reads the cash summary over
 * plain HTTP, using the session cookie that logging in leaves in CookieManager.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.api.ServerManager;
import com.galvalix.stubserver.CharterCashReviewHandlers.CashTicket;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J55 and J56: a bus driver sells cash tickets from the bus status screen; a bus company's staff
 * reads a stop's cash summary.
 */
public class CashTicketsTest extends ServerTestCase {
    /**
     * Holds whichever extra activity a test builds, either the ticket list or the web view, so
     * close() can destroy it too.
     */
    private ActivityController<?> controller;
    private ActivityController<BusStatusDetailsActivity> status;
    private ActivityController<CashTicketCheckOutActivity> checkOut;
    /**
     * Uses the yyyy-MM-dd form of LocalDate.toString, which the stored sale's date is compared
     * against.
     */
    private final String today = LocalDate.now().toString();

    /**
     * Each controller is null-checked because no test builds all three, and the checkout is torn
     * down before the screens beneath it.
     */
    @After
    public void close() {
        if (checkOut != null) {
            checkOut.pause().stop().destroy();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (status != null) {
            status.pause().stop().destroy();
        }
    }

    /** The cash tickets of the Midtown stop of schedule 1001 today, opened by the driver's bus status screen (from the driver map). */
    private CashTicketActivity stopTickets() {
        logIn("driver@galvalix.test", "driver123");
        status = Robolectric.buildActivity(BusStatusDetailsActivity.class, new Intent(app, BusStatusDetailsActivity.class).putExtra("searchDataTime", today)
                .putExtra("editing", true).putExtra("isSBD", true).putExtra("isDriverLocation", true).putExtra("scheduleID", 1001)).setup();
        // Asking for stop 100101 makes the status screen start the ticket list asynchronously. The
        // await only peeks, so the intent stays queued for getNextStartedActivity on the next
        // line.
        status.get().getSchduleDate(100101);
        await(() -> shadowOf(status.get()).peekNextStartedActivity() != null);
        ActivityController<CashTicketActivity> c = Robolectric.buildActivity(CashTicketActivity.class, shadowOf(status.get()).getNextStartedActivity()).setup();
        controller = c;
        return c.get();
    }

    /**
     * Idles the main looper first so pending adapter work has run. It then forces an exact 480 by
     * 20000 pixel layout so the list creates a child view for every item that fits. Items beyond
     * 20000 pixels would be missing from the returned array.
     */
    private static View[] rows(Activity activity, int listId) {
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getChildAt(i);
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the checkout of the trip to South Station. */
    private CashTicketCheckOutActivity checkOutToBoston(CashTicketActivity tickets) {
        // Index 1 is the South Station row. Taking the started intent consumes it, so a later peek
        // sees only newer activities.
        rows(tickets, R.id.rv_cash_ticket)[1].performClick();
        checkOut = Robolectric.buildActivity(CashTicketCheckOutActivity.class, shadowOf(tickets).getNextStartedActivity()).setup();
        CashTicketCheckOutActivity activity = checkOut.get();
        // A "$" in the suggested price shows that the price request has finished and the page can
        // be used.
        await(() -> text(activity.getWindow().getDecorView(), R.id.tv_suggest_price).contains("$"));
        return activity;
    }

    private CashTicket lastSale() {
        // Assumes at least one sale is stored; an empty list throws IndexOutOfBoundsException.
        return server.store.cashTickets.get(server.store.cashTickets.size() - 1);
    }

    @Test
    public void aCashTicketIsSoldWithoutACharge() {
        CashTicketActivity tickets = stopTickets();
        View[] rows = rows(tickets, R.id.rv_cash_ticket);
        assertEquals(2, rows.length);
        assertEquals("Midtown 34th St", text(rows[0], R.id.tv_stop));
        assertEquals("South Station", text(rows[1], R.id.tv_stop));
        // Clicking the Midtown row narrows the list to one row. Clicking that row again must
        // restore both rows, because checkOutToBoston then clicks the second one.
        rows[0].performClick();
        assertEquals(1, rows(tickets, R.id.rv_cash_ticket).length);
        rows(tickets, R.id.rv_cash_ticket)[0].performClick();
        CashTicketCheckOutActivity sale = checkOutToBoston(tickets);
        View page = sale.getWindow().getDecorView();
        assertEquals("08:00 AM Midtown 34th St", text(page, R.id.tv_departure));
        assertEquals("(Suggest Price: $35)", text(page, R.id.tv_suggest_price));
        // Rows without a pasType view are skipped. On the Child row, the third child of addView
        // raises the count, taking the price from $35 to $60, so one child adds $25.
        for (View row : rows(sale, R.id.list_passengers)) {
            if (row.findViewById(R.id.pasType) != null && text(row, R.id.pasType).equals("Child")) {
                ((ViewGroup) row.findViewById(R.id.addView)).getChildAt(2).performClick();
            }
        }
        await(() -> text(page, R.id.tv_suggest_price).equals("(Suggest Price: $60)"));
        assertEquals("2 Travelers", text(page, R.id.tv_num_people));
        ((EditText) page.findViewById(R.id.listview_item_passenger_first_name)).setText("Ann");
        ((EditText) page.findViewById(R.id.listview_item_passenger_last_name)).setText("Lee");
        ((EditText) page.findViewById(R.id.listview_item_passenger_last_name)).setText("");   // the last name erased again

        // The count is taken before submitting so the later plus-one check proves exactly one
        // ticket was stored.
        int sold = server.store.cashTickets.size();
        ((EditText) page.findViewById(R.id.edt_money)).setText("60");
        page.findViewById(R.id.ticket__btn_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Booking Bus Successful", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals(sold + 1, server.store.cashTickets.size());
        // The stored amount is the cash entered, not the suggested price, though both are 60 here.
        assertEquals(60.0, lastSale().amount, 0.001);
        assertEquals(2, lastSale().passengers.size());
        assertEquals("Ann", lastSale().passengers.get(0).name);
        // 100103 is the South Station stop chosen in checkOutToBoston.
        assertEquals(100103, lastSale().arrivalStopId);
        assertEquals(today, lastSale().date);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sale.isFinishing());
    }

    @Test
    public void theCashCollectedIsRequiredAndChecked() {
        CashTicketCheckOutActivity sale = checkOutToBoston(stopTickets());
        View page = sale.getWindow().getDecorView();
        // With no cash entered, only a toast appears and nothing is sent, so the count taken
        // afterwards still holds.
        page.findViewById(R.id.ticket__btn_submit).performClick();
        assertEquals("Please enter Cash collected !", ShadowToast.getTextOfLatestToast());
        int sold = server.store.cashTickets.size();
        ((EditText) page.findViewById(R.id.edt_money)).setText("-5");
        page.findViewById(R.id.ticket__btn_submit).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "Booking Bus Failed".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message)));
        assertEquals(sold, server.store.cashTickets.size());
    }

    @Test
    public void aStopsCashTicketsAreThoseOfTheDateShown() {
        logIn("vendor@galvalix.test", "vendor123");
        status = Robolectric.buildActivity(BusStatusDetailsActivity.class, new Intent(app, BusStatusDetailsActivity.class).putExtra("searchDataTime", today)
                .putExtra("isSBD", true).putExtra("scheduleID", 1001)).setup();
        BusStatusDetailsActivity activity = status.get();
        activity.getSchduleDate(100101);
        // Today's request does open the ticket list. Consuming that intent leaves the later
        // assertNull to judge only tomorrow's request.
        await(() -> shadowOf(activity).getNextStartedActivity() != null);
        activity.findViewById(R.id.ib_check_angle_right).performClick();   // tomorrow, when nothing is sold on 1001
        // The await below ends when either a new activity starts or this field has been replaced
        // by tomorrow's summary. Requiring that new summary before asserting keeps the test from
        // passing merely because nothing has loaded yet.
        Object todays = ReflectionHelpers.getField(activity, "mBookingReportSummary");
        activity.getSchduleDate(100101);
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || ReflectionHelpers.getField(activity, "mBookingReportSummary") != todays);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Response fetch(String url, String cookie) throws IOException {
        // Builds a new client per call and sends the given Cookie header as is, with no cookie
        // jar.
        return new OkHttpClient().newCall(new Request.Builder().url(url).header("Cookie", cookie).build()).execute();
    }

    @Test
    public void aStopsCashSummaryAddsUpItsSalesForTheStaffOnly() throws IOException {
        // As the "cash" button of a stop on the bus status screen opens it.
        String url = ServerManager.getInstance().getBaseServer().getAppServer()
                + "/app/member/stop-schedule/app-cash-summary-page?scheduleId=1001&departureDateStr=2025-01-06&departureStopId=100101&searchByBar=10";
        // A cookie with an empty value is refused with 401 before any login.
        assertEquals(401, fetch(url, "cookie_string=").code());
        logIn("vendor@galvalix.test", "vendor123");
        controller = Robolectric.buildActivity(CommonWebViewActivity.class, new Intent(app, CommonWebViewActivity.class).putExtra("urlKey", url)).setup();
        WebView web = controller.get().findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Logging in stored the session cookie in CookieManager, which the web view would send.
        // Reusing it here fetches the same page the web view loaded.
        String page = fetch(url, CookieManager.getInstance().getCookie(url)).body().string();
        assertTrue(page, page.contains("<td>CT100002</td><td>South Station</td><td>2</td><td>$60.00</td>"));
        // The totals include ticket CT100002 with 2 riders and $60, so the stop's other sales make
        // up 2 more riders and $70, giving 4 riders and $130.
        assertTrue(page, page.contains("Total: 2 tickets, 4 riders, $130.00"));
    }
}
