/*
 * ButterKnife binding for MyBookingDetailActivity. It fills four view fields from the given root,
 * which defaults to the window's decor view: the detail scroll view and the itinerary, order and
 * customers layouts. Each lookup throws if its id is absent or the view is not the expected type,
 * so binding fails early on a mismatched layout. unbind nulls the same four fields and throws
 * IllegalStateException on a second call.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyBookingDetailActivity_ViewBinding implements Unbinder {
  private MyBookingDetailActivity target;

  public MyBookingDetailActivity_ViewBinding(MyBookingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyBookingDetailActivity_ViewBinding(MyBookingDetailActivity target, View source) {
    this.target = target;

    target.allLayoutSV = Utils.findRequiredViewAsType(source, R.id.activity_booking_detail_scroll, "field 'allLayoutSV'", ScrollView.class);
    target.detail_tv_itinerary_part = Utils.findRequiredViewAsType(source, R.id.detail_tv_itinerary_part, "field 'detail_tv_itinerary_part'", LinearLayout.class);
    target.detail_tv_order_part = Utils.findRequiredViewAsType(source, R.id.detail_tv_order_part, "field 'detail_tv_order_part'", LinearLayout.class);
    target.customers_view = Utils.findRequiredViewAsType(source, R.id.activity_booking_detail_customers_view, "field 'customers_view'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MyBookingDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allLayoutSV = null;
    target.detail_tv_itinerary_part = null;
    target.detail_tv_order_part = null;
    target.customers_view = null;
  }
}
