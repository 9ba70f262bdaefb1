/*
 * Robolectric tests of ticket check-in against the stub server that ServerTestCase runs. They
 * cover scanning at a stop from a trip's summary page, quick scans opened with intent extras, and
 * the stop passenger list screen. Each test logs in as a role, drives the screens through clicks
 * and started intents, and waits with await for the asynchronous replies. It then checks both the
 * screen and the vendorCheckIn flag kept in the server's store. That store is shared by all tests,
 * so resetCheckIns restores the flags before each one.
 */
package com.galvalix.main;

import static com.galvalix.fragment.BookingReportTest.ticket;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.fragment.BusWebViewFragment;
import com.galvalix.stubserver.ReportHandlers;
import com.galvalix.tools.AppStack;
import com.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.time.LocalDate;

import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J40 to J42: scanning tickets at a stop, checking in the passengers of a stop, and the stop
 * passenger lists of a trip's booking summary page.
 */
public class TicketCheckInTest extends ServerTestCase {
    /**
     * Captured once when the class loads, in ISO form. It is used both in request extras and in
     * the expected messages.
     */
    private static final String TODAY = LocalDate.now().toString();

    /**
     * Tests change the check-in flags in the shared store. Counts such as "Unchecked (2)" hold
     * only if tickets 9001, 9002 and 9004 start unchecked and 9003 starts checked.
     */
    @Before
    public void resetCheckIns() {
        for (int stockId : new int[]{9001, 9002, 9004}) {
            ticket(server.store, stockId).vendorCheckIn = 0;
        }
        ticket(server.store, 9003).vendorCheckIn = 1;
    }

