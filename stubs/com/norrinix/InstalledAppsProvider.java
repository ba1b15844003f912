/* The Reaper ad aggregator's list of the apps installed on the device (package names), read once and kept. */
package com.norrinix;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsProvider {
    private static final InstalledAppsProvider INSTANCE = new InstalledAppsProvider();
    private volatile List<String> installedApps;

    private InstalledAppsProvider() {
    }

    public static InstalledAppsProvider getInstance() {
        return INSTANCE;
    }

    /** Reads the list ahead, so a request need not wait for the package manager. */
    public void init(Context context) {
        installedApps = read(context);
    }

    public List<String> getInstalledApps(Context context) {
        List<String> apps = installedApps;
        if (apps == null) {
            apps = read(context);
            installedApps = apps;
        }
        return apps;
    }

    private static List<String> read(Context context) {
        List<String> names = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                names.add(info.packageName);
            }
        } catch (Exception e) {
            AdLog.error("InstalledAppsProvider", "installed apps unreadable: " + e);
        }
        return names;
    }
}
