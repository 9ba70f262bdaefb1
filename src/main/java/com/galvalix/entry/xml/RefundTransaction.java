package com.galvalix.entry.xml;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

/**
 * A refund paid back to a card (element refund_transaction, children named as the fields): the
 * amount, the card number with how many of its last digits to show, the transaction key and the
 * merchant.
 */
@XStreamAlias("refund_transaction")
public class RefundTransaction implements Serializable {
    private String refund_amount;
    private String card_number;
    private String last_digits_length;
    private String transaction_key;
    private String merchant;

    public String getRefund_amount() {
        return refund_amount;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getLast_digits_length() {
        return last_digits_length;
    }

    public String getTransaction_key() {
        return transaction_key;
    }

    public String getMerchant() {
        return merchant;
    }
}
