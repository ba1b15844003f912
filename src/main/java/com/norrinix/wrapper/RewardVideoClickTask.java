/*
 * Main-thread task that reports a reward video click as listener.onAdVideoBarClick and logs the
 * uuid; posted only when the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onAdVideoBarClick 方法
 */
public class RewardVideoClickTask implements MainThreadPoster.MainThreadTask {
    public final RewardVideoAdapter adapter;

    public RewardVideoClickTask(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onAdVideoBarClick();
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onAdVideoBarClick. uuid: "
                + adapter.adInfo.getUuid());
    }
}
