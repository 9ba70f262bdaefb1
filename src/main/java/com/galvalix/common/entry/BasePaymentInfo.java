/*
 * Holds the payment choices of the booking in progress and writes them as the paymentInfo XML.
 * Subclasses supply the task for each step: checking prices, checking for a duplicate booking, and
 * the final booking. The longer form of the final-booking task also takes a payment id, a trade
 * number, a sandbox flag and a first-bus-booking flag.
 */
package com.galvalix.common.entry;

import static com.galvalix.common.utils.HotelUtils.element;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;

import java.io.Serializable;

/**
 * The payment of the booking in progress. payment_type is "1" cash, "2" card, "14" PayPal; the
 * paid_by flags are "1" when the wallet or the points pay.
 */
public abstract class BasePaymentInfo implements Serializable {
    /**
     * Amounts and flags are kept as strings and sent as given, with no parsing or checks.
     */
    private String total_charge;
    private String currency_code;
    private String paid_by_wallet;
    private String paid_by_point;
    private String payment_type;
    /**
     * credit_card and paypalPayment are optional. Each adds its own XML only when it is non-null,
     * and both are added if both are set.
     */
    private CreditCard credit_card;
    private PaypalPayment paypalPayment;
    /**
     * travelerDetails and productType are not written by getBasicPaymentInfo.
     */
    private String travelerDetails;
    private String productType;

    public abstract BaseAsyncTask getNewBookFinalStepAsyncTask(CompanyBaseActivity activity);

    public abstract BaseAsyncTask getNewBookFinalStepAsyncTask(CompanyBaseActivity activity, String paymentId, String outTradeNo, boolean sandbox, boolean isFirstBookBus);

    public abstract BaseAsyncTask getCheckPricesAsync(CompanyBaseActivity activity);

    public abstract BaseAsyncTask checkDuplicatedBookingAsync(CompanyBaseActivity activity);

    /**
     * The paymentInfo parameter of the booking requests: payment_type, total_charge,
     * currency_code, paid_by_wallet, paid_by_point, then credit_card or paypal_payment when set.
     */
    public String getBasicPaymentInfo() {
        // For example, with payment type "2", total "45.00", currency "USD" and a card set, the
        // string is the five elements in the listed order followed by the card's XML. No enclosing
        // element is added.
        return element("payment_type", payment_type) + element("total_charge", total_charge) + element("currency_code", currency_code)
                + element("paid_by_wallet", paid_by_wallet) + element("paid_by_point", paid_by_point)
                + (credit_card == null ? "" : credit_card.toXml()) + (paypalPayment == null ? "" : paypalPayment.toXml());
    }

    public String getTotal_charge() {
        return total_charge;
    }

    public void setTotal_charge(String total_charge) {
        this.total_charge = total_charge;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public void setCurrency_code(String currency_code) {
        this.currency_code = currency_code;
    }

    public String getPaid_by_wallet() {
        return paid_by_wallet;
    }

    public void setPaid_by_wallet(String paid_by_wallet) {
        this.paid_by_wallet = paid_by_wallet;
    }

    public String getPaid_by_point() {
        return paid_by_point;
    }

    public void setPaid_by_point(String paid_by_point) {
        this.paid_by_point = paid_by_point;
    }

    /**
     * payment_type has a setter but no getter; within this class it is read only by
     * getBasicPaymentInfo.
     */
    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public CreditCard getCredit_card() {
        return credit_card;
    }

    public void setCredit_card(CreditCard credit_card) {
        this.credit_card = credit_card;
    }

    public PaypalPayment getPaypalPayment() {
        return paypalPayment;
    }

    public void setPaypalPayment(PaypalPayment paypalPayment) {
        this.paypalPayment = paypalPayment;
    }

    public String getTravelerDetails() {
        return travelerDetails;
    }

    public void setTravelerDetails(String travelerDetails) {
        this.travelerDetails = travelerDetails;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
