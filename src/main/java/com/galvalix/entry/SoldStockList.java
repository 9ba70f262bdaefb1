/*
 * Models the reply that lists who was sold seats at a stop: a list of beans, one per sale, each
 * with buyer, payment and trip fields and a nested date-stock record. Only getters are declared,
 * so code using these classes reads the values but cannot change them through this API. The beans
 * are Serializable, so a bean can be passed in an Intent or Bundle.
 */
package com.galvalix.entry;

import com.galvalix.common.webservice.BaseRestfulResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The passengers booked at a stop of a schedule. blockStatus rates the buyer: 1 safe, 2 likely
 * safe, 3 likely unsafe, other unsafe; busOrTourComb 1 = a combination route.
 */
public class SoldStockList extends BaseRestfulResponse {
    private List<SoldStockListBean> soldStockList;

    public List<SoldStockListBean> getSoldStockList() {
        return soldStockList;
    }

    public static class SoldStockListBean implements Serializable {
        private String stockId;
        private String soldToName;
        private String cn;
        private String boardingNumbers;
        /**
         * Amount, date and time are kept as strings, so any arithmetic or ordering on them needs
         * parsing first.
         */
        private String soldValue;
        private String creditCardNumber;
        private String customerHomePhone;
        private String departure;
        private String arrival;
        private String soldDate;
        private String soldTime;
        /**
         * An int that is never set stays 0, which falls under the "other" case of the rating above
         * and so reads as unsafe.
         */
        private int blockStatus;
        private int busOrTourComb;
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

        public String getBoardingNumbers() {
            return boardingNumbers;
        }

        public String getSoldValue() {
            return soldValue;
        }

        public String getCreditCardNumber() {
            return creditCardNumber;
        }

        public String getCustomerHomePhone() {
            return customerHomePhone;
        }

        public String getDeparture() {
            return departure;
        }

        public String getArrival() {
            return arrival;
        }

        public String getSoldDate() {
            return soldDate;
        }

        public String getSoldTime() {
            return soldTime;
        }

        public int getBlockStatus() {
            return blockStatus;
        }

        public int getBusOrTourComb() {
            return busOrTourComb;
        }

        public DateStockBean getDateStock() {
            return dateStock;
        }

        /**
         * vendorCheckIn is 1 when the vendor has checked the passenger in.
         */
        public static class DateStockBean implements Serializable {
            /**
             * Likewise stays 0 when not set, which is not the checked-in value 1.
             */
            private int vendorCheckIn;

            public int getVendorCheckIn() {
                return vendorCheckIn;
            }
        }
    }
}
