/*
 * Drives a driver's tabs on the main screen against the server's schedules. onDriverTab logs in as
 * the driver, opens the main screen, clicks the tab with the given title and closes the screen
 * after the check; shown looks up views only inside visible fragments, so lookups hit the tab on
 * screen. withoutAssignments takes the driver off every schedule and restores the saved ids in
 * finally, so the shared store is put back even when a check fails. Expected row counts and
 * positions depend on whether the date is a weekday.
 */
package com.galvalix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BusWebViewActivity;
import com.galvalix.main.R;
import com.galvalix.mvp.driverLocation.DriverLocationMapActivity;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.stubserver.Store;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J45–J47: a driver's tabs on the main screen: today's assignment, the schedules by date and the
 * web schedule list.
 */
public class DriverSchedulesTest extends ServerTestCase {

    /** Opens the main screen as the driver, shows the tab of that title and closes the screen after. */
    private void onDriverTab(String title, Consumer<MainFragmentActivity> check) {
        logIn("driver@galvalix.test", "driver123");
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            MainFragmentActivity main = controller.get();
            LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
            for (int i = 0; i < tabs.getChildCount(); i++) {
                // Each tab with that title is clicked; an unknown title clicks none and the check
                // runs on the default tab.
                if (title.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                    tabs.getChildAt(i).performClick();
                }
            }
            check.accept(main);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    private static <T extends View> T shown(MainFragmentActivity main, int id) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            // isVisible requires the fragment to be added, not hidden and attached, so hidden tabs
            // holding the same id are skipped.
            if (f.isVisible() && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no view " + id + " on the shown tab");
    }

    /** The dialog showing other than the loading one (which may have come up after it). */
    private static Dialog alert() {
        // Loading dialogs are skipped because one may have come up after the alert and would
        // otherwise be returned instead.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!(d instanceof ProgressDialog) && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Children exist only after measure and layout, and doing it on each call re-binds rows
        // after data changes; row is a child index, the same as the adapter position while nothing
        // is scrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Runs the check with the driver taken off every schedule. */
    private void withoutAssignments(Runnable check) {
        // Keyed by the schedule objects, since their driver ids are changed in place.
        Map<Store.Schedule, Integer> drivers = new HashMap<>();
        for (Store.Schedule s : server.store.schedules) {
            drivers.put(s, s.driverId);
            s.driverId = null;
        }
        try {
            check.run();
        } finally {
            drivers.forEach((s, id) -> s.driverId = id);
        }
    }

    @Test
    public void todaysAssignmentsAreOfferedToChooseFrom() {
        onDriverTab("Map", main -> {
            await(() -> alert() != null);
            RecyclerView list = alert().findViewById(R.id.rv_schedule_driver_info);
            // Day-of-week values run from 1 for Monday to 7 for Sunday, so up to 5 is a weekday;
            // the test expects six assignments on weekdays and four at weekends, with the Boston
            // one at row 2 or row 1.
            boolean weekday = LocalDate.now().getDayOfWeek().getValue() <= 5;
            assertEquals(weekday ? 6 : 4, list.getAdapter().getItemCount());
            int row = weekday ? 2 : 1;
            assertEquals("New York -> Boston", rowText(list, row, R.id.tv_bus_route_name));
            assertEquals(LocalDate.now() + " 08:00", rowText(list, row, R.id.tv_schedule_time));
        });
    }

    @Test
    public void aSingleAssignmentOpensItsMapAtOnce() {
        withoutAssignments(() -> {
            // With only schedule 1001 given to driver 103, the Map tab skips the chooser and
            // starts the map for it with today's date.
            server.store.schedule(1001).driverId = 103;
            onDriverTab("Map", main -> {
                await(() -> shadowOf(main).peekNextStartedActivity() != null);
                Intent map = shadowOf(main).getNextStartedActivity();
                assertEquals(DriverLocationMapActivity.class.getName(), map.getComponent().getClassName());
                assertEquals(1001, map.getIntExtra("scheduleID", 0));
                assertEquals(LocalDate.now().toString(), map.getStringExtra("searchDataTime"));
            });
        });
    }

    @Test
    public void withoutAssignmentTodayTheDriverIsSentToHisSchedules() {
        withoutAssignments(() -> onDriverTab("Map", main -> {
            await(() -> alert() != null);
            AlertDialog dialog = (AlertDialog) alert();
            assertEquals("No schedule assigned for today.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Confirming the dialog moves to the schedules tab, which shows its no-schedule text
            // and hides the see-detail button.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown(main, R.id.schedules_date).isShown());
            await(() -> shown(main, R.id.tv_noschedule).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, shown(main, R.id.tv_myschedule_seeDetail).getVisibility());
        }));
    }

    @Test
    public void schedulesOfADayOpenTheChosenOnesBookingSummary() {
        onDriverTab("My Schedules", main -> {
            RecyclerView list = shown(main, R.id.rv_schedule_driver_info);
            await(() -> list.getAdapter() != null);
            LocalDate date = LocalDate.now();
            assertEquals(date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), ((TextView) shown(main, R.id.schedules_date)).getText().toString());
            shown(main, R.id.tv_myschedule_seeDetail).performClick();
            // Asking for detail with no row checked only shows a toast.
            assertEquals("You need to choose a schedule!", ShadowToast.getTextOfLatestToast());

            shown(main, R.id.ib_check_angle_right).performClick();
            date = date.plusDays(1);
            assertEquals(date.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), ((TextView) shown(main, R.id.schedules_date)).getText().toString());
            RecyclerView.Adapter<?> first = list.getAdapter();
            // The next day's reply replaces the adapter, so the wait is for a different adapter
            // rather than any adapter.
            await(() -> list.getAdapter() != first);
            boolean weekday = date.getDayOfWeek().getValue() <= 5;
            assertEquals(weekday ? 6 : 4, list.getAdapter().getItemCount());
            int row = weekday ? 1 : 0;
            assertEquals("New York -> Washington", rowText(list, row, R.id.tv_bus_route_name));
            assertEquals("07:30 am", rowText(list, row, R.id.tv_schedule_time));
            list.getChildAt(row).performClick();
            // Laid out again so the clicked row is re-bound and its check box shows the new state.
            rowText(list, row, R.id.tv_bus_route_name);
            assertTrue(((CheckBox) list.getChildAt(row).findViewById(R.id.iv_check)).isChecked());
            shown(main, R.id.tv_myschedule_seeDetail).performClick();
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(BusWebViewActivity.class.getName(), detail.getComponent().getClassName());
            // The link carries the chosen schedule 1003 and the new date.
            assertEquals("http://127.0.0.1:8765/app/member/stop-schedule/app-booking-summary-page?scheduleId=1003&departureDateStr="
                    + date + "#currentStop", detail.getStringExtra("urlKey"));
        });
    }

    @Test
    public void aDayWithoutSchedulesSaysSo() {
        withoutAssignments(() -> onDriverTab("My Schedules", main -> {
            await(() -> shown(main, R.id.tv_noschedule).getVisibility() == View.VISIBLE);
            assertFalse(shown(main, R.id.rv_schedule_driver_info).isShown());
        }));
    }

    @Test
    public void driverTabsTakenDownWhileTheirRequestsAreOutIgnoreTheReplies() throws Exception {
        try {
            onDriverTab("My Schedules", main -> {
                // With the server stopped the Map tab's request fails; both schedule fragments are
                // removed before the replies arrive, and waiting until OkHttp has no running calls
                // and then idling delivers those late callbacks to the removed fragments.
                server.stop();
                LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
                // The Map tab, third from the end of the bar.
                tabs.getChildAt(tabs.getChildCount() - 3).performClick();   // "Map", whose request fails
                FragmentTransaction remove = main.getSupportFragmentManager().beginTransaction();
                main.getSupportFragmentManager().getFragments().stream()
                        .filter(f -> f instanceof MyScheduleFra || f instanceof MyScheduleListFra).forEach(remove::remove);
                remove.commitNow();
                await(() -> OkHttpManager.getInstance().getClient().dispatcher().runningCallsCount() == 0);
                shadowOf(Looper.getMainLooper()).idle();
            });
        } finally {
            // Puts a running server back on the default port whatever the check's outcome, since
            // the check stopped it.
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
    }

    @Test
    public void scheduleListPageShowsTheDriversWeek() throws Exception {
        onDriverTab("Schedule List", main -> {
            WebView page = shown(main, R.id.web_view);
            assertEquals("http://127.0.0.1:8765/app/member/bus-tracking/driver-schedule-list", shadowOf(page).getLastLoadedUrl());
        });
        // Fetched again with the driver's session cookie to check the page itself; the route arrow
        // is HTML-escaped in it.
        String html = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8765/app/member/bus-tracking/driver-schedule-list")
                .header("Cookie", "cookie_string=" + GalvaLixLoginInfo.getInstance().getCookie_string()).build()).execute().body().string();
        assertTrue(html.contains("<li><a href=\"/app/member/stop-schedule/app-booking-summary-page?scheduleId=1001&departureDateStr=" + LocalDate.now() + "\">08:00 New York -&gt; Boston</a></li>"));
    }
}
