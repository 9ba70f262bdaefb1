/*
 * Handles bridge messages from the web page after the base class does. For a message with what
 * 401, the page's serviceDate is stored in AppStack as the check-in source, and CaptureActivity
 * opens in booking report mode for the given stop id.
 */
package com.galvalix.fragment;

import android.content.Intent;
import android.os.Message;

import com.galvalix.common.fragment.CommonWebViewFragment;
import com.galvalix.tools.AppStack;
import com.zxing.activity.CaptureActivity;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONObject;

public class BusWebViewFragment extends CommonWebViewFragment {
    @Override public void handleBridge(Message msg) {
        super.handleBridge(msg);
        if (msg.what == 401) {
            try {
                JSONObject dataFromJs = (JSONObject) msg.obj;
                String todayServiceDate = (String) dataFromJs.get("serviceDate");
                AppStack.getInstance().setCheckInFrom(todayServiceDate);
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                intent.putExtra("isBookingReport", true);
                intent.putExtra("scheduleStopId",
                        NumberUtils.toInt(dataFromJs.get("scheduleStopId").toString()));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
