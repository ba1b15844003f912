/*
 * Fetches a JSON object by HTTP GET from a list of fallback servers. request builds the query once
 * through buildQuery and appendParam, then for each server forms the address and calls get. The
 * first server whose answer is HTTP 200 with a body that parses as a JSON object wins, and any
 * failure moves on to the next server. domain and appId are read on every request, so setAppId has
 * to run before request for "appid" to be sent.
 */
package com.norrinix;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The aggregator's own HTTP client for its config service (AppConfigRequester): a GET of
 * server/path?params, tried on each server in turn until one answers with a JSON object.
 * The domain, when known, goes out as the Host header; the app id set by setAppId is added
 * to every request as "appid".
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /**
     * Used for both the connect and the read timeout, so one unresponsive server can hold up a
     * request for several seconds before the next server is tried.
     */
    private static final int TIMEOUT_MS = 10000;

    private final String domain;
    private final String[] servers;
    private String appId;
    private boolean debugMode;

    public ApiClient(String domain, String[] servers) {
        this.domain = domain;
        // A null array becomes empty, so request then returns null without any network call.
        this.servers = servers != null ? servers : new String[0];
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /** The first server's answer as JSON, or null when no server gives one. */
    public JSONObject request(String path, Map<String, String> params, Map<String, String> headers) {
        String query = buildQuery(params);
        for (String server : servers) {
            String address = server + (server.endsWith("/") ? "" : "/") + path + (query.isEmpty() ? "" : "?" + query);
            try {
                // An exception from the connection, a status other than 200, or a body that is not
                // a JSON object falls to the catch, and the loop tries the next server.
                JSONObject answer = new JSONObject(get(address, headers));
                if (debugMode) {
                    Log.d(TAG, address + " -> " + answer);
                }
                return answer;
            } catch (Exception e) {
                Log.w(TAG, "request failed: " + address, e);
            }
        }
        // Reached when the list is empty or every server failed.
        return null;
    }

    private String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    appendParam(query, e.getKey(), e.getValue());
                }
            }
            // An explicit "appid" in params takes precedence, so the key is never sent twice; an
            // empty or null appId adds nothing.
            if (!TextUtils.isEmpty(appId) && (params == null || !params.containsKey("appid"))) {
                appendParam(query, "appid", appId);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    private static void appendParam(StringBuilder query, String key, String value) throws java.io.UnsupportedEncodingException {
        if (query.length() > 0) {
            query.append('&');
        }
        // Keys and values are form-encoded, so spaces become "+"; a null value is sent as empty,
        // e.g. key "a" with value null gives "a=".
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private String get(String address, Map<String, String> headers) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (!TextUtils.isEmpty(domain)) {
                // The configured domain replaces the Host header that would otherwise come from
                // the server address.
                conn.setRequestProperty("Host", domain);
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    // Caller headers are set after Host, so a caller-supplied Host overrides the
                    // domain.
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any other status, including other 2xx codes, counts as a failure for this
                // server.
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs even when reading fails, so the connection is released before the exception
            // reaches request.
            conn.disconnect();
        }
    }
}
