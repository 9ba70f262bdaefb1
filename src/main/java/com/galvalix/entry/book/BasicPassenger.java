package com.galvalix.entry.book;

import android.text.TextUtils;

import com.galvalix.entry.Enum.PassengerType;

import java.io.Serializable;

/**
 * One passenger of a booking: its type and 1-based number among the passengers of that type, the
 * name typed for it and the saved traveller it was taken from.
 */
public class BasicPassenger implements Serializable {
    private final PassengerType type;
    private final int index;
    private String name;
    private String firstName = "";
    private String lastName = "";
    private String age = "0";
    private boolean showSaveTraveler;
    private String traveller_id;
    private String traveller_remember;

    public BasicPassenger(PassengerType type, int index) {
        this.type = type;
        this.index = index;
    }

    /**
     * The key of the passenger in a schedule's passengers, e.g. "adult3".
     */
    public String generateKey() {
        return type + String.valueOf(index);
    }

    public PassengerType getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public boolean isShowSaveTraveler() {
        return showSaveTraveler;
    }

    public void setShowSaveTraveler(boolean showSaveTraveler) {
        this.showSaveTraveler = showSaveTraveler;
    }

    public String getTraveller_id() {
        return traveller_id;
    }

    public void setTraveller_id(String traveller_id) {
        this.traveller_id = traveller_id;
    }

    public String getTraveller_remember() {
        return traveller_remember;
    }

    public void setTraveller_remember(String traveller_remember) {
        this.traveller_remember = traveller_remember;
    }

    /**
     * The children of the passenger element: type and name, then the other fields that are set.
     */
    @Override
    public String toString() {
        return element("type", String.valueOf(type)) + element("name", name == null ? "" : name)
                + optional("first_name", firstName) + optional("last_name", lastName) + optional("age", age)
                + optional("traveller_id", traveller_id) + optional("traveller_remember", traveller_remember);
    }

    private static String optional(String tag, String value) {
        return TextUtils.isEmpty(value) ? "" : element(tag, value);
    }

    private static String element(String tag, String value) {
        return "<" + tag + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">";
    }
}
