/*
 * Opens a link in NotificationInterceptActivity, starting it from whichever activity AppManager
 * currently records as being in front and passing the link as the extra "absolute_url".
 */
package com.galvalix.common.intercept;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galvalix.common.activity.NotificationInterceptActivity;
import com.galvalix.common.tools.AppManager;

/**
 * Opens a link the app was handed over the screen in front.
 */
public class URLInterceptManager {
    private static final URLInterceptManager instance = new URLInterceptManager();

    public static URLInterceptManager get() {
        return instance;
    }

    public void handleURL(String url) {
        Activity activity = AppManager.getInstance().getCurrentActivity();
        // A link that arrives while no activity is recorded, or one that is null or empty, is
        // dropped rather than kept for later.
        if (activity != null && !TextUtils.isEmpty(url)) {
            activity.startActivity(new Intent(activity, NotificationInterceptActivity.class).putExtra("absolute_url", url));
        }
    }
}
