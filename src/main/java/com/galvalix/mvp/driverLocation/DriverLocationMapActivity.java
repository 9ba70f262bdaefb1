/*
 * Runs a driver's live trip screen. After the location permission callback, it binds the
 * presenter's location service, opens a WebSocket and reads the schedule from the intent; once
 * mapReady fires, it loads the stop list, draws stop markers and a directions route, and seeds
 * geofences and per-stop distance baselines from the first fix. The presenter then feeds each fix
 * into updateLocation, which detects when the bus crosses into or out of DISTANCE_CLOSE_STOP of a
 * stop, records arrival or departure through UpdateAndUploadStop, and periodically sends the
 * position over the socket; geofence events from the event bus take the same path. chooseItem
 * indexes the last reached stop in mResultList, and UpdateScheduleStop derives
 * mPreviousScheduleStop and mNextScheduleStop from it, so the list must be loaded before either is
 * used. Reaching the last stop or destroying the activity runs exitConnection, which stops the
 * service, ends the reconnect loop and closes the socket.
 */
package com.galvalix.mvp.driverLocation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.galvalix.asynchronous.DownloadTask;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.LocationData;
import com.galvalix.common.entry.event.GeofenceEvent;
import com.galvalix.common.exception.NeedReStartException;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.DeviceNetUtil;
import com.galvalix.common.utils.DrawableTools;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.entry.DriverAssignInfoScheduleDetailResponse;
import com.galvalix.entry.DriverUpLoadEvent;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BookingReportCheckInDetailActivity;
import com.galvalix.main.BusStatusDetailsActivity;
import com.galvalix.main.GalvaLixApplication;
import com.galvalix.main.GalvalixWebSocketActivity;
import com.galvalix.main.R;
import com.galvalix.service.OnClearFromRecentService;
import com.galvalix.tools.AppTools;
import com.galvalix.websocket.UploadBusStatusLocation;
import com.galvalix.widget.ChooseStopDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.ionicons_typeface_library.Ionicons;
import com.orhanobut.logger.Logger;
import com.universal.common.util.PermissionListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.galvalix.mvp.driverLocation.DriverLocationPresenter.DISTANCE_CLOSE_STOP;
import static com.galvalix.mvp.driverLocation.DriverLocationPresenter.DISTANCE_REMIND;
import static com.galvalix.mvp.driverLocation.DriverLocationPresenter.GEOFENCE_RADIUS;
import static com.galvalix.mvp.driverLocation.DriverLocationPresenter.UPLOAD_TIME;

/**
 * Serves as the map's marker-click listener, as the callback for the base class's permission flow,
 * and as the contract View that the presenter pushes fixes and schedule results into.
 */
