package com.galvalix.entry.search;

/**
 * A vendor's note in a search reply: its ticket policy and its current promotion (HTML).
 */
public class SpecialRemark {
    private String id;
    private String name;
    private String policy;
    private String promotion;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPolicy() {
        return policy;
    }

    public String getPromotion() {
        return promotion;
    }
}
