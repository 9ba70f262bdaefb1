/*
 * Drives the bookings tab against the test server. One test opens it from the main screen's tab
 * bar as a logged-in rider and checks the upcoming order codes, then the past ones, then the past
 * ones for a wider period. The other test starts logged out and checks the login prompt, then
 * posts login and logout events on the default EventBus and checks how the screen refreshes. Both
 * tests read the lists through orders(). Each test ends its activity's lifecycle in a finally
 * block, so a failed assertion does not leave the activity running.
 */
package com.galvalix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.entry.event.LogoutEvent;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.MyBookingActivity;
import com.galvalix.main.R;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.mvp.main.MainFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J23: the upcoming and past bookings of the My Bookings tab.
 */
public class MyBookingFraTest extends ServerTestCase {

    /** The order codes of the list shown in the container, one per order, in order. */
    public static String orders(View root, int container) {
        LinearLayout layout = root.findViewById(container);
        // Blocks until the container has a child. If the container is read earlier, getChildAt(0)
        // is null, the instanceof test fails, and an empty string comes back too soon.
        await(() -> layout.getChildCount() > 0);
        // Any first child that is not a ListView yields the empty string, which is the result the
        // no-bookings case waits for.
        if (!(layout.getChildAt(0) instanceof ListView)) {
            return "";
        }
        ListView list = (ListView) layout.getChildAt(0);
        StringBuilder codes = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so rows that are
            // not on screen are read too. Rows without an order id view are skipped.
            TextView id = list.getAdapter().getView(i, null, list).findViewById(R.id.order_tv_order_id);
            if (id != null) {
                // The "Order ID: " label is stripped, and each code is followed by a space that
                // the final trim removes; two rows give "GXA1B2C3 GXK2L3M4".
                codes.append(id.getText().toString().replace("Order ID: ", "")).append(' ');
            }
        }
        return codes.toString().trim();
    }

    @Test
    public void riderSeesUpcomingThenPastBookingsOfTheChosenPeriod() {
        logIn("rider@galvalix.test", "rider123");
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            MainFragmentActivity main = controller.get();
            LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
            // Matches the tab by its label text rather than its position, and clicks every tab
            // whose label matches.
            for (int i = 0; i < tabs.getChildCount(); i++) {
                if (((TextView) tabs.getChildAt(i)).getText().toString().equals(main.getString(R.string.my_bookings))) {
                    tabs.getChildAt(i).performClick();
                }
            }
            View root = main.findViewById(R.id.fragment_my_booking_linear);
            assertTrue(root.isShown());
            assertEquals("GXA1B2C3 GXK2L3M4", orders(root, R.id.mybooking_ll_upcoming));
            root.findViewById(R.id.mybooking_rb_past).performClick();
            assertEquals("GXD4E5F6", orders(root, R.id.mybooking_ll_past_list));
            ((Spinner) root.findViewById(R.id.last_days_spinner)).setSelection(2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            await(() -> orders(root, R.id.mybooking_ll_past_list).contains(" "));
            assertEquals("GXD4E5F6 GXG7H8J9", orders(root, R.id.mybooking_ll_past_list));
        } finally {
            // Runs even when an assertion fails, so the next test starts without this activity
            // alive.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void loggedOutPromptLogsInAndLoginAndLogoutRefresh() {
        // Nobody is logged in at this point, so the screen must show its login prompt.
        ActivityController<MyBookingActivity> controller = Robolectric.buildActivity(MyBookingActivity.class).setup();
        try {
            MyBookingActivity activity = controller.get();
            View prompt = activity.findViewById(R.id.fl_login);
            assertEquals(View.VISIBLE, prompt.getVisibility());
            activity.findViewById(R.id.tv_login).performClick();
            // The click is checked only through the intent it started; LogInActivity itself is
            // never run.
            assertEquals(LogInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // The session is set directly, and the posted LoginEvent is what makes the screen hide
            // the prompt and load the orders.
            logIn("rider@galvalix.test", "rider123");
            EventBus.getDefault().post(new LoginEvent(1));
            assertEquals(View.GONE, prompt.getVisibility());
            View root = activity.findViewById(R.id.fragment_my_booking_linear);
            assertEquals("GXA1B2C3 GXK2L3M4", orders(root, R.id.mybooking_ll_upcoming));
            root.findViewById(R.id.mybooking_rb_past).performClick();
            assertEquals("GXD4E5F6", orders(root, R.id.mybooking_ll_past_list));
            root.findViewById(R.id.mybooking_rb_upcoming).performClick();
            // Logging out needs both the singleton call and the event; the event alone is what
            // brings the prompt back.
            GalvaLixLoginInfo.getInstance().logOut();
            EventBus.getDefault().post(new LogoutEvent());
            assertEquals(View.VISIBLE, prompt.getVisibility());
            // The next user, who has no bookings, does not see the last one's past bookings.
            logIn("vendor@galvalix.test", "vendor123");
            EventBus.getDefault().post(new LoginEvent(1));
            root.findViewById(R.id.mybooking_rb_past).performClick();
            // The second user has no orders, so the past list must become empty rather than keep
            // the previous user's rows.
            await(() -> orders(root, R.id.mybooking_ll_past_list).isEmpty());
            controller.recreate();
            // After recreation, exactly one MyBookingFra may be in the fragment manager; a
            // restored fragment plus a newly added one would count two.
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyBookingFra).count());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
