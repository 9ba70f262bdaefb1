/*
 * Drives the bus schedule list and schedule detail screens under Robolectric against the test
 * server from ServerTestCase, asserting what each screen shows and which screen it starts next.
 * The search lives in the BookInfo singleton: search fills it before the list opens, and
 * resetBooking clears it before each test. Tests chain small helpers: list waits for rows, tap
 * clicks a row by schedule_code and reports the started screen, returnList walks outbound detail
 * to the return list, and evening applies the filter screen's result. A null from tap means the
 * app refused the row, which the return-leg test reads next to a toast or dialog.
 */
package com.galvalix.mvp.schedulesList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.ServerTestCase;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.BusScheduleDetailActivity;
import com.galvalix.main.BusStatusInfoActivity;
import com.galvalix.main.FeaturesInfoActivity;
import com.galvalix.main.FillPageActivity;
import com.galvalix.main.R;
import com.galvalix.main.SearchBusFilterWebViewActivity;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.SearchDataHelper;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J13 and J14: the schedule list of a search and a schedule's details, with the rules of the
 * return leg and of the ticket type.
 */
public class BusSchedulesTest extends ServerTestCase {
    /**
     * TemporalAdjusters.next skips today, so this is 1 to 7 days ahead; it is fixed once when the
     * class loads.
     */
    private static final LocalDate FRIDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.FRIDAY));

    @Before
    public void resetBooking() {
        // Without this, a previous test's route, dates, round-trip flag and chosen schedules would
        // carry into the next search.
        BookInfo.destroy();
    }

    /** The schedule list of a search as the search tabs set it up. */
    private BusSchedulesActivity search(String from, String to, LocalDate go, LocalDate back) {
        BookInfo book = BookInfo.getInstance();
        book.setDeparture(from);
        book.setArrival(to);
        book.setDepartureDate(go.toString());
        // A one-way search still gets a return date, two days after departure.
        book.setReturnDate(back == null ? go.plusDays(2).toString() : back.toString());
        book.setRoundTrip(back != null);
        book.setDepartSchedule(true);
        book.setPageUrl("");
        // An intent with no extras, unlike the web-link test, which passes isWebView and pageUrl.
        return list(new Intent());
    }

    private BusSchedulesActivity list(Intent intent) {
        BusSchedulesActivity list = open(BusSchedulesActivity.class, intent);
        // The second wait means list returns only once at least one row exists, so it suits only
        // searches that yield schedules.
        await(() -> list.listView.getVisibility() == View.VISIBLE || list.listView.getAdapter().getCount() > 0);
        await(() -> list.listView.getAdapter().getCount() > 0);
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> row(BusSchedulesActivity list, int position) {
        // Rows are maps keyed by field names such as schedule_code, price, realPrice and next_day.
        return (Map<String, Object>) list.listView.getAdapter().getItem(position);
    }

    /** Taps the row of the schedule; returns the screen it opened. */
    private static Intent tap(BusSchedulesActivity list, String scheduleCode) {
        ListView view = list.listView;
        // Every row whose code matches is clicked; with no match nothing is clicked.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (scheduleCode.equals(row(list, i).get("schedule_code"))) {
                // The row view is built fresh with getView so performItemClick has a view to
                // report.
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
            }
        }
        // Runs posted work such as toasts, dialogs and activity starts before the started screen
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the click started no screen, which the tests read as the app refusing the row.
        return shadowOf(list).getNextStartedActivity();
    }

    /** Chooses the outbound schedule and goes on to the return schedules. */
    private BusSchedulesActivity returnList(String from, String to, LocalDate day, String goCode) {
        // Passing day as both dates makes a round trip on a single day.
        BusScheduleDetailActivity detail = open(BusScheduleDetailActivity.class, tap(search(from, to, day, day), goCode));
        // On a round trip's outbound detail the direct booking button is hidden, leaving only the
        // return choice.
        assertEquals(View.GONE, detail.findViewById(R.id.btSchedule1st).getVisibility());
        detail.findViewById(R.id.btnChoose_returning_schedule).performClick();
        return list(shadowOf(detail).getNextStartedActivity());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one was dismissed.
        return dialog == null || !dialog.isShowing() ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void scheduleListShowsTheDaysSchedulesWithDynamicPricesAndFilters() throws Exception {
        BusSchedulesActivity list = search("New York", "Washington", FRIDAY, null);
        assertEquals("New York to Washington", text(list, R.id.title_bar_title));
        assertEquals(2, list.listView.getAdapter().getCount());
        assertEquals("07:30AM", row(list, 0).get("departure_time"));
        assertEquals("$19.00", row(list, 0).get("price"));
        // The expected dynamic price is the base 39 times 1.25 when departure is at most 2 days
        // away, else 1.10; at 5 days that is 39 × 1.10 = 42.90, at 2 days 48.75.
        long days = ChronoUnit.DAYS.between(LocalDate.now(), FRIDAY);
        // realPrice fills in after the rows appear, once the dynamic prices arrive.
        await(() -> row(list, 1).get("realPrice") != null);
        assertEquals(String.format(Locale.US, "%.2f", 39 * (days <= 2 ? 1.25 : 1.10)), row(list, 1).get("realPrice"));
        assertEquals("1", row(list, 1).get("next_day"));
        // The search is recorded among recent routes; try-with-resources closes the DBHelper.
        try (DBHelper db = new DBHelper(app)) {
            assertTrue(new SearchDataHelper(db).getRecentlyBusRoute().containsKey("New York"));
        }
        evening(list);
        assertEquals(1, list.listView.getAdapter().getCount());
        assertEquals("1005", row(list, 0).get("schedule_code"));
        Intent detail = tap(list, "1005");
        assertEquals(BusScheduleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Union Station", detail.getStringExtra("arrival_place"));
        // The row's next_day string "1" reaches the detail screen as the int extra 1.
        assertEquals(1, detail.getIntExtra("next_day", 0));

        // The next day's schedules cannot be filtered before their own prices arrive (held back here).
        CountDownLatch prices = new CountDownLatch(1);
        // The handler blocks on the latch, so no dynamic prices reach the app inside the try.
        server.rest("/app/rest/bus/dynamic-prices", r -> {
            prices.await();
            return new JsonObject();
        });
        try {
            list.schedulesNextButton.performClick();
            await(() -> list.listView.getAdapter().getCount() == 2);
            list.findViewById(R.id.title_bar_right_image).performClick();
            // No filter screen opens while prices are pending.
            assertNull(shadowOf(list).getNextStartedActivity());
        } finally {
            // Releases the blocked handler before the server is stopped.
            prices.countDown();
            server.stop();
            // The blocking handler was registered on the old server, so later tests get a newly
            // started one on the default port.
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
    }

    @Test
    public void dayArrowsAndTheDatePickerSearchOtherDaysButNotThePast() {
        BusSchedulesActivity list = search("Boston", "New York", LocalDate.now(), null);
        // The current day is shown, so the previous-day arrow is disabled.
        assertFalse(list.schedulesPreButton.isClickable());
        HotelForm.getInstance().setBusHotel(true);   // the hotel of a bus + hotel search checks in on the day shown
        list.schedulesNextButton.performClick();
        // Cleared right away so only this one move is tested for the hotel date.
        HotelForm.getInstance().setBusHotel(false);
        assertTrue(list.schedulesPreButton.isClickable());
        assertEquals(LocalDate.now().plusDays(1).toString(), BookInfo.getInstance().getDepartureDate());
        assertEquals(LocalDate.now().plusDays(1).toString(), HotelForm.getInstance().getCheck_in());
        list.scheduleDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.updateDate(FRIDAY.getYear(), FRIDAY.getMonthValue() - 1, FRIDAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(FRIDAY.toString(), BookInfo.getInstance().getDepartureDate());
        // Confirming a date runs the search for that day, whose second row is 1008.
        await(() -> list.listView.getAdapter().getCount() == 2);
        assertEquals("1008", row(list, 1).get("schedule_code"));
    }

    @Test
    public void aWebSearchLinkListsItsSchedulesAndEditsTheSearch() {
        // The route and date reach the app only through this link's query parameters.
        String page = "http://127.0.0.1:8765/bus/search?departureCity=Boston&arrivalCity=New+York&departureDate=" + FRIDAY;
        BusSchedulesActivity list = list(new Intent().putExtra("isWebView", true).putExtra("pageUrl", page));
        assertEquals("Boston to New York", text(list, R.id.title_bar_title));
        // BookInfo was never filled by search here, so its departure date comes from the link.
        assertEquals(FRIDAY.toString(), BookInfo.getInstance().getDepartureDate());
        assertEquals(2, list.listView.getAdapter().getCount());
        list.findViewById(R.id.activity_bus_schedules_edit_ll).performClick();
        // The edit button opens the bus search form, prefilled with the link's departure city.
        FillPageActivity edit = open(FillPageActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(app.getString(R.string.findBusTickets), text(edit, R.id.tv_title));
        assertEquals("Boston", text(edit, R.id.ticket_tv_depart));
    }

    @Test
    public void returnLegMustStartAfterTheOutboundEndsAndSuitIt() {
        // The return list swaps the route: Washington to New York.
        BusSchedulesActivity back = returnList("New York", "Washington", FRIDAY, "1005");
        assertEquals("Washington to New York", text(back, R.id.title_bar_title));
        // 1004 is refused after outbound 1005, with a toast and no screen.
        assertNull(tap(back, "1004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please check departure time of your return trip."));

        back = returnList("New York", "Philadelphia", FRIDAY, "1009");
        // After outbound 1009 to Philadelphia, the same return row 1004 is refused with a dialog
        // instead.
        assertNull(tap(back, "1004"));
        assertTrue(dialogMessage().startsWith("Sorry! Liberty Express tickets cannot be combined"));

        back = returnList("New York", "Washington", FRIDAY, "1003");
        // After outbound 1003, 1004 is accepted and opens its detail.
        assertEquals(BusScheduleDetailActivity.class.getName(), tap(back, "1004").getComponent().getClassName());
        evening(back);
        assertNull(tap(back, "1006"));
        assertTrue(dialogMessage().startsWith("Sorry, you have Galva Coach ticket(s) with different stations"));
    }

    /** Keeps the evening schedules of the list, through its filter screen. */
    private void evening(BusSchedulesActivity list) {
        list.findViewById(R.id.title_bar_right_image).performClick();
        // The filter screen is started for a result, so its request intent is taken to reply to it
        // later.
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        // Robolectric also records the start among plain started activities; taking it here keeps
        // a later tap from returning the filter intent instead of the detail.
        shadowOf(list).getNextStartedActivity();
        SearchBusFilterWebViewActivity filter = open(SearchBusFilterWebViewActivity.class, request);
        ((RadioGroup) filter.findViewById(R.id.filter_periods)).check(R.id.filter_evening);
        filter.findViewById(R.id.title_bar_right_text).performClick();
        // Delivers the filter's result code and intent to the list, which applies the evening
        // filter.
        shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    @Test
    public void detailsChooseStationsAndTicketTypeThenGoOnToBooking() {
        // A one-way search, so the detail shows the booking button used at the end.
        BusScheduleDetailActivity detail = open(BusScheduleDetailActivity.class, tap(search("New York", "Boston", FRIDAY, null), "1001"));
        assertEquals("Galva Coach", text(detail, R.id.tv_bus_logo));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.si_iv_sheshi1).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_movies).getVisibility());
        assertEquals("4.0", detail.getIntent().getStringExtra("vendor_rating_value"));   // as the reviews summary, from its 7 reviews
        assertEquals("(7 reviews)", text(detail, R.id.reviews_number));
        assertEquals("$35.00", text(detail, R.id.tv_value_ticket_price));
        // The flexi price is $6.00 above the $35.00 value price, as the info screen states.
        assertEquals("$41.00", text(detail, R.id.tv_flexi_ticket_price));
        // The test keeps this Schedule object; the checks below see the activity's changes to it.
        Schedule schedule = (Schedule) detail.getIntent().getSerializableExtra("extra_schedule");
        // A new detail starts on the value ticket.
        assertEquals(BusScheduleDetailActivity.VALUE_TICKET, schedule.getSelectedPriceType());
        detail.findViewById(R.id.rl_flexi_ticket).performClick();
        assertEquals(BusScheduleDetailActivity.FLEXI_TICKET, schedule.getSelectedPriceType());
        detail.findViewById(R.id.ll_departure_place).performClick();
        AlertDialog stations = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, stations.getListView().getCount());
        // Chooses the second of the two stations.
        stations.getListView().performItemClick(null, 1, 1);
        assertEquals("Chinatown Canal St", text(detail, R.id.tv_departure_place));
        // The chosen departure combines the schedule's time with the chosen station name.
        assertEquals("08:30AM Chinatown Canal St", schedule.getSelectedDeparture());

        detail.findViewById(R.id.iv_flexi_ticket_info).performClick();
        BusStatusInfoActivity info = open(BusStatusInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_flexi_price).getVisibility());
        assertTrue(text(info, R.id.tv_flexi_price).endsWith("for $6.00 more than a Value Ticket."));
        detail.findViewById(R.id.ll_features).performClick();
        FeaturesInfoActivity features = open(FeaturesInfoActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(View.VISIBLE, features.findViewById(R.id.rl_sheshi1).getVisibility());
        assertEquals(View.GONE, features.findViewById(R.id.ll_movies).getVisibility());
        assertEquals(View.VISIBLE, features.findViewById(R.id.ll_flexi_ticket_available).getVisibility());

        detail.findViewById(R.id.btSchedule1st).performClick();
        // The booking screen is named as a string rather than by class.
        assertEquals("com.galvalix.main.BookStepOneActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Booking stores the chosen schedule, with its ticket type and station, as the outbound
        // schedule.
        assertEquals(schedule, BookInfo.getInstance().getGoSchedules());
    }
}
