/*
 * Shows an order summary or receipt that arrives as an HTML string in the launching intent,
 * loading it into a web view under a title chosen from the product type extra.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;

import com.universal.common.widget.CustomWebView;

public class OrderSummeryActivity extends BaseActivity {

    private String orderSummary;

    public static final String ORDERSUMMARY = "ORDER_SUMMARY";

    public static final String PRODUCT_TYPE = "PRODUCT_TYPE";

    private String productType ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ordersummery);

        Intent intent = getIntent();
        orderSummary = intent.getStringExtra(ORDERSUMMARY);
        productType = intent.getStringExtra(PRODUCT_TYPE);
        // Only the exact product type "membership_product" gets the receipt title; a missing extra
        // (null) or any other value gets the order summary title.
        String title = "membership_product".equals(productType) ? getString(R.string.view_receipt) : getString(R.string.view_order_summary);
        createTitleBar(title);
        getData();

    }

    private void getData() {
        CustomWebView webView =findViewById(R.id.webView);
        // With an empty or missing summary, nothing is loaded and the web view stays blank.
        if(!tools.isEmpty(orderSummary))
            webView.loadDataWithBaseURL("",orderSummary, "text/html", "utf-8", "");
    }
}
