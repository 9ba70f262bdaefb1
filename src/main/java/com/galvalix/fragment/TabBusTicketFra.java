/*
 * Runs the bus search tab. The user picks a departure city from the keys of the route map held by
 * BusRoute, then an arrival from that city's list, chooses dates through calendar events and sets
 * passenger counts; submitting opens a web search page built from those choices. Each choice is
 * written both to a text view and to the BookInfo singleton, and ticketSubmit reads BookInfo back,
 * so the two must stay in step. initView binds the views, then init sets the default dates before
 * setupView wires the listeners and switches to one-way mode. City pickers report back through
 * onActivityResult, and dates arrive as CalendarMessageEvent posts handled in onMessageEvent.
 */
package com.galvalix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galvalix.asynchronous.SearchDataInitAsynTask;
import com.galvalix.common.activity.CommonWebViewActivity;
import com.galvalix.common.activity.IndexableSearchableListViewNewActivity;
import com.galvalix.common.activity.tab.BaseTabFragment;
import com.galvalix.common.activity.tab.GetLocationNameClass;
import com.galvalix.common.activity.tab.PlaceMatchClass;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.event.CalendarMessageEvent;
import com.galvalix.common.entry.listViewModel.IndexOption;
import com.galvalix.common.entry.listViewModel.IndexOptionGroup;
import com.galvalix.common.entry.listViewModel.ListDataConfig;
import com.galvalix.common.entry.listViewModel.LocationItem;
import com.galvalix.common.exception.NetErrorException;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.entry.BusRoute;
import com.galvalix.entry.GetSearchDataSourceRseponse;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.SearchDataHelper;
import com.galvalix.widget.SegmentedGroup;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own clicks and the one-way/round-trip segment changes, so every listener set in
 * setupView points back to this fragment.
 */
