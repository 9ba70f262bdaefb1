/*
 * Binds eleven views of the booking screen's layout to fields of a MyBookingFra, and clears those
 * fields again when asked. The constructor looks each view up by id under the source view with
 * Utils.findRequiredViewAsType, which throws if a view is absent. unbind() drops the stored target
 * first, so a second call throws instead of running twice.
 */
package com.galvalix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;
import com.galvalix.widget.SegmentedGroup;

public class MyBookingFra_ViewBinding implements Unbinder {
  private MyBookingFra target;

  /**
   * Every field is filled before construction returns, so the fragment can use all eleven views
   * right after this runs. A layout missing any of these ids makes construction fail.
   */
  public MyBookingFra_ViewBinding(MyBookingFra target, View source) {
    this.target = target;

    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_my_booking_linear, "field 'linearLayout'", LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.fragment_my_booking_top_bar, "field 'topBar'", BaseTitleBar.class);
    target.upcomingLL = Utils.findRequiredViewAsType(source, R.id.mybooking_ll_upcoming, "field 'upcomingLL'", LinearLayout.class);
    target.pastLL = Utils.findRequiredViewAsType(source, R.id.mybooking_ll_past, "field 'pastLL'", LinearLayout.class);
    target.pastListLL = Utils.findRequiredViewAsType(source, R.id.mybooking_ll_past_list, "field 'pastListLL'", LinearLayout.class);
    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.mybooking_sg_segment, "field 'segmentedGroup'", SegmentedGroup.class);
    target.loginAlertLL = Utils.findRequiredViewAsType(source, R.id.fl_login, "field 'loginAlertLL'", LinearLayout.class);
    target.suitcaseIV = Utils.findRequiredViewAsType(source, R.id.suitcase, "field 'suitcaseIV'", ImageView.class);
    target.downArrawIV = Utils.findRequiredViewAsType(source, R.id.tab_my_booking_down_iv, "field 'downArrawIV'", ImageView.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.tv_login, "field 'loginBtn'", Button.class);
    target.sortSpinner = Utils.findRequiredViewAsType(source, R.id.last_days_spinner, "field 'sortSpinner'", Spinner.class);
  }

  @Override
  public void unbind() {
    MyBookingFra target = this.target;
    // A null target means unbind() already ran; the exception makes repeat calls visible rather
    // than silent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the fragment is not held by this binder after
    // unbinding.
    this.target = null;

    target.linearLayout = null;
    target.topBar = null;
    target.upcomingLL = null;
    target.pastLL = null;
    target.pastListLL = null;
    target.segmentedGroup = null;
    target.loginAlertLL = null;
    target.suitcaseIV = null;
    target.downArrawIV = null;
    target.loginBtn = null;
    target.sortSpinner = null;
  }
}
