/*
 * Task posted by InsertExpressCallBack.renderView that reports render success to the loader's
 * listener.
 */
package com.norrinix.wrapper;

import com.norrinix.Logger;
import com.norrinix.ThreadUtils;
import com.norrinix.loader.listener.InteractionExpressAdCallBack;

public class InsertRenderSuccessTask implements ThreadUtils.Task {
    InsertExpressCallBack callBack;
    InteractionExpressAdCallBack back;

    public InsertRenderSuccessTask(InsertExpressCallBack callBack, InteractionExpressAdCallBack back) {
        this.callBack = callBack;
        this.back = back;
    }

    @Override
    public void run() {
        // The listener is taken from callBack's loader, and back is the handle passed to it. The
        // only caller shown supplies the same object for both.
        callBack.loader.listener.onRenderSuccess(back);
        Logger.debug(GroMoreSDKWrapper.getTag(), "requestNewInsertExpress reaper_callback " +
                "onRenderSuccess.");
    }
}
