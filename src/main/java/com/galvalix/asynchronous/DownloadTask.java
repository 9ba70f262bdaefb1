package com.galvalix.asynchronous;

import android.os.AsyncTask;

import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.main.BusStatusDetailsMapActivity;
import com.galvalix.main.GalvalixWebSocketActivity;
import com.google.android.gms.maps.GoogleMap;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a directions reply off the main thread, then hands it to a ParserTask for the screen that
 * asked, which draws the route. A failed fetch hands on "", which draws nothing.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
    private final GoogleMap mGoogleMap;
    private BusStatusDetailsMapActivity mBusStatusDetailsMapActivity;
    private GalvalixWebSocketActivity mWebSocketActivity;

    public DownloadTask(GoogleMap map, BusStatusDetailsMapActivity activity) {
        mGoogleMap = map;
        mBusStatusDetailsMapActivity = activity;
    }

    public DownloadTask(GoogleMap map, GalvalixWebSocketActivity activity) {
        mGoogleMap = map;
        mWebSocketActivity = activity;
    }

    @Override
    protected String doInBackground(String... url) {
        // The waypoints' "|" is not allowed in a URI as it stands, so it goes percent-encoded.
        Request request = new Request.Builder().url(url[0].replace("|", "%7C")).build();
        try (Response response = OkHttpManager.getInstance().getClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String json) {
        ParserTask parserTask = mBusStatusDetailsMapActivity != null
                ? new ParserTask(mGoogleMap, mBusStatusDetailsMapActivity)
                : new ParserTask(mGoogleMap, mWebSocketActivity);
        parserTask.execute(json);
    }
}
