/*
 * Holds one process-wide cache that keeps the latest bid per view type, and passes new requests on
 * to a BidRequester. reset empties the cache before delegating, put stores a bid, and remove
 * returns a bid only once.
 */
package com.alimm.tanx.core.ad.bid;

import android.content.Context;
import android.text.TextUtils;

import com.alimm.tanx.core.ad.bean.BidInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 最新竞价缓存
 */
public class BidCache {
    /**
     * ConcurrentHashMap rejects null keys and values, which is why put and remove check their
     * arguments first.
     */
    private Map<String, BidInfo> bidInfoMap;
    private BidRequester delegate;

    private BidCache() {
        bidInfoMap = new ConcurrentHashMap<>(16);
        delegate = new BidRequester();
    }

    /**
     * 内部静态实例化单例对象
     */
    public static class Holder {
        /**
         * The instance is created when Holder is first used, and class loading makes that lazy
         * creation thread-safe.
         */
        private static final BidCache INSTANCE = new BidCache();

        public static BidCache getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 清空缓存后交给请求处理
     */
    public void reset(Context context, AdRequestParams params, boolean forceRefresh) {
        // Because the cache is cleared first, bids cached before this call can no longer be taken.
        bidInfoMap.clear();
        delegate.request(context, params, forceRefresh);
    }

    /**
     * 添加最新竞价到缓存
     */
    public void put(String viewType, BidInfo bidInfo) {
        if (!TextUtils.isEmpty(viewType) && bidInfo != null) {
            bidInfoMap.put(viewType, bidInfo);
        }
    }

    /**
     * 获取最新竞价并从缓存集合中移除
     */
    public BidInfo remove(String viewType) {
        if (!TextUtils.isEmpty(viewType)) {
            return bidInfoMap.remove(viewType);
        }
        return null;
    }


}
