package com.galvalix.webservice;

import com.galvalix.common.webservice.RESTWS;

/**
 * REST request sent for a ticket barcode scanned at a stop of a trip on a service date. The reply
 * is a ScanTicketBarcodeResponse.
 */
public class ScanTicketBarcode extends RESTWS {
    private String barcode;
    private int scheduleStopId;
    private String serviceDate;

    public ScanTicketBarcode() {
        super();
        path = "/app/rest/api-ticket-status/scan-ticket-barcode";
        restfulUrl = hostServer + path;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setScheduleStopId(int scheduleStopId) {
        this.scheduleStopId = scheduleStopId;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }
}
