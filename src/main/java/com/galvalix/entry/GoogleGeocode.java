package com.galvalix.entry;

import java.util.List;

/**
 * A geocoding reply (JSON): its status ("OK" when it found something) and the places found, each
 * with its types and address.
 */
public class GoogleGeocode {
    private String status;
    private List<ResultsBean> results;

    public String getStatus() {
        return status;
    }

    public List<ResultsBean> getResults() {
        return results;
    }

    public static class ResultsBean {
        private List<String> types;
        private String formatted_address;

        public List<String> getTypes() {
            return types;
        }

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
