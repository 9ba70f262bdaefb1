package com.galvalix.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that is handed none.
 */
public class CustomApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
