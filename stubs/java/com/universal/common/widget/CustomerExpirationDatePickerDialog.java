package com.universal.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Replacement of the maker's shared library (not served): a card-expiry picker showing year and
 * month only; the listener still gets the (unchanged) day.
 */
public class CustomerExpirationDatePickerDialog extends DatePickerDialog {

    public CustomerExpirationDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear,
                                              int dayOfMonth) {
        super(context, android.R.style.Theme_Holo_Light_Dialog, listener, year, monthOfYear, dayOfMonth);
        DatePicker picker = getDatePicker();
        picker.setCalendarViewShown(false);
        View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
