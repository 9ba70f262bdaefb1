/*
 * Shows a web page under a title bar, keeps the back and refresh buttons and the main screen's
 * bottom bar in step with the page history, and bridges the page's scripts to the app. Subclasses
 * give the URL and title and set the behaviour flags in initData(), which runs before the bar is
 * set up. Login cookies are synced before every load, and login and logout events reload the page.
 * Script calls are parsed in postMessage() and passed to handleBridge() on the main thread.
 */
package com.galvalix.common.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.entry.event.LogoutEvent;
import com.galvalix.common.tools.WebViewSyncManger;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A web page with its own title bar. Pages talk to the app through the JavaScript object
 * GalvaLixApp: postMessage(what, data) reaches handleBridge with data as an Integer, a JSONObject
 * or a String.
 */
public abstract class BaseWebViewFragment extends BaseFragment {
    protected BaseTitleBar mToolbar;
    protected WebView mWebView;
    /**
     * When set, and the page is a tab, the main screen's bottom bar is hidden while the page has
     * back history.
     */
    protected boolean hidesBottomBarWhenForward;
    /**
     * When set, the bar gets a refresh button, which is visible only while the page has no back
     * history.
     */
    protected boolean showsRefreshButtonAtFirst;
    /**
     * When set, a login event does not reload the page.
     */
    protected boolean handleLoginInside;
    /**
     * When true, each finished page's own title replaces the fixed one.
     */
    protected boolean useWebTitle = true;
    /**
     * JavascriptInterface calls arrive on a WebView background thread, so messages are handed to
     * the main looper before handleBridge() touches views.
     */
    private final Handler bridgeHandler = new Handler(Looper.getMainLooper(), msg -> {
        handleBridge(msg);
        return true;
    });

    protected abstract String getLoadUrl();

    protected abstract String getWebViewTitle();

    protected abstract void initData();

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_web_view, container, false);
        mToolbar = view.findViewById(R.id.web_view_title_bar);
        mWebView = view.findViewById(R.id.web_view);
        // Runs before any flag is read, so a subclass must set its flags in initData().
        initData();
        mToolbar.setTitleText(getWebViewTitle());
        // The back button is hidden on a tab page until it has history.
        mToolbar.setLeftViewVisibility(!inTab());
        if (showsRefreshButtonAtFirst) {
            mToolbar.setRightText(getString(R.string.refresh));
        }
        mToolbar.setTitleBarOnClickListener(new BaseTitleBar.OnTitleBarClickListener() {
            @Override
            public void leftClick() {
                // Goes back in the page history first; a tab page with no history stays put rather
                // than finishing the main screen.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else if (!inTab()) {
                    getActivity().finish();
                }
            }

            @Override
            public void rightClick() {
                mWebView.reload();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Exposes this fragment to the page's scripts under the name GalvaLixApp; only methods
        // marked @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(this, "GalvaLixApp");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs at every page start, not only the first, so each page the view goes to gets
                // the script.
                String script = getInjectedJavaScriptBeforeContentLoaded();
                if (script != null) {
                    view.evaluateJavascript(script, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Back history exists only after the page has moved on from the first one.
                boolean forward = view.canGoBack();
                if (useWebTitle && view.getTitle() != null) {
                    mToolbar.setTitleText(view.getTitle());
                }
                // A page that is not a tab keeps the back button always, as it also closes the
                // activity.
                mToolbar.setLeftViewVisibility(forward || !inTab());
                mToolbar.setRightViewVisibility(showsRefreshButtonAtFirst && !forward);
                if (hidesBottomBarWhenForward && inTab()) {
                    getActivity().findViewById(R.id.main_tab_bar).setVisibility(forward ? View.GONE : View.VISIBLE);
                }
            }
        });
        // Cookies are synced before the first load, so the first request already carries the login
        // session.
        WebViewSyncManger.syncCookies(getContext(), BaseLoginInfo.getInstance());
        mWebView.loadUrl(getLoadUrl());
        return view;
    }

    /**
     * True when the page is a tab of the main screen, whose bottom bar it may hide.
     */
    private boolean inTab() {
        // Tells a tab page apart by the main_tab_bar view in its host; false when detached.
        return getActivity() != null && getActivity().findViewById(R.id.main_tab_bar) != null;
    }

    /**
     * Called by the page's script.
     */
    @JavascriptInterface
    public void postMessage(int what, String data) {
        // Tried in this order: "42" becomes the Integer 42, "{\"a\":1}" a JSONObject, and anything
        // else, such as "[1]" or "hello", stays a String.
        Object payload = data;
        try {
            payload = Integer.valueOf(data);
        } catch (NumberFormatException notNumber) {
            try {
                payload = new JSONObject(data);
            } catch (Exception notJson) {
                // plain text
            }
        }
        // Hands the payload to the main thread instead of calling handleBridge() on the script's
        // thread.
        bridgeHandler.obtainMessage(what, payload).sendToTarget();
    }

    /**
     * A message from the page. Subclasses handle the codes they know.
     */
    public void handleBridge(Message msg) {
    }

    /**
     * Script run before the page's own content, or null for none.
     */
    public String getInjectedJavaScriptBeforeContentLoaded() {
        return null;
    }

    protected void evaluateJavascript(String script) {
        // WebView needs this call on the main thread, and the view must already have been created.
        mWebView.evaluateJavascript(script, null);
    }

    @Override
    public boolean useEventBus() {
        // Turned on here so that the login and logout subscribers below get events.
        return true;
    }

    /**
     * After a login the page is loaded again with the new session, unless it logs in by itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // The null check covers events that arrive before onCreateView has run.
        if (!handleLoginInside && mWebView != null) {
            WebViewSyncManger.syncCookies(getContext(), BaseLoginInfo.getInstance());
            mWebView.loadUrl(getLoadUrl());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Unlike login, this reloads even when handleLoginInside is set.
        if (mWebView != null) {
            WebViewSyncManger.syncCookies(getContext(), BaseLoginInfo.getInstance());
            mWebView.loadUrl(getLoadUrl());
        }
    }
}
