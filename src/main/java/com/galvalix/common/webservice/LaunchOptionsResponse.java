/*
 * Holds the launch options reply under data, next to the inherited error fields. The snake_case
 * field names match the JSON keys directly, with no annotations, so renaming a field stops it from
 * being filled.
 */
package com.galvalix.common.webservice;

public class LaunchOptionsResponse extends BaseRestfulResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A boxed Integer stays null when the key is absent, so check it before unboxing.
         */
        private Integer update_required;
        private String bus_search_data_source_digest;
        private String hotel_search_data_source_digest;
        private String web_cache_version;

        public Integer getUpdate_required() {
            return update_required;
        }

        public String getBus_search_data_source_digest() {
            return bus_search_data_source_digest;
        }

        public String getHotel_search_data_source_digest() {
            return hotel_search_data_source_digest;
        }

        public String getWeb_cache_version() {
            return web_cache_version;
        }
    }
}
