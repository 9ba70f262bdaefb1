package com.galvalix.tools;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BaseLoginInfo;
import com.orhanobut.logger.Logger;

public final class GalvalixConfig {
    public static final String PREFS_NAME = BaseLoginInfo.PREFS_NAME;
    public static final String PREFS_COMMON_NAME = "GalvaLixCommon";
    public static final String INIT_BASE_APP_VERSION = "3.1.11";
    /**
     * The web-service endpoint (form fields ws_action and ws_param_xml) on the app server.
     */
    public static final String RESTFUL_URL = ServerManager.getInstance().getBaseServer().getAppServer() + "/cgi-bin/ws";

    private GalvalixConfig() {
    }

    public static boolean isGotoCharter() {
        return CompanyConfig.isGotoCharter();
    }

    /**
     * The feedback address of the brands that have no address of their own.
     */
    public static String getShuttleEmail() {
        return "help@galvalix.example";
    }

    /**
     * Records a login attempt and how it was made.
     */
    public static void loginEvents(boolean success, String method) {
        Logger.d("login " + method + (success ? " succeeded" : " failed"));
    }

    /**
     * The brand id of this build, lower case.
     */
    public static final String VENDOR_NAME = "galvalix";

    /**
     * The brand's name as shown to users.
     */
    public static String getCapitalVendorName() {
        return "GalvaLix";
    }
}
