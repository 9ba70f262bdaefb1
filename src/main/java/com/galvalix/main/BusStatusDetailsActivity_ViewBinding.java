/*
 * Wires the ten view fields of BusStatusDetailsActivity to the views with matching ids, and clears
 * them again on unbind. Construction looks each view up under a root view, either the activity
 * window's decor view or a view passed in. unbind nulls the same fields so the activity stops
 * holding those views.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BusStatusDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is what marks the bindings as cleared.
     */
    private BusStatusDetailsActivity target;

    @UiThread
    public BusStatusDetailsActivity_ViewBinding(BusStatusDetailsActivity target) {
        // Roots the lookups at the decor view, so the activity's content view must already be set
        // or the required lookups below find nothing and throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BusStatusDetailsActivity_ViewBinding(BusStatusDetailsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or the view found has another type;
        // the quoted text names the field in that error.
        target.mRvBusstatusDetail = Utils.findRequiredViewAsType(source, R.id.rv_busstatus_detail, "field 'mRvBusstatusDetail'", RecyclerView.class);
        target.mLlTiemSelector = Utils.findRequiredViewAsType(source, R.id.ll_tiem_selector, "field 'mLlTiemSelector'", LinearLayout.class);
        target.mIbCheckAngleLeft = Utils.findRequiredViewAsType(source, R.id.ib_check_angle_left, "field 'mIbCheckAngleLeft'", ImageButton.class);
        target.mSchedulesDate = Utils.findRequiredViewAsType(source, R.id.schedules_date, "field 'mSchedulesDate'", TextView.class);
        target.mIbCheckAngleRight = Utils.findRequiredViewAsType(source, R.id.ib_check_angle_right, "field 'mIbCheckAngleRight'", ImageButton.class);
        target.mIbTopbarBack = Utils.findRequiredViewAsType(source, R.id.ib_topbar_back, "field 'mIbTopbarBack'", ImageButton.class);
        target.mIvBusInfo = Utils.findRequiredViewAsType(source, R.id.iv_bus_info, "field 'mIvBusInfo'", ImageView.class);
        target.mIvBusMap = Utils.findRequiredViewAsType(source, R.id.iv_bus_map, "field 'mIvBusMap'", ImageView.class);
        target.mIvCarPoint = Utils.findRequiredViewAsType(source, R.id.iv_car_point, "field 'mIvCarPoint'", ImageView.class);
        target.mFlCar = Utils.findRequiredViewAsType(source, R.id.fl_car, "field 'mFlCar'", FrameLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        BusStatusDetailsActivity target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvBusstatusDetail = null;
        target.mLlTiemSelector = null;
        target.mIbCheckAngleLeft = null;
        target.mSchedulesDate = null;
        target.mIbCheckAngleRight = null;
        target.mIbTopbarBack = null;
        target.mIvBusInfo = null;
        target.mIvBusMap = null;
        target.mIvCarPoint = null;
        target.mFlCar = null;
    }
}
