/*
 * Posts the app name, the running version and the platform as JSON to the launch-options endpoint
 * on a pool thread, then reads data.latest_version from the reply. Back on the main thread it
 * compares that value part by part with the running version, and only a strictly newer one posts a
 * message. A network error, a bad reply or a missing field gives null, and then nothing is posted.
 */
package com.galvalix.common.asyncTask;

import android.os.AsyncTask;
import android.os.Handler;

import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.tools.OkHttpManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the server for the newest app version. When it is newer than the running one, the handler
 * gets NEW_VERSION with the store address.
 */
public class CheckVersionAsyncTask extends AsyncTask<Void, Void, String> {
    /**
     * The what code of the posted message, which the handler's owner checks to recognise this
     * result; obj carries storeUrl.
     */
    public static final int NEW_VERSION = 0x101;
    private final String currentVersionName;
    private final String storeUrl;
    private final Handler handler;

    public CheckVersionAsyncTask(String currentVersionName, String storeUrl, Handler handler) {
        this.currentVersionName = currentVersionName;
        this.storeUrl = storeUrl;
        this.handler = handler;
    }

    public void execute() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        JsonObject body = new JsonObject();
        body.addProperty("appName", CompanyConfig.APPNAME);
        body.addProperty("appVersion", currentVersionName);
        body.addProperty("platform", "android");
        Request request = new Request.Builder()
                .url(ServerManager.getInstance().getBaseServer().getAppServer() + "/app/rest/guest/launch-options")
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        // The try-with-resources block closes the response, releasing its connection, whether the
        // parse succeeds or throws.
        try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("latest_version").getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String latest) {
        // An equal or older server version, or a failed request, sends nothing.
        if (latest != null && compare(latest, currentVersionName) > 0) {
            handler.obtainMessage(NEW_VERSION, storeUrl).sendToTarget();
        }
    }

    /**
     * Compares the dot-separated numeric parts from left to right, treating missing parts as zero.
     * For example, "2.10" against "2.9" compares 10 with 9 and gives a positive result, while
     * "1.2" against "1.2.0" gives 0.
     */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
