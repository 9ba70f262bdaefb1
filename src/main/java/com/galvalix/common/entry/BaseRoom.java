/*
 * Stores a room as a mutable list of guests, empty at creation. Callers add guests through
 * getPassengers, which returns this same list.
 */
package com.galvalix.common.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A hotel room and its guests.
 */
public class BaseRoom implements Serializable {
    private List<BasePassenger> passengers = new ArrayList<>();

    public List<BasePassenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<BasePassenger> passengers) {
        this.passengers = passengers;
    }
}
