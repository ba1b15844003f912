/*
 * Handle the app holds for a loaded interstitial ad from InsertExpressAdLoader. Showing it calls
 * the loader's insertAd directly and then reports an exposure event. Rendering posts an
 * InsertRenderSuccessTask when a listener exists, and releasing destroys the loader's insertAd.
 */
package com.norrinix.wrapper;

import android.app.Activity;

import com.norrinix.ShowEvent;
import com.norrinix.AdInfo2;
import com.norrinix.EventReporter;
import com.norrinix.Logger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InsertExpressCallBack extends InteractionExpressAdCallBack {
    InsertExpressAdLoader loader;
    AdInfo2 adInfo;

    public InsertExpressCallBack(InsertExpressAdLoader loader, AdInfo2 adInfo) {
        this.loader = loader;
        this.adInfo = adInfo;
    }

    @Override
    public boolean showInteractionAd(Activity activity) {
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress showInteractionAd. uuid: " + adInfo.getUuid());
        // Unlike the full-video handle, this has no destroyed check and makes the show call
        // directly instead of posting it. The method therefore returns true on every call that
        // does not throw.
        loader.insertAd.showAd(activity);

        ShowEvent exposureEvent = new ShowEvent(adInfo);
        EventReporter.getInstance().report(loader.adRequester.wrapper.context, exposureEvent);
        return true;
    }

    @Override
    public void renderView() {
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress renderView. uuid: " + adInfo.getUuid());
        if (loader.listener != null) {
            // This object is passed twice: once as the holder of the loader whose listener is
            // called, and once as the handle given to onRenderSuccess.
            ThreadUtils.Task task = new InsertRenderSuccessTask(this, this);
            ThreadUtils.post(task);
        } else {
            Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress listener is null, not reaper_callback onRenderSuccess.");
        }
    }

    @Override
    public void releaseAd() {
        Logger.debug(GroMoreSDKWrapper.getTag(),
                "requestNewInsertExpress releaseAd, do nothing. uuid: " + adInfo.getUuid());
        // Releasing calls destroy() on the loader's insertAd.
        loader.insertAd.destroy();
    }

    @Override
    public boolean isAdValidity() {
        return isAdValidity(60);
    }
}
