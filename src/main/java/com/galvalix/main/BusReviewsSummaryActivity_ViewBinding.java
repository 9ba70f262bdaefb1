/*
 * Binds the summary screen's view fields for ButterKnife. It finds each required view by id in a
 * source view and assigns it to the matching field of the activity. unbind later nulls those
 * fields and the held activity reference.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class BusReviewsSummaryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which marks the bindings as cleared.
   */
  private BusReviewsSummaryActivity target;

  public BusReviewsSummaryActivity_ViewBinding(BusReviewsSummaryActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BusReviewsSummaryActivity_ViewBinding(BusReviewsSummaryActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field description goes into that error message.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTopBar'", BaseTitleBar.class);
    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tvDescription'", TextView.class);
    target.tvReviewTotal = Utils.findRequiredViewAsType(source, R.id.tv_review_total, "field 'tvReviewTotal'", TextView.class);
    // llRatingbar is bound here, but the activity code only sets the individual rating bars and
    // text views inside it.
    target.llRatingbar = Utils.findRequiredViewAsType(source, R.id.ll_ratingbar, "field 'llRatingbar'", LinearLayout.class);
    target.ratingBarOverall = Utils.findRequiredViewAsType(source, R.id.rating_bar_overall, "field 'ratingBarOverall'", SimpleRatingBar.class);
    target.tvOverall = Utils.findRequiredViewAsType(source, R.id.tv_overall, "field 'tvOverall'", TextView.class);
    target.ratingBarClean = Utils.findRequiredViewAsType(source, R.id.rating_bar_clean, "field 'ratingBarClean'", SimpleRatingBar.class);
    target.tvClean = Utils.findRequiredViewAsType(source, R.id.tv_clean, "field 'tvClean'", TextView.class);
    target.ratingBarPunctuality = Utils.findRequiredViewAsType(source, R.id.rating_bar_punctuality, "field 'ratingBarPunctuality'", SimpleRatingBar.class);
    target.tvPunctuality = Utils.findRequiredViewAsType(source, R.id.tv_punctuality, "field 'tvPunctuality'", TextView.class);
    target.ratingBarService = Utils.findRequiredViewAsType(source, R.id.rating_bar_service, "field 'ratingBarService'", SimpleRatingBar.class);
    target.tvService = Utils.findRequiredViewAsType(source, R.id.tv_service, "field 'tvService'", TextView.class);
    target.ratingBarComfort = Utils.findRequiredViewAsType(source, R.id.rating_bar_comfort, "field 'ratingBarComfort'", SimpleRatingBar.class);
    target.tvComfort = Utils.findRequiredViewAsType(source, R.id.tv_comfort, "field 'tvComfort'", TextView.class);
    target.tvYes = Utils.findRequiredViewAsType(source, R.id.tv_yes, "field 'tvYes'", TextView.class);
  }

  @Override
  public void unbind() {
    BusReviewsSummaryActivity target = this.target;
    // A second unbind call fails here rather than silently nulling an already-cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the reference first lets the activity be collected even though this binding object
    // may outlive it.
    this.target = null;

    target.mTopBar = null;
    target.ivPic = null;
    target.tvDescription = null;
    target.tvReviewTotal = null;
    target.llRatingbar = null;
    target.ratingBarOverall = null;
    target.tvOverall = null;
    target.ratingBarClean = null;
    target.tvClean = null;
    target.ratingBarPunctuality = null;
    target.tvPunctuality = null;
    target.ratingBarService = null;
    target.tvService = null;
    target.ratingBarComfort = null;
    target.tvComfort = null;
    target.tvYes = null;
  }
}
