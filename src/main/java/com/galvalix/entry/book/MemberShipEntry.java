package com.galvalix.entry.book;

import java.io.Serializable;

/**
 * A membership being bought: its type and the dates it runs between (yyyy-MM-dd).
 */
public class MemberShipEntry implements Serializable {
    private String membershipType;
    private String startDate;
    private String expirationDate;

    public MemberShipEntry(String membershipType, String startDate, String expirationDate) {
        this.membershipType = membershipType;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
    }

    public String getMembershipType() {
        return membershipType;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * The children of the entry element a price check of the membership sends.
     */
    @Override
    public String toString() {
        return "<membership_type>" + membershipType + "</membership_type><start_date>" + startDate
                + "</start_date><expiration_date>" + expirationDate + "</expiration_date>";
    }
}
