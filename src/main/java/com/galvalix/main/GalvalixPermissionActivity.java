/*
 * Base activity that asks for one runtime permission on its first start and reports the result to
 * a listener. Subclasses pick the permission by a type string, supply the listener and say whether
 * to ask on start, through three abstract getters read in onCreate. onStart then calls
 * startPermissionCallBack() once, which routes the type to a PermissionUtil request through
 * RxPermissions. isGranted() checks the current state without asking. AskForPermission() shows a
 * dialog whose buttons only report the user's choice to the listener.
 */
package com.galvalix.main;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.mvp.IPresenter;
import com.galvalix.common.utils.PermissionUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.universal.common.util.PermissionListener;

public abstract class GalvalixPermissionActivity<P extends IPresenter> extends BaseActivity<P> {
    public static final int PERMISSION_START_ACTIVITY_REQUEST = 10086;
    /**
     * Type names matched by the switches below are Phone, Calendar, Camera, BackgroundLocation and
     * Location; any other value requests nothing.
     */
    protected String mPermissionType = "";
    protected PermissionListener listener;
    protected boolean isPermissionok = false; // 是否获取到权限
    /**
     * Cleared on the first onStart, so coming back to the activity, as after a visit to settings,
     * does not ask again; a recreated instance reads it afresh from the subclass and may ask once
     * more.
     */
    protected boolean firstCreatePermission = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The abstract getters run after super.onCreate, so subclass implementations can rely on
        // base-class setup; the RxPermissions instance is built here, before onStart needs it.
        firstCreatePermission = getfirstCreatePermission();
        mRxPermissions = new RxPermissions(this);
        mPermissionType = getPermissionType();
        listener = getPermissionCallBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (firstCreatePermission) {
            firstCreatePermission = false;
            startPermissionCallBack();
        }
    }

    // 启动权限回调函数
    protected void startPermissionCallBack() {
        // A null type would throw NullPointerException in this string switch, so
        // getPermissionType() must not return null.
        switch (mPermissionType) {
            case "Phone":
                PermissionUtil.callPhone(new PermissionUtil.RequestPermission() {
                    // Each callback reads the listener field when the result arrives, so a
                    // listener set later through setPermissionListener gets the result; with no
                    // listener the result is dropped.
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (listener != null) listener.onRequestPermissionSuccess();
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        if (listener != null) listener.onRequestPermissionFailure();
                    }
                }, mRxPermissions);

                break;

            case "Calendar":
                PermissionUtil.readCalendars(new PermissionUtil.RequestPermission() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (listener != null) listener.onRequestPermissionSuccess();
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        if (listener != null) listener.onRequestPermissionFailure();
                    }
                }, mRxPermissions);
                break;

            case "Camera":
                PermissionUtil.launchCamera(new PermissionUtil.RequestPermission() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (listener != null) listener.onRequestPermissionSuccess();
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        if (listener != null) listener.onRequestPermissionFailure();
                    }
                }, mRxPermissions);
                break;
            case "BackgroundLocation":
                PermissionUtil.getBackgroundLocation(new PermissionUtil.RequestPermission() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (listener != null) listener.onRequestPermissionSuccess();
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        if (listener != null) listener.onRequestPermissionFailure();
                    }
                }, mRxPermissions);
                break;
            case "Location":
                PermissionUtil.getlocation(new PermissionUtil.RequestPermission() {
                    @Override
                    public void onRequestPermissionSuccess() {
                        if (listener != null) listener.onRequestPermissionSuccess();
                    }

                    @Override
                    public void onRequestPermissionFailure() {
                        if (listener != null) listener.onRequestPermissionFailure();
                    }
                }, mRxPermissions);
                break;
            default:

                break;

        }
    }

    /**
     * Replaces the listener from getPermissionCallBack(); results of a request already started
     * then go to this one.
     */
    protected void setPermissionListener(PermissionListener listener) {
        this.listener = listener;
    }

    // 提示用户到设置中开启权限
    protected void AskForPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Info");
        builder.setMessage("Galvalix needs permission to use your " + mPermissionType + ",you can change this in app's settings");
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (listener != null)
                    listener.onPermissionClikCancel();
            }

        });
        builder.setPositiveButton("SETTING", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) listener.onPermissionClikSetting();
            }
        });
        // The user can't dismiss it with back or an outside tap, only through one of the two
        // buttons.
        builder.setCancelable(false);
        if(!builder.create().isShowing())
            builder.create().show();
    }

    /**
     * Returns false for any type not listed, BackgroundLocation included, and for Location it
     * checks only coarse location.
     */
    protected boolean isGranted() {
        boolean granted = false;
        switch (mPermissionType) {
            case "Phone":
                granted = mRxPermissions.isGranted("android.permission.CALL_PHONE");
                break;
            case "Calendar":
                granted = mRxPermissions.isGranted("android.permission.READ_CALENDAR");
                break;
            case "Camera":
                granted = mRxPermissions.isGranted("android.permission.CAMERA");
                break;
            case "Location":
                granted = mRxPermissions.isGranted("android.permission.ACCESS_COARSE_LOCATION");
                break;
        }
        return granted;
    }

    protected abstract String getPermissionType();

    protected abstract PermissionListener getPermissionCallBack();

    protected abstract boolean getfirstCreatePermission();

}
