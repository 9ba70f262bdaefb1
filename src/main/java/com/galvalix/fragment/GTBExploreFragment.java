package com.galvalix.fragment;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.fragment.BaseWebViewFragment;

public class GTBExploreFragment extends BaseWebViewFragment {

    /**
     * Use this factory method to create a new instance of
     * GTBExploreFragment.
     *
     * @return A new instance of fragment GTBExploreFragment.
     */
    public static GTBExploreFragment newInstance() {
        return new GTBExploreFragment();
    }

    @Override
    protected String getLoadUrl() {
        // The tab loads the main server's base address.
        return ServerManager.getInstance().getBaseServer().getMainServer();
    }

    @Override
    protected String getWebViewTitle() {
        return "";
    }

    @Override
    protected void initData() {
        // The bottom bar is hidden when navigating forward from this page.
        hidesBottomBarWhenForward = true;
        mToolbar.setTextMarquee();
    }

	@Override
	public String getTabTitle() {
		return null;
	}

    @Override
	public boolean needRefreshData() {
		return false;
	}
}
