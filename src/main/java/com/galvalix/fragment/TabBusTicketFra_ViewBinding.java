/*
 * Connects the widgets of an inflated bus-ticket layout to the fields of a TabBusTicketFra, and
 * later disconnects them. The constructor looks up each view by its resource id inside the given
 * root and assigns it, cast to the field's type. unbind sets every one of those fields back to
 * null and drops the target, so a second call throws. The constructor must run before the fragment
 * reads any of these fields, and unbind may run only once.
 */
package com.galvalix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.AddAndSubView;
import com.galvalix.main.R;
import com.galvalix.widget.SegmentedGroup;

public class TabBusTicketFra_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment; once unbind sets it to null, the bindings count as
   * cleared.
   */
  private TabBusTicketFra target;

  /**
   * source must be a root that contains every id used below. findRequiredViewAsType throws if a
   * view is missing or has the wrong type, and the quoted field description goes into that error
   * message. Each lookup is independent, so their order does not matter.
   */
  public TabBusTicketFra_ViewBinding(TabBusTicketFra target, View source) {
    this.target = target;

    target.segmentedGroup = Utils.findRequiredViewAsType(source, R.id.ticket_sg_segment, "field 'segmentedGroup'", SegmentedGroup.class);
    target.departureRelative = Utils.findRequiredViewAsType(source, R.id.ticket_lay_depart, "field 'departureRelative'", RelativeLayout.class);
    target.arrivalRelative = Utils.findRequiredViewAsType(source, R.id.ticket_lay_destination, "field 'arrivalRelative'", RelativeLayout.class);
    target.switchDA = Utils.findRequiredViewAsType(source, R.id.ticket_ib_switch, "field 'switchDA'", ImageButton.class);
    target.departureDateText = Utils.findRequiredViewAsType(source, R.id.date1, "field 'departureDateText'", TextView.class);
    target.arrivalDateText = Utils.findRequiredViewAsType(source, R.id.date2, "field 'arrivalDateText'", TextView.class);
    target.departureCityText = Utils.findRequiredViewAsType(source, R.id.ticket_tv_depart, "field 'departureCityText'", TextView.class);
    target.arrivalCityText = Utils.findRequiredViewAsType(source, R.id.ticket_tv_arrival, "field 'arrivalCityText'", TextView.class);
    target.ll_pic_date = Utils.findRequiredViewAsType(source, R.id.ll_pic_date, "field 'll_pic_date'", LinearLayout.class);
    target.adultAddSubView = Utils.findRequiredViewAsType(source, R.id.ticke_ll_adult, "field 'adultAddSubView'", AddAndSubView.class);
    target.childAddSubView = Utils.findRequiredViewAsType(source, R.id.ticke_ll_child, "field 'childAddSubView'", AddAndSubView.class);
    target.returnDateLinear = Utils.findRequiredViewAsType(source, R.id.ticket_ll_return_date, "field 'returnDateLinear'", LinearLayout.class);
    target.departureDateLinear = Utils.findRequiredViewAsType(source, R.id.ticket_ll_departure_date, "field 'departureDateLinear'", LinearLayout.class);
    // findRequiredView does no cast, so dateLine is bound as a plain View.
    target.dateLine = Utils.findRequiredView(source, R.id.ticket_tv_bottom_line, "field 'dateLine'");
    target.oneWayRB = Utils.findRequiredViewAsType(source, R.id.ticket_rb_oneway, "field 'oneWayRB'", RadioButton.class);
    target.roundTripRB = Utils.findRequiredViewAsType(source, R.id.ticket_rb_roundtrip, "field 'roundTripRB'", RadioButton.class);
    target.picDate = Utils.findRequiredViewAsType(source, R.id.iv_date, "field 'picDate'", ImageView.class);
    target.picAccount = Utils.findRequiredViewAsType(source, R.id.iv_account, "field 'picAccount'", ImageView.class);
    target.submitBtn = Utils.findRequiredViewAsType(source, R.id.ticket__btn_submit, "field 'submitBtn'", Button.class);
    target.busStatusLinear = Utils.findRequiredViewAsType(source, R.id.ll_check_bus_status, "field 'busStatusLinear'", LinearLayout.class);
    target.closeImage = Utils.findRequiredViewAsType(source, R.id.return_close_iv, "field 'closeImage'", ImageView.class);
    target.departureArrow = Utils.findRequiredViewAsType(source, R.id.fragment_bus_departure_arrow, "field 'departureArrow'", ImageView.class);
    target.arrivalArrow = Utils.findRequiredViewAsType(source, R.id.fragment_bus_arrival_arrow, "field 'arrivalArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared. A
    // repeated unbind therefore finds null and throws IllegalStateException instead of clearing
    // twice.
    TabBusTicketFra target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is set to null, so the fragment no longer holds
    // references to these views.
    target.segmentedGroup = null;
    target.departureRelative = null;
    target.arrivalRelative = null;
    target.switchDA = null;
    target.departureDateText = null;
    target.arrivalDateText = null;
    target.departureCityText = null;
    target.arrivalCityText = null;
    target.ll_pic_date = null;
    target.adultAddSubView = null;
    target.childAddSubView = null;
    target.returnDateLinear = null;
    target.departureDateLinear = null;
    target.dateLine = null;
    target.oneWayRB = null;
    target.roundTripRB = null;
    target.picDate = null;
    target.picAccount = null;
    target.submitBtn = null;
    target.busStatusLinear = null;
    target.closeImage = null;
    target.departureArrow = null;
    target.arrivalArrow = null;
  }
}
