/*
 * Main-thread task that calls listener.onAdClose for the reward video and logs the uuid; the
 * adapter posts it only when its listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onAdClose 方法
 */
public class RewardVideoCloseTask implements MainThreadPoster.MainThreadTask {
    public final RewardVideoAdapter adapter;

    public RewardVideoCloseTask(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onAdClose();
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onAdClose. uuid: "
                + adapter.adInfo.getUuid());
    }
}
