/*
 * Opens the SQLite file jalmelor.db and, when the file is first created, builds the usageSession
 * table. Its column names come from JalmeLorDatabaseAdapter's constants, so the schema and the
 * adapter's queries always name the same columns.
 */
package com.jalmelor.services.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the usageSession table that JalmeLorDatabaseAdapter reads and writes.
 */
public class JalmeLorDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "jalmelor.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the one stored in the
     * existing database file.
     */
    private static final int DATABASE_VERSION = 1;

    public JalmeLorDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file doesn't exist yet. AUTOINCREMENT keeps SQLite from
        // handing a deleted row's id to a new row.
        db.execSQL("CREATE TABLE usageSession (" + JalmeLorDatabaseAdapter.KEY_USAGE_AUTO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + JalmeLorDatabaseAdapter.KEY_USAGE_SESSION_DATE + " INTEGER, "
                + JalmeLorDatabaseAdapter.KEY_USAGE_SESSION_TRAFFIC + " REAL, "
                + JalmeLorDatabaseAdapter.KEY_USAGE_SESSION_DURATION + " INTEGER, "
                + JalmeLorDatabaseAdapter.KEY_USAGE_SESSION_SERIAL + " TEXT, "
                + JalmeLorDatabaseAdapter.KEY_USAGE_SESSION_ACTIVE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
