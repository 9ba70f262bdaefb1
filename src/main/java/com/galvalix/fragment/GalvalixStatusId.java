/*
 * Builds the tracking form from getLayoutId() and keeps the chosen date in searchDate. On search
 * it creates the TrackResultActivity intent with the date, then asks putSearch to add the rest.
 * Subclasses change only the layout and putSearch, so the date picker and the launch are shared.
 * The date is stored in the normal string form and shown in the American form.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.main.R;
import com.galvalix.main.TrackResultActivity;
import com.galvalix.main.TrackStatusActivity;
import com.universal.common.widget.CustomDatePickerDialog;

import java.util.Calendar;

/**
 * The "by schedule id" tab of TrackStatusActivity: a schedule id and a date (today at first), then
 * the search opens TrackResultActivity.
 */
public class GalvalixStatusId extends BaseFragment {

    /**
     * Starts as today and is the day the picker reopens on, so a second tap shows the last chosen
     * day.
     */
    private String searchDate = DateUtils.getCurrentDateString();

    protected int getLayoutId() {
        return R.layout.track_status_id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        final TextView date = view.findViewById(R.id.track_date);
        date.setText(DateUtils.toAmericanDateUtilsNoHour(searchDate));
        date.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // c holds searchDate's fields, and set() replaces only year, month and day before the
            // result is written back as a string.
            c.setTime(DateUtils.getNormalDate(searchDate));
            new CustomDatePickerDialog(getActivity(), (picker, year, month, day) -> {
                c.set(year, month, day);
                searchDate = DateUtils.getNormalStringDate(c.getTime());
                date.setText(DateUtils.toAmericanDateUtilsNoHour(searchDate));
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null, null).show();
        });
        view.findViewById(R.id.track_search).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TrackResultActivity.class);
            // Added first so subclasses need to put only what the search is by; when putSearch
            // returns false the intent is dropped without being opened.
            intent.putExtra(TrackStatusActivity.KEY_TRACK_TIME, searchDate);
            if (putSearch(view, intent)) {
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Puts what the search is by into the intent; false, with a toast, when a field is empty.
     */
    protected boolean putSearch(View view, Intent intent) {
        String id = text(view, R.id.track_schedule_id);
        if (id.isEmpty()) {
            ToastUtil.showShortToast(getString(R.string.track_enter_schedule_id));
            return false;
        }
        intent.putExtra(TrackStatusActivity.KEY_SEARCHBYID, true);
        intent.putExtra(TrackStatusActivity.KEY_TRACK_ID, id);
        return true;
    }

    protected static String text(View view, int id) {
        // Trimmed, so a field holding only spaces counts as empty in the putSearch checks.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }
}
