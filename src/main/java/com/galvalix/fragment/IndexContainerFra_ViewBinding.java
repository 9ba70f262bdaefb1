/*
 * Binds an IndexContainerFra's tab strip, pager, title bar, container layout and three tab buttons
 * to its fields, and sends clicks on those tab buttons to its onClick method. The constructor
 * finds each view by id under the source view. unbind reverses this: it clears the fields and
 * detaches the click listeners. The target is nulled first, so unbind can succeed only once.
 */
package com.galvalix.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.TabButton;
import com.galvalix.main.R;

public class IndexContainerFra_ViewBinding implements Unbinder {
  private IndexContainerFra target;

  /**
   * Kept separately from target.tabBtnBus because unbind clears the target's field before it
   * detaches this view's listener.
   */
  private View viewTabBtnBus;

  private View viewTabBtnHotel;

  private View viewTabBtnBusHotel;

  public IndexContainerFra_ViewBinding(final IndexContainerFra target, View source) {
    this.target = target;

    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tabs, "field 'mTabLayout'", LinearLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // findRequiredView throws if the id is absent from source. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tab_btn_bus, "field 'tabBtnBus' and method 'onClick'");
    target.tabBtnBus = Utils.castView(view, R.id.tab_btn_bus, "field 'tabBtnBus'", TabButton.class);
    viewTabBtnBus = view;
    // DebouncingOnClickListener filters rapid repeated clicks before it forwards one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All three tab buttons share the target's single onClick, which receives the clicked view
        // and must tell the tabs apart by it.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_btn_hotel, "field 'tabBtnHotel' and method 'onClick'");
    target.tabBtnHotel = Utils.castView(view, R.id.tab_btn_hotel, "field 'tabBtnHotel'", TabButton.class);
    viewTabBtnHotel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_btn_bus_hotel, "field 'tabBtnBusHotel' and method 'onClick'");
    target.tabBtnBusHotel = Utils.castView(view, R.id.tab_btn_bus_hotel, "field 'tabBtnBusHotel'", TabButton.class);
    viewTabBtnBusHotel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.fragment_index_container_top_bar, "field 'titleBar'", BaseTitleBar.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.fragment_index_container_linear, "field 'linearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IndexContainerFra target = this.target;
    // A second unbind call fails here, because the target field was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.viewPager = null;
    target.tabBtnBus = null;
    target.tabBtnHotel = null;
    target.tabBtnBusHotel = null;
    target.titleBar = null;
    target.linearLayout = null;

    // Detaching the listeners drops the anonymous classes that still hold the fragment, so these
    // views no longer keep it reachable.
    viewTabBtnBus.setOnClickListener(null);
    viewTabBtnBus = null;
    viewTabBtnHotel.setOnClickListener(null);
    viewTabBtnHotel = null;
    viewTabBtnBusHotel.setOnClickListener(null);
    viewTabBtnBusHotel = null;
  }
}