public class TabBusTicketFra extends BaseTabFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Bound by ButterKnife in initView. date2 shows the return date and date1 the departure date;
     * both are filled only through updateArrivalDate and updateDepartureDate.
     */
    @BindView(R.id.date2)
    TextView arrivalDateText;
    @BindView(R.id.date1)
    TextView departureDateText;
    @BindView(R.id.ticket_rb_roundtrip)
    RadioButton roundTripRB;
    @BindView(R.id.ticket_rb_oneway)
    RadioButton oneWayRB;
    @BindView(R.id.ticket_tv_bottom_line)
    View dateLine;
    @BindView(R.id.ticket_tv_depart)
    TextView departureCityText;
    @BindView(R.id.ticket_tv_arrival)
    TextView arrivalCityText;

    @BindView(R.id.return_close_iv)
    ImageView closeImage;

    /**
     * Passenger counters. ticketSubmit reads them with getNum and writes the values into BookInfo.
     */
    @BindView(R.id.ticke_ll_adult)
    AddAndSubView adultAddSubView;
    @BindView(R.id.ticke_ll_child)
    AddAndSubView childAddSubView;
    @BindView(R.id.ticket__btn_submit)
    Button submitBtn;

    @BindView(R.id.fragment_bus_departure_arrow)
    ImageView departureArrow;
    @BindView(R.id.fragment_bus_arrival_arrow)
    ImageView arrivalArrow;

    @BindView(R.id.ticket_lay_depart)
    RelativeLayout departureRelative;
    @BindView(R.id.ticket_lay_destination)
    RelativeLayout arrivalRelative;
    @BindView(R.id.ticket_ib_switch)
    ImageButton switchDA;
    @BindView(R.id.ll_pic_date)
    LinearLayout ll_pic_date;
    @BindView(R.id.iv_date)
    ImageView picDate;
    @BindView(R.id.iv_account)
    ImageView picAccount;

    @BindView(R.id.ticket_ll_departure_date)
    LinearLayout departureDateLinear;
    @BindView(R.id.ticket_ll_return_date)
    LinearLayout returnDateLinear;

    /**
     * Entry to the bus status web page. setupView shows it only outside the web-view mode, and
     * only for two company configurations.
     */
    @BindView(R.id.ll_check_bus_status)
    LinearLayout busStatusLinear;

    /**
     * Check changes arrive in onCheckedChanged, where only the one-way button acts.
     */
    @BindView(R.id.ticket_sg_segment)
    SegmentedGroup segmentedGroup;

    /**
     * Both dates are kept as strings in DateUtils.DATE_FORMAT, because checkArrivalDate parses
     * them and ticketSubmit converts them for the URL.
     */
    private String departDateTime, arrivalDateTime;

    /**
     * Maps each departure city to the arrival cities reachable from it. While it is empty,
     * needRefreshData reports true and loadData fetches it.
     */
    private Map<String, ArrayList<String>> departDestmap = new HashMap<>();
    /**
     * Request codes that tell onActivityResult which city picker is returning.
     */
    private static final int DEPART_REQUEST_CODE = 101;
    private static final int ARRIVAL_REQUEST_CODE = 102;
    /**
     * Group types handed to IndexOptionGroup.setType for the picker screen's sections.
     */
    private static final int OPTION_LOCATION = 0;
    private static final int OPTION_POPULAR = 1;
    private static final int OPTION_NORMAL = 2;
    private static final int OPTION_RECENT = 3;
    /**
     * departList is a snapshot of departDestmap's keys and is rebuilt whenever the map is
     * reloaded. hotDepartList feeds the popular group in goSearchDeparture.
     */
    private ArrayList<String> departList = new ArrayList<String>();
    private List<String> hotDepartList = new ArrayList<String>();
    /**
     * Latest allowed return date: six months after init ran, in epoch milliseconds. It is used
     * only by checkArrivalDate.
     */
    private Long maxTime;

    /**
     * Returns a fragment without arguments, while setupView reads "isWebView", "bus_from" and
     * "bus_to" from getArguments().
     */
    public static TabBusTicketFra newInstance(){
        TabBusTicketFra fragment = new TabBusTicketFra();
        return fragment;
    }

    /**
     * Binding must run before setupView, which touches every bound view. The shared title bar is
     * hidden because the tab host provides its own.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_ticket, container, false);
        view.findViewById(R.id.title_bar).setVisibility(View.GONE);
        ButterKnife.bind(TabBusTicketFra.this, view);
        init();
        setupView();
        return view;
    }

    /**
     * Sets the default dates to today and tomorrow, builds the calendar selection from them and
     * loads whatever route map BusRoute already holds.
     */
    private void init(){

        // Starts in round-trip mode so the default selection spans two days. setupView later trims
        // it to one-way.
        BookInfo.getInstance().setRoundTrip(true);

        Calendar calendar = Calendar.getInstance();
        departDateTime = DateUtils.DATE_FORMAT.format(calendar.getTime());
        // Adds 86,400,000 ms (one day) to now, so the default return date is tomorrow.
        long temp = calendar.getTime().getTime() + 1000 * 60 * 60 * 24;
        arrivalDateTime = DateUtils.DATE_FORMAT.format(temp);

        // The calendar days are parsed back from the formatted strings, so they match the form
        // that checkArrivalDate and the URL use.
        departureCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(departDateTime));
        arrivalCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(arrivalDateTime));

        defaultSelectDates = dispatchOnRangeSelected(departureCalendarDay, arrivalCalendarDay);

        // The calendar still holds the current time here, so maxTime lands six months from now.
        calendar.add(Calendar.MONTH, 6);
        maxTime = calendar.getTimeInMillis();

        // May be empty on first use, in which case loadData starts optionDepartureMap.
        departDestmap = BusRoute.getInstance().getBusRouteMap();

    }

    /**
     * Styles the icons, sets up the counters and cities, and registers the listeners. It ends by
     * putting the screen into one-way mode.
     */
    private void setupView(){

        final int grayColor = getResources().getColor(R.color.gray_tips);

        int themeColor = getResources().getColor(R.color.themeColor);
        segmentedGroup.setTintColor(themeColor);
        segmentedGroup.setOnCheckedChangeListener(this);

        Drawable calendarDrawable = DrawableTools.getIconsDrawable(mActivity, FontAwesome.Icon.faw_calendar, grayColor);
        picDate.setImageDrawable(calendarDrawable);

        Drawable userDrawable = DrawableTools.getIconsDrawable(mActivity, FontAwesome.Icon.faw_user, grayColor);
        picAccount.setImageDrawable(userDrawable);

        adultAddSubView.setNum(1, 1, 50);
        childAddSubView.setNum(0, 0, 50);
        adultAddSubView.setEditEnable();
        childAddSubView.setEditEnable();

        // In web-view mode the cities come prefilled from the arguments and the pickers get their
        // lists from the current route map straight away. Otherwise both cities start blank.
        boolean isWebView = getArguments().getBoolean("isWebView");
        if (isWebView) {
            String departure_from = getArguments().getString("bus_from");
            String arrival_to = getArguments().getString("bus_to");

            departureCityText.setText(departure_from);
            arrivalCityText.setText(arrival_to);
            busStatusLinear.setVisibility(View.GONE);

            departList = new ArrayList<String>(departDestmap.keySet());
            hotDepartList = BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures();
        } else {
            departureCityText.setText("");
            arrivalCityText.setText("");

            // Only these two company configurations offer the bus status link; for the others it
            // stays hidden and gets no listener.
            if (CompanyConfig.isGalvaLix() || CompanyConfig.isCoachRun()) {
                busStatusLinear.setVisibility(View.VISIBLE);
                busStatusLinear.setOnClickListener(this);
            } else {
                busStatusLinear.setVisibility(View.GONE);
            }

        }

        departureRelative.setOnClickListener(this);
        arrivalRelative.setOnClickListener(this);
        switchDA.setOnClickListener(this);
        ll_pic_date.setOnClickListener(this);
        returnDateLinear.setOnClickListener(this);
        departureDateLinear.setOnClickListener(this);
        submitBtn.setOnClickListener(this);

        int secondColor = getResources().getColor(R.color.themeColor);

        // One themed arrow drawable is shared by both arrow views.
        Drawable closeDrawable = DrawableTools.getIconsDrawable(getContext(), Ionicons.Icon.ion_close, secondColor);
        closeImage.setImageDrawable(closeDrawable);
        Drawable arrowDrawable = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_angle_right, secondColor, 20);
        departureArrow.setImageDrawable(arrowDrawable);
        arrivalArrow.setImageDrawable(arrowDrawable);

        // Only the departure text is shown at start; the return text stays blank because the tab
        // opens in one-way mode.
        updateDepartureDate(departDateTime);

        // Switches to one-way mode: picDateMode 1 and a selection cut down to its first day. For
        // example, the today-to-tomorrow range becomes just today.
        BookInfo.getInstance().setRoundTrip(false);
        picDateMode = 1;
        CalendarDay today = defaultSelectDates.get(0);
        defaultSelectDates.clear();
        defaultSelectDates.add(today);
    }

    @Override
    public String getTabTitle() {
        return "Buses";
    }

    /**
     * Does nothing until the fragment has an activity. An empty route map starts the background
     * fetch; otherwise the departure and popular lists are rebuilt from what BusRoute already
     * holds.
     */
    @Override
    public void loadData() {
        if(null == mActivity) {
            return;
        }
        if (tools.isEmpty(departDestmap)) {
            optionDepartureMap();
        } else {
            departList = new ArrayList<String>(departDestmap.keySet());
            hotDepartList = BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures();
        }
    }

    /**
     * Copies the displayed cities back into BookInfo when the tab is shown again. Blank texts are
     * skipped, so an earlier BookInfo value is not wiped.
     */
    @Override
    public void reLoadData(){
        BookInfo bookInfo = BookInfo.getInstance();
        if(!departureCityText.getText().toString().equals(""))
            bookInfo.setDeparture(departureCityText.getText().toString());
        if(!arrivalCityText.getText().toString().equals(""))
            bookInfo.setArrival(arrivalCityText.getText().toString());
    }

    /**
     * True while no route map is loaded, which asks the base class to call loadData again.
     */
    @Override
    public boolean needRefreshData() {
        return tools.isEmpty(departDestmap);
    }

    /**
     * Loads route data on the io scheduler and applies it on the main thread. The emitter sends
     * true after SearchDataInitAsynTask completes, false when AppTools.initSearchBusData declines
     * a refresh, and NetErrorException when there is no network.
     */
    private void optionDepartureMap() {
        // Paired with asynTaskComplete in both the success and error handlers.
        asynTaskBeforeSend();
        addDisposable(Observable.create((ObservableEmitter<Boolean> e) -> {
            if(AppTools.initSearchBusData(getActivity())) {
                if (AppTools.isNetworkAvailable(getActivity())) {
                    new SearchDataInitAsynTask(getActivity(), true){
                        @Override
                        public void complete() {
                            e.onNext(true);
                            e.onComplete();
                        }
                    }.execute();
                } else {
                    e.onError(new NetErrorException());
                    e.onComplete();
                }
            } else {
                e.onNext(false);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        b -> {
                            asynTaskComplete();
                            // Whatever the flag, the route map and departure list are re-read from
                            // BusRoute, since the task stores its result there.
                            departDestmap = BusRoute.getInstance().getBusRouteMap();
                            BusRoute.getInstance().setBusRouteMap(departDestmap);
                            departList = new ArrayList<String>(departDestmap.keySet());
                            // Without a fresh download, the popular departures come from the JSON
                            // cached in shared preferences. Gson returns null for the empty
                            // default, so the null check below leaves BusRoute unchanged when
                            // nothing is cached.
                            if(!b) {
                                SharedPreferences preferences = mActivity.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, Activity.MODE_PRIVATE);
                                String hotDepartures = preferences.getString("hot_departures", "");
                                GetSearchDataSourceRseponse rseponse = null;
                                try {
                                    rseponse = new Gson().fromJson(hotDepartures, GetSearchDataSourceRseponse.class);
                                } catch (Exception e) {
                                    // A cache that cannot be parsed makes the activity contact the
                                    // server instead.
                                    mActivity.connectServer();
                                }
                                if(null != rseponse) {
                                    BusRoute.getInstance().setGetSearchDataSourceRseponse(rseponse);
                                }
                            }
                            hotDepartList = BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures();
                        },
                        e -> {
                            // The error arrives asynchronously, so UI work runs only while the
                            // fragment is still attached.
                            if (isAdded() && getActivity() != null) {
                                asynTaskComplete();
                                AppTools.connectServer(getActivity());
                            }
                        }
                ));
    }

    /**
     * Only the one-way button has an effect here. Round trip is set from calendar events instead,
     * and the one-way branch repeats the trimming done in setupView.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        BookInfo bookInfo = BookInfo.getInstance();
        if (checkedId == R.id.ticket_rb_oneway) {
            dateLine.setVisibility(View.GONE);
            bookInfo.setRoundTrip(false);
            CalendarDay today = defaultSelectDates.get(0);
            defaultSelectDates.clear();
            defaultSelectDates.add(today);
            picDateMode = 1;
        }
    }

    /**
     * Runs after a two-date selection. It first corrects the return date, then rebuilds the
     * calendar range from the corrected strings, so the next calendar opens on valid dates.
     */
    private void setRoundTrip() {
        BookInfo bookInfo = BookInfo.getInstance();
        checkArrivalDate();
        bookInfo.setRoundTrip(true);
        departureCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(departDateTime));
        arrivalCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(arrivalDateTime));
        defaultSelectDates = dispatchOnRangeSelected(departureCalendarDay, arrivalCalendarDay);
        // picDateMode 3 marks round trip; onClick passes 0 to the calendar for any mode other than
        // 1.
        picDateMode = 3;
        closeImage.setVisibility(View.VISIBLE);
        // The close icon drops the return date, doing the same steps as setOneWay.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookInfo bookInfo = BookInfo.getInstance();
                arrivalDateText.setText("");
                bookInfo.setRoundTrip(false);
                CalendarDay today = defaultSelectDates.get(0);
                defaultSelectDates.clear();
                defaultSelectDates.add(today);
                picDateMode = 1;
                closeImage.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Clears the shown return date and keeps only the first selected day. arrivalDateTime itself
     * keeps its last value.
     */
    private void setOneWay() {
        BookInfo bookInfo = BookInfo.getInstance();
        arrivalDateText.setText("");
        bookInfo.setRoundTrip(false);
        CalendarDay today = defaultSelectDates.get(0);
        defaultSelectDates.clear();
        defaultSelectDates.add(today);
        picDateMode = 1;
        closeImage.setVisibility(View.GONE);
    }

    /**
     * The first selected day becomes the departure and the last becomes the return. With a single
     * day, both are set to that day, and setOneWay then blanks the return text.
     */
    @Override
    public void onDateRangeSelected(CalendarMessageEvent event) {
        List<CalendarDay> dates = event.getDates();
        BookInfo.getInstance().setRoundTrip(event.isRoundTrip());
        defaultSelectDates.clear();
        defaultSelectDates.addAll(dates);
        updateDepartureDate(DateUtils.DATE_FORMAT.format(dates.get(0).getDate()));
        // Compares the old return date with the new departure. The next line overwrites the return
        // date anyway, and setRoundTrip checks again with the final values.
        checkArrivalDate();
        updateArrivalDate(DateUtils.DATE_FORMAT.format(dates.get(dates.size() - 1).getDate()));
        if (BookInfo.getInstance().isRoundTrip()) {
            setRoundTrip();
        } else {
            setOneWay();
        }
    }

    @Override
    public String getDateDialogTitle() {
        return "Departure & Return";
    }

    @Override
    public void resetUI() {

    }

    /**
     * Dispatches clicks for every view registered in setupView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ticket_ib_switch:
                // Swapping needs an arrival city; with none the click is ignored.
                if (!tools.isEmpty(arrivalCityText.getText().toString())) {
                    switchDepartAndDestination();
                }
                break;
            case R.id.ticket_lay_depart:
                goSearchDeparture();
                break;
            case R.id.ticket_lay_destination:
                goSearchArrival();
                break;
            case R.id.ll_check_bus_status:

                Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
                // Opens the bus status page on the main server inside the in-app web view.
                String server = ServerManager.getInstance().getBaseServer().getMainServer() + "/track-bus-status/";
                intent.putExtra("urlKey", server);
                startActivity(intent);

                break;
            case R.id.ticket__btn_submit:
                ticketSubmit();
                break;
            case R.id.ticket_ll_departure_date:
                String departureCity = departureCityText.getText().toString();
                String destinationCity = arrivalCityText.getText().toString();
                // The departure-date picker opens in mode 1 when one-way and 0 otherwise. The
                // return-date picker always uses 0, so choosing a return date opens a range
                // selection.
                goCalendarChoose((picDateMode == 1 ? 1 : 0), departureCity, destinationCity);
                break;
            case R.id.ticket_ll_return_date:
                goCalendarChoose(0, departureCityText.getText().toString(), arrivalCityText.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Treats the placeholder texts as empty. It swaps only when the current arrival is itself a
     * departure with at least one route. For example, A to B is swapped only if the map has B with
     * a non-empty list; otherwise a toast appears and nothing changes.
     */
    private void switchDepartAndDestination() {

        String depart = departureCityText.getText().toString().equals("Departure City") ? "" : departureCityText
                .getText().toString();
        String dest = arrivalCityText.getText().toString().equals("Arrival City") ? "" : arrivalCityText.getText()
                .toString();
        if (!tools.isEmpty(depart) && !tools.isEmpty(dest)) {
            List<String> schedules = departDestmap.get(dest);
            if (schedules == null || schedules.size() == 0) {
                ToastUtil.showShortToast("no schedule");
            } else {
                departureCityText.setText(dest);
                arrivalCityText.setText(depart);
                BookInfo bookInfo = BookInfo.getInstance();
                bookInfo.setArrival(depart);
                bookInfo.setDeparture(dest);
            }
        }
    }

    /**
     * Checks that BookInfo has both cities, stores the dates, counts and trip type, and opens the
     * search URL in the web view.
     */
    private void ticketSubmit() {
        BookInfo bookInfo = BookInfo.getInstance();
        if (tools.isEmpty(bookInfo.getDeparture())) {
            ToastUtil.showShortCenterToast("Please enter Departure Location !");
            return;
        }

        if (tools.isEmpty(bookInfo.getArrival())) {
            ToastUtil.showShortCenterToast("Please enter Arrival Location !");
            return;
        }

        // Converts the DATE_FORMAT strings to the form the search URL uses.
        String going_date = DateProcessor.formatDateTwo(departDateTime);
        String backing_date = DateProcessor.formatDateTwo(arrivalDateTime);

        // The one-way button overrides any round-trip flag left by an earlier calendar event.
        if (oneWayRB.isChecked()) {
            bookInfo.setRoundTrip(false);
        }

        BookInfo.getInstance().setDepartSchedule(true);

        bookInfo.setDepartureDate(going_date);
        bookInfo.setReturnDate(backing_date);
        bookInfo.setReschedule(false);

        int adult = adultAddSubView.getNum();
        int children = childAddSubView.getNum();

        bookInfo.setGoAdultsNumber(String.valueOf(adult));
        bookInfo.setGoChildrenNumber(String.valueOf(children));

        String departure = departureCityText.getText().toString();
        String arrival = arrivalCityText.getText().toString();
        // Non-blank displayed cities win over BookInfo, so a city set through the web-view
        // arguments is still sent.
        if (!departure.equals(""))
            bookInfo.setDeparture(departureCityText.getText().toString());
        if (!arrival.equals(""))
            bookInfo.setArrival(arrivalCityText.getText().toString());

        // Return counts repeat the outbound counts, and only for round trips.
        if (bookInfo.isRoundTrip()) {
            bookInfo.setReturnAdultsNumber(String.valueOf(adult));
            bookInfo.setReturnChildrenNumber(String.valueOf(children));
        }

        bookInfo.setPageUrl("");
        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
        StringBuilder builder = new StringBuilder();
        // City names are URL-encoded as UTF-8, so "New York" becomes "New+York"; dates are
        // appended as they are. returnDate stays empty unless round trip, and an empty count is
        // sent as "0". If encoding threw, the URL would stop at the last appended part.
        builder.append(ServerManager.getInstance().getBaseServer().getSearchServer()).append("/bus/search?");
        try {
            builder.append("departureCity=").append(TextUtils.isEmpty(bookInfo.getDeparture()) ? "" : URLEncoder.encode(bookInfo.getDeparture(), "UTF-8"))
                    .append("&arrivalCity=").append(TextUtils.isEmpty(bookInfo.getArrival()) ? "" : URLEncoder.encode(bookInfo.getArrival(), "UTF-8"))
                    .append("&departureDate=").append(TextUtils.isEmpty(bookInfo.getDepartureDate()) ? "" : bookInfo.getDepartureDate())
                    .append("&returnDate=").append((bookInfo.isRoundTrip() && !TextUtils.isEmpty(bookInfo.getReturnDate()))? bookInfo.getReturnDate() : "")
                    .append("&adult=").append((TextUtils.isEmpty(bookInfo.getGoAdultsNumber()))? "0" : bookInfo.getGoAdultsNumber())
                    .append("&child=").append((TextUtils.isEmpty(bookInfo.getGoChildrenNumber()))? "0" : bookInfo.getGoChildrenNumber())
                    .append("&target=").append(CompanyConfig.getVendorId())
                    .append("&client=").append(CompanyConfig.getDomainId());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        intent.putExtra("urlKey", builder.toString());
        startActivity(intent);
    }

    /**
     * Builds the departure picker from up to three groups: popular, recent and all departures,
     * each sorted by CompanyUtils.comparator except recent. It also adds a location entry that
     * resolves the current place.
     */
    private void goSearchDeparture() {
        ArrayList<String> recentList = new ArrayList<String>();
        Map<String, ArrayList<String>> recentMap = new HashMap<String, ArrayList<String>>();
        // try-with-resources closes the database helper as soon as the recent routes are read.
        try (DBHelper db = new DBHelper(getActivity())) {
            SearchDataHelper searchDataHelper = new SearchDataHelper(db);
            recentMap = searchDataHelper.getRecentlyBusRoute();
        }
        // Only the keys, the recent departure cities, are used; their order follows the returned
        // map.
        for (Map.Entry<String, ArrayList<String>> entry : recentMap.entrySet()) {
            recentList.add(entry.getKey());
        }

        Intent intent = new Intent(mActivity, IndexableSearchableListViewNewActivity.class);
        String departure = departureCityText.getText().toString();
        if (!tools.isEmpty(departure)) {
            // The current departure is passed so the picker can mark it.
            intent.putExtra("specialItem", departure);
        }

        intent.putExtra("title", getResources().getString(R.string.departure_city));

        IndexOptionGroup locationOptions = new IndexOptionGroup();
        locationOptions.setType(OPTION_LOCATION);

        ListDataConfig listDataConfig = new ListDataConfig();

        if (hotDepartList != null && hotDepartList.size() > 0) {
            IndexOptionGroup hotOptions = new IndexOptionGroup();
            hotOptions.setType(OPTION_POPULAR);
            hotOptions.setTitle(getString(R.string.indexable_popular));
            ArrayList<IndexOption> popularOptions = new ArrayList<IndexOption>();
            for (String city : hotDepartList) {
                // Each option is indexed by its first character.
                popularOptions.add(new IndexOption(city, city.substring(0, 1)));
            }
            Collections.sort(popularOptions, CompanyUtils.comparator);
            hotOptions.setIndexOptionArrayList(popularOptions);
            listDataConfig.setHotGroup(hotOptions);
        }

        // Groups are added only when they have entries, so an empty recent history shows no recent
        // section.
        if (recentList.size() > 0) {
            IndexOptionGroup recentOption = new IndexOptionGroup();
            recentOption.setType(OPTION_RECENT);
            recentOption.setTitle(getString(R.string.indexable_recent));
            ArrayList<IndexOption> recentOptions = new ArrayList<IndexOption>();
            for (String city : recentList) {
                recentOptions.add(new IndexOption(city, city.substring(0, 1)));
            }
            recentOption.setIndexOptionArrayList(recentOptions);
            listDataConfig.setmRecentlyGroup(recentOption);
        }

        IndexOptionGroup operationOptions = new IndexOptionGroup();
        operationOptions.setType(OPTION_NORMAL);
        operationOptions.setTitle(getResources().getString(R.string.departure_city));
        ArrayList<IndexOption> allOptions = new ArrayList<IndexOption>();
        for (String city : departList) {
            allOptions.add(new IndexOption(city, city.substring(0, 1)));
        }
        Collections.sort(allOptions, CompanyUtils.comparator);
        operationOptions.setIndexOptionArrayList(allOptions);
        listDataConfig.setSearchGroup(operationOptions);

        LocationItem locationItem = new LocationItem();
        locationItem.setGetLocationNameInterface(new GetLocationNameClass());
        locationItem.setPlaceMatchCallback(new PlaceMatchClass());
        listDataConfig.setLocationItem(locationItem);

        // Only the departure picker offers the location item; goSearchArrival sets it to false.
        listDataConfig.setHasLocationItem(true);

        intent.putExtra("GroupList", listDataConfig);
        startActivityForResult(intent, DEPART_REQUEST_CODE);
    }

    /**
     * Needs a departure in BookInfo, otherwise it shows a toast. The arrival list comes from the
     * route map entry that matches that departure.
     */
    private void goSearchArrival() {
        String dpName = BookInfo.getInstance().getDeparture();
        if (tools.isEmpty(dpName)) {
            ToastUtil.showShortCenterToast(getResources().getString(R.string.please_select_depart));
        } else {
            Intent intent = new Intent(mActivity, IndexableSearchableListViewNewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.arrival_city));
            String destination = BookInfo.getInstance().getArrival();
            if (!tools.isEmpty(destination)) {
                intent.putExtra("specialItem", destination);
            }

            IndexOptionGroup locationOptions = new IndexOptionGroup();
            locationOptions.setType(OPTION_NORMAL);
            ArrayList<IndexOption> arrivalOptions = new ArrayList<IndexOption>();

            String option = null;
            // Keys are matched by substring, so several can match. A key equal to the departure
            // wins; otherwise the last match in the map's iteration order is used. With no match
            // the picker still opens, with an empty list.
            for (Map.Entry<String, ArrayList<String>> entry : departDestmap.entrySet()) {
                if (entry.getKey().contains(dpName) && !dpName.equals(option))
                    option = entry.getKey();
            }
            // The chosen key's destinations are listed sorted. When no key matched, the list stays
            // empty.
            if (option != null && departDestmap.get(option) != null) {
                for (String arrival : departDestmap.get(option)) {
                    arrivalOptions.add(new IndexOption(arrival, arrival.substring(0, 1)));
                }
            }
            Collections.sort(arrivalOptions, CompanyUtils.comparator);
            locationOptions.setIndexOptionArrayList(arrivalOptions);

            ListDataConfig config = new ListDataConfig();
            config.setSearchGroup(locationOptions);
            config.setHasLocationItem(false);

            intent.putExtra("GroupList", config);
            startActivityForResult(intent, ARRIVAL_REQUEST_CODE);
        }
    }

    /**
     * Applies a picker result only when the result code is RESULT_PICKED. Without data both extras
     * stay "", so the departure case gets "".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectPlaceName = "";
        String rightLocationPlace = "";
        if (data != null) {
            selectPlaceName = data.getStringExtra("selectedString");
            rightLocationPlace = data.getStringExtra("rightLocation");
        }
        String city = "";
        switch (requestCode) {
            case DEPART_REQUEST_CODE:
                // A departure from the location lookup ("rightLocation") takes precedence over the
                // tapped list item whenever it is non-null.
                city = null != rightLocationPlace ? rightLocationPlace : selectPlaceName;
                if (resultCode == IndexableSearchableListViewNewActivity.RESULT_PICKED) {
                    BookInfo bookInfo = BookInfo.getInstance();
                    // The arrival changes only when the departure does. For a city with
                    // destinations [Y] the arrival becomes Y; with [Y, Z] or none it is cleared,
                    // so a stale arrival is never kept.
                    if (!departureCityText.getText().toString().equals(city)) {
                        // A departure with a single destination preselects that destination
                        String arrival = "";
                        if (departDestmap != null && departDestmap.get(city) != null
                                && departDestmap.get(city).size() == 1) {
                            arrival = departDestmap.get(city).get(0);
                        }
                        if (!tools.isEmpty(arrival)) {
                            arrivalCityText.setText(arrival);
                            bookInfo.setArrival(arrival);
                        } else {
                            arrivalCityText.setText("");
                            bookInfo.setArrival("");
                        }
                    }
                    departureCityText.setText(city);
                    bookInfo.setDeparture(city);
                }
                break;
            case ARRIVAL_REQUEST_CODE:
                // The arrival picker has no location item, so only the selected string is read.
                city = selectPlaceName;
                if (resultCode == IndexableSearchableListViewNewActivity.RESULT_PICKED) {
                    arrivalCityText.setText(city);
                    BookInfo.getInstance().setArrival(city);
                }
                break;
            default:
                break;
        }

    }

    /**
     * departDateTime keeps the DATE_FORMAT form used for parsing and for the search URL. The text shows
     * the US format.
     */
    private void updateDepartureDate(String date) {
        departDateTime = date;
        departureDateText.setText(DateProcessor.formateDateToUs(date, false));
    }

    /**
     * Keeps arrivalDateTime and the return text in step, just as updateDepartureDate does for the
     * departure.
     */
    private void updateArrivalDate(String date) {
        arrivalDateTime = date;
        arrivalDateText.setText(DateProcessor.formateDateToUs(date, false));
    }

    // Moves a return date that lies before the departure to two days after it, capped at maxTime
    private void checkArrivalDate() {
        // A date that fails to parse is caught and ignored, and both dates stay as they were.
        try {
            Date departDate = DateUtils.DATE_FORMAT.parse(departDateTime);
            Date arrivalDate = DateUtils.DATE_FORMAT.parse(arrivalDateTime);
            if (arrivalDate.before(departDate)) {
                // The 1000L keeps the sum in long; two days is 172,800,000 ms. A return before the
                // departure moves to departure plus two days.
                long temp = departDate.getTime() + 1000L * 60 * 60 * 24 * 2;
                Date date = new Date(temp);
                // If that lands after maxTime, the return equals the departure date instead.
                if (date.after(new Date(maxTime))) {
                    arrivalDateTime = departDateTime;
                    updateArrivalDate(arrivalDateTime);
                } else {
                    arrivalDateTime = DateUtils.DATE_FORMAT.format(date);
                    updateArrivalDate(arrivalDateTime);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * EventBus delivers on the main thread. Only fragment modes 0 and 1 are handled, which are the
     * values this fragment passes to goCalendarChoose; other modes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarMessageEvent event) {
        int modeFlag = event.getFragmentMode();
        if (modeFlag == 1 || modeFlag == 0)
            onDateRangeSelected(event);
    }


}
