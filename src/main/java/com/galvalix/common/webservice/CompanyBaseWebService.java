package com.galvalix.common.webservice;

import android.app.Activity;

import com.galvalix.common.tools.OkHttpManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a web-service form (ws_action, ws_param_xml) and waits for the reply. Run it off the main
 * thread.
 */
public class CompanyBaseWebService {
    /**
     * What a request that could not reach the server returns instead of a reply.
     */
    public static final String NET_FAILURE = "";

    public String httpURLConnectionWebservice(String url, Map<String, String> params, Activity activity) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            return response.body() == null ? NET_FAILURE : response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return NET_FAILURE;
        }
    }
}
