/*
 * Drives the charter-order screens against the stub server behind ServerTestCase. A vendor logs in
 * and reaches the search or new-orders screen through the main screen's Charter tab. The tests
 * then read the laid-out RecyclerView rows, the details page and dialogs. The click helpers idle
 * the main looper after each action so posted callbacks run before anything is asserted, and
 * rows() forces a full measure and layout so every adapter position has a view holder. Server-side
 * checks read and change server.store.charterOrders directly, which lets a test make another
 * company take an order between opening the screen and pressing grab.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.stubserver.CharterCashReviewHandlers.CharterOrder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J52-J54: a bus company's staff finds its charter orders, takes new ones and moves them on.
 */
public class CharterOrdersTest extends ServerTestCase {

    /** Opens the main screen's Charter tab and presses one of its buttons; returns the screen that starts. */
    private <T extends Activity> T fromCharterTab(int button, Class<T> cls) {
        // Every path through this helper starts from a vendor session, and the tab is then found
        // by its label rather than by its position.
        logIn("vendor@galvalix.test", "vendor123");
        MainFragmentActivity main = open(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class));
        LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // contentEquals compares the resource string with the tab's CharSequence text without
            // converting it; every tab whose label matches is clicked, so duplicate labels would
            // each be clicked in turn.
            if (main.getString(R.string.charter_orders).contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        main.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent the button started, so a later call on main's
        // shadow sees only intents started after this one.
        return open(cls, shadowOf(main).getNextStartedActivity());
    }

