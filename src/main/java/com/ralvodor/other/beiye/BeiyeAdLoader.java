/*
 * Assembles ad requests as org.json objects from the build fields, the user agent and, when a
 * context is held, the screen metrics. getRequestAds builds the full flat request for a slot.
 * buildRequest builds a shorter one for an ad spot id given as text and nests its JSON text under
 * one key. Both use getUserAgent, and neither sends anything itself.
 */
package com.ralvodor.other.beiye;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ralvodor.tracker.support.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the Beiye (DSP) ad request that the app's server forwards for an ad slot: the slot,
 * and the device facts an ad exchange asks for (user agent, OS, model, ids, screen, network).
 */
public class BeiyeAdLoader {

    /**
     * Can be null; getRequestAds checks it before it reads the screen metrics.
     */
    private final Context context;

    public BeiyeAdLoader(Context context) {
        this.context = context;
    }

    /** The user agent the ad tracking requests go out with. */
    public String getUserAgent() {
        // The http.agent system property holds the VM's own agent. When it is unset, a string of
        // the same form is built from the OS release and the model.
        String ua = System.getProperty("http.agent");
        return ua != null ? ua : "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** The request for one slot as a JSON object (sent as its text). */
    public JSONObject getRequestAds(BeiyeId slot) {
        JSONObject request = new JSONObject();
        try {
            // The slot is identified by the text its name() returns.
            request.put("adspotid", slot.name());
            request.put("impsize", 1);
            request.put("ua", getUserAgent());
            request.put("os", "android");
            request.put("osv", Build.VERSION.RELEASE);
            request.put("make", Build.MANUFACTURER);
            request.put("model", Build.MODEL);
            request.put("androidid", DeviceInfo.getAndroidId(context));
            request.put("network", DeviceInfo.getNetworkType(context));
            // Screen width and height in pixels and the density dpi are added only when a context
            // exists.
            if (context != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                request.put("sw", dm.widthPixels);
                request.put("sh", dm.heightPixels);
                request.put("ppi", dm.densityDpi);
            }
        } catch (JSONException e) {
            // keys and values above are all valid JSON; nothing to do
        }
        // If a JSONException were thrown, the object would hold only the keys put before it; it is
        // returned either way.
        return request;
    }

    /** The request for an ad slot named by its id, wrapped as {"bayescom": request} the way web pages send it on. */
    public JSONObject buildRequest(String adspotid, boolean withDevice) {
        JSONObject wrapped = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            request.put("adspotid", adspotid);
            request.put("impsize", 1);
            request.put("ua", getUserAgent());
            request.put("os", "android");
            request.put("osv", Build.VERSION.RELEASE);
            // Without withDevice the request carries only the slot, the user agent and the OS
            // fields.
            if (withDevice) {
                request.put("make", Build.MANUFACTURER);
                request.put("model", Build.MODEL);
            }
            // The inner request goes in as its JSON text, so the receiver finds a string under
            // "bayescom" and must parse it a second time.
            wrapped.put("bayescom", request.toString());
        } catch (JSONException e) {
            // keys and values above are all valid JSON; nothing to do
        }
        return wrapped;
    }
}
