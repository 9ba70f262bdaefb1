/*
 * Holds the latest location fix in one shared object, for readers on any thread.
 */
package com.galvalix.common.entry;

import android.location.Location;

/**
 * The last location fix; null until there is one.
 */
public class LocationData {
    private static final LocationData instance = new LocationData();
    /**
     * Volatile, so a fix set on one thread is seen by readers on others; passing null clears it.
     */
    private volatile Location location;

    public static LocationData getInstance() {
        return instance;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
