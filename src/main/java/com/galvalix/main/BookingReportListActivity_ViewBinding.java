/*
 * Binds the list activity's three filter labels and three filter bars from a root view, and
 * forwards clicks on the bars to onViewClicked through debouncing listeners.
 * ButterKnife.bind(this) in the activity creates it, and unbind later detaches the listeners and
 * clears the fields.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BookingReportListActivity_ViewBinding implements Unbinder {
  private BookingReportListActivity target;

  private View viewRlDeparture;

  private View viewRlArrival;

  private View viewRlSaleOnly;

  /**
   * Uses the window's decor view as the root, so all six views must be in the activity's content.
   */
  public BookingReportListActivity_ViewBinding(BookingReportListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookingReportListActivity_ViewBinding(final BookingReportListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and findRequiredViewAsType throw when the ID is absent or the view has the
    // wrong type, and the quoted text names the field in that error.
    target.tvDepartures = Utils.findRequiredViewAsType(source, R.id.tv_departures, "field 'tvDepartures'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_departure, "field 'rlDeparture' and method 'onViewClicked'");
    target.rlDeparture = Utils.castView(view, R.id.rl_departure, "field 'rlDeparture'", RelativeLayout.class);
    // The bar is kept in a field so unbind can remove its click listener later.
    viewRlDeparture = view;
    // DebouncingOnClickListener drops repeat taps that arrive before the previous one has been
    // handled. It then calls onViewClicked with the tapped view, and the view's ID picks the
    // section.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvArrival = Utils.findRequiredViewAsType(source, R.id.tv_arrival, "field 'tvArrival'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_arrival, "field 'rlArrival' and method 'onViewClicked'");
    target.rlArrival = Utils.castView(view, R.id.rl_arrival, "field 'rlArrival'", RelativeLayout.class);
    viewRlArrival = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvSaleOnly = Utils.findRequiredViewAsType(source, R.id.tv_sale_only, "field 'tvSaleOnly'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_sale_only, "field 'rlSaleOnly' and method 'onViewClicked'");
    target.rlSaleOnly = Utils.castView(view, R.id.rl_sale_only, "field 'rlSaleOnly'", RelativeLayout.class);
    viewRlSaleOnly = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    BookingReportListActivity target = this.target;
    // A second unbind fails at once, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDepartures = null;
    target.rlDeparture = null;
    target.tvArrival = null;
    target.rlArrival = null;
    target.tvSaleOnly = null;
    target.rlSaleOnly = null;

    // Removing the listeners means the bars no longer hold the anonymous listeners that reference
    // the activity.
    viewRlDeparture.setOnClickListener(null);
    viewRlDeparture = null;
    viewRlArrival.setOnClickListener(null);
    viewRlArrival = null;
    viewRlSaleOnly.setOnClickListener(null);
    viewRlSaleOnly = null;
  }
}
