package com.galvalix.main;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.mvp.IPresenter;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * The base of the app's own screens.
 */
public class BaseActivity<P extends IPresenter> extends CompanyBaseActivity<P> {
    protected RxPermissions mRxPermissions;

    public RxPermissions getRxPermissions() {
        if (mRxPermissions == null) {
            mRxPermissions = new RxPermissions(this);
        }
        return mRxPermissions;
    }
}
