/*
 * Binds the check-in label, title bar and root layout of MyScheduleFra by id, and nulls them on
 * unbind. A missing id makes the constructor throw. A second unbind() throws because the target
 * reference is cleared first.
 */
package com.galvalix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;

public class MyScheduleFra_ViewBinding implements Unbinder {
  private MyScheduleFra target;

  public MyScheduleFra_ViewBinding(MyScheduleFra target, View source) {
    this.target = target;

    target.mTvMyScheduleCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_myschedule_checkIn, "field 'mTvMyScheduleCheckIn'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.fragment_my_schedule_top_bar, "field 'topBar'", BaseTitleBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_my_schedule_linear, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyScheduleFra target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMyScheduleCheckIn = null;
    target.topBar = null;
    target.linearLayout = null;
  }
}
