/*
 * Lists the logged-in driver's schedules for one chosen day, which is today at first. The day
 * changes with the left and right arrows or with a date picker. Each change updates
 * mSearchDataTime, relabels the date and calls updateDate, which POSTs for that day and then shows
 * the route list or a "no schedule" state. The see-detail button opens a web page for the selected
 * stop schedule on the selected day. mSearchDataTime and dateCalendar are the shared state that
 * these listeners read and write.
 */
package com.galvalix.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.DestinationRoute;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.ScheduleDriverAssignInfo;
import com.galvalix.main.BusWebViewActivity;
import com.galvalix.main.R;
import com.galvalix.mvp.main.MainFragmentActivity;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.widget.adapter.MyScheduleListAdapter;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.universal.common.widget.CustomDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Like MyScheduleFra, this requires a MainFragmentActivity host because updateDate casts
 * getActivity() to that type.
 */
public class MyScheduleListFra extends BaseFragment {
    @BindView(R.id.fragment_my_schedule_top_bar)
    BaseTitleBar topBar;
    @BindView(R.id.fragment_my_schedule_linear)
    LinearLayout linearLayout;
    @BindView(R.id.ib_check_angle_left)
    ImageButton mIbCheckAngleLeft;
    @BindView(R.id.ib_check_angle_right)
    ImageButton mIbCheckAngleRight;
    @BindView(R.id.tv_myschedule_checkIn)
    TextView mTvMyscheduleCheckIn;
    @BindView(R.id.tv_myschedule_seeDetail)
    TextView mTvMyscheduleSeeDetail;
    @BindView(R.id.schedules_date)
    TextView mSchedulesDate;
    @BindView(R.id.tv_noschedule)
    TextView mTvNoschedule;
    @BindView(R.id.rv_schedule_driver_info)
    RecyclerView mRvScheduleDriverInfo;
    @BindView(R.id.ll_tiem_selector)
    LinearLayout mLlTiemSelector;

    /**
     * Uses Locale.US so the formatted "yyyy-MM-dd" digits do not follow the device's locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private Unbinder mBind;
    private List<DestinationRoute.RouteListBean> mRouteList;
    private String today;
    private String beforeYesterday;
    private String yesterday;
    private Drawable leftArrow;
    private Drawable leftArrowGary;
    private Drawable rightArrow;
    private Drawable rightArrowGary;
    /**
     * Shared by the picker opener and the date-set listener: the opener seeds it with the current
     * search date, and the listener overwrites its year, month and day.
     */
    private Calendar dateCalendar;
    /**
     * These limits are epoch milliseconds from fragment setup and are passed to the date picker as
     * its lower and upper bounds.
     */
    private Long minTime;
    private Long maxTime;
    private GalvalixTools galvalixTools;
    /**
     * The selected day as a date string; it feeds the request, the shown label and the detail-page
     * URL. It starts empty and is set to today in initView.
     */
    private String mSearchDataTime;
    /**
     * Null until a load returns at least one route; each such load replaces it.
     */
    private MyScheduleListAdapter myScheduleListAdapter;

