/*
 * Reuses the schedule-id tab's date picker and search button, swapping in its own layout and the
 * fields it puts into the search intent.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.view.View;

import com.galvalix.common.utils.ToastUtil;
import com.galvalix.main.R;
import com.galvalix.main.TrackStatusActivity;

/**
 * The "by cities" tab of TrackStatusActivity: departure and arrival cities and a date.
 */
public class GalvalixStatusCity extends GalvalixStatusId {

    @Override
    protected int getLayoutId() {
        return R.layout.track_status_city;
    }

    /**
     * Both cities are required; the base class has already added the date extra before this runs,
     * and returning false here stops the result screen from opening.
     */
    @Override
    protected boolean putSearch(View view, Intent intent) {
        String depart = text(view, R.id.track_depart_city), arrival = text(view, R.id.track_arrival_city);
        if (depart.isEmpty() || arrival.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.track_enter_cities));
            return false;
        }
        intent.putExtra(TrackStatusActivity.KEY_SEARCHBYID, false);
        intent.putExtra(TrackStatusActivity.KEY_TRACK_DEPART, depart);
        intent.putExtra(TrackStatusActivity.KEY_TRACK_ARRIVAL, arrival);
        return true;
    }
}
