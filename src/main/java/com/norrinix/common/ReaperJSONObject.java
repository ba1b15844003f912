/*
 * Wraps an org.json JSONObject so report fields can be set in a chain without handling
 * JSONException; other code reaches the inner object only through opt and toString.
 */
package com.norrinix.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The aggregator's JSON object for reports: put never throws (a value JSON can't hold is
 * dropped) and returns the object, so fields can be chained.
 */
public class ReaperJSONObject {
    private final JSONObject json = new JSONObject();

    public ReaperJSONObject put(String key, Object value) {
        try {
            // A nested ReaperJSONObject is stored as its inner JSONObject, so it serializes as a
            // nested object and opt gives back a JSONObject, not the wrapper.
            json.put(key, value instanceof ReaperJSONObject ? ((ReaperJSONObject) value).json : value);
        } catch (JSONException e) {
            // a NaN or infinite number: left out
        }
        return this;
    }

    public Object opt(String key) {
        return json.opt(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
