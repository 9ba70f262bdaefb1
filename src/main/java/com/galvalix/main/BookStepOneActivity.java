/*
 * Collects the passengers of a booking and checks its price before payment. onCreate puts any
 * schedule passed in into the shared BookInfo singleton, then adds one or two passenger fragments
 * (or a membership fragment) to one container, with a tab bar to switch between legs. The button
 * runs the price check through BookStepOneAsyncTask while checkPrice is null and goes on to
 * payment once it holds a reply. setPrice(NO_PRICE) clears that reply, so the check must run
 * again. onTaskSucceed stores the reply both in checkPrice and in BookInfo, and adds up to two
 * price breakdowns.
 */
package com.galvalix.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.galvalix.asynchronous.BookStepOneAsyncTask;
import com.galvalix.common.entry.CheckPrice;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.entry.xmlModel.HotelPrice;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.book.MemberShipEntry;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.fragment.BusReviewFragment;
import com.galvalix.fragment.MemberReviewFragment;
import com.galvalix.fragment.PriceCatalogFra;
import com.universal.common.widget.CustomXStream;

/**
 * Booking step one: the passengers of each leg (one BusReviewFragment per leg, or a
 * MemberReviewFragment for a membership), the availability and price check with its breakdown,
 * then the payment screen. It books what BookInfo holds; the schedule-details screen may pass the
 * schedule just chosen as "extra_schedule" (stored as the leg BookInfo.isDepartSchedule() names), and
 * a membership purchase passes its MemberShipEntry as "membership".
 */
public class BookStepOneActivity extends BaseActivity {
    /**
     * Argument keys that review() puts into each BusReviewFragment's bundle.
     */
    public static final String IS_DEPARTURE = "isDeparture";
    public static final String CAN_NOT_CHANGE_PEOPLE = "canNotChangePeople";
    /**
     * Placeholder shown instead of a total; passing it to setPrice also drops the last quote.
     */
    public static final String NO_PRICE = "--";
    public static final String EXTRA_SCHEDULE = "extra_schedule";
    public static final String MEMBERSHIP = "membership";

    TextView priceTV;
    TextView discountTV;
    ImageView returnTips;
    RelativeLayout topTabLayout;
    private Button nextBtn;
    private TextView departureTab;
    private TextView returnTab;
    private MemberShipEntry membership;
    /**
     * Reply of the last successful price check, or null while no quote is valid; next() uses it to
     * choose between checking the price and paying.
     */
    private CheckPrice checkPrice;
    /**
     * True when both legs share one passenger list; next() then copies the outbound passengers
     * into BookInfo.returnPassenger on every tap.
     */
    private boolean oneReview;

