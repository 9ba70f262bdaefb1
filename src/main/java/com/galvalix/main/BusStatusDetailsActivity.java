/*
 * Shows the stop-by-stop status of one bus schedule on one date and places a bus marker beside the
 * stop list. updateBusScheduleDate posts a status request for mSearchDataTime. Its success
 * callback appends a placeholder row, lets setCarPosition pick the row and line state, builds the
 * BusStatusDetailsAdapter and moves the marker by getCarLocation. The arrow buttons and the date
 * picker change mSearchDataTime and reload, which also drops the cash-ticket cache in mItems. The
 * public methods start the ticket scanner, the cash-ticket screen and the phone-settings screen;
 * results from AskForPermission and superStartActivityForResult come back through
 * onActivityResult.
 */
package com.galvalix.main;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvalix.common.activity.PActivity;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateProcessor;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.BookingReportSummary;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.entry.CashTicketLevel0Item;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.AppTools;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.webservice.BusStatusDetail;
import com.galvalix.webservice.ScheduleBookingReport;
import com.galvalix.widget.adapter.BusStatusDetailsAdapter;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.universal.common.widget.CustomAlertDialog;
import com.universal.common.widget.CustomDatePickerDialog;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The activity passes itself to GetHttpResultTool as task listener through the PActivity
 * interface.
 */
public class BusStatusDetailsActivity extends BaseActivity implements PActivity {

    @BindView(R.id.rv_busstatus_detail) RecyclerView mRvBusstatusDetail;
    @BindView(R.id.schedules_date) TextView mSchedulesDate;
    @BindView(R.id.iv_bus_map) ImageView mIvBusMap;
    @BindView(R.id.ib_check_angle_left) ImageButton mIbCheckAngleLeft;
    @BindView(R.id.ib_check_angle_right) ImageButton mIbCheckAngleRight;
    @BindView(R.id.iv_car_point) ImageView mIvCarPoint;
    /**
     * Fraction from the server; getCarLocation splits at 0.5 between the chosen row and the row
     * after it.
     */
    private double mLocationPercent;
    /**
     * Starts as the server's location index, but setCarPosition overwrites it with chooseItem, so
     * after a load -1 means no marker row.
     */
    private int mLocationIndex;
    /**
     * The server's current index; -1 keeps currentIndex out of the map extras, and with a zero
     * index and percent it hides the marker.
     */
    private int mCurrentIndex;
    @BindView(R.id.iv_bus_info) ImageView mIvBusInfo;
    @BindView(R.id.ib_topbar_back) ImageButton mIbTopbarBack;
    @BindView(R.id.ll_tiem_selector) LinearLayout mLlTiemSelector;
    @BindView(R.id.fl_car) FrameLayout mFlCar;
    private String mSearchDataTime;
    private String mProductName;
    private boolean mIsBookingReport;
    private int mScheduleID;
    private int mProductId;
    private boolean mEditing;
    private boolean mIsBusStatus;
    private boolean isSBD;
    private String mProductScheduleID;
    private String mShortRouteName;
    /**
     * Row the marker belongs to, set by setCarPosition; -1 means the bus has not left the first
     * stop.
     */
    private int chooseItem;
    private BusStatusDetailsAdapter adapter;
    private Drawable leftArrow;
    private Drawable rightArrow;
    /**
     * Shared by the picker opener and its listener, so a picked day keeps the other fields taken
     * from the shown date.
     */
    private Calendar dateCalendar = Calendar.getInstance(Locale.US);
    private GalvalixTools galvalixTools = GalvalixTools.getInstance();
    private boolean isCombination;
    /**
     * Lower and upper picker bounds in epoch milliseconds, set in initData; they stay null if the
     * activity starts without extras.
     */
    private Long minTime;
    private Long maxTime;
    private BookingReportSummary mBookingReportSummary;
    /**
     * Cash-ticket groups for the date shown; null means not loaded yet for this date.
     */
    private ArrayList<MultiItemEntity> mItems;
    private List<BusStatusDetailBean.ResultListBean> mResultList;
    private BusStatusDetailBean.CurrentLocation mCurrentLocation;
    private String mLastUpdated;
    /**
     * 0, 1 or 2 as set by setCarPosition; 2 marks the final stop and hides the marker.
     */
    private int lineStatus;

