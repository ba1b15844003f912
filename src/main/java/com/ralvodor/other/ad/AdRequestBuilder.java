/*
 * Collects string parameters and a target URL, then hands them to AnalyticsTracker as one event;
 * each chained setter returns the same builder.
 */
package com.ralvodor.other.ad;

import android.content.Context;

import com.ralvodor.sharelibrary.helper.AnalyticsTracker;

import java.util.HashMap;

public class AdRequestBuilder {

    private HashMap<String, String> params = new HashMap<>();
    private Context context;
    private String url;

    public AdRequestBuilder() {
    }

    public static AdRequestBuilder create(Context context) {
        AdRequestBuilder AdRequestBuilder = new AdRequestBuilder();
        AdRequestBuilder.context = context;
        return AdRequestBuilder;
    }

    public AdRequestBuilder setIsParent(int value) {
        return addParam("isParent", value);
    }

    public AdRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public AdRequestBuilder addParam(String key, Object value) {
        // Every value is stored through String.valueOf, so null becomes "null", and reusing a key
        // replaces the earlier value.
        params.put(key, String.valueOf(value));
        return this;
    }

    public void send() {
        // Without a URL, or on a builder made by the public constructor instead of create, send
        // does nothing.
        if (url != null && context != null) {
            AnalyticsTracker.trackEvent(context, url, params);
        }
    }
}
