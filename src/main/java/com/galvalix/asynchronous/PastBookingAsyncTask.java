/*
 * Fetches past bookings for a date range with the login cookie through MyBookingsWebservice. The
 * raw response goes to BaseAsyncTask.commonPostExeCute with code 101 and the tag "myBookingPast".
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.MyBookingsWebservice;
import com.universal.common.util.TaskListener;

public class PastBookingAsyncTask extends BaseAsyncTask {

	private String lastDate;
	private String startDate;

	@Override
	protected String doInBackground(Integer... params) {
		// lastDate is passed before startDate, and "1" is a fixed argument that this task does not
		// vary.
		return new MyBookingsWebservice().getMyBookings(
				GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity),
				lastDate, startDate, "1", baseActivity);

	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result,
				"myBookingPast");

	}

	public PastBookingAsyncTask(CompanyBaseActivity baseActivity,
			String startDate, String lastDate) {
		super();
		this.baseActivity = baseActivity;
		this.startDate = startDate;
		this.lastDate = lastDate;
	}

	/**
	 * Same as the first constructor, but it also stores taskListener in the inherited field.
	 */
	public PastBookingAsyncTask(CompanyBaseActivity baseActivity,
			TaskListener taskListener, String startDate, String lastDate) {
		super();
		this.baseActivity = baseActivity;
		this.startDate = startDate;
		this.lastDate = lastDate;
		this.taskListener = taskListener;
	}

}
