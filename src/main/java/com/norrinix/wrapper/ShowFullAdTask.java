/*
 * Task posted by FullVideoInteractionCallBack.showInteractionAd. It calls showFullAd on the load
 * callback's SDK ad with the activity captured when the show was requested.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.ThreadUtils;

public class ShowFullAdTask implements ThreadUtils.Task {
    FullVideoInteractionCallBack callBack;
    Activity activity;

    public ShowFullAdTask(FullVideoInteractionCallBack callBack, Activity activity) {
        this.callBack = callBack;
        this.activity = activity;
    }

    @Override
    public void run() {
        callBack.loadCallback.fullVideoAd.showFullAd(activity);
    }
}
