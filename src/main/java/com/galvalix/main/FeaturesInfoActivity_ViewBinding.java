/*
 * Binds the views of a features info screen into FeaturesInfoActivity's fields and later releases
 * them. The constructor looks up each field's view by resource id under a source view and stores
 * it straight into the activity. unbind() sets the same fields back to null. Each instance binds
 * once and may be cleared once, so the activity's fields are valid only between those two calls.
 */
package com.galvalix.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.FontIconTextView;

public class FeaturesInfoActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind() can reach the activity's fields, and set to null there to mark the
     * binding as cleared.
     */
    private FeaturesInfoActivity target;

    /**
     * Binds against the window's decor view, the root of the activity's whole view tree, so any id
     * in the activity's content can be found; it must run after the content view is set, or the
     * lookups find nothing and throw.
     */
    public FeaturesInfoActivity_ViewBinding(FeaturesInfoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup fails fast: if the id is absent under source, or the view there is not of the
     * requested class, the library throws IllegalStateException with a message naming the quoted
     * field, so a layout edit that drops or retypes one of these views breaks the screen at bind
     * time rather than at first use.
     */
    public FeaturesInfoActivity_ViewBinding(FeaturesInfoActivity target, View source) {
        this.target = target;

        target.mTopInfo = Utils.findRequiredViewAsType(source, R.id.top_info, "field 'mTopInfo'", BaseTitleBar.class);
        // Field names and id suffixes do not follow the same order: wifi takes the id ending in 1,
        // outlets 2, legroom 3 and luggage 4, and the TextView and RelativeLayout fields below
        // keep that same pairing.
        target.mIvWifi = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi1, "field 'mIvWifi'", ImageView.class);
        target.mIvLuggage = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi4, "field 'mIvLuggage'", ImageView.class);
        target.mTvRefreshmentOnboard = Utils.findRequiredViewAsType(source, R.id.tv_refreshment_onboard, "field 'mTvRefreshmentOnboard'", FontIconTextView.class);
        target.mTvRestroomEquipped = Utils.findRequiredViewAsType(source, R.id.tv_restroom_equipped, "field 'mTvRestroomEquipped'", FontIconTextView.class);
        target.mIvLegroom = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi3, "field 'mIvLegroom'", ImageView.class);
        target.mIvOutlets = Utils.findRequiredViewAsType(source, R.id.si_iv_sheshi2, "field 'mIvOutlets'", ImageView.class);
        target.mTvDynamicPrice = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_price, "field 'mTvDynamicPrice'", FontIconTextView.class);
        target.mTvMobileTickets = Utils.findRequiredViewAsType(source, R.id.tv_mobile_tickets, "field 'mTvMobileTickets'", FontIconTextView.class);
        target.mTvTv = Utils.findRequiredViewAsType(source, R.id.tv_tv, "field 'mTvTv'", FontIconTextView.class);
        target.mIvMovies = Utils.findRequiredViewAsType(source, R.id.iv_movies, "field 'mIvMovies'", ImageView.class);
        target.mTvAc = Utils.findRequiredViewAsType(source, R.id.tv_ac, "field 'mTvAc'", FontIconTextView.class);
        target.mTvRecliningSeats = Utils.findRequiredViewAsType(source, R.id.tv_reclining_seats, "field 'mTvRecliningSeats'", FontIconTextView.class);
        target.mIvGreenCertified = Utils.findRequiredViewAsType(source, R.id.iv_green_certified, "field 'mIvGreenCertified'", ImageView.class);
        target.mTvWifiDetail = Utils.findRequiredViewAsType(source, R.id.tv_sheshi1_detail, "field 'mTvWifiDetail'", TextView.class);
        target.mRlWifi = Utils.findRequiredViewAsType(source, R.id.rl_sheshi1, "field 'mRlWifi'", RelativeLayout.class);
        target.mRlLuggage = Utils.findRequiredViewAsType(source, R.id.rl_sheshi4, "field 'mRlLuggage'", RelativeLayout.class);
        target.mTvLegroom = Utils.findRequiredViewAsType(source, R.id.tv_sheshi3, "field 'mTvLegroom'", TextView.class);
        target.mRlLegroom = Utils.findRequiredViewAsType(source, R.id.rl_sheshi3, "field 'mRlLegroom'", RelativeLayout.class);
        target.mTvOutlets = Utils.findRequiredViewAsType(source, R.id.tv_sheshi2, "field 'mTvOutlets'", TextView.class);
        target.mRlOutlets = Utils.findRequiredViewAsType(source, R.id.rl_sheshi2, "field 'mRlOutlets'", RelativeLayout.class);
        target.mLlRefreshmentOnboard = Utils.findRequiredViewAsType(source, R.id.ll_refreshment_onboard, "field 'mLlRefreshmentOnboard'", LinearLayout.class);
        target.mLlRestroomEquipped = Utils.findRequiredViewAsType(source, R.id.ll_restroom_equipped, "field 'mLlRestroomEquipped'", LinearLayout.class);
        // Despite its Ll prefix this field is bound as RelativeLayout, so both the activity field
        // and the layout view with this id must be a RelativeLayout or compatible with one.
        target.mLlDynamicPrice = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_price, "field 'mLlDynamicPrice'", RelativeLayout.class);
        target.mLlMobileTickets = Utils.findRequiredViewAsType(source, R.id.ll_mobile_tickets, "field 'mLlMobileTickets'", LinearLayout.class);
        target.mLlTv = Utils.findRequiredViewAsType(source, R.id.ll_tv, "field 'mLlTv'", LinearLayout.class);
        target.mLlMovies = Utils.findRequiredViewAsType(source, R.id.ll_movies, "field 'mLlMovies'", LinearLayout.class);
        target.mLlAc = Utils.findRequiredViewAsType(source, R.id.ll_ac, "field 'mLlAc'", LinearLayout.class);
        target.mLlRecliningSeats = Utils.findRequiredViewAsType(source, R.id.ll_reclining_seats, "field 'mLlRecliningSeats'", LinearLayout.class);
        target.mLlGreenCertified = Utils.findRequiredViewAsType(source, R.id.ll_green_certified, "field 'mLlGreenCertified'", LinearLayout.class);
        target.mLlFlexiTicketAvailable = Utils.findRequiredViewAsType(source, R.id.ll_flexi_ticket_available, "field 'mLlFlexiTicketAvailable'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FeaturesInfoActivity target = this.target;
        // A second unbind() finds target already null and throws, so each binding may be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding stops holding the activity even while the
        // nulling below runs.
        this.target = null;

        // Nulling every bound field drops the activity's references to its views; any field left
        // out here would keep pointing at its view after unbinding.
        target.mTopInfo = null;
        target.mIvWifi = null;
        target.mIvLuggage = null;
        target.mTvRefreshmentOnboard = null;
        target.mTvRestroomEquipped = null;
        target.mIvLegroom = null;
        target.mIvOutlets = null;
        target.mTvDynamicPrice = null;
        target.mTvMobileTickets = null;
        target.mTvTv = null;
        target.mIvMovies = null;
        target.mTvAc = null;
        target.mTvRecliningSeats = null;
        target.mIvGreenCertified = null;
        target.mTvWifiDetail = null;
        target.mRlWifi = null;
        target.mRlLuggage = null;
        target.mTvLegroom = null;
        target.mRlLegroom = null;
        target.mTvOutlets = null;
        target.mRlOutlets = null;
        target.mLlRefreshmentOnboard = null;
        target.mLlRestroomEquipped = null;
        target.mLlDynamicPrice = null;
        target.mLlMobileTickets = null;
        target.mLlTv = null;
        target.mLlMovies = null;
        target.mLlAc = null;
        target.mLlRecliningSeats = null;
        target.mLlGreenCertified = null;
        target.mLlFlexiTicketAvailable = null;
    }
}
