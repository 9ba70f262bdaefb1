/*
 * Connects a BusDriverAssignInfoAdapter.ViewHolder to the views of one schedule row. The
 * constructor looks up four views by id and stores them in the holder's fields, and unbind later
 * drops those references. The two calls must come in that order, and unbind may run only once per
 * binding.
 */
package com.galvalix.widget.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class BusDriverAssignInfoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BusDriverAssignInfoAdapter.ViewHolder target;

  @UiThread
  public BusDriverAssignInfoAdapter$ViewHolder_ViewBinding(BusDriverAssignInfoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, with the quoted field name in the message, if the row lacks that id or
    // the view has another type, so the layout must hold all four views.
    target.mTvBusRouteName = Utils.findRequiredViewAsType(source, R.id.tv_bus_route_name, "field 'mTvBusRouteName'", TextView.class);
    target.mIvCheck = Utils.findRequiredViewAsType(source, R.id.iv_check, "field 'mIvCheck'", CheckBox.class);
    target.mRlBusRoute = Utils.findRequiredViewAsType(source, R.id.rl_bus_route, "field 'mRlBusRoute'", RelativeLayout.class);
    target.mTvScheduleTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_time, "field 'mTvScheduleTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusDriverAssignInfoAdapter.ViewHolder target = this.target;
    // A null target marks a binding that was already cleared, so a second unbind fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvBusRouteName = null;
    target.mIvCheck = null;
    target.mRlBusRoute = null;
    target.mTvScheduleTime = null;
  }
}
