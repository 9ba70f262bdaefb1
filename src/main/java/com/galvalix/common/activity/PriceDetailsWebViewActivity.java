/*
 * Renders the HTML string from the "Check_Price" extra in the layout's WebView under a price
 * details title; with a null base URL the HTML is loaded as UTF-8 text that has no page address of
 * its own.
 */
package com.galvalix.common.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvalix.main.R;

/**
 * The price details of an order: the HTML of the extra "Check_Price" (CheckPrice.getPriceDetailView()).
 */
public class PriceDetailsWebViewActivity extends CompanyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_details);
        createTitleBar(getString(R.string.price_details_title));
        WebView webView = findViewById(R.id.price_details_wv);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("Check_Price"), "text/html", "utf-8", null);
    }
}
