package com.galvalix.entry.search;

import com.galvalix.entry.Schedule;

import java.util.List;

/**
 * The schedules found for a search: the outbound leg, and the return leg of a round trip, with
 * the cities and date the search was for (yyyy-MM-dd).
 */
public class BusSearchResponse {
    private String departureCity;
    private String arrivalCity;
    private String departureDate;
    private RouteListBean departureList;
    private RouteListBean arrivalList;

    public String getDepartureCity() {
        return departureCity;
    }

    public String getArrivalCity() {
        return arrivalCity;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public RouteListBean getDepartureList() {
        return departureList;
    }

    public RouteListBean getArrivalList() {
        return arrivalList;
    }

    public static class RouteListBean {
        private List<Schedule> route;
        private List<SpecialRemark> specialRemark;

        public List<Schedule> getRoute() {
            return route;
        }

        public List<SpecialRemark> getSpecialRemark() {
            return specialRemark;
        }
    }
}
