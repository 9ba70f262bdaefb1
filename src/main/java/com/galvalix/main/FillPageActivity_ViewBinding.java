/*
 * Finds the content frame, the top bar's left image and the title text by id in a view tree,
 * checks their types and stores them on the activity. unbind nulls all three.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding of FillPageActivity's @BindView fields, found by ButterKnife.bind(this).
 */
public class FillPageActivity_ViewBinding implements Unbinder {
  private FillPageActivity target;

  public FillPageActivity_ViewBinding(FillPageActivity target) {
    // Searches the window's decor view, so the layout must be set before this is called.
    this(target, target.getWindow().getDecorView());
  }

  public FillPageActivity_ViewBinding(FillPageActivity target, View source) {
    this.target = target;

    target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);
    target.mIbTopbarLeft = Utils.findRequiredViewAsType(source, R.id.ib_topbar_left, "field 'mIbTopbarLeft'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FillPageActivity target = this.target;
    // target is cleared before the fields are, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlContent = null;
    target.mIbTopbarLeft = null;
    target.mTvTitle = null;
  }
}
