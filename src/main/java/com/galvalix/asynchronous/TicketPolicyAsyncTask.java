/*
 * Fetches the reschedule policy through TicketPolicyWebservice and passes the response to
 * commonPostExeCute with code 101 and the "myBookingPast" tag.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.webservice.TicketPolicyWebservice;

public class TicketPolicyAsyncTask extends BaseAsyncTask {

	private String vendorId;

	/**
	 * vendorId stays null with this constructor and is passed to the web service as null.
	 */
	public TicketPolicyAsyncTask(CompanyBaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	public TicketPolicyAsyncTask(CompanyBaseActivity baseActivity,
			String vendorId) {
		super();
		this.baseActivity = baseActivity;
		this.vendorId = vendorId;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return new TicketPolicyWebservice().getReschedulePolicy(baseActivity,
				vendorId);

	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result,
				"myBookingPast");
	}

}
