/* Stand-in for the Reaper ad aggregator's registry of ad-network slots from the config: one slot per network name, the latest app id/key winning; update() publishes the collected slots. */
package com.norrinix;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdSlotManager {
    private static AdSlotManager instance;
    private final Map<String, AdSlotInfo> pending = new LinkedHashMap<>();
    private volatile Map<String, AdSlotInfo> slots = Collections.emptyMap();

    private AdSlotManager() {
    }

    public static synchronized AdSlotManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSlotManager();
        }
        return instance;
    }

    public synchronized void addSlot(AdSlotInfo slot) {
        if (slot != null && slot.adsName != null) {
            pending.put(slot.adsName, slot);
        }
    }

    public synchronized void update() {
        Map<String, AdSlotInfo> merged = new HashMap<>(slots);
        merged.putAll(pending);
        pending.clear();
        slots = Collections.unmodifiableMap(merged);
        AdLog.debug("AdSlotManager", "slots: " + slots.keySet());
    }

}
