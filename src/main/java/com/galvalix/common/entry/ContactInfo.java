/*
 * Keeps one shared contact for the booking in progress. Screens set its fields, and toString
 * writes them out as XML.
 */
package com.galvalix.common.entry;

import static com.galvalix.common.utils.HotelUtils.element;

/**
 * The contact of the booking in progress.
 */
public class ContactInfo {
    /**
     * The instance is created when the class loads, so every getInstance call returns the same
     * object. Its values stay until they are overwritten, including across bookings.
     */
    private static final ContactInfo instance = new ContactInfo();
    private String email;
    private String phone;
    private String first_name;
    private String last_name;

    public static ContactInfo getInstance() {
        return instance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    /**
     * The contactInfo parameter of the booking requests.
     */
    @Override
    public String toString() {
        // The element order is fixed: email, phone, first_name, last_name.
        return element("email", email) + element("phone", phone) + element("first_name", first_name) + element("last_name", last_name);
    }
}
