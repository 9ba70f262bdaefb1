package com.galvalix.common.utils;

import android.app.Activity;
import android.content.Context;

import com.galvalix.common.exception.NetErrorException;
import com.galvalix.main.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetErrorUtils {

    /**
     * Tells the user why a request failed: a timeout, no connection, or the generic error. Safe from
     * any thread; nothing is shown for a finishing activity.
     */
    public static void showErrorMsg(Context context, Throwable t) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        String msg;
        if (t instanceof SocketTimeoutException) {
            msg = context.getString(R.string.common_net_timeout);
        } else if (t instanceof UnknownHostException || t instanceof ConnectException || t instanceof NetErrorException) {
            msg = context.getString(R.string.connect_server_fail);
        } else {
            msg = GetHttpResultTool.ERROR_MSG;
        }
        ToastUtil.showShortToast(msg);
    }
}
