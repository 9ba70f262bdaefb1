/*
 * ButterKnife binding for ManageBookingReportAcitivty. The constructors find the required title
 * bar in the given root view, which defaults to the window's decor view, and assign it to the
 * activity. unbind clears the field and throws IllegalStateException on a second call.
 */
package com.galvalix.main;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;

public class ManageBookingReportAcitivty_ViewBinding implements Unbinder {
  private ManageBookingReportAcitivty target;

  public ManageBookingReportAcitivty_ViewBinding(ManageBookingReportAcitivty target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManageBookingReportAcitivty_ViewBinding(ManageBookingReportAcitivty target,
      View source) {
    this.target = target;

    target.mChooseStopTopBar = Utils.findRequiredViewAsType(source, R.id.choose_stop_top_bar, "field 'mChooseStopTopBar'", BaseTitleBar.class);
  }

  @Override
  public void unbind() {
    ManageBookingReportAcitivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChooseStopTopBar = null;
  }
}
