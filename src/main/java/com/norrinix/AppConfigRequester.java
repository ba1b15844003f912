/*
 * Sends config-list requests to a fixed service through an ApiClient, tagging each request with
 * device fields gathered once in the constructor. The constructor creates the client and fills two
 * static fields, a ROM string and a device serial. Because those fields are static, requestApi on
 * any instance reads whatever the most recent construction stored. requestApi collects its
 * parameters in a key-sorted TreeMap and passes them, with the list path, to the client.
 */
package com.norrinix;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norrinix.common.Device;
import com.ralvodor.tracker.support.DeviceInfo;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class AppConfigRequester {
    public ApiClient client;

    public String apiListPath = "api/list";
    public static String romVersion;
    public static String deviceSerial;

    /**
     * If the URL can't be parsed, the client is built with a null domain instead; the server list
     * is the same in both cases.
     */
    public AppConfigRequester() throws Exception {
        try {
            String server = "http://api.config-service.example";
            URL url = new URL(server);
            String domain = url.getHost();

            client = new ApiClient(domain, new String[] { "http://api.config-service.example" });
            Log.i("AppConf", url.getHost());
        } catch(MalformedURLException e) {
            client = new ApiClient(null, new String[] { "http://api.config-service.example" });
        }

        // Shared by every instance and overwritten by each construction; for example, model X1
        // with incremental 123 gives "X1_123".
        romVersion = Build.MODEL + "_" + Build.VERSION.INCREMENTAL;
        deviceSerial = null;
        try {
            // Reads a hidden system property through reflection. Any failure in this block,
            // including a device ID shorter than four characters at the substring call, leaves the
            // serial as "unknown".
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            deviceSerial = (String)(get.invoke(c, "gsm.serial", "unknown"));
            if (deviceSerial.equals("unknown")) {
                String deviceId = DeviceInfo.getDeviceId();
                MessageDigest sha1 = MessageDigest.getInstance("sha1");
                sha1.update(deviceId.getBytes("utf-8"));

                // Encodes the first 9 digest bytes as unpadded URL-safe Base64, which is exactly
                // 12 characters, then appends the first four characters of the device ID, giving
                // 16 characters in all.
                deviceSerial = Base64.encodeToString(sha1.digest(), 0, 9, Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE) + deviceId.substring(0, 4);
            } else if (deviceSerial.length() > 15) {
                // A real serial is cut to 15 characters; an 18-character value keeps only its
                // first 15.
                deviceSerial = deviceSerial.substring(0, 15);
            }
        } catch (Exception ex) {
            deviceSerial = "unknown";
        }
    }


    /**
     * True only when the property reads exactly "1"; an unset property takes the "0" default and
     * gives false.
     */
    static public boolean isAbroad() {
        return TextUtils.equals("1", Device.getSystemProperty("persist.qiku.operators.isabroad", "0"));

    }

    public void setDebugMode(boolean isDebug) {
        client.setDebugMode(isDebug);
    }

    public void setAppId(String appId) {
        client.setAppId(appId);
    }

    /**
     * Entries in attached are added last, so they replace any fixed key with the same name, such
     * as app, _wd or _rom. A null deviceSerial or romVersion is stored in the map as null.
     */
    public JSONObject requestApi(String skey, String appVersion, String api, String v, Map<String,String> attached) {
        TreeMap<String,String> params = new TreeMap<>();

        params.put("app", skey);
        params.put("version", appVersion);
        params.put("api", api);
        params.put("time", v);

        if (!params.containsKey("_wd")) {
            params.put("_wd", deviceSerial);
        }

        if (!params.containsKey("_v")) {
            params.put("_v", "2.0.6");
        }

        params.put("_rom", romVersion);

        if (attached != null) {
            params.putAll(attached);
        }

        return client.request(apiListPath, params, null);
    }
}