    /**
     * Picks the marker row from the stop flags, checking from the end of the route backwards. The
     * last entry is the placeholder added after each load, so size-2 is the final real stop, and
     * its arrival passed gives lineStatus 2. Otherwise, if the first stop's departure has not
     * passed, the bus has not left (-1, status 0). Otherwise the loop walks back from size-3.
     * Example: four stops plus the placeholder, with row 1 departed and row 2 not, gives
     * chooseItem 1 and lineStatus 0. When no row matches, chooseItem and lineStatus keep their
     * earlier values.
     */
    private void setCarPosition(List<BusStatusDetailBean.ResultListBean> resultList){
        int size = resultList.size();
        if(size >=2 && resultList.get(size-2).getArrivalStopStatus().getIsPassed() == 1){
            chooseItem = size-2;
            lineStatus = 2;
        }else if(resultList.get(0).getDepartureStopStatus().getIsPassed() == 0){
            chooseItem = -1;
            lineStatus = 0;
        }else {
            // Starts at size-3 because size-1 is the placeholder and size-2 was tested above.
            for(int i = size - 3; i >= 0 ; i--){
                BusStatusDetailBean.ResultListBean resultListBean = resultList.get(i);
                // Departure is tested before arrival on each row, so a row with both passed yields
                // status 0, not 1.
                if(resultListBean.getDepartureStopStatus() != null){
                    if(resultList.get(i).getDepartureStopStatus().getIsPassed() == 1){
                        chooseItem = i;
                        lineStatus = 0;
                        break;
                    }
                }

                if(resultListBean.getArrivalStopStatus() != null){
                    if(resultList.get(i).getArrivalStopStatus().getIsPassed() == 1){
                        chooseItem = i;
                        lineStatus = 1;
                        break;
                    }
                }

            }
        }
        // Replaces the server's index, so getCarLocation and the map extras see the chosen row.
        mLocationIndex = chooseItem;
    }
    /**
     * Request code for the app settings screen opened from AskForPermission.
     */
    private static final int SETTING_PERMISSION_STATUE_RESULT = 10016;
    /**
     * Number to call once the phone permission is granted in settings; empty until
     * AskForPermission's SETTING button is pressed.
     */
    private String selectedPhone = "";

    /**
     * A return from settings calls selectedPhone only if CALL_PHONE is granted by then. Apart from
     * that, any RESULT_OK result carries checkIn_number, and its request code is used as the index
     * into mResultList. That row gets the new check-in count, and the adapter is refreshed with
     * the whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTING_PERMISSION_STATUE_RESULT) {
            //电话权限
            if (mRxPermissions.isGranted(Manifest.permission.CALL_PHONE)) {
                GalvalixTools.CallEventWithDriver(this, selectedPhone);
            }
        }

        if (resultCode == RESULT_OK) {
            // checkIn_number is 0 when the extra is absent.
            int checkInPassengerNum = data.getIntExtra("checkIn_number", 0);
            mResultList.get(requestCode).setCheckInPassengerNum(checkInPassengerNum);
            adapter.setData(mResultList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lets code outside the activity call startActivityForResult; for RESULT_OK results,
     * onActivityResult treats the request code given here as a row index into mResultList.
     */
    public void superStartActivityForResult(Intent it, int requestCode) {
        startActivityForResult(it, requestCode);
    }

