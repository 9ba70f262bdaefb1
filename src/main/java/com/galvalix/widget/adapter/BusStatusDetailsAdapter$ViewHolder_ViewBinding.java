/*
 * Binds each field of the adapter's stop-row holder to its view in an inflated layout, and later
 * releases those views. The constructor looks up every id under the given root, checks the view's
 * type and stores it in the matching holder field. unbind drops the held target and nulls the same
 * fields. The two calls must come in that order, and unbind can run only once, because a second
 * call finds the target already null and throws.
 */
package com.galvalix.widget.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class BusStatusDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; it stays set until unbind, and a null value marks the bindings
   * as cleared.
   */
  private BusStatusDetailsAdapter.ViewHolder target;

  /**
   * Each lookup searches below source for the id and casts the view to the requested class. The
   * quoted field description is used only in the exception thrown when a required view is missing
   * or has another type, so one absent id stops the whole binding.
   */
  public BusStatusDetailsAdapter$ViewHolder_ViewBinding(BusStatusDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in declaration order, so a missing id fails on the first bad field and leaves
    // the later fields unset.
    target.mTvBusStopCity = Utils.findRequiredViewAsType(source, R.id.tv_bus_stop_city, "field 'mTvBusStopCity'", TextView.class);
    target.mTvBusStopName = Utils.findRequiredViewAsType(source, R.id.tv_bus_stop_name, "field 'mTvBusStopName'", TextView.class);
    target.mTvScheduledArrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_scheduled_arrival_time, "field 'mTvScheduledArrivalTime'", TextView.class);
    target.mTvScheduledDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_scheduled_depart_time, "field 'mTvScheduledDepartTime'", TextView.class);
    target.mTvStatusArrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_status_arrival_time, "field 'mTvStatusArrivalTime'", TextView.class);
    target.mTvStatusDepartTime = Utils.findRequiredViewAsType(source, R.id.tv_status_depart_time, "field 'mTvStatusDepartTime'", TextView.class);
    target.mTvBusDate = Utils.findRequiredViewAsType(source, R.id.tv_bus_date, "field 'mTvBusDate'", TextView.class);
    target.mTvThemeDot = Utils.findRequiredViewAsType(source, R.id.tvThemeDot, "field 'mTvThemeDot'", TextView.class);
    target.mTvGreyDot = Utils.findRequiredViewAsType(source, R.id.tvGreyDot, "field 'mTvGreyDot'", TextView.class);
    target.mTvGreyLine = Utils.findRequiredViewAsType(source, R.id.tv_grey_line, "field 'mTvGreyLine'", TextView.class);
    target.mTvThemeLine = Utils.findRequiredViewAsType(source, R.id.tv_theme_line, "field 'mTvThemeLine'", TextView.class);
    // The theme-line container is the only field typed as a FrameLayout.
    target.mFlThemeLine = Utils.findRequiredViewAsType(source, R.id.fl_theme_line, "field 'mFlThemeLine'", FrameLayout.class);
    target.mLlBusStatusLine = Utils.findRequiredViewAsType(source, R.id.ll_bus_status_line, "field 'mLlBusStatusLine'", LinearLayout.class);
    target.mLlTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
    // The two image fields receive icon drawables during binding, so they must be ImageViews in
    // every layout used with this holder.
    target.mIvDeparturePassenger = Utils.findRequiredViewAsType(source, R.id.iv_departure_passenger, "field 'mIvDeparturePassenger'", ImageView.class);
    target.mIvArrivalPassenger = Utils.findRequiredViewAsType(source, R.id.iv_arrival_passenger, "field 'mIvArrivalPassenger'", ImageView.class);
    target.mLlBusStatusCheckIn = Utils.findRequiredViewAsType(source, R.id.ll_bus_status_check_in, "field 'mLlBusStatusCheckIn'", LinearLayout.class);
    // Fields without the m prefix keep their own names in the error text, so a failure names the
    // field exactly as declared.
    target.ll_scan_and_check = Utils.findRequiredViewAsType(source, R.id.ll_scan_and_check, "field 'll_scan_and_check'", LinearLayout.class);
    target.mLlTimeLine = Utils.findRequiredViewAsType(source, R.id.ll_time_line, "field 'mLlTimeLine'", LinearLayout.class);
    target.mLlBoarding = Utils.findRequiredViewAsType(source, R.id.ll_boarding, "field 'mLlBoarding'", LinearLayout.class);
    target.mLlGetOff = Utils.findRequiredViewAsType(source, R.id.ll_get_off, "field 'mLlGetOff'", LinearLayout.class);
    target.mTvPickupPassenger = Utils.findRequiredViewAsType(source, R.id.tv_pickup_passenger, "field 'mTvPickupPassenger'", TextView.class);
    target.mTvDropoffPassenger = Utils.findRequiredViewAsType(source, R.id.tv_dropoff_passenger, "field 'mTvDropoffPassenger'", TextView.class);
    target.mTvCheckinPassenger = Utils.findRequiredViewAsType(source, R.id.tv_checkin_passenger, "field 'mTvCheckinPassenger'", TextView.class);
    target.mTvUncheckedPassenger = Utils.findRequiredViewAsType(source, R.id.tv_unchecked_passenger, "field 'mTvUncheckedPassenger'", TextView.class);
    target.tv_scan_code = Utils.findRequiredViewAsType(source, R.id.tv_scan_code, "field 'tv_scan_code'", TextView.class);
    target.tv_cash_ticket = Utils.findRequiredViewAsType(source, R.id.tv_cash_ticket, "field 'tv_cash_ticket'", TextView.class);
    target.tv_driver_info = Utils.findRequiredViewAsType(source, R.id.tv_driver_info, "field 'tv_driver_info'", TextView.class);
    target.mLlCheckinChecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_checked, "field 'mLlCheckinChecked'", LinearLayout.class);
    target.mLlCheckinUnchecked = Utils.findRequiredViewAsType(source, R.id.ll_checkin_unchecked, "field 'mLlCheckinUnchecked'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local first, so the fields can still be reached after the instance
    // field is cleared.
    BusStatusDetailsAdapter.ViewHolder target = this.target;
    // A repeated unbind is refused rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so any later call to unbind fails at the
    // check above.
    this.target = null;

    // Nulling every view field leaves the holder with no references to the old layout.
    target.mTvBusStopCity = null;
    target.mTvBusStopName = null;
    target.mTvScheduledArrivalTime = null;
    target.mTvScheduledDepartTime = null;
    target.mTvStatusArrivalTime = null;
    target.mTvStatusDepartTime = null;
    target.mTvBusDate = null;
    target.mTvThemeDot = null;
    target.mTvGreyDot = null;
    target.mTvGreyLine = null;
    target.mTvThemeLine = null;
    target.mFlThemeLine = null;
    target.mLlBusStatusLine = null;
    target.mLlTip = null;
    target.mIvDeparturePassenger = null;
    target.mIvArrivalPassenger = null;
    target.mLlBusStatusCheckIn = null;
    target.ll_scan_and_check = null;
    target.mLlTimeLine = null;
    target.mLlBoarding = null;
    target.mLlGetOff = null;
    target.mTvPickupPassenger = null;
    target.mTvDropoffPassenger = null;
    target.mTvCheckinPassenger = null;
    target.mTvUncheckedPassenger = null;
    target.tv_scan_code = null;
    target.tv_cash_ticket = null;
    target.tv_driver_info = null;
    target.mLlCheckinChecked = null;
    target.mLlCheckinUnchecked = null;
  }
}
