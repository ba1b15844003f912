/* The Reaper ad aggregator's filling of tracking-url macros for the third-party monitors (AdMaster, Miaozhen), and of encoded urls. */
package com.norrinix;

import android.content.Context;

import com.norrinix.common.Device;

import java.net.URLDecoder;

public final class UrlMacroUtil {
    private UrlMacroUtil() {
    }

    public static String applyAdMasterMacros(Context context, String url) {
        return applyDeviceMacros(context, url);
    }

    public static String applyMiaozhenMacros(Context context, String url) {
        return applyDeviceMacros(context, url);
    }

    /** A url that came encoded (url_type 2), decoded; the url as it is when it does not decode. */
    public static String convertTrackUrl(String url) {
        return decode(url);
    }

    public static String convertLandingUrl(String url) {
        return decode(url);
    }

    /** The device facts the monitors' urls ask for: system (0 = Android), time, ip, ids. */
    private static String applyDeviceMacros(Context context, String url) {
        if (url == null) {
            return null;
        }
        return url.replace("__OS__", "0")
                .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace("__IP__", Device.getIpAddress(context))
                .replace("__OAID__", String.valueOf(Device.getOaid()))
                .replace("__ANDROIDID__", Device.getAndroidId(context));
    }

    private static String decode(String url) {
        if (url == null) {
            return null;
        }
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }
}
