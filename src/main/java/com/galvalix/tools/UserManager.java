/*
 * Handles user sign-in state: it builds the session singleton from a direct login response, or
 * decides whether to auto-login with a stored or newly supplied user id. Auto-login sends an XML
 * init_app request built by getInitAppXml and parses the reply into an AppInfoBean. Both paths end
 * in doInitApp, which sets the session, saves the cookie and user id to preferences, and clears
 * web or search caches whose server digest has changed. Callers learn the outcome through
 * LoginCallBack, which gets startLogin before a request and then success or failure.
 */
package com.galvalix.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.galvalix.common.api.ApiService;
import com.galvalix.common.api.RetrofitManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.DeviceInfo;
import com.galvalix.common.entry.event.LoginEvent;
import com.galvalix.common.interfaces.DisposableHandler;
import com.galvalix.common.tools.UUIDManager;
import com.galvalix.common.tools.WebViewSyncManger;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.common.utils.ToastUtil;
import com.galvalix.common.webservice.ApiLoginResponse;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.xml.AppInfoBean;
import com.galvalix.entry.xml.LoginResponse;
import com.galvalix.main.GalvaLixApplication;
import com.galvalix.main.R;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class UserManager {

    /**
     * Copies the API user into the GalvaLixLoginInfo singleton and wraps it in an AppInfoBean that
     * has no app response, so doInitApp only sets up the session and skips the cache-digest
     * checks.
     */
    public static void handleLogin(Context context, ApiLoginResponse.DataBean entity) {
        GalvaLixLoginInfo loginInfo = GalvaLixLoginInfo.getInstance();
        loginInfo.setCookie_string(entity.getToken());
        loginInfo.setUserId(entity.getUser().getId().toString());
        loginInfo.setUserName(entity.getUser().getUid());
        loginInfo.setEmail(entity.getUser().getEmail());
        loginInfo.setAccount_type(entity.getUser().getRole().toString());
        loginInfo.setFirstName(StringUtils.defaultString(entity.getUser().getFirstName()));
        loginInfo.setLastName(StringUtils.defaultString(entity.getUser().getLastName()));
        // A null bus-driver flag is stored as an empty string instead of "true"/"false".
        loginInfo.setIs_bus_driver(entity.getUser().getIsBusDriver() != null ? entity.getUser().getIsBusDriver().toString() : "");
        loginInfo.setBlockStatus(entity.getUser().getBlockStatus());
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setUser(loginInfo);
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setLoginResponse(loginResponse);
        doInitApp(appInfoBean, context);
    }

    /**
     * With no new id, auto-login uses the stored id only if not already logged in; with no stored
     * id, it uses the new id; equal ids behave like the first case. Different ids ask the user
     * which account to keep. When both ids are empty, no callback is called.
     */
    public static void compareUserId(final Activity context, final String newUserId, final LoginCallBack loginCallBack) {
        final String oldUserId = context.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(newUserId)) {
            if (!TextUtils.isEmpty(oldUserId)) {
                if (!GalvaLixLoginInfo.getInstance().isLoggedIn()) {
                    autoLogin(context, oldUserId, loginCallBack);
                } else {
                    loginCallBack.onLoginSuccess();
                }
            }
        } else {
            if (TextUtils.isEmpty(oldUserId)) {
                autoLogin(context, newUserId, loginCallBack);
            } else {
                if (newUserId.equals(oldUserId)) {
                    if (!GalvaLixLoginInfo.getInstance().isLoggedIn()) {
                        autoLogin(context, oldUserId, loginCallBack);
                    } else {
                        loginCallBack.onLoginSuccess();
                    }
                } else {
                    // "No" auto-logs in with the new id; "Yes" keeps the stored id, logging in
                    // with it only if the session is not already active.
                    new AlertDialog.Builder(context).setMessage("You currently log into a different account. Do you want to stay with app sign-in?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    autoLogin(context, newUserId, loginCallBack);
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!GalvaLixLoginInfo.getInstance().isLoggedIn()) {
                                autoLogin(context, oldUserId, loginCallBack);
                            } else {
                                loginCallBack.onLoginSuccess();
                            }
                        }
                    }).show();
                }
            }
        }

    }

    /**
     * Each request reports through loginCallBack, while the parsed app info is applied with the
     * application context rather than the Activity.
     */
    private static void autoLogin(final Activity context, String userSecret, final LoginCallBack loginCallBack) {
        String uniqueIdentifier = UUIDManager.getUUID();
        // Without a device UUID, a toast is shown and the method returns before startLogin, so the
        // callback gets no call.
        if (TextUtils.isEmpty(uniqueIdentifier)) {
            ToastUtil.showShortToast(GalvaLixApplication.getAppContext().getString(R.string.error_msg_finish));
            return;
        }
        loginCallBack.startLogin();
        String xml = getInitAppXml(userSecret);
        ApiService apiService = RetrofitManager.getInstance().getRetrofit().create(ApiService.class);
        apiService.checkVersionAndAutoLogin(xml)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the subscription to a DisposableHandler activity lets that
                        // activity dispose of the request.
                        if (context instanceof DisposableHandler) {
                            ((DisposableHandler) context).addDisposable(d);
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            byte[] bytes = responseBody.bytes();
                            AppInfoBean appInfo = HotelUtils.toBean(new String(bytes), AppInfoBean.class);
                            // An unparseable body is routed through onError so the caller gets
                            // onLoginFail.
                            if (appInfo == null) {
                                onError(new NullPointerException());
                                return;
                            }
                            doInitApp(appInfo, GalvaLixApplication.getAppContext());
                            LoginEvent loginEvent = new LoginEvent(1);
                            EventBus.getDefault().post(loginEvent);
                            loginCallBack.onLoginSuccess();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loginCallBack.onLoginFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * The device element's wrapper tags are stripped so that its child elements sit directly
     * inside device_info in the final XML.
     */
    public static String getInitAppXml(String userSecret) {
        String uniqueIdentifier = UUIDManager.getUUIDNotName();
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceType(2);
        deviceInfo.setUniqueIdentifier(uniqueIdentifier);
        deviceInfo.setSystemName("Android " + CompanyUtils.getBuildVersion());
        deviceInfo.setModelName(CompanyUtils.getPhoneBrand() + " " + CompanyUtils.getPhoneModel());
        String phoneInfo = CompanyUtils.toXml(deviceInfo);


        // "__" is collapsed to "_" in the serialized device fields, and the device_info tags are
        // removed so only the inner elements remain.
        phoneInfo = phoneInfo.replace("__", "_").replace("<device_info>", "").replace("</device_info>", "");

        String appInfo = "<bundle_name>" + GalvaLixApplication.getAppContext().getResources().getString(R.string.app_name) + "</bundle_name>" + "<bundle_version>" + AppTools.getAppVersion(GalvaLixApplication.getAppContext()) + "</bundle_version>";
        String cookie_string = GalvaLixLoginInfo.getInstance().getCookie_string();

        StringBuilder sbLoginInfo = new StringBuilder();
        if (!TextUtils.isEmpty(userSecret)) {
            sbLoginInfo.append("<user_secret>").append(userSecret).append("</user_secret>");
        }
        // auto_login is added when either a user secret or an existing cookie is present;
        // user_secret and debug are added only with a secret, so a call with only a cookie sends
        // just <auto_login>1</auto_login>.
        if (!TextUtils.isEmpty(userSecret) || !TextUtils.isEmpty(cookie_string)) {
            sbLoginInfo.append("<auto_login>1</auto_login>");
        }
        if (!TextUtils.isEmpty(userSecret)) {
            sbLoginInfo.append("<debug>1</debug>");
        }

        String loginInfo = sbLoginInfo.toString();

        // The config entries come first in insertion order; putting a key that already exists
        // replaces its value but keeps its position.
        Map<String, String> map = new LinkedHashMap<String, String>(CompanyConfig.getWebServiceConfig());
        map.put("apiVersion", CompanyConfig.WEB_SERVICE_LOGIN_VERSION.toString());
        map.put("accessToken", cookie_string);
        map.put("device_info", phoneInfo);
        map.put("app_info", appInfo);
        map.put("login_info", loginInfo);

        return AppTools.getOneTierXml("init_app", map);
    }

    /**
     * The session is stored only when the response carries a user. A non-empty cookie marks it
     * logged in and persists it; otherwise the singleton is destroyed.
     */
    public static void doInitApp(AppInfoBean appInfo, Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(GalvalixConfig.PREFS_NAME, Context.MODE_PRIVATE).edit();
        LoginResponse loginResponse = appInfo.getLoginResponse();
        if (loginResponse != null && loginResponse.getUser() != null) {
            GalvalixTools.setSession(loginResponse);
            GalvaLixLoginInfo loginInfo = GalvaLixLoginInfo.getInstance();
            // The cookie is read from the singleton after setSession, so the value checked is the
            // one setSession leaves there.
            if (!TextUtils.isEmpty(loginInfo.getCookie_string())) {
                loginInfo.setLoggedIn(true);
                UpdateSP.setLoginInfo(edit, loginInfo, context);
            } else {
                GalvaLixLoginInfo.destroy();
            }
        }
        // The login editor is applied even when nothing was written.
        edit.apply();
        SharedPreferences sourcePref = context.getSharedPreferences("SP_APP", Context.MODE_PRIVATE);
        SharedPreferences.Editor sourceEdit = sourcePref.edit();
        if (appInfo.getAppResponse() != null) {
            String web_cache_version = appInfo.getAppResponse().getWeb_cache_version();
            // A cache is cleared only when the server sends a non-empty digest that differs from
            // the stored one; for example, stored "v1" and received "v2" clears the web cache and
            // stores "v2", while an empty received value changes nothing.
            if (!TextUtils.isEmpty(web_cache_version) && !sourcePref.getString("web_cache_version", "").equals(web_cache_version)) {
                WebViewSyncManger.clearCache(context);
                sourceEdit.putString("web_cache_version", web_cache_version);
            }
            String data_sources_version = appInfo.getAppResponse().getBusDataDigest();
            if (!TextUtils.isEmpty(data_sources_version) && !sourcePref.getString("bus_search_data_source_digest", "").equals(data_sources_version)) {
                AppTools.clearBusSearchData(context);
                sourceEdit.putString("bus_search_data_source_digest", data_sources_version);
            }
            String hotel_version = appInfo.getAppResponse().getHotelDataDigest();
            if (!TextUtils.isEmpty(hotel_version) && !sourcePref.getString("hotel_search_data_source_digest", "").equals(hotel_version)) {
                AppTools.clearHotelSearchData(context);
                sourceEdit.putString("hotel_search_data_source_digest", hotel_version);
            }
        }
        sourceEdit.apply();
    }

    /**
     * startLogin is called once a request is about to be sent; onLoginSuccess is also called
     * directly when the user is already logged in.
     */
    public interface LoginCallBack {
        void startLogin();

        void onLoginSuccess();

        void onLoginFail();
    }

}
