/*
 * Process-wide SQLiteOpenHelper created lazily on the first request; it keeps the application
 * context, so no Activity stays referenced.
 */
package com.ralsavik.cmlibrary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the library's own database holding the `cache` table that CacheManager reads and writes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "CMLibraryCache.db";
    /**
     * Raising this number makes SQLite run onUpgrade on the next open.
     */
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getSharedInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is UNIQUE, so a second row with an existing key breaks the constraint; writers must
        // update or replace.
        db.execSQL("CREATE TABLE cache (key TEXT UNIQUE, value BLOB, updation_time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every cached row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS cache");
        onCreate(db);
    }
}
