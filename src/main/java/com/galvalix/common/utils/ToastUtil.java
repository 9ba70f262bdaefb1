/*
 * Every show method routes through show, which drops empty or null text and then posts the toast
 * to the main looper.
 */
package com.galvalix.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts on the application context; safe to call from any thread. Empty messages show nothing.
 */
public class ToastUtil {

    public static void showShortToast(final String msg) {
        show(msg, Toast.LENGTH_SHORT, false);
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG, false);
    }

    public static void showShortCenterToast(String msg) {
        show(msg, Toast.LENGTH_SHORT, true);
    }

    public static void showLongCenterToast(String msg) {
        show(msg, Toast.LENGTH_LONG, true);
    }

    private static void show(final String msg, final int duration, final boolean center) {
        // Checked before posting, so an empty message never reaches the main thread.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts are created and shown on the main thread, whichever thread the caller is on.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(CustomApplication.getAppContext(), msg, duration);
            if (center) {
                // Zero offsets keep the toast at the exact center of the screen.
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        });
    }
}
