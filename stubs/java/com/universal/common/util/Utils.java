package com.universal.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

/**
 * Replacement of the maker's shared library (not served): emptiness checks and small dialogs.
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
}
