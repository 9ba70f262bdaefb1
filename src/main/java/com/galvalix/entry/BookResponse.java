package com.galvalix.entry;

import com.galvalix.common.entry.ETicket;
import com.galvalix.common.entry.PaypalPayment;
import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of BookBus (children named as the fields): the order code (empty when nothing was
 * booked), payment flags, the PayPal reference of a first PayPal step, the tickets (list of e_ticket
 * elements), the order summary and the HTML shown after the sale.
 */
@XStreamAlias("BookBusResponse")
public class BookResponse implements Serializable {
    private String orderCode;
    private String paymentAccepted;
    private String needVerifyCreditCard;
    private PaypalPayment paypalPayment;
    private List<ETicket> list;
    private ETicket orderSummary;
    private String post_sale_html;

    public String getOrderCode() {
        return orderCode;
    }

    public String getPaymentAccepted() {
        return paymentAccepted;
    }

    public String getNeedVerifyCreditCard() {
        return needVerifyCreditCard;
    }

    public PaypalPayment getPaypalPayment() {
        return paypalPayment;
    }

    public List<ETicket> getList() {
        return list;
    }

    public ETicket getOrderSummary() {
        return orderSummary;
    }

    public String getPost_sale_html() {
        return post_sale_html;
    }
}
