/*
 * Fragment behind a "Bus+Hotel" tab that collects a departure city, an arrival city, a date range
 * and a room layout, then starts a bus schedule search that also carries hotel search settings.
 * The view is built by initData and then initView. loadData fetches bus routes first and hotel
 * cities second, and both lists feed the city pickers and submit checks. The city and room pickers
 * return through onActivityResult, keyed by request code, and a calendar EventBus message sets the
 * dates. The chosen cities live both in the two city TextViews and in the BookInfo singleton, and
 * submitSearch reads the BookInfo copy.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvalix.asynchronous.SearchDataInitAsynTask;
import com.galvalix.common.activity.IndexableSearchableListViewNewActivity;
import com.galvalix.common.activity.hotel.BaseHotelPickRoomActivity;
import com.galvalix.common.activity.tab.BaseTabFragment;
import com.galvalix.common.activity.tab.GetLocationNameClass;
import com.galvalix.common.activity.tab.PlaceMatchClass;
import com.galvalix.common.entry.BaseHotel;
import com.galvalix.common.entry.BasePassenger;
import com.galvalix.common.entry.BaseRoom;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.HotelSearchData;
import com.galvalix.common.entry.event.CalendarMessageEvent;
import com.galvalix.common.entry.listViewModel.IndexOption;
import com.galvalix.common.entry.listViewModel.IndexOptionGroup;
import com.galvalix.common.entry.listViewModel.ListDataConfig;
import com.galvalix.common.entry.listViewModel.LocationItem;
import com.galvalix.common.enums.BasePeopleType;
import com.galvalix.common.exception.NetErrorException;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.LanguageUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BusRoute;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.main.R;
import com.galvalix.mvp.schedulesList.BusSchedulesActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.SearchDataHelper;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabBusHotelFra extends BaseTabFragment implements View.OnClickListener {

    private View mRootView;
    private TextView tvDepart, tvArrival;
    private ImageView ivDeparture, ivArrival;
    /**
     * Request codes that let onActivityResult tell the departure picker, arrival picker and room
     * picker results apart.
     */
    public static final int DEPART_REQUEST_CODE = 101;
    public static final int ARRIVAL_REQUEST_CODE = 102;
    public static final int PICK_ROOM_CODE = 103;
    /**
     * Milliseconds six months after initData ran; checkArrivalDate will not push the arrival past
     * it.
     */
    private Long maxTime;

    /**
     * Maps each departure city to the arrival cities served from it; reassigned from BusRoute in
     * initData and again after the bus data loads.
     */
    private Map<String, ArrayList<String>> departDestmap = new HashMap<String, ArrayList<String>>();
    /**
     * Stays empty until the bus source in optionDepartureMapOrHotelList emits, so the departure
     * picker's main group is empty before the first load.
     */
    private ArrayList<String> departList = new ArrayList<String>();
    private List<String> hotDepartList = new ArrayList<>();
    /**
     * Arrival cities accepted as hotel destinations; submitSearch only enforces membership when
     * this list is non-empty.
     */
    private List<String> hotelCityList;
    private TextView tvDepartDate, tvArrivalDate, tvRoomInfo;
    /**
     * Both dates are held as DateUtils.DATE_FORMAT strings and formatted for display on each
     * update.
     */
    private String departDateTime, arrivalDateTime;
    /**
     * Defaults of 1 room and 2 adults (adultNum is set in initData) match the initial "1 room, 2
     * guests" label.
     */
    private int roomNum = 1, adultNum, childNum;
    /**
     * Child ages collected from the last room pick, one entry per non-adult passenger.
     */
    List<Integer> ageList = new ArrayList<>();
    /**
     * Departure key last matched by goSearchArrival; it is kept between calls.
     */
    private String mRightSelectedDepart;
    /**
     * Room and passenger layout sent to the room picker and replaced by the one it returns.
     */
    protected BaseHotel baseHotel;
    /**
     * Lets needRefreshData report false once, on its first call.
     */
    private boolean isFirstLoad = true;
    /**
     * Type tags for the picker's option groups: location, popular, normal and, further down,
     * recent.
     */
    private static final int OPTION_LOCATION = 0;
    private static final int OPTION_POPULAR = 1;
    private static final int OPTION_NORMAL = 2;
    public static final int OPTION_RECENT = 3;
    public static TabBusHotelFra newInstance() {
        return new TabBusHotelFra();
    }

    /**
     * Inflates the tab layout, hides its title bar and fills the views; initData must run first
     * because initView reads the date strings it sets.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_bus_hotel, container, false);
        mRootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
        initData();
        initView();
        return mRootView;
    }

    private void initData() {
        baseHotel = new BaseHotel();
        adultNum = 2;
        childNum = 0;
        Calendar calendar = Calendar.getInstance();
        // The selection starts as today only and is then replaced by whatever
        // dispatchOnRangeSelected returns for the default range.
        defaultSelectDates = new ArrayList<>();
        defaultSelectDates.add(CalendarDay.from(calendar));
        Date date = new Date();
        departDateTime = DateUtils.DATE_FORMAT.format(date);
        // Default arrival is two days after now: 2*24*60*60*1000 = 172,800,000 ms, which still
        // fits in an int, so day D gives day D+2.
        arrivalDateTime = DateUtils.DATE_FORMAT.format(new Date(date.getTime() + 2 * 24 * 60 * 60 * 1000));
        departureCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(departDateTime));
        arrivalCalendarDay = CalendarDay.from(DateProcessor.parseDateTime(arrivalDateTime));
        defaultSelectDates = dispatchOnRangeSelected(departureCalendarDay, arrivalCalendarDay);
        // The calendar still holds the current time here, so the cap is exactly six months from
        // now.
        calendar.add(Calendar.MONTH, 6);
        maxTime = calendar.getTimeInMillis();
        departDestmap = BusRoute.getInstance().getBusRouteMap();
        hotelCityList = HotelSearchData.getInstance().getDesCityList(false);
    }

    private void initView() {
        Resources resources = getResources();
        int color = resources.getColor(R.color.gray_tips);
        ImageView ivDate = mRootView.findViewById(R.id.iv_date);
        ImageView ivBed = mRootView.findViewById(R.id.iv_bed);
        ivDate.setImageDrawable(DrawableTools.getIconsDrawable(
                mActivity, FontAwesome.Icon.faw_calendar, color));
        ivBed.setImageDrawable(DrawableTools.getIconsDrawable(
                mActivity, FontAwesome.Icon.faw_bed, color));

        ivDeparture = mRootView.findViewById(R.id.activity_bus_hotel_departure_iv);
        ivArrival = mRootView.findViewById(R.id.activity_bus_hotel_arrival_iv);
        // A single arrow drawable is shared by both the departure and arrival rows.
        Drawable drawable = DrawableTools.getIconsDrawable(mActivity,
                FontAwesome.Icon.faw_angle_right, resources.getColor(R.color.themeColor), 20);
        ivArrival.setImageDrawable(drawable);
        ivDeparture.setImageDrawable(drawable);
        final ImageView ivSwitch = mRootView.findViewById(R.id.ticket_switch);
        final Button btnSubmit = mRootView.findViewById(R.id.btn_submit);
        tvDepart = mRootView.findViewById(R.id.tv_depart);
        // City texts start empty; reLoadData and switchDepartAndDestination treat an empty text as
        // no city chosen.
        tvDepart.setText("");
        tvArrival = mRootView.findViewById(R.id.tv_arrival);
        tvArrival.setText("");
        tvDepartDate = mRootView.findViewById(R.id.date1);
        tvArrivalDate = mRootView.findViewById(R.id.date2);
        tvRoomInfo = mRootView.findViewById(R.id.room_info);
        RelativeLayout rlDepartCity = mRootView.findViewById(R.id.rel_depart);
        RelativeLayout relArrival = mRootView.findViewById(R.id.rel_arrival);
        LinearLayout ll_date = mRootView.findViewById(R.id.ll_pic_date);
        LinearLayout ll_rooms = mRootView.findViewById(R.id.ll_rooms);
        ll_date.setOnClickListener(this);
        ll_rooms.setOnClickListener(this);
        tvDepartDate.setText(DateProcessor.formateDateToUs(departDateTime, false));
        tvArrivalDate.setText(DateProcessor.formateDateToUs(arrivalDateTime, false));
        tvRoomInfo.setText("1 room, 2 guests");
        ivSwitch.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rlDepartCity.setOnClickListener(this);
        relArrival.setOnClickListener(this);
    }

    /**
     * Copies each city text into BookInfo only when it is non-empty, so an empty field never
     * clears a value already in BookInfo.
     */
    @Override
    public void reLoadData() {
        BookInfo bookInfo = BookInfo.getInstance();
        if (!tvDepart.getText().toString().equals(""))
            bookInfo.setDeparture(tvDepart.getText().toString());
        if (!tvArrival.getText().toString().equals(""))
            bookInfo.setArrival(tvArrival.getText().toString());
    }

    @Override
    public String getTabTitle() {
        return "Bus+Hotel";
    }

    @Override
    public void resetUI() {
    }

    /**
     * Does nothing while the fragment has no host activity; otherwise it starts the two-stage data
     * load.
     */
    @Override
    public void loadData() {
        if (this.mActivity == null) return;
        optionDepartureMapOrHotelList();
    }

    /**
     * Returns false on the first call; later calls return true when the route map or the hotel
     * city list is empty.
     */
    @Override
    public boolean needRefreshData() {
        if (isFirstLoad) {
            isFirstLoad = false;
            return false;
        } else {
            return tools.isEmpty(departDestmap) || hotelCityList.isEmpty();
        }
    }

    /**
     * Loads missing bus routes, then missing hotel cities, on the io scheduler and handles the
     * results on the main thread. Observable.concat subscribes to the hotel source only after the
     * bus source completes. The bus source emits true and the hotel source emits false, so the
     * subscriber can tell which data arrived. An error from the bus source ends the chain before
     * the hotel source runs.
     */
    private void optionDepartureMapOrHotelList() {
        mActivity.asynTaskBeforeSend();
        addDisposable(Observable.concat(Observable.<Boolean>create(e -> {
            // Data already present skips the download, and the source emits at once.
            if (tools.isEmpty(departDestmap)) {

                // When initSearchBusData returns false, no download task runs and the source emits
                // true straight away.
                boolean isPassBefore = AppTools.initSearchBusData(mActivity);
                if (isPassBefore){
                    boolean isNetOn = AppTools.isNetworkAvailable(mActivity);
                    if (isNetOn) {
                        // The source emits only when the task calls complete(), so concat waits
                        // for the download before moving to the hotel source.
                        new SearchDataInitAsynTask(mActivity, true) {
                            @Override
                            public void complete() {
                                e.onNext(true);
                                e.onComplete();
                            }
                        }.execute();
                    }else {
                        // With no network, the bus source ends in an error, as the hotel source
                        // does.
                        e.onError(new NetErrorException());
                    }
                }else {
                    e.onNext(true);
                    e.onComplete();
                }
            } else {
                e.onNext(true);
                e.onComplete();
            }
        }), Observable.<Boolean>create(e -> {
            // Same pattern as the bus source, but with the hotel flag false on the task and false
            // as the emitted item.
            if (hotelCityList.isEmpty()) {
                boolean isPassBefore = AppTools.initSearchHotelData(mActivity);
                if (isPassBefore){
                    boolean isNetOn = AppTools.isNetworkAvailable(mActivity);
                    if (isNetOn) {
                        new SearchDataInitAsynTask(mActivity, false) {
                            @Override
                            public void complete() {
                                e.onNext(false);
                                e.onComplete();
                            }
                        }.execute();
                    }else {
                        e.onError(new NetErrorException());
                        e.onComplete();
                    }
                }else {
                    e.onNext(false);
                    e.onComplete();
                }
            } else {
                e.onNext(false);
                e.onComplete();
            }
        })).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    //主线程
                    if (aBoolean) {
                        // After a bus item, the map, its key list and the popular departures are
                        // re-read from the BusRoute singleton that the task filled.
                        departDestmap = BusRoute.getInstance().getBusRouteMap();
                        departList = new ArrayList<>(departDestmap.keySet());
                        hotDepartList = BusRoute.getInstance().getGetSearchDataSourceRseponse().getHot_departures();
                    } else {
                        // The loading indicator from asynTaskBeforeSend is closed only when the
                        // hotel item, the last one, arrives or when an error occurs.
                        mActivity.asynTaskComplete();
                        hotelCityList = HotelSearchData.getInstance().getDesCityList(false);
                    }
                }, throwable -> {
                    // On any error, including NetErrorException when there is no network, the
                    // indicator is closed and connectServer is called.
                    mActivity.asynTaskComplete();
                    AppTools.connectServer(mActivity);
                }));

    }

    /**
     * Takes the first and last days of the event as departure and arrival, then corrects a
     * reversed range. An event with an empty date list would throw at get(0).
     */
    @Override
    public void onDateRangeSelected(CalendarMessageEvent event) {
        List<CalendarDay> myDates = event.getDates();
        defaultSelectDates.clear();
        defaultSelectDates.addAll(myDates);
        updateDepartureDate(DateUtils.DATE_FORMAT.format(myDates.get(0).getDate()));
        updateArrivalDate(DateUtils.DATE_FORMAT.format(myDates.get(myDates.size() - 1).getDate()));
        checkArrivalDate();
    }

    @Override
    public String getDateDialogTitle() {
        return "Dates";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ticket_switch:
                switchDepartAndDestination();
                break;
            case R.id.rel_depart:
                goSearchDeParture();
                break;
            case R.id.rel_arrival:
                goSearchArrival();
                break;
            case R.id.btn_submit:
                submitSearch();
                break;
            case R.id.ll_pic_date:
                // Mode 3 is the only fragment mode onMessageEvent passes on to
                // onDateRangeSelected.
                goCalendarChoose(3, "", "");
                break;
            case R.id.ll_rooms:
                goPickRoom();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current baseHotel so the picker starts from it; the result is read under
     * PICK_ROOM_CODE.
     */
    public void goPickRoom() {
        Intent intent = new Intent(mActivity, BaseHotelPickRoomActivity.class);
        intent.putExtra("BASE_HOTEL", baseHotel);
        startActivityForResult(intent, PICK_ROOM_CODE);
    }

    private void updateDepartureDate(String dateStr) {
        departDateTime = dateStr;
        tvDepartDate.setText(DateProcessor.formateDateToUs(departDateTime, false));
    }

    private void updateArrivalDate(String dateStr) {
        arrivalDateTime = dateStr;
        tvArrivalDate.setText(DateProcessor.formateDateToUs(arrivalDateTime, false));
    }

    /**
     * If the arrival falls before the departure, it becomes the departure plus two days, or the
     * departure itself when that would pass maxTime. Example: departure D with arrival D-1 gives
     * arrival D+2, but if D+2 is beyond the six-month cap the arrival becomes D. A parse failure
     * is only printed, and the dates stay as they were.
     */
    private void checkArrivalDate() {
        try {
            Date departDate = DateUtils.DATE_FORMAT.parse(departDateTime);
            Date arrivalDate = DateUtils.DATE_FORMAT.parse(arrivalDateTime);
            if (arrivalDate.before(departDate)) {
                Date date = new Date(departDate.getTime() + 2 * 24 * 60 * 60 * 1000);
                if (date.after(new Date(maxTime))) {
                    arrivalDateTime = departDateTime;
                    updateArrivalDate(arrivalDateTime);
                } else {
                    arrivalDateTime = DateUtils.DATE_FORMAT.format(date);
                    updateArrivalDate(arrivalDateTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops with a toast at the first failed check: no departure, no arrival, or an arrival that
     * is not in a non-empty hotel city list. Otherwise it fills BookInfo and HotelForm and opens
     * BusSchedulesActivity.
     */
    public void submitSearch() {
        BookInfo bookInfo = BookInfo.getInstance();
        // The arrival is the city that is checked against the hotel list and becomes the hotel
        // destination below.
        String arrival = bookInfo.getArrival(), departure = bookInfo.getDeparture();
        if (tools.isEmpty(departure)) {
            ToastUtil.showShortCenterToast(getResources().getString(R.string.please_select_depart));
        } else if (tools.isEmpty(arrival)) {
            ToastUtil.showShortCenterToast("Please Select Arrival City!");
        } else if (hotelCityList != null && !hotelCityList.isEmpty() && !hotelCityList.contains(arrival)) {
            ToastUtil.showShortCenterToast(getString(R.string.change_search));
        } else {
            // BookInfo gets the dates reformatted by formatDateTwo, while HotelForm gets the raw
            // DATE_FORMAT strings.
            String checkIn = DateProcessor.formatDateTwo(departDateTime);
            String checkOut = DateProcessor.formatDateTwo(arrivalDateTime);
            Intent intent = new Intent(mActivity, BusSchedulesActivity.class);
            Bundle bundle = new Bundle();
            // The trip is marked as a round-trip bus and hotel package that starts on the outbound
            // schedule, and the Bundle added to the intent is empty.
            BookInfo.getInstance().setDepartSchedule(true);
            intent.putExtras(bundle);
            bookInfo.setDepartureDate(checkIn);
            bookInfo.setReturnDate(checkOut);
            bookInfo.setReschedule(false);
            bookInfo.setBusHotelPackage(true);
            // Adult and child counts from the room pick are written to the outbound leg here and
            // to the return leg further down.
            bookInfo.setGoAdultsNumber(String.valueOf(adultNum));
            bookInfo.setGoChildrenNumber(String.valueOf(childNum));
            bookInfo.setRoundTrip(true);
            bookInfo.setPageUrl("");
            HotelForm hotelForm = HotelForm.getInstance();
            hotelForm.setBusHotel(true);
            hotelForm.setRoomNum(roomNum);
            hotelForm.setChildAges(ageList);
            hotelForm.setDestination(arrival);
            hotelForm.setCheck_in(departDateTime);
            hotelForm.setCheck_out(arrivalDateTime);
            hotelForm.setKeywords("");
            // The destination id is looked up by the arrival name, with the current language
            // passed as the flag.
            hotelForm.setDestinationId(HotelSearchData.getId(arrival, LanguageUtils.isChinese()));
            hotelForm.setRoomInfo(HotelUtils.getRoomInfo(baseHotel));
            bookInfo.setReturnAdultsNumber(String.valueOf(adultNum));
            bookInfo.setReturnChildrenNumber(String.valueOf(childNum));
            startActivity(intent);
        }
    }

    /**
     * Builds the departure picker's config from popular departures (sorted), recent departures
     * read from the local database (unsorted), and all known departures (sorted), plus a location
     * item, then opens the picker for a result.
     */
    public void goSearchDeParture() {
        List<String> recentlyBusRoute = new ArrayList<>();
        Map<String, ArrayList<String>> recentBusRouteMap = new HashMap<>();
        // Try-with-resources closes the DBHelper once the recent routes have been read.
        try (DBHelper dbHelper = new DBHelper(getActivity())) {
            SearchDataHelper searchDataHelper = new SearchDataHelper(dbHelper);
            recentBusRouteMap = searchDataHelper.getRecentlyBusRoute();
        }
        // The recent group takes only the map's keys, in HashMap iteration order, so its order is
        // not defined.
        for (Map.Entry<String, ArrayList<String>> entry : recentBusRouteMap.entrySet()) {
            recentlyBusRoute.add(entry.getKey());
        }
        Intent intent = new Intent(mActivity, IndexableSearchableListViewNewActivity.class);
        String selected = tvDepart.getText().toString();
        // Passes the current departure as the special item only when one is set.
        if (!tools.isEmpty(selected)) {
            intent.putExtra("specialItem", selected);
        }
        intent.putExtra("title", getResources().getString(R.string.departure_city));
        IndexOptionGroup locationGroup = new IndexOptionGroup();
        locationGroup.setType(OPTION_LOCATION);
        ListDataConfig config = new ListDataConfig();
        if (hotDepartList != null && hotDepartList.size() > 0) {
            IndexOptionGroup indexOptionGroup = new IndexOptionGroup();
            indexOptionGroup.setType(OPTION_POPULAR);
            indexOptionGroup.setTitle(getString(R.string.indexable_popular));
            ArrayList<IndexOption> indexOptions = new ArrayList<>();
            for (String departure : hotDepartList) {
                // The index letter is the first character of each name, so an empty name would
                // throw StringIndexOutOfBoundsException.
                indexOptions.add(new IndexOption(departure, departure.substring(0, 1)));
            }
            Collections.sort(indexOptions, CompanyUtils.comparator);
            indexOptionGroup.setIndexOptionArrayList(indexOptions);
            config.setHotGroup(indexOptionGroup);
        }

        if (recentlyBusRoute.size() > 0) {
            IndexOptionGroup indexOptionGroup = new IndexOptionGroup();
            indexOptionGroup.setType(OPTION_RECENT);
            indexOptionGroup.setTitle(getString(R.string.indexable_recent));
            ArrayList<IndexOption> indexOptions = new ArrayList<>();
            for (String departure : recentlyBusRoute) {
                indexOptions.add(new IndexOption(departure, departure.substring(0, 1)));
            }
            indexOptionGroup.setIndexOptionArrayList(indexOptions);
            config.setmRecentlyGroup(indexOptionGroup);
        }
        IndexOptionGroup indexOptionGroup = new IndexOptionGroup();
        indexOptionGroup.setType(OPTION_NORMAL);
        indexOptionGroup.setTitle(getResources().getString(R.string.departure_city));
        ArrayList<IndexOption> indexOptions = new ArrayList<>();
        for (String departure : departList) {
            indexOptions.add(new IndexOption(departure, departure.substring(0, 1)));
        }
        Collections.sort(indexOptions, CompanyUtils.comparator);
        indexOptionGroup.setIndexOptionArrayList(indexOptions);
        config.setSearchGroup(indexOptionGroup);
        LocationItem locationItem = new LocationItem();
        locationItem.setGetLocationNameInterface(new GetLocationNameClass());
        locationItem.setPlaceMatchCallback(new PlaceMatchClass());

        config.setLocationItem(locationItem);
        // Only the departure picker gets the location item; goSearchArrival sets the flag to
        // false.
        config.setHasLocationItem(true);

        intent.putExtra("GroupList", config);
        startActivityForResult(intent, DEPART_REQUEST_CODE);
    }

    /**
     * Requires a departure in BookInfo and then lists only the arrivals mapped to it, sorted, in a
     * single group.
     */
    public void goSearchArrival() {
        String departure = BookInfo.getInstance().getDeparture();
        if (tools.isEmpty(departure)) {
            AppTools.showCenterToast(mActivity, getResources().getString(R.string.please_select_depart), Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(mActivity, IndexableSearchableListViewNewActivity.class);
            intent.putExtra("title", getResources().getString(R.string.arrival_city));

            String selected = BookInfo.getInstance().getArrival();
            if (!tools.isEmpty(selected)) intent.putExtra("specialItem", selected);

            IndexOptionGroup indexOptionGroup = new IndexOptionGroup();
            indexOptionGroup.setType(OPTION_NORMAL);
            ArrayList<IndexOption> indexOptions = new ArrayList<>();
            for (Map.Entry<String, ArrayList<String>> entry : departDestmap.entrySet()) {
                // The match uses contains, not equals, so departure "X" also matches any key that
                // contains "X"; when several keys match, the last one in iteration order wins.
                if (entry.getKey().contains(departure)) {
                    mRightSelectedDepart = entry.getKey();
                }
            }
            // If no key ever matched, the picker opens with an empty list.
            if (mRightSelectedDepart != null && departDestmap.get(mRightSelectedDepart) != null) {
                for (String name : departDestmap.get(mRightSelectedDepart)) {
                    indexOptions.add(new IndexOption(name, name.substring(0, 1)));
                }
            }
            Collections.sort(indexOptions, CompanyUtils.comparator);
            indexOptionGroup.setIndexOptionArrayList(indexOptions);
            ListDataConfig config = new ListDataConfig();
            config.setSearchGroup(indexOptionGroup);
            config.setHasLocationItem(false);

            intent.putExtra("GroupList", config);
            startActivityForResult(intent, ARRIVAL_REQUEST_CODE);

        }
    }

    /**
     * Swaps the two cities only when both are set and the arrival city is itself a key with at
     * least one route in departDestmap. Otherwise it shows "no schedule" or does nothing; the text
     * views and BookInfo are updated together.
     */
    private void switchDepartAndDestination() {
        String departCity = tvDepart.getText().toString(), destCity = tvArrival.getText().toString();
        if (tools.isEmpty(destCity) || tools.isEmpty(departCity)) return;
        List<String> list = departDestmap.get(destCity);
        if (list == null || list.size() == 0) {//无班次
            ToastUtil.showShortToast("no schedule");
        } else {//反向有班次
            tvDepart.setText(destCity);
            tvArrival.setText(departCity);
            BookInfo bookInfo = BookInfo.getInstance();
            bookInfo.setArrival(departCity);
            bookInfo.setDeparture(destCity);
        }
    }

    /**
     * Reads "selectedString" and "rightLocation" from the result, and both stay empty when no data
     * comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String selectedCity = "", locationCity = "";
        if (data != null) {
            selectedCity = data.getStringExtra("selectedString");
            locationCity = data.getStringExtra("rightLocation");
        }
        switch (requestCode) {
            case DEPART_REQUEST_CODE:
                // For the departure picker, a non-null location result takes priority over the
                // city picked from the list.
                if (locationCity != null) {
                    selectedCity = locationCity;
                }
                if (resultCode == IndexableSearchableListViewNewActivity.RESULT_PICKED) {
                    String selectedArrival = "";
                    final BookInfo bookInfo = BookInfo .getInstance();
                    // Choosing a different departure fills in the arrival when the new city has
                    // exactly one route and clears it otherwise, so a stale arrival never stays;
                    // picking the same departure again keeps the arrival.
                    if (!(tvDepart.getText().toString().equals(selectedCity))) {
                        if (departDestmap.get(selectedCity) != null && departDestmap.get(selectedCity).size() == 1) {
                            selectedArrival = departDestmap.get(selectedCity).get(0);
                            if (!tools.isEmpty(selectedArrival)) {
                                bookInfo.setArrival(selectedArrival);
                                tvArrival.setText(selectedArrival);
                            } else {
                                bookInfo.setArrival("");
                                tvArrival.setText("");

                            }


                        } else {
                            bookInfo.setArrival("");
                            tvArrival.setText("");

                        }

                    }
                    tvDepart.setText(selectedCity);
                    bookInfo.setDeparture(selectedCity);
                }
                break;
            case ARRIVAL_REQUEST_CODE:
                if (resultCode == IndexableSearchableListViewNewActivity.RESULT_PICKED) {
                    tvArrival.setText(selectedCity);
                    BookInfo.getInstance().setArrival(selectedCity);
                }
                break;
            case PICK_ROOM_CODE:
                // Rebuilds counts from the returned layout: adult passengers are counted as
                // adults, every other type is counted as a child and its age is recorded. Example:
                // room one with 2 adults and room two with 1 adult and a 5-year-old give adultNum
                // 3, childNum 1, ageList [5] and "2 rooms, 4 guests".
                if (resultCode == BaseHotelPickRoomActivity.RESULT_PICKED && data != null) {
                    baseHotel = (BaseHotel) data.getSerializableExtra("BASE_HOTEL");
                    int adultCount = 0;
                    int childrenCount = 0;
                    ageList = new ArrayList<>();
                    List<BaseRoom> roomList = baseHotel.getRooms();
                    int rooms = roomList.size();
                    for (BaseRoom baseRoom : roomList) {
                        List<BasePassenger> passengersList = baseRoom.getPassengers();
                        for (BasePassenger passenger : passengersList) {
                            if (passenger.getPeopleType().equals(BasePeopleType.adult)) {
                                adultCount++;
                            } else {
                                ageList.add(passenger.getAge());
                                childrenCount++;
                            }
                        }
                    }

                    adultNum = adultCount;
                    childNum = childrenCount;
                    int guests = childrenCount + adultCount;
                    StringBuilder sb = new StringBuilder();
                    sb.append(rooms);
                    sb.append(" ");
                    if (rooms > 1) sb.append("rooms");
                    else sb.append("room");
                    // Only counts above one take the plural, so a single guest reads "1 room, 1
                    // guest".
                    if (guests > 1) {
                        sb.append(", ");
                        sb.append(guests);
                        sb.append(" guests");
                    } else {
                        sb.append(", ");
                        sb.append(guests);
                        sb.append(" guest");
                    }
                    tvRoomInfo.setText(sb.toString());
                    roomNum = rooms;
                }
                break;
            default:
                break;
        }
    }

    /**
     * EventBus delivers calendar events on the main thread, and only mode 3, the mode this tab
     * opens the calendar with, is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarMessageEvent messageEvent) {
        if (messageEvent.getFragmentMode() == 3) {
            onDateRangeSelected(messageEvent);
        }
    }
}
