/*
 * Presenter behind a driver's map screen. It registers geofences around the stops the view
 * supplies, reads the last known position, and binds to a foreground location service whose fixes
 * it forwards to the view. It also posts schedule and stop-time requests and clocks the driver in
 * once. Stop-time updates that fail are kept in preferences under "BusStatusTime" and retried from
 * a background handler thread, first after 60 seconds and then every five minutes. mRootView is
 * cast to Activity or CompanyBaseActivity throughout, and onDestroy undoes the geofences, the
 * retry thread and the service binding that the other calls set up.
 */
package com.galvalix.mvp.driverLocation;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.galvalix.api.GTBApiService;
import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.api.RetrofitManager;
import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.mvp.BasePresenter;
import com.galvalix.common.service.ForegroundLocationService;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.MatomoManager;
import com.galvalix.common.webservice.BaseRestfulResponse;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.entry.DriverUpLoadEvent;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.GalvaLixApplication;
import com.galvalix.service.GeoFenceTransitionsIntentService;
import com.galvalix.tools.GalvalixPrefUtils;
import com.galvalix.webservice.BusStatusDetail;
import com.galvalix.webservice.ScheduleDriverClockIn;
import com.galvalix.webservice.UpdateBusStatusTime;
import com.universal.common.util.BaseInterface;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriverLocationPresenter extends BasePresenter<DriverLocationContract.View> implements
        DriverLocationContract.Presenter {
    /**
     * Request code for the geofence PendingIntent. With the same intent and FLAG_UPDATE_CURRENT,
     * any later lookup resolves to the same PendingIntent.
     */
    private final int GEOFENCE_REQ_CODE = 0;
    private GeofencingClient geofencingClient;
    /**
     * Fence radius in meters, passed straight to setCircularRegion.
     */
    static final float GEOFENCE_RADIUS = 1000f;
    static final int UPLOAD_TIME = 10;
    static final int DISTANCE_REMIND = 1000;
    static final int DISTANCE_CLOSE_STOP = 500;
    /**
     * Built lazily and cached by getGeofencePendingIntent. onDestroy removes geofences by this
     * same instance, so it must be the one that was registered.
     */
    private PendingIntent geoFencePendingIntent;
    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000. Each geofence expires after this.
     */
    private static final long GEO_DURATION = 60 * 60 * 1000;
    /**
     * Set once a clock-in response arrives without error code "999". Afterwards driverClockIn
     * returns at once for the rest of this presenter's life.
     */
    private boolean clockIn = false;
    private boolean startGeoFence = false;

    /**
     * The request id is the numeric id as text, so id 7 becomes "7". Both entering and leaving the
     * 1000 m circle are reported.
     */
    @Override
    public Geofence createGeofence(LatLng latLng, int id) {
        return new Geofence.Builder()
                .setRequestId(String.valueOf(id))
                .setCircularRegion(latLng.latitude, latLng.longitude, GEOFENCE_RADIUS)
                .setExpirationDuration(GEO_DURATION)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
    }

    /**
     * Returns null for a null or empty list so startGeoFence can stop early. INITIAL_TRIGGER_ENTER
     * makes a device that is already inside a fence get an enter event as soon as the fences are
     * added.
     */
    private GeofencingRequest getGeofencingRequest() {
        List<Geofence> geofenceList = mRootView.getGeofenceList();
        if (geofenceList == null || geofenceList.size() < 1) {
            return null;
        }
        return new GeofencingRequest
                .Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofenceList)
                .build();
    }

    /**
     * Transitions are delivered to GeoFenceTransitionsIntentService. Reusing the cached intent
     * keeps registration and removal tied to one PendingIntent.
     */
    private PendingIntent getGeofencePendingIntent() {
        if (geoFencePendingIntent != null) {
            return geoFencePendingIntent;
        }
        Intent intent = new Intent((Context) mRootView, GeoFenceTransitionsIntentService.class);
        geoFencePendingIntent = PendingIntent.getService((Context) mRootView, GEOFENCE_REQ_CODE, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        return geoFencePendingIntent;
    }

    @Override
    public void startGeoFence() {
        // The request is built here and again two lines below, and each call reads the view's
        // current geofence list. This check also creates the cached PendingIntent before the
        // client exists.
        if (getGeofencingRequest() == null || mRootView == null || getGeofencePendingIntent() == null) {
            return;
        }
        // The client is assigned only when fences are actually added. onDestroy's removal relies
        // on the PendingIntent having been created on this path.
        geofencingClient = LocationServices.getGeofencingClient((Activity) mRootView);
        geofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        //添加围栏成功
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(final Exception e) {
                        //添加围栏失败
                        CompanyBaseActivity activity = (CompanyBaseActivity) mRootView;
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        String reportInformation = ((GalvaLixApplication) activity.getApplication())
                                .getReportInformation();
                        DriverUpLoadEvent localEvent = new Gson().fromJson(reportInformation, DriverUpLoadEvent.class);
                        MatomoManager.get().addGeoFencesFail(localEvent.getScheduleId(), " errorCode:" + e.getMessage());
                        Log.d(TAG, "addGeofences fail");
                    }
                });
    }

    /**
     * Asks the fused provider for its cached fix. There is no failure listener, and a null
     * location is ignored. When a fix exists, the view gets it both as its actual location and as
     * its current location.
     */
    @Override
    public void getLastKnownLocation() {
        CompanyBaseActivity activity = (CompanyBaseActivity) mRootView;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            mRootView.writeActualLocation(location);
                            mRootView.initCurLocation(location);
                        }
                    }
                });
    }

    /**
     * Teardown runs in this order: remove the geofences registered with the cached PendingIntent,
     * quit the retry thread, unbind the location service, then let the base class finish.
     * Listeners passed with the activity are scoped to it and are dropped when it stops.
     */
    @Override
    public void onDestroy() {
        if (geoFencePendingIntent != null && mRootView != null) {
            geofencingClient.removeGeofences(geoFencePendingIntent)
                    .addOnSuccessListener((Activity) mRootView, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Geofences removed
                        }
                    })
                    .addOnFailureListener((Activity) mRootView, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Failed to remove geofences
                        }
                    });
        }
        // The resend passes and the location service end with the screen.
        if (mCheckMsgThread != null) {
            // Quitting the looper discards the queued retry message, so no further checks of the
            // failed-request queue run.
            mCheckMsgThread.quit();
        }
        // The connection is non-null only after bindLocationService ran, so the screen is never
        // unbound without having been bound.
        if (mLocationConnection != null && mRootView != null) {
            ((Activity) mRootView).unbindService(mLocationConnection);
        }
        super.onDestroy();
    }

    @Override
    public void updateBusScheduleDate(String newDate, final int scheduleId, boolean isEditing, final int reason) {
        // The activity is final so the callbacks can re-check isFinishing before touching any UI.
        final CompanyBaseActivity mapActivity = (CompanyBaseActivity) mRootView;
        if (mapActivity == null || mapActivity.isFinishing()) {
            return;
        }
        // Builds a POST with API version 1, the login cookie as access token, the date, the
        // schedule id and the editing flag.
        BusStatusDetail busStatusDetail = new BusStatusDetail();
        busStatusDetail.setApiVersion(1);
        busStatusDetail.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(mapActivity));
        busStatusDetail.setDepartureDate(newDate);
        busStatusDetail.setScheduleId(scheduleId);
        busStatusDetail.setEditing(isEditing);
        GetHttpResultTool tool = new GetHttpResultTool(busStatusDetail);
        tool.setTaskListener(mapActivity);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(BusStatusDetailBean.class);
        // REFRESH_NOT_PROGRESS runs without a progress dialog. It and REFRESH both refresh the view;
        // INIT updates the schedule date, and SHOW_DIALOG updates and shows the notice dialog. Any
        // other reason does nothing with the result.
        if (reason == DriverLocationMapActivity.REFRESH_NOT_PROGRESS)
            tool.setHasProgressDialog(false);
        tool.setCallback(new GetHttpResultTool.CallBack() {

            @Override
            public void success(Object ts) {
                if (mapActivity.isFinishing()) {
                    return;
                }
                // The text check comes before the cast. A result whose string form carries the
                // error message is shown as a toast and never cast to BusStatusDetailBean.
                if (ts.toString().contains("An error has occurred, please try again later.")) {
                    Toast.makeText(mapActivity, "An error has occurred, please try again later.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // An empty result list shows "No Data" and skips the reason switch, so the
                    // view is left unchanged.
                    if (BaseInterface.tools.isEmpty(((BusStatusDetailBean) ts).getResultList())) {
                        Toast.makeText(mapActivity, "No Data",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // REFRESH and REFRESH_NOT_PROGRESS both end in refresh. They differ only in
                    // the progress dialog set up before the request.
                    switch (reason) {
                        case DriverLocationMapActivity.SHOW_DIALOG:
                            mRootView.updateBusStatusWithNoticeDialog(((BusStatusDetailBean) ts).getResultList());
                            break;
                        case DriverLocationMapActivity.INIT:
                            mRootView.updateBusScheduleDate(((BusStatusDetailBean) ts).getResultList());
                            break;
                        case DriverLocationMapActivity.REFRESH:
                            mRootView.refresh(((BusStatusDetailBean) ts).getResultList());
                            break;
                        case DriverLocationMapActivity.REFRESH_NOT_PROGRESS:
                            mRootView.refresh(((BusStatusDetailBean) ts).getResultList());
                            break;
                    }
                }
            }


            @Override
            public void fail(Object ts) {
                if (mapActivity.isFinishing()) {
                    return;
                }
                // Every failure shows the same generic toast. The view is not updated.
                Toast.makeText(mapActivity, "An error has occurred, please try again later.",
                        Toast.LENGTH_SHORT).show();
            }
        });
        tool.setPost(true);
        tool.execute();
    }

    @Override
    public void UpdateBusStatusTimeRequest(String departureDate, final int scheduleId, int stopId, boolean
            isArrive) {
        CompanyBaseActivity mapActivity = (CompanyBaseActivity) mRootView;
        if (mapActivity == null || mapActivity.isFinishing()) {
            return;
        }
        // Final so the failure callback can queue this exact object. It then keeps its scheduleId,
        // stopId, arrival flag and original timestamp for the retry.
        final UpdateBusStatusTime statusTime = new UpdateBusStatusTime();
        statusTime.setAccessToken(GalvaLixLoginInfo.getInstance().getCookie_string(mapActivity));
        statusTime.setScheduleId(scheduleId);
        statusTime.setServiceDate(departureDate);
        statusTime.setStopId(stopId);
        statusTime.setArrival(isArrive);
        // The timestamp is taken when the request is built, not when it is sent. A retried entry
        // therefore reports the original arrival or departure time.
        statusTime.setDateTime(DateUtils.DATE_TIME_FORMAT.format(new Date()));
        GetHttpResultTool tool = new GetHttpResultTool(statusTime);
        tool.setTaskListener(mapActivity);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(BusStatusDetailBean.class);
        tool.setCallback(new GetHttpResultTool.CallBack() {

            @Override
            public void success(Object ts) {
                // Success is only logged. The response is not passed to the view.
                Log.i("updateBusStatusTime", "success: " + ts);
            }

            @Override
            public void fail(Object ts) {
                try {
                    Log.i("", "网络请求失败,添加到失败队列> " + ts);
                    // Appends to the stored queue with success set to false, creating the list if
                    // none is stored. Any exception is printed and swallowed, so the failure path
                    // itself never throws.
                    List<UpdateBusStatusTime> resultList = GalvalixPrefUtils.getDataList(mapActivity, "BusStatusTime");
                    if (resultList == null)
                        resultList = new ArrayList<>();
                    statusTime.setSuccess(false);
                    resultList.add(statusTime);
                    GalvalixPrefUtils.setDataList(mapActivity, "BusStatusTime", resultList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tool.setPost(true);
        tool.execute();
    }

    @Override
    public void driverClockIn(String departureDate, int scheduleId, int scheduleStopId) {
        if (clockIn) {
            return;
        }
        final CompanyBaseActivity activity = (CompanyBaseActivity) mRootView;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This local shadows the clockIn field for the rest of the method.
        ScheduleDriverClockIn clockIn = new ScheduleDriverClockIn();
        clockIn.setAccessToken(BaseLoginInfo.getInstance().getCookie_string(activity));
        clockIn.setCheckInTime(DateUtils.getNormalStringDate(new Date()));
        clockIn.setDepartureDate(departureDate);
        clockIn.setScheduleId(scheduleId);
        clockIn.setScheduleStopId(scheduleStopId);
        // The request runs on the IO scheduler and its result is delivered on the main thread. The
        // subscription is handed to addDisposable.
        RetrofitManager.getInstance().getRetrofit().create(GTBApiService.class).scheduleDriverClockIn
                (RetrofitManager.getInstance().getRequestBody(clockIn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseRestfulResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(BaseRestfulResponse baseRestfulResponse) {
                        // Error code "999" returns without setting the flag. Any other response
                        // sets it, including a null one.
                        if (baseRestfulResponse != null && "999".equals(baseRestfulResponse.getErrorCode())) {//已经打卡过
                            return;
                        }
                        // The qualifier is needed because the local request object named clockIn
                        // hides the field here.
                        DriverLocationPresenter.this.clockIn = true;
                    }

                    // An error leaves the flag false, so a later call sends the clock-in again.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Background thread and handler for the periodic retry of failed stop-time updates. Both are
     * created by initBackThread.
     */
    private HandlerThread mCheckMsgThread;
    private Handler mCheckMsgHandler;
    /**
     * Kept so onDestroy can unbind the same connection that bindLocationService registered.
     */
    private ServiceConnection mLocationConnection;

    @Override
    public void initBackThread() {
        // The handler is built on this thread's looper, so mSubCallback and checkErrorRequest run
        // off the main thread. The first check is queued for 60,000 ms later.
        mCheckMsgThread = new HandlerThread("check-message-coming");
        mCheckMsgThread.start();
        mCheckMsgHandler = new Handler(mCheckMsgThread.getLooper(), mSubCallback);
        mCheckMsgHandler.sendEmptyMessageDelayed(1, 60 * 1000);
    }

    /**
     * Resends every stored stop-time update not yet marked as sent, one POST per entry, using the
     * stored object unchanged. Sent entries stay in the list flagged as sent and are skipped on
     * later passes.
     */
    @Override
    public void checkErrorRequest() {
        final CompanyBaseActivity mapActivity = (CompanyBaseActivity) mRootView;
        if (mapActivity == null || mapActivity.isFinishing()) {
            return;
        }
        // Returns when the queue is null or empty, so nothing is sent.
        List<UpdateBusStatusTime> resultList = GalvalixPrefUtils.getDataList(mapActivity, "BusStatusTime");
        if (BaseInterface.tools.isEmpty(resultList)) {
            //为空直接return
            return;
        }
        for (final UpdateBusStatusTime updateBusStatusTimeOld : resultList) {
            //循环遍历集合，执行网络请求
            if (updateBusStatusTimeOld.isSuccess()) {
                //发送成功则跳过
                continue;
            }
            Log.i("", "循环执行网络请求> ");
            GetHttpResultTool tool = new GetHttpResultTool(updateBusStatusTimeOld);
            tool.setTaskListener(mapActivity);
            tool.setReturnType(GetHttpResultTool.returnType.json);
            tool.setResponseClass(BusStatusDetailBean.class);

            tool.setCallback(new GetHttpResultTool.CallBack() {

                @Override
                public void success(Object ts) {
                    Log.i("", "网络成功，循环结束 " + ts);
                    //失败队列中相同的记录标记为发送成功
                    List<UpdateBusStatusTime> resultList = GalvalixPrefUtils.getDataList(mapActivity, "BusStatusTime");
                    if (!BaseInterface.tools.isEmpty(resultList)) {
                        for (UpdateBusStatusTime item : resultList) {
                            // Every queued entry with the same schedule, stop and arrival flag is
                            // marked as sent, whatever its time. The list is re-read from
                            // preferences rather than reused, so entries queued in the meantime
                            // are kept.
                            if (item.getScheduleId() == updateBusStatusTimeOld.getScheduleId() &&
                                    item.getStopId() == updateBusStatusTimeOld.getStopId() &&
                                    item.isArrival() == updateBusStatusTimeOld.isArrival()) {
                                item.setSuccess(true);//是当前的这条数据
                            }
                        }
                    }
                    GalvalixPrefUtils.setDataList(mapActivity, "BusStatusTime", resultList);
                }

                @Override
                public void fail(Object ts) {
                    // A failed resend is only logged. The entry stays unsent and is tried again on
                    // the next pass.
                    Log.i("", "网络请求失败，继续执行循环 " + ts);
                }
            });
            tool.setPost(true);
            tool.execute();
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not running. The connection is stored in
     * mLocationConnection in the same expression so onDestroy can unbind it.
     */
    @Override
    public void bindLocationService() {
        final CompanyBaseActivity activity = (CompanyBaseActivity) mRootView;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent serviceIntent = new Intent(activity, ForegroundLocationService.class);
        activity.bindService(serviceIntent, mLocationConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is cast to the service's own MyBinder to reach the service object,
                // which then receives this presenter's location callback.
                ForegroundLocationService.MyBinder binder = (ForegroundLocationService.MyBinder) service;
                ForegroundLocationService myService = binder.getService();//返回服务对象
                myService.setLocationCallback(new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        // Each fix in a batch is passed to the view in this order: current
                        // location, actual location, then updateLocation. If the view is gone, the
                        // rest of the batch is dropped.
                        for (Location location : locationResult.getLocations()) {
                            if (mRootView == null) {
                                return;
                            }
                            mRootView.initCurLocation(location);
                            mRootView.writeActualLocation(location);
                            mRootView.updateLocation(location);
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Each message runs one pass over the failed-request queue and then re-posts itself 300,000 ms
     * (60 * 5 * 1000) later. That makes a five-minute cycle until the thread quits.
     */
    private Handler.Callback mSubCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            checkErrorRequest();
            mCheckMsgHandler.sendEmptyMessageDelayed(1, 60 * 5 * 1000);
            // Returning false lets the Handler's own handleMessage run as well. The plain Handler
            // built in initBackThread does nothing there.
            return false;
        }
    };

    /**
     * Package-private, so only classes in this package can create the presenter.
     */
    DriverLocationPresenter(DriverLocationContract.View view) {
        super(view);
    }
}
