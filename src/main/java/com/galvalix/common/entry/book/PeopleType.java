package com.galvalix.common.entry.book;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The price of one kind of passenger ("adult", "child", ...). Read from JSON (keys = field names)
 * and from the people_type elements of a price check.
 */
@XStreamAlias("people_type")
public class PeopleType implements Serializable {
    private String name;
    private String people_price;
    private String ageFrom;
    private String ageTo;
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeople_price() {
        return people_price;
    }

    public void setPeople_price(String people_price) {
        this.people_price = people_price;
    }

    public String getAgeFrom() {
        return ageFrom;
    }

    public void setAgeFrom(String ageFrom) {
        this.ageFrom = ageFrom;
    }

    public String getAgeTo() {
        return ageTo;
    }

    public void setAgeTo(String ageTo) {
        this.ageTo = ageTo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
