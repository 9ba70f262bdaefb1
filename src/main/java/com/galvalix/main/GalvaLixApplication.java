/*
 * Names the app for CompanyConfig at startup and keeps AppManager's activity list and current
 * activity in step with the lifecycle. Activities are added on create, removed on destroy, and
 * become current on resume. It also holds one report text string for other code to set and read.
 */
package com.galvalix.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.tools.AppManager;
import com.galvalix.common.utils.CustomApplication;

import io.reactivex.disposables.Disposable;

public class GalvaLixApplication extends CustomApplication {
    private String reportInformation;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate before any activity exists, so CompanyConfig checks made by screens see
        // this name.
        CompanyConfig.APPNAME = "galvalix";
        CompanyConfig.isChinaTown();
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private Disposable subscribe;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                AppManager.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // A newly shown activity resumes before the previous one stops, so this check
                // keeps the old activity's stop from clearing the new current one.
                if (AppManager.getInstance().getCurrentActivity() == activity) {
                    AppManager.getInstance().setCurrentActivity(null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().removeActivity(activity);
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void setReportInformation(String reportInformation) {
        this.reportInformation = reportInformation;
    }

    public String getReportInformation() {
        return reportInformation;
    }
}
