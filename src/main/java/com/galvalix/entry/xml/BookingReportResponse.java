package com.galvalix.entry.xml;

import com.galvalix.entry.SummaryReport;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of booking_summary: an error (error_code, error) or the booking_summary element holding
 * one summary_report per product.
 */
@XStreamAlias("booking_summary_response")
public class BookingReportResponse {
    private String error_code;
    private String error;
    @XStreamAlias("booking_summary")
    private List<SummaryReport> data;

    public String getError_code() {
        return error_code;
    }

    public String getError() {
        return error;
    }

    public List<SummaryReport> getData() {
        return data == null ? new ArrayList<>() : data;
    }
}
