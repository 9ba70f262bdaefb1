/*
 * Finds the title bar and the list view by id in a view tree, checks their types and stores them
 * in the activity's fields. unbind sets both fields back to null.
 */
package com.galvalix.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;

public class BookingReportFilterActivity_ViewBinding implements Unbinder {
  private BookingReportFilterActivity target;

  public BookingReportFilterActivity_ViewBinding(BookingReportFilterActivity target) {
    // With no root given, the window's decor view is searched, so the activity's content must
    // already be set or the lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public BookingReportFilterActivity_ViewBinding(BookingReportFilterActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTopBar'", BaseTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BookingReportFilterActivity target = this.target;
    // target is cleared first, so a second call throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mRecyclerView = null;
  }
}
