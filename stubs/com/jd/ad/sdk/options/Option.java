/* Stand-in for the JD ad SDK's option key (its copy of an image loader option): a name, a default value and how it goes into a disk cache key. */
package com.jd.ad.sdk.options;

import java.security.MessageDigest;

public final class Option<T> {
    public final String key;
    public final T defaultValue;
    public final CacheKeyUpdater<T> cacheKeyUpdater;
    /** The key's bytes, filled on first use. */
    public volatile byte[] keyBytes;

    public Option(String key, T defaultValue, CacheKeyUpdater<T> cacheKeyUpdater) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.cacheKeyUpdater = cacheKeyUpdater;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Option && key.equals(((Option<?>) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }
}
