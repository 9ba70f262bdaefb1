package com.galvalix.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.entry.BaseLoginInfo;
import com.galvalix.common.entry.event.LogoutEvent;
import com.galvalix.common.entry.listViewModel.IndexOption;
import com.galvalix.main.R;
import com.mikepenz.iconics.typeface.IIcon;
import com.thoughtworks.xstream.XStream;
import com.universal.common.util.Utils;
import com.universal.common.widget.CustomXStream;

import org.greenrobot.eventbus.EventBus;

import java.util.Comparator;

public class CompanyUtils {

    /**
     * Index-list options by index letter, then by name, ignoring case.
     */
    public static final Comparator<IndexOption> comparator = (a, b) -> {
        int byIndex = String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getIndex()), String.valueOf(b.getIndex()));
        return byIndex != 0 ? byIndex : String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName()));
    };

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The distance in metres between two points given as longitude, latitude.
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    public static Drawable getFontDrawable(int color, int sizeDp, Context context, IIcon icon) {
        return DrawableTools.getIconsDrawable(context, icon, color, sizeDp);
    }

    /**
     * The color as "#RRGGBB".
     */
    public static String getHexString(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static String replaceNull(String text) {
        return text == null ? "" : text;
    }

    public static void showCenterToast(Context context, String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A message with one button that only closes it; an empty title shows none.
     */
    public static void createCustomDialog(Context context, String title, String message, String button) {
        Utils.createCustomDialog(context, title, message, button);
    }

    /**
     * The same, but it can only be closed with its button.
     */
    public static void createCustomNotCancelDialog(Context context, String title, String message, String button) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).setCancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * The server rejected the session (error code 401): logs out, forgets the stored token, tells
     * the user and opens the brand's login screen.
     */
    public static void gotoLoginForSessionExpired(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        BaseLoginInfo.getInstance().logOut();
        activity.getSharedPreferences(BaseLoginInfo.PREFS_NAME, Context.MODE_PRIVATE).edit().remove("cookie_string").apply();
        EventBus.getDefault().post(new LogoutEvent());
        ToastUtil.showShortToast(activity.getString(R.string.common_session_expired));
        String login = CompanyConfig.isGalvaLix() ? "com.galvalix.mvp.login.LogInActivity" : "com.galvalix.vendor.ChinatownLogInActivity";
        activity.startActivity(new Intent().setClassName(activity, login));
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * The XStream form of an annotated bean.
     */
    public static String toXml(Object bean) {
        XStream xs = new CustomXStream();
        xs.processAnnotations(bean.getClass());
        return xs.toXML(bean);
    }

    /**
     * Tells the user that the server could not be reached.
     */
    public static void connectServer(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(R.string.info_title).setMessage(R.string.connect_server_fail)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * The error text of a web-service reply (its error or error_message element), or "" when it
     * reports none.
     */
    public static String hasError(int code, String xml, Context context) {
        for (String tag : new String[]{"error", "error_message"}) {
            int start = xml == null ? -1 : xml.indexOf("<" + tag + ">");
            if (start >= 0) {
                int end = xml.indexOf("</" + tag + ">", start);
                return end < 0 ? "" : xml.substring(start + tag.length() + 2, end);
            }
        }
        return "";
    }
}
