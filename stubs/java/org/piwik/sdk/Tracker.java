package org.piwik.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Piwik/Matomo analytics SDK's Tracker (the analytics service is not served): it
 * keeps every event it is given, in order, and sends nothing.
 */
public class Tracker {
    private final List<Map<String, String>> events = new ArrayList<>();

    public synchronized void track(Map<String, String> event) {
        events.add(new LinkedHashMap<>(event));
    }

    public synchronized List<Map<String, String>> getEvents() {
        return new ArrayList<>(events);
    }
}
