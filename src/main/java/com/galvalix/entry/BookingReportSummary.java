/*
 * A response bean for a booking report: a list of summary entries, each holding detail rows with
 * their departure and arrival stops. The detail rows double as list items. Every nested bean is
 * Serializable, so rows can be handed to another screen.
 */
package com.galvalix.entry;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvalix.common.webservice.BaseRestfulResponse;

import java.io.Serializable;
import java.util.List;

/**
 * The bookings of a schedule, stop pair by stop pair. A stop carries its city and station either
 * flat (cityName, stationName) or nested (city, busstation); times are HH:mm.
 */
public class BookingReportSummary extends BaseRestfulResponse {
    /**
     * Null when the reply has no list, since no default is set.
     */
    private List<BookingReportSummaryListBean> bookingReportSummaryList;

    public List<BookingReportSummaryListBean> getBookingReportSummaryList() {
        return bookingReportSummaryList;
    }

    public static class BookingReportSummaryListBean implements Serializable {
        private List<BookingReportDetailListBean> bookingReportDetailList;

        public List<BookingReportDetailListBean> getBookingReportDetailList() {
            return bookingReportDetailList;
        }

        /**
         * A stop row of the cash-ticket list (item type 1, under its departure stop's header).
         */
        public static class BookingReportDetailListBean implements MultiItemEntity, Serializable {
            private int pid;
            private String departureDate;
            private ScheduleStopBean departureScheduleStop;
            private ScheduleStopBean arrivalScheduleStop;

            @Override
            public int getItemType() {
                // Fixed at 1 so that an adapter can tell these rows from CashTicketLevel0Item
                // headers, which return 0.
                return 1;
            }

            public int getPid() {
                return pid;
            }

            public String getDepartureDate() {
                return departureDate;
            }

            public ScheduleStopBean getDepartureScheduleStop() {
                return departureScheduleStop;
            }

            public ScheduleStopBean getArrivalScheduleStop() {
                return arrivalScheduleStop;
            }
        }

        /**
         * Either form may be absent. A reader needs to fall back between cityName and
         * city.getName(), and between stationName and busstation.getName(), checking the nested
         * beans for null.
         */
        public static class ScheduleStopBean implements Serializable {
            private int id;
            private String cityName;
            private String stationName;
            private String leavingTime;
            private String arrivalTime;
            private String departureArrivalOption;
            private NameBean city;
            private NameBean busstation;

            public int getId() {
                return id;
            }

            public String getCityName() {
                return cityName;
            }

            public String getStationName() {
                return stationName;
            }

            public String getLeavingTime() {
                return leavingTime;
            }

            public String getArrivalTime() {
                return arrivalTime;
            }

            public String getDepartureArrivalOption() {
                return departureArrivalOption;
            }

            public NameBean getCity() {
                return city;
            }

            public NameBean getBusstation() {
                return busstation;
            }
        }

        /**
         * A wrapper for the nested form of a city or station, holding just its name.
         */
        public static class NameBean implements Serializable {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
