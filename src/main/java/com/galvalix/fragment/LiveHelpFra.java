/*
 * Shows a live-help chat page in a web-view fragment with the toolbar hidden. The page is picked
 * by whichever company config is active. Before the page content loads, a script adds CSS that
 * hides '.header>.fa' elements. On logout, it removes an 'opened' entry from the page's
 * sessionStorage and then passes the event to the base class.
 */
package com.galvalix.fragment;

import android.view.View;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.event.LogoutEvent;
import com.galvalix.common.fragment.BaseWebViewFragment;
import com.galvalix.main.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveHelpFra extends BaseWebViewFragment {

    public static LiveHelpFra newInstance() {

        return new LiveHelpFra();
    }

    @Override
    protected void initData() {
        // Set before the base class loads the page. useWebTitle is false, so the fixed title from
        // getWebViewTitle is used instead of the page's title.
        handleLoginInside = true;
        useWebTitle = false;
        mToolbar.setVisibility(View.GONE);
    }

    @Override
    protected String getWebViewTitle() {
        return getString(R.string.live_help);
    }

    @Override
    protected String getLoadUrl() {
        // GalvaLix builds the URL from the configured app server. CoachRun uses a fixed page. Any
        // other company gets about:blank.
        if (CompanyConfig.isGalvaLix()) {
            return ServerManager.getInstance().getBaseServer().getAppServer() + "/chat/live-busline.html";
        } else if(CompanyConfig.isCoachRun()) {
            return "https://www.tourline.example/chat/live-tourline.html";
        }

        return "about:blank";
    }

    @Override
    public String getInjectedJavaScriptBeforeContentLoaded() {
        return "var style = document.createElement('style');\n" +
                "style.setAttribute('style', 'text/css');\n" +
                "style.innerHTML = '.header>.fa{display:none;}';\n" +
                "document.head.appendChild(style);";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onLogoutEvent(LogoutEvent logoutEvent) {

        // This runs inside the current page before super handles the logout, so the chat page
        // loses its 'opened' flag while it is still loaded.
        String script = "window.sessionStorage.removeItem('opened');";

        evaluateJavascript(script);

        super.onLogoutEvent(logoutEvent);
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
