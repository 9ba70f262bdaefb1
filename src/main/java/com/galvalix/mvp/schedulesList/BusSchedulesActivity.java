/*
 * Shows the bus schedules for one leg of a trip on one day, lets the user move the date or filter
 * the list, and opens a schedule's detail page. The leg (departing or returning) and its date come
 * from the shared BookInfo singleton. init wires the views and asks the presenter for schedules.
 * Results come in through setResultData, which fills result_list (the rows on screen, maybe
 * filtered) and result_list_all (the unfiltered copy sent to the filter page), then asks for
 * dynamic prices, which come back in onOptionDynamicPriceSuccess. With dynamic prices, a Timer
 * shows a refresh view five minutes after prices last loaded; onPause cancels it and onResume arms
 * it again.
 */
package com.galvalix.mvp.schedulesList;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.entry.BusStation;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.FontIconTextView;
import com.galvalix.entry.CityStation;
import com.galvalix.entry.Filter;
import com.galvalix.entry.Schedule;
import com.galvalix.entry.book.BookInfo;
import com.galvalix.entry.search.SpecialRemark;
import com.galvalix.main.BaseActivity;
import com.galvalix.main.BusScheduleDetailActivity;
import com.galvalix.main.FillPageActivity;
import com.galvalix.main.R;
import com.galvalix.main.SearchBusFilterWebViewActivity;
import com.galvalix.webservice.GetPricesResponse;
import com.galvalix.widget.adapter.BusScheduleListViewAdapter;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.universal.common.widget.CustomAlertDialog;
import com.universal.common.widget.CustomDatePickerDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the view of the bus-schedules contract and as the listener for its own clicks, list taps
 * and date picker. mPresenter is only created in init, so nothing in it can be used before
 * onCreate has run.
 */
