/*
 * Main-thread task that passes the adapter's expressAdCallBack to listener.onAdClicked and logs
 * the uuid; it is only posted when the listener is non-null, so run() does not check again.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onAdClicked 方法
 */
public class ExpressClickTask implements MainThreadPoster.MainThreadTask {
    public final ExpressAdListenerAdapter adapter;

    public ExpressClickTask(ExpressAdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onAdClicked(adapter.expressAdCallBack);
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onAdClicked. uuid: " +
                adapter.adInfo.getUuid());
    }
}
