package com.galvalix.common.entry.event;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.List;

/**
 * The dates picked in the calendar: the first is the departure (check-in), the last the return
 * (check-out). fragmentMode echoes the mode the calendar was opened with.
 */
public class CalendarMessageEvent {
    private final List<CalendarDay> dates;
    private final int fragmentMode;
    private final boolean roundTrip;

    public CalendarMessageEvent(List<CalendarDay> dates, int fragmentMode, boolean roundTrip) {
        this.dates = dates;
        this.fragmentMode = fragmentMode;
        this.roundTrip = roundTrip;
    }

    public List<CalendarDay> getDates() {
        return dates;
    }

    public int getFragmentMode() {
        return fragmentMode;
    }

    public boolean isRoundTrip() {
        return roundTrip;
    }
}