    /**
     * month is 1-based here while DatePickerDialog is 0-based, so May is passed as 5 and set as 4;
     * clicking the row is what opens the dialog.
     */
    private static void pickDate(Activity activity, int row, int year, int month, int day) {
        activity.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback and whatever it posts, so the row's text is updated
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(int which) {
        // Builds the item's view from the adapter, so the click has a view to pass without the
        // dialog's list having to be laid out.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The rows of a list, all laid out. */
    private static List<View> rows(Activity activity) {
        // Idling first lets adapter updates from pending replies land before the list is measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // An exact height of 20000 pixels lays out every row at once, so
        // findViewHolderForAdapterPosition returns a holder for each position; a shorter height
        // would leave off-screen positions with null holders and make the loop throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Matches on the whole label, so orderCode is given without the "Order: " prefix; the first
     * matching row wins, and a missing one fails the test.
     */
    private static View row(Activity activity, String orderCode) {
        for (View row : rows(activity)) {
            if (text(row, R.id.tv_order_code).equals("Order: " + orderCode)) {
                return row;
            }
        }
        throw new AssertionError("no row " + orderCode);
    }

    /** Searches the company's orders leaving in May 2025 and opens the list that comes back. */
    private NewCharterOrdersActivity searchMay() {
        // Picks a one-month window on the default departure-date search and submits it; the reply
        // arrives asynchronously before the list screen is started, hence the wait.
        SearchCharterOrdersActivity search = fromCharterTab(R.id.btn_search_charter_orders, SearchCharterOrdersActivity.class);
        pickDate(search, R.id.ll_search_start_date, 2025, 5, 1);
        pickDate(search, R.id.ll_search_end_date, 2025, 5, 31);
        search.findViewById(R.id.index3_search_sales_submit).performClick();
        // peekNextStartedActivity checks without consuming, so the following
        // getNextStartedActivity still gets the same intent.
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        return open(NewCharterOrdersActivity.class, shadowOf(search).getNextStartedActivity());
    }

    /**
     * Reads the stub server's stored record rather than the screen, so tests can check and change
     * what the server holds; an unknown id fails the test.
     */
    private CharterOrder order(int id) {
        for (CharterOrder o : server.store.charterOrders) {
            if (o.id == id) {
                return o;
            }
        }
        throw new AssertionError("no order " + id);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void searchListsTheCompanysOrdersLeavingInTheDates() {
        NewCharterOrdersActivity list = searchMay();
        List<View> rows = rows(list);
        // Three orders fall in the window, and the assertions fix their order as well as their
        // labels, including the sold date's 12-hour format.
        assertEquals(3, rows.size());
        assertEquals("Order: CH-25-0503", text(rows.get(0), R.id.tv_order_code));
        assertEquals("Start Date: 2025-05-10", text(rows.get(0), R.id.tv_startDate));
        assertEquals("Departure City: New York", text(rows.get(0), R.id.tv_departureCity));
        assertEquals("Order: CH-25-0504", text(rows.get(1), R.id.tv_order_code));
        assertEquals("Sold Date: 04/22/2025 04:30 PM", text(rows.get(1), R.id.tv_sold_date));
        assertEquals("Order: CH-25-0505", text(rows.get(2), R.id.tv_order_code));
    }

    @Test
    public void aListOpenedWithoutOrdersHasAPlaceholderRowThatOpensNothing() {
        // Opened with no extras, the list has nothing to load, yet its adapter still reports one
        // row; tapping that row's details link must start nothing.
        NewCharterOrdersActivity list = open(NewCharterOrdersActivity.class, new Intent(app, NewCharterOrdersActivity.class));
        List<View> rows = rows(list);
        assertEquals(1, rows.size());
        rows.get(0).findViewById(R.id.tv_view_details).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void searchBySoldDateStatusAndCustomer() {
        SearchCharterOrdersActivity search = fromCharterTab(R.id.btn_search_charter_orders, SearchCharterOrdersActivity.class);
        // Choosing sold-date mode swaps which check mark is visible; INVISIBLE keeps the other
        // icon's space in the layout.
        search.findViewById(R.id.ll_sold).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.img_sold_date).getVisibility());
        assertEquals(View.INVISIBLE, search.findViewById(R.id.img_departure_date).getVisibility());
        // The end is picked before the start so the start never falls after it and the end is not
        // moved (see aStartAfterTheEndMovesTheEndTwoDaysOn).
        pickDate(search, R.id.ll_search_end_date, 2025, 4, 30);
        pickDate(search, R.id.ll_search_start_date, 2025, 4, 1);
        search.findViewById(R.id.classOne).performClick();
        // Item 3 of the status dialog is the one labelled Cancelled, as the next assertion
        // confirms.
        choose(3);
        assertEquals("Cancelled", text(search.getWindow().getDecorView(), R.id.index_search_status));
        ((EditText) search.findViewById(R.id.edt_order_email)).setText("  TOM.REYES@example.com ");
        // The test expects the padded, upper-case customer address to still find exactly one
        // cancelled order.
        search.findViewById(R.id.index3_search_sales_submit).performClick();
        await(() -> shadowOf(search).peekNextStartedActivity() != null);
        List<View> rows = rows(open(NewCharterOrdersActivity.class, shadowOf(search).getNextStartedActivity()));
        assertEquals(1, rows.size());
        assertEquals("Order: CH-25-0505", text(rows.get(0), R.id.tv_order_code));
        assertEquals("Cancelled", text(rows.get(0), R.id.btn_vehicle_state));
    }

    @Test
    public void aStartAfterTheEndMovesTheEndTwoDaysOn() {
        // Opened directly, without logging in, because only the date rows are exercised.
        SearchCharterOrdersActivity search = open(SearchCharterOrdersActivity.class, new Intent(app, SearchCharterOrdersActivity.class));
        pickDate(search, R.id.ll_search_end_date, 2025, 5, 10);
        // A start later than the end replaces the end with the start plus two days: a start on the
        // 30th of a 31-day month gives an end on the 1st of the next month, shown as MM/dd/yyyy.
        pickDate(search, R.id.ll_search_start_date, 2025, 5, 30);
        assertEquals("06/01/2025", text(search.getWindow().getDecorView(), R.id.index3_search_end_date));
    }

    @Test
    public void onlyACompanysStaffCanSearch() {
        // A rider's session replaces the vendor's, so the server's refusal shows as a toast and no
        // list screen starts.
        logIn("rider@galvalix.test", "rider123");
        SearchCharterOrdersActivity search = open(SearchCharterOrdersActivity.class, new Intent(app, SearchCharterOrdersActivity.class));
        search.findViewById(R.id.index3_search_sales_submit).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Only a bus company's staff can do this.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void newOrdersShowTheirDetailsAndOneIsGrabbed() {
        NewCharterOrdersActivity list = fromCharterTab(R.id.btn_new_charter_orders, NewCharterOrdersActivity.class);
        // The new-orders screen reports its row count through setResult with code 3 and a count
        // extra, and the test waits for that before reading rows.
        await(() -> shadowOf(list).getResultCode() == 3);
        int count = shadowOf(list).getResultIntent().getIntExtra("count", -1);
        // count comes from the screen itself, so this checks that the shown rows match what the
        // screen reported rather than a fixed number.
        assertEquals(count, rows(list).size());
        View row = row(list, "CH-25-0501");
        assertEquals("New", text(row, R.id.btn_vehicle_state));
        row.findViewById(R.id.tv_view_details).performClick();
        Intent detailsIntent = shadowOf(list).getNextStartedActivity();
        CharterOrdersBookingDetails details = open(CharterOrdersBookingDetails.class, detailsIntent);
        View page = details.getWindow().getDecorView();
        assertEquals("New", text(page, R.id.tv_details_status));
        assertEquals("$2480.00", text(page, R.id.tv_details_totalPrice));
        assertEquals("Adult 20 Child 4", text(page, R.id.tv_number_passengers));
        assertEquals("06/14/2025 08:00 AM", text(page, R.id.tv_pick_up_time));
        assertEquals("Two wheelchairs on board.", text(page, R.id.tv_special_requests));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_specialRequests).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_icon_wifi).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_icon_toilet).getVisibility());
        LinearLayout days = details.findViewById(R.id.ll_day_route);
        // Each day row's label is its second child, and the container's third child is expected to
        // be the row for day 2.
        assertEquals("Day 2", ((TextView) ((LinearLayout) days.getChildAt(2)).getChildAt(1)).getText().toString());
        ImageView logo = details.findViewById(R.id.img_vehicle_logo);
        // The vehicle logo loads asynchronously, so the test waits for a drawable instead of
        // asserting at once.
        await(() -> logo.getDrawable() != null);

