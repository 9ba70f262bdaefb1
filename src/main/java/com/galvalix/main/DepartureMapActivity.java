/*
 * Groups the product's departure stops by station city, shows them as an expandable list with one
 * radio state per row, and plots every stop as a marker once the Google map is ready. The list
 * groups in departs, the "group,child" keyed radioStates shared with the adapter, and the single
 * "selectBusStop" entry in stationMap are the state that list clicks, the map and the final result
 * read and write. In onCreate, initRadioState must run before departureSelect, because it resets
 * every key to false and would erase the preselection. Clicking a row selects it and drops a
 * marker there; tapping a marker's info window opens directions; selectDepartureMap hands the
 * chosen option value back as the activity result.
 */
package com.galvalix.main;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.galvalix.widget.adapter.DepartureMapDesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DepartureMapActivity extends BaseActivity implements
		OnMapReadyCallback {

	/**
	 * Extra key under which selectDepartureMap returns the chosen stop's option value.
	 */
	public static final String NEW_MAP_DEPARTURE_SELECT = "NewMapSelectDepart";
	/**
	 * Extra key of the launching intent that preselects a stop; it is compared against option
	 * values after GalvalixTools.replaceHtml.
	 */
	public static final String MAP_DEPARTURE_SELECT = "MapSelectedDepart";
	public static final int DEPARTURE_MAP_CODE = 0x0065;

	private GoogleMap googleMap;
	/**
	 * One entry per stop, built by setUpMap in group-then-child order.
	 */
	private ArrayList<BusStationMaker> mDepartureMarkersArray = new ArrayList<BusStationMaker>();
	/**
	 * Rebuilt by plotMarkers so the info window adapter can find the stop behind a marker.
	 */
	private HashMap<Marker, BusStationMaker> mMarkersHashMap;
	private ExpandableListView departure_map_list;
	/**
	 * Passed to the adapter's constructor, so the adapter draws from the same map that
	 * departureSelect and the click handler update.
	 */
	private HashMap<String, Boolean> radioStates = new HashMap<String, Boolean>();
	private DepartureMapDesAdapter adapter = null;
	private List<CityStop> departs = new ArrayList<CityStop>();
	/**
	 * Holds at most the single key "selectBusStop", which selectDepartureMap reads.
	 */
	private Map<String, BaseBusStop> stationMap = new HashMap<String, BaseBusStop>();
	
	private BaseBusStop selectBusStop = null;

	private Map<String, List<BaseBusStop>> cityStopMap = new HashMap<String, List<BaseBusStop>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.departure_map);
		
		String mapSelectDepart = getIntent().getStringExtra(MAP_DEPARTURE_SELECT);

		List<? extends BaseBusStop> departStops = AppStack.getInstance().getSaleEntry().getProduct().getDepartStops();

		// Group the departure stops by their station city
		for (BaseBusStop busStop : departStops) {
			String stationCityName = busStop.getBusStation().getStationCityName();
			// The first stop of a city creates its list and later stops append, so stops keep
			// their original order within a city.
			if (cityStopMap.get(stationCityName) == null) {
				List<BaseBusStop> stopList = new ArrayList<BaseBusStop>();
				stopList.add(busStop);
				cityStopMap.put(stationCityName, stopList);

			} else {
				cityStopMap.get(stationCityName).add(busStop);
			}
		}

		// HashMap iteration order decides group order, so it need not follow departStops. Every
		// group and child index used elsewhere refers to this order.
		for (Map.Entry<String, List<BaseBusStop>> entry : cityStopMap.entrySet()) {
			String stationCityName = entry.getKey();
			List busStops = entry.getValue();

			CityStop cityStop = new CityStop();
			cityStop.setStationCityName(stationCityName);
			cityStop.setBusStops(busStops);
			departs.add(cityStop);
		}

		this.initRadioState();
		if (mapSelectDepart != null && !mapSelectDepart.equals("")) {
			departureSelect(mapSelectDepart);
		}
		// This only requests the map. Markers appear later, when onMapReady runs.
		createDepartureMap();

		departure_map_list = findViewById(R.id.departure_map_exlv);
		adapter = new DepartureMapDesAdapter(this, departs, radioStates);
		departure_map_list.setAdapter(adapter);
		departure_map_list.setOnChildClickListener(onChildClickListener);
		departure_map_list.expandGroup(0);
		departure_map_list.setGroupIndicator(null);

	}

	@Override
	public void backButtonAction(View v) {
		this.finish();
	}

	/**
	 * Fills a rectangular grid, so every group gets maxLength keys even when it has fewer stops.
	 * With groups of 2 and 3 stops, keys run from "0,0" to "0,2" and "1,0" to "1,2", six in all,
	 * and "0,2" has no row. With no groups the map stays empty.
	 */
	public void initRadioState() {
		if (departs != null && departs.size() != 0) {
			Integer len = departs.size();
			Integer maxLength = getMaxLength();
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < maxLength; j++) {
					// Keys are the group index, a comma and the child index, so group 0,
					// child 3 becomes "0,3". The adapter and the click handler build keys the same
					// way.
					String sKey = i + "," + j;
					radioStates.put(sKey, false);
				}
			}
		}
	}

	/**
	 * Collects each group's stop count, sorts the counts ascending and returns the last one. For
	 * sizes [3,1,2] the sorted list is [1,2,3], giving 3. With no groups it returns 0.
	 */
	public Integer getMaxLength() {
		Integer maxLength = 0;
		List<Integer> list = new ArrayList<Integer>();
		if (departs != null && departs.size() != 0) {
			Integer len = departs.size();
			for (int i = 0; i < len; i++) {
				list.add(departs.get(i).getBusStops().size());
			}
			Collections.sort(list);
			return list.get(list.size() - 1);
		}
		return maxLength;
	}

	/**
	 * Every matching row is set to true and never cleared here. stationMap ends up holding the
	 * last match in group and child order.
	 */
	public void departureSelect(String mapSelectDepart) {
		if (mapSelectDepart == null || mapSelectDepart.equals("")) {
			return;
		}

		if (departs == null || departs.size() == 0) {
			return;
		}

		Integer len = departs.size();
		for (int i = 0; i < len; i++) {
			CityStop stop = departs.get(i);
			List<BusStop> busStops = stop.getBusStops();
			for (int j = 0; j < busStops.size(); j++) {
				BusStop busStop = busStops.get(j);
				String optionValue = busStop.getOptionValue();
				if (mapSelectDepart.equals(GalvalixTools.replaceHtml(optionValue))) {
					stationMap.put("selectBusStop", busStop);
					radioStates.put(i + "," + j, true);
				}
			}
		}
	}

	/**
	 * Only when Play services report SUCCESS is the fragment asked for the map, and onMapReady
	 * runs later. Otherwise the services error dialog opens with request code 10. A missing
	 * fragment casts to null and fails at getMapAsync, which the catch turns into a toast.
	 */
	private void createDepartureMap() {
		try {
			int errorCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(getBaseContext());
			if (errorCode == ConnectionResult.SUCCESS) {
				SupportMapFragment fragment = (SupportMapFragment) this
						.getSupportFragmentManager().findFragmentById(
								R.id.departure_map_fragment);
				fragment.getMapAsync(this);
			} else {
				GooglePlayServicesUtil.getErrorDialog(errorCode, this, 10)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "unable to initialize Google Map",
					Toast.LENGTH_SHORT).show();
		}
	}

	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
		
		@Override
		public boolean onChildClick(ExpandableListView parent, View view,
				int groupPosition, int childPosition, long id) {
			
		   // Records the clicked row as the selection that selectDepartureMap will return.
		   if(departs != null && departs.size() != 0) {
			 CityStop stop = departs.get(groupPosition);
			 List<BusStop> busStops = stop.getBusStops();
			 selectBusStop = busStops.get(childPosition);
			 stationMap.put("selectBusStop", selectBusStop);
		   }
			
			CityStop stop = departs.get(groupPosition);
			List<BusStop> busStops = stop.getBusStops();

			BusStop busStop = busStops.get(childPosition);
			BusStation station = busStop.getBusStation();
			// Coordinates are boxed. A null value fails unboxing inside the try, so the marker is
			// skipped but the radio update below still runs.
			Double longitude = station.getLongitude();
			Double latitude = station.getLatitude();
			try {
				LatLng latLng = new LatLng(latitude, longitude);
				MarkerOptions options = new MarkerOptions().position(latLng)
						.title(Html.fromHtml(stop.getStationCityName()).toString())
						.icon(BitmapDescriptorFactory
								.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
				// Before onMapReady has stored the map this call throws, and the catch swallows
				// the error. Each click adds a new marker, and markers from earlier clicks stay on
				// the map.
				googleMap.addMarker(options);
				googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,
						15));
				googleMap.animateCamera(CameraUpdateFactory.zoomIn());
				// The 2 is the animation duration in milliseconds.
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2,
						null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the clicked child stays selected
			Set<String> set = radioStates.keySet();
			Iterator<String> iterator = set.iterator();
			while (iterator.hasNext()) {
				String sKey = iterator.next();
				radioStates.put(sKey, false);
			}
			radioStates.put(groupPosition + "," + childPosition, true);
			// The adapter redraws the radio buttons from the shared map. Returning true marks the
			// click as handled.
			adapter.notifyDataSetChanged();
			return true;
		}
	};

	@Override
	public void onMapReady(GoogleMap googleMap) {
		this.googleMap = googleMap;
		if (googleMap != null) {
			setUpMap();
		} else {
			Toast.makeText(getApplicationContext(), "Unable to create Maps",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends to mDepartureMarkersArray without clearing it. Coordinates are stored as strings in
	 * Location, and plotMarkers parses them back.
	 */
	private void setUpMap() {
		if (departs != null && departs.size() != 0) {
			Integer length = departs.size();
			for (int i = 0; i < length; i++) {
				CityStop stop = departs.get(i);
				List<BusStop> busStops = stop.getBusStops();
				for (int j = 0; j < busStops.size(); j++) {
					BusStop busStop = busStops.get(j);
					BusStation station = busStop.getBusStation();
					String stationName = busStop.getOptionValue();
					String addressDescription = busStop.getAddressDesc();

					Location location = new Location();
					location.setLatitude(station.getLatitude().toString());
					location.setLongitude(station.getLongitude().toString());
					mDepartureMarkersArray.add(new BusStationMaker(stationName,
							addressDescription, location));
				}
			}
			plotMarkers(mDepartureMarkersArray);
		}
	}

	private void plotMarkers(ArrayList<BusStationMaker> busStationMakers) {

		// The marker lookup is replaced on every call, so only markers from the latest plot have
		// stops.
		mMarkersHashMap = new HashMap<Marker, BusStationMaker>();
		int count = busStationMakers.size();
		if (busStationMakers != null && count > 0) {

			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(true);

			LocationManager locationmanager = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			 // The true argument limits the choice to enabled providers. The last known fix from
			 // that provider is what gets passed to the info window listener.
			 // With no enabled provider there is no fix, and directions start from wherever the
			 // maps app finds the user.
			 String bestProvider = locationmanager.getBestProvider(criteria,
			 true);
			 android.location.Location mylocation = bestProvider == null ? null : locationmanager
			 .getLastKnownLocation(bestProvider);

			// For stops at (1.0,2.0) and (3.0,4.0), the latitude and longitude strings parse back
			// into LatLng(1.0,2.0) and LatLng(3.0,4.0).
			for (int i = 0; i < count; i++) {
				BusStationMaker busStationMaker = busStationMakers.get(i);
				Location busLocaltion = busStationMaker.getBusLocaltion();

				Double currentLongitude = Double.parseDouble(busLocaltion
						.getLongitude());
				Double currentLatitude = Double.parseDouble(busLocaltion
						.getLatitude());

				LatLng latlng = new LatLng(currentLatitude, currentLongitude);
				final MarkerOptions options = new MarkerOptions().position(
						latlng);
				options.icon(BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));

				Marker marker = googleMap.addMarker(options);
				mMarkersHashMap.put(marker, busStationMaker);

				// Only the first stop moves the camera. The zoom animations repeat for every stop
				// and end at zoom 8.
				if (i == 0)
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							latlng, 15));
				googleMap.animateCamera(CameraUpdateFactory.zoomIn());
				googleMap.animateCamera(CameraUpdateFactory.zoomTo(8), 2,
						null);
				// Both of these are replaced on every iteration, so the last calls stay in effect.
				// The listener takes its destination from the tapped marker, not from the location
				// passed here.
				googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
				googleMap
						.setOnInfoWindowClickListener(new infoWindowListener(
								busLocaltion, mylocation));
			}
		}
	}

	/**
	 * Returning null from getInfoWindow keeps the map's default window frame and fills it with
	 * getInfoContents.
	 */
	public class MarkerInfoWindowAdapter implements
			GoogleMap.InfoWindowAdapter {

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			BusStationMaker stationMaker = mMarkersHashMap.get(marker);
			// A marker the list click added has no stop here, and keeps the default window.
			if (stationMaker == null) {
				return null;
			}
			// A new view is inflated for each window that is shown.
			View v = getLayoutInflater().inflate(
					R.layout.departure_info_map_contents, null);

			TextView stationNameText = (TextView) v
					.findViewById(R.id.departure_info__name);
			stationNameText.setText(Html
					.fromHtml(stationMaker.getBusStationName()));

			TextView stationAddressText = (TextView) v
					.findViewById(R.id.departure_info_address);
			stationAddressText.setText(Html.fromHtml(stationMaker
					.getAddressDescription()));

			TextView getDirection = (TextView) v
					.findViewById(R.id.departure_info_get_direction);
			getDirection.setText("Get Direction");
			return v;
		}
	}

	/**
	 * Holds the device fix captured when the markers were plotted. It is not refreshed afterwards.
	 */
	private class infoWindowListener implements
			GoogleMap.OnInfoWindowClickListener {
		private Location arriveLocation;
		private android.location.Location currentLocation;

		public infoWindowListener(Location arriveLocation,
				android.location.Location currentLocation) {
			this.arriveLocation = arriveLocation;
			this.currentLocation = currentLocation;
		}

		// The one listener serves every marker, so the destination is the tapped marker's stop.
		public void onInfoWindowClick(Marker marker) {
			String mapsUrl = "http://maps.google.com/maps?"
					+ (currentLocation == null ? "" : "saddr="
					+ currentLocation.getLatitude() + ","
					+ currentLocation.getLongitude() + "&") + "daddr="
					+ marker.getPosition().latitude + ","
					+ marker.getPosition().longitude;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapsUrl));
			startActivity(intent);
		}
	}

	/**
	 * Returns the selected departure option value to the caller and closes the map.
	 * 
	 * @param view
	 */
	public void selectDepartureMap(View view) {
		// With no row chosen and no preselection match, an empty string is returned.
		BaseBusStop baseBusStop = stationMap.get("selectBusStop");
		String optionValue = baseBusStop != null? baseBusStop.getOptionValue(): "";
		Intent intent = new Intent();
		intent.putExtra(NEW_MAP_DEPARTURE_SELECT, optionValue);
		// The result goes back to whichever activity started this one, and the class set here
		// launches nothing.
		intent.setClass(this, RescheduleActivity.class);
		// The caller has to check for result code 2576 to read NEW_MAP_DEPARTURE_SELECT.
		this.setResult(2576, intent);
		
		finish();
		
	}
	
	
	
	/**
	 * Any exception from starting an activity for a result is swallowed, so a failed launch ends
	 * silently.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		}
	}
}
