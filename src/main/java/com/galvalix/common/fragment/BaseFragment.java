/*
 * Base fragment that hands loading, task replies and failures on to its host activity, and ties
 * EventBus registration and Rx subscriptions to the fragment's life. The host is kept between
 * onAttach and onDetach. Every call forwarded to it checks for null first, so a fragment that is
 * detached or has some other host quietly does nothing. Subclasses opt into EventBus by overriding
 * useEventBus().
 */
package com.galvalix.common.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.TaskListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * The base of the app's fragments: the host's loading dialog, task replies, EventBus registration
 * and the subscriptions closed with the fragment.
 */
public abstract class BaseFragment extends Fragment implements TaskListener, BaseInterface {
    protected CompanyBaseActivity mActivity;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other kind of host leaves mActivity null, which turns the forwarding methods into
        // no-ops.
        mActivity = context instanceof CompanyBaseActivity ? (CompanyBaseActivity) context : null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy asks the same method, so an override has to give the same answer at both
        // times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Disposes every subscription added through addDisposable; once disposed, a
        // CompositeDisposable disposes anything added later at once.
        disposables.dispose();
        super.onDestroy();
    }

    public boolean useEventBus() {
        return false;
    }

    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    public void asynTaskBeforeSend() {
        if (mActivity != null) {
            mActivity.asynTaskBeforeSend();
        }
    }

    /**
     * Shows the host's loading state first and only then starts the task.
     */
    public void asynTaskBeforeSend(BaseAsyncTask task) {
        asynTaskBeforeSend();
        task.execute();
    }

    public void asynTaskComplete() {
        if (mActivity != null) {
            mActivity.asynTaskComplete();
        }
    }

    @Override
    public boolean onTaskSucceed(int taskId, String... results) {
        // Gives false when there is no host, as though no one had handled the reply.
        return mActivity != null && mActivity.onTaskSucceed(taskId, results);
    }

    @Override
    public void onTaskFail(String... results) {
        if (mActivity != null) {
            mActivity.onTaskFail(results);
        }
    }

    /**
     * The title of the tab that shows this fragment, or null for the main screen's own.
     */
    public String getTabTitle() {
        return null;
    }

    /**
     * Defaults to false; subclasses override it.
     */
    public boolean needRefreshData() {
        return false;
    }
}
