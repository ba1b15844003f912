/*
 * Task that passes a full-screen video show event on to the listener held by the load callback,
 * with the load's interaction callback as the ad handle, and logs the ad's uuid.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;

public class FullVideoShowTask implements ThreadUtils.Task {
    FullVideoInteractionListener interactionListener;

    public FullVideoShowTask(FullVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void run() {
        // FullVideoInteractionListener posts this task only when the listener was non-null at show
        // time.
        interactionListener.loadCallback.listener.onAdShow(interactionListener.loadCallback.interactionCallBack);
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestFullScreenVideoImpl#onFullScreenVideoAdLoad#onFullVideoAdShow " +
                        "reaper_callback onAdShow. uuid: " + interactionListener.adInfo.getUuid());
    }
}
