/*
 * Holds refund and coupon data for the current payment as a lazily created singleton. It also
 * builds the async tasks its base type asks for: the final booking step, the price check and the
 * duplicate-booking check. Each factory returns a new task on every call. Each casts the given
 * activity to OnTypeTaskListener, so the activity must implement that interface or a
 * ClassCastException is thrown.
 */
package com.galvalix.entry.book;

import com.galvalix.asynchronous.BookFinalStepAsyncTask;
import com.galvalix.asynchronous.CheckDuplicatedAsync;
import com.galvalix.asynchronous.CheckPricesAsync;
import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.asyncTask.OnTypeTaskListener;
import com.galvalix.common.entry.BasePaymentInfo;
import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.entry.xml.RefundTransaction;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.ArrayList;
import java.util.List;

public final class PaymentInfo extends BasePaymentInfo
{

    /**
     * XStreamOmitField keeps these static fields out of XStream's XML output and input.
     */
    @XStreamOmitField
    private final static long serialVersionUID = 80387343915302736L;
    @XStreamOmitField
    private static PaymentInfo instance = null;
    private String global_refund_alert;
    private String total_refund_message;
    private String charge_message;
    /**
     * Both lists start empty rather than null, but their setters accept any list, including null.
     */
    private ArrayList<RefundTransaction> refund_transactions = new ArrayList<RefundTransaction>();
    private List<Coupon> mCouponList = new ArrayList<>();

    public List<Coupon> getCouponList()
    {
        return mCouponList;
    }

    public void setCouponList(List<Coupon> mCouponList)
    {
        this.mCouponList = mCouponList;
    }

    private PaymentInfo()
    {
    }

    public static PaymentInfo getInstance()
    {
        if (instance == null)
        {
            instance = new PaymentInfo();
        }
        return instance;
    }

    /**
     * After this, the next getInstance builds a new object with empty refund and coupon lists and
     * null messages.
     */
    public static void destroy()
    {
        instance = null;
    }

    public String getGlobal_refund_alert()
    {
        return global_refund_alert;
    }

    public void setGlobal_refund_alert(String global_refund_alert)
    {
        this.global_refund_alert = global_refund_alert;
    }

    public String getTotal_refund_message()
    {
        return total_refund_message;
    }

    public void setTotal_refund_message(String total_refund_message)
    {
        this.total_refund_message = total_refund_message;
    }

    public String getCharge_message()
    {
        return charge_message;
    }

    public void setCharge_message(String charge_message)
    {
        this.charge_message = charge_message;
    }

    public ArrayList<RefundTransaction> getRefund_transactions()
    {
        return refund_transactions;
    }

    public void setRefund_transactions(ArrayList<RefundTransaction> refund_transactions)
    {
        this.refund_transactions = refund_transactions;
    }

    @Override
    public BaseAsyncTask getNewBookFinalStepAsyncTask(CompanyBaseActivity mCompanyBaseActivity)
    {
        // The same activity is passed twice: once as the activity and once cast as the task's
        // listener.
        return new BookFinalStepAsyncTask(mCompanyBaseActivity, (OnTypeTaskListener) mCompanyBaseActivity);
    }

    @Override
    public BaseAsyncTask getNewBookFinalStepAsyncTask(CompanyBaseActivity mCompanyBaseActivity, String paymentId, String outTradeNo, boolean sandbox, boolean isFirstBookBus)
    {
        // Forwards the payment id, trade number, sandbox flag and first-booking flag to the task
        // unchanged.
        return new BookFinalStepAsyncTask(mCompanyBaseActivity, paymentId, outTradeNo, sandbox, (OnTypeTaskListener) mCompanyBaseActivity, isFirstBookBus);
    }

    @Override
    public BaseAsyncTask getCheckPricesAsync(CompanyBaseActivity mCompanyBaseActivity)
    {
        // Like the other factories, this throws ClassCastException for an activity that is not an
        // OnTypeTaskListener.
        return new CheckPricesAsync(mCompanyBaseActivity, (OnTypeTaskListener) mCompanyBaseActivity);
    }

    @Override
    public BaseAsyncTask checkDuplicatedBookingAsync(CompanyBaseActivity mCompanyBaseActivity)
    {
        return new CheckDuplicatedAsync(mCompanyBaseActivity, (OnTypeTaskListener) mCompanyBaseActivity);
    }
}
