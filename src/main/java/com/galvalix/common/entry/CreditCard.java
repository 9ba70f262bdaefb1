/*
 * Holds the card details and billing address typed in for a payment in one process-wide object,
 * and writes them out as a credit_card XML fragment. Screens fill it through getInstance() and the
 * setters. toXml() then reads every field, the nested address included, and turns each into a
 * child element by way of HotelUtils.element. destroy() drops the shared object, so the next
 * getInstance() starts from an empty card and a new empty address.
 */
package com.galvalix.common.entry;

import static com.galvalix.common.utils.HotelUtils.element;

import java.io.Serializable;

/**
 * The card being entered for a payment. cardType is "1" Master, "2" Visa, "3" AmEx.
 */
public class CreditCard implements Serializable {
    /**
     * Created lazily by getInstance() and cleared by destroy(); both are synchronized on the
     * class, so two threads can never end up with two cards.
     */
    private static CreditCard instance;
    private String cardType;
    private String holderName;
    private String cardNumber;
    private String expireYear;
    private String expireMonth;
    private String x_card_code;
    /**
     * Final and created with the card, so getBillingAddress() never returns null and the address
     * is discarded along with the card when destroy() runs.
     */
    private final BillingAddress billingAddress = new BillingAddress();

    public static synchronized CreditCard getInstance() {
        // After destroy() this check sees null again and builds a fresh card with every field
        // unset.
        if (instance == null) {
            instance = new CreditCard();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpireYear(String expireYear) {
        this.expireYear = expireYear;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setX_card_code(String x_card_code) {
        this.x_card_code = x_card_code;
    }

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    /**
     * Package-private, for building a request in this package; the element order is fixed, card
     * fields first and then the nested billing_address block.
     */
    String toXml() {
        BillingAddress a = billingAddress;
        // The address fields are read directly, which Java allows because BillingAddress is nested
        // in this class.
        return "<credit_card>" + element("card_type", cardType) + element("holder_name", holderName)
                + element("card_number", cardNumber) + element("expire_year", expireYear) + element("expire_month", expireMonth)
                + element("x_card_code", x_card_code) + "<billing_address>" + element("street", a.street) + element("city", a.city)
                + element("state", a.state) + element("other_state", a.otherState) + element("country", a.country)
                + element("zipcode", a.zipcode) + "</billing_address></credit_card>";
    }

    /**
     * Static, so an address holds no reference to its card; it is Serializable so a Serializable
     * card can be written with it.
     */
    public static class BillingAddress implements Serializable {
        private String street;
        private String city;
        private String state;
        private String otherState;
        private String country;
        private String zipcode;

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setOtherState(String otherState) {
            this.otherState = otherState;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }
    }
}
