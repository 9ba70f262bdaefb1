/*
 * Turns a Directions JSON string into blue polylines on a GoogleMap. The JSON is parsed in
 * doInBackground and drawn in onPostExecute on the UI thread. Which of the two activity fields is
 * set depends on the constructor used, and that choice selects the branch taken in both phases.
 * For the bus-status activity it also works out a vehicle start point, either from the device
 * location or from a leg index and percent. It places a marker there and reverse-geocodes the
 * point into a street name through GeoLocationAsyncTask. mStart_location, mMarker and isFirst
 * carry state from one phase to the next.
 */
package com.galvalix.asynchronous;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.entry.DirectionsMapResult;
import com.galvalix.entry.GoogleGeocode;
import com.galvalix.main.BusStatusDetailsMapActivity;
import com.galvalix.main.GalvalixWebSocketActivity;
import com.galvalix.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

/**
 * Parses a Google Directions response in JSON format and draws the route on the map.
 */
@SuppressWarnings("deprecation")
@SuppressLint("DefaultLocale")
public class ParserTask extends
        AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

    /**
     * Written on the background thread and read in onPostExecute. It stays null when neither the
     * current location nor a usable leg index and percent is available, and then no marker is
     * added.
     */
    private DirectionsMapResult.RoutesBean.LegsBean.StepsBean.StartLocationBeanX mStart_location;
    private GoogleMap mGoogleMap;

    private BusStatusDetailsMapActivity mBusStatusDetailsMapActivity;

    private Context mContext;
    private GalvalixWebSocketActivity mBaseWebSocketActivity;

    /**
     * Marker added at mStart_location in onPostExecute. GeoLocationAsyncTask later opens its info
     * window, so that task may only start after the marker exists.
     */
    private Marker mMarker;

    /**
     * For the bus-status map activity. mBaseWebSocketActivity stays null, so onPostExecute takes
     * the marker-and-geocode or direct-completion branch.
     */
    public ParserTask(GoogleMap googleMap,
                      BusStatusDetailsMapActivity busStatusDetailsMapActivity) {
        mGoogleMap = googleMap;
        this.mBusStatusDetailsMapActivity = busStatusDetailsMapActivity;
        mContext = busStatusDetailsMapActivity;
    }

    /**
     * For a GalvalixWebSocketActivity. mBusStatusDetailsMapActivity stays null, so no start
     * location is estimated and each drawn route reports success to this activity.
     */
    public ParserTask(GoogleMap googleMap,
                      GalvalixWebSocketActivity webSocketActivity) {
        mGoogleMap = googleMap;
        this.mBaseWebSocketActivity = webSocketActivity;
        mContext = webSocketActivity;
    }

    // Parsing the data in non-ui thread
    @Override
    protected List<List<HashMap<String, String>>> doInBackground(
            String... jsonData) {

        JSONObject jObject;
        List<List<HashMap<String, String>>> routes = null;

        // Any exception is caught and an empty list is returned, so onPostExecute reports that
        // the route could not be got. This includes bad JSON, an empty routes list, or an
        // out-of-range leg index. A failure while estimating the start location also skips
        // parse(), so no route is drawn.
        try {
            jObject = new JSONObject(jsonData[0]);
            DirectionsJSONParser parser = new DirectionsJSONParser();

            // Only the bus-status path estimates a start point. The same JSON is parsed a second
            // time with Gson into the typed model, because step distances and start_location are
            // read from it.
            if (this.mBusStatusDetailsMapActivity != null) {
                DirectionsMapResult json = new Gson().fromJson(jsonData[0],
                        DirectionsMapResult.class);

                // Only the first route is used. An empty routes list throws here and is handled by
                // the catch below.
                DirectionsMapResult.RoutesBean data = json.getRoutes().get(0);
                if (mBusStatusDetailsMapActivity.getCurrentLocation() != null) {
                    mStart_location = new DirectionsMapResult.RoutesBean.LegsBean.StepsBean.StartLocationBeanX(
                            mBusStatusDetailsMapActivity.getCurrentLocation()
                                    .getLatitude(),
                            mBusStatusDetailsMapActivity.getCurrentLocation()
                                    .getLongitude());
                } else {
                    int index = mBusStatusDetailsMapActivity.getLocationIndex();// the index of the data.getLegs()(Eg: if 3 nodes this is 0,1,2)
                    double persent = mBusStatusDetailsMapActivity
                            .getLocationPercent();
                    // An index of -1 or a percent of 0 means no position is known, so
                    // mStart_location stays null.
                    if (index != -1 && persent != 0) {
                        DirectionsMapResult.RoutesBean.LegsBean legsBean = data
                                .getLegs().get(index);

                        // Sums the step distances of this leg so that the percent can be turned
                        // into meters.
                        double distance = 0;// the total meters of the data.getLegs().get(index);
                        for (DirectionsMapResult.RoutesBean.LegsBean.StepsBean mStepsBean : legsBean
                                .getSteps()) {
                            distance += mStepsBean.getDistance().getValue();
                        }

                        // Walks the steps, subtracting each distance until the remainder reaches
                        // zero or below. For example, with steps of 300, 500 and 200 meters and a
                        // percent of 0.5, meters is 500; after 300 it is 200, after 500 it is
                        // -300, so stepsIndex is 1. If the remainder never drops to zero, as with
                        // a percent above 1, stepsIndex stays 0.
                        double meters = persent * distance;

                        int stepsIndex = 0;// the index of the data.getLegs().get(index).getSteps()
                        for (int i = 0; i < legsBean.getSteps().size(); i++) {
                            DirectionsMapResult.RoutesBean.LegsBean.StepsBean stepsBean = legsBean
                                    .getSteps().get(i);
                            meters -= stepsBean.getDistance().getValue();
                            if (meters <= 0) {
                                stepsIndex = i;
                                break;
                            }
                        }

                        // The marker goes at the start of the step that contains the position, not
                        // at a point interpolated inside it.
                        mStart_location = data.getLegs().get(index).getSteps()
                                .get(stepsIndex).getStart_location();
                    }
                }
            }

            // Starts parsing data
            routes = parser.parse(jObject);
        } catch (Exception e) {
            e.printStackTrace();
            // With an empty list the drawing loop in onPostExecute does not run, lineOptions stays
            // null, and the "Can not get the route!" toast is shown.
            routes = new ArrayList<>();
        }
        return routes;
    }

    /**
     * Builds one PolylineOptions per route from the "lat"/"lng" string maps. lineOptions is
     * replaced on each pass, so only the options built for the last route reach addPolyline.
     */
    @Override
    protected void onPostExecute(List<List<HashMap<String, String>>> result) {

        ArrayList<LatLng> points;
        PolylineOptions lineOptions = null;
        MarkerOptions markerOptions = new MarkerOptions();

        if (result != null) {
            // Traversing through all the routes
            for (int i = 0; i < result.size(); i++) {
                points = new ArrayList<LatLng>();
                lineOptions = new PolylineOptions();

                // Fetching i-th route
                List<HashMap<String, String>> path = result.get(i);

                // Fetching all the points in i-th route
                for (int j = 0; j < path.size(); j++) {
                    HashMap<String, String> point = path.get(j);

                    // Each point map must hold "lat" and "lng" as decimal strings in the format
                    // Double.parseDouble accepts.
                    double lat = Double.parseDouble(point.get("lat"));
                    double lng = Double.parseDouble(point.get("lng"));
                    LatLng position = new LatLng(lat, lng);

                    points.add(position);
                }

                // Adding all the points in the route to LineOptions
                lineOptions.addAll(points);
                // The width is 3 converted with dip2px for this context, so the line keeps the
                // same physical thickness across screen densities.
                lineOptions.width(CompanyUtils.dip2px(mContext, 3));
                lineOptions.color(Color.BLUE);

                // Runs once per route. The web-socket activity is only told of success. The bus
                // activity with a start point gets a marker and a geocode lookup, and its success
                // and completion calls move to GeoLocationAsyncTask. Without a start point,
                // success and completion are reported here.
                if (mBaseWebSocketActivity != null) {
                    mBaseWebSocketActivity.onTaskSucceed(0, "");
                } else if (mStart_location != null) {
                    mMarker = mGoogleMap
                            .addMarker(new MarkerOptions()
                                    .position(new LatLng(mStart_location
                                            .getLat(), mStart_location.getLng())));
                    mMarker.setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.vendor_car));
                    
                    mBusStatusDetailsMapActivity
                            .setStart_location(mStart_location);

                    new GeoLocationAsyncTask(0)
                            .execute(new LatLng(mStart_location.getLat(),
                                    mStart_location.getLng()));
                } else {
                    mBusStatusDetailsMapActivity.onTaskSucceed(0, "");
                    mBusStatusDetailsMapActivity.asynTaskComplete();
                }
            }

            // lineOptions is null only when result held no routes, so this is the failure path.
            // Each activity is told the task completed after the toast.
            if (lineOptions == null) {
                if (mBaseWebSocketActivity != null) {
                    CompanyUtils.showCenterToast(mBaseWebSocketActivity,
                            "Can not get the route!", Toast.LENGTH_LONG);
                    mBaseWebSocketActivity.asynTaskComplete();

                } else {
                    CompanyUtils.showCenterToast(mBusStatusDetailsMapActivity,
                            "Can not get the route!", Toast.LENGTH_LONG);
                    mBusStatusDetailsMapActivity.asynTaskComplete();

                }
            } else {
                Polyline polyline = mGoogleMap.addPolyline(lineOptions);

                if (mBaseWebSocketActivity != null) {
                    // Only the web-socket activity is handed the drawn line. The bus-status
                    // activity gets no reference to it.
                    mBaseWebSocketActivity.polyline = polyline;
                }
            }
        }
    }

    /**
     * Shared by every GeoLocationAsyncTask started from this ParserTask, so only the first
     * non-empty street name triggers the success and completion calls.
     */
    private boolean isFirst = true;

    /**
     * Reverse-geocodes one LatLng into a short street text on a background thread, then reports it
     * to the bus-status activity.
     */
    class GeoLocationAsyncTask extends AsyncTask<LatLng, Void, String> {
        private StringBuilder mSb;
        int j;

        public GeoLocationAsyncTask(int j) {
            this.j = j;
        }

        @Override
        protected String doInBackground(LatLng... params) {
            LatLng coordinate = params[0];
            // Rounded to two decimals with a '.' whatever the device locale, e.g. 40.7128 becomes
            // "40.71" and -74.0060 becomes "-74.01".
            String lat = String.format(Locale.US, "%.2f", coordinate.latitude);
            String lon = String.format(Locale.US, "%.2f", coordinate.longitude);
            return getLocationInfo(lat + "," + lon);
        }

        @Override
        protected void onPostExecute(String result) {
            // A null or empty result comes from a network failure or from no matching address. In
            // that case nothing is reported and isFirst stays true.
            if (result == null || result.equals("")) {
                return;
            }
            if (isFirst) {
                isFirst = false;

                mBusStatusDetailsMapActivity.onTaskSucceed(0, "");
                mBusStatusDetailsMapActivity.asynTaskComplete();
                mBusStatusDetailsMapActivity.setStreetName(result);
                // mMarker was assigned in onPostExecute before this task was started.
                mMarker.showInfoWindow();

            }
        }
    }

    /**
     * Builds a geocode URL on the configured app server with the coordinates, key and English
     * language, then runs a blocking OkHttp call, so it must not run on the main thread. It
     * returns null for a missing body, a non-200 code or an IOException; otherwise it returns
     * getCurrentName of the body.
     */
    public String getLocationInfo(String latlng) {

        StringBuilder mSb = new StringBuilder();
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(ServerManager.getInstance().getBaseServer().getAppServer()).append("/maps/api/geocode/json?latlng=");
            sb.append(latlng).append("&sensor=false&key="+ CompanyConfig.GOOGLE_MAP_GEOCODE_KEY);
            sb.append("&language=en");
            Request request = new Request.Builder()
                    .header("Connection", "close")
                    .url(sb.toString()).build();
            Response response = OkHttpManager.getInstance().getClient()
                    .newCall(request).execute();
            if (null == response.body()) {
                return null;
            }
            if (response.code() == 200) {
                mSb.append(response.body().string());
            } else {
                // "net_err" marks a failure for the check below. A successful body that happens to
                // contain that text is treated the same way.
                mSb.append("net_err");
            }

        } catch (ClientProtocolException e) {
            mSb.append("net_err");
            e.printStackTrace();
        } catch (IOException e) {
            mSb.append("net_err");
            e.printStackTrace();
        }
        if (mSb.toString().contains("net_err")) {
            return null;
        }
        return getCurrentName(mSb.toString());
    }

    /**
     * Returns the first result whose first type is "street_address" or "route", cut to its first
     * two comma-separated parts. For example, "12 Main St, Springfield, IL 62701, USA" gives "12
     * Main St, Springfield". A non-OK status, no match, or an address without a comma (the index
     * error is caught) gives null.
     */
    public String getCurrentName(String result) {
        try {
            GoogleGeocode map = new Gson().fromJson(result, GoogleGeocode.class);
            String info = null;
            if (map.getStatus().equals("OK")) {
                for (GoogleGeocode.ResultsBean mResultsBean : map.getResults()) {
                    if (mResultsBean.getTypes().get(0).equals("street_address")
                            || mResultsBean.getTypes().get(0).equals("route")) {
                        String[] infolist = mResultsBean.getFormatted_address()
                                .split(",");
                        info = infolist[0] + "," + infolist[1];
                        return info;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
