/*
 * Checks that the main screen copies the user's upcoming bookings into the phone calendar through
 * the content resolver, which Robolectric's ShadowContentResolver records. watchCalendar turns the
 * "is_add_to_calendar" preference on before each test, and allowCalendar grants the calendar
 * permissions when a test needs them. openMainUntil opens MainFragmentActivity, runs a first step,
 * waits for a condition and then closes it. The ids of the written events are kept under
 * "calId_list", so the next opening can delete them before writing again.
 */
package com.galvalix.mvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.galvalix.ServerTestCase;
import com.galvalix.tools.GalvalixConfig;

import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * J30: the main screen keeps the user's upcoming bookings in the phone calendar.
 */
public class CalendarTest extends ServerTestCase {
    /**
     * Records every insert and delete made through the app's content resolver, so the tests can
     * count calendar writes.
     */
    private ShadowContentResolver calendar;

    @Before
    public void watchCalendar() {
        calendar = shadowOf(app.getContentResolver());
        // commit() writes synchronously, so the activity sees the setting as soon as it is
        // created.
        app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean("is_add_to_calendar", true).commit();
    }

    private void allowCalendar() {
        // The cast selects the Application overload of shadowOf, which offers grantPermissions.
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * The finally block tears the activity down even when the wait or the first step fails, so the
     * next test starts clean.
     */
    private void openMainUntil(Consumer<MainFragmentActivity> first, BooleanSupplier done) {
        ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        try {
            first.accept(controller.get());
            await(done);
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void upcomingBookingsReplaceTheEventsWrittenLastTime() {
        logIn("rider@galvalix.test", "rider123");
        openMainUntil(main -> {
            // On its first opening the screen asks for permissions; the test grants them and only
            // then delivers the answer to the RxPermissions fragment.
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_CALENDAR));
            allowCalendar();
            // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED for
            // every permission asked.
            main.getSupportFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42, asked, new int[asked.length]);
        }, () -> calendar.getInsertStatements().size() == 4);
        String description = calendar.getInsertStatements().get(0).getContentValues().getAsString(CalendarContract.Events.DESCRIPTION);
        assertTrue(description, description.startsWith("Schedule: New York - Boston\n") && description.contains("Itinerary ID: 700001\n"));
        // One stored id for each of the 4 inserted events.
        assertEquals(4, app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getStringSet("calId_list", null).size());
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(calendar.getInsertStatements().stream().filter(i -> i.getContentValues().getAsString(CalendarContract.Events.DESCRIPTION)
                .contains("Itinerary ID: 700002\n")).findFirst().get().getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        // The start time is read in the default time zone, the same zone Calendar.getInstance()
        // uses.
        assertEquals(14, start.get(Calendar.HOUR_OF_DAY));
        // The second opening writes the 4 events again, 8 in all, and first deletes the 4 written
        // last time.
        openMainUntil(main -> { }, () -> calendar.getInsertStatements().size() == 8);
        assertEquals(4, calendar.getDeletedUris().size());
    }

    @Test
    public void aCalendarThatRefusesTheEventsIsLeftAsItIs() {
        logIn("rider@galvalix.test", "rider123");
        allowCalendar();
        // Replaces the calendar provider with one that refuses every write.
        ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }   // as where calendar 1 is missing
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        openMainUntil(main -> { }, () -> app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getStringSet("calId_list", null) != null);
        // When no insert returns a Uri the id list is still saved, but it is saved empty, not left
        // null.
        assertTrue(app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getStringSet("calId_list", null).isEmpty());
    }

    @Test
    public void withoutBookingsTheSettingTurnsOff() {
        logIn("vendor@galvalix.test", "vendor123");
        allowCalendar();
        // The vendor has no bookings, so a toast appears and the calendar setting is switched off.
        openMainUntil(main -> { }, () -> "No Booking Records!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("is_add_to_calendar", true));
    }
}
