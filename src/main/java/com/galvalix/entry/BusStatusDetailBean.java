package com.galvalix.entry;

import java.io.Serializable;
import java.util.List;

/**
 * A schedule's live status: its stops in order and how far the bus has come.
 */
public class BusStatusDetailBean implements Serializable {
    private List<ResultListBean> resultList;
    private int locationIndex;
    private double locationPercent;
    private int currentIndex;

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

    public static class ResultListBean implements Serializable {
        private int scheduleStopId;
        private String scheduleStopName;
        private String cityName;

        public int getScheduleStopId() {
            return scheduleStopId;
        }

        public String getScheduleStopName() {
            return scheduleStopName;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
