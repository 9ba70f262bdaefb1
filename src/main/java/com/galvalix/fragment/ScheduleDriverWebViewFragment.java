/*
 * Web-view tab that loads the driver schedule list page from the app server and titles it "my
 * schedules". It sets the inherited display flags before loading.
 */
package com.galvalix.fragment;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.fragment.BaseWebViewFragment;
import com.galvalix.main.R;

public class ScheduleDriverWebViewFragment extends BaseWebViewFragment {

    public static ScheduleDriverWebViewFragment newInstance() {
        ScheduleDriverWebViewFragment fragment = new ScheduleDriverWebViewFragment();
        return fragment;
    }

    @Override
    protected String getLoadUrl() {
        // The page path is appended to whatever app server the server manager currently reports.
        return ServerManager.getInstance().getBaseServer().getAppServer() +
                "/app/member/bus-tracking/driver-schedule-list";
    }

    @Override
    protected String getWebViewTitle() {
        return getString(R.string.my_schedules);
    }

    @Override
    protected void initData() {
        hidesBottomBarWhenForward = true;
        showsRefreshButtonAtFirst = true;
    }

    @Override
    public String getTabTitle() {
        // No tab title is supplied, and needRefreshData always reports false.
        return null;
    }

    @Override
    public boolean needRefreshData() {
        return false;
    }
}
