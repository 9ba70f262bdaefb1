/*
 * Holds one sold ticket as five string fields filled by Simple XML from the order reply, plus two
 * unannotated fields that the XML mapping does not fill.
 */
package com.galvalix.common.entry;

import org.simpleframework.xml.Element;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One sold ticket (a sold_stock element of the order XML; element names are the field names). The
 * description map and the sales entry the stock belongs to are set by the order parser.
 */
public class BaseStock extends BaseEntry {
    /**
     * With required = false, a sold_stock element that lacks any of these still parses, and the
     * missing field stays null.
     */
    @Element(required = false)
    private String stock_id;
    @Element(required = false)
    private String cn;
    @Element(required = false)
    private String sold_to_name;
    @Element(required = false)
    private String boarding_number;
    @Element(required = false)
    private String peopleType;
    /**
     * It starts as an empty HashMap, so readers get an empty map rather than null when nothing has
     * been set; setDescription replaces the whole map.
     */
    private Map<String, Object> description = new HashMap<>();
    /**
     * It is typed only as Serializable, so any serializable sales entry fits and the stock stays
     * serializable. Callers must cast it to use it.
     */
    private Serializable baseSalesEntry;

    public String getStock_id() {
        return stock_id;
    }

    public void setStock_id(String stock_id) {
        this.stock_id = stock_id;
    }

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }

    public String getSold_to_name() {
        return sold_to_name;
    }

    public void setSold_to_name(String sold_to_name) {
        this.sold_to_name = sold_to_name;
    }

    public String getBoarding_number() {
        return boarding_number;
    }

    public void setBoarding_number(String boarding_number) {
        this.boarding_number = boarding_number;
    }

    public String getPeopleType() {
        return peopleType;
    }

    public void setPeopleType(String peopleType) {
        this.peopleType = peopleType;
    }

    public Map<String, Object> getDescription() {
        return description;
    }

    public void setDescription(Map<String, Object> description) {
        this.description = description;
    }

    public Serializable getBaseSalesEntry() {
        return baseSalesEntry;
    }

    public void setBaseSalesEntry(Serializable baseSalesEntry) {
        this.baseSalesEntry = baseSalesEntry;
    }
}
