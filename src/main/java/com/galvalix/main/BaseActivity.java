package com.galvalix.main;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.mvp.IPresenter;

/**
 * The base of the app's own screens.
 */
public class BaseActivity<P extends IPresenter> extends CompanyBaseActivity<P> {
}
