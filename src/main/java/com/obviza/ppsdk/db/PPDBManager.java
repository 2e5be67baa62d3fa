/*
 * Shares one writable SQLite database among callers through a singleton and a reference count.
 * initializeInstance must run before getInstance, and each openDatabase call must be paired with
 * one closeDatabase call.
 */
package com.obviza.ppsdk.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class PPDBManager {
    private static PPDBManager sInstance;
    private static SQLiteOpenHelper sSQLiteOpenHelper;
    /**
     * Counts opens not yet matched by a close, so two opens then one close leave 1 and the
     * connection stays open.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDatabase;

    private PPDBManager() {
    }

    /**
     * Only the first call stores its helper, and later calls are ignored.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (sInstance == null) {
            sInstance = new PPDBManager();
            sSQLiteOpenHelper = helper;
        }
    }

    public static synchronized PPDBManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(PPDBManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // This also retries when an earlier open failed and left mDatabase null. A failed attempt
        // returns null but still counts as an open.
        if (mOpenCounter.incrementAndGet() == 1 || mDatabase == null) {
            // Opening new database
            try {
                mDatabase = sSQLiteOpenHelper.getWritableDatabase();
            }catch (Exception e){
                mDatabase = null;
                e.printStackTrace();
            }
        }
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        // Only the close that brings the count to exactly zero closes the connection.
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
