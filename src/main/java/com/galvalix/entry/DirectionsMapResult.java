/*
 * Holds a parsed directions reply as nested beans that are only read: routes hold legs, legs hold
 * steps, and each step carries a distance and a start point. Callers walk routes, then legs, then
 * steps, reading each step's distance value and start coordinates. No list field is initialised,
 * so any level the reply leaves out stays null and must be checked before looping.
 */
package com.galvalix.entry;

import java.util.List;

/**
 * A directions reply (JSON): its routes, each made of one leg per stretch between two points, each
 * leg of steps with their length in metres and where they start.
 */
public class DirectionsMapResult {
    private List<RoutesBean> routes;

    public List<RoutesBean> getRoutes() {
        return routes;
    }

    public static class RoutesBean {
        private List<LegsBean> legs;

        public List<LegsBean> getLegs() {
            return legs;
        }

        public static class LegsBean {
            private List<StepsBean> steps;

            public List<StepsBean> getSteps() {
                return steps;
            }

            public static class StepsBean {
                private DistanceBeanX distance;
                private StartLocationBeanX start_location;

                public DistanceBeanX getDistance() {
                    return distance;
                }

                public StartLocationBeanX getStart_location() {
                    return start_location;
                }

                public static class DistanceBeanX {
                    /**
                     * Whole metres as an int, so adding up the steps gives a length in metres
                     * without rounding.
                     */
                    private int value;

                    public int getValue() {
                        return value;
                    }
                }

                public static class StartLocationBeanX {
                    private double lat;
                    private double lng;

                    public StartLocationBeanX() {
                    }

                    /**
                     * Lets code build a start point from coordinates it already has, without a
                     * reply.
                     */
                    public StartLocationBeanX(double lat, double lng) {
                        this.lat = lat;
                        this.lng = lng;
                    }

                    public double getLat() {
                        return lat;
                    }

                    public double getLng() {
                        return lng;
                    }
                }
            }
        }
    }
}
