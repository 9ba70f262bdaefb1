/*
 * Every screen shares one lazily built ProgressDialog: asynTaskBeforeSend shows it, and
 * asynTaskComplete, onTaskSucceed and onTaskFail dismiss it. onTaskSucceed turns a reply into
 * success or an error dialog. EventBus registration is optional, and the subscriptions and
 * presenter are released in onDestroy. onCreate also relaunches the app from its launcher intent
 * when NeedRestartInfo asks for it.
 */
package com.galvalix.common.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.entry.NeedRestartInfo;
import com.galvalix.common.interfaces.DisposableHandler;
import com.galvalix.common.mvp.IPresenter;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.universal.common.util.BaseInterface;
import com.universal.common.util.TaskListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * The base of every screen: the loading dialog around requests, the answer to a task's reply,
 * the title bar, EventBus registration and the subscriptions closed with the screen.
 */
public class CompanyBaseActivity<P extends IPresenter> extends AppCompatActivity implements TaskListener, BaseInterface, DisposableHandler {
    protected P mPresenter;
    protected android.app.Activity mContext;
    protected BaseTitleBar titleBar;
    private ProgressDialog loadingDialog;
    protected RxPermissions mRxPermissions;
    /**
     * Fed by addDisposable and disposed once in onDestroy. RxJava's CompositeDisposable disposes
     * anything added after that at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        changeSoftInputMode();
        // A restart clears the task and starts the launcher activity afresh. finish does not stop
        // this method, so the subclass's onCreate still runs afterwards.
        if (needCheckRestart() && NeedRestartInfo.getInstance().isNeedRestart()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
        // onDestroy checks useEventBus again, so an override must return the same value both
        // times.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        disposables.dispose();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        // Dismisses a dialog that is still showing, so a closing screen does not leave its dialog
        // window behind.
        asynTaskComplete();
        super.onDestroy();
    }

    protected void changeSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void createTitleBar(String title) {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleText(title);
    }

    public void asynTaskBeforeSend() {
        asynTaskBeforeSend(true);
    }

    public void asynTaskBeforeSend(boolean cancelable) {
        // Android refuses to show a dialog for a finishing or destroyed activity, so the call does
        // nothing then.
        if (!isActivityRunning()) {
            return;
        }
        // One dialog is reused for every request; only its cancelable flag changes from call to
        // call.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(getString(R.string.loading));
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    /**
     * Shows the loading dialog and starts the task, whose reply comes back to this screen.
     */
    public void asynTaskBeforeSend(BaseAsyncTask task) {
        asynTaskBeforeSend();
        // Uses the no-argument execute; the tasks take their inputs from fields set in their
        // constructors.
        task.execute();
    }

    public void asynTaskComplete() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading() {
        asynTaskBeforeSend();
    }

    public void hideLoading() {
        asynTaskComplete();
    }

    public void killMyself() {
        finish();
    }

    /**
     * True when results[0] is a reply without an error; an error is shown to the user.
     */
    @Override
    public boolean onTaskSucceed(int code, String... results) {
        asynTaskComplete();
        // A null array, an empty array, or results[0] of "" each count as failure and show no
        // dialog.
        if (results == null || results.length == 0 || TextUtils.isEmpty(results[0])) {
            return false;
        }
        // hasError gets the caller's code with the reply. Any non-empty text it returns is shown
        // as the message and means failure.
        String error = CompanyUtils.hasError(code, results[0], this);
        if (!TextUtils.isEmpty(error)) {
            if (isActivityRunning()) {
                new AlertDialog.Builder(this).setMessage(error).setPositiveButton(android.R.string.ok, null).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onTaskFail(String... results) {
        asynTaskComplete();
        // A failed task always leads to CompanyUtils.connectServer, whatever the results hold.
        connectServer();
    }

    public void connectServer() {
        CompanyUtils.connectServer(this);
    }

    public boolean isActivityRunning() {
        // Checked before showing dialogs; isDestroyed needs API level 17 or later.
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void addDisposable(Disposable d) {
        disposables.add(d);
    }

    public void backButtonAction(View v) {
        finish();
    }

    public boolean useEventBus() {
        return false;
    }

    /**
     * Asks this screen's user for runtime permissions.
     */
    public RxPermissions getRxPermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }

    /**
     * A screen returns false here to skip the restart check in onCreate.
     */
    public boolean needCheckRestart() {
        return true;
    }

    public static String getResourcesStringByResId(Context ctx, String resName) {
        // Looks the string up by name at run time. A name with no such resource gives id 0, and
        // getString then throws Resources.NotFoundException.
        return ctx.getString(ctx.getResources().getIdentifier(resName, "string", ctx.getPackageName()));
    }
}
