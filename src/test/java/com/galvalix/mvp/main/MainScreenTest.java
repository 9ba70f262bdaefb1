/*
 * Checks what MainFragmentActivity does as it opens against the stub server. The tests cover
 * resending a driver's queued stop times, registering the device, switching account from a
 * handed-over "user_secret" extra, tabs after a login that arrives while the screen is stopped,
 * the tab contents and the update prompt. openAndClose runs a check while the activity is alive
 * and always destroys it afterwards. The stop-time queue lives in preferences under
 * "BusStatusTime"; each test seeds it through GalvalixPrefUtils before the screen opens, and two
 * tests open the screen twice to see what a later start does with the entries.
 */
package com.galvalix.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import android.widget.TextView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.tools.AppManager;
import com.galvalix.common.tools.UUIDManager;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.main.R;
import com.galvalix.tools.GalvalixPrefUtils;
import com.galvalix.webservice.UpdateBusStatusTime;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2: what the main screen does when it opens.
 */
public class MainScreenTest extends ServerTestCase {

    private void openAndClose(Runnable check) {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            check.run();
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Builds a today's arrival for schedule 1001 at 08:05; success says whether the entry already
     * reached the server.
     */
    private static UpdateBusStatusTime stopTime(int stopId, boolean success) {
        UpdateBusStatusTime time = new UpdateBusStatusTime();
        time.setScheduleId(1001);
        time.setStopId(stopId);
        time.setServiceDate(LocalDate.now().toString());
        time.setDateTime(LocalDate.now() + " 08:05:00");
        time.setArrival(true);
        time.setSuccess(success);
        return time;
    }

    @Test
    public void queuedStopTimesOfADriverAreSentAgainAndThenDropped() {
        logIn("driver@galvalix.test", "driver123");
        List<UpdateBusStatusTime> queue = new ArrayList<>();
        queue.add(stopTime(100102, false));
        queue.add(stopTime(100101, true));
        for (UpdateBusStatusTime time : queue) {
            // Each queued update carries the session cookie from this login as its access token.
            time.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string());
        }
        GalvalixPrefUtils.setDataList(app, "BusStatusTime", queue);
        openAndClose(() -> await(() -> GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess()));
        List<UpdateBusStatusTime> stored = GalvalixPrefUtils.getDataList(app, "BusStatusTime");
        assertEquals(1, stored.size());
        assertEquals(100102, stored.get(0).getStopId());
        assertNotNull(server.store.stopTimes(1001, LocalDate.now()).get(100102)[0]);
        openAndClose(() -> assertTrue(GalvalixPrefUtils.getDataList(app, "BusStatusTime").isEmpty()));
    }

