/*
 * ButterKnife binding for MapActivity. The constructors find the edit text, send button and output
 * text view in the given root, which defaults to the window's decor view. Each lookup fails with
 * an exception if its view is missing or of the wrong type. unbind nulls all three fields and
 * throws IllegalStateException if it is called a second time.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  public MapActivity_ViewBinding(MapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.mEditText2 = Utils.findRequiredViewAsType(source, R.id.editText2, "field 'mEditText2'", EditText.class);
    target.mBtnSend = Utils.findRequiredViewAsType(source, R.id.btn_send, "field 'mBtnSend'", Button.class);
    target.mTvShowText = Utils.findRequiredViewAsType(source, R.id.tv_show_text, "field 'mTvShowText'", TextView.class);
  }

  @Override
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditText2 = null;
    target.mBtnSend = null;
    target.mTvShowText = null;
  }
}
