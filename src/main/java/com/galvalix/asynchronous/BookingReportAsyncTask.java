/*
 * Fetches the booking report for one departure date using the stored login cookie, and hands the
 * response to commonPostExeCute with flag 102.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.BookingReportWebservice;

public class BookingReportAsyncTask extends BaseAsyncTask {
    /**
     * Passed unchanged to the report service as the date to report on.
     */
    private String departureDate;

    public BookingReportAsyncTask(CompanyBaseActivity baseActivity, String date){
        this.baseActivity=baseActivity;
        this.departureDate=date;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        String cookieString= GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity);
        BookingReportWebservice webservice=new BookingReportWebservice();
        return webservice.getBookingReport(cookieString,departureDate,baseActivity);

    }

    @Override
    protected void onPostExecute(String s) {
        commonPostExeCute(s,102,s);

    }
}
