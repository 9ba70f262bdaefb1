package com.galvalix.common.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * One ticket (or the order summary) of a completed booking: a name, a first display line and its
 * HTML.
 */
@XStreamAlias("e_ticket")
public class ETicket implements Serializable {
    private String name;
    private String data;
    private String html;

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getHtml() {
        return html;
    }
}
