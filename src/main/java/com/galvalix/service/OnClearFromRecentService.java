package com.galvalix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.galvalix.common.utils.MatomoManager;
import com.galvalix.main.GalvaLixApplication;

/**
 * Runs while the driver map reports a trip. When the driver swipes the app away from the recent
 * tasks, the interrupted trip (the application's report information) is reported and the service
 * ends.
 */
public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        MatomoManager.get().uploadErrorByService("OnClearFromRecentService::taskRemoved " + ((GalvaLixApplication) getApplication()).getReportInformation());
        stopSelf();
    }
}
