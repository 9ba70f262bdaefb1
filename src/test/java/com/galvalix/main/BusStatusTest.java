/*
 * Robolectric tests that drive the bus-status screens against the stub server held in `server`.
 * The flow runs from the track search, through the result list and the stop timeline, to the route
 * map and the driver-call dialog, plus the departure and arrival stop maps. Helpers build each
 * screen's intent, open it and wait until its adapter or map has loaded. Stop events and bus
 * positions go into `server.store` before a screen is opened, and `bookStops` sets the booking in
 * `AppStack` that the stop maps read. Tests that stop the server restart it in a `finally` block,
 * so later tests still have one on the default port.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.mvp.login.LogInActivity;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.websocket.UploadBusStatusLocation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * J31 to J34: tracking a bus by schedule id or cities, its live status timeline, the bus on the map
 * and calling its driver.
 */
public class BusStatusTest extends ServerTestCase {
    /** A Monday: schedules 1005 and 1006 (weekends and Fridays) do not run. */
    private static final String MONDAY = "2030-01-07";

    /**
     * Runs after each test and empties the two store maps that tests write, so a departure
     * recorded or a position uploaded in one test cannot make another test's bus look delayed or
     * already moving.
     */
    @After
    public void close() {
        server.store.busStatus.clear();
        server.store.busPositions.clear();
    }

