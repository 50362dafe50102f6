/*
 * Stores objects as blobs in one database table under a text key, with a millisecond insertion
 * timestamp, so one key can hold many rows. Every call goes through the shared DatabaseManager
 * obtained in the constructor, which also creates the table. Writes turn the object into bytes and
 * reads turn blobs back, through Java serialization or, when isParceable is set, as raw Parcel
 * data. Index-based methods first find a row's timestamp by its 1-based position among the key's
 * rows, then use key plus timestamp to pick that row.
 */
package com.ralsavik.preservedobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.util.Log;

import com.ralsavik.database_manager.DatabaseManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class PreservedObject {

	/**
	 * Comparison suffixes appended after a column name; each ends in a ? placeholder so the value
	 * goes in whereArgs, e.g. TIME_STAMP with GREATER_THAN gives "time_stamp > ?".
	 */
	public static enum RelationalOperator {

		LESS_THAN(" < ?"),

		GREATER_THAN(" > ?"),

		EQUAL_TO(" = ?"),

		LESS_THAN_AND_EQUAL_TO(" <= ?"),

		GREATER_THAN_AND_EQUAL_TO(" >= ?");

		private final String tag;

		public String getTag() {
			return tag;
		}

		private RelationalOperator(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Chooses the byte format for both writing and reading, so it must match the setting used when
	 * the rows were written; when true, the objects passed in and returned are Parcel instances.
	 */
	public boolean isParceable;

	private final String tableName = "preserveobject";

	private final String KEY = "key";
	private final String VALUE = "value";
	private final String TIME_STAMP = "time_stamp";
	private DatabaseManager databaseManager;
	/**
	 * There is no primary key, so the same key can hold many rows; the key and the timestamp
	 * pick a single row.
	 */
	private final String createTableQuery = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
			+ KEY + " TEXT, "
			+ VALUE + " BLOB, "
			+ TIME_STAMP + " INTEGER);";

	/**
	 * Obtains the shared manager for "lhtdatabase" and opens it writable only if no database is
	 * open yet; IF NOT EXISTS keeps rows already stored when later instances are created.
	 */
	public PreservedObject(Context context) {
		databaseManager = DatabaseManager.getSharedInstance(context, "lhtdatabase");
		if (databaseManager.getDatabaseInstance() == null) databaseManager.setDatabaseInWritableMode();
		databaseManager.createTable(createTableQuery);
	}

	public long addObjectForKey(Object object, String key) {
		// The current time in milliseconds becomes the row's timestamp, which the index-based
		// methods later use to find this row again.
		ContentValues contentValues = prepareDataToStoreInDatabase(key, object, getCurrentTimeStamp());
		return databaseManager.insertData(tableName, contentValues);
	}

	public void updateObjectForKeyAtIndex(Object object, String key, int index) {
		// A result of -1 means the key has fewer than index rows, and nothing is updated.
		long timeStamp = getTimeStampForKeyAndIndex(key, index);
		if (timeStamp != -1) {
			ContentValues contentValues = getContentValuesForUpdate(object);
			// Every row with this key and this exact millisecond timestamp matches, so rows added
			// within the same millisecond are updated together.
			String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag() + " AND " + TIME_STAMP + RelationalOperator.EQUAL_TO.getTag();
			String[] whereArgs = {key, timeStamp + ""};
			databaseManager.updateData(tableName, contentValues, whereClause, whereArgs);
		}
	}

	/**
	 * Only the value column is replaced; the key and timestamp stay, so the row keeps its index.
	 */
	private ContentValues getContentValuesForUpdate(Object object) {
		byte[] objectBytes = convertObjectIntoByteArray(object);
		ContentValues contentValues = new ContentValues();
		contentValues.put(VALUE, objectBytes);
		return contentValues;
	}

	private ContentValues prepareDataToStoreInDatabase(String key, Object object, long timeStamp) {
		byte[] objectBytes = convertObjectIntoByteArray(object);
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY, key);
		contentValues.put(VALUE, objectBytes);
		contentValues.put(TIME_STAMP, timeStamp);
		return contentValues;
	}

	public int removeAllObjectsForKey(String key) {
		String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		return databaseManager.deleteData(tableName, whereClause, whereArgs);
	}

	public int removeAllObjects() {
		// A null where clause and null arguments select every row in the table, whatever its key.
		return databaseManager.deleteData(tableName, null, null);
	}

	public void removeObjectForKeyAtIndex(String key, int index) {
		long timeStamp = getTimeStampForKeyAndIndex(key, index);
		if (timeStamp != -1) {
			String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag() + " AND " + TIME_STAMP + RelationalOperator.EQUAL_TO.getTag();
			String[] whereArgs = {key, timeStamp + ""};
			databaseManager.deleteData(tableName, whereClause, whereArgs);
		}
	}

	public boolean doesObjectExistForKey(String key) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, "1");
		boolean doesExist = cursor.getCount() > 0 ? true : false;
		cursor.close();
		return doesExist;
	}

	public boolean doesObjectExistForKeyAtIndex(String key, int index) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);
		// True when the key has at least index rows: with 3 rows, index 3 gives true and index 4
		// gives false.
		boolean doesExist = cursor.getCount() >= index ? true : false;
		cursor.close();
		return doesExist;
	}

	/**
	 * The index is 1-based over the cursor's rows: with 3 rows for the key, index 2 passes the
	 * count check and moveToPosition(1) reads the second row's timestamp, while index 4 fails the
	 * check and -1 is returned.
	 */
	private long getTimeStampForKeyAndIndex(String key, int index) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);
		long timeStamp = -1;
		if (cursor.getCount() >= index) {
			cursor.moveToPosition(index - 1);
			timeStamp = cursor.getLong(cursor.getColumnIndex(TIME_STAMP));
		}
		cursor.close();
		return timeStamp;
	}

	/**
	 * Uses the same 1-based position rule as getTimeStampForKeyAndIndex; returns null when the key
	 * has fewer than index rows or the blob cannot be converted.
	 */
	public Object getObjectForKeyAtIndex(String key, int index) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);
		Object object = null;
		if (cursor.getCount() >= index) {
			cursor.moveToPosition(index - 1);
			object = convertByteArrayIntoObject(cursor.getBlob(cursor.getColumnIndex(VALUE)));
		}
		cursor.close();
		return object;
	}

	public Object[] getDataForKey(String key) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag();
		String[] whereArgs = {key};
		return getDataObjects(whereClause, whereArgs);
	}

	/**
	 * Filters the key's rows by time: for example, LESS_THAN builds "key = ? AND time_stamp < ?"
	 * and compares it with the Date's milliseconds.
	 */
	public Object[] getDataForKeyAndTimeStamp(String key, Date timeStamp, RelationalOperator relationalOperator) {
		String whereClause = KEY
				+ RelationalOperator.EQUAL_TO.getTag()
				+ " AND "
				+ TIME_STAMP
				+ relationalOperator.getTag();
		String[] whereArgs = {key, getDateInMilliseconds(timeStamp) + ""};
		return getDataObjects(whereClause, whereArgs);
	}

	/**
	 * Matches rows of every key, since only the timestamp is compared.
	 */
	public Object[] getDataForTimeStamp(Date timeStamp, RelationalOperator relationalOperator) {
		String whereClause = TIME_STAMP
				+ relationalOperator.getTag();
		String[] whereArgs = {getDateInMilliseconds(timeStamp) + ""};
		return getDataObjects(whereClause, whereArgs);
	}

	/**
	 * Shared reader for all bulk queries. Returns null, not an empty array, when no row matches,
	 * so callers must check for null; otherwise it holds one converted object per row in cursor
	 * order, with null where a blob could not be converted.
	 */
	private Object[] getDataObjects(String whereClause, String[] whereArgs) {
		Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);
		Object[] objects = null;
		int recordCount = cursor.getCount();
		if (recordCount > 0) {
			objects = new Object[cursor.getCount()];
			cursor.moveToFirst();
			int i = 0;
			while (!cursor.isAfterLast()) {
				objects[i] = convertByteArrayIntoObject(cursor.getBlob(cursor.getColumnIndex(VALUE)));
				cursor.moveToNext();
				i++;
			}
		}
		cursor.close();
		return objects;
	}

	private long getDateInMilliseconds(Date date) {
		return date.getTime();
	}

	private long getCurrentTimeStamp() {
		return getDateInMilliseconds(new Date());
	}

	/**
	 * In parcel mode the argument must be a Parcel; its bytes are copied out and the Parcel is
	 * recycled, so the caller must not use it afterwards.
	 */
	private byte[] convertObjectIntoByteArray(Object object) {

		byte[] bytes = null;
		if (isParceable) {
			Parcel parcel = (Parcel) object;
			bytes = parcel.marshall();
			parcel.recycle();
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream objectOutputStream = null;
			try {
				objectOutputStream = new ObjectOutputStream(bos);
				objectOutputStream.writeObject(object);
			} catch (IOException e) {
				Log.e("Exception", "Converting Object into ByteArray", e);
			}
			bytes = bos.toByteArray();
		}
		return bytes;
	}

	private Object convertByteArrayIntoObject(byte[] bytes) {

		Object object = null;
		if (isParceable) {
			// Each read returns a new Parcel owned by the caller, rewound to position 0 so its
			// fields can be read from the start.
			Parcel parcel = Parcel.obtain();
			parcel.unmarshall(bytes, 0, bytes.length);
			parcel.setDataPosition(0);
			object = parcel;
		} else {
			ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
			ObjectInput in = null;
			try {
				in = new ObjectInputStream(bis);
				object = in.readObject();
			} catch (Exception e) {
				Log.e("Exception", "Converting ByteArray into Object", e);
			}
		}
		return object;
	}
}
