/*
 * Turns a device location into a city name by asking the platform geocoder for one address at that
 * point and returning its locality. A null result covers four cases: no location, no geocoder on
 * the device, no address found, or any error during the lookup.
 */
package com.galvalix.common.activity.tab;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.galvalix.common.entry.listViewModel.LocationItem;

import java.util.List;
import java.util.Locale;

/**
 * Names the city the device is in, through the platform geocoder.
 */
public class GetLocationNameClass implements LocationItem.GetLocationNameInterface {

    @Override
    public String getLocationName(Context context, Location location) {
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Only the first address is read, and Locale.US fixes the language of the returned
            // names.
            List<Address> found = new Geocoder(context, Locale.US).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0).getLocality();
        } catch (Exception e) {
            return null;
        }
    }
}
