/*
 * Binds the views of DriverLocationMapActivity's layout into its fields with Butter Knife and
 * clears them again. One constructor searches the window's decor view; the other searches any
 * given root view. unbind may be called at most once, since it releases the activity and nulls
 * every bound field.
 */
package com.galvalix.mvp.driverLocation;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.main.R;

public class DriverLocationMapActivity_ViewBinding implements Unbinder {
  /**
   * Held only between binding and unbind; null marks the bindings as cleared.
   */
  private DriverLocationMapActivity target;

  public DriverLocationMapActivity_ViewBinding(DriverLocationMapActivity target) {
    // Searches the whole window's view tree, so this constructor only finds the views once the
    // activity's content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  public DriverLocationMapActivity_ViewBinding(DriverLocationMapActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given class. A missing view, or
    // one of another type, raises an exception whose message names the field, so a layout change
    // that drops or retypes one of these ids fails here at bind time.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTopBar'", BaseTitleBar.class);
    target.mTextView12 = Utils.findRequiredViewAsType(source, R.id.textView12, "field 'mTextView12'", TextView.class);
    target.mTvBusStopCity = Utils.findRequiredViewAsType(source, R.id.tv_bus_stop_city, "field 'mTvBusStopCity'", TextView.class);
    target.mTvBusStopName = Utils.findRequiredViewAsType(source, R.id.tv_bus_stop_name, "field 'mTvBusStopName'", TextView.class);
    target.mTvScheduledArrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_scheduled_arrival_time, "field 'mTvScheduledArrivalTime'", TextView.class);
    target.mTvScheduledDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_scheduled_depart_time, "field 'mTvScheduledDepartTime'", TextView.class);
    target.mIvDeparturePassenger = Utils.findRequiredViewAsType(source, R.id.iv_departure_passenger, "field 'mIvDeparturePassenger'", ImageView.class);
    target.mIvArrivalPassenger = Utils.findRequiredViewAsType(source, R.id.iv_arrival_passenger, "field 'mIvArrivalPassenger'", ImageView.class);
    target.mTvPickupPassenger = Utils.findRequiredViewAsType(source, R.id.tv_pickup_passenger, "field 'mTvPickupPassenger'", TextView.class);
    // The class argument, not the field name, sets the expected type: mRbCheckinChecked and
    // mRbCheckinUnchecked are bound as TextView, and mBtnLocation and mBtnRefresh as ImageView.
    target.mRbCheckinChecked = Utils.findRequiredViewAsType(source, R.id.rb_checkin_checked, "field 'mRbCheckinChecked'", TextView.class);
    target.mRbCheckinUnchecked = Utils.findRequiredViewAsType(source, R.id.rb_checkin_unchecked, "field 'mRbCheckinUnchecked'", TextView.class);
    target.mTvDropoffPassenger = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_passenger, "field 'mTvDropoffPassenger'", TextView.class);
    target.mLlBoarding = Utils.findRequiredViewAsType(source, R.id.ll_boarding, "field 'mLlBoarding'", LinearLayout.class);
    target.mLlCheckinChecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_checked, "field 'mLlCheckinChecked'", LinearLayout.class);
    target.mLlCheckinUnchecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_unchecked, "field 'mLlCheckinUnchecked'", LinearLayout.class);
    target.mLlGetOff = Utils.findRequiredViewAsType(source, R.id.ll_get_off, "field 'mLlGetOff'", LinearLayout.class);
    target.mBtnLocation = Utils.findRequiredViewAsType(source, R.id.btn_location, "field 'mBtnLocation'", ImageView.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'mBtnRefresh'", ImageView.class);
    target.mBtnLog = Utils.findRequiredViewAsType(source, R.id.btn_log, "field 'mBtnLog'", Button.class);
    target.mLlLog = Utils.findRequiredViewAsType(source, R.id.ll_log, "field 'mLlLog'", LinearLayout.class);
    target.mSvLog = Utils.findRequiredViewAsType(source, R.id.sv_log, "field 'mSvLog'", ScrollView.class);
    target.mTextViewLan = Utils.findRequiredViewAsType(source, R.id.textView_lan, "field 'mTextViewLan'", TextView.class);
    target.mTextViewLgn = Utils.findRequiredViewAsType(source, R.id.textView_lgn, "field 'mTextViewLgn'", TextView.class);
    target.mBtnGeofence = Utils.findRequiredViewAsType(source, R.id.btn_geofence, "field 'mBtnGeofence'", Button.class);
  }

  @Override
  public void unbind() {
    DriverLocationMapActivity target = this.target;
    // A second call throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, and each field is then nulled, so neither
    // this binding nor these fields still reference the views after unbinding.
    this.target = null;

    target.mTopBar = null;
    target.mTextView12 = null;
    target.mTvBusStopCity = null;
    target.mTvBusStopName = null;
    target.mTvScheduledArrivalTime = null;
    target.mTvScheduledDepartTime = null;
    target.mIvDeparturePassenger = null;
    target.mIvArrivalPassenger = null;
    target.mTvPickupPassenger = null;
    target.mRbCheckinChecked = null;
    target.mRbCheckinUnchecked = null;
    target.mTvDropoffPassenger = null;
    target.mLlBoarding = null;
    target.mLlCheckinChecked = null;
    target.mLlCheckinUnchecked = null;
    target.mLlGetOff = null;
    target.mBtnLocation = null;
    target.mBtnRefresh = null;
    target.mBtnLog = null;
    target.mLlLog = null;
    target.mSvLog = null;
    target.mTextViewLan = null;
    target.mTextViewLgn = null;
    target.mBtnGeofence = null;
  }
}
