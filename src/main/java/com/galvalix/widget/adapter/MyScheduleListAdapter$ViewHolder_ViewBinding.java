/*
 * Binds the four fields of a MyScheduleListAdapter.ViewHolder to views from its row layout through
 * Butter Knife, where each lookup fails if the id is missing or the view has another type, and
 * unbind clears them again.
 */
package com.galvalix.widget.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class MyScheduleListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyScheduleListAdapter.ViewHolder target;

  public MyScheduleListAdapter$ViewHolder_ViewBinding(MyScheduleListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTvBusRouteName = Utils.findRequiredViewAsType(source, R.id.tv_bus_route_name, "field 'mTvBusRouteName'", TextView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", CheckBox.class);
    target.mRlBusRoute = Utils.findRequiredViewAsType(source, R.id.rl_bus_route, "field 'mRlBusRoute'", RelativeLayout.class);
    target.mTvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'mTvScheduleTime'", TextView.class);
  }

  @Override
  public void unbind() {
    MyScheduleListAdapter.ViewHolder target = this.target;
    // A second unbind throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBusRouteName = null;
    target.mIvCheck = null;
    target.mRlBusRoute = null;
    target.mTvScheduleTime = null;
  }
}
