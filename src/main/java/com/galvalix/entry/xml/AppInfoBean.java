/*
 * Maps an init_app_response XML document onto plain Java objects, with the alias annotations
 * naming the XML elements XStream uses for the class and its fields. The root holds two sections:
 * the app_info_response element becomes a nested AppResponse, and the login_response element
 * becomes a LoginResponse. Fields in AppResponse that carry no alias are matched by their Java
 * field names.
 */
package com.galvalix.entry.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("init_app_response")
public class AppInfoBean {

    /**
     * Filled from the app_info_response child element; stays null when that element is absent.
     */
    @XStreamAlias("app_info_response")
    private AppResponse appResponse;
    /**
     * Filled from the login_response child element; stays null when that element is absent.
     */
    @XStreamAlias("login_response")
    private LoginResponse loginResponse;

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public AppResponse getAppResponse() {
        return appResponse;
    }

    public void setAppResponse(AppResponse appResponse) {
        this.appResponse = appResponse;
    }

    /**
     * Delegates to the nested objects' own toString, so a missing section prints as "null".
     */
    @Override
    public String toString() {
        return "AppInfoBean{" +
                "appResponse=" + appResponse +
                ", loginResponse=" + loginResponse +
                '}';
    }

    /**
     * Declared static so XStream can build it on its own, without an enclosing AppInfoBean
     * instance.
     */
    public static class AppResponse {


        /**
         * Both digests and the update flag are kept as the raw element text; nothing here parses
         * or compares them.
         */
        @XStreamAlias("bus_search_data_source_digest")
        private String busDataDigest;
        @XStreamAlias("hotel_search_data_source_digest")
        private String hotelDataDigest;
        @XStreamAlias("update_required")
        private String updateRequired;

        /**
         * These fields have no alias, so the XML element names must equal the field names exactly,
         * underscores included; renaming a field changes which element it reads.
         */
        private String vue_version;
        private String vue_min_version;
        private String web_cache_version;
        private String guest_checkout_promotion_text;

        public String getBusDataDigest() {
            return busDataDigest;
        }

        public String getHotelDataDigest() {
            return hotelDataDigest;
        }

        public String getUpdateRequired() {
            return updateRequired;
        }

        public void setBusDataDigest(String busDataDigest) {
            this.busDataDigest = busDataDigest;
        }

        public void setHotelDataDigest(String hotelDataDigest) {
            this.hotelDataDigest = hotelDataDigest;
        }

        public void setUpdateRequired(String updateRequired) {
            this.updateRequired = updateRequired;
        }

        public String getGuest_checkout_promotion_text() {
            return guest_checkout_promotion_text;
        }

        public void setGuest_checkout_promotion_text(String guest_checkout_promotion_text) {
            this.guest_checkout_promotion_text = guest_checkout_promotion_text;
        }

        public String getVue_min_version() {
            return vue_min_version;
        }

        public void setVue_min_version(String vue_min_version) {
            this.vue_min_version = vue_min_version;
        }

        public String getVue_version() {
            return vue_version;
        }

        public void setVue_version(String vue_version) {
            this.vue_version = vue_version;
        }

        public String getWeb_cache_version() {
            return web_cache_version;
        }

        public void setWeb_cache_version(String web_cache_version) {
            this.web_cache_version = web_cache_version;
        }

        /**
         * Prints only the three aliased fields and web_cache_version; the vue versions and
         * promotion text are left out.
         */
        @Override
        public String toString() {
            return "AppResponse{" +
                    "busDataDigest='" + busDataDigest + '\'' +
                    ", hotelDataDigest='" + hotelDataDigest + '\'' +
                    ", updateRequired='" + updateRequired + '\'' +
                    ", web_cache_version='" + web_cache_version + '\'' +
                    '}';
        }
    }

}
