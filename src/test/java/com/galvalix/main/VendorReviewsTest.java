/*
 * Robolectric tests of a bus company's reviews screen against the stub server. They cover paged
 * loading, the per-review grade popup, the summary screen it starts, and the error for an unknown
 * company id. Each test opens the screen through open, which keeps the controller. close then runs
 * the lifecycle through destroy so no screen outlives its test.
 */
package com.galvalix.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvalix.ServerTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J57: a bus company's reviews, as the schedule's reviews block opens them, and their summary.
 */
public class VendorReviewsTest extends ServerTestCase {
    private ActivityController<BusVendorReviewsActivity> controller;
    private ActivityController<BusReviewsSummaryActivity> summaryController;

    /**
     * Only the paging test builds the summary screen, hence the null check. controller is always
     * set, because both tests call open first.
     */
    @After
    public void close() {
        if (summaryController != null) {
            summaryController.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
    }

    private BusVendorReviewsActivity open(String vendorId) {
        controller = Robolectric.buildActivity(BusVendorReviewsActivity.class,
                new Intent(app, BusVendorReviewsActivity.class).putExtra(BusVendorReviewsActivity.VENDOR_ID, vendorId)).setup();
        return controller.get();
    }

    /**
     * Idling runs the posted adapter updates. The list is then measured and laid out at 480 by
     * 20000 pixels so every row gets a view holder. It is redone on each lookup because loading a
     * page adds rows.
     */
    private static RecyclerView laidOut(BusVendorReviewsActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.reviews_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        return list;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void reviewsPageByPageAndTheSummary() {
        BusVendorReviewsActivity reviews = open("21");
        // The first page holds five reviews, and a second page brings the count to seven.
        await(() -> laidOut(reviews).getAdapter().getItemCount() == 5);
        View first = laidOut(reviews).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Posted by: Riley P. on 2025-03-02 at New York => Boston", text(first, R.id.tv_posyby));
        assertEquals(View.GONE, laidOut(reviews).findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.ll_content).getVisibility());
        first.findViewById(R.id.iv_exclamation).performClick();
        // The popup is not found through the screen. It is read from the application's shadow as
        // the latest popup window shown.
        PopupWindow popup = shadowOf((Application) app).getLatestPopupWindow();
        RecyclerView grades = popup.getContentView().findViewById(R.id.rv_driver);
        // The grades list inside the popup needs its own measure and layout before its view
        // holders exist.
        grades.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grades.layout(0, 0, 480, 2000);
        assertEquals(4, grades.getAdapter().getItemCount());
        assertEquals("Punctuality", text(grades.findViewHolderForAdapterPosition(1).itemView, R.id.tv_key));

        reviews.findViewById(R.id.reviews_more).performClick();
        await(() -> laidOut(reviews).getAdapter().getItemCount() == 7);
        // After the second page the more button is hidden. Seven is also the total that the
        // summary reports.
        assertEquals(View.GONE, reviews.findViewById(R.id.reviews_more).getVisibility());

        reviews.findViewById(R.id.title_bar_right_text).performClick();
        // The summary is built from the intent that the title-bar action started, so it receives
        // exactly the extras the reviews screen passed.
        summaryController = Robolectric.buildActivity(BusReviewsSummaryActivity.class, shadowOf(reviews).getNextStartedActivity()).setup();
        View summary = summaryController.get().getWindow().getDecorView();
        assertEquals("Galva Coach is rated 4.0 out of 5 by its riders.", text(summary, R.id.tv_description));
        assertEquals("7", text(summary, R.id.tv_review_total));
        assertEquals("3.9", text(summary, R.id.tv_punctuality));
        assertEquals("4.1", text(summary, R.id.tv_service));
        assertEquals("85.7%", text(summary, R.id.tv_yes));
        ImageView picture = summary.findViewById(R.id.iv_pic);
        // The picture arrives asynchronously, so the test waits until the ImageView has a
        // drawable.
        await(() -> picture.getDrawable() != null);
    }

    @Test
    public void anUnknownCompanyGivesTheErrorMessage() {
        // Company 99 is unknown to the store. The screen shows the generic error toast and keeps
        // the summary link in the title bar hidden.
        BusVendorReviewsActivity reviews = open("99");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(reviews.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reviews.findViewById(R.id.title_bar_right_text).getVisibility());
    }
}
