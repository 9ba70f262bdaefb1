/*
 * Calls the app's web-service classes directly, without screens. It places an order for the rider
 * and then reads it back through My Bookings, once before and once after a staff session scans the
 * ticket with auto check-in. Billing accepts every charge during the test and is reset to
 * Billing.UNPAID after each test.
 */
package com.galvalix.main;

import static org.junit.Assert.assertTrue;

import com.galvalix.ServerTestCase;
import com.galvalix.stubserver.Billing;
import com.galvalix.stubserver.Store;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.webservice.BaseWebService;
import com.galvalix.webservice.BookBusWebService;
import com.galvalix.webservice.MyBookingsWebservice;

import java.time.LocalDate;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * An order placed in the app shows in the rider's My Bookings, and the vendor's check-in of its
 * ticket shows there too.
 */
public class OrderStoreTest extends ServerTestCase {

    @After
    public void unpaid() {
        server.store.billing = Billing.UNPAID;
    }

    @Test
    public void placedOrderShowsInMyBookingsWithTheVendorsCheckIn() {
        // newSession creates a cookie string for user 101 straight in the store, skipping the
        // login screen.
        String rider = server.store.newSession(server.store.userById(101));
        // The billing lambda accepts any method, reference and amount, so the order is marked
        // paid.
        server.store.billing = (method, ref, amount) -> true;
        // The travel date is two days after today, so the trip lies ahead whenever the test runs.
        String booked = new BookBusWebService().BookBus(rider, "<entry><pid>11</pid><option><date>" + LocalDate.now().plusDays(2)
                + "</date><departure>Midtown 34th St</departure><arrival>South Station</arrival></option><passengers><passenger>"
                + "<type>adult</type><name>Ida Bell</name></passenger></passengers></entry>",
                "<email>rider@galvalix.test</email><first_name>Ida</first_name><last_name>Bell</last_name>",
                "<payment_type>2</payment_type><total_charge>36.50</total_charge><credit_card><card_number>4111111111111111</card_number>"
                        + "<holder_name>Ida Bell</holder_name><expire_year>2099</expire_year><expire_month>01</expire_month></credit_card>", null, "");
        assertTrue(booked, booked.contains("<paymentAccepted>1"));
        // The newest order is the last one in the store's list, and its first item's first ticket
        // gives the stock id that the scan and the lookups key on.
        Store.Order order = server.store.orders.get(server.store.orders.size() - 1);
        int stock = order.items.get(0).tickets.get(0).stockId;
        String mine = new MyBookingsWebservice().getMyBookings(rider, "", "", null, null);
        assertTrue(mine, mine.contains("<order_code>" + order.orderCode + "</order_code>"));
        assertTrue(mine, ticket(mine, stock).contains("<sold_to_name>Ida Bell</sold_to_name>") && ticket(mine, stock).contains("<vendor_checkin>0"));

        String staff = server.store.newSession(server.store.userByEmail("manager@galvalix.test"));
        // The scan goes through the generic REST entry point, with a ws_action name and a
        // one-level XML parameter; the QR code is the stock id prefixed with GX.
        String scan = new BaseWebService().httpURLConnectionWebservice(GalvalixConfig.RESTFUL_URL, Map.of("ws_action", "QuickScanTicket",
                "ws_param_xml", AppTools.getOneTierXml("QuickScanTicket", Map.of("cookie_string", staff, "qrCode", "GX" + stock, "autoCheckin", "1"))), null);
        assertTrue(scan, scan.contains("<stock_id>" + stock + "</stock_id>"));
        assertTrue(ticket(new MyBookingsWebservice().getMyBookings(rider, "", "", null, null), stock).contains("<vendor_checkin>1"));
    }

    /** The sold_stock of a ticket in a purchase_report reply. */
    private static String ticket(String xml, int stock) {
        // Returns the text from the ticket's stock_id tag to the close of its nested sold_stock
        // block, or an empty string when the stock is absent, so the contains checks fail rather
        // than throw.
        int at = xml.indexOf("<stock_id>" + stock + "</stock_id>");
        return at < 0 ? "" : xml.substring(at, xml.indexOf("</sold_stock></sold_stock>", at));
    }
}
