/*
 * Task that passes a full-screen video close on to the listener held by the load callback, with
 * the load's interaction callback as the ad handle, and logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class FullVideoCloseTask implements ThreadUtils.Task {
    FullVideoInteractionListener interactionListener;

    public FullVideoCloseTask(FullVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // FullVideoInteractionListener posts this task only when the listener was non-null at
        // close time.
        interactionListener.loadCallback.listener.onAdClosed(interactionListener.loadCallback.interactionCallBack);
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdClosed " +
                        "reaper_callback onAdClosed. uuid: " + interactionListener.adInfo.getUuid());
    }
}
