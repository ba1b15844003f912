/*
 * Task that passes an interstitial click on to the loader's listener, with the holder's callback
 * as the ad handle, and logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class InsertClickTask implements ThreadUtils.Task {
    InsertAdEventHolder holder;

    public InsertClickTask(InsertAdEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.loader.listener.onAdClicked(holder.callBack);
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress " +
                "reaper_callback onAdClicked. uuid: " + holder.adInfo.getUuid());
    }
}
