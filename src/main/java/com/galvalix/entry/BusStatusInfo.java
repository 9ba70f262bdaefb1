package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The status of one bus of a track-status reply (element bus_status_info, children named as the
 * fields): its product, the status HTML, status ("1" on time, "3" cancelled) and a note.
 */
@Root(name = "bus_status_info", strict = false)
public class BusStatusInfo implements Serializable {
    @Element(required = false)
    private Product product;
    @Element(required = false)
    private String busStatus;
    @Element(required = false)
    private String status;
    @Element(required = false)
    private String strNote;

    public Product getProduct() {
        return product;
    }

    public String getBusStatus() {
        return busStatus == null ? "" : busStatus;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public String getStrNote() {
        return strNote == null ? "" : strNote;
    }
}
