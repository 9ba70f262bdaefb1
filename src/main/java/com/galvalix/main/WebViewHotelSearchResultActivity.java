/*
 * Opens hotel search results in a web page by starting FillPageActivity with the form's
 * destination and check-in and check-out dates.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;

import com.galvalix.common.activity.hotel.BaseHotelSearchResultActivity;
import com.galvalix.common.entry.HotelForm;

public class WebViewHotelSearchResultActivity extends BaseHotelSearchResultActivity {

    @Override
    protected void jumpToWebViewActivity(HotelForm form) {
        String cityName = form.getDestination();

        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        bundle.putString("check_in", form.getCheck_in());
        bundle.putString("check_out", form.getCheck_out());
        // isWebView flags web mode, pageId passes the find_hotels string resource id itself, and
        // title holds that resource's text.
        bundle.putBoolean("isWebView", true);
        bundle.putString("title", getString(R.string.find_hotels));
        bundle.putInt("pageId", R.string.find_hotels);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(WebViewHotelSearchResultActivity.this, FillPageActivity.class);
        startActivity(intent);
    }
}
