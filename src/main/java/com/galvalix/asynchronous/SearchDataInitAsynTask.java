/*
 * Downloads the search data source for either buses or hotels on a background thread. It caches
 * the data in SharedPreferences, in SQLite tables through SearchDataHelper, and in the BusRoute or
 * HotelSearchData singletons. Subclasses implement complete(), which onPostExecute calls on the UI
 * thread after every run, whether parsing worked or not. Parse failures are printed and swallowed,
 * so the earlier caches may stay or be partly replaced.
 */
package com.galvalix.asynchronous;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.galvalix.common.entry.BaseCity;
import com.galvalix.common.entry.HotelSearchData;
import com.galvalix.common.tools.OkHttpManager;
import com.galvalix.entry.BusRoute;
import com.galvalix.entry.GetSearchDataSourceRseponse;
import com.galvalix.main.R;
import com.galvalix.tools.DBHelper;
import com.galvalix.tools.GalvalixConfig;
import com.galvalix.tools.SearchDataHelper;
import com.galvalix.webservice.SearchDataSourceWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class SearchDataInitAsynTask extends
		AsyncTask<Void, Void, String> {

	private Activity activity;
	private boolean isBus;
	/**
	 * Maps each departure to its list of arrivals. addBusRoute fills it and it is then published
	 * to BusRoute.
	 */
	private Map<String, ArrayList<String>> busRouteMap = new HashMap<String, ArrayList<String>>();
	private String spName;

	public SearchDataInitAsynTask(Activity activity, boolean isBus) {
		this.activity = activity;
		this.isBus = isBus;
	}

	@Override
	protected String doInBackground(Void... params) {
		SearchDataSourceWebService service = new SearchDataSourceWebService();
		// Changes the timeouts on the shared OkHttp client to (60, 20) before the download.
		OkHttpManager.getInstance().setOkHttpClientTime(60, 20);
		String result = service.getSearchDataSource(isBus, activity);
		if (isBus) {
			// For these vendors the response is wrapped as {"pairs": ...}, giving it the same
			// shape processBusData reads for other vendors.
			if ("coachrun".equals(GalvalixConfig.VENDOR_NAME)
					|| "eastwestbus".equals(GalvalixConfig.VENDOR_NAME)
					|| "aabus".equals(GalvalixConfig.VENDOR_NAME)
					|| "gotocharter".equals(GalvalixConfig.VENDOR_NAME)) {
				processBusData("{\"pairs\":" + result + "}");
			} else {
				processBusData(result);
			}
		} else {
			processHotelData(result);
		}
		// The unwrapped response is returned, but onPostExecute does not use it.
		return result;
	}

	private void processBusData(String result) {
		// An empty response, or one containing "error" anywhere, is skipped, and every cache is
		// left as it was.
		if (!TextUtils.isEmpty(result) && !result.contains("error")) {
			try {
				SharedPreferences preFerences = activity.getSharedPreferences(
						GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preFerences.edit();
				// The raw JSON is saved under "hot_departures" before parsing. commit writes it at
				// once on this background thread.
				editor.putString("hot_departures", result);
				editor.commit();
				Gson gson = new Gson();
				GetSearchDataSourceRseponse getSearchDataSourceRseponse = gson
						.fromJson(result, GetSearchDataSourceRseponse.class);
				if (getSearchDataSourceRseponse != null) {
					BusRoute.getInstance().setGetSearchDataSourceRseponse(
							getSearchDataSourceRseponse);
				}
				JSONObject jsonObject = new JSONObject(result);
				JSONObject pairs = jsonObject.getJSONObject("pairs");
				// try-with-resources closes the DBHelper once the route rows are written.
				try (DBHelper dbHelper = new DBHelper(activity)) {
					SearchDataHelper searchDataHelper = new SearchDataHelper(
							dbHelper);
					// Errors inside addBusRoute are caught there, so setBusRouteMap still runs
					// with whatever entries were gathered.
					addBusRoute(busRouteMap, pairs, searchDataHelper);
				}
				BusRoute.getInstance().setBusRouteMap(busRouteMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void processHotelData(String result) {
		if (!TextUtils.isEmpty(result) && !result.contains("error")) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				ArrayList<BaseCity> desList = new ArrayList<BaseCity>();
				ArrayList<String> desCityList = new ArrayList<String>();
				try (DBHelper dbHelper = new DBHelper(activity)) {
					SearchDataHelper searchDataHelper = new SearchDataHelper(
							dbHelper);
					addDestionation(desList, desCityList,
							jsonObject.getJSONObject("destinations"),
							searchDataHelper);
				}
				HotelSearchData.getInstance().setDestinationsList(desList,
						false);
				HotelSearchData.getInstance().setDesCityList(desCityList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(String result) {
		complete();
	}

	public abstract void complete();

	/**
	 * Stores false under the given key in the shared preferences file.
	 */
	private void commitSp(String key) {
		SharedPreferences preFerences = activity.getSharedPreferences(
				GalvalixConfig.PREFS_COMMON_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preFerences.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}

	/**
	 * Posts the "can not update" dialog to the UI thread, so it can be called from doInBackground.
	 */
	public void updateFailed() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity.getResources().getString(
						R.string.can_not_update));
				builder.show();
			}
		});

	}

	protected void addBusRoute(Map<String, ArrayList<String>> busRouteMap,
			JSONObject pairs, SearchDataHelper searchDataHelper) {
		// The table is cleared before parsing. A failure partway through inserts only the rows
		// collected up to that point.
		searchDataHelper.deleteTable("busRoute");
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		try {
			Iterator<?> keys = pairs.keys();
			String key;
			while (keys.hasNext()) {
				key = keys.next().toString();
				String value = pairs.getString(key);
				// Each value is taken to be JSON array text. For example, `["A","B"]` is stripped
				// to `A","B` and split into A and B, and the arrival column stores the stripped
				// text. An empty "[]" makes substring(2, 0) throw, which ends the loop.
				String arrayValue = value.substring(2, value.length() - 2);
				ArrayList<String> tempList = new ArrayList<String>();
				String[] values = arrayValue.split("\",\"");
				for (String string : values) {
					tempList.add(string);
				}
				busRouteMap.put(key, tempList);
				ContentValues initialValues = new ContentValues();
				initialValues.put("departure", key);
				initialValues.put("arrival", arrayValue);
				contentValues.add(initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		searchDataHelper.insertList("busRoute",
				contentValues);
	}

	private void addDestionation(List<BaseCity> desList,
			List<String> desCityList, JSONObject jsonObject,
			SearchDataHelper searchDataHelper) {
		// The table is cleared, then each id-to-name entry goes to the list, the name list and the
		// rows to insert. The same partial-insert behaviour applies on failure.
		searchDataHelper.deleteTable("hotelDestinations");
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		try {
			Iterator<?> keys = jsonObject.keys();
			String id;
			String name;
			while (keys.hasNext()) {
				id = keys.next().toString();
				name = jsonObject.getString(id);
				BaseCity city = new BaseCity();
				city.setCityId(id);
				city.setCityName(name);
				desList.add(city);
				desCityList.add(name);
				ContentValues initialValues = new ContentValues();
				initialValues.put("key", id);
				initialValues.put("name", name);
				contentValues.add(initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		searchDataHelper.insertList("hotelDestinations",
				contentValues);
	}

}
