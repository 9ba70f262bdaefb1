package com.galvalix.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.galvalix.common.utils.CompanyUtils;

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

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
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
     * Drops the cached bus routes, so the search tabs download them again.
     */
    public static void clearBusSearchData(Context context) {
        context.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE).edit().remove("hot_departures").apply();
    }

    /**
     * Drops the cached hotel destinations, so the search tabs download them again.
     */
    public static void clearHotelSearchData(Context context) {
        context.getSharedPreferences(GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE).edit().remove("hotel_destinations").apply();
    }
}
