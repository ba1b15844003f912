/*
 * Reads province, city and county rows from a SQLite database obtained through DatabaseManager,
 * and also offers helpers that check and open the device's location settings. Each query method
 * first calls openDatabase, which initialises the manager and stores the handle in static fields,
 * then walks a cursor into a SparseArray or list, and finally calls closeResources, which closes
 * the cursor, the database and the manager's entry and clears both fields. Every query method uses
 * the same static handle, so overlapping calls would share one handle. getCities runs one full
 * open and close cycle and then calls getProvinces, which opens the database again.
 */
package com.ralvodor.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.SparseArray;

import com.ralvodor.bean.Province;

import java.util.ArrayList;
import java.util.Collections;

public class RegionDatabase {
    /**
     * Shared by every query method; openDatabase sets it and closeResources clears it back to
     * null.
     */
    private static DatabaseManager dbManager;
    private static String dbName = "";
    private static SQLiteDatabase database;

    public static SparseArray<String> getProvinces(Context context) {
        openDatabase(context);
        SparseArray<String> provinceArray = new SparseArray();
        Cursor c = null;
        // If the manager hands back no database, the method returns an empty array, and
        // closeResources does nothing because the cursor is still null.
        if (database != null) {
            c = database.query("province", new String[]{"", "name"}, null, null, null, null, null, null);
            // A null or empty cursor skips the loop, so the result stays empty.
            if (!(c == null || c.getCount() <= 0)) {
                while (c.moveToNext()) {
                    Province mProvince = new Province();
                    mProvince.id = c.getInt(c.getColumnIndex(""));
                    mProvince.name = c.getString(c.getColumnIndex("name"));
                    // Entries are keyed by province id, so a repeated id keeps only the last name
                    // read.
                    provinceArray.put(mProvince.id, mProvince.name);
                }
            }
        }
        // Runs before returning so the next call starts with cleared static fields.
        closeResources(c);
        return provinceArray;
    }

    public static ArrayList<Province.City> getCities(Context context) {
        openDatabase(context);
        ArrayList<Province.City> cityList = new ArrayList();
        Cursor c = null;
        if (database != null) {
            c = database.query("city", new String[]{"", "name", "pid"}, null, null, null, null, null, null);
            if (!(c == null || c.getCount() <= 0)) {
                while (c.moveToNext()) {
                    Province.City mCity = new Province.City();
                    mCity.id = c.getInt(c.getColumnIndex(""));
                    mCity.pid = c.getInt(c.getColumnIndex("pid"));
                    mCity.setName(c.getString(c.getColumnIndex("name")));
                    cityList.add(mCity);
                }
            }
        }
        // The city cursor is closed here, before getProvinces reopens the database and replaces
        // the static handle.
        closeResources(c);
        SparseArray<String> provinceArray = getProvinces(context);
        int providerLength = provinceArray.size();
        // Each province whose name matches one of the listed names is appended as a city with id
        // -1 and its own id as pid, so that province shows up in the city list by itself.
        for (int i = 0; i < providerLength; i++) {
            int pid = provinceArray.keyAt(i);
            String pName = provinceArray.get(pid);
            if ("".equals(pName) || "".equals(pName) || "".equals(pName) || "".equals(pName)) {
                Province.City city = new Province.City();
                city.id = -1;
                city.name = pName;
                city.pid = pid;
                city.setName(pName);
                cityList.add(city);
            }
        }
        // Collections.sort orders the merged list, including the added provinces, by
        // Province.City's natural ordering.
        Collections.sort(cityList);
        return cityList;
    }

    public static SparseArray<String> getCitiesByProvince(Context context, int pid) {
        openDatabase(context);
        String pStr = String.valueOf(pid);
        SparseArray<String> cityArray = new SparseArray();
        Cursor c = null;
        if (database != null) {
            // The province id is bound through the "pid=?" placeholder rather than written into
            // the selection text.
            c = database.query("city", new String[]{"", "name", "pid"}, "pid=?", new String[]{pStr}, null, null, null, null);
            if (!(c == null || c.getCount() <= 0)) {
                while (c.moveToNext()) {
                    Province.City city = new Province.City();
                    city.id = c.getInt(c.getColumnIndex(""));
                    city.name = c.getString(c.getColumnIndex("name"));
                    city.pid = c.getInt(c.getColumnIndex("pid"));
                    cityArray.put(city.id, city.name);
                }
            }
        }
        closeResources(c);
        return cityArray;
    }

    public static SparseArray<String> getCountiesByCity(Context context, int cid) {
        openDatabase(context);
        String cStr = String.valueOf(cid);
        SparseArray<String> countyArray = new SparseArray();
        Cursor c = null;
        if (database != null) {
            c = database.query("country", new String[]{"", "", ""}, "", new String[]{cStr}, null, null, null, null);
            if (!(c == null || c.getCount() <= 0)) {
                while (c.moveToNext()) {
                    Province.Country country = new Province.Country();
                    country.id = c.getInt(c.getColumnIndex(""));
                    country.name = c.getString(c.getColumnIndex("name"));
                    country.cid = c.getInt(c.getColumnIndex(""));
                    countyArray.put(country.id, country.name);
                }
            }
        }
        closeResources(c);
        return countyArray;
    }

    private static void openDatabase(Context context) {
        // Initialisation runs on every open, using the application context rather than the
        // caller's context.
        DatabaseManager.init(context.getApplicationContext());
        dbManager = DatabaseManager.getInstance();
        database = dbManager.openDatabase(dbName);
    }

    private static void closeResources(Cursor c) {
        // All three references must be set before anything is closed; with a null cursor the
        // method leaves the handle and the fields as they are.
        if (c != null && database != null && dbManager != null) {
            c.close();
            database.close();
            dbManager.closeDatabase(dbName);
            // Clearing both fields makes the next query open the database afresh through
            // openDatabase.
            database = null;
            dbManager = null;
        }
    }

    public static final boolean isLocationEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Either provider is enough: GPS off but network on still returns true.
            if (gps_enabled || network_enabled) {
                return true;
            }
            return false;
        } catch (Exception e) {
            AppLog.logVerboseThrowableFormat("", e, new Object[0]);
            return false;
        }
    }

    public static final void openLocationSettings(Context context) {
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the settings screen.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            // When no activity handles the location settings action, the general settings screen
            // is tried with the same intent and flags.
            myIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                context.startActivity(myIntent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * A positive requestCode starts the screen for a result; zero or a negative value starts it
     * plainly with NEW_TASK.
     */
    public static final void openLocationSettingsForResult(Activity context, int requestCode) {
        Intent myIntent = new Intent();
        myIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // A new task would hand back a cancelled result at once, so it is kept for a plain start.
        if (requestCode <= 0) {
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            if (requestCode > 0) {
                context.startActivityForResult(myIntent, requestCode);
            } else {
                context.startActivity(myIntent);
            }
        } catch (ActivityNotFoundException e) {
            // The fallback to general settings keeps the start mode chosen above for the same
            // requestCode.
            myIntent.setAction(Settings.ACTION_SETTINGS);
            try {
                if (requestCode > 0) {
                    context.startActivityForResult(myIntent, requestCode);
                } else {
                    context.startActivity(myIntent);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
