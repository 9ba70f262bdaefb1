/*
 * Models one bus schedule option as Gson reads it: vendor, rating, price and policy values, on/off
 * flags kept as 0/1 ints but exposed as booleans, and departure and arrival city lists that each
 * hold their stations. The station helpers read those city lists in two ways. Some flatten every
 * city's stations into one list, and others pick the city whose name equals the given type to read
 * a first or last station time or a next-day offset. The helpers read getDepartures() and
 * getArrivals(), so both lists must be populated before they are called. toString() combines the
 * pid (or the schedule ID), the selected date, stations, apiExtra, an optional price type and the
 * passengers map into the request fragment.
 */
package com.galvalix.entry;

import com.google.gson.annotations.SerializedName;
import com.galvalix.common.entry.BusStation;
import com.galvalix.common.entry.book.PeopleType;
import com.galvalix.entry.book.BasicPassenger;
import com.galvalix.entry.book.TravellerDetailEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Schedule entry read by Gson: each SerializedName maps a camelCase JSON key onto a snake_case
 * field. toString() builds an XML request fragment, and toReadableString() is the readable dump.
 */
public class Schedule extends TravellerDetailEntry {
    private String wifiSupport;
    @SerializedName("additionalAmenities")
    private String additional_amenities;
    private String vendorStarRating;
    @SerializedName("vendorThreeStarRatingCount")
    private String three_star_rating_count;
    private String nTickets;
    private String time;
    @SerializedName("roundtripDiscount")
    private String roundtrip_discount;
    /**
     * Kept as 0 or 1 to match a numeric JSON flag; getDynamic() is true only for exactly 1, so a
     * stored 2 reads as false.
     */
    private int dynamic;
    /**
     * Same 0/1 encoding, exposed through getAi() and setAi().
     */
    private int ai;
    @SerializedName("productName")
    private String pname;
    private String policy;
    /**
     * Has no SerializedName, so Gson fills it from a JSON object whose key matches the field name.
     */
    private FlexiReschedulePolicy flexiReschedulePolicy;

    /**
     * Filled from the JSON array under "peopleType"; the getter returns the list itself, so
     * changes made through it affect this entry.
     */
    @SerializedName("peopleType")
    private List<PeopleType> peopleTypeList;
    private String[] passengerType;

    private String needExchangeRoundtripStation;

    public String getNeedExchangeRoundtripStation() {
        return needExchangeRoundtripStation;
    }

    public void setNeedExchangeRoundtripStation(String needExchangeRoundtripStation) {
        this.needExchangeRoundtripStation = needExchangeRoundtripStation;
    }

    public String getApiExtra() {
        return apiExtra;
    }

    public void setApiExtra(String apiExtra) {
        this.apiExtra = apiExtra;
    }

    private String apiExtra;

    public String getVendorStarRating() {
        return vendorStarRating;
    }

