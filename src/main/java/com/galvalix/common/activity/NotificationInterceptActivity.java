/*
 * Opens a full-screen WebView built in code and loads the URL from the "absolute_url" extra, with
 * the WebView's default settings and no title bar set up.
 */
package com.galvalix.common.activity;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page a notice links to (extra "absolute_url").
 */
public class NotificationInterceptActivity extends CompanyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("absolute_url"));
    }
}