    /**
     * Casts whatever view has this id to `TextView`, so the id must name a text view inside
     * `root`; a missing id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so views outside the content area, such as the title bar, are
     * found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Builds the same extras the track screen sends. `KEY_SEARCHBYID` is true only when an id is
     * given, so a null id with two city names makes it a city search. The wait ends on either
     * outcome, an empty-result view or at least one row, so callers can assert on both.
     */
    private TrackResultActivity results(String id, String date, String from, String to) {
        Intent intent = new Intent(app, TrackResultActivity.class).putExtra(TrackStatusActivity.KEY_TRACK_TIME, date)
                .putExtra(TrackStatusActivity.KEY_SEARCHBYID, id != null).putExtra(TrackStatusActivity.KEY_TRACK_ID, id)
                .putExtra(TrackStatusActivity.KEY_TRACK_DEPART, from).putExtra(TrackStatusActivity.KEY_TRACK_ARRIVAL, to);
        TrackResultActivity activity = open(TrackResultActivity.class, intent);
        await(() -> activity.findViewById(R.id.no_result).getVisibility() == View.VISIBLE || list(activity).getCount() > 0);
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listView);
    }

    /**
     * Passes a null convertView, so the adapter inflates and binds a fresh row; the ListView never
     * needs to be laid out.
     */
    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    /** Records a stop event of a schedule the way a driver's update does. */
    private void record(int scheduleId, LocalDate date, int stopId, boolean arrival, LocalDateTime at) {
        // Each stop maps to a two-slot array: slot 0 holds the arrival time and slot 1 the
        // departure time. `computeIfAbsent` keeps the other slot when both are recorded for one
        // stop. Times use the store's text form, e.g. 2030-01-07 08:20:00.
        server.store.stopTimes(scheduleId, date).computeIfAbsent(stopId, k -> new String[2])[arrival ? 0 : 1] =
                at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Opens the timeline directly with schedule 1001's id and name; only the date and product
     * vary. It waits until the first load has set an adapter.
     */
    private BusStatusDetailsActivity timeline(String date, int productId) {
        Intent intent = new Intent(app, BusStatusDetailsActivity.class).putExtra("searchDataTime", date)
                .putExtra("productId", productId).putExtra("productScheduleID", "1001").putExtra("productName", "New York - Boston")
                .putExtra("isBusStatus", true);
        BusStatusDetailsActivity activity = open(BusStatusDetailsActivity.class, intent);
        await(() -> stops(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView stops(Activity activity) {
        return activity.findViewById(R.id.rv_busstatus_detail);
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out. The 1000×5000
     * layout is tall enough for the four rows used here, so the holder lookup returns a view and
     * not null.
     */
    private static View stopRow(Activity activity, int position) {
        RecyclerView rv = stops(activity);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tracksAScheduleByIdAndOpensItsTimeline() {
        TrackStatusActivity track = open(TrackStatusActivity.class, new Intent(app, TrackStatusActivity.class));
        ((TextView) track.findViewById(R.id.track_schedule_id)).setText("1001");
        track.findViewById(R.id.track_search).performClick();
        Intent search = shadowOf(track).getNextStartedActivity();
        assertEquals(DateUtils.getCurrentDateString(), search.getStringExtra(TrackStatusActivity.KEY_TRACK_TIME));

        // Opens the result screen with the exact intent the search screen built, so the extras are
        // the app's own.
        TrackResultActivity result = open(TrackResultActivity.class, search);
        await(() -> list(result).getCount() > 0);
        View row = row(result, 0);
        assertEquals("New York - Boston", text(row, R.id.path));
        assertEquals("1001", text(row, R.id.schedule_id));
        // No event is recorded in this test, so the status falls back to the scheduled 08:00
        // departure from Midtown 34th St.
        assertEquals("On time: Scheduled to depart Midtown 34th St at 08:00 AM", text(row, R.id.check_status));
        assertEquals("Galva", text(row, R.id.bus_operator));
        row.findViewById(R.id.rel_track).performClick();
        Intent details = shadowOf(result).getNextStartedActivity();
        assertEquals(BusStatusDetailsActivity.class.getName(), details.getComponent().getClassName());
        // Product 11 is the id the other timeline tests pass for schedule 1001.
        assertEquals(11, details.getIntExtra("productId", 0));
    }

    @Test
    public void tracksByCitiesOnTheDaysTheBusesRun() {
        // Switching to the city tab commits a fragment transaction. Idling the main looper runs it
        // before the second fragment's view is read.
        TrackStatusActivity track = open(TrackStatusActivity.class, new Intent(app, TrackStatusActivity.class));
        track.findViewById(R.id.track_by_cities).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = track.getSupportFragmentManager().getFragments().get(1).getView();
        ((TextView) tab.findViewById(R.id.track_depart_city)).setText("New York");
        ((TextView) tab.findViewById(R.id.track_arrival_city)).setText("washington");
        tab.findViewById(R.id.track_search).performClick();
        Intent search = shadowOf(track).getNextStartedActivity();
        // The arrival city reaches the intent exactly as typed, lowercase included.
        assertEquals("washington", search.getStringExtra(TrackStatusActivity.KEY_TRACK_ARRIVAL));

        // Monday 2030-01-07 lists one bus. Saturday 2030-01-05 adds the night schedule that runs
        // only on weekends and Fridays, as the second row.
        assertEquals(1, list(results(null, MONDAY, "New York", "Washington")).getCount());
        TrackResultActivity saturday = results(null, "2030-01-05", "New York", "Washington");
        assertEquals(2, list(saturday).getCount());
        assertEquals("New York - Washington Night", text(row(saturday, 1), R.id.path));
    }

    @Test
    public void theWebTrackerOfTheSearchTabFindsTheSameBuses() throws IOException {
        // Fetches the tracker page with the app's own OkHttp client, using the same cities and
        // Saturday as the city search, so the web page and the app list can be compared.
        String url = ServerManager.getInstance().getBaseServer().getMainServer()
                + "/track-bus-status/?departure=New+York&arrival=Washington&date=2030-01-05";
        String page = OkHttpManager.getInstance().getClient()
                .newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The page names the night bus with its schedule in parentheses and puts the status word
        // in bold.
        assertTrue(page.contains("New York - Washington Night (1005)"));
        assertTrue(page.contains("<b>On time</b>: Scheduled to depart Midtown 34th St at 07:30 AM"));
    }

    @Test
    public void trackResultsTellNoResultLatenessAndExpiredSessions() {
        TrackStatusActivity track = open(TrackStatusActivity.class, new Intent(app, TrackStatusActivity.class));
        // An empty schedule id starts no activity and only shows a toast.
        track.findViewById(R.id.track_search).performClick();
        assertNull(shadowOf(track).getNextStartedActivity());
        await(() -> app.getString(R.string.track_enter_schedule_id).equals(ShadowToast.getTextOfLatestToast()));

        // An unknown schedule id ends with the empty-result view visible.
        assertEquals(View.VISIBLE, results("9999", MONDAY, null, null).findViewById(R.id.no_result).getVisibility());

        // Slot 1 is the departure, so this records Midtown 34th St leaving at 08:20 against its
        // 08:00 schedule. That is 20 minutes late, the figure the delay line shows.
        record(1001, LocalDate.parse(MONDAY), 100101, false, LocalDateTime.parse(MONDAY + "T08:20:00"));
        View row = row(results("1001", MONDAY, null, null), 0);
        assertEquals("Delayed: Departed Midtown 34th St at 08:20 AM", text(row, R.id.check_status));
        assertEquals("Running 20 minutes late", text(row, R.id.delay_reason));
        assertEquals(View.VISIBLE, row.findViewById(R.id.delay_reason).getVisibility());
        // Nothing is recorded for the next day, so this bus is on time. Rebinding the delayed row
        // for it checks that the adapter hides both reason views again, instead of keeping them
        // from the earlier binding.
        ListView onTime = list(results("1001", "2030-01-08", null, null));
        View reused = onTime.getAdapter().getView(0, row, onTime);   // the delayed row, recycled for a bus on time
        assertEquals(View.GONE, reused.findViewById(R.id.delay_reason).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.reason).getVisibility());

        // An unusable session cookie makes the result load send the user to the login screen.
        GalvaLixLoginInfo.getInstance().setCookie_string("stale");
        TrackResultActivity expired = results("1001", MONDAY, null, null);
        assertEquals(LogInActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheLiveTimelineAndMovesBetweenDates() {
        // Uses the real date, so the timeline loads today's stop times, including the departure
        // recorded next.
        LocalDate today = LocalDate.now();
        record(1001, today, 100101, false, today.atTime(8, 20));
        BusStatusDetailsActivity activity = timeline(today.toString(), 11);
        assertEquals(DateUtils.toAmericanDateUtilsNoHour(today.toString()), text(activity, R.id.schedules_date));
        // There are four adapter items; position 3 carries the total duration. The trip runs 08:00
        // to 12:45, which is 4 hours 45 minutes.
        assertEquals(4, stops(activity).getAdapter().getItemCount());
        View first = stopRow(activity, 0);
        assertEquals("New York", text(first, R.id.tv_bus_stop_city));
        assertEquals("Midtown 34th St", text(first, R.id.tv_bus_stop_name));
        // The recorded 08:20 departure replaces the schedule with a (d) prefix and is drawn in
        // red.
        assertEquals("(d) 08:20 AM", text(first, R.id.tv_status_depart_time));
        assertEquals(app.getColor(R.color.red), ((TextView) first.findViewById(R.id.tv_status_depart_time)).getCurrentTextColor());
        assertEquals("(a) 12:45 PM*", text(stopRow(activity, 2), R.id.tv_status_arrival_time));
        assertEquals("Total scheduled duration: 4 hours, 45 minutes", text(stopRow(activity, 3), R.id.tv_duration_time));
        // The info icon starts the info screen, which is opened here from the started intent.
        activity.findViewById(R.id.iv_bus_info).performClick();
        BusStatusInfoActivity info = open(BusStatusInfoActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("Important Info", text(info, R.id.title_bar_title));

        // Keeps the current adapter instance. Moving a day back installs a new adapter, so waiting
        // for a different instance waits for that reload to finish.
        RecyclerView.Adapter<?> before = stops(activity).getAdapter();
        activity.findViewById(R.id.ib_check_angle_left).performClick();
        await(() -> stops(activity).getAdapter() != before);
        assertEquals(DateUtils.toAmericanDateUtilsNoHour(today.minusDays(1).toString()), text(activity, R.id.schedules_date));

        // Tapping the date opens a DatePickerDialog. `updateDate` takes a zero-based month, hence
        // the minus one; the chosen date is the first of next month.
        activity.findViewById(R.id.schedules_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate picked = today.plusMonths(1).withDayOfMonth(1);
        picker.updateDate(picked.getYear(), picked.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(activity, R.id.schedules_date).equals(DateUtils.toAmericanDateUtilsNoHour(picked.toString())));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDayWithoutTheBusHasNoDataAndTheAssignedDriverGetsTheStopTools() {
        // Product 15 has no stops on this Monday, so the screen shows a No Data toast.
        open(BusStatusDetailsActivity.class, new Intent(app, BusStatusDetailsActivity.class).putExtra("searchDataTime", MONDAY)
                .putExtra("productId", 15).putExtra("isBusStatus", true));
        await(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));

        // As the logged-in driver, with schedule id, `editing` and `isSBD`, the screen hides the
        // date arrows and the map button. The first stop shows the scan/check tools in place of
        // the driver info.
        logIn("driver@galvalix.test", "driver123");
        BusStatusDetailsActivity driver = open(BusStatusDetailsActivity.class, new Intent(app, BusStatusDetailsActivity.class)
                .putExtra("searchDataTime", MONDAY).putExtra("scheduleID", 1001).putExtra("editing", true).putExtra("isSBD", true));
        await(() -> stops(driver).getAdapter() != null);
        assertEquals(View.GONE, driver.findViewById(R.id.ib_check_angle_left).getVisibility());
        assertEquals(View.GONE, driver.findViewById(R.id.ib_check_angle_right).getVisibility());
        assertEquals(View.GONE, driver.findViewById(R.id.iv_bus_map).getVisibility());
        View first = stopRow(driver, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_scan_and_check).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.tv_driver_info).getVisibility());
        // The last stop's holder (no departure: nothing to board or scan), recycled for the first stop, shows its tools again.
        RecyclerView.ViewHolder last = stops(driver).findViewHolderForAdapterPosition(2);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) stops(driver).getAdapter()).onBindViewHolder(last, 0);
        // Both tool groups are visible again after rebinding the last stop's holder to position 0.
        // So binding sets their visibility each time rather than only hiding it.
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.ll_scan_and_check).getVisibility());
        assertEquals(View.VISIBLE, last.itemView.findViewById(R.id.ll_boarding).getVisibility());
    }

    @Test
    public void aDateWithoutStopsOrThatFailsToLoadKeepsNoneOfTheDayBefore() throws IOException {
        // The Sunday load of product 15 has stops. Moving to Monday, which has none, clears the
        // adapter instead of leaving Sunday's stops in view. A map opened for that empty day sets
        // no camera-change listener.
        BusStatusDetailsActivity activity = timeline("2030-01-06", 15);   // a Sunday
        activity.findViewById(R.id.ib_check_angle_right).performClick();
        await(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stops(activity).getAdapter());
        activity.findViewById(R.id.iv_bus_map).performClick();
        BusStatusDetailsMapActivity map = open(BusStatusDetailsMapActivity.class, shadowOf(activity).getNextStartedActivity());
        await(() -> ReflectionHelpers.getField(map, "busStatusMap") != null
                && ReflectionHelpers.getField(ReflectionHelpers.getField(map, "busStatusMap"), "onCameraChangeListener") == null);

        // Back to Sunday so there are stops to lose. With the server stopped, the next day's load
        // fails with the error toast and must still clear the list. The server restarts in
        // `finally` even if the wait fails.
        activity.findViewById(R.id.ib_check_angle_left).performClick();
        await(() -> stops(activity).getAdapter() != null);
        server.stop();
        try {
            activity.findViewById(R.id.ib_check_angle_right).performClick();
            await(() -> app.getString(R.string.error_msg).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
        assertNull(stops(activity).getAdapter());
    }

    @Test
    public void callsTheAssignedDriver() {
        // With CALL_PHONE granted, tapping the driver lists the driver's name. Choosing it starts
        // an ACTION_CALL straight to the driver's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        BusStatusDetailsActivity activity = timeline(MONDAY, 11);
        stopRow(activity, 0).findViewById(R.id.tv_driver_info).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Dana Brooks", dialog.getListView().getAdapter().getItem(0));
        dialog.getListView().performItemClick(null, 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+1-646-555-0103", call.getDataString());
    }

    @Test
    public void withoutThePhonePermissionItCallsOnReturnFromTheSettings() {
        // Uses the same tap as the granted case, but the permission is missing.
        BusStatusDetailsActivity activity = timeline(MONDAY, 11);
        stopRow(activity, 0).findViewById(R.id.tv_driver_info).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Discards any activity started by the item tap, so the next read returns the settings
        // intent.
        shadowOf(activity).getNextStartedActivity();
        ((RxPermissions.PermissionsFragment) activity.getSupportFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so the settings activity has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // Grants the permission while "away" in settings. Returning even with RESULT_CANCELED
        // places the call, so the permission is checked again on return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("tel:+1-646-555-0103", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Opens schedule 1001's timeline for the date and taps the map button. It waits until the map
     * object exists and has at least one polyline, meaning the route has been drawn, then returns
     * that map for marker checks.
     */
    private GoogleMap map(String date) {
        BusStatusDetailsActivity activity = timeline(date, 11);
        activity.findViewById(R.id.iv_bus_map).performClick();
        BusStatusDetailsMapActivity map = open(BusStatusDetailsMapActivity.class, shadowOf(activity).getNextStartedActivity());
        await(() -> ReflectionHelpers.getField(map, "busStatusMap") != null
                && !((List<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(map, "busStatusMap"), "polylines")).isEmpty());
        return ReflectionHelpers.getField(map, "busStatusMap");
    }

    @Test
    public void showsTheRouteAndTheBusOnceItHasLeftOnTheMap() {
        // On the Monday nothing has departed and no position is stored, so only the three stop
        // markers appear.
        assertEquals(3, ((List<?>) ReflectionHelpers.getField(map(MONDAY), "markers")).size());

        LocalDate today = LocalDate.now();
        // With no stored position for today, the bus is placed from a departure recorded one
        // minute ago. The default locale is switched to one with decimal commas while the map
        // parses coordinates, then restored.
        server.store.busPositions.remove("1001/" + today);
        record(1001, today, 100101, false, LocalDateTime.now().minusMinutes(1));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);   // a phone whose numbers have a decimal comma
        GoogleMap googleMap = map(today.toString());
        await(() -> ReflectionHelpers.getField(googleMap, "infoWindow") != null);
        Locale.setDefault(locale);
        List<com.google.android.gms.maps.model.Marker> markers = ReflectionHelpers.getField(googleMap, "markers");
        // The fourth marker is the bus, at 40.7527: Midtown 34th St's latitude, the stop it just
        // left.
        assertEquals(4, markers.size());
        assertEquals(40.7527, markers.get(3).getPosition().latitude, 1e-6);
        View window = ReflectionHelpers.getField(googleMap, "infoWindow");
        assertEquals("1001", text(window, R.id.tv_bus_id));
        assertEquals("Currently moving along 350 W 34th St, New York", text(window, R.id.tv_current_point));

        // The driver's map sends its position over the websocket; the rider's map puts the bus there.
        UploadBusStatusLocation.DataBean position = new UploadBusStatusLocation.DataBean();
        // Builds the upload a driver's map sends: schedule, date, driver user, last stop and
        // coordinates.
        position.setScheduleId(1001);
        position.setDepartureDate(today.toString());
        position.setUserId(103);
        position.setStopId(100101);
        position.setLatitude(40.7200);
        position.setLongitude(-73.9940);
        String sent = LocalDateTime.now().minusSeconds(30).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        position.setTimestamp(sent);
        // `getOffset` returns milliseconds, so dividing by 60000 gives minutes; UTC−5 gives −300.
        position.setTimezoneOffset(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
        UploadBusStatusLocation upload = new UploadBusStatusLocation(position);
        upload.setAction("UploadBusStatusLocation");
        // The websocket listens one port above the HTTP server. The empty listener means nothing
        // the server sends back is handled.
        WebSocket socket = new OkHttpClient().newWebSocket(new Request.Builder()
                .url("ws://127.0.0.1:" + (server.port() + 1) + "/app/websocket/bus-status?userId=103").build(), new WebSocketListener() {
        });
        // Sends the JSON as a binary UTF-8 frame.
        socket.send(ByteString.encodeUtf8(new Gson().toJson(upload)));
        // Waits until the server has stored the position under "1001/<date>" before opening the
        // map. Close code 1000 is a normal closure.
        await(() -> server.store.busPositions.containsKey("1001/" + today));
        socket.close(1000, null);
        // A fresh map reads the stored position. The bus marker sits at the uploaded coordinates,
        // and the info window shows the send time exactly as sent.
        GoogleMap live = map(today.toString());
        await(() -> ReflectionHelpers.getField(live, "infoWindow") != null);
        markers = ReflectionHelpers.getField(live, "markers");
        assertEquals(4, markers.size());   // the three stops, the terminal last, and the bus
        assertEquals("Boston:South Station", markers.get(2).getTitle());
        Marker bus = markers.get(markers.size() - 1);   // placed after the stops
        assertEquals(40.7200, bus.getPosition().latitude, 1e-6);
        assertEquals(-73.9940, bus.getPosition().longitude, 1e-6);
        window = ReflectionHelpers.getField(live, "infoWindow");
        assertEquals("Currently moving along 88 E Broadway, New York", text(window, R.id.tv_current_point));
        assertEquals("Last updated: " + sent, text(window, R.id.tv_last_update_time));
    }

    @Test
    public void aRouteTheDirectionsCannotGiveIsSaidSo() throws IOException {
        // Stopping the server before the map opens makes the directions request fail, which shows
        // the can-not-get-the-route toast. The server restarts in `finally`.
        BusStatusDetailsActivity activity = timeline(MONDAY, 11);
        activity.findViewById(R.id.iv_bus_map).performClick();
        server.stop();
        try {
            open(BusStatusDetailsMapActivity.class, shadowOf(activity).getNextStartedActivity());
            await(() -> "Can not get the route!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
    }

    /**
     * Builds one `bus_stop` element. `optionValue` holds an escaped `<b>` name followed by the
     * time, and `isArrival` is 0 for a departure stop and 1 for an arrival stop. Doubles are
     * joined with `Double.toString`, so the default locale does not change the decimal point.
     */
    private static String stop(String name, String city, double lat, double lng, String time, int arrival) {
        return "<bus_stop><busStation><name>" + name + "</name><stationCityName>" + city + "</stationCityName><latitude>" + lat
                + "</latitude><longitude>" + lng + "</longitude></busStation><optionValue>&lt;b&gt;" + name + "&lt;/b&gt; " + time
                + "</optionValue><addressDesc>" + name + " address</addressDesc><isArrival>" + arrival + "</isArrival></bus_stop>";
    }

    /** Makes a booking of these stops the one the stop maps show. */
    private static void bookStops(String stops) {
        // Wraps the stops in one order with one sales entry for product 11. It parses them with
        // `GalvalixTools.getOrderList` and stores the entry in `AppStack`, where the stop map
        // screens read it.
        String xml = "<orders><order><order_id>1</order_id><sales_entry><product><id>11</id>" + stops + "</product></sales_entry></order></orders>";
        AppStack.getInstance().setSaleEntry(GalvalixTools.getOrderList(xml).get(0).getSalesEntries().get(0));
    }

    private void deviceAt(double latitude, double longitude) {
        // Feeds a GPS fix to the shadow LocationManager, so the maps see the device at these
        // coordinates.
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }

    @Test
    public void picksNewStopsOnTheDepartureAndArrivalMaps() {
        // Two departure stops and one arrival stop. The departure map gets one marker for each
        // departure stop.
        bookStops(stop("Midtown 34th St", "New York", 40.7527, -73.9969, "08:00 AM", 0)
                + stop("Chinatown Canal St", "New York", 40.7137, -73.9937, "08:30 AM", 0)
                + stop("South Station", "Boston", 42.3519, -71.0552, "12:45 PM", 1));
        deviceAt(40.75, -73.99);
        DepartureMapActivity departure = open(DepartureMapActivity.class, new Intent(app, DepartureMapActivity.class)
                .putExtra(DepartureMapActivity.MAP_DEPARTURE_SELECT, "Midtown 34th St 08:00 AM"));
        await(() -> ReflectionHelpers.getField(departure, "mMarkersHashMap") != null);
        Map<com.google.android.gms.maps.model.Marker, ?> markers = ReflectionHelpers.getField(departure, "mMarkersHashMap");
        assertEquals(2, markers.size());
        markers.keySet().iterator().next().showInfoWindow();
        View window = ReflectionHelpers.getField(ReflectionHelpers.getField(departure, "googleMap"), "infoWindow");
        assertEquals("Get Direction", text(window, R.id.departure_info_get_direction));
        ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener>getField(ReflectionHelpers.getField(departure, "googleMap"), "onInfoWindowClickListener")
                .onInfoWindowClick(markers.keySet().iterator().next());
        // With the device position known, the directions link starts at the device coordinates.
        assertTrue(shadowOf(departure).getNextStartedActivity().getDataString().startsWith("http://maps.google.com/maps?saddr=40.75,-73.99&daddr="));
        ExpandableListView stops = departure.findViewById(R.id.departure_map_exlv);
        // The stop named in the starting extra is shown checked.
        View midtown = stops.getExpandableListAdapter().getChildView(0, 0, false, null, stops);
        assertTrue(((RadioButton) midtown.findViewById(R.id.departure_map_child_radio_button)).isChecked());
        // Flat position 2 is Chinatown Canal St, after the New York header and Midtown. The
        // returned value is that stop's option text with its markup unescaped.
        stops.performItemClick(null, 2, 1);
        departure.selectDepartureMap(null);
        assertEquals(2576, shadowOf(departure).getResultCode());
        assertEquals("<b>Chinatown Canal St</b> 08:30 AM", shadowOf(departure).getResultIntent().getStringExtra(DepartureMapActivity.NEW_MAP_DEPARTURE_SELECT));

        ArrivalMapActivity arrival = open(ArrivalMapActivity.class, new Intent(app, ArrivalMapActivity.class)
                .putExtra(ArrivalMapActivity.MAP_ARRIVAL_SELECT, "South Station 12:45 PM"));
        // The arrival map likewise returns the option text of its preselected stop.
        arrival.selectDepartureMap(null);
        assertEquals("<b>South Station</b> 12:45 PM", shadowOf(arrival).getResultIntent().getStringExtra(ArrivalMapActivity.NEW_MAP_ARRIVAL_SELECT));
    }

    @Test
    public void aStopMapsChoiceChecksOnlyItsOwnRowAmongTwelveCitiesOfTwelveStops() {
        // Builds 12 cities of 12 departure stops and 12 towns of 12 arrival stops. Each stop gets
        // its own coordinates: city 11, stop 1 sits at 41.1, −73.9.
        StringBuilder xml = new StringBuilder();
        for (int c = 0; c < 12; c++) {
            for (int s = 0; s < 12; s++) {
                xml.append(stop("Stop " + c + "-" + s, "City " + c, 40 + c / 10.0, -74 + s / 10.0, "08:00 AM", 0))
                        .append(stop("End " + c + "-" + s, "Town " + c, 42 + c / 10.0, -71 + s / 10.0, "12:00 PM", 1));
            }
        }
        bookStops(xml.toString());
        for (Activity map : new Activity[] {open(DepartureMapActivity.class, new Intent(app, DepartureMapActivity.class)),
                open(ArrivalMapActivity.class, new Intent(app, ArrivalMapActivity.class))}) {
            ExpandableListView stops = map.findViewById(map instanceof DepartureMapActivity ? R.id.departure_map_exlv : R.id.arrival_map_exlv);
            // Calls the child-click listener for group 11, child 1 on each map, then counts
            // checked radio buttons over all 144 rows.
            ReflectionHelpers.<ExpandableListView.OnChildClickListener>getField(map, "onChildClickListener").onChildClick(stops, null, 11, 1, 0);
            int checked = 0;
            for (int c = 0; c < 12; c++) {
                for (int s = 0; s < 12; s++) {
                    View row = stops.getExpandableListAdapter().getChildView(c, s, false, null, stops);
                    checked += ((RadioButton) row.findViewById(R.id.departure_map_child_radio_button)).isChecked() ? 1 : 0;
                }
            }
            assertEquals(1, checked);   // city 11's stop 1, not also city 1's stop 11
        }
    }

    /** Taps the info window of each marker of a stop map; each routes to its own stop, from here if known. */
    private void routesToEachStop(Activity map, String from) {
        // Taps each marker's info window and expects a maps link ending at that marker's own stop.
        // The link starts with `from`, which is the device position or nothing.
        GoogleMap googleMap = ReflectionHelpers.getField(map, "googleMap");
        Map<Marker, com.galvalix.entry.BusStationMaker> markers = ReflectionHelpers.getField(map, "mMarkersHashMap");
        assertEquals(2, markers.size());
        for (Map.Entry<Marker, com.galvalix.entry.BusStationMaker> m : markers.entrySet()) {
            ReflectionHelpers.<GoogleMap.OnInfoWindowClickListener>getField(googleMap, "onInfoWindowClickListener").onInfoWindowClick(m.getKey());
            assertEquals("http://maps.google.com/maps?" + from + "daddr=" + m.getValue().getBusLocaltion().getLatitude() + ","
                    + m.getValue().getBusLocaltion().getLongitude(), shadowOf(map).getNextStartedActivity().getDataString());
        }
        ExpandableListView stops = map.findViewById(map instanceof DepartureMapActivity ? R.id.departure_map_exlv : R.id.arrival_map_exlv);
        // After a stop is picked from the list, the most recently added marker shows no info
        // window.
        stops.performItemClick(null, 1, 0);
        List<Marker> all = ReflectionHelpers.getField(googleMap, "markers");
        all.get(all.size() - 1).showInfoWindow();
        assertNull(ReflectionHelpers.getField(googleMap, "infoWindow"));
    }

    @Test
    public void stopMapsRouteToTheTappedStopWithOrWithoutTheDevicePosition() {
        bookStops(stop("Midtown 34th St", "New York", 40.7527, -73.9969, "08:00 AM", 0)
                + stop("Chinatown Canal St", "New York", 40.7137, -73.9937, "08:30 AM", 0)
                + stop("Back Bay", "Boston", 42.3473, -71.0752, "12:30 PM", 1)
                + stop("South Station", "Boston", 42.3519, -71.0552, "12:45 PM", 1));
        deviceAt(40.75, -73.99);
        DepartureMapActivity departure = open(DepartureMapActivity.class, new Intent(app, DepartureMapActivity.class));
        await(() -> ReflectionHelpers.getField(departure, "mMarkersHashMap") != null);
        routesToEachStop(departure, "saddr=40.75,-73.99&");

        // With location turned off, the arrival map's links carry no start point, only the
        // destination.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
        ArrivalMapActivity arrival = open(ArrivalMapActivity.class, new Intent(app, ArrivalMapActivity.class));
        await(() -> ReflectionHelpers.getField(arrival, "mMarkersHashMap") != null);
        routesToEachStop(arrival, "");
    }
}
