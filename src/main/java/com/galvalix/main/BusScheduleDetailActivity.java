/*
 * Reads the schedule and the optional flexible policy from the intent, and reads the leg, its
 * date, the trip kind and the reschedule flag from the shared BookInfo instance. onCreate fills
 * the views from the intent extras, then sets up stations, features, reviews and ticket types.
 * Station choices and the ticket type are written into the same Schedule object.
 * chooseReturningSchedule or book then stores that object in BookInfo, so the selections travel
 * with it to the next screen.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.entry.BusStation;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.FontIconTextView;
import com.galvalix.entry.CityStation;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One schedule of the schedule list ("extra_schedule", with the row's texts): its times, stations,
 * features, rating and policy, and the choice of a Value or a Flexi ticket when the schedule has a
 * flexible policy. The outbound leg of a round trip goes on to the return schedules; otherwise the
 * chosen schedule goes on to booking.
 */
public class BusScheduleDetailActivity extends BaseActivity {
    /**
     * One of these strings is stored as the schedule's selected price type. chooseTicket treats
     * any string other than FLEXI_TICKET as the Value choice.
     */
    public static final String VALUE_TICKET = "Value Ticket";
    public static final String FLEXI_TICKET = "Flexi Ticket";

    @BindView(R.id.title_bar)
    BaseTitleBar topBar;
    @BindView(R.id.iv_bus_logo)
    ImageView ivBusLogo;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.icon_duration)
    FontIconTextView iconDuration;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.tv_bus_id)
    TextView tvBusId;
    @BindView(R.id.tv_departure_time)
    TextView tvDepartureTime;
    @BindView(R.id.tv_arrival_time)
    TextView tvArrivalTime;
    @BindView(R.id.tv_departure_place)
    TextView tvDeparturePlace;
    @BindView(R.id.tv_arrival_place)
    TextView tvArrivalPlace;
    @BindView(R.id.iv_check_value_ticket)
    ImageView ivCheckValueTicket;
    @BindView(R.id.tv_value_ticket)
    TextView tvValueTicket;
    @BindView(R.id.tv_value_ticket_price)
    TextView tvValueTicketPrice;
    /**
     * Single price line, used only when no Flexi ticket is offered.
     */
    @BindView(R.id.tv_normal_ticket_price)
    TextView tv_normal_ticket_price;
    @BindView(R.id.rl_value_ticket)
    RelativeLayout rlValueTicket;
    @BindView(R.id.iv_check_flexi_ticket)
    ImageView ivCheckFlexiTicket;
    @BindView(R.id.tv_flexi_ticket)
    TextView tvFlexiTicket;
    @BindView(R.id.tv_flexi_ticket_price)
    TextView tvFlexiTicketPrice;
    @BindView(R.id.rl_flexi_ticket)
    RelativeLayout rlFlexiTicket;
    @BindView(R.id.ll_departure_place)
    LinearLayout llDeparturePlace;
    @BindView(R.id.ll_arrival_place)
    LinearLayout llArrivalPlace;
    @BindView(R.id.si_iv_sheshi1)
    ImageView ivWifi;
    @BindView(R.id.si_iv_sheshi2)
    ImageView ivOutlets;
    @BindView(R.id.si_iv_sheshi3)
    ImageView ivLegroom;
    @BindView(R.id.si_iv_sheshi4)
    ImageView ivLuggage;
    @BindView(R.id.tv_refreshment_onboard)
    FontIconTextView tvRefreshmentOnboard;
    @BindView(R.id.tv_restroom_equipped)
    FontIconTextView tvRestroomEquipped;
    @BindView(R.id.tv_mobile_tickets)
    FontIconTextView tvMobileTickets;
    @BindView(R.id.tv_tv)
    FontIconTextView tvTv;
    @BindView(R.id.iv_movies)
    ImageView ivMovies;
    @BindView(R.id.tv_ac)
    FontIconTextView tvAc;
    @BindView(R.id.tv_reclining_seats)
    FontIconTextView tvRecliningSeats;
    @BindView(R.id.iv_green_certified)
    ImageView ivGreenCertified;
    @BindView(R.id.ll_features)
    LinearLayout llFeatures;
    @BindView(R.id.sr_reviews_simpleRatingBar)
    SimpleRatingBar srReviewsSimpleRatingBar;
    @BindView(R.id.reviews_number)
    TextView reviewsNumber;
    @BindView(R.id.ll_reviews)
    LinearLayout llReviews;
    @BindView(R.id.btSchedule1st)
    Button btSchedule1st;
    @BindView(R.id.btnChoose_returning_schedule)
    Button btnChooseReturningSchedule;
    @BindView(R.id.tv_feature_flexi_ticket)
    FontIconTextView tvFeatureFlexiTicket;
    @BindView(R.id.tv_select_departure_station)
    TextView tvSelectDepartureStation;
    @BindView(R.id.tv_select_arrival_station)
    TextView tvSelectArrivalStation;
    @BindView(R.id.departure_points)
    FontIconTextView departurePoints;
    @BindView(R.id.arrival_points)
    FontIconTextView arrivalPoints;
    @BindView(R.id.iv_value_ticket_info)
    ImageView ivValueTicketInfo;
    @BindView(R.id.iv_flexi_ticket_info)
    ImageView ivFlexiTicketInfo;
    @BindView(R.id.ll_ticket_type)
    LinearLayout llTicketType;
    @BindView(R.id.tv_bus_logo)
    TextView tvBusLogo;
    @BindView(R.id.tv_detail_policy)
    TextView tv_detail_policy;
    /**
     * Holds the next-day markers; shown only when "next_day" is above zero.
     */
    @BindView(R.id.rl_next_day)
    RelativeLayout rl_next_day;
    @BindView(R.id.tv_nextday1)
    FontIconTextView tv_nextday1;
    @BindView(R.id.tv_nextday2)
    FontIconTextView tv_nextday2;
    /**
     * Hidden when both ticket types are offered, because each type then shows its own price.
     */
    @BindView(R.id.ll_normal_price)
    LinearLayout ll_normal_price;
    /**
     * Block that shows the policy text; hidden when the schedule has none.
     */
    @BindView(R.id.schedule_detail_specil_mark)
    RelativeLayout schedule_detail_specil_mark;

    /**
     * The schedule from the intent. Station and ticket choices are set on it, and this object is
     * what BookInfo receives.
     */
    private Schedule schedule;
    /**
     * Null when no policy extra was passed. The Flexi ticket and the flexi feature icon then stay
     * hidden, and valueRule is never wired up.
     */
    private Schedule.FlexiReschedulePolicy flexiPolicy;
    /**
     * Read once from BookInfo. It picks the title, the date shown and the BookInfo slot that
     * book() fills.
     */
    private boolean isDepartSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_schedule_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        schedule = (Schedule) intent.getSerializableExtra("extra_schedule");
        // Every later step reads the schedule, so the screen closes here before any of them runs.
        if (schedule == null) {
            ToastUtil.showShortToast(getString(R.string.error_msg_finish));
            finish();
            return;
        }
        // Taken from the intent rather than from the schedule's own policy, which
        // FeaturesInfoActivity uses instead.
        flexiPolicy = (Schedule.FlexiReschedulePolicy) intent.getSerializableExtra("flexiReschedule_Policy");
        BookInfo bookInfo = BookInfo.getInstance();
        isDepartSchedule = bookInfo.isDepartSchedule();
        topBar.setTitleText(getString(isDepartSchedule ? R.string.departing_schedule : R.string.returning_schedule));
        ivBusLogo.setVisibility(View.GONE);
        tvBusLogo.setText(schedule.getOperator());
        tvBusId.setText(schedule.getName());
        // The return leg shows the return date, followed by the weekday name.
        String date = isDepartSchedule ? bookInfo.getDepartureDate() : bookInfo.getReturnDate();
        tvData.setText(DateProcessor.formateDateToUs(date, false) + " " + DateProcessor.getWeekDayName(date));
        // These row texts come from the list screen; setupStations may replace the place and time
        // with a matched station's own values.
        tvDuration.setText(intent.getStringExtra("duration"));
        tvDepartureTime.setText(intent.getStringExtra("departure_time"));
        tvArrivalTime.setText(intent.getStringExtra("arrival_time"));
        tvDeparturePlace.setText(intent.getStringExtra("departure_place"));
        tvArrivalPlace.setText(intent.getStringExtra("arrival_place"));
        // 0 hides the block. 1 or 2 shows the matching marker. Any value above 2, say 3, shows the
        // block with neither marker.
        int nextDay = intent.getIntExtra("next_day", 0);
        rl_next_day.setVisibility(nextDay > 0 ? View.VISIBLE : View.GONE);
        tv_nextday1.setVisibility(nextDay == 1 ? View.VISIBLE : View.GONE);
        tv_nextday2.setVisibility(nextDay == 2 ? View.VISIBLE : View.GONE);
        // Must run after the extras above are applied, so a matched station's name and time
        // overwrite the row texts.
        setupStations();
        setupFeatures();
        // Both values arrive as strings; a rating that cannot be parsed hides the reviews row.
        setupReviews(intent.getStringExtra("vendor_rating_value"), intent.getStringExtra("three_star_rating_count"));
        // Also sets Value as the selected price type when both tickets are offered, before either
        // button can be pressed.
        setupTicketTypes();
        if (TextUtils.isEmpty(schedule.getPolicy())) {
            schedule_detail_specil_mark.setVisibility(View.GONE);
        } else {
            tv_detail_policy.setText(Html.fromHtml(schedule.getPolicy()));
            // The dialog gets the policy as plain text converted from the HTML, not the styled
            // text shown in the view.
            tv_detail_policy.setOnClickListener(v -> showInfo(getString(R.string.policy_title),
                    Html.fromHtml(schedule.getPolicy()).toString(), null));
        }
        // Only the outbound leg of a round trip leads on to return schedules; every other case
        // books directly. Exactly one of the two buttons is visible.
        boolean chooseReturn = bookInfo.isRoundTrip() && isDepartSchedule;
        btnChooseReturningSchedule.setVisibility(chooseReturn ? View.VISIBLE : View.GONE);
        btSchedule1st.setVisibility(chooseReturn ? View.GONE : View.VISIBLE);
        btnChooseReturningSchedule.setOnClickListener(v -> chooseReturningSchedule());
        btSchedule1st.setOnClickListener(v -> book());
    }

    /**
     * The row's stations are chosen at first; a side with more than one station can be changed.
     */
    private void setupStations() {
        // findStation falls back to the first station, so a side stays unset only when its
        // schedule lists no stations at all.
        BusStation departure = findStation(schedule.getDepartures(), getIntent().getStringExtra("departure_place"));
        BusStation arrival = findStation(schedule.getArrivals(), getIntent().getStringExtra("arrival_place"));
        if (departure != null) {
            selectStation(true, departure);
        }
        if (arrival != null) {
            selectStation(false, arrival);
        }
        // The choice icon appears only when there is something to choose. For example, two cities
        // with one station each give 2 stations, so the icon is shown.
        departurePoints.setVisibility(stations(schedule.getDepartures()).size() > 1 ? View.VISIBLE : View.GONE);
        arrivalPoints.setVisibility(stations(schedule.getArrivals()).size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Flattens the cities' station lists in their given order; a null city list gives an empty
     * list.
     */
    private static List<BusStation> stations(List<CityStation> cities) {
        List<BusStation> all = new ArrayList<>();
        if (cities != null) {
            for (CityStation city : cities) {
                all.addAll(city.getStations());
            }
        }
        return all;
    }

    /**
     * Exact, case-sensitive match on the station name; stations with a null name never match. With
     * no match, the first station of all is returned, or null when there are none.
     */
    private static BusStation findStation(List<CityStation> cities, String name) {
        List<BusStation> all = stations(cities);
        for (BusStation station : all) {
            if (station.getName() != null && station.getName().equals(name)) {
                return station;
            }
        }
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * The name-and-time string is stored as the selection key. onStationClickToMap compares
     * against this key to mark the current choice.
     */
    private void selectStation(boolean departure, BusStation station) {
        if (departure) {
            schedule.setSelectedDeparture(station.getNameAndTime());
            tvSelectDepartureStation.setText(station.getAddress());
            tvDeparturePlace.setText(station.getName());
            tvDepartureTime.setText(station.getTime());
        } else {
            schedule.setSelectedArrival(station.getNameAndTime());
            tvSelectArrivalStation.setText(station.getAddress());
            tvArrivalPlace.setText(station.getName());
            tvArrivalTime.setText(station.getTime());
        }
    }

    /**
     * A tap on the departure or arrival row lists that side's stations to choose from.
     */
    void onStationClickToMap(View v) {
        // Any view other than the departure row is treated as the arrival side.
        final boolean departure = v.getId() == R.id.ll_departure_place;
        final List<BusStation> all = stations(departure ? schedule.getDepartures() : schedule.getArrivals());
        String[] names = new String[all.size()];
        // Stays -1, meaning no item is checked, when the stored selection matches no station.
        int checked = -1;
        String selected = departure ? schedule.getSelectedDeparture() : schedule.getSelectedArrival();
        for (int i = 0; i < all.size(); i++) {
            // Each item shows the name and time, with the address on a second line.
            names[i] = all.get(i).getNameAndTime() + "\n" + all.get(i).getAddress();
            if (all.get(i).getNameAndTime().equals(selected)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this).setTitle(departure ? R.string.select_departure_station : R.string.select_arrival_station)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // A pick applies at once and closes the dialog; cancelling leaves the
                    // selection unchanged.
                    selectStation(departure, all.get(which));
                    dialog.dismiss();
                }).show();
    }

    private void setupFeatures() {
        // Wifi is a separate flag that counts only when it is exactly "1". Other amenities are
        // keys looked up in the schedule's amenity list.
        showIf(ivWifi, "1".equals(schedule.getWifiSupport()));
        showIf(ivOutlets, FeaturesInfoActivity.hasAmenity(schedule, "outlets"));
        showIf(ivLegroom, FeaturesInfoActivity.hasAmenity(schedule, "legroom"));
        showIf(ivLuggage, FeaturesInfoActivity.hasAmenity(schedule, "luggage"));
        showIf(tvRefreshmentOnboard, FeaturesInfoActivity.hasAmenity(schedule, "refreshment"));
        showIf(tvRestroomEquipped, FeaturesInfoActivity.hasAmenity(schedule, "restroom"));
        showIf(tvMobileTickets, FeaturesInfoActivity.hasAmenity(schedule, "mobile_tickets"));
        showIf(tvTv, FeaturesInfoActivity.hasAmenity(schedule, "tv"));
        showIf(ivMovies, FeaturesInfoActivity.hasAmenity(schedule, "movies"));
        showIf(tvAc, FeaturesInfoActivity.hasAmenity(schedule, "ac"));
        showIf(tvRecliningSeats, FeaturesInfoActivity.hasAmenity(schedule, "reclining_seats"));
        showIf(ivGreenCertified, FeaturesInfoActivity.hasAmenity(schedule, "green_certified"));
        // Follows the intent's policy, as the ticket choice does.
        showIf(tvFeatureFlexiTicket, flexiPolicy != null);
        // Passes the schedule as it stands, including any station and ticket choices made so far.
        llFeatures.setOnClickListener(v -> startActivity(new Intent(this, FeaturesInfoActivity.class).putExtra("extra_schedule", schedule)));
    }

    private static void showIf(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void setupReviews(String rating, String count) {
        try {
            // A null rating throws NullPointerException and bad text throws NumberFormatException.
            // Both are caught below, so the row is hidden and its click listener is never set.
            srReviewsSimpleRatingBar.setRating(Float.parseFloat(rating));
            // A missing count is shown as "0".
            reviewsNumber.setText(getString(R.string.reviews_count, count == null ? "0" : count));
            llReviews.setOnClickListener(v -> startActivity(new Intent(this, BusVendorReviewsActivity.class)
                    .putExtra(BusVendorReviewsActivity.VENDOR_ID, getIntent().getStringExtra("vendorId"))));
        } catch (RuntimeException e) {
            llReviews.setVisibility(View.GONE);
        }
    }

    /**
     * The adult fare (the lowest fare when there is no adult type), or -1 when none is known.
     */
    private double getFare() {
        // -1 marks "no price found", so any non-negative price replaces it.
        double lowest = -1;
        List<PeopleType> types = schedule.getPeopleTypeList();
        if (types != null) {
            // For example, child "5" then adult "12" returns 12. Child "5" and senior "7" with no
            // adult entry returns 5. The first adult entry with a valid price returns at once.
            for (PeopleType type : types) {
                try {
                    // Null or non-numeric prices throw here and are skipped; negative prices are
                    // ignored below.
                    double price = Double.parseDouble(type.getPeople_price());
                    if ("adult".equals(type.getName()) && price >= 0) {
                        return price;
                    }
                    if (price >= 0 && (lowest < 0 || price < lowest)) {
                        lowest = price;
                    }
                } catch (RuntimeException e) {
                    // no price
                }
            }
        }
        return lowest;
    }

    private String money(double amount) {
        // Negative means unknown and is shown as "--". The currency defaults to "$", and Locale.US
        // keeps a dot as the decimal sign: 12.5 with "€" gives "€12.50".
        return amount < 0 ? "--" : (schedule.getCurrency() == null ? "$" : schedule.getCurrency()) + String.format(Locale.US, "%.2f", amount);
    }

    /**
     * With a flexible policy both tickets are offered, Value chosen at first; otherwise one price.
     */
    private void setupTicketTypes() {
        double fare = getFare();
        double extra;
        try {
            // A missing policy or a price that cannot be parsed gives -1.
            extra = flexiPolicy == null ? -1 : Double.parseDouble(flexiPolicy.getFlexi_price());
        } catch (RuntimeException e) {
            extra = -1;
        }
        final double flexiExtra = extra;
        // Zero extra counts the same as no flexible offer, so only one price line is shown.
        if (flexiExtra <= 0) {
            llTicketType.setVisibility(View.GONE);
            tv_normal_ticket_price.setText(money(fare));
            return;
        }
        ll_normal_price.setVisibility(View.GONE);
        tvValueTicketPrice.setText(money(fare));
        // The Flexi price is the fare plus the extra, for example 12.00 + 3.50 gives "$15.50". An
        // unknown fare stays "--" instead of showing the extra alone.
        tvFlexiTicketPrice.setText(fare < 0 ? money(fare) : money(fare + flexiExtra));
        rlValueTicket.setOnClickListener(v -> chooseTicket(VALUE_TICKET));
        rlFlexiTicket.setOnClickListener(v -> chooseTicket(FLEXI_TICKET));
        // Both info screens state the Value rule; the Flexi screen adds its own rebooking terms
        // and extra price.
        ivValueTicketInfo.setOnClickListener(v -> showInfo(getString(R.string.value_ticket), valueRule(), null));
        ivFlexiTicketInfo.setOnClickListener(v -> showInfo(getString(R.string.flexi_ticket), valueRule(),
                getString(R.string.detail_flexi_info, flexiPolicy.getBefore_times(), flexiPolicy.getAfter_times(),
                        flexiPolicy.getAfter_hours(), money(flexiExtra))));
        // Value is the initial choice, which also stores it on the schedule.
        chooseTicket(VALUE_TICKET);
    }

    private String valueRule() {
        // Dereferences flexiPolicy, which is non-null wherever this is called, because those
        // listeners are set only after a flexi price was parsed.
        return getString(R.string.detail_value_info, flexiPolicy.getBase_times(), flexiPolicy.getBase_hours());
    }

    private void chooseTicket(String type) {
        // The stored type is what later screens receive with the schedule.
        schedule.setSelectedPriceType(type);
        int theme = getResources().getColor(R.color.themeColor), grey = getResources().getColor(R.color.gray_tips);
        boolean flexi = FLEXI_TICKET.equals(type);
        // The chosen type gets a circled check in the theme colour; the other gets a plain grey
        // check.
        ivCheckValueTicket.setImageDrawable(DrawableTools.getIconsDrawable(this, flexi ? FontAwesome.Icon.faw_check : FontAwesome.Icon.faw_check_circle, flexi ? grey : theme, 20));
        ivCheckFlexiTicket.setImageDrawable(DrawableTools.getIconsDrawable(this, flexi ? FontAwesome.Icon.faw_check_circle : FontAwesome.Icon.faw_check, flexi ? theme : grey, 20));
        // The selected state lets the row backgrounds reflect which ticket is chosen.
        rlValueTicket.setSelected(!flexi);
        rlFlexiTicket.setSelected(flexi);
    }

    private void showInfo(String title, String valueString, String flexiString) {
        Intent intent = new Intent(this, BusStatusInfoActivity.class).putExtra("title", title).putExtra("valueString", valueString);
        // The Flexi text is added only when given, so the policy and Value dialogs carry just a
        // title and one text.
        if (flexiString != null) {
            intent.putExtra("flexiString", flexiString);
        }
        startActivity(intent);
    }

    private void chooseReturningSchedule() {
        BookInfo bookInfo = BookInfo.getInstance();
        // The outbound schedule is kept, then BookInfo switches to the return leg. A detail screen
        // opened from the next list therefore titles itself as returning and fills the return
        // slot.
        bookInfo.setGoSchedules(schedule);
        bookInfo.setDepartSchedule(false);
        startActivity(new Intent(this, BusSchedulesActivity.class));
    }

    private void book() {
        BookInfo bookInfo = BookInfo.getInstance();
        // The leg decides the slot, so the outbound and return choices are stored separately.
        if (isDepartSchedule) {
            bookInfo.setGoSchedules(schedule);
        } else {
            bookInfo.setReturnSchedules(schedule);
        }
        Intent intent = new Intent(this, BookStepOneActivity.class);
        // In reschedule mode the "old_Operate" extra from the list screen is passed on to booking.
        if (bookInfo.isReschedule()) {
            intent.putExtra("old_Operate", getIntent().getStringExtra("old_Operate"));
        }
        startActivity(intent);
    }
}
