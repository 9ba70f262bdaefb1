/*
 * Sends the final booking request, either as a single card booking or as a two-step PayPal flow,
 * and reports the outcome to an OnTypeTaskListener tagged by step. In the PayPal constructor's
 * first step, a PaypalPayment is written into the shared PaymentInfo singleton and BookBus is
 * called with traveler, contact, payment and coupon data. A later step, with isFirstBookBus false,
 * only calls executeReservation with the out-trade number. The card constructor leaves
 * isFirstBookBus true, so it also goes through BookBus.
 */
package com.galvalix.asynchronous;

import android.text.TextUtils;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.asyncTask.OnTypeTaskListener;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.common.entry.PaypalPayment;
import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.webservice.BookBusWebService;

public class BookFinalStepAsyncTask extends BaseAsyncTask {
    private OnTypeTaskListener onTypeTaskListener;
    private boolean isPaypal=false;
    private String paymentId;
    private String outTradeNo;
    private boolean isFirstBookBus=true;
    private String couponCode="";

    /**
     * Passed into the PaypalPayment together with the payment id.
     */
    boolean sandbox;

    public BookFinalStepAsyncTask(CompanyBaseActivity baseActivity, OnTypeTaskListener onTypeTaskListener){
        this.baseActivity=baseActivity;
        this.onTypeTaskListener=onTypeTaskListener;
        isPaypal=false;
    }

    public BookFinalStepAsyncTask(CompanyBaseActivity baseActivity,String paymentId,String outTradeNo,boolean sandbox, OnTypeTaskListener onTypeTaskListener,boolean isFirstBookBus){
        this.baseActivity=baseActivity;
        this.onTypeTaskListener=onTypeTaskListener;
        this.paymentId=paymentId;
        this.sandbox=sandbox;
        this.isPaypal=true;
        this.isFirstBookBus=isFirstBookBus;
        this.outTradeNo=outTradeNo;
    }
    @Override
    protected String doInBackground(Integer... integers) {
        BookBusWebService mBookBusWebService=new BookBusWebService();
        // The shared HTTP client's timeouts are changed before either request is made.
        OkHttpManager.getInstance().setOkHttpClientTime(30,10);
        String cookie_string=GalvaLixLoginInfo.getInstance().getCookie_string();
        if (isFirstBookBus){
            if (isPaypal){
                PaymentInfo paymentInfo = PaymentInfo.getInstance();
                // PayPal mode clears the card and sets payment type "14" on the shared
                // PaymentInfo, so later readers of that singleton see the PayPal payment.
                paymentInfo.setCredit_card(null);
                PaypalPayment paymentType = new PaypalPayment(paymentId,sandbox);
                paymentInfo.setPayment_type("14");
                paymentInfo.setPaypalPayment(paymentType);
                // A null or empty out-trade number is sent as an empty string.
                if (TextUtils.isEmpty(outTradeNo)){
                    outTradeNo="";
                }
                paymentType.setOut_trade_no(outTradeNo);
            }
            String travelerDetails= PaymentInfo.getInstance().getTravelerDetails();
            String xmlOfContact= ContactInfo.getInstance().toString();
            String basicPaymentInfo=PaymentInfo.getInstance().getBasicPaymentInfo();
            // Each code is followed by ";", so two coupons A1 and B2 give "A1;B2;".
            for (Coupon c : PaymentInfo.getInstance().getCouponList()) {
                couponCode += c.getCode_number()+";";
            }
            return  mBookBusWebService.BookBus(cookie_string,travelerDetails,xmlOfContact,basicPaymentInfo,baseActivity,couponCode);
        }else {
            return mBookBusWebService.executeReservation(cookie_string,baseActivity,outTradeNo);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs after the base pre-execute step, with false as its argument.
        baseActivity.asynTaskBeforeSend(false);
    }

    @Override
    protected void onPostExecute(String s) {
        // Success means a non-empty response with no "Error" substring. The tag is "BookBus" only
        // for a PayPal first step; card bookings and later PayPal steps use "FinalBookBus".
        if (!TextUtils.isEmpty(s)&&!s.contains("Error")){
            if (!isPaypal){
                onTypeTaskListener.TaskSucceed(s,"FinalBookBus");
            }else {
                if (isFirstBookBus){
                    onTypeTaskListener.TaskSucceed(s,"BookBus");
                }else {
                    onTypeTaskListener.TaskSucceed(s,"FinalBookBus");
                }
            }
        }else {
            if (!isPaypal){
                onTypeTaskListener.TaskFailed(s,"FinalBookBus");
            }else {
                if (isFirstBookBus){
                    onTypeTaskListener.TaskFailed(s,"BookBus");
                }else {
                    onTypeTaskListener.TaskFailed(s,"FinalBookBus");
                }
            }

        }

    }
}
