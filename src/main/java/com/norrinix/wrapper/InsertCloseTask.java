/*
 * Task that passes an interstitial close on to the loader's listener, with the holder's callback
 * as the ad handle, and logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class InsertCloseTask implements ThreadUtils.Task {
    InsertAdEventHolder holder;

    public InsertCloseTask(InsertAdEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.loader.listener.onAdClosed(holder.callBack);
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress reaper_callback " +
                "onAdClose. uuid: " + holder.adInfo.getUuid());
    }
}