public class DriverLocationMapActivity extends GalvalixWebSocketActivity<DriverLocationContract.Presenter> implements
        GoogleMap.OnMarkerClickListener, PermissionListener, DriverLocationContract.View {

    /**
     * Modes passed as the last argument of mPresenter.updateBusScheduleDate. INIT comes from
     * mapReady when the intent carried no route, REFRESH from the refresh button, geofence
     * arrivals and getChooseItem, REFRESH_NOT_PROGRESS from every onResume after the first, and
     * SHOW_DIALOG when a stop comes within DISTANCE_REMIND.
     */
    public static final int INIT = 0x1;
    public static final int SHOW_DIALOG = 0x3;
    public static final int REFRESH_NOT_PROGRESS = 0x4;
    public static final int REFRESH = 0x2;

    /**
     * Replaced by onOpen and by every reconnect attempt's initWebSocket;
     * BuildSendUploadDriverLocation sends through whichever socket is current and exitConnection
     * closes it.
     */
    protected WebSocket mWebSocket;
    /**
     * Last measured distance from the bus to each driver-assigned stop, in the unit
     * CompanyUtils.getDistance returns. A value of 0.0 means no reading yet, so the next fix only
     * stores a baseline instead of testing for a crossing.
     */
    private Map<BusStatusDetailBean.ResultListBean, Double> mStopDistanceMap = new HashMap<>();
    /**
     * Same bookkeeping for stops not assigned to the driver; crossing their radius only reports an
     * event and never changes stop times.
     */
    private Map<BusStatusDetailBean.ResultListBean, Double> mIllegalStopDistanceMap = new HashMap<>();
    /**
     * Filled once in initCurLocation with one geofence per stop; the presenter reads it back
     * through getGeofenceList.
     */
    private List<Geofence> geoFenceList = new ArrayList<>();
    /**
     * Makes getNearestStop run its search once, on the first fix that arrives after
     * assignedStopList has entries.
     */
    private boolean isCheckedForNearestStop;
    /**
     * Keyed by schedule stop id as a string. It remembers the stop last recorded at a boundary, so
     * a geofence exit is uploaded only when the stop has no entry or its entry still has an empty
     * temp departure time.
     */
    private Map<String, BusStatusDetailBean.ResultListBean> stopArrivalDepartureMap = new HashMap<>();

    /**
     * Lets the first onResume pass without reloading; later resumes, such as returning from the
     * detail screens, reload the schedule with REFRESH_NOT_PROGRESS.
     */
    private boolean isFirstInitActivity = true;
    /**
     * Guards initCurLocation so geofences and distance baselines are created only once.
     */
    private boolean initCurLocation = false;


    /**
     * Fix counters that advance only after a previous stop is known. The debug report fires on
     * every 6th fix and the WebSocket upload on every UPLOAD_TIME-th fix; each counter resets to 0
     * after firing.
     */
    private int locationDebugCount = 0;
    private int timeCount = 0;


    /**
     * Both lists are rebuilt together in updateBusScheduleDate by splitting mResultList on
     * isDriverAssigned, so whenever assignedStopList is non-null, illegalStopList is too.
     */
    private List<BusStatusDetailBean.ResultListBean> assignedStopList;
    private List<BusStatusDetailBean.ResultListBean> illegalStopList;


    /**
     * Both values come from the intent extras "searchDataTime" and "scheduleID", and every
     * schedule reload and upload uses them.
     */
    private String mServiceDate;
    private int mScheduleID;
    private boolean mEditing;
    /**
     * Latest fix. It stays null until initCurLocation or updateLocation runs; the location button
     * and showOverallLocation do nothing while it is null.
     */
    protected Location mCurLocation;
    /**
     * One marker per entry of mResultList, added in the same order, so index i in both lists
     * refers to the same stop; the camera code looks up stop positions by that shared index.
     */
    private ArrayList<Marker> mAllMarkersList;

    private Marker mMarker;

    @BindView(R.id.sv_log)
    ScrollView mSvLog;
    @BindView(R.id.ll_log)
    LinearLayout mLlLog;

    @BindView(R.id.btn_geofence)
    Button mBtnGeofence;
    @BindView(R.id.btn_log)
    Button mBtnLog;
    private boolean isLogShown = false;

    private ChooseStopDialog mChooseStopDialog;
    /**
     * Index in mResultList of the stop the bus last reached (the previous stop). A value of -1
     * means not placed yet; UpdateScheduleStop turns it into 0 and shows the first stop as both
     * previous and next.
     */
    private int chooseItem;

    /**
     * The stop pair shown on the panel. Check-in, arrival and departure requests all use
     * mNextScheduleStop's id.
     */
    private BusStatusDetailBean.ResultListBean mPreviousScheduleStop;
    private BusStatusDetailBean.ResultListBean mNextScheduleStop;
    private BusStatusDetailBean.ResultListBean mNearestStop;
    /**
     * Latest stop list from the presenter or the intent, in route order. It is replaced on every
     * load, and chooseItem indexes into it.
     */
    private List<BusStatusDetailBean.ResultListBean> mResultList;
    @BindView(R.id.title_bar)
    BaseTitleBar mTopBar;
    @BindView(R.id.btn_refresh)
    ImageView mBtnRefresh;
    @BindView(R.id.btn_location)
    ImageView mBtnLocation;
    /**
     * Toggle for the location button: true after zooming to the fix, false after fitting the route
     * around it.
     */
    private boolean isFocusCurLocation;
    @BindView(R.id.tv_bus_stop_city)
    TextView mTvBusStopCity;
    @BindView(R.id.tv_bus_stop_name)
    TextView mTvBusStopName;
    @BindView(R.id.tv_scheduled_arrival_time)
    TextView mTvScheduledArrivalTime;
    @BindView(R.id.iv_departure_passenger)
    ImageView mIvDeparturePassenger;
    @BindView(R.id.tv_pickup_passenger)
    TextView mTvPickupPassenger;
    @BindView(R.id.iv_arrival_passenger)
    ImageView mIvArrivalPassenger;
    @BindView(R.id.tv_dropoff_passenger)
    TextView mTvDropoffPassenger;
    @BindView(R.id.ll_boarding)
    LinearLayout mLlBoarding;
    @BindView(R.id.ll_get_off)
    LinearLayout mLlGetOff;
    @BindView(R.id.rb_checkin_checked)
    TextView mRbCheckinChecked;
    @BindView(R.id.ll_checkin_checked)
    LinearLayout mLlCheckinChecked;
    @BindView(R.id.rb_checkin_unchecked)
    TextView mRbCheckinUnchecked;
    @BindView(R.id.ll_checkin_unchecked)
    LinearLayout mLlCheckinUnchecked;
    @BindView(R.id.tv_scheduled_depart_time)
    TextView mTvScheduledDepartTime;
    @BindView(R.id.textView_lan)
    TextView mTextViewLan;
    @BindView(R.id.textView_lgn)
    TextView mTextViewLgn;
    @BindView(R.id.textView12)
    TextView mTextView12;

    /**
     * Circle centres drawn by drawGeoFence, one per stop, in the same order as geoFenceList.
     */
    private List<LatLng> geoFenceLatLngList = new ArrayList<>();
    /**
     * Route passed in the intent as "routeList". When it is present, mapReady uses its result list
     * directly instead of requesting the schedule.
     */
    private DriverAssignInfoScheduleDetailResponse.ResponseBean response;


    /**
     * Only sets up the layout, presenter and bound views. The rest of the setup runs in init,
     * which is reached from onRequestPermissionSuccess or from onActivityResult after the settings
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_driver_location_map);
        mPresenter = new DriverLocationPresenter(this);
        ButterKnife.bind(this);

    }


    /**
     * Order matters here: initData runs before initilizeMap, so mServiceDate, mScheduleID and
     * response are set by the time mapReady reads them. The presenter's background thread and
     * error-request check start only after the map setup call.
     */
    private void init() {
        mPresenter.bindLocationService();
        startService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        initWebSocketRegist();
        initView();
        initData();
        initilizeMap();
        mPresenter.initBackThread();
        mPresenter.checkErrorRequest();
    }


    /**
     * The first resume is skipped because the initial load happens through the permission callback
     * and mapReady; any later resume reloads the schedule quietly so the counts reflect changes
     * made in other screens.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (isFirstInitActivity) {
            isFirstInitActivity = false;
        } else {
            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, REFRESH_NOT_PROGRESS);
        }


    }

    private void initView() {
        // Shows or hides the scroll view holding the debug lines that writeActualLocation, the
        // stop-time updates and the remind check append.
        mBtnLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogShown) {
                    mSvLog.setVisibility(View.VISIBLE);
                    isLogShown = true;
                } else {
                    isLogShown = false;
                    mSvLog.setVisibility(View.GONE);
                }
            }
        });

        // Asks the presenter to start geofencing again using the list from getGeofenceList.
        mBtnGeofence.setOnClickListener(v -> {
            mPresenter.startGeoFence();
        });


        mTopBar.setTitleText("Map");
        // The right icon opens the schedule's bus-status details in editing mode, flagged as
        // coming from the driver location screen; the left icon closes this screen.
        mTopBar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(DriverLocationMapActivity.this, BusStatusDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchDataTime", mServiceDate);
                bundle.putBoolean("editing", true);
                bundle.putBoolean("isBusStatus", false);
                bundle.putBoolean("isSBD", true);
                bundle.putBoolean("isDriverLocation", true);
                bundle.putInt("scheduleID", mScheduleID);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void leftClick() {
                DriverLocationMapActivity.this.finish();
            }
        });

        Drawable list = DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_list,
                getResources().getColor(R.color.defaultWhite), 20);
        mTopBar.setRightImageDrawable(list);

        mBtnRefresh.setImageDrawable(DrawableTools.getIconsDrawable(this, Ionicons.Icon.ion_ios_refresh_empty, getResources().getColor(R.color.themeColor), 25));
        // A manual reload uses the REFRESH mode.
        mBtnRefresh.setOnClickListener(v -> {
            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, REFRESH);
        });

        // Alternates between two views. The first press (isFocusCurLocation false) zooms to the
        // fix at level 16; the next press fits the fix plus the previous and next stops, each
        // included only when it is assigned to the driver, with 100 dp padding.
        mBtnLocation.setOnClickListener(v -> {
            if (mCurLocation != null) {
                if (isFocusCurLocation) {
                    isFocusCurLocation = false;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()));

                    if (mNextScheduleStop != null) {
                        if (mPreviousScheduleStop != null && mPreviousScheduleStop.isDriverAssigned()) {
                            builder.include(new LatLng(mPreviousScheduleStop.getLatitude(), mPreviousScheduleStop.getLongitude()));
                        }

                        if (mNextScheduleStop.isDriverAssigned()) {
                            builder.include(new LatLng(mNextScheduleStop.getLatitude(), mNextScheduleStop.getLongitude()));
                        }

                        // When both neighbouring stops are unassigned, the bounds fall back to
                        // every assigned stop from chooseItem onward. Each position is taken from
                        // mAllMarkersList at the same index as mResultList.
                        if (mPreviousScheduleStop != null && !mPreviousScheduleStop.isDriverAssigned() && !mNextScheduleStop.isDriverAssigned()) {
                            for (int i = chooseItem; i < mResultList.size(); i++) {
                                if (mResultList.get(i).isDriverAssigned()) {
                                    builder.include(mAllMarkersList.get(i).getPosition());
                                }
                            }
                        }
                    }


                    // The camera is moved only while the map view's tree observer is alive.
                    if (mMapView.getViewTreeObserver().isAlive()) {
                        LatLngBounds bounds = builder.build();
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, CompanyUtils.dip2px(DriverLocationMapActivity.this, 100)));
                    }
                } else {
                    isFocusCurLocation = true;
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()), 16));
                }
            }
        });

        mIvDeparturePassenger.setImageDrawable(DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_level_up, getResources().getColor(R.color.grey_text), 12));
        mIvArrivalPassenger.setImageDrawable(DrawableTools.getIconsDrawable(this, FontAwesome.Icon.faw_level_down, getResources().getColor(R.color.grey_text), 12));

        // Boarding and both check-in tiles open the check-in detail as a pickup list. A tap is
        // ignored when the count behind it is zero; appending "" lets the comparison with "0" work
        // on the number's string form.
        mLlBoarding.setOnClickListener(v -> {
            if (mNextScheduleStop != null && "0".equals(mNextScheduleStop.getPickUpPassengerNum() + "")) {
                return;
            }
            startCheckInDetailActivity(true, false);
        });
        // The drop-off tile opens the same detail screen as a drop-off list.
        mLlGetOff.setOnClickListener(v -> {
            if ("0".equals(mNextScheduleStop.getDropOffPassengerNum() + "")) {
                return;
            }
            startCheckInDetailActivity(false, true);
        });
        mLlCheckinChecked.setOnClickListener(v -> {
            if ("0".equals(mNextScheduleStop.getCheckInPassengerNum() + "")) {
                return;
            }
            startCheckInDetailActivity(true, false);
        });
        mLlCheckinUnchecked.setOnClickListener(v -> {
            // The unchecked count is pickup minus checked-in, matching the figure that
            // updateTabButton displays.
            if ("0".equals((mNextScheduleStop.getPickUpPassengerNum() - mNextScheduleStop.getCheckInPassengerNum()) + "")) {
                return;
            }
            startCheckInDetailActivity(true, false);
        });
    }

    /**
     * Reads the schedule from the extras and stores a JSON DriverUpLoadEvent with the schedule id,
     * user id and service date on the application object. It also reports check-in, permission
     * state and network type through MatomoManager.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mAllMarkersList = new ArrayList<>();
        if (bundle == null) {
            MatomoManager.get().uploadErrorByService("DriverLocationMapActivity::bundle==null");
        }
        mServiceDate = bundle.getString("searchDataTime");
        mScheduleID = bundle.getInt("scheduleID");


        Gson gson = new Gson();
        DriverUpLoadEvent event = new DriverUpLoadEvent();
        event.setScheduleId(String.valueOf(mScheduleID));
        event.setUserId(GalvaLixLoginInfo.getInstance().getUserId());
        event.setServiceTime(mServiceDate);
        String info = gson.toJson(event);
        GalvaLixApplication galvaLixApplication = (GalvaLixApplication) mContext.getApplication();
        galvaLixApplication.setReportInformation(info);

        mEditing = bundle.getBoolean("editing");
        response = (DriverAssignInfoScheduleDetailResponse.ResponseBean) bundle.getSerializable("routeList");


        MatomoManager.get().driverCheckIn(event.getScheduleId());
        // True when fine location is not granted. Background location is reported as "false" in
        // every case.
        boolean isLocationDenied =
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED;
        MatomoManager.get().locationPermission(event.getScheduleId(), "Location:" + isLocationDenied +
                " BGLocation: false");
        MatomoManager.get().networkCondition(event.getScheduleId(), "NetWork:" + AppTools.isWiFi_3G(this));
    }


    /**
     * Appends the fix to the debug log panel and scrolls to the bottom so the newest line stays
     * visible.
     */
    @Override
    public void writeActualLocation(Location location) {
        TextView log = new TextView(this);
        log.setText("Lat: " + location.getLatitude() + "   Long: " + location.getLongitude());
        mLlLog.addView(log);
        mSvLog.fullScroll(View.FOCUS_DOWN);
    }


    /**
     * Draws a translucent grey circle of GEOFENCE_RADIUS metres around each stop added in
     * initCurLocation.
     */
    @Override
    public void drawGeoFence() {
        for (LatLng latLng : geoFenceLatLngList) {
            CircleOptions circleOptions = new CircleOptions().center(latLng)
                    .strokeColor(Color.argb(50, 70, 70, 70))
                    .fillColor(Color.argb(100, 150, 150, 150))
                    .radius(GEOFENCE_RADIUS);
            mGoogleMap.addCircle(circleOptions);
        }
    }

    /**
     * Builds the position message from mCurLocation and tags it with the stop the bus last
     * reached. The timestamp is the fix's own time, not the time of sending.
     */
    private void BuildSendUploadDriverLocation(int operatorId, String serviceDate, int scheduleID, int scheduleStopID) {
        Date curDate = new Date(mCurLocation.getTime());
        UploadBusStatusLocation.DataBean uploadBusStatusLocation = new UploadBusStatusLocation.DataBean();
        uploadBusStatusLocation.setScheduleId(scheduleID);
        uploadBusStatusLocation.setDepartureDate(serviceDate);
        uploadBusStatusLocation.setUserId(operatorId);
        uploadBusStatusLocation.setStopId(scheduleStopID);
        uploadBusStatusLocation.setLatitude(mCurLocation.getLatitude());
        uploadBusStatusLocation.setLongitude(mCurLocation.getLongitude());
        uploadBusStatusLocation.setTimestamp(DateUtils.TIMESTAMP_FORMAT.format(curDate));
        // The offset is converted to minutes from the raw zone offset, which leaves out daylight
        // saving; for example, 28,800,000 ms becomes 480.
        uploadBusStatusLocation.setTimezoneOffset((int) TimeUnit.MINUTES.convert(TimeZone.getDefault().getRawOffset(), TimeUnit.MILLISECONDS));
        UploadBusStatusLocation location = new UploadBusStatusLocation(uploadBusStatusLocation);
        location.setAction(location.getClass().getSimpleName());
        String sLocation = mGson.toJson(location);
        Logger.i(sLocation);
        // The JSON is sent as a binary frame holding its UTF-8 bytes, and the action field carries
        // the message class's simple name.
        mWebSocket.send(ByteString.encodeUtf8(sLocation));
    }

    /**
     * Opens the socket and keeps the base class's connection flags in step with it. Only onClosing
     * starts reconnection; a failure is only logged.
     */
    @Override
    protected void initWebSocket(String websocketUrl) {
        // A read timeout of 0 turns the timeout off, so a socket with no incoming traffic stays
        // open.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .build();
        Request request = new Request.Builder()
                .url(websocketUrl)
                .build();
        mWebSocket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // Resets the retry count and flags shared with the reconnection thread, and keeps
                // the socket handed to the callback as the one to send on.
                times = 0;
                isWebsocketConnected = true;
                isReconnection = false;
                mWebSocket = webSocket;
                System.out.println("client onOpen");
                System.out.println("client request header:" + response.request().headers());
                System.out.println("client response header:" + response.headers());
                System.out.println("client response:" + response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                System.out.println("client onMessage");
                System.out.println("message:" + text);

            }

            // Binary messages from the server are only logged as UTF-8 text.
            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                Logger.i(bytes.utf8());
            }

            // Marks the socket as down and clears isReconnection so that webSocketReconnection is
            // allowed to start a retry thread.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                System.out.println("client onClosing");
                System.out.println("code:" + code + " reason:" + reason);
                isWebsocketConnected = false;
                times = 1;
                isReconnection = false;
                webSocketReconnection();
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                System.out.println("client onClosed");
                System.out.println("code:" + code + " reason:" + reason);
            }

            // Failures are printed only; they change no flags and start no retry.
            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                System.out.println("client onFailure");
                System.out.println("throwable:" + t);
                System.out.println("response:" + response);

            }
        });
    }

    /**
     * Runs only when the device has a network, no retry loop is running and the socket is down.
     * The thread then tries every 5 seconds, up to 5000 times (about 25,000 seconds, nearly 7
     * hours), and exits early when the activity is destroyed or onOpen reports a connection.
     */
    private void webSocketReconnection() {
        if (DeviceNetUtil.isConnected(this) && !isReconnection && !isWebsocketConnected) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each attempt checks activityDestroy first, so exitConnection ends the loop
                    // within one sleep interval.
                    for (int i = 0; i < 5000; i++) {
                        if (activityDestroy) {
                            return;
                        }
                        if (isWebsocketConnected) {
                            break;
                        }
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (isWebsocketConnected) {
                            isReconnection = false;
                            break;
                        }
                        System.out.println("sleep:" + i);
                        initWebSocket(mWebsocketUrl);
                        // After each attempt the loop marks itself as reconnecting, so
                        // webSocketReconnection will not start a second thread while
                        // isReconnection stays true; onOpen sets isWebsocketConnected, which the
                        // next check reads.
                        isWebsocketConnected = false;
                        isReconnection = true;
                    }
                }
            }).start();
        }
    }


    /**
     * Runs on the main thread for each geofence transition. Stop ids are compared as strings, so
     * the event's id must match String.valueOf of the bean's int id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeofenceEvent(GeofenceEvent geofenceEvent) {

        String scheduleStopId = geofenceEvent.getScheduleStopId();
        // Stops not assigned to the driver only report an event, tagged with the next stop's id or
        // with an empty string when there is none, and nothing else happens.
        if (!tools.isEmpty(illegalStopList)) {
            for (BusStatusDetailBean.ResultListBean bean : illegalStopList) {
                if (String.valueOf(bean.getScheduleStopId()).equals(scheduleStopId)) {
                    String nextScheduleStopId = mNextScheduleStop != null ? String.valueOf(mNextScheduleStop.getScheduleStopId()) : "";
                    MatomoManager.get().illegalStop(String.valueOf(mScheduleID), nextScheduleStopId);
                    return;
                }
            }
        }

        // When the id matches no assigned stop, an empty new bean is what gets stored in
        // stopArrivalDepartureMap on exit.
        BusStatusDetailBean.ResultListBean bean = new BusStatusDetailBean.ResultListBean();
        if (!tools.isEmpty(assignedStopList)) {
            for (BusStatusDetailBean.ResultListBean resultListBean : assignedStopList) {
                if (String.valueOf(resultListBean.getScheduleStopId()).equals(scheduleStopId)) {
                    bean = resultListBean;
                    break;
                }
            }
        }
        // Status 1 is handled as an arrival: the stop becomes the next stop, its time is recorded
        // and the schedule reloads. Status 2 is handled as a departure.
        if (1 == geofenceEvent.getStatus()) {
            UpdateAndUploadStop(Integer.valueOf(scheduleStopId), true, false);
            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, REFRESH);
        } else if (2 == geofenceEvent.getStatus()) {

            // A departure is uploaded once per stop: it is skipped when the map already holds an
            // entry whose temp departure time is set, which the distance-based exit in
            // updateLocation stamps.
            if (stopArrivalDepartureMap.get(scheduleStopId) == null) {
                UpdateAndUploadStop(Integer.valueOf(scheduleStopId), false, true);
            } else if (TextUtils.isEmpty(stopArrivalDepartureMap.get(scheduleStopId).getTempDepartureTime())) {
                UpdateAndUploadStop(Integer.valueOf(scheduleStopId), false, true);
            }
            stopArrivalDepartureMap.put(scheduleStopId, bean);
        }
    }


    /**
     * Main per-fix handler. It shows the coordinates, shares the fix through the LocationData
     * singleton, places the stops on the first usable fix, and then tests every stop's distance
     * for a boundary crossing.
     */
    @Override
    public void updateLocation(Location location) {
        mTextViewLan.setText("当前坐标：" + location.getLatitude() + " : " + location.getLongitude());
        mCurLocation = location;
        // Storing the fix in LocationData lets updateBusScheduleDate start initCurLocation from
        // the last known fix when a later schedule load arrives.
        LocationData.getInstance().setLocation(location);
        getNearestStop(location);
        // Counting starts only once UpdateScheduleStop has placed a previous stop, because the
        // upload needs that stop's id.
        if (mPreviousScheduleStop != null) {
            timeCount++;
            locationDebugCount++;
            // Reports a debug event with the next stop's id on every 6th counted fix.
            if (locationDebugCount == 6) {
                MatomoManager.get().uploadLocationDebug(String.valueOf(mScheduleID), String.valueOf(mNextScheduleStop.getScheduleStopId()));
                locationDebugCount = 0;
            }
            // Sends the position on every UPLOAD_TIME-th counted fix. A user id that is not a
            // number turns into NeedReStartException.
            if (timeCount == UPLOAD_TIME) {
                try {
                    BuildSendUploadDriverLocation(Integer.valueOf(GalvaLixLoginInfo.getInstance().getUserId()), mServiceDate, mScheduleID, mPreviousScheduleStop.getScheduleStopId());
                } catch (NumberFormatException e) {
                    throw new NeedReStartException();
                }
                timeCount = 0;
            }

        }
        if (mNextScheduleStop != null) {
            // When initCurLocation has not filled the maps, they are seeded here with 0.0 for
            // every stop. The illegal loop relies on illegalStopList being created together with
            // assignedStopList.
            if (mStopDistanceMap == null || mStopDistanceMap.size() < 1) {
                if (assignedStopList != null && assignedStopList.size() > 0) {
                    if (mStopDistanceMap == null) {
                        mStopDistanceMap = new HashMap<>();
                    }
                    for (BusStatusDetailBean.ResultListBean bean : assignedStopList) {
                        mStopDistanceMap.put(bean, 0.0);
                    }
                    for (BusStatusDetailBean.ResultListBean bean : illegalStopList) {
                        mIllegalStopDistanceMap.put(bean, 0.0);
                    }
                }
            }
            if (mStopDistanceMap != null) {
                // Compares each stop's stored distance with the current one to detect a crossing
                // of DISTANCE_CLOSE_STOP. For example, a reading of 1.5 times that radius followed
                // by 0.8 times it while closing in counts as entering.
                for (Map.Entry<BusStatusDetailBean.ResultListBean, Double> entry : mStopDistanceMap.entrySet()) {
                    double curDistance = CompanyUtils.getDistance(mCurLocation.getLongitude(), mCurLocation.getLatitude(), entry.getKey().getLongitude(), entry.getKey().getLatitude());
                    double oldDistance = entry.getValue();

                    // A stored 0.0 only records a baseline for this fix, so a crossing needs two
                    // consecutive measured readings.
                    if (oldDistance == 0.0) {
                        mStopDistanceMap.put(entry.getKey(), curDistance);
                    } else {
                        double minus = oldDistance - curDistance;

                        // Entering a stop's radius makes it the next stop and records arrival.
                        // Passing true for departure as well lets UpdateBusStatusTime run its
                        // last-stop check. Stops missing from mResultList are skipped.
                        if (minus > 0 && curDistance < DISTANCE_CLOSE_STOP && oldDistance >= DISTANCE_CLOSE_STOP) {
                            int scheduleStopId = entry.getKey().getScheduleStopId();
                            if (getChooseItem(scheduleStopId) != -1) {
                                UpdateAndUploadStop(scheduleStopId, true, true);
                                BusStatusDetailBean.ResultListBean bean = entry.getKey();
                                stopArrivalDepartureMap.put(String.valueOf(scheduleStopId), bean);
                                mStopDistanceMap.put(entry.getKey(), curDistance);
                                MatomoManager.get().interStop(String.valueOf(mScheduleID), String.valueOf(mNextScheduleStop.getScheduleStopId()));
                                // Returning here handles at most one crossing per fix and skips
                                // the illegal-stop checks for that fix. The put just above
                                // replaces the trailing update, which the return bypasses; a put
                                // on an existing key does not change the map's structure, so
                                // iteration is not disturbed.
                                return;
                            }

                        } else if (minus < 0 && curDistance >= DISTANCE_CLOSE_STOP && oldDistance <= DISTANCE_CLOSE_STOP) {
                            // Leaving the radius, with the distance now growing past
                            // DISTANCE_CLOSE_STOP, records departure from that stop.
                            int scheduleStopId = entry.getKey().getScheduleStopId();
                            if (getChooseItem(scheduleStopId) != -1) {
                                UpdateAndUploadStop(scheduleStopId, false, true);
                                BusStatusDetailBean.ResultListBean bean = entry.getKey();
                                // Stamping the temp departure time makes onGeofenceEvent skip a
                                // second departure upload when the geofence exit for the same stop
                                // arrives later.
                                bean.setTempDepartureTime(DateUtils.DATE_TIME_FORMAT.format(new Date()));
                                stopArrivalDepartureMap.put(String.valueOf(scheduleStopId), bean);
                                mStopDistanceMap.put(entry.getKey(), curDistance);
                                MatomoManager.get().outStop(String.valueOf(mScheduleID), String.valueOf(mNextScheduleStop.getScheduleStopId()));
                                return;
                            }
                        } else if (minus > 0 && curDistance <= DISTANCE_REMIND && oldDistance >= DISTANCE_REMIND) {
                            // Coming within DISTANCE_REMIND reloads the schedule in SHOW_DIALOG
                            // mode and logs the event. This branch does not return, so several
                            // stops can trigger it on one fix.
                            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, SHOW_DIALOG);
                            TextView log = new TextView(this);
                            log.setText("1000米更新数据");
                            mLlLog.addView(log);
                            mSvLog.fullScroll(View.FOCUS_DOWN);
                        }
                    }
                    // Saves the current distance as the baseline for the next fix.
                    mStopDistanceMap.put(entry.getKey(), curDistance);
                }
            }

            // For unassigned stops, a crossing in either direction only reports an event with the
            // next stop's id; no stop time is recorded.
            if (mIllegalStopDistanceMap != null) {
                for (Map.Entry<BusStatusDetailBean.ResultListBean, Double> entry : mIllegalStopDistanceMap.entrySet()) {
                    double curDistance = CompanyUtils.getDistance(mCurLocation.getLongitude(), mCurLocation.getLatitude(), entry.getKey().getLongitude(), entry.getKey().getLatitude());
                    double oldDistance = entry.getValue();

                    if (oldDistance == 0.0) {
                        mIllegalStopDistanceMap.put(entry.getKey(), curDistance);
                    } else {
                        double minus = oldDistance - curDistance;

                        if (minus > 0 && curDistance < DISTANCE_CLOSE_STOP && oldDistance >= DISTANCE_CLOSE_STOP) {
                            MatomoManager.get().illegalStop(String.valueOf(mScheduleID), String.valueOf(mNextScheduleStop.getScheduleStopId()));
                        } else if (minus < 0 && curDistance >= DISTANCE_CLOSE_STOP && oldDistance <= DISTANCE_CLOSE_STOP) {
                            MatomoManager.get().illegalStop(String.valueOf(mScheduleID), String.valueOf(mNextScheduleStop.getScheduleStopId()));
                        }
                        mIllegalStopDistanceMap.put(entry.getKey(), curDistance);
                    }
                }
            }
        }
    }


    /**
     * Fits the camera to the fix plus the nearby assigned stops, using the same rules as the
     * location button but with explicit screen dimensions.
     */
    private void showOverallLocation() {
        if (mCurLocation == null) {
            return;
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()));

            if (mPreviousScheduleStop != null && mPreviousScheduleStop.isDriverAssigned()) {
                builder.include(new LatLng(mPreviousScheduleStop.getLatitude(), mPreviousScheduleStop.getLongitude()));
            }

            if (mNextScheduleStop != null && mNextScheduleStop.isDriverAssigned()) {
                builder.include(new LatLng(mNextScheduleStop.getLatitude(), mNextScheduleStop.getLongitude()));
            }

            if (mPreviousScheduleStop != null && !mPreviousScheduleStop.isDriverAssigned() && !mNextScheduleStop.isDriverAssigned()) {
                for (int i = chooseItem; i < mResultList.size(); i++) {
                    if (mResultList.get(i).isDriverAssigned()) {
                        builder.include(mAllMarkersList.get(i).getPosition());
                    }
                }
            }

            if (mMapView.getViewTreeObserver().isAlive()) {
                LatLngBounds bounds = builder.build();
                // Passing the screen width and height means the update does not depend on the map
                // view already having a measured size; any exception the camera throws is ignored.
                int height = getResources().getDisplayMetrics().heightPixels;
                int width = getResources().getDisplayMetrics().widthPixels;
                try {
                    mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, width, height, CompanyUtils.dip2px(this, 100)));
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Moves chooseItem one position before the given stop so that UpdateScheduleStop makes that
     * stop the next stop. For example, a stop at index 3 gives chooseItem 2, previous index 2 and
     * next index 3 (when at least 5 stops exist); then it records the time.
     */
    private void UpdateAndUploadStop(int scheduleStopID, boolean isArrival, boolean isdeparture) {
        chooseItem = getChooseItem(scheduleStopID) - 1;
        UpdateScheduleStop();
        UpdateBusStatusTime(isArrival, isdeparture);
    }

    /**
     * Initial load of the stop list. It splits the stops into assigned and unassigned, places the
     * first stop, clocks in, requests the route, drops a marker per stop, and starts
     * initCurLocation from the last shared fix.
     */
    @Override
    public void updateBusScheduleDate(List<BusStatusDetailBean.ResultListBean> results) {
        mResultList = results;
        assignedStopList = new ArrayList<>();
        illegalStopList = new ArrayList<>();
        for (BusStatusDetailBean.ResultListBean bean : results) {
            if (bean.isDriverAssigned()) {
                assignedStopList.add(bean);
            } else {
                illegalStopList.add(bean);
            }
        }
        // Resetting chooseItem to -1 makes UpdateScheduleStop show the first stop as both previous
        // and next, which the clock-in below reads.
        chooseItem = -1;
        UpdateScheduleStop();
        // The driver clocks in at the trip's first stop once its stops are shown.
        mPresenter.driverClockIn(mServiceDate, mScheduleID, mPreviousScheduleStop.getScheduleStopId());
        mGoogleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        //绘制路线
        LatLng start = new LatLng(results.get(0).getLatitude(), results.get(0).getLongitude());
        LatLng end = new LatLng(results.get(results.size() - 1).getLatitude(), results.get(results.size() - 1).getLongitude());
        // The directions URL covers the first and last stops plus waypoints; DownloadTask receives
        // mGoogleMap and this activity along with it.
        DownloadTask downloadTask = new DownloadTask(mGoogleMap, this);
        downloadTask.execute(getDirectionsUrl(start, end, results));
        // The last stop gets the red icon and all others the green one. Each title is "city:stop",
        // which CustomInfoWindowAdapter splits on ':' to fill its two labels.
        for (int i = 0; i < results.size(); i++) {
            if (i == results.size() - 1) {
                MarkerOptions markerOptions = new MarkerOptions().position(
                        new LatLng(results.get(i).getLatitude(),
                                results.get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_red));
                Marker marker = mGoogleMap.addMarker(markerOptions);
                marker.setTitle(results.get(i).getCityName() + ":" + results.get(i).getScheduleStopName());
                mAllMarkersList.add(marker);
            } else {
                MarkerOptions markerOptions = new MarkerOptions().position(
                        new LatLng(results.get(i).getLatitude(),
                                results.get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_green));
                Marker marker = mGoogleMap.addMarker(markerOptions);
                marker.setTitle(results.get(i).getCityName() + ":" + results.get(i).getScheduleStopName());
                mAllMarkersList.add(marker);
            }
        }

        //获取最后位置
        Location location = LocationData.getInstance().getLocation();
        // Without a shared fix, an error toast is shown and this load sets up no geofences or
        // distance baselines.
        if (location != null) {
            initCurLocation(location);
        } else {
            ToastUtil.showShortToast(getString(R.string.error_msg));
        }
    }

    /**
     * One-time setup from the first usable fix. It places the stops, creates a geofence and a
     * circle centre for every stop, stores real starting distances so updateLocation's first
     * comparison is meaningful, starts geofencing, and frames the camera.
     */
    @Override
    public void initCurLocation(Location location) {

        if (initCurLocation) {
            return;
        }
        // The flag is set before the stop lists are checked, so the lists must already be loaded;
        // later calls return immediately.
        initCurLocation = true;

        mCurLocation = location;
        getNearestStop(location);
        // Assigned stops go into mStopDistanceMap and unassigned ones into
        // mIllegalStopDistanceMap, but every stop gets a geofence, so onGeofenceEvent has to tell
        // the two kinds apart.
        if (assignedStopList != null) {
            for (BusStatusDetailBean.ResultListBean resultListBean : assignedStopList) {
                geoFenceLatLngList.add(new LatLng(resultListBean.getLatitude(), resultListBean.getLongitude()));
                geoFenceList.add(mPresenter.createGeofence(new LatLng(resultListBean.getLatitude(), resultListBean.getLongitude()), resultListBean.getScheduleStopId()));
                double distance = CompanyUtils.getDistance(location.getLongitude(), location.getLatitude(), resultListBean.getLongitude(), resultListBean.getLatitude());
                mStopDistanceMap.put(resultListBean, distance);
            }
        }
        if (!tools.isEmpty(illegalStopList)) {
            for (BusStatusDetailBean.ResultListBean resultListBean : illegalStopList) {
                geoFenceLatLngList.add(new LatLng(resultListBean.getLatitude(), resultListBean.getLongitude()));
                geoFenceList.add(mPresenter.createGeofence(new LatLng(resultListBean.getLatitude(), resultListBean.getLongitude()), resultListBean.getScheduleStopId()));
                double distance = CompanyUtils.getDistance(location.getLongitude(), location.getLatitude(), resultListBean.getLongitude(), resultListBean.getLatitude());
                mIllegalStopDistanceMap.put(resultListBean, distance);
            }
        }
        // Geofencing starts only after geoFenceList is complete, because the presenter reads it
        // through getGeofenceList.
        mPresenter.startGeoFence();

        showOverallLocation();
    }

    @Override
    public List<Geofence> getGeofenceList() {
        return geoFenceList;
    }


    /**
     * Runs once and picks the assigned stop closest to the fix; with ">=", a tie goes to the later
     * stop in the list. A distance of 0.0 marks the minimum as unset, so a reading of exactly 0
     * restarts the search from the next stop. For example, if the nearest stop sits at index 4 and
     * is not yet passed, chooseItem becomes 3, giving previous index 3 and next index 4.
     */
    private void getNearestStop(Location location) {
        if (!isCheckedForNearestStop) {
            if (!tools.isEmpty(assignedStopList)) {
                double minDistance = 0;
                for (BusStatusDetailBean.ResultListBean bean : assignedStopList) {
                    double curDistance = CompanyUtils.getDistance(location.getLongitude(), location.getLatitude(), bean.getLongitude(), bean.getLatitude());
                    if (minDistance == 0.0) {
                        minDistance = curDistance;
                        mNearestStop = bean;
                    } else if (minDistance > 0 && minDistance >= curDistance) {
                        minDistance = curDistance;
                        mNearestStop = bean;
                    }
                }

                //这里找出最近的站点, 如果最近的站点已更新到达或离开时间则显示当前最近站点, 否则显示最近站点-1；
                if ((mNearestStop.getArrivalStopStatus() != null && mNearestStop.getArrivalStopStatus().getIsPassed() == 1)
                        || (mNearestStop.getDepartureStopStatus() != null && mNearestStop.getDepartureStopStatus().getIsPassed() == 1)) {
                    chooseItem = getChooseItem(mNearestStop.getScheduleStopId());
                } else {
                    chooseItem = getChooseItem(mNearestStop.getScheduleStopId()) - 1;
                }

                UpdateScheduleStop();
                isCheckedForNearestStop = true;
            }
        }
    }

    /**
     * Derives the stop pair from chooseItem and refreshes the panel. The next-stop label is
     * redrawn only while at least two stops remain after chooseItem.
     */
    private void UpdateScheduleStop() {
        //若chooseItem默认为-1
        if (chooseItem == -1) {
            chooseItem = 0;
            mNextScheduleStop = mPreviousScheduleStop = mResultList.get(0);
        } else if (chooseItem == mResultList.size() - 1) {
            mPreviousScheduleStop = mResultList.get(chooseItem);//设置到达最后一站点
            mNextScheduleStop = mPreviousScheduleStop;
        } else {
            // In the middle of the list, the next stop moves to chooseItem + 1 only when
            // chooseItem + 2 is still inside the list; otherwise it keeps its current value. For
            // example, with 5 stops, chooseItem 2 gives next index 3, while chooseItem 3 leaves
            // next unchanged.
            mPreviousScheduleStop = mResultList.get(chooseItem);
            if (chooseItem + 2 < mResultList.size()) {
                mNextScheduleStop = mResultList.get(chooseItem + 1);
            }
        }

        updateTabButton();
        if (chooseItem + 2 < mResultList.size()) {
            UpdateNextStopName();
        }
    }

    /**
     * Fills the panel from mNextScheduleStop and hides each part whose data is missing. Scheduled
     * times are hidden when null.
     */
    private void updateTabButton() {
        if (mNextScheduleStop.getScheduleArrivalTime() == null) {
            mTvScheduledArrivalTime.setVisibility(View.GONE);
        } else {
            mTvScheduledArrivalTime.setVisibility(View.VISIBLE);
            mTvScheduledArrivalTime.setText(Html.fromHtml(
                    getResources().getString(R.string.arrival_time,
                            mNextScheduleStop.getScheduleArrivalTime(), "")));

        }
        if (mNextScheduleStop.getScheduleDepartureTime() == null) {
            mTvScheduledDepartTime.setVisibility(View.GONE);
        } else {
            mTvScheduledDepartTime.setVisibility(View.VISIBLE);
            mTvScheduledDepartTime.setText(Html.fromHtml(
                    getResources()
                            .getString(R.string.depart_time,
                                    mNextScheduleStop
                                            .getScheduleDepartureTime(),
                                    "")));
        }
        // The pickup and check-in rows need a departure status; without one, all three are hidden.
        // The unchecked figure is pickup minus checked-in, for example 10 − 7 = 3.
        if (mNextScheduleStop.getDepartureStopStatus() == null) {
            mLlBoarding.setVisibility(View.GONE);
            mLlCheckinChecked.setVisibility(View.GONE);
            mLlCheckinUnchecked.setVisibility(View.GONE);

        } else {
            mLlCheckinChecked.setVisibility(View.VISIBLE);
            mLlBoarding.setVisibility(View.VISIBLE);
            mLlCheckinUnchecked.setVisibility(View.VISIBLE);

            mTvPickupPassenger
                    .setText(mNextScheduleStop.getPickUpPassengerNum()
                            + "");
            mRbCheckinChecked.setText(mNextScheduleStop.getCheckInPassengerNum() + "");
            mRbCheckinUnchecked.setText(
                    (mNextScheduleStop.getPickUpPassengerNum()
                            - mNextScheduleStop.getCheckInPassengerNum()) + "");
        }
        // The drop-off row needs an arrival status.
        if (mNextScheduleStop.getArrivalStopStatus() == null) {
            mLlGetOff.setVisibility(View.GONE);
        } else {
            mLlGetOff.setVisibility(View.VISIBLE);
            mTvDropoffPassenger.setText(
                    mNextScheduleStop.getDropOffPassengerNum() + "");
        }
    }

    /**
     * Handles a SHOW_DIALOG reload. It swaps in the new list, pins both stops to the last one when
     * chooseItem is at the end, shows the choose-stop dialog for the next stop, and rewrites the
     * four passenger counts.
     */
    @Override
    public void updateBusStatusWithNoticeDialog(List<BusStatusDetailBean.ResultListBean> results) {
        mResultList = results;
        if (chooseItem == mResultList.size() - 1) {
            mPreviousScheduleStop = mResultList.get(chooseItem);//设置到达最后一站点
            mNextScheduleStop = mPreviousScheduleStop;
        }

        // The dialog is shown only while chooseItem is more than two places from the end; with 6
        // stops, that means chooseItem 0 to 3. An open dialog is dismissed first, so only one is
        // visible.
        if (chooseItem < mResultList.size() - 2) {
            if (mChooseStopDialog != null) {
                mChooseStopDialog.dismiss();
                mChooseStopDialog = new ChooseStopDialog(this, 0, mNextScheduleStop);
                mChooseStopDialog.show();

            } else {
                mChooseStopDialog = new ChooseStopDialog(this, 0, mNextScheduleStop);
                mChooseStopDialog.show();
            }
        }
        mTvPickupPassenger.setText(mNextScheduleStop.getPickUpPassengerNum() + "");
        mRbCheckinChecked.setText(mNextScheduleStop.getCheckInPassengerNum() + "");
        mRbCheckinUnchecked.setText((mNextScheduleStop.getPickUpPassengerNum() - mNextScheduleStop.getCheckInPassengerNum()) + "");
        mTvDropoffPassenger.setText(mNextScheduleStop.getDropOffPassengerNum() + "");
    }

    /**
     * 获取当前点击站点在服务器返回的集合里的位置
     */
    private int getChooseItem(int scheduleStopID) {
        // Linear search by schedule stop id. It returns -1 when the id is absent, or when
        // mResultList is still null, in which case a REFRESH load is requested instead. The
        // distance checks in updateLocation skip a stop when the result is -1.
        int item = -1;
        if (mResultList == null) {
            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, REFRESH);
        } else {
            for (int i = 0; i < mResultList.size(); i++) {
                if (scheduleStopID == mResultList.get(i).getScheduleStopId()) {
                    item = i;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * 更新站点数据
     */
    private void UpdateBusStatusTime(boolean isArrival, boolean isdeparture) {
        // The debug line reads as arrival when isArrival is true and as departure otherwise; the
        // isdeparture flag does not affect it.
        if (isArrival) {
            TextView log = new TextView(this);
            log.setText("更新站点时间: 进站");
            mLlLog.addView(log);
            mSvLog.fullScroll(View.FOCUS_DOWN);
        } else {
            TextView log = new TextView(this);
            log.setText("更新站点时间: 出站");
            mLlLog.addView(log);
            mSvLog.fullScroll(View.FOCUS_DOWN);
        }
        // Arrival is recorded only when the next stop has an arrival status. With isdeparture also
        // true, a chooseItem above size − 3 shows the last-stop dialog and closes the connection;
        // with 6 stops, only chooseItem 4 or 5 does so.
        if (mNextScheduleStop.getArrivalStopStatus() != null && isArrival) {
            mPresenter.UpdateBusStatusTimeRequest(mServiceDate, mScheduleID, mNextScheduleStop.getScheduleStopId(), isArrival);
            // This check runs only on the distance path, because onGeofenceEvent passes false for
            // departure on arrival.
            if (chooseItem > mResultList.size() - 3 && isdeparture) {
                CompanyUtils.createCustomNotCancelDialog(
                        this,
                        "",
                        "You has reached last stop. App will suspend your check-in. Please contact us if you have any question.",
                        "OK");
                exitConnection();
            }

        } else if (mNextScheduleStop.getDepartureStopStatus() != null && !isArrival) {
            // Departure is recorded only while chooseItem is at most size − 3. After the request,
            // the pair advances one step, so leaving the stop at index 3 gives previous index 3
            // and next index 4.
            if (chooseItem <= mResultList.size() - 3) {
                //判断 如果最近的站点不是首站
                mPresenter.UpdateBusStatusTimeRequest(mServiceDate, mScheduleID, mNextScheduleStop.getScheduleStopId(), isArrival);
                // The name check stops the advance when the next stop is the first stop. There,
                // chooseItem is already 0 from UpdateScheduleStop, so leaving the first stop
                // yields previous index 0 and next index 1 instead of skipping a stop.
                if (!mNextScheduleStop.getScheduleStopName().equals(mResultList.get(0).getScheduleStopName())) {
                    chooseItem++;
                }
                mPreviousScheduleStop = mResultList.get(chooseItem);
                mNextScheduleStop = mResultList.get(chooseItem + 1);
                UpdateNextStopName();
                if (mNextScheduleStop.getScheduleArrivalTime() == null) {
                    mTvScheduledArrivalTime.setVisibility(View.GONE);
                } else {
                    mTvScheduledArrivalTime.setVisibility(View.VISIBLE);
                    mTvScheduledArrivalTime.setText(Html.fromHtml(
                            getResources().getString(R.string.arrival_time,
                                    mNextScheduleStop.getScheduleArrivalTime(), "")));

                }
                if (mNextScheduleStop.getScheduleDepartureTime() == null) {
                    mTvScheduledDepartTime.setVisibility(View.GONE);
                } else {
                    mTvScheduledDepartTime.setVisibility(View.VISIBLE);
                    mTvScheduledDepartTime.setText(Html.fromHtml(
                            getResources()
                                    .getString(R.string.depart_time,
                                            mNextScheduleStop
                                                    .getScheduleDepartureTime(),
                                            "")));
                }

                // Refreshes the time labels and the passenger counts for the new next stop.
                updateTabButton();
            }
        }

    }

    /**
     * The city is wrapped in a black font tag and rendered with Html.fromHtml; the stop name is
     * set as plain text.
     */
    private void UpdateNextStopName() {
        String htmlText = "NEXT STOP: <font color='#000000'>"
                + mNextScheduleStop.getCityName() + "</font>";
        mTvBusStopCity.setText(Html.fromHtml(htmlText));
        mTvBusStopName.setText(mNextScheduleStop.getScheduleStopName());
    }


    /**
     * A route passed in the intent is applied synchronously; otherwise an INIT load is requested.
     * In both cases, the last known location is requested afterwards.
     */
    @Override
    public void mapReady() {
        if (response == null) {
            mPresenter.updateBusScheduleDate(mServiceDate, mScheduleID, mEditing, INIT);
        } else {
            updateBusScheduleDate(response.getResultList());
        }
        // When the route came from the intent, the stop lists already exist here, which
        // initCurLocation needs in order to create geofences.
        mPresenter.getLastKnownLocation();
    }


    private String getDirectionsUrl(LatLng origin, LatLng dest, List<BusStatusDetailBean.ResultListBean> results) {
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String waypoints = "";
        // Waypoints are added only when there are more than two stops. They cover every stop
        // except the last, the first included. For example, 4 stops give
        // "lat0,lng0%7Clat1,lng1%7Clat2,lng2"; with two stops, the waypoints parameter is sent
        // empty.
        if (results.size() > 2) {
            for (int i = 0; i < results.size() - 1; i++) {
                waypoints += results.get(i).getLatitude() + "," + results.get(i).getLongitude();
                if (i != results.size() - 2) {
                    // '|' is not allowed as such in a URL query, so it is sent encoded.
                    waypoints += "%7C";
                }
            }
        }
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&sensor=false&mode=driving&waypoints=" + waypoints;
        // Output format
        String output = "json";
        // Building the url to the web service
        String urlWithoutKey = ServerManager.getInstance().getBaseServer().getAppServer() + "/maps/api/directions/" + output + "?" + parameters;
        String url = urlWithoutKey + "&key=" + CompanyConfig.GOOGLE_MAP_DIRECTIONS_KEY;
        // The API key is left out of the log output
        System.out.println("getDerectionsURL--->: " + urlWithoutKey);
        return url;
    }

    /**
     * Returning false keeps the map's default marker behaviour, which moves the camera to the
     * marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Reports to the base activity that this screen uses the event bus, which onGeofenceEvent's
     * subscription depends on.
     */
    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * 预约报告站点详情
     */
    private void startCheckInDetailActivity(boolean isPickup, boolean isDropOff) {
        // Opens the check-in detail for the next stop. The service date is added only when it is
        // non-empty, and isCheckIn tells whether the stop is one of the driver's assigned stops.
        Intent intent = new Intent();
        intent.putExtra("scheduleStopId",
                mNextScheduleStop.getScheduleStopId());
        intent.putExtra("isPickUp", isPickup);
        intent.putExtra("isDropOff", isDropOff);
        intent.putExtra("isSBD", true);
        intent.putExtra("scheduleId", mScheduleID);
        boolean isCheckIn = false;
        // The loop keeps scanning after a match; any matching assigned stop sets isCheckIn to
        // true.
        for (BusStatusDetailBean.ResultListBean bean : assignedStopList) {
            if (bean.getScheduleStopId() == mNextScheduleStop.getScheduleStopId()) {
                isCheckIn = true;
            }
        }
        if (!TextUtils.isEmpty(mServiceDate)) {
            intent.putExtra("depatrtureDate", mServiceDate);
        }

        intent.putExtra("isCheckIn", isCheckIn);
        intent.setClass(this,
                BookingReportCheckInDetailActivity.class);

        startActivity(intent);
    }

    /**
     * Handles a REFRESH reload. If the last stop is already marked passed on arrival, it shows the
     * last-stop dialog and closes the connection; otherwise it re-points the next stop to the
     * fresh bean and refreshes the panel and camera.
     */
    @Override
    public void refresh(List<BusStatusDetailBean.ResultListBean> results) {
        mResultList = results;
        if (!tools.isEmpty(mResultList)) {
            // Checked before anything else, so a finished trip never updates the panel.
            if (mResultList.get(mResultList.size() - 1).getArrivalStopStatus() != null && mResultList.get(mResultList.size() - 1).getArrivalStopStatus().getIsPassed() == 1) {
                CompanyUtils.createCustomNotCancelDialog(
                        this,
                        "",
                        "You has reached last stop. App will suspend your check-in. Please contact us if you have any question.",
                        "OK");
                exitConnection();
                return;
            }
        }

        // Stops are matched by name, not id; when two stops share a name, the later one in the
        // list wins.
        for (BusStatusDetailBean.ResultListBean resultListBean : results) {
            if (resultListBean != null) {
                if (mNextScheduleStop.getScheduleStopName().equals(resultListBean.getScheduleStopName())) {
                    mNextScheduleStop = resultListBean;
                }
            }
        }
        updateTabButton();
        showOverallLocation();
    }


    /**
     * exitConnection can also run earlier when the last stop is reached, so it may run twice for
     * one activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        exitConnection();
    }

    /**
     * Stops the companion service and sets activityDestroy, which ends the reconnection thread at
     * its next check, before closing the socket.
     */
    private void exitConnection() {
        stopService(new Intent(getBaseContext(), OnClearFromRecentService.class));
        activityDestroy = true;
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code.
            mWebSocket.close(1000, "主动关闭");
        }
        // On a second call, or when the receiver was never registered, the
        // IllegalArgumentException is caught and only logged.
        try {
            DeviceNetUtil.unregisterReceiver(this, mConnectivityChangeReceiver);
        } catch (IllegalArgumentException e) {
            System.out.println("normal close webSocket");
        }
    }


    @Override
    protected void changeSlidingState(int newState, boolean switchtStick) {
    }


    /**
     * From Android 10 (API 29), background location is a separate permission, so the broader type
     * is requested there.
     */
    @Override
    protected String getPermissionType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "BackgroundLocation";
        } else {
            return "Location";
        }
    }

    @Override
    protected PermissionListener getPermissionCallBack() {
        return this;
    }

    @Override
    protected boolean getfirstCreatePermission() {
        return true;
    }

    /**
     * init runs only from this callback or from onActivityResult, so nothing touches location or
     * the map before permission is granted.
     */
    @Override
    public void onRequestPermissionSuccess() {
        init();
    }

    @Override
    public void onRequestPermissionFailure() {
        AskForPermission();
    }


    /**
     * Declining in the permission prompt closes the screen.
     */
    @Override
    public void onPermissionClikCancel() {
        finish();
    }

    @Override
    public void onPermissionClikSetting() {
        // Opens this app's system settings page so the driver can grant location manually.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        // The request code ties this settings launch to the check in onActivityResult.
        startActivityForResult(intent, PERMISSION_START_ACTIVITY_REQUEST);
    }


    /**
     * On return from the settings page, permission is checked again; if granted, setup runs,
     * otherwise the screen closes. Other request codes are left to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_START_ACTIVITY_REQUEST) {
            // The flag is set whatever the outcome, before the permission check.
            isPermissionok = true;
            if (isGranted()) {
                init();
            } else {
                finish();
            }
        }
    }


    /**
     * Supplies the stop info bubble for every marker. A null getInfoWindow keeps the map's default
     * frame, and getInfoContents fills the inner view.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        /**
         * Inflated once and reused for every marker, so each call overwrites the labels shown by
         * the previous one.
         */
        private final View stop_info;

        CustomInfoWindowAdapter() {
            stop_info = getLayoutInflater().inflate(R.layout.track_bus_stop_info, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            renderStop(marker, stop_info);
            return stop_info;
        }

        /**
         * Expects the "city:stop" title set in updateBusScheduleDate and shows the first two
         * parts.
         */
        private void renderStop(Marker marker, View view) {
            String[] title = marker.getTitle().split(":");
            TextView tv_city_name = view.findViewById(R.id.tv_city_name);
            TextView tv_stop_name = view.findViewById(R.id.tv_stop_name);

            tv_city_name.setText(title[0]);
            tv_stop_name.setText(title[1]);

        }
    }

}
