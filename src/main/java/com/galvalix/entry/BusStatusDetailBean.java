/*
 * Holds one schedule's live status as received: an ordered list of stops, the bus's position
 * fields and its last reported coordinates. Lists and objects have no defaults, while the numeric
 * fields stay 0 unless set. A few ResultListBean fields have setters, so the app can change a
 * stop's coordinates, check-in count, departure status and its own departure time after loading.
 */
package com.galvalix.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A schedule's live status: its stops in order and how far the bus has come.
 */
public class BusStatusDetailBean implements Serializable {
    private List<ResultListBean> resultList;
    /**
     * locationIndex, locationPercent and currentIndex are returned as given; nothing here checks
     * them against the size of resultList.
     */
    private int locationIndex;
    private double locationPercent;
    private int currentIndex;
    private CurrentLocation currentLocation;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    public int getLocationIndex() {
        return locationIndex;
    }

    public double getLocationPercent() {
        return locationPercent;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public CurrentLocation getCurrentLocation() {
        return currentLocation;
    }

    /**
     * The bus's last reported position; updateTime is yyyy-MM-dd'T'HH:mm:ssZZ.
     */
    public static class CurrentLocation implements Serializable {
        /**
         * Plain doubles, so a position that was never set reads as 0.0, 0.0 rather than null.
         */
        private double latitude;
        private double longitude;
        private String updateTime;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * One stop of the schedule. Times are hh:mm a, dates yyyy-MM-dd; tempDepartureTime is kept by
     * the app only.
     */
    public static class ResultListBean implements Serializable {
        private int scheduleStopId;
        private String scheduleStopName;
        private String cityName;
        private double latitude;
        private double longitude;
        /**
         * A flag in its own right, not derived from assignedDrivers, which may be null or empty
         * whatever this flag says.
         */
        private boolean driverAssigned;
        /**
         * Passenger counts for this stop; only the check-in count has a setter.
         */
        private int pickUpPassengerNum;
        private int dropOffPassengerNum;
        private int checkInPassengerNum;
        private ArrivalStopStatusBean arrivalStopStatus;
        private DepartureStopStatusBean departureStopStatus;
        private String scheduleArrivalTime;
        private String scheduleDepartureTime;
        private int dateIndex;
        private String nextDayValue;
        private String departureDate;
        private int combinationDepCross;
        private int combinationArrCross;
        private List<ScheduleDriversBean> assignedDrivers;
        private String tempDepartureTime;

        public int getScheduleStopId() {
            return scheduleStopId;
        }

        public String getScheduleStopName() {
            return scheduleStopName;
        }

        public String getCityName() {
            return cityName;
        }

        /**
         * The coordinates can be overwritten through the setters, so values read later may differ
         * from the reply.
         */
        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public boolean isDriverAssigned() {
            return driverAssigned;
        }

        public int getPickUpPassengerNum() {
            return pickUpPassengerNum;
        }

        public int getDropOffPassengerNum() {
            return dropOffPassengerNum;
        }

        public int getCheckInPassengerNum() {
            return checkInPassengerNum;
        }

        public void setCheckInPassengerNum(int checkInPassengerNum) {
            this.checkInPassengerNum = checkInPassengerNum;
        }

        public ArrivalStopStatusBean getArrivalStopStatus() {
            return arrivalStopStatus;
        }

        public DepartureStopStatusBean getDepartureStopStatus() {
            return departureStopStatus;
        }

        public void setDepartureStopStatus(DepartureStopStatusBean departureStopStatus) {
            this.departureStopStatus = departureStopStatus;
        }

        public String getScheduleArrivalTime() {
            return scheduleArrivalTime;
        }

        public String getScheduleDepartureTime() {
            return scheduleDepartureTime;
        }

        public int getDateIndex() {
            return dateIndex;
        }

        public String getNextDayValue() {
            // Returns "" in place of null, so callers can compare or concatenate without a null
            // check.
            return nextDayValue == null ? "" : nextDayValue;
        }

        public String getDepartureDate() {
            return departureDate;
        }

        public int getCombinationDepCross() {
            return combinationDepCross;
        }

        public int getCombinationArrCross() {
            return combinationArrCross;
        }

        public List<ScheduleDriversBean> getAssignedDrivers() {
            // May be null; the list is returned as held.
            return assignedDrivers;
        }

        public String getTempDepartureTime() {
            return tempDepartureTime;
        }

        public void setTempDepartureTime(String tempDepartureTime) {
            this.tempDepartureTime = tempDepartureTime;
        }

        /**
         * Whether the bus has passed the stop (isPassed 1), the stop's status (3 = cancelled) and
         * the time it was passed or is expected.
         */
        public static class DepartureStopStatusBean implements Serializable {
            /**
             * Kept as an int that is compared with 1; setIsPassed lets the app change it after
             * loading.
             */
            private int isPassed;
            private int status;
            private String time;

            public int getIsPassed() {
                return isPassed;
            }

            public void setIsPassed(int isPassed) {
                this.isPassed = isPassed;
            }

            public int getStatus() {
                return status;
            }

            public String getTime() {
                return time;
            }
        }

        /**
         * Has the same fields as the departure status; the subclass only gives the arrival status
         * its own type.
         */
        public static class ArrivalStopStatusBean extends DepartureStopStatusBean {
        }

        /**
         * One entry of assignedDrivers, with the name and phone as strings and no checks.
         */
        public static class ScheduleDriversBean implements Serializable {
            private String name;
            private String phone;

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }
    }
}
