/*
 * Binds four views of a BookStepOneActivity (price, discount, return tips and the top tab layout)
 * to its fields, and clears them later. The two-argument constructor looks up each id in a given
 * root and throws if a view is missing or has the wrong type. unbind nulls those fields and the
 * target, and throws if called a second time.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BookStepOneActivity_ViewBinding implements Unbinder {
  private BookStepOneActivity target;

  public BookStepOneActivity_ViewBinding(BookStepOneActivity target) {
    // Uses the window's decor view as the root, so any id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public BookStepOneActivity_ViewBinding(BookStepOneActivity target, View source) {
    this.target = target;

    target.priceTV = Utils.findRequiredViewAsType(source, R.id.step_one_tv_price, "field 'priceTV'", TextView.class);
    target.discountTV = Utils.findRequiredViewAsType(source, R.id.tv_first_purchase_discount, "field 'discountTV'", TextView.class);
    target.returnTips = Utils.findRequiredViewAsType(source, R.id.return_tips, "field 'returnTips'", ImageView.class);
    target.topTabLayout = Utils.findRequiredViewAsType(source, R.id.step_one_ll_dep_arr, "field 'topTabLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BookStepOneActivity target = this.target;
    // Because the target is nulled right after this check, a repeated unbind throws
    // IllegalStateException instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.priceTV = null;
    target.discountTV = null;
    target.returnTips = null;
    target.topTabLayout = null;
  }
}
