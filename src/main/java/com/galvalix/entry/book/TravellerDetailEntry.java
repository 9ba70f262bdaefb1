package com.galvalix.entry.book;

import com.galvalix.common.entry.BaseEntry;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What a traveller books on one schedule: the schedule, the date, the chosen stops and ticket type,
 * and the passengers keyed by BasicPassenger.generateKey(). The JSON keys are the field names.
 */
public class TravellerDetailEntry extends BaseEntry {
    protected String scheduleID;
    protected String schedule_code;
    protected String date;
    protected String selectedDeparture;
    protected String selectedArrival;
    protected String selectedPriceType;
    protected Map<String, BasicPassenger> passengers = new LinkedHashMap<>();

    public String getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(String scheduleID) {
        this.scheduleID = scheduleID;
    }

    public String getSchedule_code() {
        return schedule_code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSelectedDeparture() {
        return selectedDeparture;
    }

    public void setSelectedDeparture(String selectedDeparture) {
        this.selectedDeparture = selectedDeparture;
    }

    public String getSelectedArrival() {
        return selectedArrival;
    }

    public void setSelectedArrival(String selectedArrival) {
        this.selectedArrival = selectedArrival;
    }

    /**
     * The ticket type, or null when the schedule has none.
     */
    public String getSelectedPriceType() {
        return selectedPriceType;
    }

    public void setSelectedPriceType(String selectedPriceType) {
        this.selectedPriceType = selectedPriceType;
    }

    public Map<String, BasicPassenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(Map<String, BasicPassenger> passengers) {
        this.passengers = passengers;
    }
}
