/*
 * Runs the password check off the main thread through LoginWebservice, sending the app version
 * along. It hands the raw reply to commonPostExeCute with code 101.
 */
package com.galvalix.asynchronous;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.asyncTask.BaseAsyncTask;
import com.galvalix.webservice.LoginWebservice;

/**
 * Password login. The reply is login_response "ok" or an error element.
 */
public class LoginAsyncTask extends BaseAsyncTask {
    private final String name;
    private final String password;
    private final String appVersion;

    public LoginAsyncTask(String name, String password, String appVersion, CompanyBaseActivity activity) {
        this.name = name;
        this.password = password;
        this.appVersion = appVersion;
        this.baseActivity = activity;
    }

    @Override
    protected String doInBackground(Integer... params) {
        // The screen set in the constructor is passed on together with the name and password
        // exactly as they were given.
        return new LoginWebservice().loginCheck(name, password, appVersion, baseActivity);
    }

    @Override
    protected void onPostExecute(String result) {
        commonPostExeCute(result, 101, result);
    }
}
