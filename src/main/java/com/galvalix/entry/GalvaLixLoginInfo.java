/*
 * Keeps the logged-in user as one shared object: getInstance hands out the instance held in the
 * base class and creates one on first use, login code fills it through the setters, and logOut
 * empties it again. Fields with an alias take their values from the snake_case elements of the
 * init_app reply, while XStream skips the transient ones. Flags arrive as text and their getters
 * turn them into booleans.
 */
package com.galvalix.entry;

import com.galvalix.common.entry.BaseLoginInfo;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user of this app. It is also the user element of the init_app reply.
 */
public class GalvaLixLoginInfo extends BaseLoginInfo {
    @XStreamAlias("user_id")
    private String userId;
    @XStreamAlias("user_name")
    private String userName;
    private String email;
    /**
     * Unaliased fields such as account_type are named exactly like their reply elements, which is
     * why they keep underscores.
     */
    private String account_type;
    @XStreamAlias("first_name")
    private String firstName;
    @XStreamAlias("last_name")
    private String lastName;
    private String is_bus_driver;
    /**
     * Null when the reply has no block_status element, so unboxing it without a check can throw.
     */
    @XStreamAlias("block_status")
    private Integer blockStatus;
    @XStreamAlias("mobile_phone")
    private String mobilePhone;
    @XStreamAlias("device_id")
    private String deviceId;
    private String is_vendor;
    private String enable_stop_based_booking_report;
    private String app_first_purchase_discount_banner_shown;
    /**
     * The vendor's products (by product id), routes and cities (by city id), fetched for the booking
     * report; not part of the login reply.
     */
    private transient Map<String, Product> busProductMap = new HashMap<>();
    /**
     * Unlike the product map, this is null until it is set, and null again after logOut.
     */
    private transient List<BusRouteNew> busRouteNewList;
    private transient Map<String, Destination> destinationsMap;

    public static GalvaLixLoginInfo getInstance() {
        // instanceof is false for null as well as for a login object of another subclass, so in
        // either case the shared object is replaced by a fresh, empty one of this class.
        if (!(instance instanceof GalvaLixLoginInfo)) {
            instance = new GalvaLixLoginInfo();
        }
        return (GalvaLixLoginInfo) instance;
    }

    /**
     * Drops the shared object; the next getInstance call builds a new empty one.
     */
    public static void destroy() {
        instance = null;
    }

    /**
     * Forgets the session held in memory. The token stored at the last login stays for auto-login.
     */
    public void logOut() {
        // cookie_string and loggedIn are fields of the base class, cleared here together with
        // every field of this class.
        cookie_string = null;
        loggedIn = false;
        userId = null;
        userName = null;
        email = null;
        account_type = null;
        firstName = null;
        lastName = null;
        is_bus_driver = null;
        blockStatus = null;
        mobilePhone = null;
        deviceId = null;
        is_vendor = null;
        enable_stop_based_booking_report = null;
        app_first_purchase_discount_banner_shown = null;
        // Reset to an empty map rather than null, matching the getter's promise that the map is
        // never null.
        busProductMap = new HashMap<>();
        busRouteNewList = null;
        destinationsMap = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * Only "1" or "true" mean yes; null, "0" or any other text, including "True", give false.
     */
    public boolean getIs_bus_driver() {
        return "1".equals(is_bus_driver) || "true".equals(is_bus_driver);
    }

    public void setIs_bus_driver(String is_bus_driver) {
        this.is_bus_driver = is_bus_driver;
    }

    public Integer getBlockStatus() {
        return blockStatus;
    }

    public void setBlockStatus(Integer blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isVendor() {
        return "1".equals(is_vendor) || "true".equals(is_vendor);
    }

    public void setIs_vendor(String is_vendor) {
        this.is_vendor = is_vendor;
    }

    /**
     * "1" when the user gets the stop-based booking report.
     */
    public String getEnable_stop_based_booking_report() {
        return enable_stop_based_booking_report;
    }

    public void setEnable_stop_based_booking_report(String enable_stop_based_booking_report) {
        this.enable_stop_based_booking_report = enable_stop_based_booking_report;
    }

    /**
     * "1" while the first-purchase discount banner is still to be shown.
     */
    public String getApp_first_purchase_discount_banner_shown() {
        return app_first_purchase_discount_banner_shown;
    }

    public void setApp_first_purchase_discount_banner_shown(String app_first_purchase_discount_banner_shown) {
        this.app_first_purchase_discount_banner_shown = app_first_purchase_discount_banner_shown;
    }

    /**
     * Never null: empty until the products are fetched.
     */
    public Map<String, Product> getBusProductMap() {
        // Recreates an empty map when the field has become null, for example after
        // setBusProductMap(null), and stores it so later calls see the same map.
        return busProductMap == null ? busProductMap = new HashMap<>() : busProductMap;
    }

    public void setBusProductMap(Map<String, Product> busProductMap) {
        this.busProductMap = busProductMap;
    }

    public List<BusRouteNew> getBusRouteNewList() {
        return busRouteNewList;
    }

    public void setBusRouteNewList(List<BusRouteNew> busRouteNewList) {
        this.busRouteNewList = busRouteNewList;
    }

    public Map<String, Destination> getDestinationsMap() {
        return destinationsMap;
    }

    public void setDestinationsMap(Map<String, Destination> destinationsMap) {
        this.destinationsMap = destinationsMap;
    }
}
