package com.galvalix.stubserver;

/**
 * Stand-in for the billing service that charges cards and PayPal payments for the replacement
 * GalvaLix server. It answers unpaid (declined) by default; only code among the tests may install
 * one that pays, to reach a placed order.
 */
public interface Billing {

    /** The stand-in: every charge is declined. */
    Billing UNPAID = (method, reference, amount) -> false;

    /**
     * Charges amount to the card (method "card", reference its last digits) or PayPal payment
     * (method "paypal", reference its out_trade_no); true when it was paid.
     */
    boolean charge(String method, String reference, double amount);
}
