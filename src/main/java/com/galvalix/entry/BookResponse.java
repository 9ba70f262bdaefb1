package com.galvalix.entry;

import com.galvalix.common.entry.ExecuteReservationResponse;
import com.galvalix.common.entry.PaypalPayment;
import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The reply of BookBus: a completed booking's reply, plus the PayPal reference of a first PayPal
 * step.
 */
@XStreamAlias("BookBusResponse")
public class BookResponse extends ExecuteReservationResponse {
    private PaypalPayment paypalPayment;

    public PaypalPayment getPaypalPayment() {
        return paypalPayment;
    }
}
