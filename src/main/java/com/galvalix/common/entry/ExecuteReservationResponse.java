package com.galvalix.common.entry;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of a completed booking (ExecuteReservation): the order, its tickets (list holds e_ticket
 * elements), an order summary and the HTML shown after the sale.
 */
@XStreamAlias("ExecuteReservationResponse")
public class ExecuteReservationResponse implements Serializable {
    private String orderCode;
    private String paymentAccepted;
    private String needVerifyCreditCard;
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
