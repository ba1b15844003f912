/*
 * Task that passes an interstitial show event on to the loader's listener, with the holder's
 * callback as the ad handle, and logs the uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class InsertShowTask implements ThreadUtils.Task {

    InsertAdEventHolder holder;

    public InsertShowTask(InsertAdEventHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.loader.listener.onAdShow(holder.callBack);
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress reaper_callback onAdShow. " +
                "uuid: " + holder.adInfo.getUuid());
    }
}