    /**
     * Hides the first-purchase discount banner when the "first_purchase_discount" broadcast
     * arrives; it is registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver discountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            discountTV.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_step_one);
        ButterKnife.bind(this);
        createTitleBar(getString(R.string.book_review_title));
        nextBtn = findViewById(R.id.step_one_btn_next);
        departureTab = findViewById(R.id.step_one_tv_departure);
        returnTab = findViewById(R.id.step_one_tv_return);
        BookInfo bookInfo = BookInfo.getInstance();
        // Null unless a membership is bought; when non-null it picks the membership fragment, the
        // membership task constructor, "$" as the currency and the membership product type.
        membership = (MemberShipEntry) getIntent().getSerializableExtra(MEMBERSHIP);
        Schedule chosen = (Schedule) getIntent().getSerializableExtra(EXTRA_SCHEDULE);
        // On a round trip where isDepartSchedule() is false, the chosen schedule replaces the
        // return leg; in every other case, one-way included, it replaces the outbound leg.
        if (chosen != null) {
            if (bookInfo.isRoundTrip() && !bookInfo.isDepartSchedule()) {
                bookInfo.setReturnSchedules(chosen);
            } else {
                bookInfo.setGoSchedules(chosen);
            }
        }
        // The banner shows only when the login flag equals "1"; null or any other value hides it.
        discountTV.setVisibility("1".equals(GalvaLixLoginInfo.getInstance().getApp_first_purchase_discount_banner_shown()) ? View.VISIBLE : View.GONE);
        registerReceiver(discountReceiver, new IntentFilter("first_purchase_discount"));

        // The passenger lists set it again for a leg that can't be paid by PayPal.
        bookInfo.setNotSupportPayPal(false);
        // One transaction adds every initial fragment and is committed after the branches below.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hidden by default; only a round trip that gets two separate reviews shows the tabs.
        topTabLayout.setVisibility(View.GONE);
        if (membership != null) {
            transaction.add(R.id.step_one_fl_content, MemberReviewFragment.newInstance(membership), "member");
        } else {
            bookInfo.initPassengers();
            Schedule go = bookInfo.getGoSchedules(), ret = bookInfo.getReturnSchedules();
            // Both legs of one vendor that swaps its round-trip stations are reviewed together, and
            // the return leg carries the passengers of the outbound one.
            oneReview = bookInfo.isRoundTrip() && go.getVendorId() != null && go.getVendorId().equals(ret.getVendorId())
                    && "1".equals(go.getNeedExchangeRoundtripStation()) && "1".equals(ret.getNeedExchangeRoundtripStation());
            if (oneReview) {
                ret.setPassengers(go.getPassengers());
            }
            // The outbound review is always added, under the tag "go".
            final Fragment goReview = review(true, oneReview);
            transaction.add(R.id.step_one_fl_content, goReview, "go");
            if (bookInfo.isRoundTrip() && !oneReview) {
                final Fragment returnReview = review(false, false);
                // The return review is added hidden; the tabs only show and hide the two fragments
                // and never recreate them, so entries made on either leg survive switching.
                transaction.add(R.id.step_one_fl_content, returnReview, "return").hide(returnReview);
                topTabLayout.setVisibility(View.VISIBLE);
                departureTab.setSelected(true);
                departureTab.setOnClickListener(v -> showLeg(goReview, returnReview, departureTab, returnTab));
                returnTab.setOnClickListener(v -> {
                    // The tip points at the return leg until it has been opened.
                    returnTips.setVisibility(View.GONE);
                    showLeg(returnReview, goReview, returnTab, departureTab);
                });
            }
        }
        transaction.commit();
        // Starts with no quote: checkPrice is cleared, any breakdown is removed and the button
        // asks for a price check.
        setPrice(NO_PRICE);
        nextBtn.setOnClickListener(v -> next());
    }

    /**
     * Builds the arguments of one leg's review; people can't be changed when BookInfo is a
     * reschedule.
     */
    private Fragment review(boolean isDeparture, boolean oneReview) {
        Bundle args = new Bundle();
        args.putBoolean(IS_DEPARTURE, isDeparture);
        args.putBoolean(CAN_NOT_CHANGE_PEOPLE, BookInfo.getInstance().isReschedule());
        args.putBoolean(BusReviewFragment.ROUND_TRIP_IN_ONE_REVIEW, oneReview);
        BusReviewFragment fragment = new BusReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows one leg's fragment, hides the other and moves the tab highlight to match.
     */
    private void showLeg(Fragment show, Fragment hide, TextView on, TextView off) {
        getSupportFragmentManager().beginTransaction().show(show).hide(hide).commit();
        on.setSelected(true);
        off.setSelected(false);
    }

    /**
     * Shows the price. NO_PRICE means the passengers changed since the last check: the quote and its
     * breakdown are dropped, and the next tap checks the price again.
     */
    public void setPrice(String price) {
        // Only this exact placeholder resets the quote; any other text, such as "$40", is just
        // displayed.
        if (NO_PRICE.equals(price)) {
            checkPrice = null;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Removes every attached PriceCatalogFra, whichever container holds it.
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                if (f instanceof PriceCatalogFra) transaction.remove(f);
            }
            transaction.commit();
        }
        priceTV.setText(getString(R.string.book_total, price));
        // The button text follows checkPrice after any reset: onTaskSucceed sets checkPrice before
        // calling here, so the button then reads continue.
        nextBtn.setText(checkPrice == null ? R.string.book_check_price : R.string.book_continue);
    }

    private void next() {
        if (oneReview) {
            // Runs before either branch, so the return map holds the outbound entries whether the
            // price is checked or payment starts.
            BookInfo.returnPassenger.putAll(BookInfo.goPassenger);
        }
        if (checkPrice == null) {
            // The membership constructor is used when a membership is bought; the task's reply
            // comes back through onTaskSucceed.
            asynTaskBeforeSend(membership != null ? new BookStepOneAsyncTask(this, true, membership) : new BookStepOneAsyncTask(this));
        } else {
            goToPayment();
        }
    }

