/* Stand-in for the JD ad SDK's store of exposure ids by ad trace id. */
package com.jd.ad.sdk.cache;

import java.util.concurrent.ConcurrentHashMap;

public class ExposureIdStore {
    private final ConcurrentHashMap<String, String> idsByTraceId = new ConcurrentHashMap<>();

    public void put(String traceId, String exposureId) {
        idsByTraceId.put(traceId, exposureId);
    }

    /** The exposure id kept for the trace id, or "" when none was kept. */
    public String getExposureId(String traceId) {
        String id = traceId == null ? null : idsByTraceId.get(traceId);
        return id == null ? "" : id;
    }

    public static final class Holder {
        public static final ExposureIdStore INSTANCE = new ExposureIdStore();
    }
}