    public MyScheduleListFra() {
        dateCalendar = Calendar.getInstance(Locale.US);
        galvalixTools = GalvalixTools.getInstance();
        mSearchDataTime = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_schedule_list, container, false);
        // Binding must come before initView, which uses the bound views.
        mBind = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    private void initView() {
        topBar.setTitleText(getString(R.string.my_schedules));
        topBar.setLeftViewVisibility(false);
        leftArrow = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_angle_left, getResources().getColor(R.color.themeColor), 20);
        leftArrowGary = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_angle_left, getResources().getColor(R.color.grey_line_2), 20);
        rightArrow = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_angle_right, getResources().getColor(R.color.themeColor), 20);
        rightArrowGary = DrawableTools.getIconsDrawable(getContext(), FontAwesome.Icon.faw_angle_right, getResources().getColor(R.color.grey_line_2), 20);

        // today, beforeYesterday and yesterday are computed here once, relative to the moment the
        // view is created.
        Date todayDate = new Date();
        today = sdf.format(todayDate);
        beforeYesterday = galvalixTools.getDatestring(todayDate, -2);
        yesterday = galvalixTools.getDatestring(todayDate, -1);

        // The current date string becomes the starting search day; the label shows it in the form
        // DateUtils.toAmericanDateUtilsNoHour produces.
        mSearchDataTime = DateUtils.getCurrentDateString();
        mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
        // Each tap parses the current day, moves it one day back, relabels and reloads; two taps
        // from today give the day before yesterday.
        mIbCheckAngleLeft.setOnClickListener(v -> {
            Date newDate = DateUtils.getNormalDate(mSearchDataTime);
            mSearchDataTime = galvalixTools.getDatestring(newDate, -1);
            mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
            updateDate();
        });
        // Same as the left arrow but one day forward; the arrows are not limited by minTime or
        // maxTime.
        mIbCheckAngleRight.setOnClickListener(v -> {
            Date newDate = DateUtils.getNormalDate(mSearchDataTime);
            mSearchDataTime = galvalixTools.getDatestring(newDate, 1);
            mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
            updateDate();
        });
        mTvMyscheduleSeeDetail.setOnClickListener(v -> {
            // The adapter is null until a load returns routes, so this branch also covers a first
            // load that failed or returned none.
            if (myScheduleListAdapter != null) {
                if (myScheduleListAdapter.getSelectedSchedule() != null) {
                    Intent intent = new Intent(getContext(), BusWebViewActivity.class);
                    // The URL is the app server base plus a path. For example, a selected schedule
                    // id of 42 gives "scheduleId=42&departureDateStr=" followed by
                    // mSearchDataTime. %d needs getId() to return an integral type.
                    intent.putExtra("urlKey", ServerManager.getInstance().getBaseServer().getAppServer() +
                            String.format("/app/member/stop-schedule/app-booking-summary-page?scheduleId=%d&departureDateStr=%s#currentStop",
                                    myScheduleListAdapter.getSelectedSchedule().getId(),
                                    mSearchDataTime));
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "You need to choose a schedule!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "An error has occurred, please try again later.", Toast.LENGTH_SHORT).show();
            }

        });

        // Both arrows start enabled with theme-colored icons.
        setPreButtonFouces(true);
        setNextButtonFouces(true);
        // The picker range runs from setup time to six months later; for example, setup in January
        // allows dates up to July.
        Calendar calendar = Calendar.getInstance();
        minTime = calendar.getTimeInMillis();
        calendar.add(Calendar.MONTH, +6);
        maxTime = calendar.getTimeInMillis();

        mSchedulesDate.setOnClickListener(new changeSchedulesDateListener());
    }

    private void initData() {
        updateDate();
    }


    /**
     * Sends a POST for the assignments on mSearchDataTime and fills the list from the reply. A
     * non-numeric user id shows a dialog, but the method then carries on and sends the request
     * without a user id.
     */
    private void updateDate() {
        ScheduleDriverAssignInfo driverAssignInfo = new ScheduleDriverAssignInfo();
        driverAssignInfo.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(getContext()));
        driverAssignInfo.setDepartureDate(mSearchDataTime);
        try {
            driverAssignInfo.setUserId(Integer.valueOf(GalvaLixLoginInfo.getInstance().getUserId()));
        } catch (NumberFormatException e) {
            CompanyUtils.createCustomDialog(getActivity(), "", "A logon status exception has been detected.\nPlease try to log in again after exiting.", "OK");
        }

        GetHttpResultTool getHttpResultTool = new GetHttpResultTool(driverAssignInfo);
        getHttpResultTool.setTaskListener((MainFragmentActivity) getActivity());
        getHttpResultTool.setReturnType(GetHttpResultTool.returnType.json);
        getHttpResultTool.setResponseClass(DestinationRoute.class);
        getHttpResultTool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                // View updates are posted to the main thread because the callback is not assumed
                // to run there. A reply that comes after the view is gone is dropped.
                if (getView() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    String resultString = result.toString();
                    // Errors are spotted by a fixed message inside the reply's string form, and
                    // they lead to the empty state.
                    if (resultString.contains("An error has occurred, please try again later.")) {
                        setNoSchedule();
                    } else {
                        DestinationRoute response = (DestinationRoute) result;
                        mRouteList = response.getRouteList();
                        if (mRouteList != null && mRouteList.size() != 0) {
                            mTvNoschedule.setVisibility(View.GONE);
                            mRvScheduleDriverInfo.setVisibility(View.VISIBLE);
                            mTvMyscheduleSeeDetail.setVisibility(View.VISIBLE);
                            // A new adapter is made for every non-empty reply, so any earlier
                            // selection is dropped.
                            myScheduleListAdapter = new MyScheduleListAdapter(getContext(), mRouteList);
                            // A choice is made for the user only when there is exactly one route
                            // with exactly one stop schedule; see-detail can then open it at once.
                            if (mRouteList != null && mRouteList.size() == 1 && mRouteList.get(0).getStopSchedules() != null && mRouteList.get(0).getStopSchedules().size() == 1) {
                                myScheduleListAdapter.setSelectedSchedule(mRouteList.get(0).getStopSchedules().get(0));
                            }
                            mRvScheduleDriverInfo.setLayoutManager(new LinearLayoutManager(getContext()));
                            mRvScheduleDriverInfo.setAdapter(myScheduleListAdapter);
                        } else {
                            setNoSchedule();
                        }
                    }
                });
            }

            @Override
            public void fail(Object result) {
                // As in success, a failure that arrives after the view is gone is dropped;
                // otherwise it shows the empty state on the UI thread.
                if (getView() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setNoSchedule();
                    }
                });
            }
        });
        getHttpResultTool.setPost(true);
        getHttpResultTool.execute();

    }

    /**
     * Besides showing the "no schedule" text, this hides the check-in label. The success branch
     * does not make that label visible again.
     */
    private void setNoSchedule() {
        mTvNoschedule.setVisibility(View.VISIBLE);
        mRvScheduleDriverInfo.setVisibility(View.GONE);
        mTvMyscheduleCheckIn.setVisibility(View.GONE);
        mTvMyscheduleSeeDetail.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBind.unbind();
    }


    /**
     * true shows the theme-colored arrow and makes it clickable; false shows the grey arrow and
     * blocks clicks.
     */
    private void setPreButtonFouces(boolean haveFouces) {
        if (haveFouces) {
            mIbCheckAngleLeft.setImageDrawable(leftArrow);
            mIbCheckAngleLeft.setClickable(true);

        } else {

            mIbCheckAngleLeft.setImageDrawable(leftArrowGary);
            mIbCheckAngleLeft.setClickable(false);
        }
    }

    /**
     * Works the same way for the right arrow.
     */
    private void setNextButtonFouces(boolean haveFouces) {
        if (haveFouces) {
            mIbCheckAngleRight.setImageDrawable(rightArrow);
            mIbCheckAngleRight.setClickable(true);
        } else {
            mIbCheckAngleRight.setImageDrawable(rightArrowGary);
            mIbCheckAngleRight.setClickable(false);
        }
    }

    /**
     * Calendar event
     */
    class changeSchedulesDateListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The picker opens on the current search day, using dateCalendar seeded from
            // mSearchDataTime, and is bounded by minTime and maxTime.
            SchedulesDateListener dateListener = new SchedulesDateListener();
            Date time = DateUtils.getNormalDate(mSearchDataTime);
            dateCalendar.setTime(time);
            CustomDatePickerDialog dialog = new CustomDatePickerDialog(getContext(), dateListener,
                    dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH),
                    dateCalendar.get(Calendar.DAY_OF_MONTH), minTime, maxTime);
            dialog.show();
        }
    }

    /**
     * DatePicker months are zero-based, and so is Calendar.MONTH, so the value passes through
     * unchanged. For example, March arrives as 2.
     */
    class SchedulesDateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Only year, month and day are set; the time-of-day fields keep whatever setTime in
            // the opener gave them.
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, day);
            // Storing the chosen day before relabeling and reloading means the arrows and
            // see-detail then work from that day.
            mSearchDataTime = DateUtils.getNormalStringDate(dateCalendar.getTime());
            mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
            updateDate();
        }
    }
}
