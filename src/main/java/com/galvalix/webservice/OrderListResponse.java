/*
 * Decoded reply of the charter order list: a list of orders, each with booking dates and times,
 * pickup and drop-off places, passenger counts, contact details and the vendor's price, plus a
 * nested vehicle and a day-by-day itinerary. Every nested bean implements Serializable, so one
 * order with its vehicle and itinerary can be serialized as a whole. Status is the only field with
 * a setter; all others keep what decoding wrote.
 */
package com.galvalix.webservice;

import com.galvalix.common.webservice.BaseRestfulResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of OrderList: the charter orders that match. Status 0 is a new order no vendor has
 * taken yet, then 1 In Process, 2 Confirmed, 3 Cancelled. Dates are yyyy-MM-dd (soldDate with its
 * time), times HH:mm.
 */
public class OrderListResponse extends BaseRestfulResponse {
    /**
     * Null when decoding leaves it unset; the order beans inside it are read through getters only.
     */
    private List<CharterOrderListBean> charterOrderList;

    public List<CharterOrderListBean> getCharterOrderList() {
        return charterOrderList;
    }

    /**
     * Java serialization needs every referenced field type to be serializable, so VehicleBean and
     * CharterItineraryBean implement it too, and the List instances the decoder supplies must be
     * serializable as well.
     */
    public static class CharterOrderListBean implements Serializable {
        private int id;
        private String orderCodeString;
        /**
         * A primitive int that defaults to 0, so if decoding leaves it unset the order reads as
         * new.
         */
        private int status;
        private String soldDate;
        private String startDate;
        private String startTime;
        private String endDate;
        private String endTime;
        private String pickUpCityName;
        private String pickUpAddress;
        private String dropOffCityName;
        private String dropOffAddress;
        /**
         * Stored as sent; nothing here checks that it equals adultNumber plus childNumber.
         */
        private int passengerNumber;
        private int adultNumber;
        private int childNumber;
        private String firstName;
        private String lastName;
        private String email;
        private String phone;
        private String specialRequest;
        /**
         * Price is text, so callers parse it before any arithmetic, in whatever format the reply
         * sends.
         */
        private String vendorTotalPrice;
        private VehicleBean vehicle;
        private CharterItineraryBean charterItinerary;

        public int getId() {
            return id;
        }

        public String getOrderCodeString() {
            return orderCodeString;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Lets a holder record a new status, for example 2 after a confirm, without rebuilding the
         * bean; there is no range check, so values other than 0 to 3 are kept as given.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public String getSoldDate() {
            return soldDate;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndDate() {
            return endDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPickUpCityName() {
            return pickUpCityName;
        }

        public String getPickUpAddress() {
            return pickUpAddress;
        }

        public String getDropOffCityName() {
            return dropOffCityName;
        }

        public String getDropOffAddress() {
            return dropOffAddress;
        }

        public int getPassengerNumber() {
            return passengerNumber;
        }

        public int getAdultNumber() {
            return adultNumber;
        }

        public int getChildNumber() {
            return childNumber;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getSpecialRequest() {
            return specialRequest;
        }

        public String getVendorTotalPrice() {
            return vendorTotalPrice;
        }

        public VehicleBean getVehicle() {
            return vehicle;
        }

        public CharterItineraryBean getCharterItinerary() {
            return charterItinerary;
        }

        /**
         * The vehicle booked. logo is a path on the site; the amenity flags are 1 when present.
         */
        public static class VehicleBean implements Serializable {
            private String name;
            private String logo;
            /**
             * A count, not a flag, unlike the int fields below it.
             */
            private int luggageMax;
            /**
             * Like the other amenity flags this is an int, so a caller showing the amenity
             * compares it with 1.
             */
            private int airConditioning;
            private int electronic;
            private int recliningSeats;
            private int toilet;
            private int tv;
            private int wifi;

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }

            public int getLuggageMax() {
                return luggageMax;
            }

            public int getAirConditioning() {
                return airConditioning;
            }

            public int getElectronic() {
                return electronic;
            }

            public int getRecliningSeats() {
                return recliningSeats;
            }

            public int getToilet() {
                return toilet;
            }

            public int getTv() {
                return tv;
            }

            public int getWifi() {
                return wifi;
            }
        }

        /**
         * The day-by-day route: one address per day, cityIndex counting the days from 1.
         */
        public static class CharterItineraryBean implements Serializable {
            /**
             * Days come in whatever order the reply lists them; nothing here sorts them by
             * cityIndex.
             */
            private List<CharterItineraryCityListBean> charterItineraryCityList;

            public List<CharterItineraryCityListBean> getCharterItineraryCityList() {
                return charterItineraryCityList;
            }

            public static class CharterItineraryCityListBean implements Serializable {
                private String address;
                /**
                 * Day number of this address; for a three-day charter the list would hold indexes
                 * 1, 2 and 3.
                 */
                private int cityIndex;

                public String getAddress() {
                    return address;
                }

                public int getCityIndex() {
                    return cityIndex;
                }
            }
        }
    }
}
