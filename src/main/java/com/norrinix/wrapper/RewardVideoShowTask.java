/*
 * Main-thread task that calls listener.onAdShow for the reward video and logs the uuid; the
 * adapter posts it only when its listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onAdShow 方法
 */
public class RewardVideoShowTask implements MainThreadPoster.MainThreadTask {

    public final RewardVideoAdapter adapter;

    public RewardVideoShowTask(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onAdShow();
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onAdShow. uuid: "
                + adapter.adInfo.getUuid());
    }
}
