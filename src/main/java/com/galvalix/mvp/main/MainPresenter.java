/*
 * Presenter for the main screen: it starts an app-version check, hands notification registration
 * to NotificationRegisterManager, and resends bus-status updates queued in preferences under the
 * "BusStatusTime" key. The resend path first drops entries already marked successful and saves the
 * shorter list. It then sends each remaining entry as its own request. Each success callback
 * reloads the stored list and flags the matching entries, so a later checkBusDriverErrorRequest
 * call removes them. That stored list is the only state shared between calls and callbacks.
 */
package com.galvalix.mvp.main;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.CheckVersionAsyncTask;
import com.galvalix.common.mvp.BasePresenter;
import com.galvalix.common.tools.NotificationRegisterManager;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.tools.GalvalixPrefUtils;
import com.galvalix.webservice.UpdateBusStatusTime;
import com.universal.common.util.BaseInterface;

import java.util.Iterator;
import java.util.List;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    /**
     * Package-private, so only code in this package can create the presenter; the view goes
     * straight to the base class.
     */
    MainPresenter(MainContract.View view) {
        super(view);
    }

    @Override
    public void checkUpdate(Context context, Handler mHandler) {
        // The version and package name start empty, so any lookup failure ends in the emptiness
        // check below instead of an exception.
        String version = "";
        String packageName = "";
        try {
            PackageManager manager = context.getPackageManager();
            packageName = context.getPackageName();
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            // versionName can be null; TextUtils.isEmpty treats null and "" alike, so in both
            // cases no check runs.
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(version)) {
            // The store listing URL is built from the package name and given to the task along
            // with the current version and the caller's handler, so any reply from the task goes
            // through that handler.
            String downloadURL = "https://play.google.com/store/apps/details?id=" + packageName;
            new CheckVersionAsyncTask(version, downloadURL, mHandler).execute();
        }
    }

    @Override
    public void checkAndRegisterNotification(Activity activity) {
        new NotificationRegisterManager().checkAndRegisterNotification(activity);
    }

    @Override
    public void checkBusDriverErrorRequest() {
        // The view must be a CompanyBaseActivity, or this cast throws ClassCastException; a
        // finishing activity makes the whole call do nothing.
        final CompanyBaseActivity activity = (CompanyBaseActivity) mRootView;
        if (activity != null && !activity.isFinishing()) {
            List<UpdateBusStatusTime> dataList = GalvalixPrefUtils.getDataList(activity, "BusStatusTime");
            if (!tools.isEmpty(dataList)) {
                Iterator<UpdateBusStatusTime> iterator = dataList.iterator();
                while (iterator.hasNext()) {
                    UpdateBusStatusTime updatetime = iterator.next();
                    // Removing entries that are already successful before saving keeps the stored
                    // queue down to pending updates before any new request starts.
                    if (updatetime.isSuccess()) iterator.remove();
                }
                GalvalixPrefUtils.setDataList(activity, "BusStatusTime", dataList);
                // Retry every pending status update that has not succeeded yet
                if (!tools.isEmpty(dataList))
                    for (final UpdateBusStatusTime updateBusStatusTimeOld : dataList) {
                        if (updateBusStatusTimeOld.isSuccess()) return;
                        Log.i("", "循环执行网络请求> ");
                        // Each pending entry becomes its own request. All of them start in this
                        // loop without waiting, so their callbacks can arrive in any order.
                        GetHttpResultTool tool = new GetHttpResultTool(updateBusStatusTimeOld);
                        tool.setTaskListener(activity);
                        tool.setReturnType(GetHttpResultTool.returnType.json);
                        tool.setResponseClass(BusStatusDetailBean.class);
                        tool.setCallback(new GetHttpResultTool.CallBack() {
                            @Override
                            public void success(Object result) {
                                Log.i("", "网络成功，循环结束 " + result);
                                // The list is read again from preferences instead of reusing the
                                // captured one, because the stored copy is what later calls read.
                                List<UpdateBusStatusTime> dataList = GalvalixPrefUtils.getDataList(activity, "BusStatusTime");
                                if (!BaseInterface.tools.isEmpty(dataList))
                                    for (UpdateBusStatusTime item : dataList) {
                                        // An entry is identified by its schedule id, stop id and
                                        // arrival flag together; every matching entry is flagged,
                                        // and it is removed on the next call.
                                        if (item.getScheduleId() == updateBusStatusTimeOld.getScheduleId() && item.getStopId() == updateBusStatusTimeOld.getStopId()
                                                && item.isArrival() == updateBusStatusTimeOld.isArrival()) {
                                            item.setSuccess(true);
                                        }
                                    }
                                GalvalixPrefUtils.setDataList(activity, "BusStatusTime", dataList);
                            }

                            @Override
                            public void fail(Object error) {
                                // A failed request leaves its entry unflagged, so the entry stays
                                // stored and is sent again on the next call.
                                Log.i("", "网络请求失败，继续执行循环 " + error);
                            }
                        });
                        // Every resend is sent as a POST that expects JSON parsed into
                        // BusStatusDetailBean.
                        tool.setPost(true);
                        tool.execute();
                    }
            }
        }
    }
}
