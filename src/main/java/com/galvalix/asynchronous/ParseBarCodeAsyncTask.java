/*
 * Looks up one order by stock id in the background, using the session cookie. The raw reply goes
 * to commonPostExeCute with code 101.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.SearchSalesWebservice;

/**
 * Loads the order holding one ticket (by stock id) with find_unique_order, for the detail screen.
 */
public class ParseBarCodeAsyncTask extends BaseAsyncTask {
    private String stockId;

    public ParseBarCodeAsyncTask(CompanyBaseActivity baseActivity, String stockId) {
        this.baseActivity = baseActivity;
        this.stockId = stockId;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        // Only the cookie and the stock id are filled in; the four empty strings leave the other
        // search fields of find_unique_order blank.
        return new SearchSalesWebservice().find_unique_order(GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity),
                stockId, "", "", "", "", baseActivity);
    }

    @Override
    protected void onPostExecute(String result) {
        commonPostExeCute(result, 101, result);
    }
}
