/*
 * Fills a request's cachedBody from the user's config store before the network step and passes the
 * same RequestParam on.
 */
package com.ralvodor.http;

import android.text.TextUtils;

import com.ralvodor.util.ConfigStore;

import rx.functions.Func1;

/**
 * The first stage of ApiClient's pipeline: for a request that loads its cache, reads the body last
 * stored under its cache key (HttpRequestTask stores bodies with errcode 0) into cachedBody, so ApiClient
 * can deliver it before the network answers and HttpRequestTask can tell whether the answer changed.
 */
public class CacheLoadTask implements Func1 {

    @Override
    public Object call(Object o) {
        RequestParam reqParam = (RequestParam) o;
        ConfigStore cache = ApiClient.getInstance().getUserPrefs();
        // The store is read only for a request that uses the cache now or on error, and only when
        // a store and a key both exist.
        if ((reqParam.isLoadCache() || reqParam.isLoadCacheOnError()) && cache != null
                && !TextUtils.isEmpty(reqParam.cacheKey)) {
            String body = cache.get(reqParam.cacheKey);
            // An empty stored body counts as no cache, so fromCache is left as it was.
            if (!TextUtils.isEmpty(body)) {
                reqParam.cachedBody = body;
                reqParam.fromCache = true;
            }
        }
        return reqParam;
    }
}
