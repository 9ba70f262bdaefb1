/*
 * Binds the schedule detail screen's views into BusScheduleDetailActivity fields for ButterKnife.
 * Most views are plain required lookups. The departure and arrival place rows are also click
 * targets that forward to the activity's onStationClickToMap. The binding keeps its own references
 * to those two rows so unbind can detach their listeners after the activity fields are cleared.
 * Construction binds everything at once; unbind reverses it and may run only once.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.FontIconTextView;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

public class BusScheduleDetailActivity_ViewBinding implements Unbinder {
  private BusScheduleDetailActivity target;

  /**
   * Kept apart from target.llDeparturePlace because unbind nulls the activity field before
   * removing this view's click listener.
   */
  private View viewLlDeparturePlace;

  /**
   * Same role as viewLlDeparturePlace, for the arrival place row.
   */
  private View viewLlArrivalPlace;

  public BusScheduleDetailActivity_ViewBinding(BusScheduleDetailActivity target) {
    // The decor view is the search root, so this constructor needs the layout already set on the
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public BusScheduleDetailActivity_ViewBinding(final BusScheduleDetailActivity target,
      View source) {
    this.target = target;

    // Reused for the two clickable rows, which need the untyped View for both the cast and the
    // listener.
    View view;
    // Each required lookup throws if the id is missing from the layout or has another view class,
    // so any layout change must keep these ids and types.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'topBar'", BaseTitleBar.class);
    target.ivBusLogo = Utils.findRequiredViewAsType(source, R.id.iv_bus_logo, "field 'ivBusLogo'", ImageView.class);
    target.tvData = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvData'", TextView.class);
    target.iconDuration = Utils.findRequiredViewAsType(source, R.id.icon_duration, "field 'iconDuration'", FontIconTextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvBusId = Utils.findRequiredViewAsType(source, R.id.tv_bus_id, "field 'tvBusId'", TextView.class);
    target.tvDepartureTime = Utils.findRequiredViewAsType(source, R.id.tv_departure_time, "field 'tvDepartureTime'", TextView.class);
    target.tvArrivalTime = Utils.findRequiredViewAsType(source, R.id.tv_arrival_time, "field 'tvArrivalTime'", TextView.class);
    target.tvDeparturePlace = Utils.findRequiredViewAsType(source, R.id.tv_departure_place, "field 'tvDeparturePlace'", TextView.class);
    target.tvArrivalPlace = Utils.findRequiredViewAsType(source, R.id.tv_arrival_place, "field 'tvArrivalPlace'", TextView.class);
    target.ivCheckValueTicket = Utils.findRequiredViewAsType(source, R.id.iv_check_value_ticket, "field 'ivCheckValueTicket'", ImageView.class);
    target.tvValueTicket = Utils.findRequiredViewAsType(source, R.id.tv_value_ticket, "field 'tvValueTicket'", TextView.class);
    target.tvValueTicketPrice = Utils.findRequiredViewAsType(source, R.id.tv_value_ticket_price, "field 'tvValueTicketPrice'", TextView.class);
    target.tv_normal_ticket_price = Utils.findRequiredViewAsType(source, R.id.tv_normal_ticket_price, "field 'tv_normal_ticket_price'", TextView.class);
    target.rlValueTicket = Utils.findRequiredViewAsType(source, R.id.rl_value_ticket, "field 'rlValueTicket'", RelativeLayout.class);
    target.ivCheckFlexiTicket = Utils.findRequiredViewAsType(source, R.id.iv_check_flexi_ticket, "field 'ivCheckFlexiTicket'", ImageView.class);
    target.tvFlexiTicket = Utils.findRequiredViewAsType(source, R.id.tv_flexi_ticket, "field 'tvFlexiTicket'", TextView.class);
    target.tvFlexiTicketPrice = Utils.findRequiredViewAsType(source, R.id.tv_flexi_ticket_price, "field 'tvFlexiTicketPrice'", TextView.class);
    target.rlFlexiTicket = Utils.findRequiredViewAsType(source, R.id.rl_flexi_ticket, "field 'rlFlexiTicket'", RelativeLayout.class);
    // Looked up once as a plain View so the same object can be cast into the field, stored for
    // unbind and given a listener; the description names both the field and the method for error
    // messages.
    view = Utils.findRequiredView(source, R.id.ll_departure_place, "field 'llDeparturePlace' and method 'onStationClickToMap'");
    target.llDeparturePlace = Utils.castView(view, R.id.ll_departure_place, "field 'llDeparturePlace'", LinearLayout.class);
    viewLlDeparturePlace = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Both place rows call the same activity method with the clicked view, so
        // onStationClickToMap must tell departure from arrival by that view.
        target.onStationClickToMap(clickedView);
      }
    });
    // Mirrors the departure row: lookup, cast into the field, keep a reference, attach a
    // forwarding listener.
    view = Utils.findRequiredView(source, R.id.ll_arrival_place, "field 'llArrivalPlace' and method 'onStationClickToMap'");
    target.llArrivalPlace = Utils.castView(view, R.id.ll_arrival_place, "field 'llArrivalPlace'", LinearLayout.class);
    viewLlArrivalPlace = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onStationClickToMap(clickedView);
      }
    });
    // The numbered ids do not follow field order: si_iv_sheshi1 is ivWifi, 2 is ivOutlets, 3 is
    // ivLegroom and 4 is ivLuggage.
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi1, "field 'ivWifi'", ImageView.class);
    target.ivLuggage = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi4, "field 'ivLuggage'", ImageView.class);
    // Several amenities are FontIconTextView fields and others ImageView fields; the declared
    // class of each activity field must match the type passed here.
    target.tvRefreshmentOnboard = Utils.findRequiredViewAsType(source, R.id.tv_refreshment_onboard, "field 'tvRefreshmentOnboard'", FontIconTextView.class);
    target.tvRestroomEquipped = Utils.findRequiredViewAsType(source, R.id.tv_restroom_equipped, "field 'tvRestroomEquipped'", FontIconTextView.class);
    target.ivLegroom = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi3, "field 'ivLegroom'", ImageView.class);
    target.ivOutlets = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi2, "field 'ivOutlets'", ImageView.class);
    target.tvMobileTickets = Utils.findRequiredViewAsType(source, R.id.tv_mobile_tickets, "field 'tvMobileTickets'", FontIconTextView.class);
    target.tvTv = Utils.findRequiredViewAsType(source, R.id.tv_tv, "field 'tvTv'", FontIconTextView.class);
    target.ivMovies = Utils.findRequiredViewAsType(source, R.id.iv_movies, "field 'ivMovies'", ImageView.class);
    target.tvAc = Utils.findRequiredViewAsType(source, R.id.tv_ac, "field 'tvAc'", FontIconTextView.class);
    target.tvRecliningSeats = Utils.findRequiredViewAsType(source, R.id.tv_reclining_seats, "field 'tvRecliningSeats'", FontIconTextView.class);
    target.ivGreenCertified = Utils.findRequiredViewAsType(source, R.id.iv_green_certified, "field 'ivGreenCertified'", ImageView.class);
    target.llFeatures = Utils.findRequiredViewAsType(source, R.id.ll_features, "field 'llFeatures'", LinearLayout.class);
    target.srReviewsSimpleRatingBar = Utils.findRequiredViewAsType(source, R.id.sr_reviews_simpleRatingBar, "field 'srReviewsSimpleRatingBar'", SimpleRatingBar.class);
    target.reviewsNumber = Utils.findRequiredViewAsType(source, R.id.reviews_number, "field 'reviewsNumber'", TextView.class);
    target.llReviews = Utils.findRequiredViewAsType(source, R.id.ll_reviews, "field 'llReviews'", LinearLayout.class);
    // The two buttons are only bound, with no listener attached here, so any click handling for
    // them is set up by the activity itself.
    target.btSchedule1st = Utils.findRequiredViewAsType(source, R.id.btSchedule1st, "field 'btSchedule1st'", Button.class);
    target.btnChooseReturningSchedule = Utils.findRequiredViewAsType(source, R.id.btnChoose_returning_schedule, "field 'btnChooseReturningSchedule'", Button.class);
    target.tvFeatureFlexiTicket = Utils.findRequiredViewAsType(source, R.id.tv_feature_flexi_ticket, "field 'tvFeatureFlexiTicket'", FontIconTextView.class);
    target.tvSelectDepartureStation = Utils.findRequiredViewAsType(source, R.id.tv_select_departure_station, "field 'tvSelectDepartureStation'", TextView.class);
    target.tvSelectArrivalStation = Utils.findRequiredViewAsType(source, R.id.tv_select_arrival_station, "field 'tvSelectArrivalStation'", TextView.class);
    target.departurePoints = Utils.findRequiredViewAsType(source, R.id.departure_points, "field 'departurePoints'", FontIconTextView.class);
    target.arrivalPoints = Utils.findRequiredViewAsType(source, R.id.arrival_points, "field 'arrivalPoints'", FontIconTextView.class);
    target.ivValueTicketInfo = Utils.findRequiredViewAsType(source, R.id.iv_value_ticket_info, "field 'ivValueTicketInfo'", ImageView.class);
    target.ivFlexiTicketInfo = Utils.findRequiredViewAsType(source, R.id.iv_flexi_ticket_info, "field 'ivFlexiTicketInfo'", ImageView.class);
    target.llTicketType = Utils.findRequiredViewAsType(source, R.id.ll_ticket_type, "field 'llTicketType'", LinearLayout.class);
    target.tvBusLogo = Utils.findRequiredViewAsType(source, R.id.tv_bus_logo, "field 'tvBusLogo'", TextView.class);
    target.tv_detail_policy = Utils.findRequiredViewAsType(source, R.id.tv_detail_policy, "field 'tv_detail_policy'", TextView.class);
    target.rl_next_day = Utils.findRequiredViewAsType(source, R.id.rl_next_day, "field 'rl_next_day'", RelativeLayout.class);
    target.tv_nextday1 = Utils.findRequiredViewAsType(source, R.id.tv_nextday1, "field 'tv_nextday1'", FontIconTextView.class);
    target.tv_nextday2 = Utils.findRequiredViewAsType(source, R.id.tv_nextday2, "field 'tv_nextday2'", FontIconTextView.class);
    target.ll_normal_price = Utils.findRequiredViewAsType(source, R.id.ll_normal_price, "field 'll_normal_price'", LinearLayout.class);
    target.schedule_detail_specil_mark = Utils.findRequiredViewAsType(source, R.id.schedule_detail_specil_mark, "field 'schedule_detail_specil_mark'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BusScheduleDetailActivity target = this.target;
    // Unbinding twice throws, since the first call has already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a failure part-way through still leaves the binding marked as
    // cleared.
    this.target = null;

    target.topBar = null;
    target.ivBusLogo = null;
    target.tvData = null;
    target.iconDuration = null;
    target.tvDuration = null;
    target.tvBusId = null;
    target.tvDepartureTime = null;
    target.tvArrivalTime = null;
    target.tvDeparturePlace = null;
    target.tvArrivalPlace = null;
    target.ivCheckValueTicket = null;
    target.tvValueTicket = null;
    target.tvValueTicketPrice = null;
    target.tv_normal_ticket_price = null;
    target.rlValueTicket = null;
    target.ivCheckFlexiTicket = null;
    target.tvFlexiTicket = null;
    target.tvFlexiTicketPrice = null;
    target.rlFlexiTicket = null;
    target.llDeparturePlace = null;
    target.llArrivalPlace = null;
    target.ivWifi = null;
    target.ivLuggage = null;
    target.tvRefreshmentOnboard = null;
    target.tvRestroomEquipped = null;
    target.ivLegroom = null;
    target.ivOutlets = null;
    target.tvMobileTickets = null;
    target.tvTv = null;
    target.ivMovies = null;
    target.tvAc = null;
    target.tvRecliningSeats = null;
    target.ivGreenCertified = null;
    target.llFeatures = null;
    target.srReviewsSimpleRatingBar = null;
    target.reviewsNumber = null;
    target.llReviews = null;
    target.btSchedule1st = null;
    target.btnChooseReturningSchedule = null;
    target.tvFeatureFlexiTicket = null;
    target.tvSelectDepartureStation = null;
    target.tvSelectArrivalStation = null;
    target.departurePoints = null;
    target.arrivalPoints = null;
    target.ivValueTicketInfo = null;
    target.ivFlexiTicketInfo = null;
    target.llTicketType = null;
    target.tvBusLogo = null;
    target.tv_detail_policy = null;
    target.rl_next_day = null;
    target.tv_nextday1 = null;
    target.tv_nextday2 = null;
    target.ll_normal_price = null;
    target.schedule_detail_specil_mark = null;

    // Listeners are removed through the stored views, because the matching activity fields were
    // set to null above.
    viewLlDeparturePlace.setOnClickListener(null);
    // Releasing the stored row completes the cleanup; nothing in this binding references the
    // layout after this.
    viewLlDeparturePlace = null;
    viewLlArrivalPlace.setOnClickListener(null);
    viewLlArrivalPlace = null;
  }
}
