/*
 * A response bean listing routes, each with two lists of the same schedule type. A schedule
 * carries copies of its route's name, status, combination flag and type, filled in through its
 * setters, so a flat list of schedules can still show route data.
 */
package com.galvalix.entry;

import com.galvalix.common.webservice.BaseRestfulResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Routes with their schedules on a date (for the stop-based booking report and a driver's
 * schedules). A route's type is 1 main, 2 combination, 3 branch; status 0 is inactive.
 */
public class DestinationRoute extends BaseRestfulResponse {
    private List<RouteListBean> routeList;

    public List<RouteListBean> getRouteList() {
        return routeList;
    }

    public static class RouteListBean implements Serializable {
        private String name;
        /**
         * Route status and type are ints compared with fixed codes; nothing here checks their
         * range.
         */
        private int status;
        /**
         * isCombinationRoute is an int separate from type, even though type 2 also marks a
         * combination route.
         */
        private int isCombinationRoute;
        private int type;
        /**
         * stopSchedules and schedules share SchedulesBean, and either may be null when the reply
         * leaves it out.
         */
        private List<SchedulesBean> stopSchedules;
        private List<SchedulesBean> schedules;

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }

        public int getIsCombinationRoute() {
            return isCombinationRoute;
        }

        public int getType() {
            return type;
        }

        public List<SchedulesBean> getStopSchedules() {
            return stopSchedules;
        }

        public List<SchedulesBean> getSchedules() {
            return schedules;
        }

        /**
         * A schedule of a route (id 0 = a row standing for a route without schedules). The route
         * fields are copied in by the app; leavingTime is HH:mm.
         */
        public static class SchedulesBean implements Serializable {
            private int id;
            /**
             * The schedule's own status, separate from the routeStatus copied from its route.
             */
            private int status;
            private String leavingTime;
            /**
             * The ticket total and price stay strings as received and may be null; nothing here
             * parses them.
             */
            private String scheduleTotalTickets;
            private String salePrice;
            private String routeName;
            private int routeStatus;
            private int isCombinationRoute;
            private int type;
            /**
             * Starts true rather than false, so a schedule reports this flag as on until
             * setShowEye(false) is called.
             */
            private boolean showEye = true;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getLeavingTime() {
                return leavingTime;
            }

            public String getScheduleTotalTickets() {
                return scheduleTotalTickets;
            }

            public String getSalePrice() {
                return salePrice;
            }

            public String getRouteName() {
                return routeName;
            }

            public void setRouteName(String routeName) {
                this.routeName = routeName;
            }

            public int getRouteStatus() {
                return routeStatus;
            }

            public void setRouteStatus(int routeStatus) {
                this.routeStatus = routeStatus;
            }

            public void setIsCombinationRoute(int isCombinationRoute) {
                this.isCombinationRoute = isCombinationRoute;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isShowEye() {
                return showEye;
            }

            public void setShowEye(boolean showEye) {
                this.showEye = showEye;
            }
        }
    }
}
