package com.galvalix.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The app's local database: the cached search data (bus routes, hotel destinations), the recent
 * searches and the FAQ. Values always go in as parameters.
 */
public class DBHelper extends SQLiteOpenHelper implements AutoCloseable {
    private static final String NAME = "galvalix.db";

    public DBHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE busRoute (departure TEXT, arrival TEXT)");
        db.execSQL("CREATE TABLE table_recently_bus_route (_id INTEGER PRIMARY KEY AUTOINCREMENT, departure TEXT, arrival TEXT)");
        db.execSQL("CREATE TABLE table_recently_hotel_destination (_id INTEGER PRIMARY KEY AUTOINCREMENT, departure TEXT, arrival TEXT)");
        db.execSQL("CREATE TABLE hotelDestinations (id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Creates a table of an integer id and two text columns, if it is not there yet.
     */
    public void createTable(String table, String idColumn, String column1, String column2) {
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + idColumn
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + column1 + " TEXT, " + column2 + " TEXT)");
    }

    public Cursor query(String table) {
        return query(table, null, null, null);
    }

    public Cursor query(String table, String[] columns) {
        return query(table, columns, null, null);
    }

    /**
     * The rows of the table, or null when the table does not exist.
     */
    public Cursor query(String table, String[] columns, String orderBy, String limit) {
        try {
            return getReadableDatabase().query(table, columns, null, null, null, null, orderBy, limit);
        } catch (SQLiteException e) {
            return null;
        }
    }

    public boolean delete(String table) {
        return delete(table, null, null);
    }

    public boolean delete(String table, String where, String[] whereArgs) {
        try {
            getWritableDatabase().delete(table, where, whereArgs);
            return true;
        } catch (SQLiteException e) {
            return false;
        }
    }

    /**
     * Inserts the rows in one transaction; false (and nothing inserted) when one fails.
     */
    public boolean insert(String table, List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                if (db.insert(table, null, row) < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }
}
