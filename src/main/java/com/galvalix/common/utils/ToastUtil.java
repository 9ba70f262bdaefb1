package com.galvalix.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context; safe to call from any thread.
 */
public class ToastUtil {

    public static void showShortToast(final String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(CustomApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show());
    }
}
