/*
 * Task posted when the full-screen video finishes caching. It sends the event to the load
 * callback's listener as onRenderSuccess, passing the interaction callback that the successful
 * load created.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class FullVideoCachedTask implements ThreadUtils.Task {
    FullVideoLoadCallback loadCallback;

    public FullVideoCachedTask(FullVideoLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        loadCallback.listener.onRenderSuccess(loadCallback.interactionCallBack);
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoCached reaper_callback " +
                        "onRewardVideoCached.");
    }
}
