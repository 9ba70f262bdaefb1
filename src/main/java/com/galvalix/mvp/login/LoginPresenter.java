/*
 * Keeps the login state and starts the login tasks through the view's asynTaskBeforeSend. The
 * tasks' results come back to the activity, which passes the response XML to parseResponse here.
 * tokenString and userDetails go unchanged into every FacebookNewAsync, and email is read by the
 * activity's email-existed dialog.
 */
package com.galvalix.mvp.login;

import android.widget.Toast;

import com.galvalix.asynchronous.LoginAsyncTask;
import com.galvalix.common.asyncTask.FacebookNewAsync;
import com.galvalix.common.mvp.BasePresenter;
import com.galvalix.main.R;
import com.galvalix.tools.AppTools;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    private String tokenString;
    private String userDetails;
    private String email, name;

    public LoginPresenter(LoginContract.View mRootView) {
        super(mRootView);
    }

    @Override
    public void facebookNewAsync(LogInActivity logInActivity, String type) {
        logInActivity.asynTaskBeforeSend(new FacebookNewAsync(logInActivity, tokenString, userDetails, "1"));
    }

    @Override
    public void facebookNewAsync(LogInActivity logInActivity, String name, String password) {
        logInActivity.asynTaskBeforeSend(new FacebookNewAsync(logInActivity, tokenString, userDetails,
                name, password));
    }

    @Override
    public void normalLogin(LogInActivity logInActivity, String name, String password) {
        // When offline, connectServer is called and the fields are not checked.
        if (AppTools.isNetworkAvailable(logInActivity)) {
            // name is stored before validation, so an empty name still replaces the previous one.
            // A null name or password would throw on equals.
            this.name = name;
            if (name.equals("") || password.equals("")) {
                Toast.makeText(logInActivity, logInActivity.getResources().getString(R.string.user_password_not_empty), Toast.LENGTH_SHORT).show();
                return;
            }

            logInActivity.asynTaskBeforeSend(new LoginAsyncTask(this.name, password,
                    AppTools.getAppVersion(logInActivity), logInActivity));
        } else {
            AppTools.connectServer(logInActivity);
        }
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void parseResponse(String responseXML, LogInActivity logInActivity) {
        // parse the responseXML
        if ("ok".equals(AppTools.getContentByTagName(responseXML, "login_response")) ||
                AppTools.loginResponse(responseXML, logInActivity)) {
            mRootView.setActivityResultCode();
            mRootView.killMyself();
        }
    }

}
