/*
 * Loads the search server's hotel results page for the shared HotelForm into a WebView, with the
 * destination as the title. getResultUrl builds that page's address, and subclasses supply
 * jumpToWebViewActivity for the Edit button.
 */
package com.galvalix.common.activity.hotel;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.entry.HotelForm;
import com.galvalix.main.R;

/**
 * The hotels found for the hotel search form, a page of the search server. "Edit" goes back to
 * the search form through jumpToWebViewActivity.
 */
public abstract class BaseHotelSearchResultActivity extends CompanyBaseActivity {

    protected abstract void jumpToWebViewActivity(HotelForm form);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_search_result);
        HotelForm form = HotelForm.getInstance();
        createTitleBar(form.getDestination());
        titleBar.setRightText(getString(R.string.edit_search));
        // The form is fetched again at click time rather than reusing the one read in onCreate.
        titleBar.setOnTitleBarRightClickListener(() -> jumpToWebViewActivity(HotelForm.getInstance()));
        WebView webView = findViewById(R.id.hotel_result_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A WebViewClient keeps followed links inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getResultUrl(form));
    }

    /**
     * The search server's hotel results page for the form.
     */
    public static String getResultUrl(HotelForm form) {
        // Each form value becomes a query parameter that Uri.Builder encodes, so spaces in a
        // destination are escaped; the parameters follow the search server address plus
        // /hotel/search.
        return Uri.parse(ServerManager.getInstance().getBaseServer().getSearchServer() + "/hotel/search").buildUpon()
                .appendQueryParameter("destinationId", form.getDestinationId())
                .appendQueryParameter("destination", form.getDestination())
                .appendQueryParameter("checkIn", form.getCheck_in())
                .appendQueryParameter("checkOut", form.getCheck_out())
                .appendQueryParameter("rooms", form.getRoomInfo()).build().toString();
    }
}
