package com.galvalix.common.entry;

import java.io.Serializable;

/**
 * A PayPal payment. out_trade_no is the server's reference of it, returned by the first BookBus.
 */
public class PaypalPayment implements Serializable {
    private String payment_id;
    private boolean sandbox;
    private String out_trade_no;

    public PaypalPayment(String paymentId, boolean sandbox) {
        this.payment_id = paymentId;
        this.sandbox = sandbox;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
