/*
 * Main-thread task that reports an SDK close as listener.onDislike with the adapter's
 * expressAdCallBack and an empty reason string, then logs the uuid; posted only when a listener
 * exists.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onDislike 方法
 */
public class ExpressDislikeTask implements MainThreadPoster.MainThreadTask {
    public final ExpressAdListenerAdapter adapter;

    public ExpressDislikeTask(ExpressAdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onDislike(adapter.expressAdCallBack, "");
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onDislike. uuid: " +
                adapter.adInfo.getUuid());
    }
}