    /**
     * Views are bound first because initData writes the date label, and the first load runs last
     * because it reads the fields initData fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busstatus_detail);
        ButterKnife.bind(this);
        mRxPermissions = new RxPermissions(this);
        initData();
        initView();
        updateBusScheduleDate();
    }

    /**
     * Copies the launch extras into fields and shows the date. With no extras it returns at once,
     * leaving every field at its default.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        mSearchDataTime = bundle.getString("searchDataTime");
        mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
        mProductName = bundle.getString("productName");
        mIsBookingReport = bundle.getBoolean("isBookingReport");
        mScheduleID = bundle.getInt("scheduleID");
        mProductId = bundle.getInt("productId");
        mEditing = bundle.getBoolean("editing");
        mIsBusStatus = bundle.getBoolean("isBusStatus");
        isSBD = bundle.getBoolean("isSBD");
        mProductScheduleID = bundle.getString("productScheduleID");
        mShortRouteName = bundle.getString("shortRouteName");
        isCombination = bundle.getBoolean("isCombination");


        // Date picker range: from now until six months ahead
        Calendar c = Calendar.getInstance();
        // Calendar.add clamps the day to the length of the target month, so a start on the 31st
        // can end on that month's last day.
        minTime = c.getTimeInMillis();
        c.add(Calendar.MONTH,6);
        maxTime = c.getTimeInMillis();
    }

    /**
     * Returns the marker's top offset in pixels, or 0 without a chosen row. Up to percent 0.5 it
     * measures from the chosen row plus 115*(p+0.5) dp; above 0.5 it uses the next row plus
     * (p-0.5)*115 dp. It adds 30 dp, 116 dp for each row before it and 30 dp for each dateIndex
     * step. Example: chooseItem 2, p 0.2, dateIndex 0 gives 30+232+80.5 = 342.5 dp; p 0.8 uses row
     * 3 and gives 30+348+34.5 = 412.5 dp.
     */
    private int getCarLocation(){
        if(mLocationIndex == -1){
            return 0;
        }

        int tempItem = 0;
        int tempIndex = 0;
        int percentHeight = 0;
        if(mLocationPercent <= 0.5){
            tempItem = chooseItem;
            if (tempItem < 0){
                return 0;
            }
            tempIndex = mResultList.get(tempItem).getDateIndex();
            percentHeight = CompanyUtils.dip2px(getApplicationContext(), (float) (115 * (mLocationPercent + 0.5)));
        }else{
            // chooseItem+1 is always in range because the placeholder follows the last real stop.
            tempItem = chooseItem + 1;
            tempIndex = mResultList.get(tempItem).getDateIndex();
            percentHeight = CompanyUtils.dip2px(getApplicationContext(), (float) ((mLocationPercent - 0.5)*115));
        }

        if(tempItem < 0){
            tempItem = 0;
        }

        // Each term goes through dip2px on its own before the sum.
        int dataLocation = CompanyUtils.dip2px(getApplicationContext(),30) + (tempItem * CompanyUtils.dip2px(getApplicationContext(),116)) + (tempIndex * CompanyUtils.dip2px(getApplicationContext(),30)) + percentHeight;
        return dataLocation;
    }

