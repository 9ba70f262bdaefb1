/*
 * Registers a new account synchronously for callers that expect an XML string reply. registerUser
 * wraps LoginManager's callback-based registration in a Completable and waits on it. It returns
 * '<RegistrationResponse>ok</RegistrationResponse>' or an '<error>' element with the failure
 * message. A successful registration also logs the user in through UserManager and registers the
 * app, the same way the login flow does.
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
import org.apache.commons.lang3.math.NumberUtils;

public class RegisterWebservice extends BaseWebService {

    private Completable register(Context context, String email, String password, String phone, String firstName, String lastName, Boolean newsletterFlag) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                LoginManager.register(new GetHttpResultTool.CallBack() {
                    @Override
                    public void success(Object tag) {
                        ApiLoginResponse.DataBean data = (ApiLoginResponse.DataBean) tag;
                        // The registration reply is handled as a login, so the new user is signed
                        // in before the Completable completes.
                        UserManager.handleLogin(context, data);
                        //注册
                        LoginManager.registerApp(context);
                        emitter.onComplete();
                    }

                    @Override
                    public void fail(Object tag) {
                        String msg = (String) tag;
                        // A null or empty message is replaced by the generic error string.
                        emitter.onError(new RuntimeException(StringUtils.defaultIfEmpty(msg, context.getString(R.string.error_msg))));
                    }
                }, context, email, password, phone, firstName, lastName, newsletterFlag);
            }
        });
    }

    public String registerUser(String email, String userName, String password, String firstName, String lastName, String phone, String country, String zipCode,
                               String newsletter, CompanyBaseActivity activity) {
        try {
            // A newsletter value of '1' gives true. Any other text, including null or non-numeric
            // text, parses to 0 with NumberUtils.toInt and gives false. The call then blocks until
            // one callback fires.
            Completable completable = register(activity, email, password, phone, firstName, lastName, NumberUtils.toInt(newsletter) == 1);
            completable.blockingAwait();
            return "<RegistrationResponse>ok</RegistrationResponse>";
        } catch (Exception ex) {
            return "<error>" + ex.getMessage() + "</error>";
        }
    }
}