    /**
     * Pops the next started intent and asserts its target class by name. A flow that starts a
     * different screen therefore fails here and not at a later step.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A trip's booking summary page, as the stop-based report opens it for schedule 1001 today. */
    private BusWebViewActivity summaryPage() {
        // The address comes from the server_url resource. Schedule 1001 and today's date are query
        // parameters, and the address ends in the currentStop fragment.
        String url = getString(R.string.server_url) + "/app/member/stop-schedule/app-booking-summary-page?scheduleId=1001&departureDateStr=" + TODAY + "#currentStop";
        return open(BusWebViewActivity.class, new Intent().putExtra("urlKey", url));
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /** The scan result screen for a barcode read by the scanner opened by the page's stop link. */
    private ScanBarcodeActivity scanAtStop(int stopId, String barcode) {
        BusWebViewActivity page = summaryPage();
        BusWebViewFragment fragment = (BusWebViewFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Message code 401, with a JSON body of service date and stop id, is the one the page's
        // stop link sends. The fragment starts the scanner asynchronously, so the next line waits
        // for a started intent.
        fragment.postMessage(401, "{\"serviceDate\":\"" + TODAY + "\",\"scheduleStopId\":" + stopId + "}");
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The scanner's intent gets the barcode preset as the BARCODE extra. The intent the
        // scanner then starts is opened as the result screen, so the whole chain of page, scanner
        // and result runs in order.
        CaptureActivity scanner = open(CaptureActivity.class, started(page, CaptureActivity.class).putExtra(CaptureActivity.BARCODE, barcode));
        return open(ScanBarcodeActivity.class, started(scanner, ScanBarcodeActivity.class));
    }

    @Test
    public void ticketScannedAtItsStopIsCheckedInAndCanBeUndone() {
        logIn("vendor@galvalix.test", "vendor123");
        ScanBarcodeActivity result = scanAtStop(100101, "GX9001");
        // The title is filled only after the server replies, so an empty title means the lookup is
        // still pending.
        await(() -> text(result, R.id.self_title).length() > 0);
        // A scan made from the summary page records today's date as the check-in source in the
        // AppStack singleton.
        assertEquals(TODAY, AppStack.getInstance().getCheckInFrom());
        assertEquals("Riley Parker\nCN: C9001", text(result, R.id.self_title));
        assertEquals("Checked in.", text(result, R.id.check_tip_text));
        assertEquals(1, ticket(server.store, 9001).vendorCheckIn);

        // Pressing the toggle on a checked-in ticket undoes it. The button then reads "Check In"
        // again, and the store flag returns to 0.
        result.findViewById(R.id.toggle_check_in).performClick();
        await(() -> "Check In".equals(text(result, R.id.toggle_check_in)));
        assertEquals("The ticket is unchecked", text(result, R.id.check_tip_text));
        assertEquals(0, ticket(server.store, 9001).vendorCheckIn);

        // Scan next reopens the scanner with the same scheduleStopId (100101) and finishes the
        // result screen, so the back stack does not grow with each scan.
        result.findViewById(R.id.scan_next_ticket).performClick();
        Intent next = started(result, CaptureActivity.class);
        assertEquals(100101, next.getIntExtra("scheduleStopId", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void ticketOfAnotherStopOrUnknownBarcodeIsNotCheckedIn() {
        logIn("vendor@galvalix.test", "vendor123");
        // GX9004 is dated tomorrow. At today's stop it is refused with a message naming both
        // dates, the toggle stays hidden, and the store flag stays 0.
        ScanBarcodeActivity other = scanAtStop(100101, "GX9004");
        await(() -> text(other, R.id.check_tip_text).length() > 0);
        assertEquals("This ticket is for " + LocalDate.now().plusDays(1) + ", not " + TODAY + ".", text(other, R.id.check_tip_text));
        assertEquals(View.GONE, other.findViewById(R.id.toggle_check_in).getVisibility());
        assertEquals(0, ticket(server.store, 9004).vendorCheckIn);

        // For an unknown barcode the reply comes as a toast, and the whole check-in block is
        // hidden.
        ScanBarcodeActivity unknown = scanAtStop(100101, "NOPE");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No ticket has the barcode NOPE.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, unknown.findViewById(R.id.check_in_relative).getVisibility());
    }

    @Test
    public void quickScanOutsideTheReportChecksInAndTellsTheTicketsDate() {
        logIn("vendor@galvalix.test", "vendor123");
        // This screen is opened with barcode, product number and departure date extras and without
        // a stop id. Here even the ticket dated tomorrow is checked in, and the message reports
        // its date.
        ScanBarcodeActivity result = open(ScanBarcodeActivity.class, new Intent().putExtra("barcode", "GX9004")
                .putExtra("ProductNo", "13").putExtra("DepartureDate", TODAY));
        await(() -> text(result, R.id.check_tip_text).length() > 0);
        assertEquals("The ticket is checked in and is upcoming on " + LocalDate.now().plusDays(1), text(result, R.id.check_tip_text));
        assertEquals("Undo Check In", text(result, R.id.toggle_check_in));
        assertEquals(1, ticket(server.store, 9004).vendorCheckIn);

        // Ticket 9001 is set unchecked so that its same-day scan produces the plain checked-in
        // message.
        ticket(server.store, 9001).vendorCheckIn = 0;
        ScanBarcodeActivity sameDay = open(ScanBarcodeActivity.class, new Intent().putExtra("barcode", "GX9001")
                .putExtra("ProductNo", "11").putExtra("DepartureDate", TODAY));
        await(() -> text(sameDay, R.id.check_tip_text).length() > 0);
        assertEquals("The ticket is checked in", text(sameDay, R.id.check_tip_text));
    }

    /**
     * Opens the passenger list of stop 100101 as a pick-up stop of schedule 1001 today. isCheckIn
     * decides whether the check-in bar is shown, as the read-only case below checks.
     */
    private BookingReportCheckInDetailActivity stopPassengers(boolean isCheckIn) {
        return open(BookingReportCheckInDetailActivity.class, new Intent().putExtra("scheduleStopId", 100101).putExtra("isPickUp", true)
                .putExtra("isDropOff", false).putExtra("isSBD", true).putExtra("scheduleId", 1001).putExtra("depatrtureDate", TODAY)
                .putExtra("isCheckIn", isCheckIn));
    }

    @Test
    public void driverChecksInTheSafePassengersBoardingAtAStop() {
        logIn("driver@galvalix.test", "driver123");
        BookingReportCheckInDetailActivity stop = stopPassengers(true);
        RecyclerView list = stop.findViewById(R.id.rv_checkin_detail);
        // Two passengers board at this stop: tickets 9001 and 9002, the two flags asserted after
        // the check-in.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Unchecked (2)", text(stop, R.id.tv_checkin_unchecked));
        ((CheckBox) stop.findViewById(R.id.item_safe_checkbox)).setChecked(true);
        stop.findViewById(R.id.tv_passenger_checkIn).performClick();
        await(() -> "Checked in (2)".equals(text(stop, R.id.tv_checkin_checked)));
        assertEquals(1, ticket(server.store, 9001).vendorCheckIn);
        assertEquals(1, ticket(server.store, 9002).vendorCheckIn);

        // Both passengers are now checked in, so the unchecked tab shows an empty list.
        stop.findViewById(R.id.ll_checkin_unchecked).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void stopListWithoutCheckInRightsOnlyShowsAndNothingChosenSendsNothing() {
        logIn("driver@galvalix.test", "driver123");
        BookingReportCheckInDetailActivity readOnly = stopPassengers(false);
        // Opened with isCheckIn false, the check-in bar is hidden.
        assertEquals(View.GONE, readOnly.findViewById(R.id.ll_check).getVisibility());
        BookingReportCheckInDetailActivity stop = stopPassengers(true);
        RecyclerView list = stop.findViewById(R.id.rv_checkin_detail);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Pressing undo with no passenger chosen sends nothing and only posts a toast. Idling the
        // main looper lets the toast show before it is read.
        stop.findViewById(R.id.tv_passenger_undo_checkIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stop.getString(R.string.checkin_choose_passengers), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledPassengerRowsShowTheirOwnCardAndPhone() {
        // The order at index 1 gets a null card and a phone text that is not a number. Its row
        // then differs from the others in both fields, so state left over from another bind would
        // show.
        ReportHandlers.Order chen = server.store.vendorOrders.get(1);   // Alex Chen gets off at South Station with the Parkers
        chen.card = null;
        chen.phone = "call me";
        ticket(server.store, 9003).vendorCheckIn = 0;
        logIn("driver@galvalix.test", "driver123");
        BookingReportCheckInDetailActivity stop = open(BookingReportCheckInDetailActivity.class, new Intent().putExtra("scheduleStopId", 100103)
                .putExtra("isDropOff", true).putExtra("isSBD", true).putExtra("scheduleId", 1001).putExtra("depatrtureDate", TODAY));
        RecyclerView list = stop.findViewById(R.id.rv_checkin_detail);
        await(() -> list.getAdapter().getItemCount() == 3);
        // Measuring and laying out the list makes it create view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 5000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Binding position 0 into the holder made for position 2 is what recycling does. The card
        // block must then be visible for that row.
        adapter.onBindViewHolder(row, 0);   // Alex Chen's row, recycled for Riley Parker's
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_card).getVisibility());
        // Rebinding position 2 must restore its own phone text. It must also leave no click
        // listener on it, so a dial listener from the earlier bind does not carry over.
        adapter.onBindViewHolder(row, 2);
        TextView phone = row.itemView.findViewById(R.id.tv_phone);
        assertEquals("call me", phone.getText().toString());
        assertFalse(phone.hasOnClickListeners());
    }

    @Test
    public void stopListOfAnotherOperatorIsRefused() {
        // A rider account has no staff rights here. The server refuses the list, and its message
        // reaches the user as a toast.
        logIn("rider@galvalix.test", "rider123");
        stopPassengers(true);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Only the staff of a bus operator can see its sales.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summaryPageLinksEachStopToItsPassengerList() throws IOException {
        logIn("vendor@galvalix.test", "vendor123");
        BusWebViewActivity page = summaryPage();
        // The page's loaded URL is fetched again over HTTP. The regex keeps only the href of stop
        // 100103's drop-off list (isPickUp=0, isDropOff=1). That relative link is resolved against
        // the URL's path up to app-booking-summary-page. If nothing matches, replaceAll leaves the
        // whole page, and the second fetch goes to an unusable address.
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        String html = get(url);
        String link = html.replaceAll("(?s).*href=\"(customer-list-page\\?[^\"]*scheduleStopId=100103&isPickUp=0&isDropOff=1)\".*", "$1");
        String list = get(url.replaceAll("app-booking-summary-page.*", "") + link);
        assertTrue(html.contains("3 getting off"));
        assertTrue(list.contains("Riley Parker") && list.contains("Sam Parker") && list.contains("Alex Chen"));
    }

    private static String get(String url) throws IOException {
        // The session cookie from the login singleton makes the server treat this plain OkHttp
        // request as the logged-in vendor. try-with-resources closes the response after its body
        // is read.
        Request request = new Request.Builder().url(url).header("Cookie", "cookie_string=" + GalvaLixLoginInfo.getInstance().getCookie_string()).build();
        try (okhttp3.Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
