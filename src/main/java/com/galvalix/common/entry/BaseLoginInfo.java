package com.galvalix.common.entry;

import android.content.Context;
import android.text.TextUtils;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The session. The app's login info registers itself as the one instance.
 */
public class BaseLoginInfo {
    public static final String PREFS_NAME = "GalvaLix";
    protected static BaseLoginInfo instance;

    @XStreamAlias("cookie_string")
    protected String cookie_string;
    protected transient boolean loggedIn;

    public static BaseLoginInfo getInstance() {
        if (instance == null) {
            instance = new BaseLoginInfo();
        }
        return instance;
    }

    public String getCookie_string() {
        return cookie_string;
    }

    /**
     * The token, or the one stored at the last login when this session has none.
     */
    public String getCookie_string(Context context) {
        if (!TextUtils.isEmpty(cookie_string)) {
            return cookie_string;
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("cookie_string", "");
    }

    public void setCookie_string(String cookie_string) {
        this.cookie_string = cookie_string;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Forgets the session held in memory.
     */
    public void logOut() {
        cookie_string = null;
        loggedIn = false;
    }
}
