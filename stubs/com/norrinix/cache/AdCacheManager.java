/* Stand-in for the Reaper ad aggregator's cached-ad manager: bidding results for cached ads (7 win, 8 loss) arrive as messages on its own handler thread and are logged there. */
package com.norrinix.cache;

import android.os.Handler;
import android.os.HandlerThread;

import com.norrinix.AdLog;

public class AdCacheManager {
    private final Handler handler;

    public AdCacheManager() {
        HandlerThread thread = new HandlerThread("reaper-ad-cache");
        thread.start();
        handler = new Handler(thread.getLooper(), msg -> {
            AdLog.debug("AdCacheManager", "message " + msg.what + ": " + msg.obj);
            return true;
        });
    }

    public void sendMessage(int what, Object obj) {
        handler.obtainMessage(what, obj).sendToTarget();
    }
}
