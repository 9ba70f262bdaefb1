/*
 * Reads and writes the app's cached search data in local database tables through the supplied
 * DBHelper: bus routes, recent bus and hotel searches, hotel destinations and FAQ entries. Each
 * read runs one query and walks the returned Cursor row by row. It reads columns by position,
 * turns the rows into maps or lists, and closes the cursor. If the query returns a null cursor,
 * the reader returns an empty result rather than null. The delete and insert methods pass straight
 * through to DBHelper, so callers can clear or refill a table before reading it again.
 */
package com.galvalix.tools;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvalix.common.entry.BaseCity;
import com.galvalix.entry.Faq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchDataHelper {

	/**
	 * The only state the class holds; every query, insert and delete goes through it.
	 */
	private DBHelper dbHelper;

	public SearchDataHelper(DBHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * Column 0 (departure) becomes the key and column 1 (arrival) is split into the list of
	 * arrivals for that departure.
	 */
	public Map<String, ArrayList<String>> getBusRoute() {
		return getMapList("busRoute", new String[] { "departure", "arrival" }, "\",\"");
	}

	public Map<String, ArrayList<String>> getRecentlyBusRoute() {
		// Newest rows come first ("_id desc"), at most 10 of them, and the LinkedHashMap overload
		// keeps that order.
		return getMapList("table_recently_bus_route", new String[] { "departure", "arrival" }, "\",\"", "_id desc", "10");
	}

	public Map<String, ArrayList<String>> getRecentlyHotelRoute() {
		return getMapList("table_recently_hotel_destination", new String[] { "departure", "arrival" }, "\",\"", "_id desc", "10");
	}

	public void deleteSameRecentlyBusRoute(String departure) {
		String[] args = { departure };
		dbHelper.delete("table_recently_bus_route", "departure=?", args);
	}

	/**
	 * The destination is matched against the table's departure column, the same column the
	 * recent-hotel read uses as its map key.
	 */
	public void deleteSameRecentlyHotelRoute(String destination) {
		String[] args = { destination };
		dbHelper.delete("table_recently_hotel_destination", "departure=?", args);
	}

	public List<BaseCity> getHotelDestion() {
		return getList("hotelDestinations");
	}

	public List<Faq> getFaq() {
		return getFaqList("faq");
	}

	/**
	 * The partition text is a regular expression for String.split; with the "\",\"" used here, a
	 * stored value a","b yields the list [a, b].
	 */
	public Map<String, ArrayList<String>> getMapList(String tableName, String[] columns, String partition) {
		Cursor cursor = dbHelper.query(tableName, columns);
		// HashMap gives no iteration order, so callers of this overload must not rely on row
		// order.
		Map<String, ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
		if (cursor == null) {
			return map;
		}
		// moveToFirst is false for an empty result, so the map stays empty and the cursor is still
		// closed below.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String key = cursor.getString(0);
				String[] values = cursor.getString(1).split(partition);
				ArrayList<String> listStr = new ArrayList<String>();
				for (String s : values) {
					listStr.add(s);
				}
				// If two rows share a key, the later row replaces the earlier list.
				map.put(key, listStr);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	public Map<String, ArrayList<String>> getMapList(String tableName, String[] columns, String partition, String orderBy, String limit) {
		Cursor cursor = dbHelper.query(tableName, columns, orderBy, limit);
		// LinkedHashMap keeps the orderBy/limit order from the query, for example newest-first
		// recent routes.
		Map<String, ArrayList<String>> map = new LinkedHashMap<>();
		if (cursor == null) {
			return map;
		}
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String key = cursor.getString(0);
				String[] values = cursor.getString(1).split(partition);
				ArrayList<String> listStr = new ArrayList<String>();
				for (String s : values) {
					listStr.add(s);
				}
				map.put(key, listStr);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	public Map<String, String> getMap(String tableName, String[] columns) {
		Cursor cursor = dbHelper.query(tableName, columns);
		Map<String, String> map = new HashMap<String, String>();
		if (cursor == null) {
			return map;
		}
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String key = cursor.getString(0);
				String value = cursor.getString(1);
				map.put(key, value);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return map;
	}

	/**
	 * Column 0 ("key") goes into the city id and column 1 ("name") into the city name.
	 */
	public List<BaseCity> getList(String tableName) {
		Cursor cursor = dbHelper.query(tableName, new String[] { "key", "name" });
		List<BaseCity> list = new ArrayList<BaseCity>();
		if (cursor == null) {
			// A null cursor is taken to mean the table is absent, so it is created with
			// id/key/name columns and the first call returns an empty list.
			dbHelper.createTable(tableName, "id", "key", "name");
			return list;
		}
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String id = cursor.getString(0);
				String name = cursor.getString(1);
				BaseCity city = new BaseCity();
				city.setCityId(id);
				city.setCityName(name);
				list.add(city);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	public List<Faq> getFaqList(String tableName) {
		Cursor cursor = dbHelper.query(tableName, new String[] { "title", "content" });
		List<Faq> list = new ArrayList<Faq>();
		if (cursor == null) {
			// Same rule as getList: a null cursor creates the table with id/title/content columns
			// and returns an empty list.
			dbHelper.createTable(tableName, "id", "title", "content");
			return list;
		}
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String title = cursor.getString(0);
				String content = cursor.getString(1);
				Faq faqBean = new Faq(title, content);
				list.add(faqBean);
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Queries without a column list and collects column 0 of each row; a null cursor gives a
	 * zero-length array.
	 */
	public String[] getKeys(String tableName) {
		Cursor cursor = dbHelper.query(tableName);
		List<String> ids = new ArrayList<String>();
		if (cursor == null) {
			return new String[0];
		}
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ids.add(cursor.getString(0));
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}
		return ids.toArray(new String[ids.size()]);
	}

	public boolean deleteTable(String tableName) {
		return dbHelper.delete(tableName);
	}

	/**
	 * Clears only the bus route and hotel destination tables and ignores the result of each
	 * delete.
	 */
	public void deleteTable() {
		dbHelper.delete("busRoute");
		dbHelper.delete("hotelDestinations");
	}

	public boolean insertList(String tableName, List<ContentValues> list) {
		return dbHelper.insert(tableName, list);
	}

	public boolean delete(String tableName, String where, String[] whereValue) {
		return dbHelper.delete(tableName, where, whereValue);
	}

}
