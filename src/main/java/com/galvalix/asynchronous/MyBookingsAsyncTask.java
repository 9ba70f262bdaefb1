/*
 * Fetches the current user's bookings in the background, using the session cookie from
 * GalvaLixLoginInfo. The raw reply goes to commonPostExeCute with a tag, so a listener can tell
 * this load apart from other replies.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.webservice.MyBookingsWebservice;
import com.universal.common.util.TaskListener;

/**
 * Loads the logged-in user's bookings from currentDate on. The result is reported with code 101
 * and tag "myBookingUpcoming".
 */
public class MyBookingsAsyncTask extends BaseAsyncTask {

	private String currentDate;

	public MyBookingsAsyncTask(CompanyBaseActivity baseActivity, TaskListener taskListener, String currentDate) {
		super();
		this.baseActivity = baseActivity;
		this.taskListener = taskListener;
		this.currentDate = currentDate;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The cookie is read again on each run. currentDate is the earliest date asked for. The
		// empty string and "1" are passed as the next two arguments unchanged.
		return new MyBookingsWebservice().getMyBookings(
				GalvaLixLoginInfo.getInstance().getCookie_string(baseActivity),
				currentDate, "", "1", baseActivity);
	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result, 101, result, "myBookingUpcoming");
	}
}
