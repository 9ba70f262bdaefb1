package com.galvalix.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The bus status of a product on a service date (element busStatusBook, children named as the
 * fields). busStatus is HTML; status "1" is normal, other values come with strNote.
 */
@Root(name = "busStatusBook", strict = false)
public class BusStatusBook implements Serializable {
    @Element(required = false)
    private String pid;
    @Element(required = false)
    private String serviceDate;
    @Element(required = false)
    private String busStatus;
    @Element(required = false)
    private String status;
    @Element(required = false)
    private String strNote;

    public String getPid() {
        return pid;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public String getBusStatus() {
        return busStatus;
    }

    public String getStatus() {
        return status;
    }

    public String getStrNote() {
        return strNote;
    }
}
