/*
 * Exercises the booking report screens for logged-in vendor, manager and rider accounts against
 * the server's store. reportTab logs in, opens the main screen and clicks the last tab; next waits
 * for the intent a screen started, checks its class and opens it through open so it is closed
 * after the test. ticket and rows read the store and a list's adapter for assertions. Several
 * tests change the store's tickets or sessions before opening a screen, since the screens read
 * their data from the server.
 */
package com.galvalix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BookingReportDetailActivity;
import com.galvalix.main.BookingReportFilterActivity;
import com.galvalix.main.BookingReportListActivity;
import com.galvalix.main.BusWebViewActivity;
import com.galvalix.main.DetailActivity;
import com.galvalix.main.ManageBookingReportAcitivty;
import com.galvalix.main.R;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.stubserver.ReportHandlers;
import com.galvalix.stubserver.Store;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * J35 to J39: the vendor's booking reports, from the main screen's booking report tab.
 */
public class BookingReportTest extends ServerTestCase {

    /** The screen the given one opened last, opened in turn. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Peeking leaves the intent queued for the get that follows; the wait is needed because
        // screens start the next one after a server reply.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The main screen of a logged-in user, on its booking report tab. */
    private MainFragmentActivity reportTab(String email, String password) {
        logIn(email, password);
        MainFragmentActivity main = open(MainFragmentActivity.class, null);
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        // The report tab is expected last in the bar; the title check after the click catches a
        // different tab order.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        assertEquals(main.getString(R.string.booking_report), ((TextView) tabs.getChildAt(tabs.getChildCount() - 1)).getText());
        return main;
    }

    /**
     * Walks every vendor order's entries and tickets and returns the first with that stock id; an
     * unknown id fails the test instead of returning null.
     */
    public static ReportHandlers.Ticket ticket(Store store, int stockId) {
        for (ReportHandlers.Order order : store.vendorOrders) {
            for (ReportHandlers.Entry entry : order.entries) {
                for (ReportHandlers.Ticket ticket : entry.tickets) {
                    if (ticket.stockId == stockId) return ticket;
                }
            }
        }
        throw new AssertionError("no ticket " + stockId);
    }

    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through getView with no recycled view, so the adapter's data
            // is read without laying out the list.
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private BookingReportListActivity summaryList() {
        MainFragmentActivity main = reportTab("vendor@galvalix.test", "vendor123");
        main.findViewById(R.id.index1_booking_report_submit).performClick();
        BookingReportListActivity list = next(main, BookingReportListActivity.class);
        // The list screen sets its adapter only once the summary reply arrives.
        await(() -> ((ListView) list.findViewById(R.id.report_lv_list)).getAdapter() != null);
        return list;
    }

    @Test
    public void vendorChoosesTheDateOfTheSummaryReport() {
        MainFragmentActivity main = reportTab("vendor@galvalix.test", "vendor123");
        // A vendor gets no stop-based report button; the manager in the next test does.
        assertEquals(View.GONE, main.findViewById(R.id.btn_sdb_booking_report).getVisibility());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        ((DatePicker) main.findViewById(R.id.index1_datePicker)).updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        main.findViewById(R.id.index1_booking_report_submit).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BookingReportListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(tomorrow.toString(), intent.getStringExtra(BookingReportFra.DEPARTURE_DATE));
        // Logging in also loaded the bus products, keyed by id as a string.
        assertEquals("New York - Boston", GalvaLixLoginInfo.getInstance().getBusProductMap().get("11").getName());
    }

