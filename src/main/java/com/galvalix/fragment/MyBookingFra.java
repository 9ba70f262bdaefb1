/*
 * Lists the logged-in user's bookings in two tabs, upcoming and past, switched with a segmented
 * control. A spinner sets how far back the past list reaches. refreshData is the common entry
 * point: when logged out it shows a login prompt, and otherwise it starts an async request for the
 * checked tab, but only while isNeedRefresh is set. Results return through onTaskSucceed, tagged
 * by results[1]. generatePageWithList then sorts the orders by earliest service date and flattens
 * each into a header row plus itinerary rows for OrderAdapter. Login and logout events from the
 * event bus reset the flags and refresh.
 */
package com.galvalix.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.asynchronous.MyBookingsAsyncTask;
import com.galvalix.asynchronous.PastBookingAsyncTask;
import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.entry.event.LogoutEvent;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.OrderContent;
import com.galvalix.entry.OrderEntry;
import com.galvalix.entry.OrderItem;
import com.galvalix.entry.OrderItemType;
import com.galvalix.entry.SalesEntry;
import com.galvalix.factory.NormalVendorRedirect;
import com.galvalix.main.R;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.widget.SegmentedGroup;
import com.galvalix.widget.adapter.OrderAdapter;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyBookingFra extends BaseFragment implements RadioGroup.OnCheckedChangeListener{

    /**
     * Stays null until onCreateView runs; refreshData checks it before touching any bound view.
     */
    private View rootView;

    private Date now;

    /**
     * Read from the arguments in initView. When true, the title bar gets a refresh button.
     */
    private boolean isMain;

    /**
     * The past tab fetches once, on its first selection; after that, switching tabs only toggles
     * visibility until logout sets this back to true.
     */
    private boolean isPostBookingFirst = true;

    @BindView(R.id.fragment_my_booking_top_bar)
    BaseTitleBar topBar;

    @BindView(R.id.mybooking_ll_upcoming)
    LinearLayout upcomingLL;

    @BindView(R.id.tab_my_booking_down_iv)
    ImageView downArrawIV;

    @BindView(R.id.suitcase)
    ImageView suitcaseIV;

    @BindView(R.id.mybooking_ll_past)
    LinearLayout pastLL;

    @BindView(R.id.mybooking_sg_segment)
    SegmentedGroup segmentedGroup;

    @BindView(R.id.last_days_spinner)
    Spinner sortSpinner;

    @BindView(R.id.mybooking_ll_past_list)
    LinearLayout pastListLL;

    @BindView(R.id.fragment_my_booking_linear)
    LinearLayout linearLayout;

    @BindView(R.id.tv_login)
    Button loginBtn;

    @BindView(R.id.fl_login)
    LinearLayout loginAlertLL;

    /**
     * Gates fetching in refreshData. It is set by the refresh button and by logout, and cleared
     * after a fetch is started.
     */
    public boolean isNeedRefresh = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tab_my_bookings, container, false);

        ButterKnife.bind(this,rootView);

        initView();

        return rootView;
    }

    public static MyBookingFra newInstance(boolean isMain) {

        Bundle args = new Bundle();
        args.putBoolean("isMain", isMain);

        MyBookingFra myBookingFra = new MyBookingFra();

        myBookingFra.setArguments(args);

        return myBookingFra;
    }

    private void initView() {

        isMain = getArguments().getBoolean("isMain");
        // In the main variant, the left view is hidden. The right button forces a refetch by
        // setting isNeedRefresh before it calls refreshData.
        if(isMain == true) {

            Drawable refreshDrawable = DrawableTools.getIconsDrawable(getContext(), Ionicons.Icon.ion_android_refresh, getResources().getColor(R.color.white));
            refreshDrawable.setBounds(0, 0, getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable), getResources().getDimensionPixelOffset(R.dimen.title_bar_drawable));

            topBar.setRightImageDrawable(refreshDrawable);
            topBar.setLeftViewVisibility(false);

            topBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
                @Override
                public void leftClick() {

                }

                @Override
                public void rightClick() {

                    isNeedRefresh = true;

                    refreshData();
                }
            });

            topBar.setTitleText(this.getResources().getString(R.string.my_bookings));
        }else {
            topBar.setTitleText(this.getResources().getString(R.string.my_bookings));
        }

        segmentedGroup.setTintColor(this.getResources().getColor(R.color.themeColor));

        segmentedGroup.setOnCheckedChangeListener(this);

        Drawable suitcaseDrawable = DrawableTools.getIconsDrawable(getActivity(), FontAwesome.Icon.faw_suitcase, this.getResources().getColor(R.color.grey_new));
        suitcaseIV.setImageDrawable(suitcaseDrawable);

        Drawable downArrawDrawable = DrawableTools.getIconsDrawable(getActivity(), FontAwesome.Icon.faw_angle_down, this.getResources().getColor(R.color.themeColor), 21);
        downArrawIV.setImageDrawable(downArrawDrawable);

        // These labels must match the case strings in postPastBooking exactly; any label that does
        // not match falls to the 14-day default.
        String[] elements = {"Last 14 days", "Last 30 days", "Last 90 days", "Last 180 days", "Last 360 days"};
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, elements);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(arrayAdapter);

        // The listener skips its first onItemSelected call, which reports the initial selection,
        // so no past request is sent until the user changes the period.
        sortSpinner.setOnItemSelectedListener(new PastLastDayListener());

        // The upcoming list is shown first; the past list appears only through onCheckedChanged.
        pastLL.setVisibility(View.GONE);

        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Runs when the fragment is shown again. With isNeedRefresh already false, this only
        // updates the login prompt and the refresh button.
        if(!hidden) {
            refreshData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        switch (checkedId){

            //upcoming
            case R.id.mybooking_rb_upcoming:
                upcomingLL.setVisibility(View.VISIBLE);
                pastLL.setVisibility(View.GONE);
                break;

            //past
            case R.id.mybooking_rb_past:
                // The first switch to past loads its list; later switches just toggle visibility.
                if(isPostBookingFirst == true) {
                    postPastBooking();
                    isPostBookingFirst = false;
                }
                upcomingLL.setVisibility(View.GONE);
                pastLL.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void refreshData() {

        //页面未创建
        if(rootView == null) {
            // refreshData can be reached from event handlers or onHiddenChanged before
            // onCreateView has bound the views.
            return;
        }

        if(isMain) {
            // The refresh button is shown only while logged in.
            topBar.setRightViewVisibility(GalvaLixLoginInfo.getInstance().isLoggedIn());
        }

        if(GalvaLixLoginInfo.getInstance().isLoggedIn() == true) {

            loginAlertLL.setVisibility(View.GONE);

            if (isNeedRefresh) {

                // Only the tab that is currently checked is fetched, and the flag is then cleared
                // for both tabs.
                if (segmentedGroup.getCheckedRadioButtonId() == R.id.mybooking_rb_upcoming) {

                    postMyBookings();
                } else if (segmentedGroup.getCheckedRadioButtonId() == R.id.mybooking_rb_past) {

                    postPastBooking();
                }

                isNeedRefresh = false;
            }

        }else {

            loginAlertLL.setVisibility(View.VISIBLE);

            loginBtn.setOnClickListener(view->{

                // Guards against a click that arrives after the fragment is detached, when
                // getContext would be null.
                if (isAdded()) {
                    NormalVendorRedirect.startLoginActivity(getContext());
                }
            });
        }
    }

    /**
     * 获取即将出行的Booking
     */
    private void postMyBookings() {

        if (GalvaLixLoginInfo.getInstance().isLoggedIn() == false) {

            ToastUtil.showShortToast(getString(R.string.error_msg_and_login));
            return;
        }

        asynTaskComplete();

        now = new Date();

        String currentDate = DateUtils.DATE_FORMAT.format(now);

        asynTaskBeforeSend(new MyBookingsAsyncTask((CompanyBaseActivity) getActivity(), this, currentDate));
    }

    /**
     * post past booking
     */
    private void postPastBooking() {

        if (GalvaLixLoginInfo.getInstance().isLoggedIn() == false) {

            ToastUtil.showShortToast(getString(R.string.error_msg_and_login));
            return;
        }

        asynTaskComplete();

        // The selected label picks the window: for example, "Last 90 days" gives 90, and "Last 14
        // days" or any unmatched text gives 14.
        String selectedItem = sortSpinner.getSelectedItem().toString();

        long beginTimeLong;
        int days;

        now = new Date();

        switch (selectedItem) {

            case "Last 30 days":
                days = 30;
                break;
            case "Last 90 days":
                days = 90;
                break;
            case "Last 180 days":
                days = 180;
                break;
            case "Last 360 days":
                days = 360;
                break;
            default:
                days = 14;
                break;
        }

        // Integer division truncates the epoch millis to whole days, subtracts the window, and
        // multiplies back, giving UTC midnight that many days ago. For example, day 19000.6
        // truncates to 19000; minus 30 gives 18970, which times 86400000 is midnight of that day.
        // The operands are long, so nothing overflows.
        beginTimeLong = (now.getTime() / (1000 * 60 * 60 * 24) - days) * (1000 * 60 * 60 * 24);

        // The end date is exactly 24 hours before now, so the past range stops at yesterday and
        // today belongs to upcoming.
        String endDate = DateUtils.DATE_FORMAT.format(new Date(now.getTime() - 1000 * 60 * 60 * 24));
        String beginDate = DateUtils.DATE_FORMAT.format(new Date(beginTimeLong));

        // The task takes the end date before the begin date.
        asynTaskBeforeSend(new PastBookingAsyncTask((CompanyBaseActivity) getActivity(), this, endDate, beginDate));
    }

    @Override
    public boolean onTaskSucceed(int specCode, String... results) {

        asynTaskComplete();

        // results[0] holds the response body and results[1] the tag naming which request produced
        // it, so both elements must be present.
        String strResult = results[0];
        List<OrderEntry> orderList;

        String singleAsync = results[1];
        if (singleAsync.equals("myBookingUpcoming")) {

            orderList = GalvalixTools.getOrderList(strResult);
            generatePageWithList(orderList, upcomingLL, true);

        } else if (singleAsync.equals("myBookingPast")) {

            // Past results are drawn only when hasError with code 101 yields an empty result.
            // Upcoming results are parsed without this check.
            if (tools.isEmpty(GalvalixTools.hasError(101, strResult, getContext()))) {

                orderList = GalvalixTools.getOrderList(strResult);
                generatePageWithList(orderList, pastListLL, false);
            }
        }

        return true;
    }

    /**
     * 生成overview
     */
    public void generatePageWithList(List<OrderEntry> list, LinearLayout layout, boolean isUpcoming) {

        // The old contents are cleared first, so each refresh replaces the list instead of adding
        // to it.
        layout.removeAllViews();

        // The list is sorted in place and a copy is returned, so the caller's list is reordered
        // too.
        List<OrderEntry> eList = sortOrderList(list, isUpcoming);

        //无订单
        if (tools.isEmpty(eList) || eList.size() <= 0) {

            // The task result can arrive after the fragment is detached, when there is no activity
            // to inflate views with.
            if(getActivity() == null) {
                return;
            }

            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (layoutInflater != null) {

                layout.addView(layoutInflater.inflate(R.layout.no_booking, layout, false));
            }

            return;
        }

        if (getActivity() == null) {
            return;
        }

        ListView listView = new ListView(getActivity());

        String order_code;
        String sale_date;
        String sale_time;
        String orderPrice;
        OrderContent content;
        OrderItem orderItem;
        List<SalesEntry> salesEntries;
        // Each order adds one OrderContent row and then one ItineraryContent row per sales entry.
        // For example, two orders with 2 and 1 entries give 5 rows.
        LinkedList<OrderItem> orderList = new LinkedList<>();

        //遍历订单列表
        for (int i = 0; i < eList.size(); i++) {

            OrderEntry orderEntry = eList.get(i);

            sale_date = orderEntry.getSale_date();
            order_code = orderEntry.getOrder_code();
            sale_time = orderEntry.getSale_time();

            //订单
            orderItem = new OrderItem(OrderItemType.OrderContent, null);
            content = new OrderContent();
            content.setOrderId(order_code);
            content.setSaleTime(sale_time);
            content.setSaleDate(sale_date);
            // The price is computed once per order and copied into every itinerary row of that
            // order.
            orderPrice = orderEntry.getOrderPrice(orderEntry.getSalesEntries());
            content.setOrderPrice(orderPrice);
            orderItem.setOrderContent(content);
            orderList.add(orderItem);

            //行程项目
            salesEntries = orderEntry.getSalesEntries();
            for (int j = 0; j < salesEntries.size(); j++) {

                orderItem = new OrderItem(OrderItemType.ItineraryContent, salesEntries.get(j));
                content = new OrderContent();
                content.setOrderPrice(orderPrice);
                orderItem.setOrderContent(content);
                orderList.add(orderItem);
            }
        }

        OrderAdapter adapter = new OrderAdapter(getContext(), orderList, isUpcoming, MyBookingFra.this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        layout.addView(listView);
    }

    /**
     * 排序
     */

    public List<OrderEntry> sortOrderList(List<OrderEntry> eList, boolean isUpcoming) {

        // Orders are keyed by their earliest service date. Upcoming sorts ascending (soonest
        // first) and past sorts descending (most recent first). Each comparison recomputes both
        // keys.
        Collections.sort(eList, (o1, o2) -> {

            String minDate1 = getMinServiceDate(o1.getSalesEntries());
            String minDate2 = getMinServiceDate(o2.getSalesEntries());

            Date date1 = strToDate(minDate1);
            Date date2 = strToDate(minDate2);

            if (isUpcoming) {
                return date1.compareTo(date2);
            }

            return date2.compareTo(date1);
        });

        return new ArrayList<>(eList);
    }

    /**
     * 获取item中最早的日期(服务)
     */
    public String getMinServiceDate(List<SalesEntry> list) {

        // The sales list must be non-empty; otherwise get(0) at the end throws.
        List<String> serviceDates = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            serviceDates.add(list.get(i).getServiceDate());
        }

        //compare service date
        Collections.sort(serviceDates, (o1, o2) -> {

            Date d1 = strToDate(o1);
            Date d2 = strToDate(o2);

            // The dates are sorted by their parsed value, not their text, so index 0 is the
            // earliest service date.
            return d1.compareTo(d2);
        });

        return serviceDates.get(0);
    }

    /**
     * Parses a yyyy-MM-dd date; returns null if it cannot be parsed.
     */
    public Date strToDate(String strDate) {

        DateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        TimeZone tzNew = TimeZone.getTimeZone("America/New_York");

        try {
            date = formatter.parse(strDate);
            formatter.setTimeZone(tzNew);
        } catch (ParseException e) {
            // On a parse failure, the message is printed and null is returned.
            System.out.println(e.getMessage());
        }

        return date;
    }

    /**
     * 请求失败
     */
    @Override
    public void onTaskFail(String... results) {

        // A failed request only ends the task state; the lists already shown are left unchanged.
        asynTaskComplete();
    }

    @Override
    public boolean useEventBus() {
        // Opts in to event-bus delivery for the two @Subscribe handlers below.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {

        // Only a visible fragment refreshes here; a hidden one refreshes through onHiddenChanged
        // when it is shown.
        if (GalvaLixLoginInfo.getInstance().isLoggedIn() &&
                isVisible()) {

            refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {

        // Makes the next logged-in refresh fetch, and the past tab load again when next opened. The
        // logged-out branch of refreshData leaves these flags untouched until then.
        isNeedRefresh = true;
        isPostBookingFirst = true;
        refreshData();
    }

    /**
     * Reloads past bookings when the period changes, skipping the initial selection.
     */
    class PastLastDayListener implements AdapterView.OnItemSelectedListener{

        /**
         * True until the first selection event arrives; that event is consumed without a request.
         */
        private boolean isFirst = true;

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


            if (isFirst == false) {

                postPastBooking();

            } else {

                isFirst = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
