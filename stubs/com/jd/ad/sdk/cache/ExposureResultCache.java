/* Stand-in for the JD ad SDK's cache of exposure results (the report urls of an ad) by exposure id. */
package com.jd.ad.sdk.cache;

import com.jd.ad.sdk.model.ExposureResult;

import java.util.concurrent.ConcurrentHashMap;

public class ExposureResultCache {
    private final ConcurrentHashMap<String, ExposureResult> results = new ConcurrentHashMap<>();

    public void put(String exposureId, ExposureResult result) {
        results.put(exposureId, result);
    }

    public ExposureResult getResult(String exposureId) {
        return exposureId == null ? null : results.get(exposureId);
    }

    public static final class Holder {
        public static final ExposureResultCache INSTANCE = new ExposureResultCache();
    }
}
