/* Stand-in for the Reaper ad aggregator's report cache: the last parameters of each whitelisted event type, kept in shared preferences as JSON. */
package com.norrinix;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public final class ReportCache {
    private static final String PREFS_NAME = "reaper_report_cache";
    private static SharedPreferences prefs;

    private ReportCache() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static void save(Context context, String eventType, Map<String, String> params) {
        init(context);
        prefs.edit().putString(eventType, JSON.toJSONString(params)).apply();
    }
}
