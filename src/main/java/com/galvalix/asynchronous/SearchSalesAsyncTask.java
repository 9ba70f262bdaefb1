/*
 * Searches sales for one product on one departure date with the login cookie through
 * SearchSalesWebservice. The response goes to commonPostExeCute with code 101.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.SearchSalesWebservice;

public class SearchSalesAsyncTask extends BaseAsyncTask {

	private String departureDate;
	private String product_id;

	@Override
	protected String doInBackground(Integer... params) {
		// departureDate is passed as both ends of the range, so only that single day is searched.
		// An empty string and "1" are fixed arguments.
		return new SearchSalesWebservice().getSearchSales(GalvaLixLoginInfo
				.getInstance().getCookie_string(baseActivity), "",
				departureDate, departureDate, "1", product_id, baseActivity);

	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result);

	}

	public SearchSalesAsyncTask(CompanyBaseActivity baseActivity,
			String product_id, String departureDate) {
		super();
		this.baseActivity = baseActivity;
		this.product_id = product_id;
		this.departureDate = departureDate;
	}

}
