package com.galvalix.common.tools;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

/**
 * Registers this device for the server's notices when the user allows notifications.
 */
public class NotificationRegisterManager {

    public void checkAndRegisterNotification(Activity activity) {
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            LoginManager.registerApp(activity);
        }
    }
}
