/*
 * Hands out shared read-only SQLite handles by file name and counts how many callers hold each
 * one. openDatabase copies the file out of the assets on first use, opens it and adds one to its
 * count; closeDatabase subtracts one and closes the handle at the last release. init must run
 * before getInstance. Every method is synchronized on the single instance, so the two maps are
 * never changed concurrently.
 */
package com.ralvodor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Read-only data databases shipped with the app (the region database): a database is opened by file name from
 * the app's databases folder, copied there first from the assets of the same name; opens are counted per name
 * and the database is closed when the last user closes it. A name with no such file gives null.
 */
public class DatabaseManager {

    private static DatabaseManager instance;
    private final Context context;
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();
    private final Map<String, Integer> openCounts = new HashMap<>();

    private DatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context.getApplicationContext());
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DatabaseManager is not initialized, call init(context) first");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        SQLiteDatabase db = databases.get(name);
        // A handle that was closed elsewhere is reopened, and its count starts again from 0 before
        // the increment below.
        if (db == null || !db.isOpen()) {
            File file = context.getDatabasePath(name);
            if (!file.exists() && !copyFromAssets(name, file)) {
                return null;
            }
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            databases.put(name, db);
            openCounts.put(name, 0);
        }
        // Two opens give a count of 2. The first close lowers it to 1, and the second closes the
        // handle and forgets the name.
        openCounts.put(name, openCounts.get(name) + 1);
        return db;
    }

    public synchronized void closeDatabase(String name) {
        Integer count = openCounts.get(name);
        // Closing a name that is not open, or closing it once too often, does nothing.
        if (count == null) {
            return;
        }
        if (count <= 1) {
            SQLiteDatabase db = databases.remove(name);
            openCounts.remove(name);
            if (db != null) {
                db.close();
            }
        } else {
            openCounts.put(name, count - 1);
        }
    }

    private boolean copyFromAssets(String name, File target) {
        try (InputStream in = context.getAssets().open(name)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            // A failed or partial copy is deleted, so a later open does not find a broken file and
            // try to open it.
            target.delete();
            AppLog.logWarn("no data database " + name);
            return false;
        }
    }
}
