/*
 * Shows one bus station on a Google map, with a label saying whether it is the departure or the
 * arrival stop. init reads the intent extras, asks the map fragment for its map asynchronously and
 * shows one of the two labels. Later, onMapReady stores the map in mMap, reads the station from
 * the intent again and passes it to setMap, which adds a titled marker and animates the camera to
 * it. A failure in either step is printed and shown as a short toast.
 */
package com.galvalix.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galvalix.common.entry.BusStation;

public class BookingMap extends BaseActivity implements OnMapReadyCallback {

	/**
	 * Intent extra key for the serializable BusStation to show; init and onMapReady both read it.
	 */
	public static final String MAPBUSSTATION = "MAP_BUS_STATION";
	/**
	 * Intent extra key for the departure flag; when it is absent, the station is treated as a
	 * departure.
	 */
	public static final String ISDEPARTURE = "IS_DEPARTURE";

	private GoogleMap mMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.booking_map);
		init();
	}

	/********************************************* Initialize Function********************************************/

	private void init() {
		try {
			Intent intent = getIntent();
			BusStation busStation = (BusStation) intent.getSerializableExtra(MAPBUSSTATION);
			boolean isDeparture = intent.getBooleanExtra(ISDEPARTURE, true);

			SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(
					R.id.booking_map_page);
			// Registers this activity as the callback, so the marker is placed only once
			// onMapReady runs, after init has returned.
			map.getMapAsync(this);

			if (isDeparture) {
				findViewById(R.id.map_departure_text).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.map_arrival_text).setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "unable to initialize Google Map", Toast.LENGTH_SHORT).show();
		}
	}

	/****************************************** Google Map function*****************************************/

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		Intent intent = getIntent();
		BusStation busStation = (BusStation) intent.getSerializableExtra(MAPBUSSTATION);
		mMap.setMyLocationEnabled(false);
		try {
			setMap(googleMap, busStation);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "unable to initialize Google Map", Toast.LENGTH_SHORT).show();
		}
	}

	private void setMap(GoogleMap googleMap, BusStation busStation) throws Exception {
		// A null station, or a missing latitude or longitude, returns early and leaves the map
		// with no marker at its default camera.
		Double lat = busStation == null ? null : busStation.getLatitude();
		Double longg = busStation == null ? null : busStation.getLongitude();

		if (busStation == null || lat == null || longg == null) {
			return;
		}
		LatLng point = new LatLng(lat, longg);

		String title = busStation.getName();
		// Fixed framing centred on the station: zoom 15.5, bearing 300 degrees, tilt 50 degrees.
		CameraPosition cameraPosition = new CameraPosition.Builder().target(point).zoom(15.5f).bearing(300f).tilt(50f)
				.build();

		googleMap.addMarker(new MarkerOptions().position(point).title(title));
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

		// Exceptions thrown while launching the activity are caught and dropped, so a failed
		// launch reports no error to the caller.
		try {
			super.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
		}

	}

}
