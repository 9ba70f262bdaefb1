package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

/**
 * Reply to ScanTicketBarcode: the ticket found, status 1 when this scan checked it in, noAction when
 * the ticket cannot be checked in here, and a message for the user.
 */
public class ScanTicketBarcodeResponse extends BaseRestfulResponse {
    private SoldStockBean soldStock;
    private int status;
    private boolean noAction;
    private String message;

    public SoldStockBean getSoldStock() {
        return soldStock;
    }

    public int getStatus() {
        return status;
    }

    public boolean isNoAction() {
        return noAction;
    }

    public String getMessage() {
        return message;
    }

    public static class SoldStockBean {
        private String stockId;
        private String soldToName;
        private String cn;
        private DateStockBean dateStock;

        public String getStockId() {
            return stockId;
        }

        public String getSoldToName() {
            return soldToName;
        }

        public String getCn() {
            return cn;
        }

        public DateStockBean getDateStock() {
            return dateStock;
        }
    }

    /**
     * vendorCheckIn is 1 when the passenger is checked in.
     */
    public static class DateStockBean {
        private int vendorCheckIn;

        public int getVendorCheckIn() {
            return vendorCheckIn;
        }
    }
}
