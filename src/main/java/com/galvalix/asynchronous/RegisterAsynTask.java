/*
 * Registers a new user with RegisterWebservice from the values held in the RegisterUserInfo
 * singleton. The response goes to commonPostExeCute with code 101 and no tag.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.common.entry.RegisterUserInfo;
import com.galvalix.webservice.RegisterWebservice;

public class RegisterAsynTask extends BaseAsyncTask {

	public RegisterAsynTask(CompanyBaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
	}

	@Override
	protected String doInBackground(Integer... params) {
		// The fields are read from the singleton when the task runs on the background thread, so
		// the sign-up data must be filled in before execute is called.
		RegisterUserInfo signUpUser = RegisterUserInfo.getInstance();
		String email = signUpUser.getEmail();
		String userId = signUpUser.getUserId();
		String password = signUpUser.getPassword();
		String firstName = signUpUser.getFirstName();
		String lastName = signUpUser.getLastName();
		String phone = signUpUser.getPhone();
		String country = signUpUser.getCountry();
		String zipCode = signUpUser.getZipcode();
		String isSubscription = signUpUser.getSubscription();
		return new RegisterWebservice().registerUser(email, userId, password,
				firstName, lastName, phone, country, zipCode, isSubscription,
				baseActivity);
	}

	@Override
	protected void onPostExecute(String result) {
		commonPostExeCute(result,
				101, result);
	}
}