public class BusSchedulesActivity extends BaseActivity<BusSchedulesContract.Presenter> implements
        View.OnClickListener, AdapterView.OnItemClickListener, BusSchedulesContract.View,
        DatePickerDialog.OnDateSetListener {

    @BindView(R.id.activity_bus_schedules_date_next_btn)
    ImageButton schedulesNextButton;
    @BindView(R.id.activity_bus_schedules_date_pre_btn)
    ImageButton schedulesPreButton;
    @BindView(R.id.activity_bus_schedules_date_tv)
    TextView scheduleDate;
    @BindView(R.id.activity_bus_schedules_lv)
    ListView listView;
    @BindView(R.id.activity_bus_schedule_description)
    TextView descriptionTV;
    @BindView(R.id.activity_bus_schedules_edit_iv)
    ImageView editIV;
    @BindView(R.id.activity_bus_schedules_edit_ll)
    LinearLayout editLL;
    @BindView(R.id.activity_bus_schedules_empty)
    View emptyView;
    @BindView(R.id.activity_bus_schedules_remark_promotion_ll)
    LinearLayout remarkPromotionLL;
    @BindView(R.id.activity_bus_schedules_remark_promotion_tv)
    TextView remarkPromotionTV;
    @BindView(R.id.activity_bus_schedule_stub)
    ViewStub timeOutViewStub;

    /**
     * Gets result_list through notifyData each time the rows or their prices change.
     */
    private BusScheduleListViewAdapter adapter;

    /**
     * The schedules last passed to setResultData. The rows are maps, so the detail and return-leg
     * checks find the Schedule object here by matching schedule_id and pid.
     */
    private List<Schedule> schedulesList;
    /**
     * Rows now on screen. onActivityResult replaces them with the filter page's output, so their
     * order and length can differ from schedulesList.
     */
    private final List<Map<String, Object>> result_list = new ArrayList<>();
    /**
     * Unfiltered copy of the rows, built in setResultData. It is what the filter page receives, so
     * each filter run starts from every row and not from the output of an earlier filter.
     */
    private final List<Map<String, Object>> result_list_all = new ArrayList<>();
    /**
     * Read once from BookInfo in init. True selects the departure date, hotel check-in and
     * departing text. False selects the return date, check-out and the return-leg checks in
     * onItemClick.
     */
    private boolean isDepartSchedule;

    /**
     * Day now on screen. The arrows add or subtract one day and onDateSet overwrites its fields,
     * so initDateTitle must load the leg's date into it before either runs.
     */
    private Calendar dateCalendar = Calendar.getInstance(Locale.US);

    /**
     * Last filter returned by the filter page, sent back to that page on the next open.
     * setResultData clears it because new rows make it stale.
     */
    private Filter mFilter;
    private String mPageUrl;
    private Drawable leftArrow;
    private Drawable leftArrowGary;
    private Drawable rightArrow;
    private Drawable timeOutPic;
    /**
     * From the "isWebView" intent extra. When true, initBookInfo resets BookInfo, and the edit
     * link is shown on the departure leg.
     */
    private boolean isWebView;

    /**
     * Set from the presenter's answer in setResultData. onResume arms the refresh timer only while
     * this is true.
     */
    private boolean isDynamic = false;
    /**
     * Epoch millis of the last dynamic price answer. It is 0 before any answer, and initTimer then
     * waits a full REFRESH_DURATION.
     */
    private long mStartTime;
    /**
     * A cancelled java.util.Timer can't take new tasks, so initTimer builds a new one after each
     * cancel.
     */
    private Timer timer = new Timer();
    /**
     * False from each new result until its prices arrive. While it is false and prices are
     * dynamic, the filter button only shows a toast.
     */
    private boolean isDynamicPriceQuestOver;

    /**
     * Set by initBookInfo so the date title is rebuilt once from the rewritten dates, after the
     * first results arrive.
     */
    private boolean resetDateTitle = false;
    /**
     * Formats today and today plus two days in initBookInfo. Those strings then go through
     * DateProcessor.formatDateTwo before being stored.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * 5 * 60 * 1000 = 300000 ms, five minutes, the lifetime of loaded dynamic prices.
     */
    private static final int REFRESH_DURATION = 5 * 60 * 1000;

    /**
     * ButterKnife.bind has to follow setContentView, because it binds views of that layout. It has
     * to come before init, which uses every bound field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_schedules);
        MatomoManager.get().trackPage("/BusSchedulesActivity", "BusSchedulesActivity");
        ButterKnife.bind(this);
        init();
    }

    /**
     * On return with dynamic prices, the timer is armed again first. If five minutes or more have
     * passed since mStartTime (say six), initTimer's delay is negative and it uses 200 ms. The
     * refresh view is also shown at once, and mStartTime restarts from now.
     */
    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        if (isDynamic) {
            initTimer();
            if (currentTime - mStartTime >= REFRESH_DURATION) {
                mStartTime = currentTime;
                showRefreshDialog();
            }
        }
    }

    /**
     * Cancelling stops the task from firing while the screen is in the background. onResume builds
     * a new timer.
     */
    @Override
    protected void onPause() {
        super.onPause();
        timer.cancel();
    }

    /**
     * initBookInfo must run before BookInfo is read below, since it rewrites the leg flag and
     * dates that the rest of init uses.
     */
    private void init() {
        isWebView = getIntent().getBooleanExtra("isWebView", false);
        mPageUrl = getIntent().getStringExtra("pageUrl");
        if (isWebView) {
            initBookInfo(mPageUrl);
        }
        isDepartSchedule = BookInfo.getInstance().isDepartSchedule();
        mPresenter = new BusSchedulesPresenter(this, isDepartSchedule, isWebView);
        adapter = new BusScheduleListViewAdapter(this);

        // The list starts INVISIBLE. setListViewVisiable is the public hook that changes it, and
        // the empty view is attached for when the adapter has no rows.
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setVisibility(View.INVISIBLE);
        schedulesPreButton.setOnClickListener(this);
        schedulesNextButton.setOnClickListener(this);
        scheduleDate.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        editLL.setOnClickListener(this);

        // initDateTitle comes before the first request so dateCalendar holds the leg's date.
        // initTopBar creates the title bar that setDescriptionTV and setTopBarRightButtonClickable
        // use.
        initDateTitle();
        initTopBar();
        initEditImageView();
        mPresenter.saveRecentlyRouteToDB();
        mPresenter.obtainBusSchedules(this);
    }

    /**
     * Puts the leg's date on screen, loads dateCalendar with it and greys the previous-day arrow
     * when it is today. An empty date shows a toast and returns before the arrow drawables and
     * today are set.
     */
    private void initDateTitle() {
        BookInfo mainBookInfo = BookInfo.getInstance();
        String tempDate;
        if (isDepartSchedule) {
            tempDate = mainBookInfo.getDepartureDate();
        } else {
            tempDate = mainBookInfo.getReturnDate();
        }
        if (TextUtils.isEmpty(tempDate)) {
            ToastUtil.showShortToast("Encountered some problems, please try again!");
            return;
        }
        scheduleDate.setText(DateProcessor.formateDateToUs(tempDate, false));
        try {
            // A parse failure only shows a toast; dateCalendar keeps its earlier value and the
            // method goes on.
            dateCalendar.setTime(DateUtils.DATE_FORMAT.parse(tempDate));
        } catch (Exception e) {
            ToastUtil.showShortToast("Encountered some problems, please try again!");
        }
        // The arrow drawables are made here, and setPreButtonFouces reads them, so it can't
        // usefully run before this.
        leftArrow = DrawableTools.getIconsDrawable(mContext, FontAwesome.Icon.faw_angle_left, getResources().getColor(R.color.themeColor), 20);
        leftArrowGary = DrawableTools.getIconsDrawable(mContext, FontAwesome.Icon.faw_angle_left, getResources().getColor(R.color.grey_line_2), 20);
        rightArrow = DrawableTools.getIconsDrawable(mContext, FontAwesome.Icon.faw_angle_right, getResources().getColor(R.color.themeColor), 20);
        schedulesPreButton.setImageDrawable(leftArrow);
        schedulesNextButton.setImageDrawable(rightArrow);

        // The check compares strings, so the arrow is greyed only when tempDate uses the same
        // DATE_FORMAT pattern as today.
        Date date = new Date();
        today = DateUtils.DATE_FORMAT.format(date);
        if (today.equals(tempDate)) {
            setPreButtonFouces(false);
        } else {
            setPreButtonFouces(true);
        }
    }

    /**
     * Today in DATE_FORMAT. initDateTitle and the arrow handlers refresh it; onDateSet reads it
     * without refreshing.
     */
    private String today;

    /**
     * Sets the title bar text to the presenter's title for the two cities. It returns without
     * effect while titleBar is null.
     */
    public void setDescriptionTV(String fromCity, String toCity) {
        if (titleBar == null) {
            return;
        }
        titleBar.setTitleText(mPresenter.getCityTitle(fromCity, toCity));
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        // With no departure city, the title is left empty and the presenter is not asked.
        BookInfo mainBookInfo = BookInfo.getInstance();
        String topBarText = TextUtils.isEmpty(mainBookInfo.getDeparture()) ? ""
                : mPresenter.getCityTitle(mainBookInfo.getDeparture(), mainBookInfo.getArrival());
        createTitleBar(topBarText);

        String descriptionText;
        if (isDepartSchedule)
            descriptionText = this.getResources().getString(
                    R.string.select_departing_schedule);
        else
            descriptionText = this.getResources().getString(
                    R.string.select_returning_schedule);
        descriptionTV.setText(descriptionText);

        // 设置标题栏点击事件
        titleBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {

            // Filter button. While dynamic prices are still loading, the rows lack their realPrice
            // values, so opening the filter waits for them.
            @Override
            public void rightClick() {
                if (isDynamic && !isDynamicPriceQuestOver) {
                    ToastUtil.showShortToast("Please wait until the price is available.");
                    return;
                }

                Intent intent = new Intent(mContext, SearchBusFilterWebViewActivity.class);
                // Sends result_list_all, not the rows on screen, so the filter page always works
                // on every row. Its answer arrives in onActivityResult under BUS_FILTER_REQ.
                intent.putExtra("result_list", (Serializable) result_list_all);
                intent.putExtra("filter", mFilter);
                BusSchedulesActivity.this.startActivityForResult(intent, BUS_FILTER_REQ);
            }

            // Back arrow. It flips BookInfo's leg flag, the same toggle onKeyDown does for the
            // back key, then closes the screen.
            @Override
            public void leftClick() {
                if (BookInfo.getInstance().isDepartSchedule()) {
                    BookInfo.getInstance().setDepartSchedule(false);
                } else {
                    BookInfo.getInstance().setDepartSchedule(true);
                }
                BusSchedulesActivity.this.finish();
            }

        });
        // Starts enabled; setResultData later turns it on or off by how many schedules came back.
        setTopBarRightButtonClickable(true);
    }

    /**
     * Resets the shared BookInfo to a one-way search for one adult and no children, departing
     * today and returning two days later, and stores pageUrl. The check reads mPageUrl, which init
     * set to the same value as the argument.
     */
    private void initBookInfo(String pageUrl) {
        if (TextUtils.isEmpty(mPageUrl)) {
            return;
        }
        // Makes setResultData rebuild the date title from the dates written below.
        resetDateTitle = true;
        BookInfo bookInfo = BookInfo.getInstance();
        Date date = new Date();
        String departureDate = sdf.format(date);
        // 2 * 24 * 60 * 60 * 1000 = 172800000 ms, two days, which still fits in an int.
        String returnDate = sdf.format(date.getTime() + 2 * 24 * 60 * 60 * 1000);
        String formattedDate = DateProcessor.formatDateTwo(departureDate);
        String formattedReturnDate = DateProcessor.formatDateTwo(returnDate);
        bookInfo.setRoundTrip(false);
        bookInfo.setDepartSchedule(true);
        bookInfo.setDepartureDate(formattedDate);
        bookInfo.setReturnDate(formattedReturnDate);
        bookInfo.setGoAdultsNumber("1");
        bookInfo.setGoChildrenNumber("0");
        bookInfo.setPageUrl(pageUrl);

        if (bookInfo.isRoundTrip()) {
            bookInfo.setReturnAdultsNumber("1");
            bookInfo.setReturnChildrenNumber("0");
        }
    }

    /**
     * The edit link appears only for the departure leg in web-view mode. Otherwise its whole
     * layout is GONE, so its click listener can't fire.
     */
    private void initEditImageView() {
        if (isDepartSchedule && isWebView) {
            editIV.setImageDrawable(CompanyUtils.getFontDrawable(getResources().getColor(R.color.themeColor), 20,
                    this, FontAwesome.Icon.faw_edit));
        } else {
            editLL.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the date arrows, the date label and the edit link. Each date change writes the new
     * day to BookInfo and, for bus plus hotel, to HotelForm, then asks for schedules again.
     */
    public void onClick(View v) {
        BookInfo mainBookInfo = BookInfo.getInstance();

        switch (v.getId()) {
            case R.id.activity_bus_schedules_date_pre_btn:
                // 修改下单日期
                dateCalendar.add(Calendar.DATE, -1);
                // The new day is stored in BookInfo before obtainBusSchedules is called, so the
                // request follows the shared date.
                Date date = dateCalendar.getTime();
                String tempDate = DateUtils.DATE_FORMAT.format(date);

                if (isDepartSchedule)
                    mainBookInfo.setDepartureDate(tempDate);
                else
                    mainBookInfo.setReturnDate(tempDate);
                followHotelDate(tempDate);

                scheduleDate.setText(DateUtils.US_DATE_FORMAT.format(date));
                // Moving back onto today greys and disables the arrow, so the user can't go before
                // today. It is not enabled here, because it had to be enabled to be clicked.
                today = DateUtils.DATE_FORMAT.format(new Date());
                if (today.equals(tempDate)) {
                    setPreButtonFouces(false);
                }

                mPresenter.obtainBusSchedules(this);
                break;
            // Moving forward to any day other than today enables the previous-day arrow again.
            case R.id.activity_bus_schedules_date_next_btn:
                // 修改下单日期
                dateCalendar.add(Calendar.DATE, 1);
                Date nextDate = dateCalendar.getTime();
                String nextDateText = DateUtils.DATE_FORMAT.format(nextDate);
                if (isDepartSchedule)
                    mainBookInfo.setDepartureDate(nextDateText);
                else
                    mainBookInfo.setReturnDate(nextDateText);
                followHotelDate(nextDateText);
                scheduleDate.setText(DateUtils.US_DATE_FORMAT.format(nextDate));

                today = DateUtils.DATE_FORMAT.format(new Date());
                if (!today.equals(nextDateText)) {
                    setPreButtonFouces(true);
                }

                mPresenter.obtainBusSchedules(this);
                break;
            case R.id.activity_bus_schedules_date_tv:
                // The picker allows days from now to six months ahead and opens on dateCalendar's
                // day. The chosen day comes back in onDateSet.
                Calendar calendar = Calendar.getInstance();
                long startDate = calendar.getTimeInMillis();
                calendar.add(Calendar.MONTH, 6);
                long endDate = calendar.getTimeInMillis();
                CustomDatePickerDialog dialog = new CustomDatePickerDialog(this, this, dateCalendar
                        .get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar
                        .get(Calendar.DAY_OF_MONTH), startDate, endDate);
                dialog.show();
                break;
            case R.id.activity_bus_schedules_edit_ll:
                // Opens the search form with the current from and to cities. The string resource
                // id is also passed as the int "pageId".
                String busFrom = mainBookInfo.getDeparture();
                String busTo = mainBookInfo.getArrival();
                Bundle bundle = new Bundle();
                bundle.putString("bus_from", busFrom);
                bundle.putString("bus_to", busTo);
                bundle.putString("title", getString(R.string.findBusTickets));
                bundle.putInt("pageId", R.string.findBusTickets);
                Intent mainIntent = new Intent();
                mainIntent.putExtras(bundle);
                mainIntent.setClass(this, FillPageActivity.class);
                startActivity(mainIntent);
                break;
            default:
                break;
        }
    }

    /** Bus + hotel: the hotel check-in (or check-out) follows the leg's date, as in onDateSet. */
    private void followHotelDate(String date) {
        if (HotelForm.getInstance().isBusHotel()) {
            if (isDepartSchedule)
                HotelForm.getInstance().setCheck_in(date);
            else
                HotelForm.getInstance().setCheck_out(date);
        }
    }

    /**
     * Writes the picked day into dateCalendar, BookInfo and, for bus plus hotel, HotelForm, then
     * reloads. Only year, month and day are set; the other calendar fields keep their values.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        dateCalendar.set(Calendar.YEAR, year);
        dateCalendar.set(Calendar.MONTH, monthOfYear);
        dateCalendar.set(Calendar.DATE, dayOfMonth);

        Date date = dateCalendar.getTime();
        String tempDate = DateUtils.DATE_FORMAT.format(date);
        if (isDepartSchedule) {
            // 车+酒店时同步入住日期
            if (HotelForm.getInstance().isBusHotel()) {
                HotelForm.getInstance().setCheck_in(tempDate);
            }
            BookInfo.getInstance().setDepartureDate(tempDate);
        } else {
            // 车+酒店时同步退房日期
            if (HotelForm.getInstance().isBusHotel()) {
                HotelForm.getInstance().setCheck_out(tempDate);
            }
            BookInfo.getInstance().setReturnDate(tempDate);
        }
        // The label goes through DateProcessor.formateDateToUs here, while the arrow handlers use
        // US_DATE_FORMAT.
        scheduleDate.setText(DateProcessor.formateDateToUs(tempDate, false));

        // Unlike the arrows, this both greys and enables the previous-day arrow, since any day in
        // range can be picked. It compares with the today value cached earlier.
        if (today.equals(tempDate)) {
            setPreButtonFouces(false);
        } else {
            setPreButtonFouces(true);
        }

        mPresenter.obtainBusSchedules(this);
    }

    /**
     * 按钮显示效果
     */
    private void setPreButtonFouces(boolean enable) {
        // Image and clickability change together, so a grey arrow also ignores taps.
        if (enable) {
            schedulesPreButton.setImageDrawable(leftArrow);
            schedulesPreButton.setClickable(true);
        } else {
            schedulesPreButton.setImageDrawable(leftArrowGary);
            schedulesPreButton.setClickable(false);
        }
    }

    public void setListViewVisiable(int visiable) {
        listView.setVisibility(visiable);
    }

    /**
     * Making a ViewStub VISIBLE inflates its layout the first time. That creates the iv_time_out
     * and btn_refresh views that showRefreshDialog looks up.
     */
    public void setTimeOutViewVisiable(int visiable) {
        timeOutViewStub.setVisibility(visiable);
    }

    /**
     * Replaces the results. It clears the filter and both row lists, sets the filter button by
     * count, builds the promotion banner, builds the rows and lowest price, then asks for dynamic
     * prices. An empty list stops after clearing the rows and leaves the banner as it was.
     */
    public void setResultData(List<Schedule> schedulesList, List<SpecialRemark> specialRemark_list) {
        mFilter = null;
        result_list_all.clear();

        this.schedulesList = schedulesList;
        if (schedulesList.size() > 0) {
            setTopBarRightButtonClickable(true);
        } else {
            setTopBarRightButtonClickable(false);
        }

        result_list.clear();
        // Reset first, so an empty result doesn't leave onResume arming the timer for the previous
        // rows.
        isDynamic = false;
        // The new rows wait for their own dynamic prices before they can be filtered.
        isDynamicPriceQuestOver = false;
        if (tools.isEmpty(this.schedulesList)) {
            adapter.notifyData(result_list);
            return;
        }

        // Hidden first, so a result with no promotions removes an earlier banner.
        remarkPromotionLL.setVisibility(View.GONE);
        StringBuilder sb = new StringBuilder();
        // Each remark with a promotion adds "<b>name: </b>promotion</br>"; remarks without one are
        // skipped.
        for (SpecialRemark specialRemark : specialRemark_list) {
            if (!tools.isEmpty(specialRemark.getPromotion())) {
                sb.append("<b>");
                sb.append(specialRemark.getName());
                sb.append(": </b>");
                sb.append(specialRemark.getPromotion());
                sb.append("</br>");
            }
        }

        if (sb.length() != 0) {
            remarkPromotionLL.setVisibility(View.VISIBLE);
            // 去掉末尾的 "</br>"
            String tmp = sb.substring(0,sb.length()-5);
            remarkPromotionTV.setText(Html.fromHtml(tmp));
        }
        // The presenter decides from the schedules and remarks whether prices are dynamic. This
        // must happen before refreshDynamicPrice below.
        isDynamic = mPresenter.obtainDynamicPid(this.schedulesList, specialRemark_list);
        // result_list_all gets the same map objects as result_list, not copies. So realPrice
        // values written later also appear in what the filter page receives.
        result_list.addAll(mPresenter.schedulesToMap(this.schedulesList));
        result_list_all.addAll(result_list);

        adapter.notifyData(result_list);
        // Lowest price of the rows as first built. onOptionDynamicPriceSuccess works it out again
        // once the real prices arrive.
        adapter.setMinPrice(mPresenter.getMinPrice(result_list));

        mPresenter.refreshDynamicPrice();

        // Runs once after initBookInfo, so the title and dateCalendar take the rewritten departure
        // date.
        if (resetDateTitle) {
            initDateTitle();
            resetDateTitle = false;
        }
    }

    /**
     * For each priced pid, stores the first price entry's people price as the row's realPrice. It
     * copies the name-matched price, age range and remark into the Schedule at that row's index.
     * It then redoes the lowest price and the list and starts the five-minute timer from now.
     */
    public void onOptionDynamicPriceSuccess(GetPricesResponse getPricesResponse) {
        isDynamicPriceQuestOver = true;
        List<GetPricesResponse.PricesBean> price_list = getPricesResponse.getPrices();
        for (GetPricesResponse.PricesBean pricesBean : price_list) {
            String dynamicPid = pricesBean.getPid();
            // The first price entry is the one shown on the row.
            String realPrice = pricesBean.getPrice().get(0).getPeoplePrice();

            // Every row with this pid is updated, not only the first.
            for (int i = 0; i < result_list.size(); i++) {
                String pid = (String) result_list.get(i).get("pid");
                if (pid.equals(dynamicPid)) {
                    result_list.get(i).put("realPrice", realPrice);

                    if (schedulesList != null && schedulesList.size() > 0) {
                        // Marks the Schedule as priced; it is taken from schedulesList by the
                        // row's index i.
                        schedulesList.get(i).setAfterDynamicPrice(true);

                        List<PeopleType> peopleTypes = schedulesList.get(i).getPeopleTypeList();
                        for (int j = 0; j < peopleTypes.size(); j++) {
                            for (GetPricesResponse.PricesBean.PriceBean priceBean : pricesBean.getPrice()) {
                                // People types are matched by name; a type with no matching price
                                // entry keeps its old values.
                                if (peopleTypes.get(j).getName().equals(priceBean.getName())) {
                                    peopleTypes.get(j).setPeople_price(priceBean.getPeoplePrice());
                                    peopleTypes.get(j).setAgeFrom(priceBean.getAgeFrom());
                                    peopleTypes.get(j).setAgeTo(priceBean.getAgeTo());
                                    peopleTypes.get(j).setRemark(priceBean.getRemark());
                                }
                            }
                        }
                        schedulesList.get(i).setPeopleTypeList(peopleTypes);
                    }
                }
            }
        }
        adapter.setMinPrice(mPresenter.getMinPrice(result_list));
        adapter.notifyData(result_list);
        // Restarting from now gives initTimer a full 300000 ms delay.
        mStartTime = System.currentTimeMillis();
        initTimer();
    }

    /**
     * For the return leg, it checks the tapped schedule against the chosen departure schedule in
     * BookInfo: times, operators that can't be combined, and matching stations. Any failure shows
     * a message and returns. It then opens the detail page with data from the row map and the
     * tapped row's views.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // 选择回程时，校验与去程是否可同时预定
        if (!isDepartSchedule) {
            BookInfo bookInfo = BookInfo.getInstance();
            Schedule goSchedule = bookInfo.getGoSchedules();
            boolean goPurchased_separately = goSchedule.isPurchased_separately();
            String defaultOperator = goSchedule.getOperator();

            // With no schedules, the toast is shown and the route and both dates are sent to the
            // analytics service as an error.
            if (schedulesList.isEmpty()) {
                ToastUtil.showShortToast(getString(R.string.error_msg_finish));
                String error = "BusSchedules: d:" + bookInfo.getDeparture() + " a:" + bookInfo.getArrival();
                error += " dd:" + bookInfo.getDepartureDate() + " rd:" + bookInfo.getReturnDate();
                MatomoManager.get().uploadErrorByService(error);
                return;
            }

            // Starts from the schedule at the same index; the id and pid match below replaces it.
            Schedule returnSchedule = schedulesList.get(position);
            // The tapped row is in the shown (maybe filtered) list; its schedule is matched as below.
            for (Schedule schedule : schedulesList) {
                if (result_list.get(position).get("schedule_id").equals(schedule.getScheduleID()) && result_list.get(position).get("pid").equals(schedule.getPid())) {
                    returnSchedule = schedule;
                }
            }
            // check service type Date + Time
            String returnCurrentDepartTime = returnSchedule.getDate() + " " + returnSchedule.getDisplayTime();
            String goCurrentArrivalTime = goSchedule.getDate() + " " + goSchedule.getDisplayArrivalTime();
            // A next-day value of "1" or "2" moves the departure leg's arrival forward that many
            // days; any other value adds nothing.
            String next_day = goSchedule.getNextDay(bookInfo.getArrival());
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd E hh:mma", Locale.ENGLISH);
            try {
                Date depart_date = dateformat.parse(returnCurrentDepartTime);

                Date arrival_date = dateformat.parse(goCurrentArrivalTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(arrival_date);
                if ("1".equals(next_day)) {
                    calendar.add(Calendar.DATE, 1);
                } else if ("2".equals(next_day)) {
                    calendar.add(Calendar.DATE, 2);
                }

                // The return must leave strictly after the departure leg arrives, so equal times
                // pass. For example, arriving "11:30PM" with next day "1" refuses every return
                // leaving before 11:30PM on the following day.
                if (calendar.getTime().after(depart_date)) {
                    ToastUtil.showLongToast("Please check departure time of your return trip." +
                            " Return trip can only start after departure trip is complete.");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // If either leg may only be bought on its own and the operators differ, the pair is
            // refused. The message names the departure leg's operator when that leg is the one
            // restricted.
            boolean returnPurchased_separately = returnSchedule.isPurchased_separately();
            String currentOperator = returnSchedule.getOperator();

            // 只能单独购买的票不能与其他供应商的票组合
            if ((returnPurchased_separately || goPurchased_separately) && !defaultOperator.equals(currentOperator)) {
                if (goPurchased_separately) {
                    CustomAlertDialog.CustomBuilder dialog = new CustomAlertDialog.CustomBuilder(this);
                    dialog.setMessage("Sorry! " + defaultOperator + " tickets cannot be combined with other services. You may select " + defaultOperator + " tickets for your round-trip, or try to book the other service separately. We are working on a solution; thanks for your patience!").show();
                } else {
                    CustomAlertDialog.CustomBuilder dialog = new CustomAlertDialog.CustomBuilder(this);
                    dialog.setMessage("Sorry! " + currentOperator + " tickets cannot be combined with other services. You may select another schedule, or book " + currentOperator + " tickets only for your round-trip. We are working on a solution; thanks for your patience!").show();
                }
                return;
            }

            // 同一供应商且需要交换往返站点时，回程站点须与去程站点对应
            if (goSchedule.getVendorId().equals(returnSchedule.getVendorId()) && "1".equals(goSchedule.getNeedExchangeRoundtripStation()) && "1".equals(returnSchedule.getNeedExchangeRoundtripStation()) && returnSchedule.getDepartures().size() == 1 && returnSchedule.getDepartures().get(0).getStations().size() == 1 && returnSchedule.getArrivals().size() == 1 && returnSchedule.getArrivals().get(0).getStations().size() == 1) {
                //获取 goSchedule 的 Arrival Id 和 departure Id
                String goArrivalId = "", goDepartureId = "", backDepartureId, backArraivalId;
                // This station check applies only when both legs share a vendor, both are flagged
                // "1", and the return has exactly one departure city with one station and one
                // arrival city with one station. The departure leg's station ids are found by
                // matching getNameAndTime against its selected strings; without a match they stay
                // "".
                for (CityStation cityStation : goSchedule.getDepartures()) {
                    for (BusStation busStation : cityStation.getStations()) {
                        if (busStation.getNameAndTime().equals(goSchedule.getSelectedDeparture())) {
                            goDepartureId = busStation.getAid();
                        }
                    }
                }
                for (CityStation cityStation : goSchedule.getArrivals()) {
                    for (BusStation busStation : cityStation.getStations()) {
                        if (busStation.getNameAndTime().equals(goSchedule.getSelectedArrival())) {
                            goArrivalId = busStation.getAid();
                        }
                    }
                }
                //获取 returnSchedule 的 departure Id 和 Arrival Id
                backDepartureId = returnSchedule.getDepartures().get(0).getStations().get(0).getAid();
                backArraivalId = returnSchedule.getArrivals().get(0).getStations().get(0).getAid();
                // The return must start where the departure leg ended and end where it began. For
                // example, a departure leg from station X to station Y only accepts a return from
                // Y to X.
                if (!(goArrivalId.equals(backDepartureId)) || !(goDepartureId.equals(backArraivalId))) {
                    CustomAlertDialog.CustomBuilder builder = new CustomAlertDialog.CustomBuilder(BusSchedulesActivity.this);
                    builder.setMessage("Sorry, you have " + currentOperator + " ticket(s) with different stations selected in shopping cart which can't be purchased together. Please book tickets separately or select schedule which has same stations.").show();
                    return;
                }

            }
        }
        // position indexes result_list, the rows on screen.
        if (result_list.size() == 0) {
            ToastUtil.showShortToast(getString(R.string.error_msg_finish));
        } else {
            Intent i = new Intent(this, BusScheduleDetailActivity.class);
            Map<String, Object> item = result_list.get(position);
            String vendor_rating_value = (String) item.get("vendor_rating_value");
            String three_star_rating_count = (String) item.get("three_star_rating_count");
            i.putExtra("vendorId", (String) item.get("vendorId"));

            // The places and times are read from the tapped row's views, so the detail page shows
            // what the row showed.
            TextView tv_depart_place = view.findViewById(R.id.tv_depart_place);
            TextView tv_arrival_place = view.findViewById(R.id.tv_arrival_place);
            FontIconTextView iconView1 = view.findViewById(R.id.tv_nextday1);
            FontIconTextView iconView2 = view.findViewById(R.id.tv_nextday2);
            // next_day is 1 when the first next-day icon is visible, 2 when only the second is,
            // and 0 otherwise.
            int next_day = 0;
            if (iconView1.getVisibility() == View.VISIBLE) {
                next_day = 1;
            } else if (iconView2.getVisibility() == View.VISIBLE) {
                next_day = 2;
            }
            i.putExtra("departure_place", tv_depart_place.getText().toString());
            i.putExtra("arrival_place", tv_arrival_place.getText().toString());
            i.putExtra("duration", ((TextView) view.findViewById(R.id.duration)).getText().toString());
            i.putExtra("arrival_time", ((TextView) view.findViewById(R.id.arrival_time)).getText().toString());
            i.putExtra("departure_time", ((TextView) view.findViewById(R.id.depart_time)).getText().toString());
            i.putExtra("vendor_rating_value", vendor_rating_value);
            i.putExtra("next_day", next_day);
            i.putExtra("three_star_rating_count", three_star_rating_count);

            // 改签时把原票的 operator 传到下一页
            if (BookInfo.getInstance().isReschedule()) {
                // On a reschedule, the old operator from this screen's intent goes on to the
                // detail page.
                String Old_Operate = getIntent().getStringExtra("old_Operate");
                i.putExtra("old_Operate", Old_Operate);
            }
            // The Schedule for the row is found by schedule_id and pid. If several match, the last
            // one is sent. The flexible reschedule policy is added only when it is not null.
            if (schedulesList != null && schedulesList.size() > 0) {
                for (Schedule schedule : schedulesList) {
                    if (item.get("schedule_id").equals(schedule.getScheduleID()) && item.get("pid").equals(schedule.getPid())) {
                        i.putExtra("extra_schedule", schedule);
                        if (schedule.getFlexiReschedulePolicy() != null) {
                            i.putExtra("flexiReschedule_Policy", schedule.getFlexiReschedulePolicy());
                        }
                    }
                }
                // Sets the shared leg flag to this screen's leg before the detail page opens.
                BookInfo bookInfo = BookInfo.getInstance();
                bookInfo.setDepartSchedule(isDepartSchedule);
                startActivity(i);
            } else {
                ToastUtil.showShortToast(getString(R.string.error_msg_finish));
            }
        }

    }

    /**
     * Only a RESULT_OK answer to the filter request replaces the rows on screen. result_list_all
     * stays as it was, so the next filter again starts from every row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BUS_FILTER_REQ && resultCode == RESULT_OK) {
            mFilter = (Filter) data.getSerializableExtra("filter");

            List<Map<String, Object>> result_list_filter = (List<Map<String, Object>>) data.getSerializableExtra("result_list");
            result_list.clear();
            result_list.addAll(result_list_filter);
            adapter.notifyData(result_list);
        }
    }

    /**
     * Request code for the filter page, checked in onActivityResult.
     */
    private static final int BUS_FILTER_REQ = 1234;

    /**
     * Replaces the timer with one that shows the refresh view when five minutes have passed since
     * mStartTime. For example, prices loaded four minutes ago give a 60000 ms delay. Five minutes
     * or more give 200 ms, and a zero mStartTime gives the full 300000 ms.
     */
    private void initTimer() {
        timer.cancel();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread, so the view work is posted
                // to the UI thread.
                runOnUiThread(() -> showRefreshDialog());
            }
        };
        timer = new Timer();
        if (mStartTime <= 0) {
            timer.schedule(timerTask, REFRESH_DURATION);
        } else {
            long delay = REFRESH_DURATION - (System.currentTimeMillis() - mStartTime);
            if (delay <= 200) {
                timer.schedule(timerTask, 200);
            } else {
                timer.schedule(timerTask, delay);
            }
        }
    }

    /**
     * Shows the refresh view in place of a dialog, and sets its button to reload the schedules. It
     * does nothing when isActivityRunning returns false.
     */
    private void showRefreshDialog() {
        if (!isActivityRunning()) {
            return;
        }

        if (timeOutPic == null) {
            timeOutPic = DrawableTools.getIconsDrawable(this, Ionicons.Icon.ion_android_time, getResources().getColor(R.color.grey_text));
            // findViewById returns null for views of a stub not yet inflated, which is why both
            // lookups check for null.
            ImageView iv_time_out = findViewById(R.id.iv_time_out);
            if (iv_time_out != null) {
                iv_time_out.setImageDrawable(timeOutPic);
            }
        }
        timeOutViewStub.setVisibility(View.VISIBLE);
        View btn_refresh = findViewById(R.id.btn_refresh);
        if (btn_refresh != null) {
            // The listener is set again on each show; a tap asks the presenter for schedules
            // again.
            btn_refresh.setOnClickListener(v -> mPresenter.obtainBusSchedules(this));
        }
    }

    /**
     * Handles every key itself and returns true. The menu key is swallowed. The first back event
     * flips the leg flag and closes the screen, as leftClick does, and repeated back events are
     * ignored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (BookInfo.getInstance().isDepartSchedule()) {
                BookInfo.getInstance().setDepartSchedule(false);
            } else {
                BookInfo.getInstance().setDepartSchedule(true);
            }
            finish();
        }

        return true;
    }

    /**
     * 设置TopBar右侧按钮是否可点击
     *
     * @param clickable
     */
    private void setTopBarRightButtonClickable(boolean clickable) {
        // Builds both filter icons on each call, sized by title_bar_drawable, then sets the
        // button's clickability and matching color.
        int defaultColor;
        int disableColor;
        defaultColor = getResources().getColor(R.color.defaultWhite);
        disableColor = getResources().getColor(R.color.disable_color);
        Drawable rightDrawable = DrawableTools.getIconsDrawable(this, CommunityMaterial.Icon.cmd_filter_outline, defaultColor);
        rightDrawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable), getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable));

        Drawable rightDisableDrawable = DrawableTools.getIconsDrawable(this, CommunityMaterial.Icon.cmd_filter_outline, disableColor);
        rightDisableDrawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable), getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable));
        // Clickability changes together with the icon, so a grey filter icon also ignores taps.
        titleBar.setRightViewClickable(clickable);
        if (clickable) {
            titleBar.setRightImageDrawable(rightDrawable);
        } else {
            titleBar.setRightImageDrawable(rightDisableDrawable);
        }
    }

}
