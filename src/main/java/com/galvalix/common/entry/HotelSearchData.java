/*
 * Keeps the destination lists loaded for the hotel search, one list of cities per language plus an
 * English list of names. Setters copy the lists they are given, and readers get new lists, so no
 * caller shares a list with this store.
 */
package com.galvalix.common.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The hotel destinations, in English and in Chinese names. Lists are empty until loaded.
 */
public class HotelSearchData {
    private static final HotelSearchData instance = new HotelSearchData();
    /**
     * Volatile, and replaced rather than changed by the setters, so a reader on another thread
     * sees either the whole old list or the whole new one.
     */
    private volatile List<BaseCity> destinations = new ArrayList<>();
    private volatile List<BaseCity> chineseDestinations = new ArrayList<>();
    private volatile List<String> desCityList = new ArrayList<>();

    public static HotelSearchData getInstance() {
        return instance;
    }

    public void setDestinationsList(List<BaseCity> list, boolean isChinese) {
        if (isChinese) {
            chineseDestinations = new ArrayList<>(list);
        } else {
            destinations = new ArrayList<>(list);
        }
    }

    public void setDesCityList(List<String> names) {
        desCityList = new ArrayList<>(names);
    }

    /**
     * The English names come from the separately set desCityList, while the Chinese names are
     * built from chineseDestinations in list order.
     */
    public List<String> getDesCityList(boolean isChinese) {
        if (!isChinese) {
            return new ArrayList<>(desCityList);
        }
        List<String> names = new ArrayList<>();
        for (BaseCity city : chineseDestinations) {
            names.add(city.getCityName());
        }
        return names;
    }

    /**
     * The id of the destination with this name, or "" when there is none.
     */
    public static String getId(String cityName, boolean isChinese) {
        // Scans the chosen language's list in order, so with duplicate names the first city wins;
        // names that are null are skipped, and a null cityName never matches.
        for (BaseCity city : isChinese ? instance.chineseDestinations : instance.destinations) {
            if (city.getCityName() != null && city.getCityName().equals(cityName)) {
                return city.getCityId();
            }
        }
        return "";
    }
}