    public void setVendorStarRating(String vendorStarRating) {
        this.vendorStarRating = vendorStarRating;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Both of these int flags use the 0/1 encoding; their getters compare with 1 and their setters
     * write only 1 or 0.
     */
    private int is_api_product;

    @SerializedName("purchasedSeparately")
    private int purchased_separately;

    public boolean isIs_api_product() {
        return is_api_product == 1;
    }

    /**
     * Writes 1 or 0 rather than keeping a boolean, so the field stays in the numeric form Gson
     * reads and writes.
     */
    public void setIs_api_product(boolean is_api_product) {
        if (is_api_product) {
            this.is_api_product = 1;
        } else {
            this.is_api_product = 0;
        }
    }

    public boolean isPurchased_separately() {
        return purchased_separately == 1;
    }

    public void setPurchased_separately(boolean purchased_separately) {
        if (purchased_separately) {
            this.purchased_separately = 1;
        } else {
            this.purchased_separately = 0;
        }
    }

    public String[] getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String[] passengerType) {
        this.passengerType = passengerType;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    private String stopScheduleId;

    public String getStopScheduleId() {
        return stopScheduleId;
    }

    public void setStopScheduleId(String stopScheduleId) {
        this.stopScheduleId = stopScheduleId;
    }


    /**
     * Boxed and defaulting to false; because the setter accepts null, getAfterDynamicPrice() can
     * return null after setAfterDynamicPrice(null).
     */
    private Boolean afterDynamicPrice = false;

    public Boolean getAfterDynamicPrice() {
        return afterDynamicPrice;
    }

    public void setAfterDynamicPrice(Boolean afterDynamicPrice) {
        this.afterDynamicPrice = afterDynamicPrice;
    }

    public FlexiReschedulePolicy getFlexiReschedulePolicy() {
        return flexiReschedulePolicy;
    }

    public void setFlexiReschedulePolicy(FlexiReschedulePolicy flexiReschedulePolicy) {
        this.flexiReschedulePolicy = flexiReschedulePolicy;
    }

    /**
     * Reschedule terms held as raw strings, each read from its camelCase JSON key; no value is
     * parsed or checked here.
     */
    public static class FlexiReschedulePolicy implements Serializable {
        @SerializedName("flexiPrice")
        private String flexi_price;
        @SerializedName("afterTimes")
        private String after_times;
        @SerializedName("beforeTimes")
        private String before_times;
        @SerializedName("afterHours")
        private String after_hours;
        @SerializedName("baseTimes")
        private String base_times;
        @SerializedName("baseHours")
        private String base_hours;

        public String getFlexi_price() {
            return flexi_price;
        }

        public void setFlexi_price(String flexi_price) {
            this.flexi_price = flexi_price;
        }

        public String getBefore_times() {
            return before_times;
        }

        public void setBefore_times(String before_times) {
            this.before_times = before_times;
        }

        public String getAfter_times() {
            return after_times;
        }

        public void setAfter_times(String after_times) {
            this.after_times = after_times;
        }

        public String getAfter_hours() {
            return after_hours;
        }

        public void setAfter_hours(String after_hours) {
            this.after_hours = after_hours;
        }

        public String getBase_times() {
            return base_times;
        }

        public void setBase_times(String base_times) {
            this.base_times = base_times;
        }

        public String getBase_hours() {
            return base_hours;
        }

        public void setBase_hours(String base_hours) {
            this.base_hours = base_hours;
        }
    }

    private String vendorId;

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    private String pid;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }



    private String operator;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }



    private String displayTime;
    private String displayArrivalTime;

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @SerializedName("currencySymbol")
    private String currency;
    /**
     * Defaults to false; Gson overwrites it only when the JSON carries a hasChild key.
     */
    private boolean hasChild=false;


    public boolean isHasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    private Integer[] ages;
    /**
     * Read from JSON "departs"; arrivals below has no annotation and is read from "arrivals".
     */
    @SerializedName("departs")
    private List<CityStation> departures;
    private List<CityStation> arrivals;

