package com.galvalix.common.config;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The brand the app runs as. APPNAME is set by the application before any screen opens.
 */
public final class CompanyConfig {
    public static String APPNAME = "galvalix";
    public static final Integer WEB_SERVICE_LOGIN_VERSION = 3;
    /**
     * The Google Maps API keys; none is configured.
     */
    public static final String GOOGLE_MAP_DIRECTIONS_KEY = "";
    public static final String GOOGLE_MAP_GEOCODE_KEY = "";
    private static final Map<String, String> WEB_SERVICE_CONFIG;

    static {
        Map<String, String> config = new LinkedHashMap<>();
        config.put("client", "android");
        WEB_SERVICE_CONFIG = Collections.unmodifiableMap(config);
    }

    private CompanyConfig() {
    }

    public static boolean isGalvaLix() {
        return "galvalix".equals(APPNAME);
    }

    public static boolean isChinaTown() {
        return "chinatown".equals(APPNAME);
    }

    public static boolean isCoachRun() {
        return "coachrun".equals(APPNAME);
    }

    public static boolean isGotoCharter() {
        return "gotocharter".equals(APPNAME);
    }

    public static boolean isEastWestBus() {
        return "eastwestbus".equals(APPNAME);
    }

    /**
     * The entries every web-service request starts with. Callers copy it before adding their own.
     */
    public static Map<String, String> getWebServiceConfig() {
        return WEB_SERVICE_CONFIG;
    }

    /**
     * The marketplace brand sells every vendor's tickets, so it has no vendor of its own.
     */
    public static Integer getVendorId() {
        return 0;
    }

    public static Integer getDomainId() {
        return 0;
    }
}
