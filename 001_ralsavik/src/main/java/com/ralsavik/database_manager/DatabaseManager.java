/*
 * Wraps one SQLite database behind a process-wide SQLiteOpenHelper singleton and offers thin
 * insert, query, update, delete, raw SQL, schema and transaction calls on it. Those calls act on
 * the database field. That field is set by setDatabaseInWritableMode, or by copyDataBase, which
 * seeds the file from an asset when none exists, so callers need one of them first. Schema
 * upgrades are not applied here but announced through UpgradeDetectedObserver.
 */
package com.ralsavik.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseManager extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static String DATABASE_NAME = "healthierthymes";

	private String databasePath;

	public static DatabaseManager sharedInstance = null;

	private SQLiteDatabase database;

	private DatabaseManager(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The first call fixes the instance, and later calls return it whatever context is passed.
	 */
	public static DatabaseManager getSharedInstance(Context context) {
		if (sharedInstance == null) {
			sharedInstance = new DatabaseManager(context);
		}
		return sharedInstance;
	}

	/**
	 * If an instance already exists, databaseName is ignored, so the name only takes effect when
	 * this is the first getSharedInstance call.
	 */
	public static DatabaseManager getSharedInstance(Context context,
			String databaseName) {
		if (sharedInstance == null) {
			sharedInstance = new DatabaseManager(context, databaseName);
		}
		return sharedInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.d("On Create", "In on create");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		// Only notifies observers with true; the schema itself is not changed here.
		UpgradeDetectedObserver.getSharedInstance().raiseNotification(true);
	}

	public void setDatabaseInWritableMode() {
		database = getWritableDatabase();
	}

	/**
	 * Returns false and leaves database open on the existing file when one is already at the path.
	 * Otherwise it copies the asset named databaseName followed by version and returns true; for
	 * example, "app" and "_v2" read the asset "app_v2".
	 */
	public boolean copyDataBase(Context context, String databaseName,
			String version) throws IOException {
		databasePath = context.getDatabasePath(databaseName).toString();
		if (checkDataBase(databasePath)) {
			return false;
		}
		// Opening the helper first creates the file and its directory so the FileOutputStream
		// below can be written; its connection is closed before the file is overwritten.
		database = getWritableDatabase();
		close();
		// Both streams are closed even when the copy fails.
		try (InputStream myInput = context.getAssets().open(databaseName + version);
				OutputStream myOutput = new FileOutputStream(databasePath)) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// length bytes actually read.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		}
		// Leaves the field on the copied file rather than on the helper's own database.
		checkDataBase(databasePath);

		return true;
	}

	/**
	 * Sets the database field as a side effect: to the opened file on success, or to null when
	 * opening throws SQLiteException, as it does for a missing file.
	 */
	private boolean checkDataBase(String databaseFilePath) {
		boolean isDatabaseExists = false;
		try {
			database = SQLiteDatabase.openDatabase(databaseFilePath, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			database = null;
			Log.v("Database Error", "Database does't exist yet.", e);
		}
		if (database != null) {
			isDatabaseExists = true;
		}
		return isDatabaseExists;
	}

	public void createTable(String sqlQuery) {
		// Does nothing when no database is open or the query is null, whereas the other methods
		// dereference database directly.
		if (database != null && sqlQuery != null) {
			database.execSQL(sqlQuery);
		}
	}

	public long insertData(String tableName, ContentValues values) {
		return insertDataWithConflictNone(tableName, values);
	}

	public long insertDataWithConflictReplace(String tableName,
			ContentValues values) {
		return insertData(tableName, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public long insertDataWithConflictIgnore(String tableName,
			ContentValues values) {
		return insertData(tableName, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public long insertDataWithConflictNone(String tableName, ContentValues values) {
		return insertData(tableName, values, SQLiteDatabase.CONFLICT_NONE);
	}

	/**
	 * Returns the new row ID, or -1 when the insert fails.
	 */
	public long insertData(String tableName, ContentValues values,
			int onConflict) {
		return database.insertWithOnConflict(tableName, null, values, onConflict);
	}

	public Cursor getData(String tableName, String whereClause,
			String[] whereArgs, String orderBy, String limit) {
		// Null columns selects every column, and distinct is always true in this overload.
		return database.query(true, tableName, null, whereClause, whereArgs,
				null, null, orderBy, limit);
	}
	
	public Cursor getData(String tableName, String whereClause,
			String[] whereArgs, String limit) {
		// Delegates with a null orderBy, so row order is left to SQLite.
		return getData(tableName, whereClause, whereArgs, null, limit);
	}

	public Cursor getData(String tableName, String whereClause,
			String[] whereArgs, String orderBy, String limit, boolean distinct) {
		return database.query(distinct, tableName, null, whereClause, whereArgs,
				null, null, orderBy, limit);
	}

	/**
	 * Like insertData, but a failed insert throws SQLException instead of returning -1.
	 */
	public long insertDataOrThrow(String tableName, ContentValues values) {
		return database.insertOrThrow(tableName, null, values);
	}

	public SQLiteDatabase getDatabaseInstance() {
		return database;
	}

	public int updateData(String tableName, ContentValues values,
			String whereClause, String[] whereArgs) {
		return database.update(tableName, values, whereClause, whereArgs);
	}

	public int deleteData(String tableName, String whereClause,
			String[] whereArgs) {
		return database.delete(tableName, whereClause, whereArgs);
	}

	public void executeRawQuery(String query) {
		database.execSQL(query);
	}

	public Cursor getDataForRawQuery(String query, String[] selectionArgs) {
		return database.rawQuery(query, selectionArgs);
	}

	public Cursor getDataForColumns(String tableName, String[] columns,
			String whereClause, String[] whereArgs, String orderBy, String limit) {
		return database.query(true, tableName, columns, whereClause, whereArgs,
				null, null, orderBy, limit);
	}

	public void updateTable(String tableName, String columnName) {
		// The new column always gets type int, and the table and column names go straight into the
		// SQL text.
		String query = "ALTER TABLE "+tableName+" ADD COLUMN "+columnName+" int";
		database.execSQL(query);
		return;
	}
	public void setDatabaseVersion(int version) {
		// Writes SQLite's user_version, the same value getDatabaseVersion reads through getVersion
		// and SQLiteOpenHelper compares with DATABASE_VERSION.
		database.execSQL("PRAGMA user_version = "+version+"");
	}
	public int getDatabaseVersion() {
		return database.getVersion();
	}
	
	/**
	 * Begins a database transaction.
	 */
	public void startTransaction() {
		database.beginTransaction();
	}
	
	public void commitTransaction() {
		// Only marks the transaction successful. stopTransaction must still run to end it, and
		// ending without this call rolls the work back.
		database.setTransactionSuccessful();
	}
	
	public void stopTransaction() {
		database.endTransaction();
	}

}
