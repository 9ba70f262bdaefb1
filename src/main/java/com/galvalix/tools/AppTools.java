package com.galvalix.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;

import com.galvalix.common.entry.BaseCity;
import com.galvalix.common.entry.HotelSearchData;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.common.utils.HotelUtils;
import com.galvalix.entry.BusRoute;
import com.galvalix.entry.GalvaLixLoginInfo;
import com.galvalix.entry.GetSearchDataSourceRseponse;
import com.galvalix.entry.xml.AppInfoBean;
import com.galvalix.entry.xml.LoginResponse;
import com.google.gson.Gson;
import com.thoughtworks.xstream.XStream;
import com.universal.common.widget.CustomXStream;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void connectServer(Context context) {
        CompanyUtils.connectServer((Activity) context);
    }

    public static void showCenterToast(Context context, String msg, int duration) {
        CompanyUtils.showCenterToast(context, msg, duration);
    }

    public static String getAppVersion(Context context) {
        return getAppVersion(context, "");
    }

    public static String getAppVersion(Context context, String defaultVersion) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultVersion;
        }
    }

    /**
     * The text of the first element with that tag, or null when there is none.
     */
    public static String getContentByTagName(String xml, String tag) {
        String element = getContentWithTagName(xml, tag);
        return element == null ? null : element.substring(tag.length() + 2, element.length() - tag.length() - 3);
    }

    /**
     * The first element with that tag, its own tags included, or null when there is none.
     */
    public static String getContentWithTagName(String xml, String tag) {
        int start = xml == null ? -1 : xml.indexOf("<" + tag + ">");
        int end = start < 0 ? -1 : xml.indexOf("</" + tag + ">", start);
        return end < 0 ? null : xml.substring(start, end + tag.length() + 3);
    }

    /**
     * Keeps the session of a login reply's user element. True when it holds a session.
     */
    public static boolean loginResponse(String xml, Activity activity) {
        XStream xs = new CustomXStream();
        xs.alias("user", GalvaLixLoginInfo.class);
        GalvaLixLoginInfo user = HotelUtils.toBean(getContentWithTagName(xml, "user"), GalvaLixLoginInfo.class, xs);
        if (user == null || TextUtils.isEmpty(user.getCookie_string())) {
            return false;
        }
        LoginResponse loginResponse = new LoginResponse();
        loginResponse.setUser(user);
        AppInfoBean appInfoBean = new AppInfoBean();
        appInfoBean.setLoginResponse(loginResponse);
        UserManager.doInitApp(appInfoBean, activity);
        return GalvaLixLoginInfo.getInstance().isLoggedIn();
    }

    /**
     * Lets a dialog button close the dialog, or keeps the dialog open after the click.
     */
    public static void canCloseDialog(DialogInterface dialog, boolean canClose) {
        try {
            Field showing = Dialog.class.getDeclaredField("mShowing");
            showing.setAccessible(true);
            showing.set(dialog, canClose);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    public static void openMarket(Context context) {
        openMarket(context, context.getPackageName());
    }

    /**
     * Opens the store page of the package, in the store app or else in the browser.
     */
    public static void openMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The request document: one child element per entry, in the map's order, values as given.
     */
    public static String getOneTierXml(String root, Map<String, String> map) {
        StringBuilder xml = new StringBuilder("<").append(root).append(">");
        for (Map.Entry<String, String> entry : map.entrySet()) {
            xml.append("<").append(entry.getKey()).append(">").append(entry.getValue() == null ? "" : entry.getValue())
                    .append("</").append(entry.getKey()).append(">");
        }
        return xml.append("</").append(root).append(">").toString();
    }

    /**
     * Drops the cached bus routes (the busRoute table, the popular departures in prefs and the
     * routes in memory), so the search tabs download them again.
     */
    public static void clearBusSearchData(Context context) {
        context.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE).edit().remove("hot_departures").apply();
        try (DBHelper db = new DBHelper(context)) {
            new SearchDataHelper(db).deleteTable("busRoute");
        }
        BusRoute.getInstance().setBusRouteMap(null);
        BusRoute.getInstance().setGetSearchDataSourceRseponse(null);
    }

    /**
     * Drops the cached hotel destinations (the hotelDestinations table and the lists in memory),
     * so the search tabs download them again.
     */
    public static void clearHotelSearchData(Context context) {
        try (DBHelper db = new DBHelper(context)) {
            new SearchDataHelper(db).deleteTable("hotelDestinations");
        }
        HotelSearchData.getInstance().setDestinationsList(new ArrayList<>(), false);
        HotelSearchData.getInstance().setDesCityList(new ArrayList<>());
    }

    /**
     * True when the bus routes must be downloaded. Otherwise it puts the cached routes (busRoute
     * table) and popular departures (prefs "hot_departures") into BusRoute and returns false.
     */
    public static boolean initSearchBusData(Context context) {
        Map<String, ArrayList<String>> routes;
        try (DBHelper db = new DBHelper(context)) {
            routes = new SearchDataHelper(db).getBusRoute();
        }
        if (routes.isEmpty()) {
            return true;
        }
        BusRoute.getInstance().setBusRouteMap(routes);
        String cached = context.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE).getString("hot_departures", "");
        try {
            BusRoute.getInstance().setGetSearchDataSourceRseponse(new Gson().fromJson(cached, GetSearchDataSourceRseponse.class));
        } catch (RuntimeException e) {
            BusRoute.getInstance().setGetSearchDataSourceRseponse(null);
        }
        return false;
    }

    /**
     * True when the hotel destinations must be downloaded. Otherwise it puts the cached ones
     * (hotelDestinations table) into HotelSearchData and returns false.
     */
    public static boolean initSearchHotelData(Context context) {
        List<BaseCity> cities;
        try (DBHelper db = new DBHelper(context)) {
            cities = new SearchDataHelper(db).getHotelDestion();
        }
        if (cities.isEmpty()) {
            return true;
        }
        List<String> names = new ArrayList<>();
        for (BaseCity city : cities) {
            names.add(city.getCityName());
        }
        HotelSearchData.getInstance().setDestinationsList(cities, false);
        HotelSearchData.getInstance().setDesCityList(names);
        return false;
    }

    /**
     * From the first startTag through the first endTag after it, both included; "" when absent.
     */
    public static String getXmlContent(String src, String startTag, String endTag) {
        int start = src == null ? -1 : src.indexOf(startTag);
        int end = start < 0 ? -1 : src.indexOf(endTag, start);
        return end < 0 ? "" : src.substring(start, end + endTag.length());
    }

    /**
     * The error text of a reply (its error or error_message element), "" when it has none.
     */
    public static String getError(String xml) {
        return CompanyUtils.hasError(0, xml, null);
    }

    /**
     * A "tag: value" label, the tag greyed; value may be HTML or null.
     */
    public static CharSequence formatTableTextAndTag(String value, String tag, Context context) {
        return Html.fromHtml("<font color='#999999'>" + tag + ":</font> " + (value == null ? "" : value));
    }

    /**
     * A list row: the greyed tag above its HTML value.
     */
    public static CharSequence formatListTextAndTag(String htmlValue, String tag, Context context) {
        return Html.fromHtml("<font color='#999999'>" + tag + "</font><br/>" + (htmlValue == null ? "" : htmlValue));
    }

    /**
     * An amount with the dollar sign.
     */
    public static String getPrice(String price) {
        return price == null ? "" : price.startsWith("$") ? price : "$" + price;
    }

    /**
     * The kind of network in use: "WIFI", "MOBILE" (or the type's name) or "NONE".
     */
    public static String isWiFi_3G(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }

    /**
     * Sets each TextView id to its label followed by a red asterisk (a required field).
     */
    public static void setHtmlRedAsteriskTextView(Activity activity, Map<Integer, String> viewIdToLabel) {
        for (Map.Entry<Integer, String> e : viewIdToLabel.entrySet()) {
            ((android.widget.TextView) activity.findViewById(e.getKey())).setText(Html.fromHtml(e.getValue() + "<font color='#E53935'>*</font>"));
        }
    }
}
