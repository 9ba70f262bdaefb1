package com.galvalix.common.entry.listViewModel;

import android.content.Context;
import android.location.Location;

import java.io.Serializable;
import java.util.List;

/**
 * The "current location" row of the index list: how to name the place the device is at, and how to
 * match that name to one of the offered options.
 */
public class LocationItem implements Serializable {
    private GetLocationNameInterface getLocationNameInterface;
    private PlaceMatchCallback placeMatchCallback;

    public GetLocationNameInterface getGetLocationNameInterface() {
        return getLocationNameInterface;
    }

    public void setGetLocationNameInterface(GetLocationNameInterface getLocationNameInterface) {
        this.getLocationNameInterface = getLocationNameInterface;
    }

    public PlaceMatchCallback getPlaceMatchCallback() {
        return placeMatchCallback;
    }

    public void setPlaceMatchCallback(PlaceMatchCallback placeMatchCallback) {
        this.placeMatchCallback = placeMatchCallback;
    }

    public interface GetLocationNameInterface extends Serializable {
        /**
         * The name of the place at location (e.g. its city), or null when unknown. May block.
         */
        String getLocationName(Context context, Location location);
    }

    public interface PlaceMatchCallback extends Serializable {
        /**
         * The option that matches the place name, or null when none does.
         */
        String match(String placeName, List<String> options);
    }
}
