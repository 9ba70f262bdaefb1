/*
 * Holds the reply listing today's schedules for a driver; each entry gives the schedule id, route
 * name, departure date and leaving time as sent, plus its stops.
 */
package com.galvalix.entry;

import java.io.Serializable;
import java.util.List;

/**
 * The schedules assigned to a driver today, each with its stops.
 */
public class DriverAssignInfoScheduleDetailResponse {
    private List<ResponseBean> response;

    public List<ResponseBean> getResponse() {
        return response;
    }

    public static class ResponseBean implements Serializable {
        private int scheduleId;
        private String routeName;
        private String departureDate;
        private String leavingTime;
        /**
         * The stops use the row type of BusStatusDetailBean rather than a type of their own, and
         * are null when the reply has none.
         */
        private List<BusStatusDetailBean.ResultListBean> resultList;

        public int getScheduleId() {
            return scheduleId;
        }

        public String getRouteName() {
            return routeName;
        }

        public String getDepartureDate() {
            return departureDate;
        }

        public String getLeavingTime() {
            return leavingTime;
        }

        public List<BusStatusDetailBean.ResultListBean> getResultList() {
            return resultList;
        }
    }
}
