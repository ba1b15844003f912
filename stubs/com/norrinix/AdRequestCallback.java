/* Stand-in for the Reaper ad aggregator's request callback: a network's requester hands its load result back through it. */
package com.norrinix;

import android.app.Activity;

public interface AdRequestCallback {
    void onResult(Activity activity, AdLoadResult result);
}