        details.findViewById(R.id.btn_grab).performClick();
        // When the server accepts the grab, the details screen finishes and a toast names the
        // order and its new status.
        await(details::isFinishing);
        assertEquals("Order CH-25-0501 is yours now, In Process.", ShadowToast.getTextOfLatestToast());
        // Server-side check: order 501 now carries vendor id 21.
        assertEquals(Integer.valueOf(21), order(501).vendorId);
        // Robolectric does not pass results between activities by itself, so the details screen's
        // result is handed to the list here; the list then reloads and reports one fewer row.
        shadowOf(list).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        await(() -> shadowOf(list).getResultIntent().getIntExtra("count", -1) == count - 1);
        assertEquals(count - 1, rows(list).size());
    }

    @Test
    public void anOrderAnotherCompanyTookCannotBeGrabbed() {
        logIn("vendor@galvalix.test", "vendor123");
        // The isNew extra selects the new-orders listing, which reports its count with result code
        // 3 just like the tab's New button path.
        NewCharterOrdersActivity list = open(NewCharterOrdersActivity.class, new Intent(app, NewCharterOrdersActivity.class).putExtra("isNew", true));
        await(() -> shadowOf(list).getResultCode() == 3);
        row(list, "CH-25-0502").findViewById(R.id.tv_view_details).performClick();
        CharterOrdersBookingDetails details = open(CharterOrdersBookingDetails.class, shadowOf(list).getNextStartedActivity());
        // Changed after the details screen has loaded, so the screen still offers the grab and
        // only the server's reply can refuse it.
        order(502).vendorId = 22;   // another company takes it first
        order(502).status = 1;
        details.findViewById(R.id.btn_grab).performClick();
        // The loading dialog shows while the call runs; the answer's dialog comes after it.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        // The refusal shows in a dialog, the details screen stays open, and the server keeps the
        // other company's vendor id.
        assertEquals("Order CH-25-0502 has already been taken.", message(ShadowDialog.getLatestDialog()));
        assertFalse(details.isFinishing());
        assertEquals(Integer.valueOf(22), order(502).vendorId);
    }

    @Test
    public void anOrdersStatusChangesUnlessItIsCancelled() {
        NewCharterOrdersActivity list = searchMay();
        View row = row(list, "CH-25-0503");
        // Tapping the status badge opens a list of statuses, and item 1 moves the stored status to
        // 2, shown as Confirmed.
        row.findViewById(R.id.btn_vehicle_state).performClick();
        choose(1);
        await(() -> order(503).status == 2);
        // The stored status and the row's badge are awaited separately because both follow the
        // asynchronous reply.
        await(() -> "Confirmed".equals(text(row, R.id.btn_vehicle_state)));
        assertEquals("Order CH-25-0503 is Confirmed now.", message(ShadowDialog.getLatestDialog()));

        View cancelled = row(list, "CH-25-0505");
        cancelled.findViewById(R.id.btn_vehicle_state).performClick();
        // For a cancelled order, item 0 is refused with a dialog; the stored status stays 3 and
        // the badge still reads Cancelled.
        choose(0);
        await(() -> message(ShadowDialog.getLatestDialog()).startsWith("The order is not ready"));
        assertEquals(3, order(505).status);
        assertEquals("Cancelled", text(cancelled, R.id.btn_vehicle_state));
    }
}
