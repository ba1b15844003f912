/*
 * Collects the HTTP layer's callbacks in volatile fields so a test thread polling through Await
 * can see what the network thread wrote. done, fresh and await all read these fields.
 */
package com.ralvodor;

import com.ralvodor.http.EmptyHttpCallback;

import org.json.JSONObject;

/** A callback of the app's HTTP layer that keeps the last reply (or failure) and counts the calls. */
public final class Reply extends EmptyHttpCallback {
    public volatile int id;
    public volatile String json;
    public volatile Throwable error;
    /**
     * Successes and failures are counted alike, and done holds once the count is above zero.
     */
    public volatile int calls;

    @Override
    public void onSuccess(int id, String json) {
        this.id = id;
        this.json = json;
        calls++;
    }

    @Override
    public void onFailure(int id, Throwable e) {
        this.id = id;
        this.error = e;
        calls++;
    }

    public boolean done() {
        return calls > 0;
    }

    /** Done with a reply from the server itself (a cached copy may come first). */
    public boolean fresh() {
        // A reply whose JSON marks isFromCache as true does not count, so a test can wait past a
        // cached copy for the network answer. Any failure counts as fresh.
        return error != null || (json != null && !json.contains("\"isFromCache\":true"));
    }

    /** Waits for the first call and returns the reply, which must be a success. */
    public JSONObject await() throws Exception {
        Await.until(this::done, "no reply");
        // A failure leaves json null, so the stored error is reported instead.
        if (json == null) throw new AssertionError("request failed: " + error);
        return new JSONObject(json);
    }
}
