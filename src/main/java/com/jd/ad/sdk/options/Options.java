/*
 * Stores option values as a Glide Key, so instances with equal maps compare, hash and add to disk
 * cache keys alike. get falls back to an option's default value. updateDiskCacheKey feeds each
 * option's key bytes and value to that option's own updater. putAll merges another instance into
 * this one.
 */
package com.jd.ad.sdk.options;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.bumptech.glide.load.Key;
import com.jd.ad.sdk.collection.SafeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
    /**
     * equals and hashCode delegate entirely to this map.
     */
    public final ArrayMap<Option<?>, Object> values = new SafeArrayMap<>();

    @Nullable
    public <T> T get(@NonNull Option<T> option) {
        // containsKey is checked rather than testing for null, so a stored null is returned as
        // null and not replaced by the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.defaultValue;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Entries go into the digest in the map's index order.
        for (int i = 0; i < this.values.size(); i++) {
            Option option = this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            Option.CacheKeyUpdater cacheKeyUpdater = option.cacheKeyUpdater;
            // The key bytes are computed once and cached on the option.
            if (option.keyBytes == null) {
                // Computed on first use and reused on later calls for the same Option instance.
                option.keyBytes = option.key.getBytes(Key.CHARSET);
            }
            cacheKeyUpdater.update(option.keyBytes, value, messageDigest);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    public void putAll(@NonNull Options options) {
        // The cast selects SimpleArrayMap.putAll; values from the other instance replace existing
        // ones under equal keys.
        this.values.putAll((SimpleArrayMap<? extends Option<?>, ? extends Object>) options.values);
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
