/*
 * A hotel product as its pid and display name; it is Serializable, so it can be written with Java
 * serialization along with the objects that hold it.
 */
package com.galvalix.common.entry.hotelModel;

import java.io.Serializable;

/**
 * A hotel product.
 */
public class Hotel implements Serializable {
    private String pid;
    private String productName;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
