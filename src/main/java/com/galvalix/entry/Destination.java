package com.galvalix.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * A city: its id and the name shown for it.
 */
@XStreamAlias("destination")
public class Destination {
    private String id;
    private String show_name;

    public String getId() {
        return id;
    }

    public String getShow_name() {
        return show_name;
    }
}
