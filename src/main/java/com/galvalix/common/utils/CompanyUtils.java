package com.galvalix.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;

import com.galvalix.main.R;
import com.thoughtworks.xstream.XStream;
import com.universal.common.widget.CustomXStream;

public class CompanyUtils {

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
