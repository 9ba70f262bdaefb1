/*
 * Looks up the ChooseStopDialog's annotated views by id in a source view, assigns them to its
 * fields, and nulls them again on unbind. Each lookup fails with an error naming the field if the
 * id is missing or the view is of another type.
 */
package com.galvalix.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class ChooseStopDialog_ViewBinding implements Unbinder {
  private ChooseStopDialog target;

  public ChooseStopDialog_ViewBinding(ChooseStopDialog target) {
    // Uses the outer dialog's own window decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseStopDialog_ViewBinding(ChooseStopDialog target, View source) {
    this.target = target;

    target.mIvRightFork = Utils.findRequiredViewAsType(source, R.id.iv_right_fork, "field 'mIvRightFork'", ImageView.class);
    target.mTvNextBusStop = Utils.findRequiredViewAsType(source, R.id.tv_next_bus_stop, "field 'mTvNextBusStop'", TextView.class);
    target.mTvChooseThisStop = Utils.findRequiredViewAsType(source, R.id.tv_choose_this_stop, "field 'mTvChooseThisStop'", TextView.class);
    target.mTvChooseOtherStop = Utils.findRequiredViewAsType(source, R.id.tv_choose_other_stop, "field 'mTvChooseOtherStop'", TextView.class);
    target.mTvPassengerDropOff = Utils.findRequiredViewAsType(source, R.id.tv_passenger_drop_off, "field 'mTvPassengerDropOff'", TextView.class);
    target.mTvPassengerPickUp = Utils.findRequiredViewAsType(source, R.id.tv_passenger_pick_up, "field 'mTvPassengerPickUp'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseStopDialog target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvRightFork = null;
    target.mTvNextBusStop = null;
    target.mTvChooseThisStop = null;
    target.mTvChooseOtherStop = null;
    target.mTvPassengerDropOff = null;
    target.mTvPassengerPickUp = null;
  }
}
