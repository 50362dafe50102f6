package com.ralsavik.precisionlabs.mixtank.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Read access to the weather database shipped as an asset, following DatabaseManager: one
 * process-wide instance whose name is fixed by the first caller, and a database field that is
 * null until copyDataBase opens the file. Kept apart from DatabaseManager because that singleton
 * already holds MixTank_DB.
 */
public class WeatherDBManager {

    public static WeatherDBManager sharedInstance = null;

    private final String databaseName;

    private SQLiteDatabase database;

    private WeatherDBManager(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * If an instance already exists, databaseName is ignored.
     */
    public static WeatherDBManager getSharedInstance(Context context, String databaseName) {
        // The context is not kept.
        if (sharedInstance == null) {
            sharedInstance = new WeatherDBManager(databaseName);
        }
        return sharedInstance;
    }

    /**
     * Returns false when the file already opens, leaving it untouched; otherwise the asset with
     * the database's name is copied to the databases directory and opened.
     */
    public boolean copyDataBase(Context context) throws IOException {
        File databaseFile = context.getDatabasePath(databaseName);
        // Opening first means an existing file is never overwritten, even if the bundled asset
        // changes.
        if (openDataBase(databaseFile.getPath())) {
            return false;
        }
        // The databases directory may not exist before any database has been created.
        databaseFile.getParentFile().mkdirs();
        // The asset must carry the database's name; a missing asset throws FileNotFoundException.
        InputStream myInput = context.getAssets().open(databaseName);
        OutputStream myOutput = new FileOutputStream(databaseFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
        openDataBase(databaseFile.getPath());
        return true;
    }

    private boolean openDataBase(String databaseFilePath) {
        try {
            // Read-only: any write through this handle throws.
            database = SQLiteDatabase.openDatabase(databaseFilePath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            database = null;
        }
        return database != null;
    }

    /**
     * Runs as SELECT DISTINCT over every column; a null limit or orderBy leaves that clause out.
     */
    public Cursor getData(String tableName, String whereClause, String[] whereArgs, String orderBy, String limit) {
        // database is null until copyDataBase has opened the file, so calling this first throws
        // NullPointerException. DISTINCT returns two identical rows once.
        return database.query(true, tableName, null, whereClause, whereArgs, null, null, orderBy, limit);
    }
}
