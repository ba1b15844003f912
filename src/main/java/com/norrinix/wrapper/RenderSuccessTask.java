/*
 * Main-thread task that reports a successful express render to the listener held by
 * expressCallback's adapter, passing the FeedExpressAdCallBack, then logs that adapter's ad uuid;
 * both are read through expressCallback.adapter when run.
 */
package com.norrinix.wrapper;

import com.norrinix.AdLog;
import com.norrinix.loader.listener.FeedExpressAdCallBack;
import com.norrinix.MainThreadPoster;

public class RenderSuccessTask implements MainThreadPoster.MainThreadTask {
    public final ExpressAdCallback expressCallback;
    public final FeedExpressAdCallBack callback;

    public RenderSuccessTask(ExpressAdCallback expressCallback, FeedExpressAdCallBack callback) {
        this.expressCallback = expressCallback;
        this.callback = callback;
    }

    @Override
    public void run() {
        expressCallback.adapter.listener.onRenderSuccess(callback);
        AdLog.info(VIVOSDKWrapper.getLogTag(), "reaper_callback onRenderSuccess. uuid: "
                + expressCallback.adapter.adInfo.getUuid());
    }
}