    /**
     * The reply of the price check (flag 101): its total and, for buses, one breakdown per leg.
     */
    @Override
    public boolean onTaskSucceed(int code, String... results) {
        // A reply that the base class rejects stops here, leaving the current quote unchanged.
        if (!super.onTaskSucceed(code, results)) {
            return false;
        }
        // The aliases map "people_type" elements to PeopleType and the people_types field of
        // HotelPrice, so that results[0] can be read into a CheckPrice.
        CustomXStream xs = new CustomXStream();
        xs.alias("people_type", PeopleType.class);
        xs.aliasField("people_types", HotelPrice.class, "people_types");
        CheckPrice price = HotelUtils.toBean(results[0], CheckPrice.class, xs);
        // A reply that can't be read, or that has an empty total, shows an error dialog and keeps
        // checkPrice as it was.
        if (price == null || TextUtils.isEmpty(price.getTotal_charge())) {
            new AlertDialog.Builder(this).setMessage(R.string.error_msg).setPositiveButton(R.string.ok, null).show();
            return false;
        }
        Schedule go = BookInfo.getInstance().getGoSchedules();
        // The outbound leg's currency is used when it has one and this is not a membership;
        // otherwise "$", so a total of "40" shows as "$40".
        String currency = membership == null && go != null && go.getCurrency() != null ? go.getCurrency() : "$";
        // Set before setPrice so that the button switches to continue and the new quote isn't
        // taken for a reset.
        checkPrice = price;
        BookInfo.getInstance().setCheckPrice(price);
        setPrice(currency + price.getTotal_charge());
        if (membership == null && price.getBusHotelPrice() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Indices start at 1 and stop at 2: a breakdown array of length 3 adds fragments 1 and
            // 2, and one of length 1 adds only fragment 1.
            for (int i = 1; i <= price.getBusHotelPrice().length && i <= 2; i++) {
                Bundle args = new Bundle();
                args.putInt("index", i);
                args.putSerializable("checkPrice", price);
                PriceCatalogFra fragment = new PriceCatalogFra();
                fragment.setArguments(args);
                transaction.add(R.id.step_one_ll_price_catalog, fragment);
            }
            transaction.commit();
        }
        return true;
    }

    /**
     * Every passenger needs a first and a last name; then the checked order goes to payment.
     */
    private void goToPayment() {
        // A reschedule leaves before the name check; the other paths check names before anything
        // is written to PaymentInfo or ContactInfo.
        BookInfo bookInfo = BookInfo.getInstance();
        PaymentInfo paymentInfo = PaymentInfo.getInstance();
        ContactInfo contact = ContactInfo.getInstance();
        GalvaLixLoginInfo login = GalvaLixLoginInfo.getInstance();
        if (bookInfo.isReschedule()) {
            // The bus chosen for a reschedule goes back to the reschedule screen, which quotes it.
            bookInfo.setRescheduleSelected(true);
            // CLEAR_TOP with SINGLE_TOP brings back the RescheduleActivity already in the task and
            // finishes the screens above it, instead of stacking a new one.
            startActivity(new Intent(this, RescheduleActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        String entries;
        if (membership != null) {
            // The membership's text form, wrapped in one entry tag.
            entries = "<entry>" + membership + "</entry>";
            paymentInfo.setProductType("membership_product");
        } else {
            // One leg for a one-way trip, and outbound then return for a round trip.
            Schedule[] legs = bookInfo.isRoundTrip() ? new Schedule[]{bookInfo.getGoSchedules(), bookInfo.getReturnSchedules()}
                    : new Schedule[]{bookInfo.getGoSchedules()};
            StringBuilder sb = new StringBuilder();
            for (Schedule leg : legs) {
                for (BasicPassenger p : leg.getPassengers().values()) {
                    // Stops at the first passenger missing either name; no entry has been stored
                    // yet at that point.
                    if (TextUtils.isEmpty(p.getFirstName()) || TextUtils.isEmpty(p.getLastName())) {
                        ToastUtil.showShortToast(getString(R.string.book_enter_names));
                        return;
                    }
                }
                sb.append("<entry>").append(leg).append("</entry>");
            }
            entries = sb.toString();
            paymentInfo.setProductType("bus_product");
            // The contact name comes from the outbound leg's first passenger, in its map's
            // iteration order.
            BasicPassenger first = legs[0].getPassengers().values().iterator().next();
            contact.setFirst_name(first.getFirstName());
            contact.setLast_name(first.getLastName());
        }
        // A logged-in account's details replace the contact, including the name that was just set
        // from the passenger.
        if (login.isLoggedIn()) {
            contact.setEmail(login.getEmail());
            contact.setPhone(login.getMobilePhone());
            contact.setFirst_name(login.getFirstName());
            contact.setLast_name(login.getLastName());
        }
        paymentInfo.setTotal_charge(checkPrice.getTotal_charge());
        // The entries are wrapped in CDATA so their tags are carried as text.
        paymentInfo.setTravelerDetails("<![CDATA[" + entries + "]]>");
        Intent intent = new Intent(this, BookFinalStepActivity.class);
        // The quote also goes to the final step as an extra.
        intent.putExtra("checkPrice", checkPrice);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        unregisterReceiver(discountReceiver);
        super.onDestroy();
    }
}
