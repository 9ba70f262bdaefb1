/*
 * Connects the booking details screen to its layout: the constructor finds each required view by
 * id, stores it in the matching field of the activity and wires the grab button to onClick, and
 * unbind clears all of that again. One binding serves one activity; unbind releases the activity
 * and the click listener and may run only once.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CharterOrdersBookingDetails_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, which marks the binding as cleared.
   */
  private CharterOrdersBookingDetails target;

  /**
   * Grab button kept apart so unbind can detach its click listener.
   */
  private View btnGrabClickView;

  /**
   * Binds against the window's decor view, so every id is looked up in the whole content the
   * activity has set.
   */
  public CharterOrdersBookingDetails_ViewBinding(CharterOrdersBookingDetails target) {
    this(target, target.getWindow().getDecorView());
  }

  public CharterOrdersBookingDetails_ViewBinding(final CharterOrdersBookingDetails target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is absent or the view has another class, naming the field in
    // the message, so a layout lacking one of these views fails here instead of later.
    target.mTvDetailsOrderID = Utils.findRequiredViewAsType(source, R.id.tv_details_orderID, "field 'mTvDetailsOrderID'", TextView.class);
    target.mTvDetailsStatus = Utils.findRequiredViewAsType(source, R.id.tv_details_status, "field 'mTvDetailsStatus'", TextView.class);
    target.mTvDetailsBookingTime = Utils.findRequiredViewAsType(source, R.id.tv_details_bookingTime, "field 'mTvDetailsBookingTime'", TextView.class);
    target.mTvDetailsTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_details_totalPrice, "field 'mTvDetailsTotalPrice'", TextView.class);
    target.mTvDetailsVehicleName = Utils.findRequiredViewAsType(source, R.id.tv_details_vehicleName, "field 'mTvDetailsVehicleName'", TextView.class);
    target.mTvDetailsPassengers = Utils.findRequiredViewAsType(source, R.id.tv_details_passengers, "field 'mTvDetailsPassengers'", TextView.class);
    target.mTvDetailsSuitcases = Utils.findRequiredViewAsType(source, R.id.tv_details_suitcases, "field 'mTvDetailsSuitcases'", TextView.class);
    target.mTvDetailsAmenitities = Utils.findRequiredViewAsType(source, R.id.tv_details_amenitities, "field 'mTvDetailsAmenitities'", TextView.class);
    target.mTvNumberPassengers = Utils.findRequiredViewAsType(source, R.id.tv_number_passengers, "field 'mTvNumberPassengers'", TextView.class);
    target.mTvPickUpTime = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_time, "field 'mTvPickUpTime'", TextView.class);
    target.mTvDropOffTime = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_time, "field 'mTvDropOffTime'", TextView.class);
    target.mTvPickUpCity = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_city, "field 'mTvPickUpCity'", TextView.class);
    target.mTvDropOffCity = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_city, "field 'mTvDropOffCity'", TextView.class);
    target.mTvPickUpAddress = Utils.findRequiredViewAsType(source, R.id.tv_pick_up_address, "field 'mTvPickUpAddress'", TextView.class);
    target.mTvDropOffAddress = Utils.findRequiredViewAsType(source, R.id.tv_drop_off_address, "field 'mTvDropOffAddress'", TextView.class);
    target.mTvFirstName = Utils.findRequiredViewAsType(source, R.id.tv_first_name, "field 'mTvFirstName'", TextView.class);
    target.mTvLastName = Utils.findRequiredViewAsType(source, R.id.tv_last_name, "field 'mTvLastName'", TextView.class);
    target.mTvEmailAddress = Utils.findRequiredViewAsType(source, R.id.tv_email_address, "field 'mTvEmailAddress'", TextView.class);
    target.mTvPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_phone_number, "field 'mTvPhoneNumber'", TextView.class);
    target.mTvSpecialRequests = Utils.findRequiredViewAsType(source, R.id.tv_special_requests, "field 'mTvSpecialRequests'", TextView.class);
    target.mLlSpecialRequests = Utils.findRequiredViewAsType(source, R.id.ll_specialRequests, "field 'mLlSpecialRequests'", LinearLayout.class);
    target.mIvIconAir = Utils.findRequiredViewAsType(source, R.id.iv_icon_air, "field 'mIvIconAir'", ImageView.class);
    target.mIvIconChair = Utils.findRequiredViewAsType(source, R.id.iv_icon_chair, "field 'mIvIconChair'", ImageView.class);
    target.mIvIconPlug = Utils.findRequiredViewAsType(source, R.id.iv_icon_plug, "field 'mIvIconPlug'", ImageView.class);
    target.mIvIconToilet = Utils.findRequiredViewAsType(source, R.id.iv_icon_toilet, "field 'mIvIconToilet'", ImageView.class);
    target.mIvIconTv = Utils.findRequiredViewAsType(source, R.id.iv_icon_tv, "field 'mIvIconTv'", ImageView.class);
    target.mIvIconWifi = Utils.findRequiredViewAsType(source, R.id.iv_icon_wifi, "field 'mIvIconWifi'", ImageView.class);
    // The button is found as a plain View and cast afterwards so the same reference can carry the
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_grab, "field 'mBtnGrab' and method 'onClick'");
    target.mBtnGrab = Utils.castView(view, R.id.btn_grab, "field 'mBtnGrab'", Button.class);
    btnGrabClickView = view;
    // The debouncing listener drops clicks that arrive again before the main thread has processed
    // the first, so a quick double tap calls onClick once and sends one grab request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick();
      }
    });
    target.mImgVehicleLogo = Utils.findRequiredViewAsType(source, R.id.img_vehicle_logo, "field 'mImgVehicleLogo'", ImageView.class);
    target.mLlDayRoute = Utils.findRequiredViewAsType(source, R.id.ll_day_route, "field 'mLlDayRoute'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind throw instead of clearing the fields
    // twice.
    CharterOrdersBookingDetails target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views after unbinding.
    target.mTvDetailsOrderID = null;
    target.mTvDetailsStatus = null;
    target.mTvDetailsBookingTime = null;
    target.mTvDetailsTotalPrice = null;
    target.mTvDetailsVehicleName = null;
    target.mTvDetailsPassengers = null;
    target.mTvDetailsSuitcases = null;
    target.mTvDetailsAmenitities = null;
    target.mTvNumberPassengers = null;
    target.mTvPickUpTime = null;
    target.mTvDropOffTime = null;
    target.mTvPickUpCity = null;
    target.mTvDropOffCity = null;
    target.mTvPickUpAddress = null;
    target.mTvDropOffAddress = null;
    target.mTvFirstName = null;
    target.mTvLastName = null;
    target.mTvEmailAddress = null;
    target.mTvPhoneNumber = null;
    target.mTvSpecialRequests = null;
    target.mLlSpecialRequests = null;
    target.mIvIconAir = null;
    target.mIvIconChair = null;
    target.mIvIconPlug = null;
    target.mIvIconToilet = null;
    target.mIvIconTv = null;
    target.mIvIconWifi = null;
    target.mBtnGrab = null;
    target.mImgVehicleLogo = null;
    target.mLlDayRoute = null;

    // Removing the listener stops the button from calling back into the activity once bindings are
    // cleared.
    btnGrabClickView.setOnClickListener(null);
    btnGrabClickView = null;
  }
}
