package com.galvalix.asynchronous;

import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.asyncTask.OnTypeTaskListener;
import com.galvalix.common.entry.xmlModel.Coupon;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.webservice.AvailablePricesWebservice;

/**
 * Prices the order held by PaymentInfo again, with its coupons, before it is paid. The reply goes to
 * the listener as "CheckAvailabilityAndPrices"; a refusal is shown here first.
 */
public class CheckPricesAsync extends BaseAsyncTask {
    private final OnTypeTaskListener listener;

    public CheckPricesAsync(CompanyBaseActivity activity, OnTypeTaskListener listener) {
        this.baseActivity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        PaymentInfo paymentInfo = PaymentInfo.getInstance();
        StringBuilder codes = new StringBuilder();
        for (Coupon c : paymentInfo.getCouponList()) {
            codes.append(c.getCode_number()).append(";");
        }
        return new AvailablePricesWebservice().getAvailableAndPriceFinal(paymentInfo.getTravelerDetails(), baseActivity, codes.toString());
    }

    @Override
    protected void onPostExecute(String s) {
        report(baseActivity, listener, s, "CheckAvailabilityAndPrices");
    }

    /** Succeeds on a reply without "Error"; a reply that refuses the request is shown to the user. */
    static void report(CompanyBaseActivity activity, OnTypeTaskListener listener, String s, String requestID) {
        if (TextUtils.isEmpty(s) || s.contains("Error")) {
            listener.TaskFailed(s, requestID);
            return;
        }
        String error = CompanyUtils.hasError(101, s, activity);
        if (!TextUtils.isEmpty(error) && activity.isActivityRunning()) {
            new AlertDialog.Builder(activity).setMessage(error).setPositiveButton(android.R.string.ok, null).show();
        }
        listener.TaskSucceed(s, requestID);
    }
}
