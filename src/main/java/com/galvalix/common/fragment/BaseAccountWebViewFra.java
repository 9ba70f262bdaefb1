package com.galvalix.common.fragment;

import com.galvalix.common.api.ServerManager;
import com.galvalix.main.R;

/**
 * The account page of the app server, with its shortcuts to the app's own screens.
 */
public class BaseAccountWebViewFra extends BaseWebViewFragment {

    @Override
    protected String getLoadUrl() {
        return ServerManager.getInstance().getBaseServer().getAppServer() + "/app/member/account";
    }

    @Override
    protected String getWebViewTitle() {
        return getString(R.string.account);
    }

    @Override
    protected void initData() {
        useWebTitle = false;
    }
}
