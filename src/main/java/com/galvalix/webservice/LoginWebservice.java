/*
 * Logs a user in synchronously for callers that expect an XML string reply. loginCheck wraps
 * LoginManager's callback-based login in a Completable and waits for it. The outcome is mapped to
 * '<login_response>ok</login_response>' or to an '<error>' element holding the message.
 */
package com.galvalix.webservice;

import android.content.Context;

import com.galvalix.common.activity.CompanyBaseActivity;
import com.galvalix.common.tools.LoginManager;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.webservice.ApiLoginResponse;
import com.galvalix.main.R;
import com.galvalix.tools.UserManager;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import org.apache.commons.lang3.StringUtils;

public class LoginWebservice extends BaseWebService {

    private Completable login(Context context, String email, String password) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // On success, the login data is stored through UserManager and the app is
                // registered before the Completable completes. loginCheck therefore returns only
                // after both steps.
                LoginManager.login(new GetHttpResultTool.CallBack() {
                    @Override
                    public void success(Object tag) {
                        ApiLoginResponse.DataBean data = (ApiLoginResponse.DataBean) tag;
                        UserManager.handleLogin(context, data);
                        //注册
                        LoginManager.registerApp(context);
                        emitter.onComplete();
                    }

                    @Override
                    public void fail(Object tag) {
                        String msg = (String) tag;
                        // A null or empty failure message falls back to the generic error string.
                        emitter.onError(new RuntimeException(StringUtils.defaultIfEmpty(msg, context.getString(R.string.error_msg))));
                    }
                }, context, email, password);
            }
        });
    }

    public String loginCheck(String email, String password, String appVersion, final CompanyBaseActivity activity) {

        try {
            Completable completable = login(activity, email, password);
            // Blocks the calling thread until one of the callbacks fires. blockingAwait rethrows
            // the emitted RuntimeException, which the catch turns into the error element.
            completable.blockingAwait();
            return "<login_response>ok</login_response>";
        } catch (Exception e) {
            return "<error>" + e.getMessage() + "</error>";
        }
    }
}
