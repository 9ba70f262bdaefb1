package com.galvalix.common.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * The reply of CheckAvailabilityAndPrices (minimal here: only the type the booking data holds).
 */
@XStreamAlias("CheckAvailabilityAndPricesResponse")
public class CheckPrice implements Serializable {
}
