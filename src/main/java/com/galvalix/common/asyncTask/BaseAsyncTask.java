package com.galvalix.common.asyncTask;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.TaskListener;

/**
 * A web-service task. Its reply goes to taskListener, or else to baseActivity: onTaskFail when no
 * reply came, onTaskSucceed otherwise.
 */
public abstract class BaseAsyncTask extends AsyncTask<Integer, Void, String> implements BaseInterface {
    protected CompanyBaseActivity baseActivity;
    protected TaskListener taskListener;

    public BaseAsyncTask() {
    }

    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR, 1);
    }

    /**
     * True when the request brought no reply at all; a reply that reports an error is not a
     * failure here.
     */
    public static boolean baseIsTaskFailure(String result) {
        return TextUtils.isEmpty(result);
    }

    private TaskListener listener() {
        return taskListener != null ? taskListener : baseActivity;
    }

    protected void commonPostExeCute(String result, int flag, String... results) {
        if (baseIsTaskFailure(result)) {
            if (listener() != null) {
                listener().onTaskFail(results);
            }
        } else {
            onTaskSucceed(flag, results);
        }
    }

    protected boolean onTaskSucceed(int flag, String... result) {
        return listener() != null && listener().onTaskSucceed(flag, result);
    }
}
