/*
 * Main-thread task that passes the adapter's expressAdCallBack to listener.onAdShow and logs the
 * uuid; the adapter posts it only when its listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onAdShow 方法
 */
public class ExpressShowTask implements MainThreadPoster.MainThreadTask {
    public final ExpressAdListenerAdapter adapter;

    public ExpressShowTask(ExpressAdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onAdShow(adapter.expressAdCallBack);
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onAdShow. uuid: " +
                adapter.adInfo.getUuid());
    }
}
