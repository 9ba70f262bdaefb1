/*
 * Binds and clears the popup's RecyclerView field. The constructor finds rv_driver in the given
 * source view and fails if it is absent or not a RecyclerView; unbind nulls the field and throws
 * on any call after the first.
 */
package com.galvalix.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class CommonListPopupDialog_ViewBinding implements Unbinder {
  private CommonListPopupDialog target;

  public CommonListPopupDialog_ViewBinding(CommonListPopupDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_driver, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CommonListPopupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
