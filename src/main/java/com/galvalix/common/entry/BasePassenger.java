/*
 * Holds a guest's type and age, set in the constructor and changeable through setters. Adults are
 * given age 0, as BaseHotel does for its default room.
 */
package com.galvalix.common.entry;

import com.galvalix.common.enums.BasePeopleType;

import java.io.Serializable;

/**
 * A hotel guest; age counts for children only.
 */
public class BasePassenger implements Serializable {
    private BasePeopleType peopleType;
    private int age;

    public BasePassenger(BasePeopleType peopleType, int age) {
        this.peopleType = peopleType;
        this.age = age;
    }

    public BasePeopleType getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(BasePeopleType peopleType) {
        this.peopleType = peopleType;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
