/*
 * Exercises a rider's booking details against the stub server. It covers details reached from the
 * My Bookings list or from a notification id, the QR code screen and its check-in result, the
 * e-ticket and order-summary web pages, and a stop shown on the map. Text checks flatten the
 * details scroll view into one newline-separated string with texts(), so the assertions depend on
 * the order in which views appear in the layout. A rider session is set before each test, and the
 * one test that flips a stored check-in flag resets it in finally.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalix.ServerTestCase;
import com.galvalix.fragment.MyBookingFraTest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * J24 to J27: one booking's details, its passengers' QR codes, its e-ticket and order summary, and
 * its stops on the map.
 */
public class MyBookingDetailTest extends ServerTestCase {

    @Before
    public void logInRider() {
        logIn("rider@galvalix.test", "rider123");
    }

    /** Opens My Bookings and taps the row of the itinerary, as a rider does. */
    private MyBookingDetailActivity openFromList(String itineraryId) {
        MyBookingActivity bookings = open(MyBookingActivity.class, new Intent(app, MyBookingActivity.class));
        MyBookingFraTest.orders(bookings.findViewById(R.id.fragment_my_booking_linear), R.id.mybooking_ll_upcoming);
        // The upcoming container's first child is taken to be the bookings ListView.
        ListView list = (ListView) ((LinearLayout) bookings.findViewById(R.id.mybooking_ll_upcoming)).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the laid-out list, so every
            // row is reachable; rows with no itinerary_tv_id view are skipped by the null check.
            View row = list.getAdapter().getView(i, null, list);
            TextView id = row.findViewById(R.id.itinerary_tv_id);
            // endsWith lets the shown id carry a label before the number; every matching row is
            // clicked.
            if (id != null && id.getText().toString().endsWith(itineraryId)) {
                row.findViewById(R.id.itinerary_ll_content).performClick();
            }
        }
        return open(MyBookingDetailActivity.class, shadowOf(bookings).getNextStartedActivity());
    }

    /**
     * A depth-first walk that emits each TextView's text followed by a newline, in child order, so
     * Buttons and EditTexts count as text too.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // Because of the instanceof test in the loop condition, a view that is neither a TextView
        // nor a group ends the loop at once and yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void bookingFromTheListShowsPassengersItineraryAndOrder() {
        MyBookingDetailActivity detail = openFromList("700001");
        String shown = texts(detail.findViewById(R.id.activity_booking_detail_scroll));
        // The assertion message is the whole flattened text, so a failure shows what the screen
        // did hold.
        assertTrue(shown, shown.contains("2 Passengers\nRiley Parker\nCN: CN900001  BS: 12 Adult\nSam Parker\nCN: CN900002  BS: 13 Child"));
        assertTrue(shown, shown.contains("Itinerary ID\n700001\nStatus\nBooked\nBus status\nOn schedule\nBus ID\n1001\nOperator\nGalva\nPayment\n$60.00"));
        assertTrue(shown, shown.contains("Order code\nGXA1B2C3\n") && shown.contains("Total payment\n$95.00\nPurchaser\nRiley Parker"));
        // The title bar's right action reads Reschedule for this upcoming booking.
        assertEquals(detail.getString(R.string.reschedule), ((TextView) detail.findViewById(R.id.title_bar_right_text)).getText().toString());
    }

    @Test
    public void bookingFromANotificationIsFetchedByItsId() {
        // is_notification together with entry_id makes the screen fetch the booking by id, and the
        // scroll view stays hidden until the reply arrives.
        Intent intent = new Intent(app, MyBookingDetailActivity.class).putExtra("is_notification", true).putExtra("entry_id", "700002");
        MyBookingDetailActivity detail = open(MyBookingDetailActivity.class, intent);
        View scroll = detail.findViewById(R.id.activity_booking_detail_scroll);
        await(() -> scroll.getVisibility() == View.VISIBLE);
        assertTrue(texts(scroll).contains("Itinerary ID\n700002\n"));

        // Reopening with an id that this rider's request does not bring back leaves the scroll
        // view gone and shows the generic error toast.
        intent.putExtra("entry_id", "700007");
        View other = open(MyBookingDetailActivity.class, intent).findViewById(R.id.activity_booking_detail_scroll);
        await(() -> other.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passengerQrCodeReportsTheCheckInBackToTheBooking() {
        MyBookingDetailActivity detail = openFromList("700002");
        // Child 1 of the customers view is clicked, and the click is expected to open a QR screen
        // for that passenger.
        View row = ((ViewGroup) detail.findViewById(R.id.activity_booking_detail_customers_view)).getChildAt(1);
        row.performClick();
        Intent qrIntent = shadowOf(detail).getNextStartedActivity();
        QRCodeActivity qr = open(QRCodeActivity.class, qrIntent);
        TextView state = qr.findViewById(R.id.qr_tv_state);
        assertEquals("GX900003", ((TextView) qr.findViewById(R.id.qr_tv_code)).getText().toString());
        assertTrue(((ImageView) qr.findViewById(R.id.qr_iv_code)).getDrawable() != null);
        await(() -> state.getText().toString().equals(qr.getString(R.string.not_checked_in)));
        // Marks that ticket as checked in on the server; the QR screen sees it only after its
        // refresh button asks again, and finally puts the flag back.
        server.store.bookings.get(0).sales.get(1).stocks.get(0).checkedIn = true;
        try {
            qr.findViewById(R.id.qr_btn_refresh).performClick();
            await(() -> state.getText().toString().equals(qr.getString(R.string.checked_in)));
            // On a checked-in reply the QR screen sets RESULT_CHECKED_IN, which is handed to the
            // details screen here so it can switch the row's icon.
            assertEquals(QRCodeActivity.RESULT_CHECKED_IN, shadowOf(qr).getResultCode());
            shadowOf(detail).receiveResult(qrIntent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
            ImageView icon = ((ViewGroup) detail.findViewById(R.id.activity_booking_detail_customers_view)).getChildAt(1).findViewById(R.id.customer_iv_checkin);
            // getCreatedFromResId tells which drawable resource the icon was set from.
            assertEquals(R.drawable.qr_code2x1_yes, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            server.store.bookings.get(0).sales.get(1).stocks.get(0).checkedIn = false;
        }
    }

    @Test
    public void eTicketAndOrderSummaryShowTheirPages() {
        MyBookingDetailActivity detail = openFromList("700001");
        detail.findViewById(R.id.tvEticket).performClick();
        // The e-ticket is loaded as HTML data with a base URL, so the shadow's last
        // loadDataWithBaseURL call holds the page.
        WebView ticket = open(ETicketActivity.class, shadowOf(detail).getNextStartedActivity()).findViewById(R.id.webView);
        await(() -> shadowOf(ticket).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(ticket).getLastLoadDataWithBaseURL().data.contains("Sam Parker</h3><p>Itinerary 700001 &middot; CN900002 &middot; Seat 13"));
        detail.findViewById(R.id.tvOrderSummery).performClick();
        // The order summary reuses ETicketActivity under its own title.
        ETicketActivity summary = open(ETicketActivity.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(app.getString(R.string.view_order_summary), ((TextView) summary.findViewById(R.id.title_bar_title)).getText().toString());
        WebView page = summary.findViewById(R.id.webView);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Total: $95.00"));
    }

    @Test
    public void bookedStopOpensOnTheMap() {
        MyBookingDetailActivity detail = openFromList("700001");
        ((ViewGroup) detail.findViewById(R.id.product_view)).getChildAt(6).findViewById(R.id.booking_detail_border).performClick();
        BookingMap map = open(BookingMap.class, shadowOf(detail).getNextStartedActivity());
        assertEquals(View.GONE, map.findViewById(R.id.map_departure_text).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_arrival_text).getVisibility());
        LatLng[] target = new LatLng[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.booking_map_page))
                .getMapAsync(googleMap -> target[0] = googleMap.getCameraPosition().target);
        await(() -> target[0] != null);
        assertEquals(42.3519, target[0].latitude, 1e-6);
    }
}
