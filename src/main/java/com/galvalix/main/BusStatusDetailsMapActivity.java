/*
 * Shows one bus schedule on a Google map: a marker for each stop, a driving route requested
 * through the Directions API, and custom info windows for stops and for the bus. onCreate calls
 * initView, which asks the map fragment for its map; onMapReady stores the map and only then runs
 * initData. initData reads the stops and the current bus location from the intent, builds the
 * route URL, starts DownloadTask with the map, adds the stop markers and sets the camera and info
 * window handling. The fields set there, plus mStart_location and streetName set through public
 * setters, feed the info window adapter when a marker is tapped.
 */
package com.galvalix.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvalix.asynchronous.DownloadTask;
import com.galvalix.common.api.ServerManager;
import com.galvalix.common.config.CompanyConfig;
import com.galvalix.common.utils.CompanyUtils;
import com.galvalix.entry.BusStatusDetailBean;
import com.galvalix.entry.DirectionsMapResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusStatusDetailsMapActivity extends BaseActivity implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {


    private GoogleMap busStatusMap;
    /**
     * Stop list from the intent; its last entry never gets a marker, and the entry before it is
     * drawn as the terminal.
     */
    private List<BusStatusDetailBean.ResultListBean> mResultList;
    /**
     * Holds only the stop markers added in initData; the info window adapter treats any marker not
     * in this list as a candidate bus marker.
     */
    private ArrayList<Marker> mAllMarkersList;
    private SimpleDateFormat lastUpdatedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    private String streetName;
    /**
     * Location compared exactly against a marker's position to decide whether the bus info window
     * is filled; while it is null, no bus window is shown.
     */
    private DirectionsMapResult.RoutesBean.LegsBean.StepsBean.StartLocationBeanX mStart_location;
    private double mLocationPercent;
    private int mLocationIndex;
    private int mCurrentIndex;
    private LatLng mCurrentLatLng;
    private String mShortRouteName;
    private String mProductScheduleID;
    private Fragment mBusStatusFragment;
    private String mProductName;
    private String mLastUpdated;
    private BusStatusDetailBean.CurrentLocation mCurrentLocation;
    /**
     * Parses the update time carried by mCurrentLocation, a date and time with a 'T' separator and
     * a zone offset.
     */
    private SimpleDateFormat updateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ");

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public BusStatusDetailBean.CurrentLocation getCurrentLocation() {
        return mCurrentLocation;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busstatus_map);
        ButterKnife.bind(this);
        // initView only starts the asynchronous map load; nothing map-related can run before
        // onMapReady.
        initView();
    }

    /**
     * These getters return the raw intent values, -1 when the extras were missing.
     */
    public int getLocationIndex() {
        return mLocationIndex;
    }

    public double getLocationPercent() {
        return mLocationPercent;
    }

    private void initData() {
        mAllMarkersList = new ArrayList<>();
        ArrayList<MarkerOptions> latLngList = new ArrayList<>();
        // Missing string extras read as null; these three feed the bus info window.
        mProductName = getIntent().getStringExtra("productName");
        mProductScheduleID = getIntent().getStringExtra("productScheduleID");
        mShortRouteName = getIntent().getStringExtra("shortRouteName");
        // Numeric extras default to -1 when missing; only mCurrentIndex is used in this class, and
        // the other two are exposed through getters.
        mLocationIndex = getIntent().getIntExtra("locationIndex", -1);
        mLocationPercent = getIntent().getDoubleExtra("locationPercent", -1);
        mCurrentIndex = getIntent().getIntExtra("currentIndex", -1);
        mCurrentLocation = (BusStatusDetailBean.CurrentLocation) getIntent().getSerializableExtra("currentLocation");
        // When the current location has an update time, it is reformatted for display, and the raw
        // string is kept if it doesn't parse. Otherwise the ready-made lastUpdated extra is used.
        if (mCurrentLocation != null && mCurrentLocation.getUpdateTime() != null) {
            String updateString = mCurrentLocation.getUpdateTime();
            try {
                Date parse = updateTimeFormat.parse(updateString);
                updateString = lastUpdatedFormat.format(parse);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mLastUpdated = updateString;
        } else {
            mLastUpdated = getIntent().getStringExtra("lastUpdated");
        }
        // The list must hold at least one entry, since entry 0 becomes the route origin.
        mResultList = (List<BusStatusDetailBean.ResultListBean>) getIntent().getSerializableExtra("busStatusList");
        LatLng origin = new LatLng(mResultList.get(0).getLatitude(), mResultList.get(0).getLongitude());
        LatLng dest;
        try {
            // The destination is the second-to-last entry, matching the red terminal marker below.
            // With a one-entry list, size - 2 is -1, the get throws, and the single entry serves
            // as both origin and destination.
            dest = new LatLng(mResultList.get(mResultList.size() - 2).getLatitude(), mResultList.get(mResultList.size() - 2).getLongitude());
        } catch (IndexOutOfBoundsException e) {
            dest = new LatLng(mResultList.get(mResultList.size() - 1).getLatitude(), mResultList.get(mResultList.size() - 1).getLongitude());
        }
        // Getting URL to the Google Directions API
        String url = getDirectionsUrl(origin, dest, mResultList, mCurrentIndex);
        DownloadTask downloadTask = new DownloadTask(busStatusMap, BusStatusDetailsMapActivity.this);
        // Start downloading json data from Google Directions API
        downloadTask.execute(url);
        // The loop stops before the last entry. With five entries, indexes 0 to 3 get markers: 0
        // to 2 green and 3 red. Entry 4 gets none.
        for (int i = 0; i < mResultList.size() - 1; i++) {
            if (i == mResultList.size() - 2) {
                //终点站
                MarkerOptions opt = new MarkerOptions()
                        .position(new LatLng(mResultList.get(i).getLatitude(), mResultList.get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_red));
                latLngList.add(opt);
                // Markers go into mAllMarkersList so the info window adapter can tell stops from
                // the bus.
                if (busStatusMap != null) {
                    Marker marker = busStatusMap.addMarker(opt);
                    // City and stop name joined by ':' are split apart again by renderStop.
                    marker.setTitle(mResultList.get(i).getCityName() + ":" + mResultList.get(i).getScheduleStopName());
                    mAllMarkersList.add(marker);
                }

            } else {
                MarkerOptions opt = new MarkerOptions()
                        .position(new LatLng(mResultList.get(i).getLatitude(), mResultList.get(i).getLongitude()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.stop_green));
                latLngList.add(opt);
                if (busStatusMap != null) {
                    Marker marker = busStatusMap.addMarker(opt);
                    marker.setTitle(mResultList.get(i).getCityName() + ":" + mResultList.get(i).getScheduleStopName());
                    mAllMarkersList.add(marker);
                }

            }
        }

        // The bounds cover the origin and every stop position, so build() has a point even when
        // a one-entry list gives no stop marker.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        boundsBuilder.include(origin);
        for (MarkerOptions markerOptions : latLngList) {
            boundsBuilder.include(markerOptions.getPosition());
        }

        // The first camera change moves the camera to fit the origin and all marked stops with 50
        // dp padding. The listener then removes itself, so later pans and zooms, including those
        // this animation causes, are left alone.
        busStatusMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                                                   @Override
                                                   public void onCameraChange(CameraPosition position) {
                                                       // Move camera.
                                                       LatLngBounds bounds = boundsBuilder.build();
                                                       busStatusMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, CompanyUtils.dip2px(BusStatusDetailsMapActivity.this, 50)));
                                                       busStatusMap.setOnCameraChangeListener(null);
                                                   }

                                               }
        );
        // One adapter serves every marker and reads mAllMarkersList, mStart_location, streetName
        // and mLastUpdated when a window is drawn, so later changes to these show on the next tap.
        busStatusMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(mProductScheduleID, mProductName, mShortRouteName));
        busStatusMap.setOnMarkerClickListener(this);

    }


    /**
     * Builds the Directions request from the origin, the destination and the stops between them,
     * with the bus location spliced in when it is known.
     */
    private String getDirectionsUrl(LatLng origin, LatLng dest, List<BusStatusDetailBean.ResultListBean> mResultList, int currentIndex) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;


        // Building the parameters to the web service
        if (currentIndex != -1 && mCurrentLocation != null) {
            //新建一个点位实体类，在 currentIndex+2 处插入当前位置
            BusStatusDetailBean.ResultListBean fakeBean = new BusStatusDetailBean.ResultListBean();
            // The bus position lands right after the stop at currentIndex + 1. With currentIndex
            // 0, it goes to index 2, between stops 1 and 2.
            fakeBean.setLatitude(mCurrentLocation.getLatitude());
            fakeBean.setLongitude(mCurrentLocation.getLongitude());
            try {
                // Inserted into a copy, so the stop markers drawn from the shared list leave it
                // out. An index beyond the list size throws, the exception is swallowed, and the
                // waypoints stay the stops alone.
                mResultList = new ArrayList<>(mResultList);
                mResultList.add(currentIndex + 2, fakeBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Stays empty for short lists, which sends an empty waypoints parameter in the URL.
        String waypoints = "";
        if (mResultList.size() > 3) {
            // Waypoints are indexes 1 through size - 3, which leaves out the origin, the
            // destination at size - 2 and the unmarked last entry. With six entries, entries 1, 2
            // and 3 become 'lat,lng|lat,lng|lat,lng', with no '|' after the last one.
            for (int i = 1; i < mResultList.size() - 2; i++) {//去除首尾点位
                double latitude = mResultList.get(i).getLatitude();
                double longitude = mResultList.get(i).getLongitude();
                waypoints += latitude + "," + longitude;
                if (i != mResultList.size() - 3) {
                    waypoints += "|";
                }
            }
        }

        String parameters = str_origin + "&" + str_dest + "&sensor=false" + "&mode=driving" + "&waypoints=" + waypoints;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ServerManager.getInstance().getBaseServer().getAppServer() + "/maps/api/directions/" + output + "?" + parameters + "&key=" + CompanyConfig.GOOGLE_MAP_DIRECTIONS_KEY;
        // The API key is left out of the log
        System.out.println("getDerectionsURL--->: " + ServerManager.getInstance().getBaseServer().getAppServer() + "/maps/api/directions/" + output + "?" + parameters);
        return url;
    }

    /**
     * Stores the location that renderCar matches against; until it is set, getInfoWindow returns
     * null for every marker.
     */
    public void setStart_location(DirectionsMapResult.RoutesBean.LegsBean.StepsBean.StartLocationBeanX start_location) {
        mStart_location = start_location;
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        busStatusMap = googleMap;
        // initData needs the map for its markers and listeners, so it runs only once the map is
        // ready.
        initData();

    }

    /**
     * Inner class so it can read the activity's fields; the two views are inflated once and
     * refilled for each marker.
     */
    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final View stop_info;
        private final View car_info;
        private String mScheduleID;
        private String mProductName;

        private String mShortRouteName;

        CustomInfoWindowAdapter(String productScheduleID, String productName, String shortRouteName) {
            mScheduleID = productScheduleID;
            mProductName = productName;
            mShortRouteName = shortRouteName;
            // Inflated without a parent because the map draws the returned view itself.
            stop_info = getLayoutInflater().inflate(R.layout.track_bus_stop_info, null);
            car_info = getLayoutInflater().inflate(R.layout.track_bus_car_info, null);

        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null hands the marker on to getInfoContents; only a non-stop marker, once
            // mStart_location is set, gets the full bus window.
            if (mStart_location != null && !mAllMarkersList.contains(marker)) {
                renderCar(marker, car_info);
                return car_info;
            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Stop markers get their city and stop name inside the default frame; returning null
            // for any other marker leaves the map's default contents.
            if (mAllMarkersList.contains(marker)) {
                renderStop(marker, stop_info);
            } else {
                return null;
            }
            return stop_info;
        }

        private void renderStop(Marker marker, View view) {
            String infoMakerTitle = marker.getTitle();
            // Splits on every ':' and shows only the first two parts. 'Lakeside:Depot' gives city
            // Lakeside and stop Depot; any text after a second colon is dropped.
            String[] split = infoMakerTitle.split(":");
            TextView tv_city_name = view.findViewById(R.id.tv_city_name);
            TextView tv_stop_name = view.findViewById(R.id.tv_stop_name);
            tv_city_name.setText(split[0]);
            tv_stop_name.setText(split[1]);
        }

        private void renderCar(Marker marker, View view) {
            if (mStart_location != null) {
                double startLatitude = marker.getPosition().latitude;
                double startLongitude = marker.getPosition().longitude;
                double destLat = mStart_location.getLat();
                double destLng = mStart_location.getLng();
                // Exact double comparison: the bus view is filled only when the marker sits
                // precisely on mStart_location, and otherwise keeps whatever it showed last.
                if (startLatitude == destLat && startLongitude == destLng) {
                    TextView tv_bus_id = view.findViewById(R.id.tv_bus_id);
                    TextView tv_product_name = view.findViewById(R.id.tv_product_name);
                    TextView tv_current_point = view.findViewById(R.id.tv_current_point);
                    TextView tv_last_update_time = view.findViewById(R.id.tv_last_update_time);


                    // Without a schedule ID, the bus ID line is hidden and the short route name
                    // takes the place of the product name.
                    if (mScheduleID != null) {
                        tv_bus_id.setText(mScheduleID);
                        tv_product_name.setText(mProductName);
                    } else {
                        tv_bus_id.setVisibility(View.GONE);
                        tv_product_name.setText(mShortRouteName);
                    }
                    if (streetName != null) {
                        tv_current_point.setText("Currently moving along " + streetName);
                    } else {
                        tv_current_point.setText("Currently moving along N/A");
                    }

                    // When neither an update time nor the lastUpdated extra was given,
                    // mLastUpdated is null and the text reads 'Last updated: null'.
                    tv_last_update_time.setText("Last updated: " + mLastUpdated);
                }


            }

        }


    }

    private void initView() {
        createTitleBar("Map");
        mBusStatusFragment = getSupportFragmentManager().findFragmentById(R.id.bus_status_map_page);
        // The fragment with this id must be a SupportMapFragment; getMapAsync later calls
        // onMapReady on this activity.
        SupportMapFragment fragment = (SupportMapFragment) mBusStatusFragment;
        fragment.getMapAsync(this);
    }


    @Override
    public boolean onMarkerClick(final Marker marker) {

        // Returning false keeps the map's default click handling, which centers on the marker and
        // opens its info window.
        return false;

    }


}