public String getWifiSupport() {
        return wifiSupport;
    }

    public void setWifiSupport(String wifiSupport) {
        this.wifiSupport = wifiSupport;
    }

    public String getRoundtrip_discount() {
        return roundtrip_discount;
    }

    public void setRoundtrip_discount(String roundtrip_discount) {
        this.roundtrip_discount = roundtrip_discount;
    }

    public Boolean getDynamic() {
        return dynamic == 1;
    }

    /**
     * A null argument throws NullPointerException when the Boolean is unboxed in the if test;
     * setAi() behaves the same way.
     */
    public void setDynamic(Boolean dynamic) {
        if (dynamic) {
            this.dynamic = 1;
        } else {
            this.dynamic = 0;
        }
    }

    /**
     * The type argument is passed on but getBusStationByCityName ignores it, so this returns every
     * station of every departure city.
     */
    public List<BusStation> getDepartureStations(String type){
        return getBusStationByCityName(type,getDepartures());
    }
    public List<BusStation> getArrivalStations(String type){
        return getBusStationByCityName(type,getArrivals());
    }
    /**
     * Maps each station to getNameAndTime(); for two cities with two stations each, the result has
     * four strings in list order, or is empty when there are no stations.
     */
    public List<String> getDepartureStationName(String type){
        List<String> strings = new ArrayList<>();
        List<BusStation> busStations=getBusStationByCityName(type,getDepartures());
        if(!tools.isEmpty(busStations)) {
            for (BusStation item: busStations) {
                strings.add(item.getNameAndTime());
            }
        }
        return strings;
    }
    public List<String> getArrivalStationName(String type){
        List<String> strings = new ArrayList<>();
        List<BusStation> busStations=getBusStationByCityName(type,getArrivals());
        if(!tools.isEmpty(busStations)) {
            for (BusStation item: busStations) {
                strings.add(item.getNameAndTime());
            }
        }
        return strings;
    }
   /**
    * Scans every departure city and keeps the first station time of the last city whose name
    * equals type, so with [A, B, A] the second A wins; it returns "" when no city matches.
    */
   public String getDepartureTime(String type){
        String departureTime="";
        for(int i=0;i<getDepartures().size();i++){
            String cityName=getDepartures().get(i).getStationCityName();
            List<BusStation> busStations=getDepartures().get(i).getStations();
            if(!tools.isEmpty(cityName)&&cityName.equals(type)){
                departureTime=busStations.get(0).getTime();
            }
        }
        return departureTime;
    }
    /**
     * Mirrors getDepartureTime but takes the last station of the matching city, which is the
     * arrival time at that city.
     */
    public String getArrivalTime(String type){
        String arrivalTime="";
        for(int i=0;i<getArrivals().size();i++){
            String cityName=getArrivals().get(i).getStationCityName();
            List<BusStation> busStations=getArrivals().get(i).getStations();
            if(!tools.isEmpty(cityName)&&cityName.equals(type)){
                arrivalTime=busStations.get(busStations.size()-1).getTime();
            }
        }
        return arrivalTime;
    }
    // Collects the stations of every city in the list; the city name is not used as a filter.
    public List<BusStation> getBusStationByCityName(String type,List<CityStation> cityStations){
        List<BusStation> busStations=new ArrayList<>();
            // Keeps city order and then station order within each city, so callers see stations in
            // the order they were received.
            for(int i=0;i<cityStations.size();i++) {
                for (int j = 0; j < cityStations.get(i).getStations().size(); j++) {
                    busStations.add(cityStations.get(i).getStations().get(j));
                }
            }
        return busStations;
    }



    public List<PeopleType> getPeopleTypeList() {
        return peopleTypeList;
    }
    public void setPeopleTypeList(List<PeopleType> peopleTypeList) {
        this.peopleTypeList = peopleTypeList;
    }

    public String getnTickets() {
        return nTickets;
    }

    public void setnTickets(String nTickets) {
        this.nTickets = nTickets;
    }

    public Integer[] getAges() {
        return ages;
    }
    public void setAges(Integer[] ages) {
        this.ages = ages;
    }




    private String inventory;

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityStation> getDepartures() {
        return departures;
    }

    public void setDepartures(List<CityStation> departures) {
        this.departures = departures;
    }

    public List<CityStation> getArrivals() {
        return arrivals;
    }

    public void setArrivals(List<CityStation> arrivals) {
        this.arrivals = arrivals;
    }

    public String getDisplayArrivalTime() {
        return displayArrivalTime;
    }

    public void setDisplayArrivalTime(String displayArrivalTime) {
        this.displayArrivalTime = displayArrivalTime;
    }

    // Largest next-day offset among the stations of the matching arrival city,
    // otherwise the offset of the first station of the last other city.
    public String getNextDay(String type){
        // Stays "" when no arrival city matches type and no non-matching city has stations.
        String nextDay="";
        Integer day[] = null;
        List<BusStation> busStations=null;
        for(int i=0;i<getArrivals().size();i++){
            CityStation cityStation=getArrivals().get(i);
            String cityName=cityStation.getStationCityName();
            // An empty type or city name counts as a non-match; each non-match with stations
            // overwrites nextDay, so the last such city supplies the fallback.
            if(tools.isEmpty(type)||tools.isEmpty(cityName)||!type.equals(cityName)){
                if(cityStation.getStations().size()>0)
                    nextDay=cityStation.getStations().get(0).getNextDay();
            }else{
                busStations=cityStation.getStations();
            }
        }

        // When no city matched, or the matching city has no stations, day stays null and the
        // fallback above is returned unchanged.
        if(busStations==null||busStations.size()==0){
        }else{
            day=new Integer[busStations.size()];
            for(int i=0;i<busStations.size();i++){
                // Every station of the matching city must carry a nextDay string that
                // Integer.parseInt accepts, or NumberFormatException is thrown.
                day[i]= Integer.parseInt(busStations.get(i).getNextDay());
            }
        }
        if(day!=null){
            // Sorting ascending puts the maximum last: offsets "0", "1", "0" give [0, 0, 1] and
            // the result "1".
            Arrays.sort(day);
            nextDay=String.valueOf(day[day.length-1]);
        }
        return nextDay;
    }

    /**
     * Second getter for the star rating; it returns the same vendorStarRating value as
     * getVendorStarRating().
     */
    public String getVendor_rating_value() {
        return vendorStarRating;
    }

    public String getThree_star_rating_count() {
        return three_star_rating_count;
    }

    public void setThree_star_rating_count(String three_star_rating_count) {
        this.three_star_rating_count = three_star_rating_count;
    }

    public Boolean getAi() {
        return ai == 1;
    }

    public void setAi(Boolean ai) {
        if (ai) {
            this.ai = 1;
        } else {
            this.ai = 0;
        }
    }

    public String getAdditional_amenities() {
        return additional_amenities;
    }

    public void setAdditional_amenities(String additional_amenities) {
        this.additional_amenities = additional_amenities;
    }


    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
    


    @Override
    public String toString() {
        // Each passenger is wrapped in its own passenger element in the map's iteration order; an
        // empty map yields "<passengers></passengers>".
        String strPassengers="";
        if(!tools.isEmpty(passengers))
            for (BasicPassenger p : passengers.values()) {
                strPassengers+="<passenger>"+p.toString()+"</passenger>";
            }
        // For pid "P1" and no price type this gives
        // "<pid>P1</pid><option><date>…</date><departure>…</departure><arrival>…</arrival><apiExtra>…</apiExtra></option>",
        // and any null field appears as the text "null".
        String strOption="<pid>" + getTruePid() + "</pid>" +
                "<option><date>" + date + "</date>" +
                "<departure>"+ selectedDeparture +"</departure>" +
                "<arrival>"+ selectedArrival +"</arrival>" +
                "<apiExtra>" + apiExtra + "</apiExtra>";
        // The priceType element is emitted only when a price type has been selected, so the option
        // element can have either four or five children.
        if(selectedPriceType!=null)
            strOption+=("<priceType>"+selectedPriceType+"</priceType>");
        strOption+="</option>";
        return strOption+"<passengers>"+strPassengers+"</passengers>";

    }

    /**
     * Falls back to scheduleID only when pid is null; an empty pid string is still used as is.
     */
    private String getTruePid() {
        return pid == null ? scheduleID : pid;
    }

    /**
     * Shows the int flags as their raw 0/1 values and prints the arrays through Arrays.toString,
     * while the lists and the policy rely on their element types' own toString.
     */
    public String toReadableString() {
        return "Schedule{" +
                "wifiSupport='" + wifiSupport + '\'' +
                ", additional_amenities='" + additional_amenities + '\'' +
                ", vendor_star_rating='" + vendorStarRating + '\'' +
                ", three_star_rating_count='" + three_star_rating_count + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", nTickets='" + nTickets + '\'' +
                ", roundtrip_discount='" + roundtrip_discount + '\'' +
                ", dynamic=" + dynamic +
                ", ai=" + ai +
                ", pname='" + pname + '\'' +
                ", afterDynamicPrice=" + afterDynamicPrice +
                ", policy='" + policy + '\'' +
                ", flexiReschedulePolicy=" + flexiReschedulePolicy +
                ", peopleTypeList=" + peopleTypeList +
                ", passengerType=" + Arrays.toString(passengerType) +
                ", operator='" + operator + '\'' +
                ", displayTime='" + displayTime + '\'' +
                ", displayArrivalTime='" + displayArrivalTime + '\'' +
                ", currency='" + currency + '\'' +
                ", pid='" + pid + '\'' +
                ", hasChild=" + hasChild +
                ", ages=" + Arrays.toString(ages) +
                ", departures=" + departures +
                ", arrivals=" + arrivals +
                ", inventory='" + inventory + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
