/*
 * Keeps the hotel search state in this fragment: checkIn and checkOut as normal date strings, the
 * destination in its text view, and the rooms and guests in baseHotel. initView fills in defaults,
 * and loadData makes sure the destination list exists. The destination list and the room picker
 * answer through onActivityResult, while the calendar answers with an event that onMessageEvent
 * handles. submitSearch checks the destination, copies the state into the shared HotelForm,
 * records the destination as recent and opens the results.
 */
package com.galvalix.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.LanguageUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.main.R;
import com.galvalix.main.WebViewHotelSearchResultActivity;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.SearchDataHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Hotels search tab: destination, check-in and check-out, rooms and guests. The search fills
 * HotelForm and opens the hotel results. Opened from the results ("isWebView"), it starts from
 * their "cityName", "check_in" and "check_out".
 */
public class TabHotelFra extends BaseTabFragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult uses to tell the destination pick from the room pick.
     */
    public static final int DESTINATION_REQUEST_CODE = 101;
    public static final int PICK_ROOM_CODE = 103;
    /**
     * The calendar mode of this tab, apart from the bus tabs' modes.
     */
    public static final int CALENDAR_MODE = 2;

    private TextView tvDestination, tvCheckIn, tvCheckOut, tvRoomInfo;
    private String checkIn, checkOut;
    /**
     * Empty until the destinations are loaded; loadData, needRefreshData and the destination check
     * in submitSearch all depend on that.
     */
    private List<String> hotelCityList;
    /**
     * Starts as a new BaseHotel and is replaced, not edited, by the one the room picker returns.
     */
    private BaseHotel baseHotel = new BaseHotel();

    public static TabHotelFra newInstance() {
        return new TabHotelFra();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hotel, container, false);
        view.findViewById(R.id.title_bar).setVisibility(View.GONE);
        tvDestination = view.findViewById(R.id.hotel_tv_destination);
        tvCheckIn = view.findViewById(R.id.date1);
        tvCheckOut = view.findViewById(R.id.date2);
        tvRoomInfo = view.findViewById(R.id.room_info);
        view.findViewById(R.id.hotel_rel_destination).setOnClickListener(this);
        view.findViewById(R.id.ll_pic_date).setOnClickListener(this);
        view.findViewById(R.id.ll_rooms).setOnClickListener(this);
        view.findViewById(R.id.btn_submit).setOnClickListener(this);
        hotelCityList = HotelSearchData.getInstance().getDesCityList(false);
        Date today = new Date();
        String in = DateUtils.DATE_FORMAT.format(today);
        // The default stay runs from today to two days later: 2 × 86,400,000 ms = 172,800,000 ms
        // added to now.
        String out = DateUtils.DATE_FORMAT.format(new Date(today.getTime() + 2 * 24 * 60 * 60 * 1000L));
        Bundle args = getArguments();
        // Extras from the results prefill the destination, and an empty check_in or check_out
        // keeps its default.
        if (args.getBoolean("isWebView")) {
            tvDestination.setText(args.getString("cityName"));
            in = TextUtils.isEmpty(args.getString("check_in")) ? in : args.getString("check_in");
            out = TextUtils.isEmpty(args.getString("check_out")) ? out : args.getString("check_out");
        }
        setDates(in, out);
        tvRoomInfo.setText(getRoomText(baseHotel));
        return view;
    }

    private void setDates(String in, String out) {
        checkIn = in;
        checkOut = out;
        tvCheckIn.setText(DateProcessor.formateDateToUs(in, false));
        tvCheckOut.setText(DateProcessor.formateDateToUs(out, false));
        // Keeps the inherited defaultSelectDates matched to the stored range each time the dates
        // change.
        defaultSelectDates = dispatchOnRangeSelected(CalendarDay.from(DateProcessor.parseDateTime(in)),
                CalendarDay.from(DateProcessor.parseDateTime(out)));
    }

    @Override
    public String getTabTitle() {
        return "Hotels";
    }

    /**
     * Loads the hotel destinations, from the cache or else from the server.
     */
    @Override
    public void loadData() {
        // Nothing to do when detached or once destinations are present; needRefreshData is true
        // while the list is empty, so the search home calls this again on later shows until the
        // list fills.
        if (mActivity == null || !hotelCityList.isEmpty()) {
            return;
        }
        // A false result means the list is read directly; otherwise it is fetched, or with no
        // network connectServer is called and the list stays empty.
        if (!AppTools.initSearchHotelData(mActivity)) {
            hotelCityList = HotelSearchData.getInstance().getDesCityList(false);
        } else if (!AppTools.isNetworkAvailable(mActivity)) {
            AppTools.connectServer(mActivity);
        } else {
            // Paired with asynTaskComplete in complete(), where the list is also read again after
            // the task finishes.
            asynTaskBeforeSend();
            new SearchDataInitAsynTask(mActivity, false) {
                @Override
                public void complete() {
                    asynTaskComplete();
                    hotelCityList = HotelSearchData.getInstance().getDesCityList(false);
                }
            }.execute();
        }
    }

    @Override
    public void reLoadData() {
    }

    @Override
    public boolean needRefreshData() {
        return hotelCityList.isEmpty();
    }

    @Override
    public void resetUI() {
    }

    /**
     * Check-in is the first day and check-out the last; a stay has at least one night.
     */
    @Override
    public void onDateRangeSelected(CalendarMessageEvent event) {
        List<CalendarDay> dates = event.getDates();
        Date in = dates.get(0).getDate(), out = dates.get(dates.size() - 1).getDate();
        // A single tapped day makes in equal to out, so check-out becomes the next day, in +
        // 86,400,000 ms, rather than a zero-night stay.
        if (!out.after(in)) {
            out = new Date(in.getTime() + 24 * 60 * 60 * 1000L);
        }
        setDates(DateUtils.DATE_FORMAT.format(in), DateUtils.DATE_FORMAT.format(out));
    }

    @Override
    public String getDateDialogTitle() {
        return "Dates";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hotel_rel_destination) {
            goSearchDestination();
        } else if (id == R.id.ll_pic_date) {
            // Passes this tab's CALENDAR_MODE, the value onMessageEvent compares the answering
            // event against.
            goCalendarChoose(CALENDAR_MODE, "", "");
        } else if (id == R.id.ll_rooms) {
            // Sends the current baseHotel under BASE_HOTEL; the picker answers under the same key.
            startActivityForResult(new Intent(mActivity, BaseHotelPickRoomActivity.class).putExtra("BASE_HOTEL", baseHotel), PICK_ROOM_CODE);
        } else if (id == R.id.btn_submit) {
            submitSearch();
        }
    }

    private void goSearchDestination() {
        List<String> recent;
        // try-with-resources closes the DBHelper as soon as the recent destinations are read.
        try (DBHelper db = new DBHelper(getActivity())) {
            recent = new ArrayList<>(new SearchDataHelper(db).getRecentlyHotelRoute().keySet());
        }
        ListDataConfig config = new ListDataConfig();
        // The recent group is added only when there is history, while the full destination list is
        // always added, sorted.
        if (!recent.isEmpty()) {
            config.setmRecentlyGroup(group(getString(R.string.indexable_recent), recent, false));
        }
        config.setSearchGroup(group(getString(R.string.hotel_destination), hotelCityList, true));
        LocationItem locationItem = new LocationItem();
        locationItem.setGetLocationNameInterface(new GetLocationNameClass());
        locationItem.setPlaceMatchCallback(new PlaceMatchClass());
        config.setLocationItem(locationItem);
        config.setHasLocationItem(true);
        Intent intent = new Intent(mActivity, IndexableSearchableListViewNewActivity.class);
        intent.putExtra("title", getString(R.string.hotel_destination));
        // The current destination is passed as specialItem only when one is shown.
        if (!tools.isEmpty(tvDestination.getText().toString())) {
            intent.putExtra("specialItem", tvDestination.getText().toString());
        }
        intent.putExtra("GroupList", config);
        startActivityForResult(intent, DESTINATION_REQUEST_CODE);
    }

    private static IndexOptionGroup group(String title, List<String> names, boolean sorted) {
        IndexOptionGroup group = new IndexOptionGroup();
        // The sorted destination group and the unsorted recent group get different types; recent
        // entries keep the order of the map's keys.
        group.setType(sorted ? 2 : 3);
        group.setTitle(title);
        ArrayList<IndexOption> options = new ArrayList<>();
        for (String name : names) {
            // Each option is indexed by its first character, so a name starting with T falls under
            // T.
            options.add(new IndexOption(name, name.substring(0, 1)));
        }
        if (sorted) {
            Collections.sort(options, CompanyUtils.comparator);
        }
        group.setIndexOptionArrayList(options);
        return group;
    }

    private void submitSearch() {
        String destination = tvDestination.getText().toString();
        if (tools.isEmpty(destination)) {
            ToastUtil.showShortCenterToast(getString(R.string.please_select_destination));
            return;
        }
        // While the list is not loaded, any typed destination passes; once it is loaded, the
        // destination must match an entry exactly.
        if (!hotelCityList.isEmpty() && !hotelCityList.contains(destination)) {
            ToastUtil.showShortCenterToast(getString(R.string.change_search));
            return;
        }
        // Collects the age of each non-adult passenger, room by room in order; two adults and one
        // child aged 7 give [7].
        List<Integer> ages = new ArrayList<>();
        for (BaseRoom room : baseHotel.getRooms()) {
            for (BasePassenger passenger : room.getPassengers()) {
                if (passenger.getPeopleType() != BasePeopleType.adult) {
                    ages.add(passenger.getAge());
                }
            }
        }
        // HotelForm is a shared instance, so each field is set again here, with bus+hotel off and
        // keywords emptied, so values from an earlier search do not carry over; the results screen
        // is opened without extras.
        HotelForm form = HotelForm.getInstance();
        form.setBusHotel(false);
        form.setRoomNum(baseHotel.getRooms().size());
        form.setChildAges(ages);
        form.setDestination(destination);
        form.setDestinationId(HotelSearchData.getId(destination, LanguageUtils.isChinese()));
        form.setCheck_in(checkIn);
        form.setCheck_out(checkOut);
        form.setKeywords("");
        form.setRoomInfo(HotelUtils.getRoomInfo(baseHotel));
        try (DBHelper db = new DBHelper(getActivity())) {
            SearchDataHelper helper = new SearchDataHelper(db);
            // Deleting first means a repeated search leaves one row for the destination, not a
            // duplicate; the row stores the name as departure and its id as arrival.
            helper.deleteSameRecentlyHotelRoute(destination);
            ContentValues row = new ContentValues();
            row.put("departure", destination);
            row.put("arrival", form.getDestinationId());
            helper.insertList("table_recently_hotel_destination", Collections.singletonList(row));
        }
        startActivity(new Intent(mActivity, WebViewHotelSearchResultActivity.class));
    }

    /**
     * "1 room, 2 guests", "2 rooms, 1 guest", ...
     */
    static String getRoomText(BaseHotel hotel) {
        // Guests count the passengers in every room, so rooms with 2 and 1 passengers give "2
        // rooms, 3 guests".
        int rooms = hotel.getRooms().size(), guests = 0;
        for (BaseRoom room : hotel.getRooms()) {
            guests += room.getPassengers().size();
        }
        return rooms + (rooms > 1 ? " rooms, " : " room, ") + guests + (guests > 1 ? " guests" : " guest");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DESTINATION_REQUEST_CODE && resultCode == IndexableSearchableListViewNewActivity.RESULT_PICKED && data != null) {
            String located = data.getStringExtra("rightLocation");
            // A located place in rightLocation is used over the name picked from the list.
            tvDestination.setText(located != null ? located : data.getStringExtra("selectedString"));
        } else if (requestCode == PICK_ROOM_CODE && resultCode == BaseHotelPickRoomActivity.RESULT_PICKED && data != null) {
            baseHotel = (BaseHotel) data.getSerializableExtra("BASE_HOTEL");
            // The room text is rebuilt from the new baseHotel so that the label and the state
            // agree.
            tvRoomInfo.setText(getRoomText(baseHotel));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarMessageEvent event) {
        // Events with another mode come from other tabs' calendars and are ignored here.
        if (event.getFragmentMode() == CALENDAR_MODE) {
            onDateRangeSelected(event);
        }
    }
}
