/*
 * Reads the schedule from the intent and sets each feature row's visibility from one condition.
 * Wifi counts only when its flag is exactly "1". Most other rows use hasAmenity, which
 * BusScheduleDetailActivity also calls, so both screens agree on those keys. Dynamic pricing shows
 * when either the dynamic or the AI flag is set. The Flexi row follows the schedule's own policy.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.common.widget.FontIconTextView;
import com.galvalix.entry.Schedule;

import java.util.Arrays;
import java.util.List;

/**
 * The features of a schedule's bus ("extra_schedule"), one explained row each; rows of features
 * the bus lacks are hidden.
 */
public class FeaturesInfoActivity extends BaseActivity {
    @BindView(R.id.top_info)
    BaseTitleBar mTopInfo;
    @BindView(R.id.si_iv_sheshi1)
    ImageView mIvWifi;
    @BindView(R.id.si_iv_sheshi2)
    ImageView mIvOutlets;
    @BindView(R.id.si_iv_sheshi3)
    ImageView mIvLegroom;
    @BindView(R.id.si_iv_sheshi4)
    ImageView mIvLuggage;
    @BindView(R.id.tv_refreshment_onboard)
    FontIconTextView mTvRefreshmentOnboard;
    @BindView(R.id.tv_restroom_equipped)
    FontIconTextView mTvRestroomEquipped;
    /**
     * Its row's visibility is set through mLlDynamicPrice; this view itself is not changed here.
     */
    @BindView(R.id.tv_dynamic_price)
    FontIconTextView mTvDynamicPrice;
    @BindView(R.id.tv_mobile_tickets)
    FontIconTextView mTvMobileTickets;
    @BindView(R.id.tv_tv)
    FontIconTextView mTvTv;
    @BindView(R.id.iv_movies)
    ImageView mIvMovies;
    @BindView(R.id.tv_ac)
    FontIconTextView mTvAc;
    @BindView(R.id.tv_reclining_seats)
    FontIconTextView mTvRecliningSeats;
    @BindView(R.id.iv_green_certified)
    ImageView mIvGreenCertified;
    @BindView(R.id.tv_sheshi1_detail)
    TextView mTvWifiDetail;
    @BindView(R.id.tv_sheshi2)
    TextView mTvOutlets;
    @BindView(R.id.tv_sheshi3)
    TextView mTvLegroom;
    @BindView(R.id.rl_sheshi1)
    RelativeLayout mRlWifi;
    @BindView(R.id.rl_sheshi2)
    RelativeLayout mRlOutlets;
    @BindView(R.id.rl_sheshi3)
    RelativeLayout mRlLegroom;
    @BindView(R.id.rl_sheshi4)
    RelativeLayout mRlLuggage;
    @BindView(R.id.ll_refreshment_onboard)
    LinearLayout mLlRefreshmentOnboard;
    @BindView(R.id.ll_restroom_equipped)
    LinearLayout mLlRestroomEquipped;
    @BindView(R.id.ll_dynamic_price)
    RelativeLayout mLlDynamicPrice;
    @BindView(R.id.ll_mobile_tickets)
    LinearLayout mLlMobileTickets;
    @BindView(R.id.ll_tv)
    LinearLayout mLlTv;
    @BindView(R.id.ll_movies)
    LinearLayout mLlMovies;
    @BindView(R.id.ll_ac)
    LinearLayout mLlAc;
    @BindView(R.id.ll_reclining_seats)
    LinearLayout mLlRecliningSeats;
    @BindView(R.id.ll_green_certified)
    LinearLayout mLlGreenCertified;
    @BindView(R.id.ll_flexi_ticket_available)
    LinearLayout mLlFlexiTicketAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_info);
        ButterKnife.bind(this);
        mTopInfo.setTitleText(getString(R.string.features_title));
        Schedule schedule = (Schedule) getIntent().getSerializableExtra("extra_schedule");
        // Closes quietly, without the error toast that the detail screen shows.
        if (schedule == null) {
            finish();
            return;
        }
        // Only the wifi row gets its detail text set here; the other rows keep their layout text.
        mTvWifiDetail.setText(R.string.feature_wifi_detail);
        show(mRlWifi, "1".equals(schedule.getWifiSupport()));
        show(mRlOutlets, hasAmenity(schedule, "outlets"));
        show(mRlLegroom, hasAmenity(schedule, "legroom"));
        show(mRlLuggage, hasAmenity(schedule, "luggage"));
        show(mLlRefreshmentOnboard, hasAmenity(schedule, "refreshment"));
        show(mLlRestroomEquipped, hasAmenity(schedule, "restroom"));
        show(mLlMobileTickets, hasAmenity(schedule, "mobile_tickets"));
        show(mLlTv, hasAmenity(schedule, "tv"));
        show(mLlMovies, hasAmenity(schedule, "movies"));
        show(mLlAc, hasAmenity(schedule, "ac"));
        show(mLlRecliningSeats, hasAmenity(schedule, "reclining_seats"));
        show(mLlGreenCertified, hasAmenity(schedule, "green_certified"));
        // Either flag alone is enough to show the dynamic price row.
        show(mLlDynamicPrice, schedule.getDynamic() || schedule.getAi());
        // Uses the schedule's own policy, whereas the detail screen uses a separate intent extra
        // for its flexi icon.
        show(mLlFlexiTicketAvailable, schedule.getFlexiReschedulePolicy() != null);
    }

    private static void show(View row, boolean shown) {
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /**
     * Whether the schedule's additional amenities (comma-separated keys) name the amenity.
     */
    static boolean hasAmenity(Schedule schedule, String amenity) {
        String amenities = schedule.getAdditional_amenities();
        List<String> keys = Arrays.asList((amenities == null ? "" : amenities).replace(" ", "").split(","));
        return keys.contains(amenity);
    }
}
