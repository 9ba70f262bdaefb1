/*
 * Process-wide registry of open activities plus the one marked as being in front. Nothing here
 * sets that mark on its own: callers must call setCurrentActivity. The mark keeps its value until
 * it is replaced, even after removeActivity drops that activity from the list.
 */
package com.galvalix.common.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities and the one in front.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();
    private Activity currentActivity;

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
