/*
 * Binds the four price and title views of BusStatusInfoActivity by id under a root view, and
 * releases them on unbind. A second unbind throws because target is already null.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BusStatusInfoActivity_ViewBinding implements Unbinder {
    private BusStatusInfoActivity target;

    @UiThread
    public BusStatusInfoActivity_ViewBinding(BusStatusInfoActivity target) {
        // Roots the lookups at the window's decor view, so it must run after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusStatusInfoActivity_ViewBinding(BusStatusInfoActivity target, View source) {
        this.target = target;

        // If any of these ids is missing or has another view type, the constructor throws and
        // names the field.
        target.mTvValuePrice = Utils.findRequiredViewAsType(source, R.id.tv_value_price, "field 'mTvValuePrice'", TextView.class);
        target.mTvValuePriceTitle = Utils.findRequiredViewAsType(source, R.id.tv_value_price_title, "field 'mTvValuePriceTitle'", TextView.class);
        target.mTvFlexiPrice = Utils.findRequiredViewAsType(source, R.id.tv_flexi_price, "field 'mTvFlexiPrice'", TextView.class);
        target.mLlFlexiPrice = Utils.findRequiredViewAsType(source, R.id.ll_flexi_price, "field 'mLlFlexiPrice'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BusStatusInfoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so any later unbind fails the check above.
        this.target = null;

        target.mTvValuePrice = null;
        target.mTvValuePriceTitle = null;
        target.mTvFlexiPrice = null;
        target.mLlFlexiPrice = null;
    }
}
