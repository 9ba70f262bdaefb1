package com.galvalix.websocket;

/**
 * The driver's position, sent as JSON in a binary frame over the bus-status websocket:
 * {"namespace":"BusLocation","action":"UploadBusStatusLocation","parameters":{...}}.
 */
public class UploadBusStatusLocation {
    private String namespace = "BusLocation";
    private String action;
    private DataBean parameters;

    public UploadBusStatusLocation(DataBean data) {
        this.parameters = data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Where the bus is: the schedule's day, the stop it last passed, the fix's position and time
     * (yyyy-MM-dd HH:mm:ss) with the zone's offset in minutes.
     */
    public static class DataBean {
        private int scheduleId;
        private String departureDate;
        private int userId;
        private int stopId;
        private double latitude;
        private double longitude;
        private String timestamp;
        private int timezoneOffset;

        public void setScheduleId(int scheduleId) {
            this.scheduleId = scheduleId;
        }

        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setStopId(int stopId) {
            this.stopId = stopId;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTimezoneOffset(int timezoneOffset) {
            this.timezoneOffset = timezoneOffset;
        }
    }
}
