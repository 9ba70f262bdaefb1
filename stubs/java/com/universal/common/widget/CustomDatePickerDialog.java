package com.universal.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Replacement of the maker's shared library (not served): a date picker opening on the given date
 * (month from 0), optionally limited to a range of dates. Bad bounds throw
 * IllegalArgumentException from the constructor, as the platform picker does.
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    /**
     * A null minDate or maxDate leaves that end open.
     */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, Long minDate, Long maxDate) {
        super(context, listener, year, monthOfYear, dayOfMonth);
        if (minDate != null) {
            getDatePicker().setMinDate(minDate);
        }
        if (maxDate != null) {
            getDatePicker().setMaxDate(maxDate);
        }
    }

    /**
     * fromToday true limits the choice to today onwards; false leaves it open.
     */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, boolean fromToday) {
        this(context, listener, year, monthOfYear, dayOfMonth, fromToday ? System.currentTimeMillis() - 1000 : null, null);
    }

    /**
     * No date before minDate; 0 leaves it open.
     */
    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
                                  int dayOfMonth, long minDate) {
        this(context, listener, year, monthOfYear, dayOfMonth, minDate > 0 ? Long.valueOf(minDate) : null, null);
    }
}
