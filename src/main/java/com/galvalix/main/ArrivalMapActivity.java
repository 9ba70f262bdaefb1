/*
 * Lets the user choose an arrival stop from a list grouped by city and from a Google map with one
 * marker per stop, then returns the chosen stop's option value. onCreate groups the product's
 * arrival stops by city name into CityStop entries, builds the comma-keyed selection map,
 * pre-marks the stop passed in the intent and starts loading the map. The expandable list adapter
 * and the map code both read the same arrivals list and radioStates map. When the map is ready,
 * setUpMap turns every stop into a BusStationMaker, and plotMarkers places markers whose info
 * windows open directions. The "selectStation" entry of stationMap holds the current choice, and
 * selectDepartureMap returns it with result code 2576.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvalix.common.entry.BaseBusStop;
import com.galvalix.common.entry.BusStation;
import com.galvalix.entry.BusStationMaker;
import com.galvalix.entry.BusStop;
import com.galvalix.entry.CityStop;
import com.galvalix.entry.Location;
import com.galvalix.tools.AppStack;
import com.galvalix.tools.GalvalixTools;
import com.galvalix.widget.adapter.ArrivalMapDesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类描述：选择目的地地图视图
 */
public class ArrivalMapActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * 原选中城市的值
     */
    public static final String MAP_ARRIVAL_SELECT = "MapArrivalSelect";
    /**
     * 回传城市的值
     */
    public static final String NEW_MAP_ARRIVAL_SELECT = "NewMapArrivalSelect";
    /**
     * 请求Code
     */
    public static final int ARRIVAL_MAP_CODE = 102;
    /**
     * gooleMap对象
     */
    private GoogleMap googleMap;
    /**
     * marker集合
     */
    private HashMap<Marker, BusStationMaker> mMarkersHashMap;
    /**
     * 目的地城市集合
     */
    private ArrayList<BusStationMaker> mDepartureMarkersArray = new ArrayList<BusStationMaker>();
    /**
     * 集合站点选中状态
     */
    private HashMap<String, Boolean> radioStates = new HashMap<String, Boolean>();
    /**
     * 适配器
     */
    private ArrivalMapDesAdapter adapter = null;
    /**
     * 目的地集合
     */
    private List<CityStop> arrivals = new ArrayList<CityStop>();
    /**
     * 获取站点集合
     */
    private Map<String, BaseBusStop> stationMap = new HashMap<String, BaseBusStop>();
    /**
     * 选中的站点
     */
    private BaseBusStop selectBusStop = null;
    /**
     * 根据城市放置站点
     */
    private Map<String, List<BaseBusStop>> cityStopMap = new HashMap<>();

    /**
     * Order matters here. arrivals must be built before initRadioState and departureSelect run,
     * because both index into it. The adapter receives the same radioStates map, so later changes
     * to it appear after notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrival_map);

        Intent intent = getIntent();
        // The literal key is the same text as MAP_ARRIVAL_SELECT.
        String arrivalValue = intent.getStringExtra("MapArrivalSelect");
        AppStack app = AppStack.getInstance();

        // Stops are grouped by their station's city name. For example, stops A (city X), B (city
        // Y) and C (city X) give X→[A, C] and Y→[B]. Stops keep their source order within a city.
        for (BaseBusStop busStop : app.getSaleEntry().getProduct().getArrivalStops()) {
            String cityName = busStop.getBusStation().getStationCityName();
            if (cityStopMap.get(cityName) == null) {//station不存在
                List<BaseBusStop> stopList = new ArrayList<BaseBusStop>();
                stopList.add(busStop);
                cityStopMap.put(cityName, stopList);
            } else {
                cityStopMap.get(cityName).add(busStop);
            }
        }

        // Cities come out in HashMap iteration order, so the group order in arrivals need not
        // match the order of the source stops.
        for (Map.Entry<String, List<BaseBusStop>> entry : cityStopMap.entrySet()) {
            String cityName = entry.getKey();
            List stationByCity = entry.getValue();
            CityStop station = new CityStop();
            station.setStationCityName(cityName);
            station.setBusStops(stationByCity);
            arrivals.add(station);
        }
        initRadioState();
        // The pre-selection runs only when the intent carried a non-empty value.
        if (arrivalValue != null && !arrivalValue.equals("")) {
            departureSelect(arrivalValue);
        }

        createDepartureMap();
        arrival_map_list = findViewById(R.id.arrival_map_exlv);
        adapter = new ArrivalMapDesAdapter(this, arrivals, radioStates);
        arrival_map_list.setAdapter(adapter);
        arrival_map_list.setOnChildClickListener(onChildClickListener);
        // Opens the first city group and hides the default expand arrow.
        arrival_map_list.expandGroup(0);
        arrival_map_list.setGroupIndicator(null);
    }

    /**
     * 返回键
     */
    @Override
    public void backButtonAction(View titleLeft) {
        finish();
    }

    /**
     * Creates a false entry for every city index paired with every position up to the largest
     * city's stop count, so shorter cities also get keys for positions they lack. For example,
     * cities with 3 and 1 stops give 2×3=6 keys, "0,0" through "1,2".
     */
    public void initRadioState() {
        if (arrivals == null || arrivals.size() == 0) {
            return;
        }
        int size = arrivals.size();
        Integer maxLength = getMaxLength();
        for (int index = 0; index < size; index++) {
            for (int i = 0; i < maxLength; i++) {
                // Key is the two indexes joined by a comma, e.g. city 1, stop 2 gives
                // "1,2". departureSelect and onChildClick build keys the same way.
                String key = index + "," + i;
                radioStates.put(key, false);
            }
        }

    }

    /**
     * 求选项的最大长度
     */
    public Integer getMaxLength() {
        // Collects each city's stop count, sorts the counts ascending and takes the last one,
        // which is the largest. For example, counts [2,5,3] sort to [2,3,5] and the method returns
        // 5. With no cities it returns 0.
        Integer max = 0;
        List<Integer> cityLength = new ArrayList<>();
        if (arrivals == null || arrivals.size() == 0) {
            return max;
        }
        int size = arrivals.size();
        for (int i = 0; i < size; i++) {
            cityLength.add(arrivals.get(i).getBusStops().size());
        }
        Collections.sort(cityLength);
        max = cityLength.get(cityLength.size() - 1);
        return max;

    }

    /**
     * Marks every stop whose option value, passed through GalvalixTools.replaceHtml, equals the
     * given text. If several stops match, all are marked true, and stationMap keeps the last
     * match.
     */
    public void departureSelect(String departureSeletc) {
        // Returns without effect on a null or empty value or when there are no cities.
        if (departureSeletc == null || departureSeletc.equals("")) {
            return;
        }
        if (arrivals == null || arrivals.size() == 0) {
            return;
        }
        int size = arrivals.size();
        for (int index = 0; index < size; index++) {
            List<BusStop> station = arrivals.get(index).getBusStops();
            for (int i = 0; i < station.size(); i++) {
                BaseBusStop busStop = station.get(i);
                // The option value is passed through replaceHtml before the comparison, so markup
                // in the stored value does not stop a match.
                String value = GalvalixTools.replaceHtml(busStop.getOptionValue());
                if (departureSeletc.equals(value)) {
                    stationMap.put("selectStation", busStop);
                    String key = index + "," + i;
                    radioStates.put(key, true);
                }
            }
        }
    }

    /**
     * Assigned in onCreate; its child clicks are handled by the listener below.
     */
    private ExpandableListView arrival_map_list;
    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The clicked stop becomes the current selection that selectDepartureMap will return.
            if (arrivals != null && arrivals.size() != 0) {
                selectBusStop = arrivals.get(groupPosition).getBusStops().get(childPosition);
                stationMap.put("selectStation", selectBusStop);
            }
            CityStop city = arrivals.get(groupPosition);
            BusStop busStop = city.getBusStops().get(childPosition);
            BusStation station = busStop.getBusStation();
            Double longitude = station.getLongitude();
            Double latitude = station.getLatitude();
            // If a map step throws, for example when googleMap has not been set yet because the
            // map is not ready, the error is printed and the selection below still updates.
            try {
                LatLng latlng = new LatLng(latitude, longitude);
                // Each click adds another marker, and earlier ones stay on the map. The marker
                // title is the city name with HTML turned into plain text.
                googleMap.addMarker(new MarkerOptions().position(latlng)
                        .title(Html.fromHtml(city.getStationCityName()).toString())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                // The camera jumps to the stop at zoom 15, then animates a zoom-in and a zoom to
                // level 12; the last call sets the zoom the camera ends on.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every key is reset to false and then only the clicked pair is set to true, which
            // keeps the list to a single choice. Returning true marks the click as handled.
            Set<String> keySet = radioStates.keySet();// 将map中所有的key放到另一个集合当中
            for (String key : keySet) {
                radioStates.put(key, false);// 遍历map将所有的值为都设置为false
            }
            radioStates.put(groupPosition + "," + childPosition, true);
            adapter.notifyDataSetChanged();
            return true;
        }

    };

    /**
     * 加载可选目的地地图
     */
    private void createDepartureMap() {
        // If Play services are unavailable, an error dialog with request code 10 is shown and the
        // map is never requested, so onMapReady does not run. Otherwise the map loads
        // asynchronously and onMapReady is called. Any exception, such as a missing fragment,
        // shows a toast.
        try {
            // Loading map
            int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());

            if (isAvailable != ConnectionResult.SUCCESS) {
                GooglePlayServicesUtil
                        .getErrorDialog(isAvailable, ArrivalMapActivity.this, 10)
                        .show();
            } else {
                SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.arrival_map_fragment);

                fragment.getMapAsync(this); // 异步回调
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "unable to initialize Google Map", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The stored map is used later by plotMarkers and by the list click handler.
        this.googleMap = googleMap;// 获取GoogleMap对象
        if (this.googleMap != null) {// 验证GoogleMap
            setUpMap();// 设置GoogleMap
        } else {
            Toast.makeText(getApplicationContext(), "Unable to create Maps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens the stops of all cities, in group order, into mDepartureMarkersArray. Coordinates
     * are stored as strings in Location, and plotMarkers parses them back into doubles.
     */
    private void setUpMap() {

        if (arrivals == null || arrivals.size() == 0) {
            return;
        }
        int citySize = arrivals.size();
        for (int index = 0; index < citySize; index++) {
            List<BusStop> station = arrivals.get(index).getBusStops();
            for (int mapStation = 0; mapStation < station.size(); mapStation++) {
                BusStation busStation = station.get(mapStation).getBusStation();
                String optionValue = station.get(mapStation).getOptionValue();
                String addressValue = station.get(mapStation).getAddressDesc();
                Location busLocaltion = new Location();
                String lat = busStation.getLatitude().toString();
                String lng = busStation.getLongitude().toString();
                busLocaltion.setLatitude(lat);
                busLocaltion.setLongitude(lng);
                mDepartureMarkersArray.add(new BusStationMaker(optionValue, addressValue, busLocaltion));
            }

        }
        plotMarkers(mDepartureMarkersArray);
    }

    /**
     * 根据mDepartureMarkersArray给地图上标记
     *
     * @param markersArray 集合用来存放BusStation的地点
     */
    private void plotMarkers(ArrayList<BusStationMaker> markersArray) {

        // A fresh marker-to-stop map is created on each call, so the info window adapter only
        // finds markers from the latest plot.
        mMarkersHashMap = new HashMap<Marker, BusStationMaker>();
        int markerSize = markersArray.size();
        if (markersArray != null && markerSize > 0) {

            // The map type and UI controls are set once before the markers are placed.
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            UiSettings settings = googleMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setZoomControlsEnabled(true);
            settings.setMyLocationButtonEnabled(true);

            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

            Criteria criteria = new Criteria();
            // The device location is read once here, and the info-window listener keeps this
            // snapshot rather than later positions. With no enabled provider there is no snapshot.
            String bestProvider = locationManager.getBestProvider(criteria, true);
            android.location.Location myLocation = bestProvider == null ? null : locationManager.getLastKnownLocation(bestProvider);

            // For each stop, the coordinates are parsed, an azure marker is added, and the marker
            // is remembered with its stop so the info window can show that stop's details.
            for (int i = 0; i < markerSize; i++) {

                BusStationMaker departurePosition = markersArray.get(i);
                Location busLocaltion = departurePosition.getBusLocaltion();
                Double longitude = Double.parseDouble(busLocaltion.getLongitude());
                Double latitude = Double.parseDouble(busLocaltion.getLatitude());
                LatLng latLng = new LatLng(latitude, longitude);

                MarkerOptions markerOption = new MarkerOptions().position(latLng);
                markerOption.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

                Marker currentMarker = googleMap.addMarker(markerOption);
                mMarkersHashMap.put(currentMarker, departurePosition);

                // Only the first stop centres the camera at zoom 15. The zoom-in and zoom-to-8
                // animations are issued on every pass, so the last call decides where the zoom
                // ends.
                if (i == 0) {// 首个出发地为地图中心点
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                }
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(8), 2, null);// 地图从一个点过度另一个点过程
                // The adapter and click listener are replaced on every pass, so only the ones from
                // the last pass stay. The listener reads the destination from the tapped marker.
                googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());//提示点的信息
                googleMap.setOnInfoWindowClickListener(new infoWindowListener(busLocaltion, myLocation));//跳入地图事件
            }
        }
    }

    /**
     * 选择目的地地图
     */
    public void selectDepartureMap(View responseView) {
        // Returns the selected stop's option value under NEW_MAP_ARRIVAL_SELECT, or an empty value
        // when nothing is selected, with result code 2576, and closes the screen.
        BaseBusStop selectValue = stationMap.get("selectStation");
        Intent intent = new Intent();
        intent.putExtra(NEW_MAP_ARRIVAL_SELECT, selectValue != null ? selectValue.getOptionValue() : "");
        intent.setClass(this, RescheduleActivity.class);
        setResult(2576, intent);
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int code) {
        // Any exception thrown while starting an activity from this screen is silently dropped, so
        // the caller sees no error and nothing opens.
        try {
            super.startActivityForResult(intent, code);
        } catch (Exception ex) {
        }
    }

    /**
     * getInfoWindow returns null, so the map draws its default window frame around the view that
     * getInfoContents builds.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        @Override
        public View getInfoContents(Marker marker) {
            BusStationMaker departurePositionTag = mMarkersHashMap.get(marker);
            // A marker the list click added has no stop here, and keeps the default window.
            if (departurePositionTag == null) {
                return null;
            }
            LayoutInflater inflater = getLayoutInflater();
            // The layout is inflated with no parent because the map only draws the returned view.
            View view = inflater.inflate(R.layout.departure_info_map_contents, null);

            TextView departureLocation = view.findViewById(R.id.departure_info__name); // 信息名称
            departureLocation.setText(Html.fromHtml(departurePositionTag.getBusStationName()));

            TextView marker_snippet = view.findViewById(R.id.departure_info_address); // 出发点勒地址
            marker_snippet.setText(Html.fromHtml(departurePositionTag.getAddressDescription()));
            TextView marker_action = view.findViewById(R.id.departure_info_get_direction); // 说明文字
            // The action text is fixed and is not loaded from a string resource.
            marker_action.setText("Get Direction");
            return view;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * On an info window tap, builds a maps.google.com URL from the stored device position and the
     * tapped marker's coordinates, and opens it with ACTION_VIEW.
     */
    private class infoWindowListener implements GoogleMap.OnInfoWindowClickListener {
        /**
         * Holds the stop location and the device position snapshot taken when the listener is
         * created.
         */
        private Location arriveLocation;
        private android.location.Location currentLocation;

        public infoWindowListener(Location departurePoints, android.location.Location currentLocation) {
            this.arriveLocation = departurePoints;
            this.currentLocation = currentLocation;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            // The one listener serves every marker, so the destination is the tapped marker's
            // stop. Without a device position the maps app starts from wherever it finds the user.
            String start = currentLocation == null ? "" : "saddr=" + currentLocation.getLatitude() + "," + currentLocation.getLongitude() + "&"; // 用户当前位置

            // The destination coordinates come from the tapped marker's position.
            double endLat = marker.getPosition().latitude;
            double endLng = marker.getPosition().longitude;

            String uri = "http://maps.google.com/maps?" + start + "daddr=" + endLat + "," + endLng;
            Intent navIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(navIntent);
        }
    }
}
