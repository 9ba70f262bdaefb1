/*
 * Shows one vendor's review summary, which arrives as a Serializable intent extra. onCreate
 * inflates the layout, binds the view fields, reads the extra and then fills the screen in
 * initView. initView loads the vendor image into a box 180dp wide whose height keeps the bitmap's
 * aspect ratio. It puts each string average both on a rating bar (parsed to float) and in a text
 * view (as received). It shows the recommend rate as a percentage with one decimal.
 */
package com.galvalix.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.GetBusVendorReviewsResponse;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.text.DecimalFormat;

public class BusReviewsSummaryActivity extends BaseActivity {
    /**
     * Intent extra key under which callers must put a
     * GetBusVendorReviewsResponse.ReviewsSummaryBean; onCreate reads it back with
     * getSerializableExtra.
     */
    public static final String SUMMARY_INFO = "summary";

    @BindView(R.id.title_bar)
    BaseTitleBar mTopBar;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_review_total)
    TextView tvReviewTotal;
    @BindView(R.id.ll_ratingbar)
    LinearLayout llRatingbar;
    @BindView(R.id.rating_bar_overall)
    SimpleRatingBar ratingBarOverall;
    @BindView(R.id.tv_overall)
    TextView tvOverall;
    @BindView(R.id.rating_bar_clean)
    SimpleRatingBar ratingBarClean;
    @BindView(R.id.tv_clean)
    TextView tvClean;
    @BindView(R.id.rating_bar_punctuality)
    SimpleRatingBar ratingBarPunctuality;
    @BindView(R.id.tv_punctuality)
    TextView tvPunctuality;
    @BindView(R.id.rating_bar_service)
    SimpleRatingBar ratingBarService;
    @BindView(R.id.tv_service)
    TextView tvService;
    @BindView(R.id.rating_bar_comfort)
    SimpleRatingBar ratingBarComfort;
    @BindView(R.id.tv_comfort)
    TextView tvComfort;
    @BindView(R.id.tv_yes)
    TextView tvYes;
    /**
     * Set once in onCreate and read by every getter call in initView, so the extra must be present
     * before the screen is shown.
     */
    private GetBusVendorReviewsResponse.ReviewsSummaryBean summary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_reviews_summary);
        // Binding must come after setContentView, which supplies the views, and before initView,
        // whose setters need non-null fields.
        ButterKnife.bind(this);
        summary = (GetBusVendorReviewsResponse.ReviewsSummaryBean) getIntent().getSerializableExtra(SUMMARY_INFO);
        initView();


    }

    private void initView() {
        mTopBar.setTitleText("Summary");

        // Loads at SIZE_ORIGINAL so the callback receives the full bitmap dimensions needed for
        // the aspect-ratio calculation below.
        Glide.with(this)
                .load(summary.getImage_url()).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                int bitmapWidth = resource.getWidth();
                int bitmapHeight = resource.getHeight();
                // Multiplies before dividing so integer division loses less: if dip2px gives 540
                // for 180dp, a 1000x500 bitmap yields 540*500/1000 = 270 px high.
                int destHeight = CompanyUtils.dip2px(BusReviewsSummaryActivity.this, 180) * bitmapHeight / bitmapWidth;
                ViewGroup.LayoutParams layoutParams = ivPic.getLayoutParams();
                // The existing layout params object is edited in place; width and height are both
                // set before the bitmap is assigned.
                layoutParams.height = destHeight;
                layoutParams.width = CompanyUtils.dip2px(BusReviewsSummaryActivity.this, 180);
                ivPic.setImageBitmap(resource);
            }
        });

        tvDescription.setText(summary.getReviews_description());
        tvReviewTotal.setText(summary.getReviews_num());

        // Each average is a string: Float.parseFloat turns it into the bar's rating, and the next
        // line shows the raw text; a non-numeric value throws NumberFormatException and a null
        // throws NullPointerException.
        ratingBarOverall.setRating(Float.parseFloat(summary.getAvg_overall()));
        tvOverall.setText(summary.getAvg_overall());

        ratingBarClean.setRating(Float.parseFloat(summary.getAvg_cleanliness()));
        tvClean.setText(summary.getAvg_cleanliness());

        ratingBarPunctuality.setRating(Float.parseFloat(summary.getAvg_punctuality()));
        tvPunctuality.setText(summary.getAvg_punctuality());

        ratingBarService.setRating(Float.parseFloat(summary.getAvg_service()));
        tvService.setText(summary.getAvg_service());

        ratingBarComfort.setRating(Float.parseFloat(summary.getAvg_comfort()));
        tvComfort.setText(summary.getAvg_comfort());

        // Pattern "##0.0" keeps at least one integer digit and exactly one fraction digit, e.g.
        // recommend rate "0.875" becomes 87.5, shown as "87.5%", and "0.5" becomes "50.0%".
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");
        String recommend_rate = decimalFormat.format(Float.parseFloat(summary.getRecommend_rate()) * 100);
        tvYes.setText(recommend_rate + "%");
    }
}
