/*
 * Stores usage sessions in one SQLite table, where a session is identified by its serial and date.
 * open() must succeed first, because it creates the helper and the writable database that every
 * other method reaches through mDatabase; close() releases the helper. Writes go through
 * insertOrUpdateUsageSession, which looks for a row with the same serial and date and then updates
 * that row or inserts a new one; each insert, update or delete runs in its own transaction. Every
 * read goes through usageSessionList, which builds a raw SELECT from a caller's clause and maps
 * each row to a UsageSession.
 */
package com.jalmelor.services.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalmelor.services.services.pojo.UsageSession;
import com.jalmelor.services.utilities.GlobalDebugging;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class JalmeLorDatabaseAdapter {
    public static final String KEY_USAGE_AUTO_ID = "_id";
    public static final String KEY_USAGE_SESSION_DATE = "date";
    public static final String KEY_USAGE_SESSION_TRAFFIC = "traffic";
    /**
     * Duration.
     */
    public static final String KEY_USAGE_SESSION_DURATION = "duration";
    public static final String KEY_USAGE_SESSION_SERIAL = "serial";
    /**
     * 1 if this session is active.
     */
    public static final String KEY_USAGE_SESSION_ACTIVE = "active";

    private static final String TAG = "DatabaseAdapter";
    private static final String TABLE_USAGE_SESSION = "usageSession";

    /**
     * Each column is qualified with the table name, which keeps it unambiguous if usageSessionList
     * is given a join. Rows are read by column name, so the order of this list does not affect the
     * mapping.
     */
    private static final String USAGE_SESSION_STAR = TABLE_USAGE_SESSION + "." + KEY_USAGE_AUTO_ID + ", " + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_DATE + "," + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_TRAFFIC + "," + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_DURATION + "," + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_SERIAL + "," + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_ACTIVE;

    /**
     * Stays null until open() succeeds, so calling any query or write before then throws a
     * NullPointerException.
     */
    private SQLiteDatabase mDatabase;
    private Context         mContext;
    private JalmeLorDatabaseHelper mDbHelper;

    public JalmeLorDatabaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Doubles single quotes so the value cannot break out of an SQL string literal.
     */
    private static String escape(final String value) {
        // String.valueOf turns a null value into the text "null" instead of throwing. For example,
        // O'Neil becomes O''Neil.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * The active flag is written only here; updates leave the stored flag as it was.
     */
    private synchronized boolean insertUsageSession(final UsageSession usageSession) {

        final ContentValues values = new ContentValues();
        values.put(KEY_USAGE_SESSION_DATE, usageSession.getDate());
        values.put(KEY_USAGE_SESSION_TRAFFIC, usageSession.getTraffic());
        values.put(KEY_USAGE_SESSION_DURATION, usageSession.getDuration());
        values.put(KEY_USAGE_SESSION_SERIAL, usageSession.getSerial());
        values.put(KEY_USAGE_SESSION_ACTIVE, usageSession.getActive());

        try {
            mDatabase.beginTransaction();
            // insert returns -1 on failure and row ids start at 1, so id > 0 means the row was
            // written. The transaction is marked successful either way, and the boolean reports
            // the outcome.
            final long id = mDatabase.insert(TABLE_USAGE_SESSION, null, values);

            final boolean result = id > 0;
            mDatabase.setTransactionSuccessful();
            return result;
        } finally {
            mDatabase.endTransaction();
        }
    }

    private synchronized boolean updateUsageSession(final UsageSession usageSession) {
        final ContentValues values = new ContentValues();
        values.put(KEY_USAGE_SESSION_DATE, usageSession.getDate());
        values.put(KEY_USAGE_SESSION_TRAFFIC, usageSession.getTraffic());
        values.put(KEY_USAGE_SESSION_DURATION, usageSession.getDuration());
        values.put(KEY_USAGE_SESSION_SERIAL, usageSession.getSerial());

        // Matches on the same serial-and-date key that usageSessionExist checks, so an update
        // touches the row that was just found. Only the serial is escaped; the date is a number.
        final String where = KEY_USAGE_SESSION_SERIAL + " = '" + escape(usageSession.getSerial()) + "'" + "AND " + KEY_USAGE_SESSION_DATE + " = '" + usageSession.getDate() + "'";
        try {
            mDatabase.beginTransaction();
            final int rowAffected = mDatabase.update(TABLE_USAGE_SESSION, values, where, null);
            final boolean result = rowAffected > 0;
            mDatabase.setTransactionSuccessful();
            return result;
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * The where and join strings are pasted into the SQL as they are, so callers must escape any
     * values. The result is an empty list, never null, when no row matches. For example,
     * fetchUsageSessions produces "SELECT usageSession._id, … FROM usageSession  ORDER BY
     * usageSession.date DESC".
     */
    private synchronized List<UsageSession> usageSessionList(final String where, final String join) {
        final List<UsageSession> usageSessionList = new ArrayList<>();

        final String query = "SELECT " + USAGE_SESSION_STAR + " FROM " + TABLE_USAGE_SESSION + " " + join + " " + where;
        GlobalDebugging.logOut(TAG, "query = " + query);
        Cursor cursor = null;
        try {
            cursor = mDatabase.rawQuery(query, null);
            // moveToFirst returns false on an empty result, so the loop is skipped.
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing
                    // from the result. The finally block still closes the cursor in that case.
                    usageSessionList.add(new UsageSession(cursor.getLong(cursor.getColumnIndexOrThrow(KEY_USAGE_AUTO_ID)), cursor.getLong(cursor.getColumnIndexOrThrow(KEY_USAGE_SESSION_DATE)), cursor.getDouble(cursor.getColumnIndexOrThrow(KEY_USAGE_SESSION_TRAFFIC)), cursor.getLong(cursor.getColumnIndexOrThrow(KEY_USAGE_SESSION_DURATION)), cursor.getString(cursor.getColumnIndexOrThrow(KEY_USAGE_SESSION_SERIAL)), cursor.getInt(cursor.getColumnIndexOrThrow(KEY_USAGE_SESSION_ACTIVE))));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return usageSessionList;
    }

    public synchronized void close() {
        try {
            // If open() never succeeded, mDbHelper is null; the resulting exception is caught and
            // logged.
            mDbHelper.close();
        } catch (Exception e) {
            GlobalDebugging.errorLogOut(TAG, "Error while closing database", e);
        }
    }

    /**
     * Purpose: Delete all usage sessions
     *
     * @return true if deleted, false otherwise
     */
    public synchronized boolean deleteAllUsageSessions() {
        try {
            mDatabase.beginTransaction();
            // Passing "1" instead of null as the where clause makes delete report how many rows it
            // removed. The method returns false when the table was already empty.
            final int numRemoved = mDatabase.delete(TABLE_USAGE_SESSION, "1", null);

            final boolean result = numRemoved > 0;
            mDatabase.setTransactionSuccessful();
            return result;
        } finally {
            mDatabase.endTransaction();
        }
    }

    public synchronized List<UsageSession> fetchActiveUsageSessionBySerial(final String serialNumber) {
        // Only rows whose active column equals 1 are returned, in no stated order.
        return usageSessionList("WHERE " + KEY_USAGE_SESSION_SERIAL + " = '" + escape(serialNumber) + "' AND "
                + KEY_USAGE_SESSION_ACTIVE + " = " + "1", "");
    }

    /**
     * Purpose: Fetch all usage session by serial number
     *
     * @param serialNumber - serial number
     * @return the matching usage session list, empty if there is none
     */
    public synchronized List<UsageSession> fetchUsageSessionBySerial(final String serialNumber) {
        return usageSessionList("WHERE " + KEY_USAGE_SESSION_SERIAL + " = '" + escape(serialNumber) + "'", "");
    }

    /**
     * Purpose: Fetch all usage session by serial number, newest first
     *
     * @param serial - serial number
     * @return the matching usage session list, empty if there is none
     */
    public synchronized List<UsageSession> fetchUsageSessionBySerialOrdered(final String serial) {
        // Sorts by date descending, so the newest session comes first.
        return usageSessionList("WHERE " + KEY_USAGE_SESSION_SERIAL + " = '" + escape(serial) + "'" + " ORDER BY " + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_DATE + " DESC", "");
    }


    /**
     * Purpose: Fetch all usage sessions stored in the database
     *
     * @return the appropriate usage session list
     */
    public synchronized List<UsageSession> fetchUsageSessions() {
        // There is no WHERE clause, so every stored session is returned, newest first.
        return usageSessionList("ORDER BY " + TABLE_USAGE_SESSION + "." + KEY_USAGE_SESSION_DATE + " DESC", "");
    }

    public synchronized void insertOrUpdateUsageSession(final UsageSession usageSession) {
        // Both calls are synchronized on the same adapter, so the check and the write run under
        // one lock. The boolean each write returns is discarded.
        if (usageSessionExist(usageSession)) {
            updateUsageSession(usageSession);
        } else {
            insertUsageSession(usageSession);
        }
    }

    /**
     * Open the database
     *
     * @return this (to allow linking of calls), or null if the database could not be opened
     */
    public synchronized JalmeLorDatabaseAdapter open() {
        // Returns null, leaving mDatabase unchanged, when the context is null or opening throws;
        // callers must check for null before chaining.
        try {
            if (mContext != null) {
                mDbHelper = new JalmeLorDatabaseHelper(mContext);
                mDatabase = mDbHelper.getWritableDatabase();
            } else {
                Logger.w("Context is null!");
                return null;
            }
            return this;
        } catch (Exception e) {
            GlobalDebugging.errorLogOut(TAG, "Error: can't open database", e);
        }
        return null;
    }

    /**
     * Purpose: Check usage session exist
     *
     * @param usageSession - usage session
     * @return true if a session with the same serial and date exists, false otherwise
     */
    public synchronized boolean usageSessionExist(final UsageSession usageSession) {

        // Any row with this serial and date counts, whatever its active flag.
        final List<UsageSession> usageSessionList = usageSessionList("WHERE " + KEY_USAGE_SESSION_SERIAL + " = '" + escape(usageSession.getSerial()) + "'" + "AND " + KEY_USAGE_SESSION_DATE + " = '" + usageSession.getDate() + "'", "");
        if (usageSessionList != null) {
            return usageSessionList.size() > 0;
        }
        return false;

    }
}
