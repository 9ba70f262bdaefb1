/*
 * Builds requests for the app server's guest and account REST endpoints and sends each one as a
 * JSON POST through GetHttpResultTool. Each public call fills in one of the private request
 * classes, whose constructors set the path under hostServer, and passes it to send together with
 * the class the reply is parsed into. send wraps the caller's callback: it unwraps the data of a
 * launch-options or login reply and turns every other outcome into a failure.
 */
package com.galvalix.common.tools;

import android.content.Context;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.utils.GetHttpResultTool;
import com.galvalix.common.webservice.ApiLoginResponse;
import com.galvalix.common.webservice.BaseRestfulResponse;
import com.galvalix.common.webservice.LaunchOptionsResponse;
import com.galvalix.common.webservice.RESTWS;

/**
 * The account calls of the app server. success gets the reply's data; fail gets the server's
 * message, or null when the server could not be reached.
 */
public class LoginManager {

    public static void launchOptions(GetHttpResultTool.CallBack callBack, Context context) {
        LaunchOptions request = new LaunchOptions();
        request.appName = CompanyConfig.APPNAME;
        request.appVersion = appVersion(context);
        send(request, LaunchOptionsResponse.class, callBack);
    }

    /**
     * Logs in again with the token stored at the last login, or as the user a secret names.
     */
    public static void autoLogin(GetHttpResultTool.CallBack callBack, Context context, String loginSecret) {
        AutoLogin request = new AutoLogin();
        request.setAccessToken(BaseLoginInfo.getInstance().getCookie_string(context));
        request.loginSecret = loginSecret;
        send(request, ApiLoginResponse.class, callBack);
    }

    public static void login(GetHttpResultTool.CallBack callBack, Context context, String email, String password) {
        Login request = new Login();
        request.email = email;
        request.password = password;
        send(request, ApiLoginResponse.class, callBack);
    }

    public static void register(GetHttpResultTool.CallBack callBack, Context context, String email, String password, String phone,
                                String firstName, String lastName, Boolean newsletter) {
        Register request = new Register();
        request.email = email;
        request.password = password;
        request.phone = phone;
        request.firstName = firstName;
        request.lastName = lastName;
        request.newsletter = newsletter;
        send(request, ApiLoginResponse.class, callBack);
    }

    /**
     * Tells the server this device runs the app, for the logged-in user if any. The reply is not
     * needed.
     */
    public static void registerApp(Context context) {
        RegisterApp request = new RegisterApp();
        request.setAccessToken(BaseLoginInfo.getInstance().getCookie_string(context));
        request.deviceIdentifier = UUIDManager.getUUIDNotName();
        request.appVersion = appVersion(context);
        // Passing a null callback makes send parse the reply and then ignore both outcomes.
        send(request, BaseRestfulResponse.class, null);
    }

    private static String appVersion(Context context) {
        // If the version cannot be looked up, the request goes out with an empty version instead
        // of failing.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    private static void send(RESTWS request, Class<?> responseClass, final GetHttpResultTool.CallBack callBack) {
        GetHttpResultTool tool = new GetHttpResultTool(request);
        tool.setPost(true);
        tool.setReturnType(GetHttpResultTool.returnType.json);
        tool.setResponseClass(responseClass);
        tool.setCallback(new GetHttpResultTool.CallBack() {
            @Override
            public void success(Object result) {
                // The reply has already been parsed at this point; with no caller to notify, it is
                // simply dropped.
                if (callBack == null) {
                    return;
                }
                // Only LaunchOptionsResponse and ApiLoginResponse carry data that this unwraps; a
                // reply of any other class, or one whose data is null, goes to the fail branch.
                Object data = result instanceof LaunchOptionsResponse ? ((LaunchOptionsResponse) result).getData()
                        : result instanceof ApiLoginResponse ? ((ApiLoginResponse) result).getData() : null;
                if (data != null) {
                    callBack.success(data);
                } else {
                    // A parsed reply without data passes on its error message, which may itself be
                    // null; a result that is not a BaseRestfulResponse is passed on unchanged.
                    callBack.fail(result instanceof BaseRestfulResponse ? ((BaseRestfulResponse) result).getErrorMessage() : result);
                }
            }

            @Override
            public void fail(Object result) {
                if (callBack != null) {
                    // The tool's own failure result is discarded here.
                    callBack.fail(null);
                }
            }
        });
        tool.execute();
    }

    private static class LaunchOptions extends RESTWS {
        String appName;
        String appVersion;
        /**
         * Fixed value sent with every launch-options request.
         */
        String platform = "android";

        LaunchOptions() {
            path = "/app/rest/guest/launch-options";
            // restfulUrl joins hostServer, inherited from RESTWS, with the path; each of the other
            // request classes builds its URL the same way.
            restfulUrl = hostServer + path;
        }
    }

    private static class AutoLogin extends RESTWS {
        String loginSecret;

        AutoLogin() {
            path = "/app/rest/guest/auto-login";
            restfulUrl = hostServer + path;
        }
    }

    private static class Login extends RESTWS {
        String email;
        String password;

        Login() {
            path = "/app/rest/guest/login";
            restfulUrl = hostServer + path;
        }
    }

    private static class Register extends RESTWS {
        String email;
        String password;
        String phone;
        String firstName;
        String lastName;
        Boolean newsletter;

        Register() {
            path = "/app/rest/guest/register";
            restfulUrl = hostServer + path;
        }
    }

    private static class RegisterApp extends RESTWS {
        String deviceIdentifier;
        int deviceType = 2;
        String appVersion;

        RegisterApp() {
            // The only endpoint here under api-user instead of guest; registerApp attaches the
            // stored access token before sending it.
            path = "/app/rest/api-user/register-app";
            restfulUrl = hostServer + path;
        }
    }
}
