/*
 * Robolectric tests of the driver map screen against the stub server, driven by simulated GPS
 * fixes placed a given distance from the trip's stops. driverWithLocation logs in as a driver,
 * clears today's stored status, positions and clock-ins for schedule 1001, grants location
 * permissions and binds the location service. Every opened controller is collected so closeScreens
 * can destroy it. Tests then check what the screen shows and what reached the store: uploaded
 * positions, stop arrival and departure times, clock-ins, and the retry queue kept in preferences
 * under BusStatusTime.
 */
package com.galvalix.mvp.driverLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.entry.LocationData;
import com.galvalix.common.service.ForegroundLocationService;
import com.galvalix.entry.DriverAssignInfoScheduleDetailResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BookingReportCheckInDetailActivity;
import com.galvalix.main.R;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.service.GeoFenceTransitionsIntentService;
import com.galvalix.stubserver.GalvalixServer;
import com.galvalix.stubserver.Store;
import com.galvalix.tools.GalvalixPrefUtils;
import com.galvalix.webservice.UpdateBusStatusTime;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J48–J51 (and J41's way in): a driver runs a trip of schedule 1001 (Midtown 34th St, Chinatown
 * Canal St, South Station) on the driver map, with location fixes from the LocationManager.
 */
public class DriverLocationMapTest extends ServerTestCase {
    private static final String TODAY = LocalDate.now().toString();
    /**
     * Collects the controllers opened in a test; closeScreens destroys them in order. A test that
     * closes one itself removes it from this list first so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Store.Schedule trip;

    @Before
    public void driverWithLocation() {
        logIn("driver@galvalix.test", "driver123");
        trip = server.store.schedule(1001);
        // The store keys these maps by schedule id and date joined with a slash, as in "1001/"
        // plus today.
        server.store.busStatus.remove("1001/" + TODAY);
        server.store.busPositions.remove("1001/" + TODAY);
        server.store.clockIns.remove("1001/" + TODAY);
        // Clears the shared LocationData singleton, so a fix from an earlier test cannot count as
        // the current location.
        LocationData.getInstance().setLocation(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The platform's part: the bound location service, and the sticky network broadcast.
        ForegroundLocationService service = Robolectric.setupService(ForegroundLocationService.class);
        // Binding requests for ForegroundLocationService are answered with the real service's
        // binder, which lets the screen reach the service during tests.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, ForegroundLocationService.class), service.onBind(null));
        // The broadcast is sticky, so a connectivity receiver registered later, when the map
        // opens, still receives it at once.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** A fix the given metres south (negative: north) of a stop of the trip. */
    private Location south(int stop, double metres) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Metres are turned into degrees of latitude by dividing by 111195 metres per degree. For
        // example, 100 m south moves the fix about 0.0009 degrees below the stop. A negative
        // distance moves it north, and the longitude stays the stop's own.
        location.setLatitude(trip.stops.get(stop).lat - metres / 111195.0);
        location.setLongitude(trip.stops.get(stop).lng);
        return location;
    }

    /** A fix 5 s after the last (the location service asks for one every 5 s). */
    private void fix(Location location) {
        // The main looper clock moves forward 5 s before each fix, so each fix falls on the
        // service's interval. The fix is stamped with wall and elapsed time after that advance, so
        // it counts as current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Idling runs whatever the simulated fix posted to the main thread, such as stop checks
        // and uploads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DriverLocationMapActivity open(Intent intent) {
        ActivityController<DriverLocationMapActivity> controller = Robolectric.buildActivity(DriverLocationMapActivity.class, intent).setup();
        opened.add(controller);
        DriverLocationMapActivity map = controller.get();
        await(() -> text(map, R.id.tv_bus_stop_name).length() > 0);
        return map;
    }

    /** The map of the trip as its chooser row opens it (with today's assignment), the driver 100 m from the first stop. */
    private DriverLocationMapActivity openTrip() throws IOException {
        fix(south(0, 100));
        // Today's assignments are fetched with the session cookie as accessToken. The route of
        // schedule 1001 is taken from them and passed as the routeList extra, just as the chooser
        // row passes it.
        String reply = new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.server_url) + "/app/rest/api-schedule-driver/today-assign-info")
                .post(RequestBody.create(MediaType.get("application/json"), "{\"accessToken\":\"" + GalvaLixLoginInfo.getInstance().getCookie_string() + "\"}"))
                .build()).execute().body().string();
        for (DriverAssignInfoScheduleDetailResponse.ResponseBean route : new Gson().fromJson(reply, DriverAssignInfoScheduleDetailResponse.class).getResponse()) {
            if (route.getScheduleId() == 1001) {
                return open(new Intent(app, DriverLocationMapActivity.class).putExtra("searchDataTime", TODAY).putExtra("scheduleID", 1001)
                        .putExtra("editing", true).putExtra("routeList", route));
            }
        }
        // Reached only if the server lists no assignment for schedule 1001 today.
        throw new AssertionError("schedule 1001 is not assigned today");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String[] stopTimes(int stop) {
        // Index 0 holds the stop's arrival time and index 1 its departure, as the geofence test
        // shows. A stop with no entry gives a two-element array of nulls, so callers can index it
        // without a null check.
        return server.store.stopTimes(1001, LocalDate.now()).getOrDefault(trip.stops.get(stop).id, new String[2]);
    }

    /**
     * Returns a dialog that is still showing and contains the view. The result is null when none
     * does, which tests use to check that a dialog has closed.
     */
    private static Dialog showing(int withViewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(withViewId) != null) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void tripChosenForTodayShowsItsFirstStop() {
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        opened.add(main);
        ((android.view.ViewGroup) main.get().findViewById(R.id.main_tab_bar)).getChildAt(5).performClick(); // Map
        await(() -> showing(R.id.rv_schedule_driver_info) != null);
        RecyclerView list = showing(R.id.rv_schedule_driver_info).findViewById(R.id.rv_schedule_driver_info);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        fix(south(0, 100));
        // Picks row 2 on weekdays and row 1 on weekends. getDayOfWeek gives 1 to 7, so a Wednesday
        // (3) picks row 2 and a Sunday (7) picks row 1.
        list.getChildAt(LocalDate.now().getDayOfWeek().getValue() <= 5 ? 2 : 1).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(1001, intent.getIntExtra("scheduleID", 0));
        // Choosing a trip dismisses the chooser dialog.
        assertNull(showing(R.id.rv_schedule_driver_info));
        DriverLocationMapActivity map = open(intent);
        assertEquals("NEXT STOP: New York", text(map, R.id.tv_bus_stop_city));
        assertEquals("Midtown 34th St", text(map, R.id.tv_bus_stop_name));
        assertEquals("(d) 08:00 AM", text(map, R.id.tv_scheduled_depart_time));
        assertEquals("2", text(map, R.id.tv_pickup_passenger));   // the seeded Parkers board there
        map.findViewById(R.id.ll_boarding).performClick();
        assertEquals(BookingReportCheckInDetailActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        // The route polyline is drawn after an asynchronous request, so the test waits on the
        // activity's field.
        await(() -> map.polyline != null);
    }

    @Test
    public void everyTenthFixIsUploadedOverTheWebsocket() throws IOException {
        openTrip();
        // The ten fixes run from 110 to 200 m south of the first stop. No position is stored
        // before the tenth, and the stored one carries the tenth fix's latitude.
        for (int i = 1; i <= 10; i++) {
            assertNull(server.store.busPositions.get("1001/" + TODAY));
            fix(south(0, 100 + 10 * i));
        }
        await(() -> server.store.busPositions.containsKey("1001/" + TODAY));
        JsonObject position = server.store.busPositions.get("1001/" + TODAY);
        assertEquals(south(0, 200).getLatitude(), position.get("latitude").getAsDouble(), 1e-9);
        assertEquals(trip.stops.get(0).id, position.get("stopId").getAsInt());
        // 103 is the driver's user id, the same one the session is restored to after a server
        // restart.
        assertEquals(103, position.get("userId").getAsInt());
    }

    @Test
    public void stopArrivalsAndDeparturesAreReportedAlongTheTrip() throws IOException {
        DriverLocationMapActivity map = openTrip();
        // Moving 600 m south of the first stop records its departure and moves the display to the
        // second stop.
        fix(south(0, 600));
        await(() -> stopTimes(0)[1] != null);
        assertEquals("Chinatown Canal St", text(map, R.id.tv_bus_stop_name));
        // 800 m north of the second stop opens the next-stop dialog. At 300 m the arrival is
        // recorded with no departure, and 600 m past the stop records the departure.
        fix(south(1, -800));
        await(() -> showing(R.id.tv_next_bus_stop) != null);
        assertEquals("Chinatown Canal St", ((TextView) showing(R.id.tv_next_bus_stop).findViewById(R.id.tv_next_bus_stop)).getText().toString());
        fix(south(1, -300));
        await(() -> stopTimes(1)[0] != null);
        assertNull(stopTimes(1)[1]);
        fix(south(1, 600));
        await(() -> stopTimes(1)[1] != null);
        assertEquals("South Station", text(map, R.id.tv_bus_stop_name));
        // Approaching and reaching the last stop records its arrival and shows the last-stop
        // message dialog.
        fix(south(2, 800));
        fix(south(2, 300));
        await(() -> stopTimes(2)[0] != null);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(android.R.id.message) instanceof TextView
                && ((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("You has reached last stop.")));
    }

    @Test
    public void geofenceEntryAndExitReportArrivalAndDeparture() throws IOException {
        openTrip();
        // The stop id, as a string, is the geofence request id. ENTER must record the arrival
        // (index 0) and EXIT the departure (index 1).
        String chinatown = String.valueOf(trip.stops.get(1).id);
        for (int transition : new int[]{Geofence.GEOFENCE_TRANSITION_ENTER, Geofence.GEOFENCE_TRANSITION_EXIT}) {
            Robolectric.buildIntentService(GeoFenceTransitionsIntentService.class, new Intent()
                    .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                    .putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[]{chinatown})).handleIntent();
            await(() -> stopTimes(1)[transition == Geofence.GEOFENCE_TRANSITION_ENTER ? 0 : 1] != null);
        }
    }

    @Test
    public void stopTimesThatFailAreQueuedAndSentAgainAMinuteLater() throws Exception {
        openTrip();
        String token = GalvaLixLoginInfo.getInstance().getCookie_string();
        // With the server stopped, the departure upload fails and is saved to preferences under
        // BusStatusTime.
        server.stop();
        try {
            fix(south(0, 600));
            await(() -> GalvalixPrefUtils.getDataList(app, "BusStatusTime") != null);
        } finally {
            // A new server has no sessions, so the saved token is mapped back to user 103. The
            // resend is then accepted as the same driver.
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
            server.store.sessions.put(token, 103);
        }
        assertFalse(GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess());
        // Moving the clock 61 s forward passes the one-minute resend point, so the queued entry is
        // sent again and marked sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        await(() -> stopTimes(0)[1] != null);
        await(() -> GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess());
    }

    @Test
    public void aResentArrivalLeavesTheStopsUnsentDepartureQueued() throws IOException {
        // Queues an arrival and a departure for the second stop, both unsent. The screen loads
        // them from preferences when it opens.
        List<UpdateBusStatusTime> queued = new ArrayList<>();
        for (boolean arrival : new boolean[]{true, false}) {
            UpdateBusStatusTime time = new UpdateBusStatusTime();
            time.setScheduleId(1001);
            time.setStopId(trip.stops.get(1).id);
            time.setServiceDate(TODAY);
            time.setArrival(arrival);
            time.setDateTime(TODAY + " 08:30:00");
            queued.add(time);
        }
        GalvalixPrefUtils.setDataList(app, "BusStatusTime", queued);
        // The departure's resend is cut off on the way; the arrival's goes through.
        server.rest("/app/rest/api-bus-status/update-bus-status-time", r -> {
            if (!r.bool("isArrival")) throw new AssertionError("connection lost");
            return new JsonObject();
        });
        try {
            openTrip();
            // The entries keep their order: the arrival at index 0 is marked sent, and the
            // departure at index 1 stays queued.
            await(() -> GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(0).isSuccess());
            assertFalse(GalvalixPrefUtils.<UpdateBusStatusTime>getDataList(app, "BusStatusTime").get(1).isSuccess());
        } finally {
            // A fresh server replaces the one carrying the overridden handler, so the next test
            // starts with the default routes.
            server.stop();
            server = GalvalixServer.start(GalvalixServer.DEFAULT_PORT);
        }
    }

    @Test
    public void closingTheMapEndsItsResendPassesAndItsLocationService() throws IOException {
        openTrip();
        // The presenter's resend thread is read by reflection while the screen is still open.
        HandlerThread resends = ReflectionHelpers.getField(ReflectionHelpers.getField(opened.get(0).get(), "mPresenter"), "mCheckMsgThread");
        // Removing the controller from the list before destroying it keeps closeScreens from
        // destroying it a second time.
        opened.remove(0).pause().stop().destroy();
        await(() -> !resends.isAlive());
        // Exactly one unbound connection shows that the screen released its binding to the
        // location service on destroy.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void driverClocksInAtTheFirstStop() throws IOException {
        openTrip();
        await(() -> server.store.clockIns.containsKey("1001/" + TODAY));
    }

    @Test
    public void withoutLocationPermissionTheDriverIsAskedAndCancelCloses() {
        // Only fine and background location are denied; coarse location stays granted from the
        // setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityController<DriverLocationMapActivity> controller = Robolectric.buildActivity(DriverLocationMapActivity.class,
                new Intent().putExtra("searchDataTime", TODAY).putExtra("scheduleID", 1001)).setup();
        opened.add(controller);
        DriverLocationMapActivity map = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // The denial is fed back through the activity's own callback, using the request code and
        // permissions it asked with.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) showing(android.R.id.message);
        assertEquals("Galvalix needs permission to use your BackgroundLocation,you can change this in app's settings",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Pressing cancel and idling the looper runs the dialog's handler, which finishes the
        // screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.isFinishing());
    }

    @Test
    public void losingTheNetworkSaysTheServerCannotBeReached() throws IOException {
        openTrip();
        // With no active network, the connectivity broadcast makes the screen show the
        // could-not-connect message in a dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.could_not_connect) + "!", ((TextView) showing(android.R.id.message).findViewById(android.R.id.message)).getText().toString());
    }
}
