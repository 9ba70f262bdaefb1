/*
 * Carries a destination's id and display name as plain strings with no checks. Being Serializable,
 * it can be placed whole in an Intent or Bundle.
 */
package com.galvalix.common.entry;

import java.io.Serializable;

/**
 * A hotel destination.
 */
public class BaseCity implements Serializable {
    private String cityId;
    private String cityName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
