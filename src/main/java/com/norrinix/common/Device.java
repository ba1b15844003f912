/*
 * Static helpers that gather device, network and system facts for the ad wrappers and their
 * requests, each returning a fallback ("", 0, false or NETWORK_UNKNOWN) instead of throwing when a
 * read fails. Id lookups mostly delegate to DeviceInfo, OaidHelper and AdExposureManager, while
 * system properties, memory, disk and boot facts are read from the platform or /proc.
 * getSystemBooleanProperty and isTestMode build on getSystemProperty, and getDeviceId routes to
 * getImei. No state is held, and the private constructor keeps the class from being instantiated.
 */
package com.norrinix.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralvodor.other.OaidHelper;
import com.ralvodor.tracker.support.DeviceInfo;

import java.lang.reflect.Method;

/**
 * Device facts the aggregator reads. System properties come from the hidden
 * android.os.SystemProperties class through reflection; any failure gives the default.
 */
public final class Device {
    private Device() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        // Throwable, not just Exception, is caught, so linkage errors and a failed cast also give
        // the default.
        try {
            // SystemProperties is not in the public SDK, so it is found by name at run time; on a
            // JVM without it, such as a local unit test, Class.forName throws and the default
            // comes back.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            return value == null ? defaultValue : (String) value;
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** "1" or "true" reads as true, "0" or "false" as false; anything else (or unset) gives the default. */
    public static boolean getSystemBooleanProperty(String key, boolean defaultValue) {
        // Asking with "" as the default sends an unset property to the final return; the text
        // compares ignore case, so "TRUE" or "False" count, while "yes" gives defaultValue.
        String value = getSystemProperty(key, "");
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return defaultValue;
    }

    // Device ids a network wrapper hands its SDK.

    public static String getImei(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    /** The SIM's subscriber id; unavailable to apps since Android 10, earlier it needs READ_PHONE_STATE. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi(Context context) {
        // The version check comes before any system service lookup, so on Android 10 or later, or
        // with a null context, nothing is asked of the phone.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission surfaces as an exception from getSubscriberId and is turned
            // into "" like any other failure.
            String imsi = tm != null ? tm.getSubscriberId() : null;
            return imsi != null ? imsi : "";
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMac(Context context) {
        try {
            // A null context throws inside the try and yields "", as does a missing wifi service
            // or connection.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** The OAID the app's id helper got from the device's id provider. */
    public static String getOaid() {
        return OaidHelper.getInstance().getOaid();
    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /** The network's test switch: system property debug.reaper.<sdkName>.test. */
    public static boolean isTestMode(String sdkName) {
        // For example, sdkName "X" reads debug.reaper.X.test; set to "1" or "true" this returns
        // true, and when unset it returns false.
        return getSystemBooleanProperty("debug.reaper." + sdkName + ".test", false);
    }

    // Device facts an http network's request carries.

    /** The phone's device id (IMEI/MEID). */
    public static String getDeviceId(Context context) {
        // Yields exactly what getImei does.
        return getImei(context);
    }

    public static String getIpAddress(Context context) {
        return DeviceInfo.getClientIp(context);
    }

    public static String getUserAgent(Context context) {
        return com.ralvodor.ad2.AdExposureManager.getUserAgent(context);
    }

    public enum NetworkType {
        NETWORK_NONE, NETWORK_WIFI, NETWORK_2G, NETWORK_3G, NETWORK_4G, NETWORK_UNKNOWN
    }

    /** The active connection: wifi, or the mobile generation by its radio type. */
    @SuppressLint("MissingPermission")
    public static NetworkType getNetworkType(Context context) {
        try {
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // No active network, or one not yet connected, counts as none before any type is
            // checked.
            if (info == null || !info.isConnected()) {
                return NetworkType.NETWORK_NONE;
            }
            if (info.getType() == android.net.ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            }
            // Any connected type other than wifi or mobile, such as ethernet, is unknown; only
            // mobile goes on to the subtype table.
            if (info.getType() != android.net.ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.NETWORK_UNKNOWN;
            }
            // Subtypes are grouped by radio generation; a subtype not listed here, such as NR or
            // an unknown one, falls through to NETWORK_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetworkType.NETWORK_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            // A failure reading the connection, such as a missing network-state permission,
            // reports unknown rather than none.
            return NetworkType.NETWORK_UNKNOWN;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The channel the aggregator's event tracker was started with, "" before that. */
    public static String getChannel() {
        // Reads the tracker's public field directly; a null channel is mapped to "", so this
        // method never returns null.
        String channel = com.norrinix.Tracker.getInstance().channel;
        return channel == null ? "" : channel;
    }

    public static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        // The scale factor from dp to px, for example 2.0 on a 320 dpi screen.
        return context.getResources().getDisplayMetrics().density;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Total RAM in bytes (MemTotal of /proc/meminfo), 0 when it can't be read. */
    public static long getTotalMemory() {
        try (java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"))) {
            String line;
            // Stops at the first MemTotal line; if there is none, the loop ends and 0 is returned.
            while ((line = r.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line such as "MemTotal: 3868764 kB" keeps only its digits, 3868764, and
                    // times 1024 gives 3961614336 bytes; a line with no digits makes parseLong
                    // throw, so the method returns 0.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
                }
            }
        } catch (Exception e) {
            // unreadable: unknown
        }
        return 0;
    }

    /** Size in bytes of the data partition. */
    public static long getTotalDiskSize() {
        try {
            // StatFs is opened on the data directory's path; any failure there returns 0.
            android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
            return stat.getTotalBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Changes when the system is updated: the build time of the installed system image. */
    public static String getUpdateMark() {
        // Build.TIME is in milliseconds since the epoch and is written out as decimal digits.
        return String.valueOf(Build.TIME);
    }

    /** Changes at every boot: the kernel's boot id, "" when it can't be read. */
    public static String getBootMark() {
        try (java.io.BufferedReader r = new java.io.BufferedReader(
                new java.io.FileReader("/proc/sys/kernel/random/boot_id"))) {
            // Only the first line is read, trimmed to drop its newline; an empty file makes
            // readLine return null, which gives "".
            String id = r.readLine();
            return id != null ? id.trim() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
