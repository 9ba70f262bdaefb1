package com.galvalix.common.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * A stop of a booked bus product: its station and the option text it was booked under.
 */
@Root(strict = false)
public class BaseBusStop implements Serializable {
    @Element(required = false)
    private BusStation busStation;
    @Element(required = false)
    private String optionValue;

    public BusStation getBusStation() {
        return busStation;
    }

    public void setBusStation(BusStation busStation) {
        this.busStation = busStation;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
