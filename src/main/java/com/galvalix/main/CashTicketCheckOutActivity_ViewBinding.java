/*
 * Binds CashTicketCheckOutActivity's two ButterKnife fields by view id, throwing with the quoted
 * field name if a view is missing or has the wrong type. unbind nulls both fields and throws if
 * called a second time.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;

public class CashTicketCheckOutActivity_ViewBinding implements Unbinder {
  private CashTicketCheckOutActivity target;

  public CashTicketCheckOutActivity_ViewBinding(CashTicketCheckOutActivity target) {
    // Searches the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CashTicketCheckOutActivity_ViewBinding(CashTicketCheckOutActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTopBar'", BaseTitleBar.class);
    target.listPassengers = Utils.findRequiredViewAsType(source, R.id.list_passengers, "field 'listPassengers'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    CashTicketCheckOutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.listPassengers = null;
  }
}
