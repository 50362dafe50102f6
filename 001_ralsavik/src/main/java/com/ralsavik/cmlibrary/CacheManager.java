/*
 * Stores and reads byte blobs in the SQLite table "cache", keyed by string and stamped with an
 * updation time. One shared instance opens the writable database on creation, and every later call
 * goes through that handle. Writes go through setData, which checks for an existing key and then
 * either updates or inserts. Reads return the blob and time together, or the time alone, and
 * return null when the key is absent.
 */
package com.ralsavik.cmlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;

import com.ralsavik.cmlibrary.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Class is used to handle the SQL LITE table for storing and retrieving the requested data
 */
public class CacheManager {
    private SQLiteDatabase database;
    private static CacheManager instance;
    public static final String KEY = "key";
    public static final String VALUE = "value";
    public static final String UPDATION_TIME = "updation_time";
    private static final String DATABASE_TABLE = "cache";

    /**
     * Private, so instances only come from getSharedInstance, which opens the database here.
     */
    private CacheManager(Context context) {
        open(context);
    }

    /**
     * Synchronized lazy creation: the first context opens the database, and later contexts are
     * ignored.
     */
    public static synchronized CacheManager getSharedInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /**
     * Takes the writable database only once; later calls fetch the helper but keep the existing
     * handle.
     */
    public void open(Context context) throws SQLException {
        DatabaseHelper helper = DatabaseHelper.getSharedInstance(context);   //instantiate helper class
        if (database == null) {
            database = helper.getWritableDatabase();   //creates and returns a database in write mode
        }
    }

    /**
     * The exists-then-write pair is one synchronized step. A null time is stored as "".
     */
    public synchronized void setData(String key, byte[] data, String updationTime) {
        boolean recordAlreadyExists = doesDataExistForKey(key);
        if (updationTime == null) updationTime = "";
        if (recordAlreadyExists) updateData(key, data, updationTime);
        else insertData(key, data, updationTime);
    }

    public synchronized boolean doesDataExistForKey(String key) {
        boolean dataExists = false;
        String[] columns = new String[]{VALUE};
        String selection = KEY + "=?";
        String[] selectionArgs = new String[]{key};
        // Distinct query on the value column, used only to count matching rows.
        Cursor cursor = database.query(true, DATABASE_TABLE, columns, selection, selectionArgs, null, null, null, null);
        if (cursor.getCount() > 0) dataExists = true;
        cursor.close();
        return dataExists;
    }

    /**
     * Returns the value from SQLiteDatabase.insert, which is the new row id, or -1 if the insert
     * fails.
     */
    public synchronized long insertData(String key, byte[] value, String timeStamp) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        values.put(UPDATION_TIME, timeStamp);
        long returnValue;
        try {
            returnValue = database.insert(DATABASE_TABLE, null, values);
        } catch (SQLiteFullException ex) {
            emptyCache();
            returnValue = database.insert(DATABASE_TABLE, null, values);
        }
        return returnValue;
    }

    /**
     * Formats the current local time, for example "2020-01-31 14:05:09"; nothing in this class
     * calls it.
     */
    public String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public synchronized boolean deleteCacheDataForKey(String key) {
        String whereClause = KEY + "=?";
        // True when at least one row with this key was removed.
        return database.delete(DATABASE_TABLE, whereClause, new String[]{key}) > 0;
    }

    /**
     * Returns null when the key is missing, otherwise a map holding the blob under VALUE and the
     * time string under UPDATION_TIME, taken from the first row.
     */
    public synchronized HashMap<String, Object> getDataForKey(String key) throws SQLException {
        HashMap<String, Object> tempDict = null;
        String[] columns = new String[]{VALUE, UPDATION_TIME};
        String selection = KEY + "=?";
        String[] selectionArgs = new String[]{key};
        Cursor cursor = database.query(true, DATABASE_TABLE, columns, selection, selectionArgs, null, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            tempDict = new HashMap<>();
            tempDict.put(VALUE, cursor.getBlob(0));
            tempDict.put(UPDATION_TIME, cursor.getString(1));
        }
        cursor.close();
        return tempDict;
    }

    /**
     * Rewrites the blob and time of every row with this key; true if any row changed.
     */
    private synchronized boolean updateData(String key, byte[] value, String timeStamp) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(VALUE, value);
        contentvalues.put(UPDATION_TIME, timeStamp);
        String where = KEY + "=?";
        String[] selectionArgs = new String[]{key};
        return database.update(DATABASE_TABLE, contentvalues, where, selectionArgs) > 0;
    }

    /**
     * Deletes every row in the table; unlike the other writers it is not synchronized.
     */
    public void emptyCache() {
        database.delete(DATABASE_TABLE, null, null);
    }

    /**
     * Returns the stored time of the first matching row, which may be "" when setData got a null
     * time, or null when the key is absent.
     */
    public synchronized String getLastUpdateDateForKey(String key) {
        String[] columns = new String[]{UPDATION_TIME};
        String selection = KEY + "=?";
        String[] selectionArgs = new String[]{key};
        Cursor cursor = database.query(true, DATABASE_TABLE, columns, selection, selectionArgs, null, null, null, null);
        String timeStamp = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            timeStamp = cursor.getString(0);
            cursor.close();
            return timeStamp;
        }
        cursor.close();
        return null;
    }
}
