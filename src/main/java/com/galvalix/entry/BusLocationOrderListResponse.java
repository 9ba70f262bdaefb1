/*
 * Maps a bus-status message as nested data, itineraries and passengers. Each level is read through
 * its getter with no defaults, so any level missing from the message comes back null.
 */
package com.galvalix.entry;

import java.util.List;

/**
 * A bus-status socket message: the itineraries of the bus with their passengers.
 */
public class BusLocationOrderListResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ItinerariesBean> itineraries;

        public List<ItinerariesBean> getItineraries() {
            return itineraries;
        }

        public static class ItinerariesBean {
            private List<PassengersBean> passengers;

            public List<PassengersBean> getPassengers() {
                return passengers;
            }

            public static class PassengersBean {
                /**
                 * The ids here are kept as Strings, unlike the int ids of the report beans.
                 */
                private String stockId;
                private String soldToName;
                private String cn;
                private String itineraryId;
                /**
                 * Read through isIsCheckIn; it stays false unless the message sets it.
                 */
                private boolean isCheckIn;

                public String getStockId() {
                    return stockId;
                }

                public String getSoldToName() {
                    return soldToName;
                }

                public String getCn() {
                    return cn;
                }

                public String getItineraryId() {
                    return itineraryId;
                }

                public boolean isIsCheckIn() {
                    return isCheckIn;
                }
            }
        }
    }
}
