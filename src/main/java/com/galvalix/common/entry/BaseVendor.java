/*
 * Holds a vendor's short name. strict = false lets Simple XML skip the vendor's other elements,
 * and a missing shortName stays null.
 */
package com.galvalix.common.entry;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * The operator of a product.
 */
@Root(strict = false)
public class BaseVendor implements Serializable {
    @Element(required = false)
    private String shortName;

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
