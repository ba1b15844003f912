/* Stand-in for the Reaper ad aggregator's callback registry: an ad's callback is kept by its uuid
 * while the SDK's own activity shows the ad, which takes it back with takeCallback. */
package com.norrinix;

import com.norrinix.loader.listener.AdCallBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallBackHolder {
    private static final Map<String, AdCallBack> CALLBACKS = new ConcurrentHashMap<>();

    private CallBackHolder() {
    }

    public static void saveCallback(AdCallBack callBack) {
        if (callBack != null && callBack.getAdInfo() != null) {
            CALLBACKS.put(callBack.getUUID(), callBack);
        }
    }

    public static AdCallBack takeCallback(String uuid) {
        return uuid == null ? null : CALLBACKS.remove(uuid);
    }
}
