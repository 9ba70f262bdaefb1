package com.galvalix.common.activity.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.entry.event.CalendarMessageEvent;
import com.galvalix.common.fragment.BaseFragment;
import com.galvalix.main.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A page of the search home (bus, hotel, bus+hotel). It has arguments from the start, even when
 * its host gives none, and picks dates in a calendar dialog whose choice comes back as a
 * CalendarMessageEvent carrying the mode the dialog was opened with.
 */
public abstract class BaseTabFragment extends BaseFragment {
    protected CalendarDay departureCalendarDay, arrivalCalendarDay;
    /**
     * The dates the calendar opens with: the first is the departure (check-in), the last the return.
     */
    protected List<CalendarDay> defaultSelectDates = new ArrayList<>();
    /**
     * 1 picks a single day, 3 a departure-and-return range.
     */
    protected int picDateMode = 1;

    public BaseTabFragment() {
        setArguments(new Bundle());
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public abstract String getTabTitle();

    public abstract void loadData();

    public abstract void reLoadData();

    @Override
    public abstract boolean needRefreshData();

    public abstract void resetUI();

    public abstract void onDateRangeSelected(CalendarMessageEvent event);

    public abstract String getDateDialogTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Every day from from to to, both included, in a new list.
     */
    protected List<CalendarDay> dispatchOnRangeSelected(CalendarDay from, CalendarDay to) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar day = from.getCalendar();
        while (!CalendarDay.from(day).isAfter(to)) {
            days.add(CalendarDay.from(day));
            day.add(Calendar.DATE, 1);
        }
        return days;
    }

    /**
     * Opens the calendar, from today to six months ahead, on defaultSelectDates. Mode 1 picks one
     * day; any other mode a first and a last day, sent as the days between them (or just the two
     * when the last comes before the first).
     */
    protected void goCalendarChoose(final int mode, String departureCity, String arrivalCity) {
        final boolean range = mode != 1;
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        if (departureCity != null && !departureCity.isEmpty()) {
            addLabel(content, departureCity + (arrivalCity == null || arrivalCity.isEmpty() ? "" : " - " + arrivalCity));
        }
        final DatePicker first = addPicker(content, range ? getString(R.string.calendar_from) : null,
                defaultSelectDates.isEmpty() ? CalendarDay.today() : defaultSelectDates.get(0));
        final DatePicker last = range ? addPicker(content, getString(R.string.calendar_to),
                defaultSelectDates.isEmpty() ? CalendarDay.today() : defaultSelectDates.get(defaultSelectDates.size() - 1)) : null;
        new AlertDialog.Builder(getContext()).setTitle(getDateDialogTitle()).setView(content)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    CalendarDay from = CalendarDay.from(first.getYear(), first.getMonth(), first.getDayOfMonth());
                    List<CalendarDay> dates = new ArrayList<>();
                    if (last == null) {
                        dates.add(from);
                    } else {
                        CalendarDay to = CalendarDay.from(last.getYear(), last.getMonth(), last.getDayOfMonth());
                        if (to.isBefore(from)) {
                            dates.add(from);
                            dates.add(to);
                        } else {
                            dates = dispatchOnRangeSelected(from, to);
                        }
                    }
                    EventBus.getDefault().post(new CalendarMessageEvent(dates, mode, range));
                }).show();
    }

    private void addLabel(LinearLayout content, String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setPadding(24, 16, 24, 0);
        content.addView(label);
    }

    private DatePicker addPicker(LinearLayout content, String label, CalendarDay day) {
        if (label != null) {
            addLabel(content, label);
        }
        DatePicker picker = new DatePicker(getContext());
        Calendar limit = Calendar.getInstance();
        picker.setMinDate(limit.getTimeInMillis() - 1000);
        limit.add(Calendar.MONTH, 6);
        picker.setMaxDate(limit.getTimeInMillis());
        picker.updateDate(day.getYear(), day.getMonth(), day.getDay());
        content.addView(picker);
        return picker;
    }
}
