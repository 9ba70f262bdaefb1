/*
 * Walks a rider or driver through rescheduling on the screens while checking the stub server's
 * stored sale. The path runs from booking details opened by notification id, to the policy page,
 * to the reschedule form, optionally through the operator's other buses and booking step one, and
 * on to the final submit screen. Robolectric does not chain screens, so next() takes each started
 * intent, checks its target class and opens it, and activity results are delivered by hand. sale()
 * records the fields a reschedule can change, and the @After method restores them and clears
 * chargesPaid.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.ServerTestCase;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.galvalix.stubserver.Store;
import com.galvalix.tools.AppStack;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * J28 and J29: rescheduling a booking, with its policy and fee, and the operator's ticket policy.
 */
public class RescheduleTest extends ServerTestCase {
    /**
     * Filled by sale() and run in order after each test.
     */
    private final List<Runnable> restore = new ArrayList<>();

    @After
    public void close() {
        restore.forEach(Runnable::run);
        server.store.chargesPaid = false;
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Checking the class first turns a wrong navigation into an assertion failure that names
        // both classes.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The sale with that itinerary id, put back as it was after the test. */
    private Store.Sale sale(int id) {
        // Searches every rider order's sales for the itinerary id; the snapshot is registered
        // before the sale is handed out, so changes to day, date, status, schedule, stops and fees
        // are undone in close().
        for (Store.RiderOrder order : server.store.bookings) {
            for (Store.Sale s : order.sales) {
                if (s.id == id) {
                    // day is an Integer, so a null day is kept and restored as null.
                    Integer day = s.day;
                    String date = s.date, status = s.status;
                    int schedule = s.scheduleId, from = s.fromStop, to = s.toStop;
                    double fees = s.fees;
                    restore.add(() -> {
                        s.day = day;
                        s.date = date;
                        s.status = status;
                        s.scheduleId = schedule;
                        s.fromStop = from;
                        s.toStop = to;
                        s.fees = fees;
                    });
                    return s;
                }
            }
        }
        throw new AssertionError(id);
    }

    /** The policy screen of a booking, opened with the Reschedule action of its details. */
    /** The reschedule screen, reached from the booking's policy. */
    private RescheduleActivity rescheduleOf(String itineraryId) {
        PolicyActivity policy = policyOf(itineraryId);
        // Continue on the policy page opens the reschedule form, so a booking whose policy
        // disables it cannot reach this screen.
        policy.findViewById(R.id.policy_btn_continue).performClick();
        return next(policy, RescheduleActivity.class);
    }

    /** The operator's other buses, searched from the reschedule screen, once their list has rows. */
    private BusSchedulesActivity otherBusesOf(RescheduleActivity reschedule) {
        reschedule.findViewById(R.id.reschedule_btn_search).performClick();
        BusSchedulesActivity list = next(reschedule, BusSchedulesActivity.class);
        ListView rows = list.findViewById(R.id.activity_bus_schedules_lv);
        // The bus list loads asynchronously, and the wait ends only once the adapter exists and
        // has at least one row.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return list;
    }

    private PolicyActivity policyOf(String itineraryId) {
        Intent intent = new Intent(app, MyBookingDetailActivity.class).putExtra("is_notification", true).putExtra("entry_id", itineraryId);
        MyBookingDetailActivity detail = open(MyBookingDetailActivity.class, intent);
        // Opening by notification id fetches the booking from the server, so the Reschedule action
        // is clicked only once the details are shown.
        await(() -> detail.findViewById(R.id.activity_booking_detail_scroll).isShown());
        detail.findViewById(R.id.title_bar_right_text).performClick();
        PolicyActivity policy = next(detail, PolicyActivity.class);
        WebView page = policy.findViewById(R.id.policy_web_view);
        // The policy is rendered as HTML data, so the page is ready once loadDataWithBaseURL has
        // been called.
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        return policy;
    }

    private static String page(Activity activity, int id) {
        // Reads the last HTML string given to the WebView; if nothing has been loaded yet this
        // throws, so callers wait first.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** Submits the reschedule; then the screen has finished or shows why not. */
    private static void submit(Activity screen) {
        // Clearing recorded dialogs means the wait below sees only a dialog raised by this submit,
        // not an earlier one.
        ShadowDialog.reset();
        screen.findViewById(R.id.reschedule_final_btn_submit).performClick();
        // Ends on either outcome: an AlertDialog for a refusal, or the screen finishing on
        // success.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog || screen.isFinishing());
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void riderMovesABookingToAnotherDayAndStop() {
        logIn("rider@galvalix.test", "rider123");
        Store.Sale sale = sale(700001);
        PolicyActivity policy = policyOf("700001");
        assertTrue(page(policy, R.id.policy_web_view).contains("Free of charge until"));
        policy.findViewById(R.id.policy_btn_continue).performClick();
        RescheduleActivity reschedule = next(policy, RescheduleActivity.class);
        reschedule.findViewById(R.id.reschedule_btn_search).performClick();
        // Searching other buses passes the current operator under old_Operate, puts BookInfo into
        // reschedule mode with the booking's departure city, and sets vendor id 21 in AppStack.
        assertEquals("Galva", shadowOf(reschedule).getNextStartedActivity().getStringExtra("old_Operate"));
        assertTrue(BookInfo.getInstance().isReschedule());
        assertEquals("New York", BookInfo.getInstance().getDeparture());
        assertEquals("21", AppStack.getInstance().getVendorID());
        // The new day is four days ahead, and the summary below expects nothing to pay or refund
        // for it.
        LocalDate day = LocalDate.now().plusDays(4);
        reschedule.findViewById(R.id.reschedule_tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based, while LocalDate's are 1-based.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        reschedule.findViewById(R.id.reschedule_tv_departure).performClick();
        Intent map = shadowOf(reschedule).getNextStartedActivity();
        assertEquals(DepartureMapActivity.class.getName(), map.getComponent().getClassName());
        // The stop picker's answer is delivered by hand, with result code 2576 and the chosen stop
        // text under NEW_MAP_DEPARTURE_SELECT, and the form shows that text as given.
        shadowOf(reschedule).receiveResult(map, 2576, new Intent().putExtra(DepartureMapActivity.NEW_MAP_DEPARTURE_SELECT, "08:30 Chinatown Canal St"));
        assertEquals("08:30 Chinatown Canal St", ((TextView) reschedule.findViewById(R.id.reschedule_tv_departure)).getText().toString());
        reschedule.findViewById(R.id.reschedule_btn_check).performClick();
        // Check asks the server for a quote and only then starts the final screen, hence the wait.
        await(() -> shadowOf(reschedule).peekNextStartedActivity() != null);

        RescheduleFinalSubmitActivity finish = next(reschedule, RescheduleFinalSubmitActivity.class);
        String summary = ((TextView) finish.findViewById(R.id.reschedule_final_tv_summary)).getText().toString();
        assertTrue(summary, summary.contains("To pay: $0.00 · Refund: $0.00"));
        submit(finish);
        // After success the stored sale has the chosen day, stop 100102 and status Rescheduled,
        // and the app returns to the main screen.
        assertEquals(day, sale.serviceDate());
        assertEquals(100102, sale.fromStop);
        assertEquals("Rescheduled", sale.status);
        assertEquals(MainFragmentActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherBusOfTheOperatorIsQuotedAndItsRefundNeedsTheCardsLastDigits() {
        logIn("rider@galvalix.test", "rider123");
        Store.Sale sale = sale(700005);
        RescheduleActivity reschedule = rescheduleOf("700005");
        BusSchedulesActivity list = otherBusesOf(reschedule);
        ListView rows = list.findViewById(R.id.activity_bus_schedules_lv);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is a map, and the one whose schedule_code is 1003 is clicked to open that
            // bus's detail.
            if ("1003".equals(((Map<?, ?>) rows.getAdapter().getItem(i)).get("schedule_code"))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        BusScheduleDetailActivity detail = next(list, BusScheduleDetailActivity.class);
        detail.findViewById(R.id.btSchedule1st).performClick();
        BookStepOneActivity one = next(detail, BookStepOneActivity.class);
        Button check = one.findViewById(R.id.step_one_btn_next);
        check.performClick();
        // Step one's button is pressed twice: the first press checks with the server and relabels
        // the button to continue, and the second goes on.
        await(() -> check.getText().toString().equals(one.getString(R.string.book_continue)));
        check.performClick();
        // Step one sends the chosen bus back to the reschedule screen as an intent, which is
        // delivered to onNewIntent by hand here.
        reschedule.onNewIntent(shadowOf(one).getNextStartedActivity());
        await(() -> shadowOf(reschedule).peekNextStartedActivity() != null);
        RescheduleFinalSubmitActivity finish = next(reschedule, RescheduleFinalSubmitActivity.class);
        ListView refunds = finish.findViewById(R.id.reschedule_final_lv_refunds);
        // Moving to this bus leaves one payment to refund, of $16.00, and its row asks for the
        // card's last digits.
        assertEquals(1, refunds.getAdapter().getCount());
        android.view.View row = refunds.getAdapter().getView(0, null, refunds);
        assertTrue(((TextView) row.findViewById(R.id.ref_transaction_tv_refund_amount)).getText().toString().contains("$16.00"));
        EditText digits = row.findViewById(R.id.ref_transaction_cet_card_last_digits);
        digits.setText("9999");
        // Building the row again checks that the typed digits are kept in the adapter's data and
        // not only in the first EditText.
        android.view.View again = refunds.getAdapter().getView(0, null, refunds);   // the row shown again, as after scrolling
        assertEquals("9999", ((TextView) again.findViewById(R.id.ref_transaction_cet_card_last_digits)).getText().toString());
        // Wrong last digits are refused in a dialog and the sale stays on schedule 1008; typing
        // the expected digits into the same field and submitting again moves it to 1003.
        submit(finish);
        assertTrue(dialogMessage().contains("last digits"));
        assertEquals(1008, sale.scheduleId);
        digits.setText("1111");
        submit(finish);
        assertEquals(1003, sale.scheduleId);
    }

    @Test
    public void aRescheduledBookingsPassengersCannotBeDeletedOnStepOne() {
        logIn("rider@galvalix.test", "rider123");
        RescheduleActivity reschedule = rescheduleOf("700001");
        BusSchedulesActivity list = otherBusesOf(reschedule);
        ListView rows = list.findViewById(R.id.activity_bus_schedules_lv);
        // Any bus serves here, so the first row is taken.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        BusScheduleDetailActivity detail = next(list, BusScheduleDetailActivity.class);
        detail.findViewById(R.id.btSchedule1st).performClick();
        BookStepOneActivity one = next(detail, BookStepOneActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup passengers = one.findViewById(R.id.list_passengers);
        // A manual layout makes the container create its passenger rows, so their delete icons can
        // be found.
        passengers.layout(0, 0, 480, 4000);
        int rowsShown = 0;
        for (int i = 0; i < passengers.getChildCount(); i++) {
            android.view.View delete = passengers.getChildAt(i).findViewById(R.id.item_passenger_delete_iv);
            if (delete != null) {
                rowsShown++;
                assertEquals(android.view.View.INVISIBLE, delete.getVisibility());   // the booking's two passengers stay
            }
        }
        // Exactly two rows carry a delete icon, and both icons are hidden; rows without the icon
        // are not counted.
        assertEquals(2, rowsShown);
    }

    @Test
    public void feeInsideTwoDaysIsChargedAndAnUnpaidChargeStopsTheMove() {
        logIn("driver@galvalix.test", "driver123");
        Store.Sale sale = sale(700007);
        PolicyActivity policy = policyOf("700007");
        // Booking 700007 is opened under the driver account, and its policy quotes a $5.00 fee for
        // its one ticket.
        assertTrue(page(policy, R.id.policy_web_view).contains("then $5.00 for 1 ticket(s)"));
        policy.findViewById(R.id.policy_btn_continue).performClick();
        RescheduleActivity reschedule = next(policy, RescheduleActivity.class);
        reschedule.findViewById(R.id.reschedule_tv_departure).performClick();
        // Feeds back the product's first departure stop as the picker's answer, with the same
        // result code as the rider's test.
        shadowOf(reschedule).receiveResult(shadowOf(reschedule).getNextStartedActivity(), 2576, new Intent().putExtra(
                DepartureMapActivity.NEW_MAP_DEPARTURE_SELECT, AppStack.getInstance().getSaleEntry().getProduct().getDepartStops().get(0).getOptionValue()));
        reschedule.findViewById(R.id.reschedule_btn_check).performClick();
        await(() -> shadowOf(reschedule).peekNextStartedActivity() != null);

        RescheduleFinalSubmitActivity finish = next(reschedule, RescheduleFinalSubmitActivity.class);
        assertTrue(((TextView) finish.findViewById(R.id.reschedule_final_tv_summary)).getText().toString().contains("Fee: $5.00\nTo pay: $5.00"));
        // With chargesPaid false the fee charge is refused, shown in a dialog, and the sale stays
        // Booked; after setting it true and submitting again the sale is Rescheduled with the
        // $5.00 fee stored.
        submit(finish);
        assertTrue(dialogMessage().contains("was not accepted"));
        assertEquals("Booked", sale.status);
        server.store.chargesPaid = true;
        submit(finish);
        assertEquals("Rescheduled", sale.status);
        assertEquals(5.0, sale.fees, 0);
    }

    @Test
    public void checkedInBookingCanNotBeRescheduled() {
        logIn("rider@galvalix.test", "rider123");
        PolicyActivity policy = policyOf("700003");
        // When a passenger has already checked in, the policy page explains the refusal and
        // Continue is disabled.
        assertTrue(page(policy, R.id.policy_web_view).contains("A passenger has already checked in."));
        assertFalse(policy.findViewById(R.id.policy_btn_continue).isEnabled());
    }

    @Test
    public void ticketPolicyOfTheOperatorAndOfGalvaLix() {
        logIn("rider@galvalix.test", "rider123");
        PolicyActivity policy = policyOf("700002");
        policy.findViewById(R.id.policy_btn_ticket_policy).performClick();
        // From a booking's policy, the ticket-policy screen shows the operator's own text; opened
        // with no vendorId it shows the platform's policy, and an unknown vendorId gets an error
        // dialog.
        TicketPolicyActivity vendor = next(policy, TicketPolicyActivity.class);
        await(() -> shadowOf((WebView) vendor.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(vendor, R.id.webView).startsWith("<h3>Galva Coach</h3><p>Please be at the stop"));
        TicketPolicyActivity own = open(TicketPolicyActivity.class, new Intent(app, TicketPolicyActivity.class));
        await(() -> shadowOf((WebView) own.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(own, R.id.webView).contains("<h3>GalvaLix</h3>") && page(own, R.id.webView).contains("cannot be rescheduled"));
        TicketPolicyActivity unknown = open(TicketPolicyActivity.class, new Intent(app, TicketPolicyActivity.class).putExtra("vendorId", "99"));
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("No ticket policy for vendor 99.", dialogMessage());
        // The page is never loaded for the unknown vendor, so the last loaded data stays null.
        assertTrue(shadowOf((WebView) unknown.findViewById(R.id.webView)).getLastLoadDataWithBaseURL() == null);
    }
}
