/*
 * Binds the views of the schedule list fragment's layout into that fragment's fields and later
 * releases them. The constructor looks up each view by id under the given root and stores it on
 * the target, and unbind clears the same fields. Construct it once per inflated view, then call
 * unbind exactly once when that view is torn down.
 */
package com.galvalix.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;

public class MyScheduleListFra_ViewBinding implements Unbinder {
  private MyScheduleListFra target;

  /**
   * Each lookup is required, so a missing id or a view of a different class makes this constructor
   * throw and leaves the fragment partly bound. The quoted field names only feed that error
   * message.
   */
  public MyScheduleListFra_ViewBinding(MyScheduleListFra target, View source) {
    this.target = target;

    target.mIbCheckAngleLeft = Utils.findRequiredViewAsType(source, R.id.ib_check_angle_left, "field 'mIbCheckAngleLeft'", ImageButton.class);
    target.mSchedulesDate = Utils.findRequiredViewAsType(source, R.id.schedules_date, "field 'mSchedulesDate'", TextView.class);
    target.mIbCheckAngleRight = Utils.findRequiredViewAsType(source, R.id.ib_check_angle_right, "field 'mIbCheckAngleRight'", ImageButton.class);
    target.mLlTiemSelector = Utils.findRequiredViewAsType(source, R.id.ll_tiem_selector, "field 'mLlTiemSelector'", LinearLayout.class);
    target.mRvScheduleDriverInfo = Utils.findRequiredViewAsType(source, R.id.rv_schedule_driver_info, "field 'mRvScheduleDriverInfo'", RecyclerView.class);
    target.mTvMyscheduleCheckIn = Utils.findRequiredViewAsType(source, R.id.tv_myschedule_checkIn, "field 'mTvMyscheduleCheckIn'", TextView.class);
    target.mTvMyscheduleSeeDetail = Utils.findRequiredViewAsType(source, R.id.tv_myschedule_seeDetail, "field 'mTvMyscheduleSeeDetail'", TextView.class);
    target.mTvNoschedule = Utils.findRequiredViewAsType(source, R.id.tv_noschedule, "field 'mTvNoschedule'", TextView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.fragment_my_schedule_top_bar, "field 'topBar'", BaseTitleBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_my_schedule_linear, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied locally and the stored reference is cleared before the fields are
    // reset, so a second unbind hits the null check and throws instead of running twice.
    MyScheduleListFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the fragment from holding on to views from a destroyed
    // layout. The list must match the constructor's list so that nothing bound is left behind.
    target.mIbCheckAngleLeft = null;
    target.mSchedulesDate = null;
    target.mIbCheckAngleRight = null;
    target.mLlTiemSelector = null;
    target.mRvScheduleDriverInfo = null;
    target.mTvMyscheduleCheckIn = null;
    target.mTvMyscheduleSeeDetail = null;
    target.mTvNoschedule = null;
    target.topBar = null;
    target.linearLayout = null;
  }
}
