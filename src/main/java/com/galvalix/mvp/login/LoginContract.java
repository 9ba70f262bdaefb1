/*
 * Contract between the login screen and its presenter: the presenter runs normal or Facebook
 * logins for a LogInActivity and parses the response, while the view sets the result, closes
 * itself or shows a message dialog.
 */
package com.galvalix.mvp.login;

import com.galvalix.common.mvp.IPresenter;

public interface LoginContract {

    interface View {
        void setActivityResultCode();

        void killMyself();

        void showDialog(String msg);
    }

    interface Presenter extends IPresenter {
        void facebookNewAsync(LogInActivity logInActivity, String type);

        void facebookNewAsync(LogInActivity logInActivity, String name, String password);

        void normalLogin(LogInActivity logInActivity, String name, String password);

        String getEmail();

        void setEmail(String email);

        void parseResponse(String responseXML, LogInActivity logInActivity);
    }
}
