package com.galvalix.common.activity.tab;

import com.galvalix.common.entry.listViewModel.LocationItem;

import java.util.List;

/**
 * Matches a place name to the option naming the same city ("Boston" matches "Boston, MA").
 */
public class PlaceMatchClass implements LocationItem.PlaceMatchCallback {

    @Override
    public String match(String placeName, List<String> options) {
        if (placeName == null || placeName.trim().isEmpty()) {
            return null;
        }
        String place = placeName.trim().toUpperCase();
        for (String option : options) {
            String city = option.split(",")[0].trim().toUpperCase();
            if (city.equals(place) || option.toUpperCase().startsWith(place)) {
                return option;
            }
        }
        return null;
    }
}
