/* Stand-in for the Reaper ad aggregator's in-memory copy of the ad-position config: the last saved positions by id, and the package configs of one source of a position. */
package com.norrinix;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdvPosCache {
    private static final AdvPosCache INSTANCE = new AdvPosCache();
    private final Map<String, AdvPos> positions = new HashMap<>();

    public static AdvPosCache getInstance() {
        return INSTANCE;
    }

    /** Positions in the list replace the cached ones with the same id; others stay. */
    public synchronized void update(List<AdvPos> advPosList) {
        if (advPosList == null) {
            return;
        }
        for (AdvPos pos : advPosList) {
            if (pos != null) {
                positions.put(pos.posId, pos);
            }
        }
    }

    /** The package configs of the source adsenseUniId of position posId, or null when either is unknown. */
    public synchronized List<AdConfigItem> getConfigItems(String posId, String adsenseUniId) {
        AdvPos pos = positions.get(posId);
        if (pos == null || pos.getLoaders() == null) {
            return null;
        }
        for (AdvSense sense : pos.getLoaders()) {
            if (sense != null && adsenseUniId != null && adsenseUniId.equals(sense.adsenseUniId)) {
                return sense.getPkgConfigs();
            }
        }
        return null;
    }

    /** The cached position posId, or null when it is unknown. */
    public synchronized AdvPos getPosition(String posId) {
        return positions.get(posId);
    }
}
