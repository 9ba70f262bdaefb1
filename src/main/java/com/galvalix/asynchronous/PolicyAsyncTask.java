/*
 * Fetches the reschedule policy for one entryId through PolicyWebservice. It passes the response
 * to commonPostExeCute with code 101 and the same "myBookingPast" tag used by the past-booking
 * task.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.webservice.PolicyWebservice;

public class PolicyAsyncTask extends BaseAsyncTask {

	private String entryId;

	public PolicyAsyncTask(CompanyBaseActivity baseActivity, String entryId) {
		super();
		this.baseActivity = baseActivity;
		this.entryId = entryId;
	}

	@Override
	protected String doInBackground(Integer... params) {
		return new PolicyWebservice().getReschedulePolicy(entryId, baseActivity);

	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result,
				"myBookingPast");

	}

}
