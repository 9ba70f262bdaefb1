/*
 * Reviews from every loaded page build up in one list, which the adapter holds by reference. Each
 * valid response appends its reviews and updates the page number, the summary, the empty text and
 * the "More" button. A failed or unreadable response changes none of these.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.entry.GetBusVendorReviewsResponse;
import com.galvalix.webservice.GetBusVendorReviews;
import com.galvalix.widget.adapter.BusVendorReviewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A bus company's reviews (extra "vendorId"), read page by page with GetBusVendorReviews. The
 * title bar's "Summary" opens BusReviewsSummaryActivity with the page's summary; "More reviews"
 * reads the next page while the summary counts more reviews than are shown.
 */
public class BusVendorReviewsActivity extends BaseActivity {
    public static final String VENDOR_ID = "vendorId";
    /**
     * Only ever appended to, so notifyDataSetChanged is enough to show new rows below the old
     * ones.
     */
    private final List<GetBusVendorReviewsResponse.review> reviews = new ArrayList<>();
    private BusVendorReviewsAdapter adapter;
    private GetBusVendorReviewsResponse.ReviewsSummaryBean summary;
    private TextView empty;
    private Button more;
    /**
     * Last page that loaded successfully, 0 before the first. "More" asks for pageNo + 1, so a
     * page that failed is requested again on the next tap.
     */
    private int pageNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_vendor_reviews);
        createTitleBar(getString(R.string.reviews));
        // The summary is null until a page succeeds; the right-hand text that invites the tap is
        // set only after that.
        titleBar.setOnTitleBarRightClickListener(() -> startActivity(new Intent(this, BusReviewsSummaryActivity.class)
                .putExtra(BusReviewsSummaryActivity.SUMMARY_INFO, summary)));
        RecyclerView list = findViewById(R.id.reviews_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusVendorReviewsAdapter(R.layout.item_bus_vendor_reviews, reviews);
        list.setAdapter(adapter);
        empty = findViewById(R.id.reviews_empty);
        more = findViewById(R.id.reviews_more);
        more.setOnClickListener(v -> loadPage(pageNo + 1));
        loadPage(1);
    }

    private void loadPage(final int page) {
        GetBusVendorReviews request;
        try {
            // If the request cannot be built, nothing is sent and nothing changes.
            request = new GetBusVendorReviews(getIntent().getStringExtra(VENDOR_ID), page);
        } catch (Exception e) {
            return;
        }
        GetHttpResultTool tool = new GetHttpResultTool(request);
        tool.setTaskListener(this);
        tool.setReturnType(GetHttpResultTool.returnType.text);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                GetBusVendorReviewsResponse response = HotelUtils.toBean((String) result, GetBusVendorReviewsResponse.class);
                // A response without a summary is rejected as a whole, because the button logic
                // below needs the total count.
                if (response == null || response.getReviews_summary() == null) {
                    ToastUtil.showShortToast(getString(R.string.error_msg));
                    return;
                }
                // The page number advances only here, after a valid response.
                pageNo = page;
                summary = response.getReviews_summary();
                titleBar.setRightText(getString(R.string.reviews_summary));
                if (response.getReviews() != null) {
                    reviews.addAll(response.getReviews());
                }
                adapter.notifyDataSetChanged();
                empty.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                // For example, a total of 25 with 20 loaded shows the button, and 25 loaded hides
                // it. reviews_num must be integer text, or Integer.parseInt throws.
                more.setVisibility(reviews.size() < Integer.parseInt(summary.getReviews_num()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void fail(Object result) {
                // Failures are passed to the base activity's connectServer, and the page number
                // stays as it was.
                connectServer();
            }
        });
        tool.execute();
    }
}
