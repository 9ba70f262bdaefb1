/*
 * Connects BusSchedulesActivity's view fields to the views in its layout and later releases them,
 * following the ButterKnife Unbinder pattern. The one-argument constructor uses the window's decor
 * view as the search root. The two-argument constructor looks up each id under the given root and
 * stores the view in the matching field. unbind clears those same fields, so binding must happen
 * after the layout is set, and unbind may run only once.
 */
package com.galvalix.mvp.schedulesList;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.main.R;

public class BusSchedulesActivity_ViewBinding implements Unbinder {
    /**
     * This field is held until unbind and is null afterwards, which is how a repeated unbind is
     * detected.
     */
    private BusSchedulesActivity target;

    public BusSchedulesActivity_ViewBinding(BusSchedulesActivity target) {
        // Searching from the decor view covers the whole window, so the activity's content view
        // must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public BusSchedulesActivity_ViewBinding(BusSchedulesActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under the root or the view has a
        // different type; the quoted field name appears in that error.
        target.schedulesPreButton = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_date_pre_btn, "field 'schedulesPreButton'", ImageButton.class);
        target.schedulesNextButton = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_date_next_btn, "field 'schedulesNextButton'", ImageButton.class);
        target.scheduleDate = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_date_tv, "field 'scheduleDate'", TextView.class);
        target.descriptionTV = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedule_description, "field 'descriptionTV'", TextView.class);
        target.remarkPromotionLL = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_remark_promotion_ll, "field 'remarkPromotionLL'", LinearLayout.class);
        target.remarkPromotionTV = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_remark_promotion_tv, "field 'remarkPromotionTV'", TextView.class);
        target.timeOutViewStub = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedule_stub, "field 'timeOutViewStub'", ViewStub.class);
        target.editIV = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_edit_iv, "field 'editIV'", ImageView.class);
        target.editLL = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_edit_ll, "field 'editLL'", LinearLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.activity_bus_schedules_lv, "field 'listView'", ListView.class);
        // emptyView is looked up without a type check, so any View with this id is accepted.
        target.emptyView = Utils.findRequiredView(source, R.id.activity_bus_schedules_empty, "field 'emptyView'");
    }

    @Override
    public void unbind() {
        BusSchedulesActivity target = this.target;
        // A second call throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing every bound field stops the activity from holding its views after unbinding.
        target.schedulesPreButton = null;
        target.schedulesNextButton = null;
        target.scheduleDate = null;
        target.descriptionTV = null;
        target.remarkPromotionLL = null;
        target.remarkPromotionTV = null;
        target.timeOutViewStub = null;
        target.editIV = null;
        target.editLL = null;
        target.listView = null;
        target.emptyView = null;
    }
}
