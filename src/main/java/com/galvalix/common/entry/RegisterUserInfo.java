/*
 * Keeps what the sign-up form has gathered in a single shared object, so the form's screens can
 * fill it step by step before the request is built from the getters. Every field stays null until
 * its setter is called.
 */
package com.galvalix.common.entry;

/**
 * What the sign-up form holds until the request is sent.
 */
public class RegisterUserInfo {
    /**
     * Created eagerly when the class loads, so getInstance() never returns null; the same object
     * lives for the whole process.
     */
    private static final RegisterUserInfo instance = new RegisterUserInfo();
    /**
     * All nine fields are plain strings, and none of them is checked or trimmed here.
     */
    private String email, userId, password, firstName, lastName, phone, country, zipcode, subscription;

    public static RegisterUserInfo getInstance() {
        return instance;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }
}