    @Test
    public void aResentArrivalLeavesTheStopsUnsentDepartureQueued() throws IOException {
        logIn("driver@galvalix.test", "driver123");
        List<UpdateBusStatusTime> queue = new ArrayList<>();
        queue.add(stopTime(100102, false));
        queue.add(stopTime(100102, false));
        queue.get(1).setArrival(false);
        GalvalixPrefUtils.setDataList(app, "BusStatusTime", queue);
        // The departure's resend is cut off on the way; the arrival's goes through.
        server.rest("/app/rest/api-bus-status/update-bus-status-time", r -> {
            if (!r.bool("isArrival")) throw new AssertionError("connection lost");
            return new JsonObject();
        });
        try {
            openAndClose(() -> await(() -> GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess()));
            assertFalse(GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(1).isSuccess());
        } finally {
            server.stop();
            // Starts a new server on the default port and stores it back in the field, so later
            // tests get the normal handlers.
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
    }

    @Test
    public void riderQueueIsLeftAlone() {
        logIn("rider@galvalix.test", "rider123");
        List<UpdateBusStatusTime> queue = new ArrayList<>();
        queue.add(stopTime(100103, false));
        GalvalixPrefUtils.setDataList(app, "BusStatusTime", queue);
        openAndClose(() -> {
            await(() -> server.store.devices.containsKey(UUIDManager.getUUID()));
            assertEquals(Integer.valueOf(101), server.store.devices.get(UUIDManager.getUUID()).userId);
        });
        assertFalse(GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess());
    }

    /**
     * Matches only an AlertDialog whose message starts with the switch question; any other dialog,
     * or one with no message view, gives false.
     */
    private static boolean asksToSwitch(Dialog d) {
        TextView message = d instanceof AlertDialog ? d.findViewById(android.R.id.message) : null;
        return message != null && message.getText().toString().startsWith("You currently log into a different account");
    }

    @Test
    public void handedOverUserSecretSwitchesAccountAfterAsking() {
        logIn("rider@galvalix.test", "rider123");
        // The "user_secret" extra hands over another account, user 103.
        Intent intent = new Intent(app, MainFragmentActivity.class).putExtra("user_secret", "103");
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
        try {
            await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(MainScreenTest::asksToSwitch));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(MainScreenTest::asksToSwitch).findFirst().get();
            // In this dialog the negative button is the one that goes ahead with the switch.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            await(() -> "103".equals(GalvaLixLoginInfo.getInstance().getUserId()));
            assertTrue(GalvaLixLoginInfo.getInstance().getIs_bus_driver());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void loggingInWhileTheMainScreenIsBehindPutsUpTheRolesTabs() {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            // Stopping the screen first means the LoginEvent is posted while it is in the
            // background.
            controller.pause().stop();
            logIn("vendor@galvalix.test", "vendor123");
            EventBus.getDefault().post(new LoginEvent(1));
            controller.start().resume();
            LinearLayout tabs = controller.get().findViewById(R.id.main_tab_bar);
            // After resuming, the tab bar is rebuilt for the vendor's role, whose last tab is the
            // booking report.
            assertEquals(app.getString(R.string.booking_report), ((TextView) tabs.getChildAt(tabs.getChildCount() - 1)).getText().toString());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aLoginReplyBeforeTheSearchTabShowsItsFirstPageDoesNotCloseTheApp() {
        // The activity is not made visible yet, so the search tab's view has no window yet and the
        // listener below fires once visible() is called.
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).create().start().resume();
        try {
            View search = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
            search.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // The reply is handled before the page the search tab posted when it was made.
                    new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> EventBus.getDefault().post(new LoginEvent(1)));
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            // Attaching the window triggers the listener, which puts the login event ahead of the
            // search tab's first page in the queue.
            controller.visible();
            shadowOf(Looper.getMainLooper()).idle();
            // The bus tab still being selected shows that the screen handled the early event and
            // stayed open.
            assertTrue(controller.get().findViewById(R.id.tab_btn_bus).isSelected());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void searchLiveHelpAndExploreAreTabsOfTheMainScreen() {
        openAndClose(() -> {
            MainFragmentActivity main = (MainFragmentActivity) AppManager.getInstance().getCurrentActivity();
            LinearLayout tabs = main.findViewById(R.id.main_tab_bar);
            assertEquals(app.getString(R.string.search_title), ((TextView) tabs.getChildAt(0)).getText().toString());
            // Live help is the second-to-last tab and explore is the last, so both indices come
            // from the child count.
            int liveHelp = tabs.getChildCount() - 2;
            assertEquals(app.getString(R.string.live_help), ((TextView) tabs.getChildAt(liveHelp)).getText().toString());
            tabs.getChildAt(liveHelp).performClick();
            WebView chat = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.web_view);
            // The chat page is loaded from the stub server.
            assertEquals("http://127.0.0.1:8765/chat/live-busline.html", shadowOf(chat).getLastLoadedUrl());
            tabs.getChildAt(liveHelp + 1).performClick();
            WebView explore = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView().findViewById(R.id.web_view);
            assertTrue(explore.isShown());
            assertEquals("http://127.0.0.1:8765", shadowOf(explore).getLastLoadedUrl());
        });
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() {
        // The store is shared with other tests, so the original version is saved here and put back
        // in the finally block.
        String latest = server.store.settings.latestAppVersion;
        server.store.settings.latestAppVersion = "3.2.0";
        try {
            openAndClose(() -> {
                await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertEquals(app.getString(R.string.new_version_info), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            });
        } finally {
            server.store.settings.latestAppVersion = latest;
        }
    }
}
