package com.universal.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Collection;
import java.util.Map;

/**
 * Replacement of the maker's shared library (not served): emptiness checks, small dialogs and
 * toasts, and small helpers.
 */
public class Utils {

    public boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }

    /**
     * Shows a message at once, with one button that only closes it. An empty title shows none.
     */
    public static void createCustomDialog(Context ctx, String title, String message, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx).setMessage(message).setPositiveButton(buttonText, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Like createCustomDialog, but the button also calls listener.
     */
    public static void createAlertDialog(Activity act, String title, String message, String buttonText,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(act).setMessage(message).setPositiveButton(buttonText, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * A toast in the middle of the screen. A duration other than Toast.LENGTH_LONG shows briefly.
     */
    public static void showCenterToast(Context ctx, String message, int duration) {
        Toast toast = Toast.makeText(ctx, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The text between the first &lt;tagName&gt; and the next &lt;/tagName&gt;, or null when xml is null
     * or either tag is missing.
     */
    public static String getContentByTagName(String xml, String tagName) {
        if (xml == null || tagName == null) {
            return null;
        }
        String open = "<" + tagName + ">";
        int start = xml.indexOf(open);
        int end = start < 0 ? -1 : xml.indexOf("</" + tagName + ">", start + open.length());
        return end < 0 ? null : xml.substring(start + open.length(), end);
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