    /**
     * Posts the status request for mSearchDataTime with the product, schedule and editing flags.
     * The JSON reply is parsed into BusStatusDetailBean and applied on the UI thread. Until that
     * reply or a failure arrives, the earlier date's list stays on screen.
     */
    private void updateBusScheduleDate() {
        // The cash tickets kept for the date shown before are dropped with it.
        mItems = null;
        BusStatusDetail busStatusDetail = new BusStatusDetail();
        busStatusDetail.setApiVersion(1);
        busStatusDetail.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
        busStatusDetail.setDepartureDate(mSearchDataTime);
        busStatusDetail.setProductId(mProductId);
        busStatusDetail.setScheduleId(mScheduleID);
        busStatusDetail.setEditing(mEditing);
        GetHttpResultTool tool = new GetHttpResultTool(busStatusDetail);
        // Unlike getSchduleDate, which passes null and calls asynTaskBeforeSend and
        // asynTaskComplete itself, this request reports to the activity as listener.
        tool.setTaskListener(this);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(BusStatusDetailBean.class);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(final Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply containing this message counts as a failure and leaves the
                        // earlier list and marker as they were.
                        if (result.toString().contains("An error has occurred, please try again later.")) {
                            ToastUtil.showShortToast("An error has occurred, please try again later.");
                        } else {
                            // Local time of this load in month/day/year 24-hour form; the map
                            // screen receives it as lastUpdated.
                            Date date=new Date();
                            SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
                            mLastUpdated = sdf.format(date);
                            mLocationIndex = ((BusStatusDetailBean) result).getLocationIndex();
                            mLocationPercent = ((BusStatusDetailBean) result).getLocationPercent();
                            mCurrentIndex = ((BusStatusDetailBean) result).getCurrentIndex();
                            mResultList = ((BusStatusDetailBean) result).getResultList();
                            mCurrentLocation = ((BusStatusDetailBean) result).getCurrentLocation();
                            if (mResultList != null) {
                                // Adds a placeholder row with departure not passed.
                                // setCarPosition, getCarLocation and the map route name all rely
                                // on this extra last entry, and a list holding only this row
                                // counts as no data.
                                BusStatusDetailBean.ResultListBean resultListBean = new BusStatusDetailBean.ResultListBean();
                                BusStatusDetailBean.ResultListBean.DepartureStopStatusBean departureStopStatusBean = new BusStatusDetailBean.ResultListBean.DepartureStopStatusBean();
                                departureStopStatusBean.setIsPassed(0);
                                resultListBean.setDepartureStopStatus(departureStopStatusBean);
                                mResultList.add(resultListBean);
                                // Keeps the last index whose combinationDepCross is 1; a match at
                                // index 0 is treated below as no match.
                                int combination = 0;
                                // Because the placeholder was just added, size above 1 means the
                                // server sent at least one stop.
                                if (mResultList.size() > 1) {
                                    for (int i = 0; i < mResultList.size(); i++) {
                                        if (mResultList.get(i).getCombinationDepCross() == 1) {
                                            combination = i;
                                        }
                                    }
                                    setCarPosition(mResultList);
                                    adapter = new BusStatusDetailsAdapter(BusStatusDetailsActivity.this, mResultList, mLocationPercent,mIsBookingReport,mIsBusStatus);
                                    adapter.setCombination(isCombination);
                                    adapter.setSBD(isSBD);
                                    adapter.setScheduleId(mScheduleID);
                                    if (combination != 0) {
                                        adapter.setCombinationNumber(combination);
                                    }
                                    mRvBusstatusDetail.setAdapter(adapter);
                                } else {
                                    // No stops on this date: the earlier date's rows and bus go.
                                    mRvBusstatusDetail.setAdapter(null);
                                    chooseItem = -1;
                                    ToastUtil.showShortToast("No Data");
                                }

                                // The marker hides with no chosen row, with an all-zero server
                                // location and currentIndex -1, or at the final stop.
                                if(chooseItem == -1 || (mLocationIndex == 0 && mLocationPercent == 0 && mCurrentIndex == -1) || lineStatus == 2){
                                    mIvCarPoint.setVisibility(View.GONE);
                                }else{
                                    // This must follow setCarPosition, since getCarLocation reads
                                    // chooseItem and mResultList set just above.
                                    FrameLayout.LayoutParams framePram = (FrameLayout.LayoutParams)mIvCarPoint.getLayoutParams();
                                    framePram.setMargins(CompanyUtils.dip2px(getApplicationContext(), 5), getCarLocation() - CompanyUtils.dip2px(getApplicationContext(), 15), 0 , 0);
                                    mIvCarPoint.setLayoutParams(framePram);
                                    mIvCarPoint.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // A null list is cleared the same way as an empty one.
                                mRvBusstatusDetail.setAdapter(null);
                                mIvCarPoint.setVisibility(View.GONE);
                                ToastUtil.showShortToast("No Data");
                            }
                        }
                    }
                });
            }

            @Override
            public void fail(Object result) {
                // The earlier date's stops are taken off and the user is told the date did not load.
                Log.i("", "fail:------> " + result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With mResultList null, the map button does nothing until a later load
                        // succeeds.
                        mResultList = null;
                        mRvBusstatusDetail.setAdapter(null);
                        mIvCarPoint.setVisibility(View.GONE);
                        ToastUtil.showShortToast(getString(R.string.error_msg));
                    }
                });
            }
        });
        tool.setPost(true);
        tool.execute();
    }


    /**
     * 获得带星期名的日期
     */
    private String getDayWithWeekDayName(String string) {
        // Returns DateProcessor's weekday name, a space, then the given string unchanged.
        String day =string;
        String mNewDataTime = DateProcessor.getWeekDayName(string)+" "+day;
        return mNewDataTime;
    }

    private void initView() {
        // In editing mode the map and info buttons are hidden and get no listeners. For bus
        // drivers the arrows are hidden and the date label gets no listener, so the date cannot
        // change here.
        mRvBusstatusDetail.setLayoutManager(new LinearLayoutManager(this));
        mRvBusstatusDetail.setNestedScrollingEnabled(false);
        if (mEditing) {
            mIvBusInfo.setVisibility(View.GONE);
            mIvBusMap.setVisibility(View.GONE);
        } else {
            mIvBusMap.setImageDrawable(CompanyUtils.getFontDrawable(getResources().getColor(R.color.white), 20, getApplicationContext(), FontAwesome.Icon.faw_map));
            mIvBusMap.setOnClickListener(v -> {
                // The list includes the placeholder, so this check passes after any load that
                // returned a list.
                if (mResultList == null || mResultList.size() < 1) {
                    return;
                }
                Intent itBusStatusDetailsInfo = new Intent();
                itBusStatusDetailsInfo.setClass(BusStatusDetailsActivity.this, BusStatusDetailsMapActivity.class);
                itBusStatusDetailsInfo.putExtra("lastUpdated", mLastUpdated);
                itBusStatusDetailsInfo.putExtra("scheduleID", mScheduleID);
                if (mProductScheduleID != null) {
                    itBusStatusDetailsInfo.putExtra("productName", mProductName);
                    itBusStatusDetailsInfo.putExtra("productScheduleID", mProductScheduleID);
                } else {
                    // The label comes from the first stop and the last real stop (size-2, skipping
                    // the placeholder), keeping the text before the first comma. Example: "Dallas,
                    // TX" and "Austin, TX" give "Dallas -> Austin". It is stored in
                    // mShortRouteName, so later dates reuse it.
                    if (mShortRouteName == null && mResultList.get(0).getCityName() != null && mResultList.get(mResultList.size() - 2).getCityName() != null) {
                        String fromCityFullName = mResultList.get(0).getCityName();
                        String toCityFullName = mResultList.get(mResultList.size() - 2).getCityName();

                        String[] departure = fromCityFullName.split(",");
                        String fromName = departure[0];
                        String[] arrival = toCityFullName.split(",");
                        String toName = arrival[0];
                        mShortRouteName = fromName + " -> " + toName;
                    }
                    itBusStatusDetailsInfo.putExtra("shortRouteName", mShortRouteName);
                }
                // mLocationIndex here is chooseItem from setCarPosition; the location extras go
                // only with a chosen row and a nonzero percent.
                if (mLocationIndex != -1 && mLocationPercent != 0.0) {
                    itBusStatusDetailsInfo.putExtra("locationPercent", mLocationPercent);
                    itBusStatusDetailsInfo.putExtra("locationIndex", mLocationIndex);
                }

                if (mCurrentIndex != -1 && mCurrentLocation != null) {
                    itBusStatusDetailsInfo.putExtra("currentIndex", mCurrentIndex);
                    itBusStatusDetailsInfo.putExtra("currentLocation", mCurrentLocation);
                }

                // The whole list goes, placeholder included; the cast requires its concrete type
                // to be Serializable.
                itBusStatusDetailsInfo.putExtra("busStatusList", (Serializable) mResultList);
                startActivity(itBusStatusDetailsInfo);
            });

            mIvBusInfo.setImageDrawable(DrawableTools.getIconsDrawable(getApplicationContext(), Ionicons.Icon.ion_information_circled, getApplicationContext().getResources().getColor(R.color.white), 20));
            mIvBusInfo.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setClass(BusStatusDetailsActivity.this, BusStatusInfoActivity.class);
                startActivity(intent);
                // Zero animation resources drop the open transition.
                overridePendingTransition(0, 0);
            });
        }


        //左右箭头
        leftArrow = DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_angle_left
                , getResources().getColor(R.color.themeColor), 20);
        rightArrow = DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_angle_right
                , getResources().getColor(R.color.themeColor), 20);
        mIbCheckAngleLeft.setImageDrawable(leftArrow);
        mIbCheckAngleRight.setImageDrawable(rightArrow);
        if (GalvaLixLoginInfo.getInstance().getIs_bus_driver()) {
            mIbCheckAngleLeft.setVisibility(View.GONE);
            mIbCheckAngleRight.setVisibility(View.GONE);
        } else {
            mIbCheckAngleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each arrow moves one day from the shown date and reloads; unlike the picker,
                    // it does not check minTime or maxTime.
                    Date date = DateUtils.getNormalDate(mSearchDataTime);
                    mSearchDataTime = galvalixTools.getDatestring(date, -1);
                    mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
                    updateBusScheduleDate();
                }
            });

            mIbCheckAngleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date date = DateUtils.getNormalDate(mSearchDataTime);
                    mSearchDataTime = galvalixTools.getDatestring(date, 1);
                    mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
                    updateBusScheduleDate();
                }
            });
            mSchedulesDate.setOnClickListener(new changeSchedulesDateListener());
        }
        mIbTopbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows a non-cancelable dialog. CANCEL only closes it. SETTING stores the number and opens
     * this app's system settings page, and the return lands in onActivityResult under
     * SETTING_PERMISSION_STATUE_RESULT.
     */
    public void AskForPermission(final  String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Galvalix needs permission to use your Phone,you can change this in app's settings");
        builder.setNegativeButton("CANCEL", null);
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedPhone = phone;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivityForResult(intent, SETTING_PERMISSION_STATUE_RESULT);
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * dateIndex is the day offset from the departure date to this stop's date. Example: 1 moves
     * the departure date to the following day for check-in.
     */
    public void scanBusTicket(int dateIndex,int stopId) {
        // Without a network only an alert shows. Otherwise the check-in date is stored in AppStack
        // before CaptureActivity opens for this stop.
        if (!AppTools.isNetworkAvailable(BusStatusDetailsActivity.this)) {
            new CustomAlertDialog.CustomBuilder(this)
                    .setMessage(getResources().getString(R.string.could_not_connect))
                    .show();
        } else {
            String checkInDate = mSearchDataTime;
            // A dateIndex of 0 or below keeps the shown date. Calendar.add rolls the month and
            // year, so adding 1 to a month's last day gives the first of the next month.
            if (dateIndex > 0) {
                Date date = DateUtils.getNormalDate(checkInDate);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DAY_OF_MONTH, dateIndex);
                checkInDate = DateUtils.getNormalStringDate(c.getTime());
            }
            AppStack.getInstance().setCheckInFrom(checkInDate);
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("isBookingReport", true);
            intent.putExtra("scheduleStopId", stopId);
            startActivity(intent);
        }
        // This camera check runs after either branch, so its toast can follow the alert or the
        // scanner start.
        if(!this.getPackageManager().hasSystemFeature("android.hardware.camera"))
        {
            Toast.makeText(this, "the Scan function is unavailable, check if the camera works properly",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Booking data is loaded once per date shown and kept in mItems. Later calls for that date
     * reuse it without a new request.
     */
    public void getSchduleDate(int stopId) {
        // An empty cached list counts as not loaded, so a date with no bookings sends the request
        // again on each call.
        if (mItems != null && mItems.size() > 0) {
            jumpIntoCashTicket(stopId);
        } else {
            // Each outcome below calls asynTaskComplete on the UI thread to match this call.
            asynTaskBeforeSend();
            ScheduleBookingReport scheduleBookingReport = new ScheduleBookingReport();
            scheduleBookingReport.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(this));
            scheduleBookingReport.setScheduleId(mScheduleID);
            scheduleBookingReport.setDepartureDate(mSearchDataTime);
            GetHttpResultTool tool = new GetHttpResultTool(scheduleBookingReport);
            tool.setTaskListener(null);
            tool.setReturnType(GetHttpResultTool.returnType.json);
            tool.setResponseClass(BookingReportSummary.class);
            tool.setCallback(new GetHttpResultTool.CallBack() {
                @Override
                public void success(Object result) {
                    // A reply that is not a BookingReportSummary ends with the generic error
                    // message and no cache.
                    if (!(result instanceof BookingReportSummary)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynTaskComplete();
                                ToastUtil.showShortToast(getString(R.string.error_msg));
                            }
                        });
                        return;
                    }
                    mBookingReportSummary = (BookingReportSummary) result;
                    // Error code 401 sends the user to log in again; otherwise a non-empty error
                    // message is shown as sent.
                    if (TextUtils.equals("401", mBookingReportSummary.getErrorCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynTaskComplete();
                                CompanyUtils.gotoLoginForSessionExpired(BusStatusDetailsActivity.this);
                            }
                        });
                    } else if (!TextUtils.isEmpty(mBookingReportSummary.getErrorMessage())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynTaskComplete();
                                ToastUtil.showShortToast(mBookingReportSummary.getErrorMessage());
                            }
                        });
                    } else {
                        // Details from all summaries are pooled, then grouped by departure stop id
                        // in first-seen order. Example: stops 7, 3, 7 give two groups, 7 first
                        // with two details, then 3 with one.
                        mItems = new ArrayList<>();
                        if (mBookingReportSummary.getBookingReportSummaryList() != null && mBookingReportSummary.getBookingReportSummaryList().size() > 0) {
                            LinkedHashMap<Integer, List<BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean>> map = new LinkedHashMap<>();
                            List<BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean> details = new ArrayList<>();
                            List<BookingReportSummary.BookingReportSummaryListBean> bookingReportSummaryList = mBookingReportSummary.getBookingReportSummaryList();
                            for (BookingReportSummary.BookingReportSummaryListBean bookingReportSummaryListBean : bookingReportSummaryList) {
                                details.addAll(bookingReportSummaryListBean.getBookingReportDetailList());
                            }
                            for (int i = 0; i < details.size(); i++) {
                                BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean detail = details.get(i);
                                if (map.containsKey(detail.getDepartureScheduleStop().getId())) {
                                    List<BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean> list = map.get(detail.getDepartureScheduleStop().getId());
                                    list.add(detail);
                                } else {
                                    List<BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean> list = new ArrayList<>();
                                    list.add(detail);
                                    map.put(detail.getDepartureScheduleStop().getId(), list);
                                }
                            }
                            for (Map.Entry<Integer, List<BookingReportSummary.BookingReportSummaryListBean.BookingReportDetailListBean>> entry : map.entrySet()) {
                                CashTicketLevel0Item item;
                                // SBD replies carry city and station as flat names on the stop,
                                // and the others carry nested city and busstation objects; both
                                // build the same kind of item, keyed by stop id.
                                if (isSBD) {
                                    item = new CashTicketLevel0Item(entry.getValue().get(0).getDepartureScheduleStop().getCityName(), entry.getValue().get(0).getDepartureScheduleStop().getStationName());
                                    item.setStopId(entry.getValue().get(0).getDepartureScheduleStop().getId());
                                    //添加二级数据
                                    for (int i = 0; i < entry.getValue().size(); i++) {
                                        item.addSubItem(entry.getValue().get(i));
                                    }
                                } else {
                                    item = new CashTicketLevel0Item(entry.getValue().get(0).getDepartureScheduleStop().getCity().getName(), entry.getValue().get(0).getDepartureScheduleStop().getBusstation().getName());
                                    item.setStopId(entry.getValue().get(0).getDepartureScheduleStop().getId());
                                    //添加二级数据
                                    for (int i = 0; i < entry.getValue().size(); i++) {
                                        item.addSubItem(entry.getValue().get(i));
                                    }
                                }

                                mItems.add(item);
                            }
                        }
                        // This runs even when no groups were built; jumpIntoCashTicket then starts
                        // nothing.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                asynTaskComplete();
                                jumpIntoCashTicket(stopId);
                            }
                        });
                    }
                }

                @Override
                public void fail(Object result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            asynTaskComplete();
                            ToastUtil.showShortToast(getString(R.string.error_msg));
                        }
                    });
                }
            });
            tool.setPost(true);
            tool.execute();
        }
    }

    /**
     * Opens CashTicketActivity for the group whose stop id matches. The groups have unique stop
     * ids, so at most one screen starts, and none when the stop has no bookings. The group goes
     * alone in a one-item list, with its sub-items copied into its items field first.
     */
    private void jumpIntoCashTicket(int stopId) {
        for (MultiItemEntity entity : mItems) {
            CashTicketLevel0Item item = (CashTicketLevel0Item) entity;
            if (item.getStopId() == stopId) {
                Intent intent = new Intent();
                intent.putExtra("isSBD",isSBD);
                ArrayList list = new ArrayList();
                list.add(entity);
                item.setItems(item.getSubItems());
                intent.putExtra("ecommerceItems", list);
                intent.setClass(this, CashTicketActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Opens the picker on the shown date, bounded by minTime and maxTime from initData.
     */
    class changeSchedulesDateListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DatePickerDialog.OnDateSetListener dateListener = new SchedulesDateListener();

            Date date = DateUtils.getNormalDate(mSearchDataTime);
            dateCalendar.setTime(date);
            CustomDatePickerDialog dialog = new CustomDatePickerDialog(BusStatusDetailsActivity.this,
                    dateListener,
                    dateCalendar.get(Calendar.YEAR),
                    dateCalendar.get(Calendar.MONTH),
                    dateCalendar.get(Calendar.DAY_OF_MONTH),
                    minTime,
                    maxTime);


            dialog.show();
        }
    }

    /**
     * The month arrives zero-based, as Calendar.MONTH expects, so March is 2. Only the year, month
     * and day change on dateCalendar, and the result becomes the new search date and triggers a
     * reload.
     */
    class SchedulesDateListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            mSearchDataTime = DateUtils.getNormalStringDate(dateCalendar.getTime());
            mSchedulesDate.setText(DateUtils.toAmericanDateUtilsNoHour(mSearchDataTime));
            updateBusScheduleDate();
        }
    }
}
