/*
 * Drives booking from step one to the confirmation against the test server's store. It covers
 * passenger pricing, membership, card and wallet payment, coupons, duplicate orders, changed
 * prices, card verification and round trips. Before each test, reset clears the BookInfo,
 * PaymentInfo and CreditCard singletons and the contact fields. After each test, close restores
 * the store's billing rule to UNPAID, under which charges are refused. The helpers build a fixed
 * schedule, open step one, type names, check the price and continue to BookFinalStepActivity, and
 * pay through CreditCardActivity by feeding its result back. started() waits for a started intent
 * and removes it from the queue, and the overridden open idles the main looper after each launch.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvalix.ServerTestCase;
import com.galvalix.common.activity.PriceDetailsWebViewActivity;
import com.galvalix.common.activity.SecurityVerifyStepOneActivity;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.common.entry.CreditCard;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.fragment.FragDollarPay;
import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.common.widget.SwitchButton;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.MemberShipEntry;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.fragment.BusReviewFragment;
import com.galvalix.fragment.PriceCatalogFra;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.galvalix.stubserver.Billing;
import com.galvalix.stubserver.Store;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15 to J22: passengers and the price check, membership, the price breakdown, paying and placing
 * the order, coupons, the card form, card verification and the confirmation.
 */
public class BookingTest extends ServerTestCase {
    /**
     * Three days ahead in ISO form; it serves as the travel date and appears in the expected
     * dialog texts.
     */
    private static final String DATE = LocalDate.now().plusDays(3).toString();

    @Before
    public void reset() {
        // These singletons outlive each test in the same process, so they are reset here.
        BookInfo.destroy();
        PaymentInfo.destroy();
        CreditCard.destroy();
        ContactInfo contact = ContactInfo.getInstance();
        // Nulling the contact fields means a prefilled email can only come from the logged-in
        // account, as in the paid card order test.
        contact.setEmail(null);
        contact.setPhone(null);
    }

    @After
    public void close() {
        // Tests that install an accepting rule leave it behind, so this resets it; the declined
        // card test relies on the refusing default.
        server.store.billing = Billing.UNPAID;
    }

