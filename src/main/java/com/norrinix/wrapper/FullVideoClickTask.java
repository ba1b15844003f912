/*
 * Task that passes a full-screen video click on to the listener held by the load callback, with
 * the load's interaction callback as the ad handle, and logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class FullVideoClickTask implements ThreadUtils.Task {
    FullVideoInteractionListener interactionListener;

    public FullVideoClickTask(FullVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // FullVideoInteractionListener posts this task only when the listener was non-null at
        // click time.
        interactionListener.loadCallback.listener.onAdClicked(interactionListener.loadCallback.interactionCallBack);
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onAdVideoBarClick " +
                        "reaper_callback onAdClicked. uuid: " + interactionListener.adInfo.getUuid());
    }
}
