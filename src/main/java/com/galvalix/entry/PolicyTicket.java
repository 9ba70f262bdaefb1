package com.galvalix.entry;

/**
 * The ticket policy of a vendor (reply GetClientPolicyResponse), as HTML.
 */
public class PolicyTicket {
    private String policy;

    public String getPolicy() {
        return policy;
    }
}