    @Override
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = super.open(cls, intent);
        // Idles after launching so that start-up work posted to the main looper has run before the
        // test looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the screen starts cls, and returns the intent. */
    private static Intent started(Activity from, Class<?> cls) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            // Every poll empties the queue and keeps the last intent for cls. Intents for other
            // screens are dropped, so a later started() cannot find them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Answers "" when no dialog exists or the latest one is closed, so awaitDialog keeps
        // waiting.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void awaitDialog(String text) {
        await(() -> dialogText().contains(text));
    }

    /** Schedule 1001 (product 11) as the search gives it, New York to Boston. */
    private static Schedule schedule() {
        // An adult fare of 35 and a child fare of 25 for ages 2 to 11. With the store's
        // per-passenger fee of 1.5, one adult costs 36.50.
        Schedule s = new Schedule();
        s.setPid("11");
        s.setScheduleID("1001");
        s.setDate(DATE);
        s.setOperator("Galva Coach");
        s.setVendorId("21");
        s.setCurrency("$");
        s.setPname("New York - Boston");
        s.setSelectedDeparture("Midtown 34th St 08:00AM");
        s.setSelectedArrival("South Station 12:45PM");
        PeopleType adult = new PeopleType(), child = new PeopleType();
        adult.setName("adult");
        adult.setPeople_price("35");
        child.setName("child");
        child.setPeople_price("25");
        child.setAgeFrom("2");
        child.setAgeTo("11");
        s.setPeopleTypeList(new ArrayList<>(Arrays.asList(adult, child)));
        s.setPassengerType(new String[]{"adult", "child"});
        s.setHasChild(true);
        return s;
    }

    /** Booking step one as the schedule-details screen opens it, for that many adults. */
    private BookStepOneActivity stepOne(int adults) {
        // Sets up a one-way outbound leg in BookInfo and passes the schedule as an extra, which is
        // what step one reads.
        BookInfo b = BookInfo.getInstance();
        b.setDeparture("New York, NY");
        b.setArrival("Boston, MA");
        b.setDepartureDate(DATE);
        b.setGoAdultsNumber(String.valueOf(adults));
        b.setGoChildrenNumber("0");
        b.setDepartSchedule(true);
        return open(BookStepOneActivity.class, new Intent(app, BookStepOneActivity.class).putExtra(BookStepOneActivity.EXTRA_SCHEDULE, schedule()));
    }

    /** The views with this id in the passenger list, in order. */
    private static List<View> rows(Activity a, int id) {
        // Idles the looper, then lays the list out 480 by 4000 so that enough rows exist as
        // children to be found.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = a.findViewById(R.id.list_passengers);
        list.layout(0, 0, 480, 4000);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) views.add(v);
        }
        return views;
    }

    /** Types "first last" names into the passenger rows. */
    private static void names(Activity a, String... names) {
        // Each name is split at its first space into a first and a last name; a name with no space
        // throws.
        for (int i = 0; i < names.length; i++) {
            ((EditText) rows(a, R.id.listview_item_passenger_first_name).get(i)).setText(names[i].split(" ")[0]);
            ((EditText) rows(a, R.id.listview_item_passenger_last_name).get(i)).setText(names[i].split(" ")[1]);
        }
    }

    /** Checks the price of step one and goes on to the payment screen. */
    private BookFinalStepActivity toPayment(BookStepOneActivity one, String total) {
        // The first tap checks the price and the second continues once the total has shown.
        click(one, R.id.step_one_btn_next);
        await(() -> text(one, R.id.step_one_tv_price).equals("Total: $" + total));
        click(one, R.id.step_one_btn_next);
        return open(BookFinalStepActivity.class, started(one, BookFinalStepActivity.class));
    }

    private BookFinalStepActivity payment(String... names) {
        BookStepOneActivity one = stepOne(names.length);
        names(one, names);
        // The expected total is the number of names times 36.5, formatted with a US decimal point;
        // two names give "73.00".
        return toPayment(one, String.format(java.util.Locale.US, "%.2f", names.length * 36.5));
    }

    @Test
    public void passengersArePricedWithTheirBreakdownAndGoToPayment() {
        BookStepOneActivity one = stepOne(1);
        // Tapping the plus button on the first row's counter adds a second adult, so two names can
        // be typed.
        click(((ViewGroup) rows(one, R.id.addView).get(0)).getChildAt(2));
        names(one, "Ann Lee", "Bo Lee");
        // The button reads "Check price" until a price has been fetched.
        assertEquals("Check price", text(one, R.id.step_one_btn_next));
        click(one, R.id.step_one_btn_next);
        // Two adults at 35 plus two fees of 1.5 make 73.00.
        await(() -> text(one, R.id.step_one_tv_price).equals("Total: $73.00"));
        ViewGroup breakdown = one.findViewById(R.id.ll_fragment);
        assertEquals("Adult", ((TextView) breakdown.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("2 x $35.00", ((TextView) breakdown.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("$3.0", ((TextView) breakdown.getChildAt(2).findViewById(R.id.tv_price)).getText().toString());
        click(one, R.id.step_one_btn_next);
        BookFinalStepActivity pay = open(BookFinalStepActivity.class, started(one, BookFinalStepActivity.class));
        assertEquals("Total: $73.00", text(pay, R.id.tv_order_fee));
        // The traveler details sent on are XML, and they hold the second passenger's first name.
        assertTrue(PaymentInfo.getInstance().getTravelerDetails().contains("<first_name>Bo</first_name>"));
        click(pay, R.id.iv_price_detail_info);
        Intent details = started(pay, PriceDetailsWebViewActivity.class);
        // The price details screen gets its HTML in the Check_Price extra.
        assertTrue(details.getStringExtra("Check_Price").contains("<p>2 x adult $35.00</p><p>Taxes and fees $3.00</p>"));
        open(PriceDetailsWebViewActivity.class, details);
    }

    @Test
    public void aPriceWithOnlyATotalOpensThePayment() {
        BookStepOneActivity one = stepOne(1);
        names(one, "Ann Lee");
        click(one, R.id.step_one_btn_next);
        await(() -> text(one, R.id.step_one_tv_price).equals("Total: $36.50"));
        click(one, R.id.step_one_btn_next);
        Intent intent = started(one, BookFinalStepActivity.class);
        // Clears the busHotelPrice field of the price passed along, so the payment screen has to
        // work from the total alone.
        java.io.Serializable price = intent.getSerializableExtra("checkPrice");
        org.robolectric.util.ReflectionHelpers.setField(price, "busHotelPrice", null);
        BookFinalStepActivity pay = open(BookFinalStepActivity.class, intent.putExtra("checkPrice", price));
        assertEquals("Total: $36.50", text(pay, R.id.tv_order_fee));
    }

    @Test
    public void stepOneRefusesWhatCannotBeBooked() {
        BookStepOneActivity none = stepOne(0);
        // With zero adults, the price check ends in a dialog asking the user to refresh.
        click(none, R.id.step_one_btn_next);
        awaitDialog("please refresh!");
        BookStepOneActivity unnamed = stepOne(1);
        click(unnamed, R.id.step_one_btn_next);
        // The price check runs without any names, and the label then turns to "Continue".
        await(() -> text(unnamed, R.id.step_one_btn_next).equals("Continue"));
        // Continuing with empty names is refused with a toast.
        click(unnamed, R.id.step_one_btn_next);
        assertEquals(unnamed.getString(R.string.book_enter_names), toast());
        names(unnamed, "Cy Moss");
        // Typing names keeps the checked total.
        assertEquals("Total: $36.50", text(unnamed, R.id.step_one_tv_price));
        // Adding a passenger through the second counter clears the total to "--" until the price
        // is checked again.
        click(((ViewGroup) rows(unnamed, R.id.addView).get(1)).getChildAt(2));
        assertEquals("Total: --", text(unnamed, R.id.step_one_tv_price));
        Store.Schedule bus = server.store.schedule(1001);
        // With no seats left, the check fails with a message naming the route and the date; the
        // finally block puts back 50 seats for later tests.
        bus.seats = 0;
        try {
            click(unnamed, R.id.step_one_btn_next);
            awaitDialog("Only 0 seats are left on New York - Boston on " + DATE + ".");
        } finally {
            bus.seats = 50;
        }
    }

    @Test
    public void membershipIsReviewedPricedAndPaid() {
        // The membership runs from DATE to a year after today.
        MemberShipEntry gold = new MemberShipEntry("Gold", DATE, LocalDate.now().plusYears(1).toString());
        BookStepOneActivity one = open(BookStepOneActivity.class, new Intent(app, BookStepOneActivity.class).putExtra(BookStepOneActivity.MEMBERSHIP, gold));
        assertEquals("Membership Type: Gold", text(one, R.id.fragment_member_review_type_tv));
        // A membership has no departure and arrival section.
        assertEquals(View.GONE, one.findViewById(R.id.step_one_ll_dep_arr).getVisibility());
        logIn("rider@galvalix.test", "rider123");
        BookFinalStepActivity pay = toPayment(one, "49.00");
        assertEquals("membership_product", PaymentInfo.getInstance().getProductType());
        // Only a charge of exactly 49.0 is accepted, which is the membership price.
        server.store.billing = (method, ref, amount) -> amount == 49.0;
        payByCard(pay, "Riley Parker", "5555444433332222");
        OrderCompeltedActivity done = open(OrderCompeltedActivity.class, started(pay, OrderCompeltedActivity.class));
        assertEquals("Gold membership", ((TextView) done.findViewById(R.id.book_completed_oneSummary)).getText().toString());
        Store.Order order = lastOrder();
        assertEquals("membership_product", order.productType);
        assertEquals("Confirmed", order.status);
    }

    private Store.Order lastOrder() {
        // The most recently placed order; this throws when the store has none.
        return server.store.orders.get(server.store.orders.size() - 1);
    }

    /** Pays by card: the card form opens, is filled and handed back to the payment. */
    private void payByCard(BookFinalStepActivity pay, String holder, String number) {
        // Pay starts the card form for a result, and the test builds that form from the recorded
        // intent.
        click(pay, R.id.btn_pay);
        ShadowActivity.IntentForResult form = shadowOf(pay).getNextStartedActivityForResult();
        CreditCardActivity card = open(CreditCardActivity.class, form.intent);
        fillCard(card, holder, number);
        ((SwitchButton) card.findViewById(R.id.slide_agree)).setChecked(true);
        click(card, R.id.book3_btn_done);
        assertTrue(card.isFinishing());
        // An OK result with no data is enough for the payment screen to go on and charge.
        shadowOf(pay).receiveResult(form.intent, Activity.RESULT_OK, null);
    }

    private static void fillCard(CreditCardActivity card, String holder, String number) {
        ((EditText) card.findViewById(R.id.book3_holder_value)).setText(holder);
        ((EditText) card.findViewById(R.id.book3_card_number_value)).setText(number);
        // Expiry is set through the date dialog to May 1 two years ahead, since month 4 is May in
        // the zero-based months.
        click(card, R.id.book3_expiration_value);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(LocalDate.now().getYear() + 2, 4, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) card.findViewById(R.id.book3_cvv_value)).setText("123");
        ((EditText) card.findViewById(R.id.book3_street_value)).setText("1 Main St");
        ((EditText) card.findViewById(R.id.book3_city_value)).setText("Boston");
        ((EditText) card.findViewById(R.id.book3_zip_code_value)).setText("02110");
    }

    @Test
    public void cardFormChecksEachField() {
        CreditCardActivity card = open(CreditCardActivity.class, new Intent(app, CreditCardActivity.class));
        View done = card.findViewById(R.id.book3_btn_done);
        click(done);
        assertEquals("Please enter Holder Name !", toast());
        // The 15-digit number is refused while another card type is selected.
        fillCard(card, "Dee Fox", "411111111111111");
        click(done);
        assertEquals("Please enter  Valid Card Number !", toast());
        // After switching to AmEx, the same number passes, but a 2-digit CVV is refused and a
        // 4-digit one is accepted.
        click(card, R.id.book3_AmEx);
        ((EditText) card.findViewById(R.id.book3_cvv_value)).setText("12");
        click(done);
        assertEquals("Please enter Valid CVV Number !", toast());
        ((EditText) card.findViewById(R.id.book3_cvv_value)).setText("1234");
        click(done);
        assertEquals("You must read and agree to the terms and conditions!", toast());
        ((SwitchButton) card.findViewById(R.id.slide_agree)).setChecked(true);
        // Once the terms are agreed to, the form finishes and stores the card with type "3" and a
        // billing country of "us".
        click(done);
        assertTrue(card.isFinishing());
        CreditCard stored = PaymentInfo.getInstance().getCredit_card();
        assertEquals("3", stored.getCardType());
        assertEquals("us", stored.getBillingAddress().getCountry());
    }

    @Test
    public void cardChargeIsDeclinedByTheBillingStandIn() {
        BookFinalStepActivity pay = payment("Eve Hart");
        ((EditText) pay.findViewById(R.id.et_contact_email)).setText("eve@example.test");
        // Counted before paying so that it can be shown that a refused charge adds no order.
        int orders = server.store.orders.size();
        payByCard(pay, "Eve Hart", "4111111111111111");
        awaitDialog(pay.getString(R.string.payment_not_accepted));
        assertEquals(orders, server.store.orders.size());
        // After the refusal, the payment fragment is no longer marked as paying, so another
        // attempt is possible.
        assertTrue(!((FragDollarPay) pay.getSupportFragmentManager().findFragmentByTag("payPal")).isPaying());
    }

    @Test
    public void paidCardOrderIsConfirmedWithItsTicketsAndSavesTheTraveler() {
        logIn("rider@galvalix.test", "rider123");
        BookFinalStepActivity pay = payment("Finn Cole");
        // The contact email is prefilled from the logged-in account.
        assertEquals("rider@galvalix.test", text(pay, R.id.et_contact_email));
        // Accepts only card charges whose reference is "1111", which is the last four digits of
        // the number used below.
        server.store.billing = (method, ref, amount) -> method.equals("card") && ref.equals("1111");
        payByCard(pay, "Finn Cole", "4111111111111111");
        OrderCompeltedActivity done = open(OrderCompeltedActivity.class, started(pay, OrderCompeltedActivity.class));
        Store.Order order = lastOrder();
        assertEquals("Confirmed", order.status);
        // The order is tied to the logged-in rider, whose id is 101.
        assertEquals(Integer.valueOf(101), order.userId);
        assertEquals("Finn Cole", order.items.get(0).tickets.get(0).name());
        assertEquals(36.5, order.total, 0.001);
        // The charged total is cleared from PaymentInfo after a successful payment.
        assertNull(PaymentInfo.getInstance().getTotal_charge());
        TextView ticket = done.findViewById(R.id.book_completed_oneSummary);
        assertTrue(ticket.getText().toString().endsWith("\nNew York to Boston"));
        click(ticket);
        OrderSummeryActivity summary = open(OrderSummeryActivity.class, started(done, OrderSummeryActivity.class));
        assertTrue(summary.getIntent().getStringExtra(OrderSummeryActivity.ORDERSUMMARY).contains("Finn Cole, adult, ticket "));
        click(done, R.id.book_completed_findBusTickets);
        // Finding more bus tickets returns to the main screen with CLEAR_TOP as the only flag.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(done, MainFragmentActivity.class).getFlags());

        // The saved traveler is offered on the next booking.
        BookStepOneActivity next = stepOne(1);
        // The chooser icon on the first passenger row opens the saved travelers for a result.
        click(rows(next, R.id.item_passenger_traveler_choose_iv).get(0));
        ShadowActivity.IntentForResult chooser = shadowOf(next).getNextStartedActivityForResult();
        TravelerInfoWebViewActivity travelers = open(TravelerInfoWebViewActivity.class, chooser.intent);
        Store.Traveler saved = server.store.travelers.get(101).get(0);
        assertEquals("Finn", saved.firstName);
        ((TravelerInfoWebViewActivity.TravelersFragment) travelers.getSupportFragmentManager().getFragments().get(0))
                .postMessage(20002, "{\"id\":\"" + saved.id + "\",\"firstName\":\"Finn\",\"lastName\":\"Cole\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(travelers.isFinishing());
        shadowOf(next).receiveResult(chooser.intent, shadowOf(travelers).getResultCode(), shadowOf(travelers).getResultIntent());
        // The returned traveler fills in the row's last name.
        assertEquals("Cole", ((EditText) rows(next, R.id.listview_item_passenger_last_name).get(0)).getText().toString());
    }

    @Test
    public void payPalReservationIsPaidInASecondStep() {
        BookInfo.getInstance().setNotSupportPayPal(true); // left by an earlier booking of a separately purchased leg
        BookFinalStepActivity pay = payment("Gus Wren");
        // The option stays visible even though BookInfo says the wallet is not supported.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rb_pay_paypal).getVisibility());
        ((EditText) pay.findViewById(R.id.et_contact_email)).setText("gus@example.test");
        click(pay, R.id.rb_pay_paypal);
        // Choosing the wallet hides the card details.
        assertEquals(View.GONE, pay.findViewById(R.id.tv_card_info).getVisibility());
        click(pay, R.id.btn_pay);
        awaitDialog(pay.getString(R.string.payment_not_accepted));
        // A refused first attempt leaves no reservation behind.
        assertTrue(server.store.reservations.isEmpty());
        // Accepts only wallet charges whose reference starts with "PP".
        server.store.billing = (method, ref, amount) -> method.equals("paypal") && ref.startsWith("PP");
        // The refusal dialog is dismissed so the next tap reaches the pay button.
        ShadowDialog.getLatestDialog().dismiss();
        click(pay, R.id.btn_pay);
        OrderCompeltedActivity done = open(OrderCompeltedActivity.class, started(pay, OrderCompeltedActivity.class));
        assertTrue(done.getIntent().getSerializableExtra(OrderCompeltedActivity.EXECUTEBOOKRESPONSE) != null);
        assertEquals("14", lastOrder().paymentType);
        // After the second, paid step, no reservation is left and the order has payment type "14".
        assertTrue(server.store.reservations.isEmpty());
    }

    @Test
    public void couponsAreAppliedRefusedAndTakenOff() {
        BookFinalStepActivity pay = payment("Hal Ives");
        ((EditText) pay.findViewById(R.id.et_coupon)).setText("welcome10");
        // The code is typed in lower case and stored in upper case; ten percent off 36.50 gives
        // 32.85.
        click(pay, R.id.btn_apply_coupon);
        await(() -> text(pay, R.id.tv_order_fee).equals("Total: $32.85"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_coupon_success).getVisibility());
        assertEquals("WELCOME10", PaymentInfo.getInstance().getCouponList().get(0).getCode_number());
        ((EditText) pay.findViewById(R.id.et_coupon)).setText("SPRING2020");
        click(pay, R.id.btn_apply_coupon);
        // An expired code and an unknown code are each refused with a toast, and the list still
        // holds one coupon.
        await(() -> ("Coupon SPRING2020 expired on 2020-06-30.").equals(toast()));
        ((EditText) pay.findViewById(R.id.et_coupon)).setText("BOGUS");
        click(pay, R.id.btn_apply_coupon);
        await(() -> ("Coupon BOGUS is not valid.").equals(toast()));
        assertEquals(1, PaymentInfo.getInstance().getCouponList().size());
        ViewGroup applied = pay.findViewById(R.id.lv_coupon);
        // Lays the coupon list out so that its first row exists and its remove button can be
        // clicked.
        applied.layout(0, 0, 480, 400);
        click(applied.getChildAt(0).findViewById(R.id.tv_coupon_remove));
        // Removing the coupon restores the full 36.50.
        await(() -> text(pay, R.id.tv_order_fee).equals("Total: $36.50"));
        assertTrue(PaymentInfo.getInstance().getCouponList().isEmpty());
    }

    @Test
    public void aDuplicateIsBookedOnlyWhenAskedAndAChangedPriceIsCheckedAgain() {
        // Every charge is accepted, so the first booking goes through.
        server.store.billing = (method, ref, amount) -> true;
        BookFinalStepActivity first = payment("Ida Jones");
        ((EditText) first.findViewById(R.id.et_contact_email)).setText("ida@example.test");
        payByCard(first, "Ida Jones", "4111111111111111");
        started(first, OrderCompeltedActivity.class);
        // The count is taken after the first order, so the second attempt can be shown to add
        // nothing until it is confirmed.
        int orders = server.store.orders.size();

        BookFinalStepActivity again = payment("Ida Jones");
        ((EditText) again.findViewById(R.id.et_contact_email)).setText("ida@example.test");
        ((EditText) again.findViewById(R.id.et_coupon)).setText("WELCOME10");
        click(again, R.id.btn_apply_coupon);
        await(() -> text(again, R.id.tv_order_fee).equals("Total: $32.85"));
        // Raising the fee to 2.5 changes the price: (35 + 2.5) × 0.9 = 33.75, up from the 32.85
        // that was shown.
        server.store.booking.serviceFee = 2.5;
        try {
            payByCard(again, "Ida Jones", "4111111111111111");
            // The duplicate dialog names the earlier order by its code, and button1 confirms
            // booking it anyway.
            awaitDialog("You already booked New York - Boston on " + DATE + " for Ida Jones (order " + server.store.orders.get(orders - 1).orderCode);
            click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            // The changed price raises a second dialog, which is confirmed too; the total is then
            // re-checked to 33.75.
            awaitDialog("ShopCart has been Updated, Please Review and Continue.");
            click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
            await(() -> text(again, R.id.tv_order_fee).equals("Total: $33.75"));
            // No order is placed until pay is tapped again; the finally block puts the fee back to
            // 1.5.
            assertEquals(orders, server.store.orders.size());
            click(again, R.id.btn_pay);
            started(again, OrderCompeltedActivity.class);
            assertEquals(33.75, lastOrder().total, 0.001);
            assertEquals(Arrays.asList("WELCOME10"), lastOrder().coupons);
        } finally {
            server.store.booking.serviceFee = 1.5;
        }
    }

    @Test
    public void aCardOfSomeoneElseIsVerifiedWithTwoPictures() {
        server.store.billing = (method, ref, amount) -> true;
        BookFinalStepActivity pay = payment("Jo King");
        ((EditText) pay.findViewById(R.id.et_contact_email)).setText("jo@example.test");
        // The card holder's name differs from the passenger's, so the order waits for verification
        // and the verify screen starts.
        payByCard(pay, "Kim King", "4111111111111111");
        Intent verify = started(pay, SecurityVerifyStepOneActivity.class);
        Store.Order order = lastOrder();
        assertEquals("Pending verification", order.status);
        assertEquals(order.orderCode, verify.getStringExtra("orderCode"));
        assertEquals("Jo King", verify.getStringExtra("travelerNames"));
        SecurityVerifyStepOneActivity check = open(SecurityVerifyStepOneActivity.class, verify);
        click(check, R.id.btn_verify_submit);
        // Submitting before both pictures are taken gives a toast.
        assertEquals(check.getString(R.string.verify_take_pictures), toast());
        // Each picture button starts the camera capture for a result, and the test answers with a
        // 40 by 30 bitmap in the "data" extra.
        for (int id : new int[]{R.id.iv_card_front, R.id.iv_photo_id}) {
            click(check, id);
            ShadowActivity.IntentForResult camera = shadowOf(check).getNextStartedActivityForResult();
            assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            shadowOf(check).receiveResult(camera.intent, Activity.RESULT_OK,
                    new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        }
        click(check, R.id.btn_verify_submit);
        await(check::isFinishing);
        // The order is confirmed once both pictures are submitted, and they are recorded in the
        // order of the buttons.
        assertEquals("Confirmed", order.status);
        assertEquals(Arrays.asList("card_front", "photo_id"), order.verifyPictures);
        assertEquals(0, shadowOf(check).getResultIntent().getIntExtra("selectPosition", -1));
        // Handing the verify screen's result back to payment opens the confirmation, marked as
        // coming from a successful verification.
        shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        Intent done = started(pay, OrderCompeltedActivity.class);
        assertTrue(done.getBooleanExtra(OrderCompeltedActivity.ISFROMVERIFY, false) && done.getBooleanExtra(OrderCompeltedActivity.VERIFYSUCESS, false));
    }

    @Test
    public void confirmationOfAVerificationPutOffShowsNoTickets() {
        // A verification put off for later shows neither the ticket summary nor the order summary.
        Intent later = new Intent(app, OrderCompeltedActivity.class).putExtra(OrderCompeltedActivity.ISFROMVERIFY, true)
                .putExtra(OrderCompeltedActivity.ISVERIFYLATER, true).putExtra(OrderCompeltedActivity.PRODUCT_TYPE_KEY, "bus_product");
        OrderCompeltedActivity done = open(OrderCompeltedActivity.class, later);
        assertEquals(View.GONE, done.findViewById(R.id.book_completed_oneSummary).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.book_completed_ordersummry).getVisibility());
    }

    /**
     * Step one of a round trip New York - Boston (1001) and back (1002), with the swap flag of both
     * legs: one adult each way, and one child asked for, whom only the return bus takes; Value
     * tickets both ways.
     */
    private BookStepOneActivity roundTrip(String swapsStations) {
        // Both legs start from the same schedule. Only the outbound leg has its child flag
        // cleared, so the child travels on the return leg only.
        Schedule go = schedule(), back = schedule();
        go.setNeedExchangeRoundtripStation(swapsStations);
        back.setNeedExchangeRoundtripStation(swapsStations);
        go.setHasChild(false);
        for (Schedule leg : Arrays.asList(go, back)) {
            leg.setSelectedPriceType(BusScheduleDetailActivity.VALUE_TICKET);
            leg.setFlexiReschedulePolicy(new Schedule.FlexiReschedulePolicy());
        }
        back.setPid("12");
        back.setScheduleID("1002");
        back.setSelectedDeparture("South Station 02:00PM");
        back.setSelectedArrival("Midtown 34th St 06:45PM");
        BookInfo b = BookInfo.getInstance();
        b.setRoundTrip(true);
        b.setDeparture("New York, NY");
        b.setArrival("Boston, MA");
        b.setDepartureDate(DATE);
        b.setReturnDate(DATE);
        b.setGoAdultsNumber("1");
        b.setReturnAdultsNumber("1");
        b.setGoChildrenNumber("1");
        b.setReturnChildrenNumber("1");
        // The outbound leg is kept in BookInfo while the screen opens for the return leg, since
        // departSchedule is false.
        b.setGoSchedules(go);
        b.setDepartSchedule(false);
        return open(BookStepOneActivity.class, new Intent(app, BookStepOneActivity.class).putExtra(BookStepOneActivity.EXTRA_SCHEDULE, back));
    }

    @Test
    public void roundTripHasATabPerLegAndIsPricedForBoth() {
        BookStepOneActivity one = roundTrip("0");
        // The return tips are shown until the return tab is tapped.
        assertEquals(View.VISIBLE, one.findViewById(R.id.return_tips).getVisibility());
        click(one, R.id.step_one_tv_return);
        assertEquals(View.GONE, one.findViewById(R.id.return_tips).getVisibility());
        assertEquals("Boston to New York", ((TextView) one.getSupportFragmentManager().findFragmentByTag("return").getView()
                .findViewById(R.id.schInfo_tv_title)).getText().toString());
        click(one, R.id.step_one_btn_next);
        // The outbound adult costs 36.50, and the return adult 36.50 plus the child 26.50, making
        // 99.50.
        await(() -> text(one, R.id.step_one_tv_price).equals("Total: $99.50"));
        // There is one price breakdown per leg.
        assertEquals(2, one.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PriceCatalogFra).count());
    }

    @Test
    public void roundTripOfAStationSwappingVendorNamesItsPassengersOnceForBothLegs() {
        BookStepOneActivity one = roundTrip("1");
        // With the swap flag set to "1", there is no separate return tab, but both terms rows are
        // shown.
        assertNull(one.getSupportFragmentManager().findFragmentByTag("return"));
        assertEquals(View.VISIBLE, one.findViewById(R.id.ll_term_and_conditions).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.ll_return_term_and_conditions).getVisibility());
        click(one, R.id.ll_return_term_and_conditions);
        // The return terms row opens the status screen titled "Terms and Conditions".
        assertEquals("Terms and Conditions", started(one, BusStatusInfoActivity.class).getStringExtra("title"));
        names(one, "Ida Bell");
        // One name covers both legs: one adult each way at 36.50 makes 73.00.
        toPayment(one, "73.00");
        // The passenger appears twice in the traveler details, once for each leg.
        assertEquals(2, PaymentInfo.getInstance().getTravelerDetails().split("<first_name>Ida</first_name>", -1).length - 1);
    }

    @Test
    public void aReviewWhoseLegIsGoneClosesTheScreen() {
        BookStepOneActivity one = stepOne(1);
        BookInfo.getInstance().setDeparture("");   // as after the app's process was ended and the return leg's review is restored
        Bundle args = new Bundle();
        args.putBoolean(BookStepOneActivity.IS_DEPARTURE, false);
        BusReviewFragment review = new BusReviewFragment();
        review.setArguments(args);
        // A return-leg review added while the departure is empty closes the screen.
        one.getSupportFragmentManager().beginTransaction().add(R.id.step_one_fl_content, review).commitNow();
        assertTrue(one.isFinishing());
    }

    @Test
    public void scheduleDetailsBookAFlexiTicketAtItsPrice() {
        BookInfo b = BookInfo.getInstance();
        b.setDeparture("New York");
        b.setArrival("Boston");
        b.setDepartureDate(DATE);
        b.setReturnDate(DATE);
        b.setDepartSchedule(true);
        // The page URL is left empty before the schedules list opens; the list gets its search
        // from BookInfo.
        b.setPageUrl("");
        b.setGoAdultsNumber("1");
        BusSchedulesActivity list = open(BusSchedulesActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.activity_bus_schedules_lv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // Taps every row whose schedule_code is "1001".
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("1001".equals(((java.util.Map<?, ?>) rows.getAdapter().getItem(i)).get("schedule_code"))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        BusScheduleDetailActivity detail = open(BusScheduleDetailActivity.class, started(list, BusScheduleDetailActivity.class));
        // The flexi ticket is chosen before booking, and step one then names it.
        click(detail, R.id.rl_flexi_ticket);
        click(detail, R.id.btSchedule1st);
        BookStepOneActivity one = open(BookStepOneActivity.class, started(detail, BookStepOneActivity.class));
        assertTrue(text(one, R.id.tv_ticket_type).endsWith("Flexi Ticket"));
        names(one, "Max Dunn");
        // The flexi fare gives 42.50 for one adult, compared with 36.50 for the standard seat in
        // the other tests.
        toPayment(one, "42.50");
    }
}
