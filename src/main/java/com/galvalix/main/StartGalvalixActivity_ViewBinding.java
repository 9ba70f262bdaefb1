/*
 * Looks up the launch screen's logo image and note text by id and assigns them to
 * StartGalvalixActivity's fields. Each lookup fails if the view is missing or has the wrong type.
 * unbind clears the fields again.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class StartGalvalixActivity_ViewBinding implements Unbinder {
  private StartGalvalixActivity target;

  public StartGalvalixActivity_ViewBinding(StartGalvalixActivity target) {
    // The one-argument form searches the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public StartGalvalixActivity_ViewBinding(StartGalvalixActivity target, View source) {
    this.target = target;

    target.appStartBgIV = Utils.findRequiredViewAsType(source, R.id.appstart_img_bg, "field 'appStartBgIV'", ImageView.class);
    target.appStartNote = Utils.findRequiredViewAsType(source, R.id.appstart_tv_note, "field 'appStartNote'", TextView.class);
  }

  @Override
  public void unbind() {
    StartGalvalixActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appStartBgIV = null;
    target.appStartNote = null;
  }
}
