/*
 * Main-thread task that tells the listener the reward is verified with fixed arguments true, 0 and
 * an empty string, then logs the uuid; posted only when the listener is non-null.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.MainThreadPoster;

/**
 * 跑在主线程的任务，回调 adapter 中 listener 的 onRewardVerify 方法
 */

public class RewardVerifyTask implements MainThreadPoster.MainThreadTask {
    public final RewardVideoAdapter adapter;

    public RewardVerifyTask(RewardVideoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onRewardVerify(true, 0, "");
        AdLog.d(VIVOSDKWrapper.getTag(), "reaper_callback onRewardVerify. uuid: "
                + adapter.adInfo.getUuid());
    }
}
