/*
 * Keeps one shared SQLite connection for the whole process by counting opens. init records the
 * helper once. openDatabase opens the writable database only when the count goes from zero to one,
 * and closeDatabase closes it only when the count returns to zero. Every openDatabase call must be
 * matched by exactly one closeDatabase, and init must run before getInstance.
 */
package com.ralvodor.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    private static DatabaseManager instance;
    private static SQLiteOpenHelper helper;

    private AtomicInteger openCount = new AtomicInteger();

    private SQLiteDatabase database;

    /**
     * Only the first call takes effect: a later call with another helper is ignored, because the
     * helper is stored only while instance is null.
     */
    public synchronized static void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            DatabaseManager.helper = helper;
        }
    }

    /** The region database (provinces, cities, counties) the address pickers read, file "region.db". */
    public static final String REGION_DB_NAME = "region.db";

    /** Sets the manager up on the region database the app keeps among its databases. */
    public synchronized static void init(android.content.Context context) {
        final android.content.Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        init(new SQLiteOpenHelper(app, REGION_DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        });
    }

    public synchronized static DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    "is not initialized, call initalizeInstance(..) method first");
        }

        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        // With two callers the count goes 0→1, which opens the database, then 1→2, which returns
        // the same handle; only the first open calls the helper.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Going from 1 to 0 closes the handle for every caller, so no caller may keep using its
        // database after its matching close.
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            database.close();

        }
    }
}