    @Test
    public void reportTabFollowsTheRoleAndTheReportKinds() {
        MainFragmentActivity main = reportTab("manager@galvalix.test", "manager123");
        assertEquals(View.VISIBLE, main.findViewById(R.id.index1_booking_report_submit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_sdb_booking_report).getVisibility());
        // After logging out and in as a rider, a fresh main screen is built for that role and has
        // no booking report tab.
        GalvaLixLoginInfo.getInstance().logOut();
        logIn("rider@galvalix.test", "rider123");
        ViewGroup tabs = open(MainFragmentActivity.class, null).findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertNotEquals(app.getString(R.string.booking_report), ((TextView) tabs.getChildAt(i)).getText().toString());
        }
    }

    @Test
    public void summaryListShowsTheProductsWithSalesAndFilters() {
        BookingReportListActivity list = summaryList();
        ListView rows = list.findViewById(R.id.report_lv_list);
        assertEquals(List.of("New York - Boston"), rows(rows, R.id.report_title));
        assertEquals(List.of("3"), rows(rows, R.id.report_info));
        assertEquals(List.of("1001"), rows(rows, R.id.tv_bus_id));

        list.findViewById(R.id.rl_sale_only).performClick();
        // The request is kept before next takes it, because receiveResult needs that same intent
        // to route the result to the list.
        Intent request = shadowOf(list).peekNextStartedActivity();
        BookingReportFilterActivity filter = next(list, BookingReportFilterActivity.class);
        RecyclerView options = filter.findViewById(R.id.recycleview);
        // The RecyclerView has no children until measured and laid out; the tall layout binds
        // every option so the "NO" row can be found and clicked.
        options.measure(0, 0);
        options.layout(0, 0, 480, 4000);
        for (int i = 0; i < options.getChildCount(); i++) {
            TextView text = options.getChildAt(i).findViewById(R.id.content);
            if (text != null && "NO".contentEquals(text.getText())) options.getChildAt(i).performClick();
        }
        filter.findViewById(R.id.title_bar_right_text).performClick();
        // Robolectric does not return a finished screen's result by itself, so it is handed to the
        // list here.
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        LocalDate today = LocalDate.now();
        // With sales-only off, the list shows each schedule of vendor 21 that runs today, sold or
        // not, so the expected count is taken from the store.
        long running = server.store.schedules.stream().filter(s -> s.vendorId == 21 && s.runsOn(today)).count();
        assertEquals(running, rows.getAdapter().getCount());
        assertEquals("NO", ((TextView) list.findViewById(R.id.tv_sale_only)).getText().toString());

        // Result code 1 with departure, arrival and sales-only extras is what the list reads back;
        // its labels must follow them.
        shadowOf(list).receiveResult(request, 1, new Intent().putExtra(BookingReportFilterActivity.ENTER_DEPARTURE, "Albany")
                .putExtra(BookingReportFilterActivity.ENTER_ARRIVAL, "Boston").putExtra(BookingReportFilterActivity.ENTER_SALES_ONLY, "NO"));
        assertEquals("Albany", ((TextView) list.findViewById(R.id.tv_departures)).getText().toString());
        assertEquals("Boston", ((TextView) list.findViewById(R.id.tv_arrival)).getText().toString());
    }

    @Test
    public void productReportListsTheSoldPassengersAndTheirSaleChecksIn() {
        // Clearing the vendor check-in of tickets 9001 and 9002 makes "Check in all" the offered
        // action and lets the end check that both became 1.
        ticket(server.store, 9001).vendorCheckIn = 0;
        ticket(server.store, 9002).vendorCheckIn = 0;
        BookingReportListActivity list = summaryList();
        ListView rows = list.findViewById(R.id.report_lv_list);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        BookingReportDetailActivity report = next(list, BookingReportDetailActivity.class);
        assertTrue(((TextView) report.findViewById(R.id.report_total)).getText().toString().endsWith("50"));
        assertTrue(((TextView) report.findViewById(R.id.report_bus_status)).getText().toString().endsWith("Not departed yet"));
        ViewGroup sold = report.findViewById(R.id.report_sold_table);
        // The sold table gets its passenger list only after a reply.
        await(() -> sold.getChildCount() > 0);
        ListView passengers = (ListView) sold.getChildAt(0);
        assertEquals(List.of("Riley Parker", "Sam Parker", "Alex Chen"), rows(passengers, R.id.report_order_title));

        // The second passenger row opens the sale whose check-in all covers tickets 9001 and 9002.
        passengers.performItemClick(passengers.getAdapter().getView(1, null, passengers), 1, 1);
        DetailActivity sale = next(report, DetailActivity.class);
        TextView all = sale.findViewById(R.id.check_in_all_text);
        assertEquals("Check in all", all.getText().toString());
        sale.findViewById(R.id.check_in_all_image).performClick();
        // The label turns to "Undo all" only once the check-in has been handled, so this waits for
        // the reply.
        await(() -> "Undo all".contentEquals(all.getText()));
        assertEquals(1, ticket(server.store, 9001).vendorCheckIn);
        assertEquals(1, ticket(server.store, 9002).vendorCheckIn);
    }

    @Test
    public void stopBasedReportListsTheRoutesAndOpensATripsSummary() {
        MainFragmentActivity main = reportTab("manager@galvalix.test", "manager123");
        main.findViewById(R.id.btn_sdb_booking_report).performClick();
        ManageBookingReportAcitivty routes = next(main, ManageBookingReportAcitivty.class);
        RecyclerView list = routes.findViewById(R.id.rv_manage_booking);
        await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // Laid out tall enough that every route row is bound; the loop keeps the last row whose
        // route matches.
        list.layout(0, 0, 480, 8000);
        View boston = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("New York -> Boston".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.tv_bus_route)).getText())) {
                boston = list.getChildAt(i);
            }
        }
        assertEquals("3", ((TextView) boston.findViewById(R.id.tv_total_tickets)).getText().toString());
        assertEquals("$95.00", ((TextView) boston.findViewById(R.id.tv_schedule_price)).getText().toString());
        assertEquals("08:00 am", ((TextView) boston.findViewById(R.id.tv_schedule_time)).getText().toString());
        boston.findViewById(R.id.ll_clickable_item).performClick();
        Intent page = shadowOf(routes).getNextStartedActivity();
        assertEquals(BusWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The summary link carries schedule 1001 and today's date, and the routes screen stays
        // open behind it.
        assertTrue(page.getStringExtra("urlKey").endsWith("app-booking-summary-page?scheduleId=1001&departureDateStr=" + LocalDate.now() + "#currentStop"));
        assertFalse(routes.isFinishing());
    }
    @Test
    public void expiredSessionSendsTheVendorToLogIn() {
        logIn("vendor@galvalix.test", "vendor123");
        // Removing the session from the server's store makes the next call come back unauthorised
        // while the app still holds the cookie.
        server.store.sessions.remove(GalvaLixLoginInfo.getInstance().getCookie_string());
        BookingReportListActivity list = open(BookingReportListActivity.class, new Intent().putExtra(BookingReportFra.DEPARTURE_DATE, LocalDate.now().toString()));
        await(() -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(LogInActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertFalse(GalvaLixLoginInfo.getInstance().isLoggedIn());
    }

    @Test
    public void saleOpenedByItsStockIdShowsItsOrder() {
        logIn("vendor@galvalix.test", "vendor123");
        DetailActivity sale = open(DetailActivity.class, new Intent().putExtra("SacnCheckIn", true).putExtra("StockId", "9003"));
        TextView passengers = sale.findViewById(R.id.customer_detail_customer);
        await(() -> passengers.length() > 0);
        assertEquals("1 Passenger", passengers.getText().toString());
        assertEquals("New York - Boston", ((TextView) sale.findViewById(R.id.busRoute)).getText().toString());
        // A blank stock id makes the sale screen finish at once.
        assertTrue(open(DetailActivity.class, new Intent().putExtra("SacnCheckIn", true).putExtra("StockId", "")).isFinishing());
    }
}
