package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.asyncTask.OnTypeTaskListener;
import com.galvalix.common.entry.ContactInfo;
import com.galvalix.entry.book.PaymentInfo;
import com.galvalix.webservice.BookBusWebService;

/**
 * Asks whether the order held by PaymentInfo was booked already for the same contact. The reply
 * goes to the listener as "PaypalCheckDuplicated".
 */
public class CheckDuplicatedAsync extends BaseAsyncTask {
    private final OnTypeTaskListener listener;

    public CheckDuplicatedAsync(CompanyBaseActivity activity, OnTypeTaskListener listener) {
        this.baseActivity = activity;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        return new BookBusWebService().checkDuplicatedBooking(baseActivity, PaymentInfo.getInstance().getTravelerDetails(),
                ContactInfo.getInstance().toString());
    }

    @Override
    protected void onPostExecute(String s) {
        CheckPricesAsync.report(baseActivity, listener, s, "PaypalCheckDuplicated");
    }
}
