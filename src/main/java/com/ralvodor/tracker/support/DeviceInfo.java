/*
 * Static helpers that read device facts from Android services and from the JVM's network
 * interfaces and return them as strings. Each method stands alone except getDeviceId, which only
 * returns what getAndroidId has cached in a static field. It therefore stays "" until getAndroidId
 * has once read a non-null id. A null context or a missing system service yields "" instead of an
 * exception.
 */
package com.ralvodor.tracker.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;

/**
 * Device facts the tracker and ad requests send: ids, model, OS, screen, carrier, network,
 * location and IP. Each read that the platform refuses (no permission, no service) gives "".
 */
public class DeviceInfo {

    private static final String SDK_VERSION = "1.0";
    /**
     * Process-wide cache filled by getAndroidId and never cleared.
     */
    private static String deviceId;

    /** IMEI is unavailable to apps since Android 10; earlier it needs READ_PHONE_STATE. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // The version check comes first, so on Android 10 and later the telephony service is not
        // touched at all.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the first non-null id is stored; later calls return their own reading but leave the
        // cache unchanged.
        if (id != null && deviceId == null) {
            deviceId = id;
        }
        return id != null ? id : "";
    }

    /** The Android id read last by getAndroidId, or "" before any read. */
    public static String getDeviceId() {
        return deviceId != null ? deviceId : "";
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOs() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** "width*height" in pixels. */
    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        // Uses the current display metrics, so the text follows orientation: a 1080 by 1920 screen
        // gives "1080*1920" in portrait and "1920*1080" in landscape.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getCarrier(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /** "wifi", "mobile", another type name in lower case, or "" with no connection. */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null || !info.isConnected()) {
                return "";
            }
            // The type name is lower-cased, so "WIFI" becomes "wifi" and "MOBILE" becomes
            // "mobile".
            return info.getTypeName() != null ? info.getTypeName().toLowerCase() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLongitude(Context context) {
        Location location = lastLocation(context);
        return location != null ? String.valueOf(location.getLongitude()) : "";
    }

    public static String getLatitude(Context context) {
        Location location = lastLocation(context);
        return location != null ? String.valueOf(location.getLatitude()) : "";
    }

    @SuppressLint("MissingPermission")
    private static Location lastLocation(Context context) {
        if (context == null) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            // getProviders(true) lists only enabled providers, and the fix with the latest time
            // wins; a network fix at time 2000 beats a GPS fix at 1500.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (Exception e) {
            return null;
        }
    }

    /** The first non-loopback IPv4 address of this device, or "". */
    public static String getClientIp(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the platform lists them, and
            // the first match returns at once. Loopback and IPv6 addresses are skipped.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interface list: no address
        }
        return "";
    }

    /** SHA-1 of the UTF-8 text as lower-case hex. */
    public static String sha(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // A null text is hashed as the empty text. SHA-1 yields 20 bytes, so the result is
            // always 40 hex digits.
            byte[] hash = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // %02x keeps leading zeros and prints a negative byte as its unsigned value: 0x0a
                // gives "0a" and (byte) -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
