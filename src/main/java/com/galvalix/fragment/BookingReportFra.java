/*
 * Booking report screen. The user picks a departure date, and a button opens either the stop-based
 * report or the summary report list, each given the date under DEPARTURE_DATE. The summary path
 * needs the bus route list; if it is empty, it prefetches first and continues in
 * prefetchSuccessCallback.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.galvalix.common.utils.DateUtils;
import com.galvalix.common.widget.BaseTitleBar;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.main.BookingReportListActivity;
import com.galvalix.main.ManageBookingReportAcitivty;
import com.galvalix.main.R;

import java.util.Calendar;

public class BookingReportFra extends BasePrefetchDataFra implements View.OnClickListener{
    /**
     * Kept up to date by the date picker listener and read when a button is clicked.
     */
    private String departureDate;
    public static final String DEPARTURE_DATE = "departure_date";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booking_report, container, false);
        setupView(view);
        return view;
    }

    private void setupView(View view) {
        BaseTitleBar titleBar = view.findViewById(R.id.fragment_booking_report_top_bar);
        LinearLayout moveView = view.findViewById(R.id.fragment_booking_report_linear);
        titleBar.setTitleText(getString(R.string.booking_report));
        titleBar.setLeftViewVisibility(false);
        DatePicker datePicker = view.findViewById(R.id.index1_datePicker);
        Button summarySubmit = view.findViewById(R.id.index1_booking_report_submit);
        setDate(datePicker);
        Button sdbSubmit = view.findViewById(R.id.btn_sdb_booking_report);
        // this user id sees both report buttons
        if ("485".equals(GalvaLixLoginInfo.getInstance().getUserId())) {
            summarySubmit.setVisibility(View.VISIBLE);
            sdbSubmit.setVisibility(View.VISIBLE);
        } else if ("1".equals(GalvaLixLoginInfo.getInstance().getEnable_stop_based_booking_report())) {
            summarySubmit.setVisibility(View.GONE);
            sdbSubmit.setVisibility(View.VISIBLE);
            sdbSubmit.setText(getString(R.string.booking_report));
        } else {
            summarySubmit.setVisibility(View.VISIBLE);
            sdbSubmit.setVisibility(View.GONE);
            summarySubmit.setText(getString(R.string.booking_report));
        }
        sdbSubmit.setOnClickListener(this);
        summarySubmit.setOnClickListener(this);
    }

    private void setDate(DatePicker datePicker) {
        // Hides the calendar part of the picker, leaving only the date fields.
        datePicker.setCalendarViewShown(false);
        Calendar calendar = Calendar.getInstance();
        // Starts at today's date, so a click without touching the picker still sends a date.
        departureDate = DateUtils.DATE_FORMAT.format(calendar.getTime());
        // monthOfYear is zero-based, so 1 is added and both parts are zero-padded; monthOfYear 2
        // with dayOfMonth 5 gives "-03-05" after the year.
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), (view, year, monthOfYear, dayOfMonth)
                        -> departureDate = year + "-" + String.format("%02d",(monthOfYear + 1)) + "-" + String.format("%02d", dayOfMonth));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sdb_booking_report:
                // The stop-based report opens at once, with no prefetch.
                Intent intent = new Intent(getActivity(), ManageBookingReportAcitivty.class);
                intent.putExtra(DEPARTURE_DATE, departureDate);
                startActivity(intent);
                break;
            case R.id.index1_booking_report_submit:
                // An empty route list triggers a prefetch that ends in prefetchSuccessCallback.
                // For account types outside 3 to 5 the prefetch does nothing, so the click has no
                // effect.
                if(tools.isEmpty(GalvaLixLoginInfo.getInstance().getBusRouteNewList())){
                    prefetchData(true);
                }else {
                    prefetchSuccessCallback();
                }
                break;
        }
    }

    @Override
    protected void prefetchSuccessCallback() {
        Intent intent = new Intent(getActivity(), BookingReportListActivity.class);
        intent.putExtra(DEPARTURE_DATE, departureDate);
        startActivity(intent);
    }
}
